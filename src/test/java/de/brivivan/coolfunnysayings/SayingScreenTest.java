/*
 * Exercises the saying reader opened from the home screen's first group: its header and picture
 * credit, stepping through sayings by tap and by fling, the shuffle button, adding to favourites
 * and the ad bar. Texts are read through TestHelper.text, which reads the switcher's next view,
 * not the one on display.
 */
package de.brivivan.coolfunnysayings;

import static de.brivivan.coolfunnysayings.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import brivivan.database.helper.Fetch_DataBase;
import brivivan.database.helper.Group_Content;
import brivivan.database.helper.Saying_Content;
import brivivan.saying.screen.SayingScreen;
import brivivan.utils.TempStaticStorage;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SayingScreenTest {

	@Test
	public void showsGroupAndStepsThroughSayingsWithWrapAround() {
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		// These expected strings belong to the German data that startHome selects.
		assertEquals("Coole Sprüche", text(reader, R.id.saying_header_text_id));
		assertEquals("Bild: Anna Berger", ((android.widget.TextView) reader.findViewById(R.id.author_name_textview)).getText().toString());
		View touch = reader.findViewById(R.id.layout_to_Touch);
		String first = text(reader, R.id.saying_text);
		Set<String> seen = new HashSet<String>();
		// Three taps give three different sayings and end on the first one again. So the first
		// group holds exactly three sayings, and stepping past the last wraps to the first.
		for (int i = 0; i < 3; i++) {
			touch.performClick();
			seen.add(text(reader, R.id.saying_text));
		}
		assertEquals(3, seen.size());
		assertEquals(first, text(reader, R.id.saying_text));

		// A fling from x 400 to 100 moves to another saying, and the reverse fling returns to the
		// first, so the two directions step opposite ways.
		TestHelper.fling(touch, 400, 100);
		String next = text(reader, R.id.saying_text);
		assertNotEquals(first, next);
		TestHelper.fling(touch, 100, 400);
		assertEquals(first, text(reader, R.id.saying_text));
	}

	@Test
	public void shuffleShowsARandomGroupWithItsOwnSayings() {
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		// A separate database connection lists each shown group's sayings and is closed after the
		// loop.
		Fetch_DataBase db = new Fetch_DataBase(reader);
		for (int i = 0; i < 10; i++) {
			reader.findViewById(R.id.saying_shuffle).performClick();
			String group = text(reader, R.id.saying_header_text_id);
			Group_Content shown = null;
			// The shown header is matched by name against the static group list, and the last
			// match wins. If no name matches, shown stays null and the lookup below throws.
			for (Group_Content g : TempStaticStorage.groupList) {
				if (g.getGroupName().equals(group)) {
					shown = g;
				}
			}
			List<String> sayings = new ArrayList<String>();
			for (Saying_Content s : db.getSayingsByGroupId(shown.getGroupId())) {
				sayings.add(s.getContent());
			}
			assertTrue(sayings.contains(text(reader, R.id.saying_text)));
		}
		db.close_DB();
	}

	@Test
	public void addToFavouritesSaysAddedThenAlreadyAdded() {
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		reader.findViewById(R.id.add_to_favourite).performClick();
		// The second press on the same saying gives the already-added message, so a saying is
		// added only once.
		assertEquals(reader.getString(R.string.added_text), TestHelper.dialogMessage());
		reader.findViewById(R.id.add_to_favourite).performClick();
		assertEquals(reader.getString(R.string.already_added_text), TestHelper.dialogMessage());
	}

	@Test
	public void adLoadsWhileLocked() {
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		AdView ad = (AdView) reader.findViewById(R.id.adView);
		// The ad must be ready and visible, together with the info button bar, as soon as the
		// reader is set up.
		assertTrue(ad.isReady());
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.infoBtnlayout).getVisibility());
	}
}
