package de.brivivan.coolfunnysayings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contactsstandin.ContactsStandInProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the tests and the start share: the contacts stand-in, waiting, and the home screen's rows. */
public class TestHelper {

	public static void registerContacts() {
		Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
	}

	/** Runs the main looper until the condition holds, while worker threads go on. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The home screen as lines: "# header", then "  group" for each row under it. */
	public static List<String> homeRows(LoginActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.content_layout);
		waitFor(() -> content.getChildCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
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
