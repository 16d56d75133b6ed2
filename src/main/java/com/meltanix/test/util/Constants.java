package com.meltanix.test.util;

/**
 * Basic utility class
 * 
 */
public class Constants {
	/** ProductId of the in-app item that unlocks the full version */
	public static final String ProductId = "android.coolfunnysayings.fullversion.purchased";
}
