/*
 * Drives the more screen, reached from the first group's reader, through its language popup, its
 * rate and feedback buttons and its back button. Each test rebuilds the home screen with
 * TestHelper.startHome, which sets the static language to DE, so the popup hides the German
 * button.
 */
package de.brivivan.coolfunnysayings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import brivivan.saying.screen.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Test
	public void languagePopupHidesTheCurrentOneAndAChoiceReloadsHome() {
		MoreActivity more = TestHelper.openMore(TestHelper.openFirstGroup(TestHelper.startHome()));
		more.findViewById(R.id.language_choose_btn).performClick();
		// German is the language startHome sets, so its button is hidden while the other languages
		// stay offered.
		assertEquals(View.GONE, TestHelper.popupView(R.id.btn_german).getVisibility());
		assertEquals(View.VISIBLE, TestHelper.popupView(R.id.btn_russian).getVisibility());
		TestHelper.popupView(R.id.btn_english).performClick();
		// Choosing English starts LoginActivity again. homeRows counts headers and groups
		// together, so the 8 covers both kinds of row.
		LoginActivity home = TestHelper.follow(more, LoginActivity.class);
		assertEquals("# Classics", TestHelper.homeRows(home).get(0));
		assertEquals(8, TestHelper.homeRows(home).size());
	}

	@Test
	public void rateFeedbackAndBack() {
		MoreActivity more = TestHelper.openMore(TestHelper.openFirstGroup(TestHelper.startHome()));
		more.findViewById(R.id.rate_app_btn).performClick();
		Intent rate = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=de.brivivan.coolfunnysayings", rate.getDataString());

		more.findViewById(R.id.btn_feedback).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
		// address and subject are read from the inner intent.
		Intent mail = (Intent) shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(more.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		more.findViewById(R.id.btn_back_more).performClick();
		assertTrue(more.isFinishing());
	}
}
