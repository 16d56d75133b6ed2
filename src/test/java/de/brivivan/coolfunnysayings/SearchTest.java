/*
 * Covers searching from the home screen. The header opens SearchResult, and a blank key only shows
 * a toast. A key lists its matching sayings, which open in a reader that steps through them and
 * can add them to favourites. The search helper is also used by TwitterTest; it runs the main
 * looper until the result list has an adapter.
 */
package de.brivivan.coolfunnysayings;

import static de.brivivan.coolfunnysayings.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import brivivan.database.helper.Favourite_Content;
import brivivan.utils.TempStaticStorage;
import com.brivivan.search.result.SearchResult;
import com.brivivan.search.result.SearchSayingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Opens the search from the home screen and searches for the key. */
	public static SearchResult search(String key) {
		LoginActivity home = TestHelper.startHome();
		home.findViewById(R.id.layout_header).performClick();
		SearchResult search = TestHelper.follow(home, SearchResult.class);
		((EditText) search.findViewById(R.id.editText_search)).setText(key);
		search.findViewById(R.id.button_search_go).performClick();
		ListView list = (ListView) search.findViewById(R.id.listView_search_list);
		// Callers read both the adapter and TempStaticStorage.temp_search_list, so the helper
		// returns only once the adapter is set, or fails after waitFor's ten seconds.
		TestHelper.waitFor(() -> list.getAdapter() != null);
		return search;
	}

	@Test
	public void goWithAnEmptyFieldToasts() {
		LoginActivity home = TestHelper.startHome();
		home.findViewById(R.id.layout_header).performClick();
		SearchResult search = TestHelper.follow(home, SearchResult.class);
		((EditText) search.findViewById(R.id.editText_search)).setText("  ");
		// The key is two spaces, so the app must trim it before checking for an empty field.
		search.findViewById(R.id.button_search_go).performClick();
		assertEquals(search.getString(R.string.search_field_empty_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyListsEveryMatchingSayingInAnyCaseAndOpensIt() {
		SearchResult search = search("katze");
		ListView list = (ListView) search.findViewById(R.id.listView_search_list);
		// Lowercase katze finds two sayings, both under header 2 and group 3, whatever the case of
		// the word in their text.
		assertEquals(2, list.getAdapter().getCount());
		for (Favourite_Content found : TempStaticStorage.temp_search_list) {
			assertTrue(found.saying_text.toLowerCase().contains("katze"));
			assertEquals(2, found.header_id);
			assertEquals(3, found.group_id);
		}
		// Opening item 1 shows the second result. A tap then shows the first result, so stepping
		// on from the last result wraps around.
		list.performItemClick(null, 1, 1);
		SearchSayingScreen reader = TestHelper.follow(search, SearchSayingScreen.class);
		assertEquals(TempStaticStorage.temp_search_list.get(1).saying_text, text(reader, R.id.saying_favourite_text));
		reader.findViewById(R.id.layout_favourite_to_Touch).performClick();
		assertEquals(TempStaticStorage.temp_search_list.get(0).saying_text, text(reader, R.id.saying_favourite_text));

		reader.findViewById(R.id.add_to_favourite).performClick();
		assertEquals(reader.getString(R.string.added_text), TestHelper.dialogMessage());
		reader.findViewById(R.id.add_to_favourite).performClick();
		assertEquals(reader.getString(R.string.already_added_text), TestHelper.dialogMessage());
	}
}
