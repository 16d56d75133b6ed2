package de.brivivan.coolfunnysayings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import brivivan.favourite.list.FavouriteList;
import brivivan.favourite.list.FavouriteSayingScreen;
import brivivan.utils.AppStaticValues;
import brivivan.utils.TempStaticStorage;
import contactsstandin.ContactsStandInProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests and the start share: the home screen, following intents, waiting. */
public class TestHelper {

	/**
	 * Starts the app as Android would, with the contacts stand-in holding the given name and
	 * number pairs, and waits for the home screen. Resets the app's static state first, which
	 * outlives a test.
	 */
	public static LoginActivity startHome(String... contacts) {
		// These statics outlive a single test, so they are reset here. This keeps one test's
		// language, counter, headers and contacts out of the next.
		AppStaticValues.selectedLanguage = "DE";
		AppStaticValues.count = 0;
		TempStaticStorage.db_header_content_list = null;
		TempStaticStorage.name_number_list.clear();
		Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
		// Arguments come as name and number pairs. An odd count would read past the end at
		// contacts[i + 1].
		for (int i = 0; i < contacts.length; i += 2) {
			ContentValues contact = new ContentValues();
			contact.put(Contacts.DISPLAY_NAME, contacts[i]);
			// parseId takes the new contact's id from the URI the insert returns, and that id
			// links the phone row below to the contact.
			long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
					.insert(Contacts.CONTENT_URI, contact));
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, contacts[i + 1]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, phone);
		}
		LoginActivity home = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// homeRows is called only for its wait, which returns once the content layout has
		// children.
		homeRows(home);
		return home;
	}

	/** Opens the reader of the home screen's first group. */
	public static brivivan.saying.screen.SayingScreen openFirstGroup(LoginActivity home) {
		// Child 0 of the content layout is the first header text and child 1 is the section under
		// it, whose first row is the first group.
		ViewGroup content = (ViewGroup) home.findViewById(R.id.content_layout);
		((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick();
		return follow(home, brivivan.saying.screen.SayingScreen.class);
	}

	/** Opens the more screen from a reader. */
	public static brivivan.saying.screen.MoreActivity openMore(Activity reader) {
		reader.findViewById(R.id.more_action).performClick();
		return follow(reader, brivivan.saying.screen.MoreActivity.class);
	}

	/** Adds a saying of the first group to the favourites and opens it from the favourites list. */
	public static FavouriteSayingScreen openFavourite(LoginActivity home) {
		// The reader is left open, and the next click goes to the home activity again.
		openFirstGroup(home).findViewById(R.id.add_to_favourite).performClick();
		// Child 5 must be the section whose first row opens the favourites list, so this depends
		// on the order of the home layout.
		ViewGroup content = (ViewGroup) home.findViewById(R.id.content_layout);
		((ViewGroup) content.getChildAt(5)).getChildAt(0).performClick();
		FavouriteList list = follow(home, FavouriteList.class);
		((ListView) list.findViewById(R.id.list_favourite)).performItemClick(null, 0, 0);
		return follow(list, FavouriteSayingScreen.class);
	}

	/** Starts the activity that from started last, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// followed only once. The assertion fails when a different screen was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume to visible, as if the user had
		// arrived on the screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while worker threads go on. */
	public static void waitFor(BooleanSupplier condition) {
		// Ten seconds of wall time bound the wait, because the awaited work may run on real
		// threads outside the looper.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeping 10 ms gives worker threads time before the looper is idled again.
			SystemClock.sleep(10);
		}
	}

	/**
	 * The text a TextSwitcher was given last. Robolectric's ViewAnimator shadow keeps its own
	 * displayed index, so setText always writes the child that getNextView names.
	 */
	public static String text(Activity activity, int switcher_id) {
		return ((TextView) ((TextSwitcher) activity.findViewById(switcher_id)).getNextView())
				.getText().toString();
	}

	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	/** A view of the popup window shown last. */
	public static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id);
	}

	/** A fast horizontal swipe over the view. */
	public static void fling(View view, float from_x, float to_x) {
		// All three events share the down time t and come 10 ms apart. For 400 to 100 the pointer
		// moves 300 px in 20 ms, with y fixed at 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from_x, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from_x + to_x) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to_x, 100, 0));
	}

	/** The home screen as lines: "# header", then "  group" for each row under it. */
	public static List<String> homeRows(LoginActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.content_layout);
		// Waits until the home screen has put views into the layout. This is the wait startHome
		// relies on.
		waitFor(() -> content.getChildCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			// Direct TextView children are headers. Every other child is cast to a section, whose
			// rows each hold a list_group_name.
			if (child instanceof TextView) {
				rows.add("# " + ((TextView) child).getText());
			} else {
				ViewGroup section = (ViewGroup) child;
				for (int j = 0; j < section.getChildCount(); j++) {
					rows.add("  " + ((TextView) section.getChildAt(j).findViewById(R.id.list_group_name)).getText());
				}
			}
		}
		return rows;
	}
}
