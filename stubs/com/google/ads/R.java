/*
 * Stand-in for the ads SDK's R (the SDK is served by no registry). BillingDialog uses these ids as
 * layouts: they are the app's popup layouts get_more_saying_layout and get_more_saying_layout2.
 */
package com.google.ads;

public final class R {
	public static final class id {
		public static final int admob_layout_320_50_test = 0x7f030003;
		public static final int admob_adView_320_50_test_3 = 0x7f030003;
		public static final int admob_adView_320_50_test_4 = 0x7f030004;
	}
}
