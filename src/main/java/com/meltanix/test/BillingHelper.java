/*
 * Talks to the store's billing service through static state. BillingService hands it the bound
 * service, the UI sets a completed handler, and each request is a Bundle built by makeRequest and
 * sent synchronously over the binder. Purchase and restore answers go through handleAnswer, which
 * replaces purchases, sets latestPurchase and then sends message 0 to the handler, whose code
 * reads those two fields. The handler must be set before any purchase or restore, because
 * handleAnswer sends to it without a check.
 */
package com.meltanix.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;

/**
 * Sends purchase and restore requests to the store's billing service that BillingService holds.
 * Every answer fills latestPurchase and purchases and ends in one message to the completed handler.
 */
public class BillingHelper {
	private static final String TAG = "BillingService";
	/**
	 * Null until BillingService connects, and null again after it disconnects or is destroyed.
	 */
	private static IMarketBillingService mService;
	private static Context mContext;
	private static Handler mCompletedHandler;

	protected static boolean isRestore;
	protected static Purchase latestPurchase;
	protected static ArrayList<Purchase> purchases = new ArrayList<Purchase>();

	/** One order as the store reports it. */
	public static class Purchase {
		public String productId;
		public C.PurchaseState purchaseState;

		Purchase(String productId, C.PurchaseState purchaseState) {
			this.productId = productId;
			this.purchaseState = purchaseState;
		}
	}

	protected static void instantiateHelper(Context context, IMarketBillingService service) {
		mContext = context;
		mService = service;
	}

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	/** False while BillingService holds no connection to the store. */
	public static boolean isBillingSupported() {
		if (mService == null) {
			return false;
		}
		// A null answer from a failed call and a missing code, read as -1, both count as
		// unsupported.
		Bundle response = sendRequest(makeRequest(C.CHECK_BILLING_SUPPORTED, mContext));
		return response != null && response.getInt(C.RESPONSE_CODE, -1) == C.RESULT_OK;
	}

	public static void requestPurchase(Context activityContext, String itemId) {
		Bundle request = makeRequest(C.REQUEST_PURCHASE, activityContext);
		request.putString(C.ITEM_ID, itemId);
		// The item id is passed along so that a failed answer still names the item that was asked
		// for.
		handleAnswer(itemId, sendRequest(request));
	}

	public static void restoreTransactionInformation(long nonce) {
		Bundle request = makeRequest(C.RESTORE_TRANSACTIONS, mContext);
		// The nonce travels with the request; it is not checked against the answer here.
		request.putLong(C.NONCE, nonce);
		handleAnswer(null, sendRequest(request));
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context, BillingService.class));
	}

	private static Bundle makeRequest(String type, Context context) {
		Bundle request = new Bundle();
		request.putString(C.BILLING_REQUEST, type);
		// Every request states API version 1 and this app's package name.
		request.putInt(C.API_VERSION, 1);
		request.putString(C.PACKAGE_NAME, context.getPackageName());
		return request;
	}

	private static Bundle sendRequest(Bundle request) {
		try {
			return mService.sendBillingRequest(request);
		} catch (RemoteException e) {
			Log.e(TAG, "Billing request failed", e);
			// A remote failure becomes a null answer, which handleAnswer and isBillingSupported
			// treat as no result.
			return null;
		}
	}

	/**
	 * Keeps the orders of the answer. Without any, the requested item (null for a restore) counts
	 * as not paid.
	 */
	private static void handleAnswer(String itemId, Bundle response) {
		// A new list is made each time, so a list taken from an earlier answer stays as it was.
		purchases = new ArrayList<Purchase>();
		if (response != null && response.getInt(C.RESPONSE_CODE, -1) == C.RESULT_OK
				&& response.getStringArray(C.PRODUCT_IDS) != null) {
			String[] product_ids = response.getStringArray(C.PRODUCT_IDS);
			int[] states = response.getIntArray(C.PURCHASE_STATES);
			for (int i = 0; i < product_ids.length; i++) {
				// PRODUCT_IDS and PURCHASE_STATES are parallel arrays: ids {a, b} with states {0,
				// 2} give a as PURCHASED and b as REFUNDED.
				purchases.add(new Purchase(product_ids[i], C.PurchaseState.valueOf(states[i])));
			}
		}
		// In the example above, latestPurchase is b, the last entry. With no orders, it is the
		// requested item marked CANCELED.
		latestPurchase = purchases.isEmpty() ? new Purchase(itemId, C.PurchaseState.CANCELED)
				: purchases.get(purchases.size() - 1);
		mCompletedHandler.sendEmptyMessage(0);
	}
}
