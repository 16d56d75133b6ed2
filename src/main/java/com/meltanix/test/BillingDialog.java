package com.meltanix.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import de.brivivan.coolfunnysayings.LoginActivity;
import de.brivivan.coolfunnysayings.R;

import brivivan.utils.AppStaticValues;
import brivivan.utils.SharedPreferencesHelper;
import brivivan.utils.TempStaticStorage;

public class BillingDialog extends Activity{

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_more_saying_layout);
	}

	private static final String TAG = "BillingService";
	private Context context;
	private SharedPreferencesHelper spHelper;
	private Activity activity;
	public static int REQUEST_PASSPORT_PURCHASE = 2012;
	
	/** Constructor
	 * @param c
	 */
	public BillingDialog(Context c){
		context = c;
		spHelper = new SharedPreferencesHelper(context);	
	}
	
    /**
     * Saves the unlocking in the shared preferences.
     */
	protected void unlockDb() {
		spHelper.SetIsDBUnlock(true);
	}
	
	private PopupWindow popup_getmore;
	private PopupWindow popup_share;
	private Button fullVersionBtn;
	private Button laterBtn;

	
	// Handler invoked when a billing transaction completes; unlocks the full
	// version if it was purchased or restored, otherwise shows an info popup.
	public Handler mTransactionHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "Transaction complete"); 
			Log.i(TAG, "Transaction status: "+BillingHelper.latestPurchase.purchaseState);
			Log.i(TAG, "Item purchased is: "+BillingHelper.latestPurchase.productId);
			Log.i(TAG, "Item isRestore: "+BillingHelper.isRestore);
			Log.i(TAG, "Item BillingHelper.purchases.size(): "+BillingHelper.purchases.size());
			
			// wenn purchase state purchased, dann do your unlock stuff :-)
			boolean canDoUnlock = false;
			String productID;
			C.PurchaseState purchaseState;
			// isRestore picks the branch, so it must be set before each request. A purchase checks
			// only the latest purchase, while a restore scans every returned purchase.
			if(!BillingHelper.isRestore){
				Log.i(TAG, "purchase if ");
				// This product ID must match the one passed to requestPurchase in showPopup and
				// the one checked in the restore loop.
				if (BillingHelper.latestPurchase.productId.equals("android.coolfunnysayings.fullversion.purchased") && BillingHelper.latestPurchase.purchaseState == C.PurchaseState.PURCHASED){
					Log.i(TAG, "canDoUnlock for Purchase is true");
					canDoUnlock = true;
				}
			} else if(BillingHelper.isRestore){
				Log.i(TAG, "restore if ");
				// Any matching PURCHASED entry unlocks, and later entries never clear the flag. An
				// empty purchase list leaves it false and falls through to the popup.
				for (int i = 0; i < BillingHelper.purchases.size(); i++) {
					productID = BillingHelper.purchases.get(i).productId;
					purchaseState = BillingHelper.purchases.get(i).purchaseState;
					Log.i(TAG, "Restore Transaction i : "+i);
					Log.i(TAG, "Restore Transaction status : "+purchaseState);
					if(purchaseState == C.PurchaseState.PURCHASED) Log.i(TAG, "Restore Item purchased is: "+productID);
					if (purchaseState == C.PurchaseState.PURCHASED && productID.equals("android.coolfunnysayings.fullversion.purchased")){
						Log.i(TAG, "canDoUnlock for Restore is true");
						canDoUnlock = true;
					}
				}	
			}
			
			if (canDoUnlock){
				Log.i(TAG, "unlock db");
				// unlock db and go back to login activity
				unlockDb();
				
				// reset db header cache...
				TempStaticStorage.db_header_content_list = null;
				BillingHelper.stopService(context);
				
				// CLEAR_TOP with SINGLE_TOP reuses a running LoginActivity and finishes the
				// activities stacked above it, instead of adding a second copy.
				Intent intent = new Intent(context, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
				
			} else {
				// Any result that does not unlock reaches this popup, whatever the purchase state
				// was.
				Log.i(TAG, "product IDs are not equal!");
				// auf alert zeigen, dass product bereits gekauft wurde.
				showAlreadyHaveFullPopUp();
			}
			
			
		}		
	};
	


	/**
	 * Shows a popup which informs the user, that the fullVersion, the product
	 * he wanted to buy was already bought.
	 */
	public void showAlreadyHaveFullPopUp(){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(context.getString(R.string.already_full_version_activated_text));
        alertDialog.setButton(context.getString(R.string.ok_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // close dialog
                dialog.cancel();
            }
        });
        alertDialog.show();
	}
	
	public void handleInAppDialog() {
		// The popup appears on every ninth call while the database is locked. The counter is reset
		// only when it fires, so calls made after unlocking keep counting upward.
		AppStaticValues.count += 1;
		if (AppStaticValues.count == 9 && !spHelper.getIsDBUnlock()) {
			AppStaticValues.count = 0;
			showPopup();
		}
	}

	/**
	 * Starts the billing service and shows the offer popup. The full-version button here requests
	 * a new purchase.
	 */
	public void showPopup(){
		// start BillingService in case ist not started!	
		context.startService(new Intent(context, BillingService.class));
		
		// The handler is registered before any request can be sent, so the completion message
		// reaches mTransactionHandler.
		BillingHelper.setCompletedHandler(mTransactionHandler);
		
		//Inflate the view from a predefined XML layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.get_more_saying_layout,
		                               null);	
		// create a wrap-content PopupWindow
		popup_getmore = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// display the popup in the center
		popup_getmore.showAtLocation(layout, Gravity.CENTER, 0, 0);
		
		// buttons
		fullVersionBtn = (Button)layout.findViewById(R.id.fullversion_btn);
		laterBtn = (Button)layout.findViewById(R.id.later_btn);
		
		
		
		////////////////////////////////////////////////////////////////////////////////////////////////////////
		// listeners
		OnClickListener on_click_listener_more_saying = new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The popup closes first on either button, so it is gone even when billing is
				// unsupported.
				popup_getmore.dismiss();
				// fulversion button in pop up
				if(v == fullVersionBtn){
		    		if(BillingHelper.isBillingSupported()) {
		    			// This is a fresh purchase, so the handler checks only latestPurchase.
		    			BillingHelper.isRestore = false;
		    			BillingHelper.requestPurchase(context, "android.coolfunnysayings.fullversion.purchased");
		    			Log.i(TAG, "processing...android.coolfunnysayings.fullversion.purchased");
		    		} else {
		    			Log.i(TAG, "Can't purchase on this device");
		    			fullVersionBtn.setEnabled(false);
		    		}
		    	// later button in pop up
				}else if(v == laterBtn){
					// stop billing service
					BillingHelper.stopService(context);
				}				
			}
		};
		fullVersionBtn.setOnClickListener(on_click_listener_more_saying);
		laterBtn.setOnClickListener(on_click_listener_more_saying);
		////////////////////////////////////////////////////////////////////////////////////////////////////////		
		
		
	}
	
	/**
	 * Same popup flow as showPopup, but the full-version button restores earlier transactions
	 * instead of buying.
	 */
	public void showPopup2() {
		// start BillingService in case ist not started!	
		context.startService(new Intent(context, BillingService.class));
		
		BillingHelper.setCompletedHandler(mTransactionHandler);
		
		//Inflate the view from a predefined XML layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.get_more_saying_layout2, null);	
		// create a wrap-content PopupWindow
		popup_getmore = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// display the popup in the center
		popup_getmore.showAtLocation(layout, Gravity.CENTER, 0, 0);
		
		// buttons
		fullVersionBtn = (Button)layout.findViewById(R.id.fullversion_btn);
		laterBtn = (Button)layout.findViewById(R.id.later_btn);
		
		////////////////////////////////////////////////////////////////////////////////////////////////////////
		// listeners
		OnClickListener on_click_listener_more_saying = new OnClickListener() {	
			@Override
			public void onClick(View v) {
				popup_getmore.dismiss();
				// fulversion button in pop up
				if(v == fullVersionBtn){
		    		if(BillingHelper.isBillingSupported()) {
		    			// Marks the result as a restore, so the handler scans the whole purchase
		    			// list.
		    			BillingHelper.isRestore = true;
		    			// Each restore request gets a newly generated nonce.
		    			BillingHelper.restoreTransactionInformation(BillingSecurity.generateNonce());
		    			Log.i(TAG, "processing...android.coolfunnysayings.fullversion.purchased");
		    		} else {
		    			Log.i(TAG, "Can't purchase on this device");
		    			fullVersionBtn.setEnabled(false);
		    		}
		    	// later button in pop up
				}else if(v == laterBtn){
					// stop billing service
					BillingHelper.stopService(context);
				}				
			}
		};
		fullVersionBtn.setOnClickListener(on_click_listener_more_saying);
		laterBtn.setOnClickListener(on_click_listener_more_saying);
		////////////////////////////////////////////////////////////////////////////////////////////////////////		
	}	
}
