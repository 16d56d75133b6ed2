/*
 * Exists only to hold the bind to the store's billing service. Creation binds it, the connection
 * callbacks pass the service or null to BillingHelper, and destruction unbinds and clears it
 * again.
 */
package com.meltanix.test;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

/**
 * While it runs, holds the connection to the store's billing service for BillingHelper.
 */
public class BillingService extends Service implements ServiceConnection {
	private static final String TAG = "BillingService";

	@Override
	public void onCreate() {
		super.onCreate();
		Intent intent = new Intent(C.MARKET_BILLING_SERVICE_ACTION);
		intent.setPackage(C.MARKET_PACKAGE);
		// A failed bind is only logged; BillingHelper then has no service and reports billing as
		// unsupported.
		if (!bindService(intent, this, BIND_AUTO_CREATE)) {
			Log.i(TAG, "Market billing service could not be bound");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means this service can be started and stopped but not bound to.
		return null;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i(TAG, "Market billing service connected");
		BillingHelper.instantiateHelper(getBaseContext(), IMarketBillingService.Stub.asInterface(service));
	}

	public void onServiceDisconnected(ComponentName name) {
		BillingHelper.instantiateHelper(getBaseContext(), null);
	}

	@Override
	public void onDestroy() {
		unbindService(this);
		// The service is cleared here as well, because unbinding by itself does not call
		// onServiceDisconnected.
		BillingHelper.instantiateHelper(getBaseContext(), null);
		super.onDestroy();
	}
}
