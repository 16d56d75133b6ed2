package de.brivivan.coolfunnysayings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import brivivan.utils.TempStaticStorage;
import com.brivivan.search.result.SearchResult;
import com.brivivan.search.result.SearchSayingScreen;
import de.brivivan.share.PrepareRequestTokenActivity;
import de.brivivan.share.SayingEditText;
import twitterstandin.TwitterStandInServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	/**
	 * Shared by all tests: started once before the class and stopped after it, so tweets from
	 * earlier tests stay on it.
	 */
	private static TwitterStandInServer twitter;

	/** twitter4j reads its settings once, so this runs before anything uses it. */
	@BeforeClass
	public static void startTwitter() throws Exception {
		twitter = TwitterStandInServer.start();
		twitter.useAsTwitter();
	}

	@AfterClass
	public static void stopTwitter() {
		twitter.stop();
	}

	/** From a search result: share, Twitter, to the editor. */
	private static SayingEditText editor() {
		// Searches for katze and opens the first result, so the editor is filled with that saying.
		SearchResult search = SearchTest.search("katze");
		((ListView) search.findViewById(R.id.listView_search_list)).performItemClick(null, 0, 0);
		SearchSayingScreen reader = TestHelper.follow(search, SearchSayingScreen.class);
		reader.findViewById(R.id.search_fb_twitter_share).performClick();
		TestHelper.popupView(R.id.btn_share_twitter).performClick();
		SayingEditText editor = TestHelper.follow(reader, SayingEditText.class);
		// The editor is prefilled with the saying and a link on the next line.
		assertTrue(((EditText) editor.findViewById(R.id.saying_edittext_id)).getText().toString()
				.startsWith(TempStaticStorage.temp_search_list.get(0).saying_text + "\nhttps://itunes.apple.com/"));
		return editor;
	}

	private static void post(SayingEditText editor, String text) {
		((EditText) editor.findViewById(R.id.saying_edittext_id)).setText(text);
		editor.findViewById(R.id.btn_post_saying).performClick();
	}

	@Test
	public void notSignedInSignsInStoresTheTokenAndTweetsThenTweetsDirectly() throws Exception {
		SayingEditText editor = editor();
		// System.nanoTime makes the tweet unique, so contains cannot match a tweet left by another
		// test on the shared server.
		String first = "Katze " + System.nanoTime();
		post(editor, first);
		Intent sign_in = shadowOf(editor).getNextStartedActivity();
		assertEquals(PrepareRequestTokenActivity.class.getName(), sign_in.getComponent().getClassName());
		ActivityController<PrepareRequestTokenActivity> controller = Robolectric.buildActivity(
				PrepareRequestTokenActivity.class, sign_in).setup();
		// Waits until the activity has started its browser intent, whose data is the authorisation
		// page.
		TestHelper.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(controller.get())
				.getNextStartedActivity().getDataString()).openConnection();
		// Redirects are not followed, so the 302 and its Location can be handed to the activity as
		// a new intent, as a browser would.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
		// Finishing marks the sign-in as done. By then the held tweet must have been sent and the
		// token stored.
		TestHelper.waitFor(() -> controller.get().isFinishing());
		assertTrue(twitter.tweets().contains(first));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(editor).getString("oauth_token", "").isEmpty());

		// Cleared so that only a toast from the second post can satisfy the wait.
		ShadowToast.reset();
		String second = "signed in " + System.nanoTime();
		post(editor, second);
		TestHelper.waitFor(() -> "Tweet sent !".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(twitter.tweets().contains(second));
		// No sign-in activity was started this time, because the stored token was used.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void refusedOnTwitterClosesTheSignInAndStoresAndSendsNothing() {
		SayingEditText editor = editor();
		post(editor, "refused");
		ActivityController<PrepareRequestTokenActivity> controller = Robolectric.buildActivity(
				PrepareRequestTokenActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
		TestHelper.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
		// The request token from the page's query goes back in a callback with denied, as Twitter
		// does when the user refuses.
		String token = shadowOf(controller.get()).getNextStartedActivity().getData().getQueryParameter("oauth_token");
		controller.newIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse(PrepareRequestTokenActivity.CALLBACK_URL + "?denied=" + token)));
		TestHelper.waitFor(() -> controller.get().isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(editor).getString("oauth_token", "").isEmpty());
		assertFalse(twitter.tweets().contains("refused"));
	}

	@Test
	public void aStoredTokenTheServerDoesNotKnowIsNotSignedIn() {
		SayingEditText editor = editor();
		// commit writes synchronously, so the made-up token is stored before the post reads it.
		PreferenceManager.getDefaultSharedPreferences(editor).edit().putString("oauth_token", "unknown")
				.putString("oauth_token_secret", "unknown").commit();
		post(editor, "never sent");
		// The token is unknown to the server, so the post leads to sign-in and no tweet.
		assertEquals(PrepareRequestTokenActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertFalse(twitter.tweets().contains("never sent"));
	}
}
