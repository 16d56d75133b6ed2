package de.brivivan.coolfunnysayings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import brivivan.saying.screen.SmsActivity;
import brivivan.utils.TempStaticStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	@Test
	public void picksTwoOfThreeContactsAndSendsOneSmsToEach() {
		LoginActivity home = TestHelper.startHome("Anna", "0151 111", "Ben", "0170 222", "Carl", "0160 333");
		// The screen is opened only after waitFor sees all three pairs, so the picker has every
		// contact.
		TestHelper.waitFor(() -> TempStaticStorage.name_number_list.size() == 3);
		SmsActivity sms = Robolectric.buildActivity(SmsActivity.class,
				new Intent(home, SmsActivity.class).putExtra("message", "Hallo")).setup().get();
		// The message extra prefills the message field.
		assertEquals("Hallo", ((EditText) sms.findViewById(R.id.EditText_sms_message)).getText().toString());

		sms.findViewById(R.id.button_select_sms_number).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Anna", "Ben", "Carl" }, shadowOf(picker).getItems());
		// Checking items 0 and 1 picks Anna and Ben and leaves Carl out. The positive button then
		// writes their numbers in list order.
		picker.getListView().performItemClick(null, 0, 0);
		picker.getListView().performItemClick(null, 1, 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHelper.idle();
		assertEquals("0151 111, 0170 222",
				((EditText) sms.findViewById(R.id.EditText_sms_receipent_number)).getText().toString());

		sms.findViewById(R.id.Button_sms_send).performClick();
		TestHelper.idle();
		// Two recipients give exactly two toasts, each in the form "Sms sent to : " followed by
		// the number.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("Sms sent to : 0151 111"));
		assertTrue(ShadowToast.showedToast("Sms sent to : 0170 222"));
		// The last send went to Ben's number with the message text. It also carries a sent
		// PendingIntent that wraps an intent.
		assertEquals("0170 222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Hallo", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertNotNull(shadowOf(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()).getSavedIntent());
	}

	@Test
	public void aSecondPickReplacesTheFirst() {
		LoginActivity home = TestHelper.startHome("Anna", "0151 111", "Ben", "0170 222");
		TestHelper.waitFor(() -> TempStaticStorage.name_number_list.size() == 2);
		SmsActivity sms = Robolectric.buildActivity(SmsActivity.class, new Intent(home, SmsActivity.class)).setup().get();
		// Each pass opens a new dialog and checks one item, first Anna and then Ben; only Ben's
		// number remains.
		for (int pick = 0; pick < 2; pick++) {
			sms.findViewById(R.id.button_select_sms_number).performClick();
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			picker.getListView().performItemClick(null, pick, pick);
			picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestHelper.idle();
		}
		assertEquals("0170 222", ((EditText) sms.findViewById(R.id.EditText_sms_receipent_number)).getText().toString());
	}
}
