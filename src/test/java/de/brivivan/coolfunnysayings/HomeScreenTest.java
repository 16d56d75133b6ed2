/*
 * Checks the home screen of the free German database: the rows it lists, with headers marked "# "
 * and groups indented by two spaces. It also checks where clicks on a group, the favourites row
 * and the header lead, and that a resume rebuilds the list once.
 */
package de.brivivan.coolfunnysayings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import brivivan.favourite.list.FavouriteList;
import brivivan.saying.screen.SayingScreen;
import brivivan.utils.TempStaticStorage;
import com.brivivan.search.result.SearchResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private static final List<String> GERMAN_FREE = Arrays.asList("# Klassiker", "  Coole Sprüche",
			"  Murphys Gesetze", "# Alltag", "  Tierisches", "  Schule", "# My favourites", "  Favourites");

	@Test
	public void listsHeadersGroupsAndFavouritesAndOpensEach() {
		LoginActivity home = TestHelper.startHome();
		assertEquals(GERMAN_FREE, TestHelper.homeRows(home));
		ViewGroup content = (ViewGroup) home.findViewById(R.id.content_layout);

		((ViewGroup) content.getChildAt(3)).getChildAt(1).performClick();
		// That group row opens the reader with GROUPID 4.
		Intent group = shadowOf(home).getNextStartedActivity();
		assertEquals(SayingScreen.class.getName(), group.getComponent().getClassName());
		assertEquals(4, group.getIntExtra("GROUPID", -1));

		((ViewGroup) content.getChildAt(5)).getChildAt(0).performClick();
		assertEquals(FavouriteList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The header layout opens the search.
		home.findViewById(R.id.layout_header).performClick();
		assertEquals(SearchResult.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resumingRebuildsWithoutRepeatingRows() {
		TestHelper.startHome();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		TestHelper.homeRows(controller.get());
		// Emptying the static group list makes the rebuild on resume visible.
		TempStaticStorage.groupList.clear();
		controller.pause().resume();
		// The rebuild finishes asynchronously, so the test waits until the list fills again.
		TestHelper.waitFor(() -> TempStaticStorage.groupList.size() > 0);
		assertEquals(GERMAN_FREE, TestHelper.homeRows(controller.get()));
		// Four groups and unchanged rows show that the resume replaced the content instead of
		// adding to it.
		assertEquals(4, TempStaticStorage.groupList.size());
	}
}
