/*
 * Exercises the favourites path from the reader to the list and back, through the real database.
 * Sayings are added in the reader, then the list is opened from the home screen's favourites row
 * and checked against the order of adding. The favourite reader then steps and deletes until
 * nothing is left. The second test checks that shuffle in a favourite reader opens a group reader.
 */
package de.brivivan.coolfunnysayings;

import static de.brivivan.coolfunnysayings.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import brivivan.favourite.list.FavouriteList;
import brivivan.favourite.list.FavouriteSayingScreen;
import brivivan.saying.screen.SayingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void listOpenStepDeleteAndCloseAfterTheLast() {
		LoginActivity home = TestHelper.startHome();
		SayingScreen reader = TestHelper.openFirstGroup(home);
		reader.findViewById(R.id.add_to_favourite).performClick();
		String first = text(reader, R.id.saying_text);
		// A tap moves the reader to the next saying, so two different sayings are added.
		reader.findViewById(R.id.layout_to_Touch).performClick();
		reader.findViewById(R.id.add_to_favourite).performClick();
		String second = text(reader, R.id.saying_text);

		// The favourites row, the one HomeScreenTest shows opening FavouriteList, is clicked, and
		// the activity is built by hand from its intent.
		ViewGroup content = (ViewGroup) home.findViewById(R.id.content_layout);
		((ViewGroup) content.getChildAt(5)).getChildAt(0).performClick();
		Intent to_list = shadowOf(home).getNextStartedActivity();
		ActivityController<FavouriteList> list_controller = Robolectric.buildActivity(FavouriteList.class, to_list).setup();
		ListView list = (ListView) list_controller.get().findViewById(R.id.list_favourite);
		// Favourites come in the order they were added, so the second saying sits at position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(second, ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.favourite_list_text)).getText().toString());

		list.performItemClick(null, 1, 1);
		FavouriteSayingScreen favourite = TestHelper.follow(list_controller.get(), FavouriteSayingScreen.class);
		assertEquals(second, text(favourite, R.id.saying_favourite_text));
		favourite.findViewById(R.id.layout_favourite_to_Touch).performClick();
		// With two favourites, a tap from the second shows the first.
		assertEquals(first, text(favourite, R.id.saying_favourite_text));

		favourite.findViewById(R.id.delete_from_favourite).performClick();
		// Deleting one of several favourites shows the deleted text and moves on to the other
		// saying.
		assertEquals(favourite.getString(R.string.deleted_text), TestHelper.dialogMessage());
		assertEquals(second, text(favourite, R.id.saying_favourite_text));
		favourite.findViewById(R.id.delete_from_favourite).performClick();
		// Deleting the last favourite asks first, and confirming closes the reader.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHelper.idle();
		assertTrue(favourite.isFinishing());

		assertFalse(list_controller.get().isFinishing());
		// The list only notices on restart that no favourites are left, and then closes.
		list_controller.pause().stop().restart();
		assertTrue(list_controller.get().isFinishing());
	}

	@Test
	public void shuffleOpensAReaderOfSomeGroup() {
		FavouriteSayingScreen favourite = TestHelper.openFavourite(TestHelper.startHome());
		favourite.findViewById(R.id.saying_shuffle).performClick();
		Intent next = shadowOf(favourite).getNextStartedActivity();
		assertEquals(SayingScreen.class.getName(), next.getComponent().getClassName());
		int group = next.getIntExtra("GROUPID", -1);
		// Any of the four groups of the free German database may come up, so only the range is
		// checked.
		assertTrue(group >= 1 && group <= 4);
	}
}
