/*
 * XOR-encodes a string with a repeating key, so encoding the result again with the same key
 * restores the input.
 */
package brivivan.utils;

public class SayingCryptography {
	// XORs each character with the key, repeating the key as needed
	public static String encode(String s, String key) { 
		char c[] = s.toCharArray();
		char k[] = key.toCharArray();
		int j = 0;

		for(int i=0; i<c.length; i++) {
			c[i] ^= k[j];
			j++;
			if(j > k.length-1) {j=0;}
		}

		return new String(c);
	}
}
