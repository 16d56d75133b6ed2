/*
 * Tests the share popup of the group reader and of a favourite. Twitter, email and SMS each start
 * an intent carrying the saying, and Twitter also puts the saying with a link on the clipboard.
 * Copy writes the clipboard without starting anything, and cancel closes the popup. Without a
 * network, Twitter shows a dialog whose negative button opens the wireless settings. The share
 * helper opens the popup, presses one button and returns the next started intent, or null when
 * none was started.
 */
package de.brivivan.coolfunnysayings;

import static de.brivivan.coolfunnysayings.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import brivivan.favourite.list.FavouriteSayingScreen;
import brivivan.saying.screen.SayingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static Intent share(Activity reader, int button) {
		reader.findViewById(R.id.fb_twitter_share).performClick();
		TestHelper.popupView(button).performClick();
		return shadowOf(reader).getNextStartedActivity();
	}

	private static String clipboard(Activity activity) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/**
	 * Unwraps a chooser: asserts its action, then returns the intent held in EXTRA_INTENT.
	 */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void twitterEmailSmsCopyAndCancel() {
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		String saying = text(reader, R.id.saying_text);
		// The group reader puts its link on a new line for Twitter and the clipboard, while email
		// and SMS get the bare saying.
		String shared = saying + "\nhttp://tinyurl.com/CoolSaying";

		assertEquals(shared, chosen(share(reader, R.id.btn_share_twitter)).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(shared, clipboard(reader));

		Intent email = chosen(share(reader, R.id.btn_share_email));
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(saying, email.getStringExtra(Intent.EXTRA_TEXT));

		Intent sms = share(reader, R.id.button_sms);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(saying, sms.getStringExtra("sms_body"));

		((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).setText("old");
		// The clipboard was set to old just before, so this check shows copy writes it anew. The
		// null shows copy starts no activity.
		assertNull(share(reader, R.id.btn_share_copy));
		assertEquals(shared, clipboard(reader));

		assertNull(share(reader, R.id.btn_share_cancel));
		// Cancel starts nothing and closes the popup it was pressed in.
		assertEquals(false, shadowOf(reader.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void withoutNetworkTheDialogOffersTheSettings() {
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		// A null active network is how the reader is made to see no connection, so Twitter shows
		// the error dialog instead of sharing.
		shadowOf((ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(share(reader, R.id.btn_share_twitter));
		assertEquals(reader.getString(R.string.internet_connection_error_text), TestHelper.dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the button's handler before the started intent is read.
		TestHelper.idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(reader).getNextStartedActivity().getAction());
	}

	@Test
	public void favouriteReaderSharesItsSaying() {
		FavouriteSayingScreen favourite = TestHelper.openFavourite(TestHelper.startHome());
		String saying = text(favourite, R.id.saying_favourite_text);
		// The favourite reader appends a different link than the group reader does.
		String shared = saying + "\nhttp://sayings-app.example/share";
		assertEquals(shared, chosen(share(favourite, R.id.btn_share_twitter)).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(saying, share(favourite, R.id.button_sms).getStringExtra("sms_body"));
	}
}
