/*
 * Builds the app's "more" screen. It holds a back button, a language picker, a rate-app link, a
 * feedback e-mail, and two purchase buttons that open the restore and full-version popups of
 * BillingDialog. onCreate looks up the buttons and then registers this activity as their single
 * click listener, so onClick tells them apart by reference. Picking a language in the popup clears
 * a shared cached list, stores the new two-letter code in AppStaticValues and restarts
 * LoginActivity. onResume hides both purchase buttons once the stored unlock flag is set.
 */
package brivivan.saying.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.meltanix.test.BillingDialog;

import de.brivivan.coolfunnysayings.LoginActivity;
import de.brivivan.coolfunnysayings.R;

import brivivan.utils.AppStaticValues;
import brivivan.utils.SharedPreferencesHelper;
import brivivan.utils.TempStaticStorage;

public class MoreActivity extends Activity implements View.OnClickListener {

	private Button btn_back_more, languageChooseBtn, btnRateApp, btnFeedback;
	private Context context;
	/**
	 * A new window is created each time the picker opens, and the language listener dismisses it
	 * through this field.
	 */
	private PopupWindow popup_language;
	/**
	 * These are reassigned from the freshly inflated popup each time it opens, so the identity
	 * checks in the language listener match the current popup's buttons.
	 */
	private Button btnEng, btnGerman, btnFrench, btnSpanish, btnItalian,
			btnSwedish, btnRussian, btncancel;
	private Button btnRestore;
	private Button btnFullversion;
	private SharedPreferencesHelper spHelper;

	private BillingDialog billingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		// Must run before setButtonListener, which attaches listeners to the fields assigned here.
		initVariables();
		setButtonListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the foreground, so an unlock recorded while the screen was
		// away hides the buttons then. There is no else branch, so once hidden they stay hidden
		// for the life of this activity.
		if (spHelper.getIsDBUnlock()) {
			btnRestore.setVisibility(View.GONE);
			btnFullversion.setVisibility(View.GONE);
		}
	}

	private void setButtonListener() {
		btn_back_more.setOnClickListener(this);
		languageChooseBtn.setOnClickListener(this);
		btnRateApp.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		btnRestore.setOnClickListener(this);
		btnFullversion.setOnClickListener(this);
	}

	private void initVariables() {
		context = this;
		billingDialog = new BillingDialog(context);
		spHelper = new SharedPreferencesHelper(context);
		btn_back_more = (Button) findViewById(R.id.btn_back_more);
		languageChooseBtn = (Button) findViewById(R.id.language_choose_btn);
		btnRateApp = (Button) findViewById(R.id.rate_app_btn);
		btnFeedback = (Button) findViewById(R.id.btn_feedback);
		btnRestore = (Button) findViewById(R.id.btn_restore);
		btnFullversion = (Button) findViewById(R.id.btn_fullversion);
	}

	/**
	 * One listener serves all six buttons, so each branch compares the clicked view with a stored
	 * field by reference.
	 */
	public void onClick(View v) {
		if (v == btn_back_more) {
			finish();
			// Called right after finish() so the given animations replace the default exit
			// transition.
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else if (v == languageChooseBtn) {
			Start_Popup_Window_To_Select_language();
		} else if (v == btnRateApp) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=de.brivivan.coolfunnysayings")));
		} else if (v == btnFeedback) {
			 // ACTION_SEND with text/plain lets any app that sends text handle it. EXTRA_EMAIL
			 // must be a String array of recipients, and the chooser makes the user pick the app
			 // each time.
			 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		     emailIntent.setType("text/plain");
		 
		     emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
		     String[] email = {"feedback@mail.example"};
		     emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
		     emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.feedback));		                
		     context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} else if (v == btnRestore) {
			// Restore and full version open two different popups of the same BillingDialog
			// instance.
			billingDialog.showPopup2();
		} else if(v==btnFullversion){
			billingDialog.showPopup();
		} 
	}

	public void Start_Popup_Window_To_Select_language() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.language_pop_up, null);
		// The fourth argument makes the popup focusable, so it receives key events ahead of the
		// activity.
		popup_language = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup_language.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		btnEng = (Button) popupView.findViewById(R.id.btn_english);
		btnGerman = (Button) popupView.findViewById(R.id.btn_german);
		btnFrench = (Button) popupView.findViewById(R.id.btn_french);
		btnSpanish = (Button) popupView.findViewById(R.id.btn_spanish);
		btnItalian = (Button) popupView.findViewById(R.id.btn_italian);
		btnSwedish = (Button) popupView.findViewById(R.id.btn_swedish);
		btnRussian = (Button) popupView.findViewById(R.id.btn_russian);
		btncancel = (Button) popupView.findViewById(R.id.btn_cancel);

		// Runs after the popup is shown, and the visibility changes still apply to the shown
		// views.
		setButtonVisibility();
		// Every popup button, cancel included, dismisses the popup first. Cancel matches no
		// branch, so dismissing is all it does.
		View.OnClickListener on_click_listener_language = new View.OnClickListener() {

			public void onClick(View v) {
				popup_language.dismiss();
				if (v == btnEng) {
					// Each language branch does the same three steps with its own code. It nulls
					// the shared header list, stores the code, and starts LoginActivity with
					// FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above LoginActivity
					// if LoginActivity is already in the task.
					TempStaticStorage.db_header_content_list = null;
					AppStaticValues.selectedLanguage = "EN";
					Intent in = new Intent(MoreActivity.this, LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else if (v == btnGerman) {
					TempStaticStorage.db_header_content_list = null;
					AppStaticValues.selectedLanguage = "DE";
					Intent in = new Intent(MoreActivity.this, LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else if (v == btnFrench) {
					TempStaticStorage.db_header_content_list = null;
					AppStaticValues.selectedLanguage = "FR";
					Intent in = new Intent(MoreActivity.this, LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else if (v == btnSpanish) {
					TempStaticStorage.db_header_content_list = null;
					AppStaticValues.selectedLanguage = "ES";
					Intent in = new Intent(MoreActivity.this, LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else if (v == btnItalian) {
					TempStaticStorage.db_header_content_list = null;
					AppStaticValues.selectedLanguage = "IT";
					Intent in = new Intent(MoreActivity.this, LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else if (v == btnSwedish) {
					TempStaticStorage.db_header_content_list = null;
					AppStaticValues.selectedLanguage = "SV";
					Intent in = new Intent(MoreActivity.this, LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else if (v == btnRussian) {
					TempStaticStorage.db_header_content_list = null;
					AppStaticValues.selectedLanguage = "RU";
					Intent in = new Intent(MoreActivity.this, LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
			}
		};
		btnEng.setOnClickListener(on_click_listener_language);
		btnGerman.setOnClickListener(on_click_listener_language);
		btnFrench.setOnClickListener(on_click_listener_language);
		btnSpanish.setOnClickListener(on_click_listener_language);
		btnItalian.setOnClickListener(on_click_listener_language);
		btnSwedish.setOnClickListener(on_click_listener_language);
		btnRussian.setOnClickListener(on_click_listener_language);
		btncancel.setOnClickListener(on_click_listener_language);
	}

	/**
	 * Hides only the button whose code equals the current language and shows the rest. For
	 * example, "DE" hides German and leaves six shown, and a code matching none of the seven shows
	 * all of them. selectedLanguage must be non-null, since equals is called on it.
	 */
	private void setButtonVisibility() {
		if (AppStaticValues.selectedLanguage.equals("EN")) {
			btnEng.setVisibility(View.GONE);
		} else {
			btnEng.setVisibility(View.VISIBLE);
		}
		if (AppStaticValues.selectedLanguage.equals("DE")) {
			btnGerman.setVisibility(View.GONE);
		} else {
			btnGerman.setVisibility(View.VISIBLE);
		}
		if (AppStaticValues.selectedLanguage.equals("FR")) {
			btnFrench.setVisibility(View.GONE);
		} else {
			btnFrench.setVisibility(View.VISIBLE);
		}
		if (AppStaticValues.selectedLanguage.equals("ES")) {
			btnSpanish.setVisibility(View.GONE);
		} else {
			btnSpanish.setVisibility(View.VISIBLE);
		}
		if (AppStaticValues.selectedLanguage.equals("IT")) {
			btnItalian.setVisibility(View.GONE);
		} else {
			btnItalian.setVisibility(View.VISIBLE);
		}
		if (AppStaticValues.selectedLanguage.equals("SV")) {
			btnSwedish.setVisibility(View.GONE);
		} else {
			btnSwedish.setVisibility(View.VISIBLE);
		}
		if (AppStaticValues.selectedLanguage.equals("RU")) {
			btnRussian.setVisibility(View.GONE);
		} else {
			btnRussian.setVisibility(View.VISIBLE);
		}
	}
}
