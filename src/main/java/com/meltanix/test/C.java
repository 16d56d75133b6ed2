/*
 * Collects the keys, request types and codes that BillingHelper and BillingService share, so a
 * request and the reading of its answer use the same strings.
 */
package com.meltanix.test;

/**
 * Names and values of the store's billing service, as its requests and answers use them.
 */
public class C {
	/** The intent that binds the store's billing service. */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";

	// request keys and types
	public static final String BILLING_REQUEST = "BILLING_REQUEST";
	public static final String API_VERSION = "API_VERSION";
	public static final String PACKAGE_NAME = "PACKAGE_NAME";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String NONCE = "NONCE";
	public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";

	// answer keys
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String PRODUCT_IDS = "PRODUCT_IDS";
	public static final String PURCHASE_STATES = "PURCHASE_STATES";
	public static final int RESULT_OK = 0;

	/** The states the store gives an order, in the store's numbering. */
	public enum PurchaseState {
		/**
		 * The declaration order is the store's numbering: PURCHASED is 0, CANCELED 1 and REFUNDED
		 * 2. Reordering the constants would change how states are read.
		 */
		PURCHASED, CANCELED, REFUNDED;

		/** Any number the store does not define counts as not paid. */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = values();
			// For example, 2 gives REFUNDED, while 3 or -1 fall back to CANCELED, so an unknown
			// state is read as not paid.
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}
}
