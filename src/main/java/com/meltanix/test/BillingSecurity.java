/*
 * Draws restore nonces from one shared SecureRandom; any long can come out, negative ones too.
 */
package com.meltanix.test;

import java.security.SecureRandom;

/**
 * Security helpers for the store's requests.
 */
public class BillingSecurity {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A random number that ties a restore request to its answer. */
	public static long generateNonce() {
		return RANDOM.nextLong();
	}
}
