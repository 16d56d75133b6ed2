/*
 * Checks SayingCryptography.encode in two ways: applying it twice with one key gives the text
 * back, and each character is XORed with the key character at its index modulo the key length.
 */
package de.brivivan.coolfunnysayings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import brivivan.utils.SayingCryptography;

import org.junit.Test;

public class SayingCryptographyTest {

	@Test
	public void encodingTwiceGivesTheTextBack() {
		String saying = "Ich bin nicht faul, ich bin im Energiesparmodus.";
		String encoded = SayingCryptography.encode(saying, "key");
		assertNotEquals(saying, encoded);
		assertEquals(saying, SayingCryptography.encode(encoded, "key"));
	}

	@Test
	public void theKeyRepeatsOverTheText() {
		// For abc with key xy, index 2 wraps back to x. A key longer than the text uses only its
		// start.
		assertEquals("" + (char) ('a' ^ 'x') + (char) ('b' ^ 'y') + (char) ('c' ^ 'x'),
				SayingCryptography.encode("abc", "xy"));
		assertEquals("" + (char) ('a' ^ 'x'), SayingCryptography.encode("a", "xyz"));
	}
}
