/*
 * Lets the user send one SMS text to several numbers. The text comes from the "message" intent
 * extra, and the numbers are typed comma-separated or picked in a multi-choice dialog built from
 * TempStaticStorage.name_number_list. On_Click dispatches by view id. Confirming the picker
 * rewrites the number field, and pressing send posts a runnable that splits that field and sends
 * to each number.
 */
package brivivan.saying.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import de.brivivan.coolfunnysayings.R;

import brivivan.utils.TempStaticStorage;

public class SmsActivity extends Activity {
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there.
	 */
	private Handler handler = new Handler();
	String join_number = "";

	private EditText sms_receipent_number, sms_message;
	public AlertDialog.Builder builder;
	public AlertDialog alertDialog;
	public String[] phone_names;
	protected boolean[] _selections;
	/**
	 * Never read or written by the code here.
	 */
	public int select_counter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sms_send);
		sms_receipent_number = (EditText) findViewById(R.id.EditText_sms_receipent_number);
		sms_message = (EditText) findViewById(R.id.EditText_sms_message);

		sms_message.setText(getIntent().getStringExtra("message"));

	}

	public void On_Click(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.Button_sms_send) {
			// Sending is deferred to a later pass of the main message loop rather than done inside
			// the click.
			handler.post(runnable_send_sms);

		} else if (v.getId() == R.id.button_select_sms_number) {
			// Both arrays are rebuilt on each open, so earlier choices are cleared and every box
			// starts unchecked.
			phone_names = new String[TempStaticStorage.name_number_list.size()];
			_selections = new boolean[TempStaticStorage.name_number_list.size()];

			for (int i = 0; i < TempStaticStorage.name_number_list.size(); i++) {
				phone_names[i] = TempStaticStorage.name_number_list.get(i).name;
			}
			Show_Mobile_Number_List();
		}
	}

	Runnable runnable_send_sms = new Runnable() {

		public void run() {
			String[] temp = sms_receipent_number.getText().toString()
					.split(",");
			for (int i = 0; i < temp.length; i++) {

				sendSMS(temp[i].trim(), sms_message.getText().toString());

			}
		}
	};

	public void Show_Mobile_Number_List() {
		builder = new AlertDialog.Builder(SmsActivity.this);
		builder.setTitle("Select phone number");

		builder.setMultiChoiceItems(phone_names, _selections, new DialogSelectionClickHandler());
		builder.setPositiveButton("OK", new DialogButtonClickHandler());
		alertDialog = builder.create();
		alertDialog.show();

	}

	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
		public void onClick(DialogInterface dialog, int clicked, boolean selected) {
			// Works because phone_names was filled in name_number_list order, so the dialog
			// position equals the list index.
			_selections[clicked] = selected;

		}
	}

	public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int clicked) {
			switch (clicked) {
			case DialogInterface.BUTTON_POSITIVE:
				alertDialog.cancel();
				join_number = "";
				// The field is cleared and rebuilt from the checked boxes only, dropping any
				// numbers typed by hand.
				sms_receipent_number.setText(join_number);
				for (int i = 0; i < TempStaticStorage.name_number_list.size(); i++) {
					if (_selections[i]) {
						// Selected numbers are joined with ", ", the separator the send runnable
						// splits and trims. Picking entries 0 and 1 of 3 gives "n0, n1".
						if (join_number.length() > 0) {
							join_number += ", ";
						}
						join_number += TempStaticStorage.name_number_list.get(i).number;

					}
				}
				sms_receipent_number.setText(join_number);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this activity after it was stopped closes it instead of showing it again.
		finish();
	}

	public void sendSMS(String phoneNumber, String message) {

		try {
			// An empty intent serves as the sent callback, and one toast shows per number, success
			// or failure.
			PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(), 0);
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phoneNumber, null, message, pi, null);
			Toast.makeText(this, "Sms sent to : " + phoneNumber, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, "Sms could not send", Toast.LENGTH_LONG).show();
		}
	}
}
