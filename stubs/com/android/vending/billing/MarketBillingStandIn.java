/*
 * Stand-in for the store's billing service (the store app can't be had here). It answers every
 * purchase as not paid (CANCELED) and every restore with no orders, unless a test's own call to
 * setPurchased makes it answer PURCHASED for that product id. Tests register it as the binder for
 * the store's bind intent.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

public class MarketBillingStandIn extends IMarketBillingService.Stub {
	private static final int PURCHASED = 0, CANCELED = 1;
	private final Set<String> purchased = new LinkedHashSet<String>();

	/** For a test's own call only. */
	public void setPurchased(String productId) {
		purchased.add(productId);
	}

	/**
	 * States come back in this Bundle, without the PURCHASE_INTENT and REQUEST_ID that the store's
	 * service returns before it sends states by broadcast.
	 */
	public Bundle sendBillingRequest(Bundle request) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		String type = request.getString("BILLING_REQUEST");
		if ("REQUEST_PURCHASE".equals(type)) {
			String item = request.getString("ITEM_ID");
			answer.putStringArray("PRODUCT_IDS", new String[] { item });
			answer.putIntArray("PURCHASE_STATES", new int[] { purchased.contains(item) ? PURCHASED : CANCELED });
		} else if ("RESTORE_TRANSACTIONS".equals(type)) {
			answer.putStringArray("PRODUCT_IDS", purchased.toArray(new String[0]));
			answer.putIntArray("PURCHASE_STATES", new int[purchased.size()]);
		}
		return answer;
	}
}
