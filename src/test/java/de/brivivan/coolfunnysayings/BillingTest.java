/*
 * Drives the purchase flow end to end under Robolectric. The store object is registered behind the
 * store's bind, so BillingService really connects and BillingHelper's requests reach it. takeOffer
 * plays the user's side up to pressing the full-version button. Each test then checks the popup
 * text, the unlock flag in SharedPreferencesHelper, and the activities or services started or
 * stopped. Because BillingHelper keeps its service in static fields, every test destroys its
 * service afterwards so the next test starts without a connection.
 */
package de.brivivan.coolfunnysayings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import brivivan.saying.screen.MoreActivity;
import brivivan.saying.screen.SayingScreen;
import brivivan.utils.SharedPreferencesHelper;
import com.android.vending.billing.MarketBillingStandIn;
import com.meltanix.test.BillingService;
import com.meltanix.test.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private final MarketBillingStandIn store = new MarketBillingStandIn();
	private ServiceController<BillingService> service;

	@Before
	public void registerStore() {
		// Gives bindService calls the store's binder, so BillingService's onServiceConnected
		// receives it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "MarketBillingService"), store);
	}

	@After
	public void stopService() {
		if (service != null) {
			// Destroying the service unbinds it and clears BillingHelper's static service, which
			// would otherwise carry over into the next test.
			service.destroy();
		}
	}

	/**
	 * Opens the offer with the button, does Android's part for the service it starts (Robolectric
	 * only records startService) and takes the offer.
	 */
	private void takeOffer(Activity from, int button) {
		from.findViewById(button).performClick();
		// The click only asks for BillingService to be started, so this check confirms the request
		// before the service is built by hand.
		assertEquals(BillingService.class.getName(), shadowOf(from).getNextStartedService().getComponent().getClassName());
		// create runs onCreate, which binds the store and so hands BillingHelper its service.
		service = Robolectric.buildService(BillingService.class).create();
		TestHelper.idle();
		TestHelper.popupView(R.id.fullversion_btn).performClick();
		TestHelper.idle();
	}

	private static boolean unlocked() {
		return new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).getIsDBUnlock();
	}

	@Test
	public void unpaidPurchaseShowsTheAlreadyPopupAndUnlocksNothing() {
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		// The store holds no purchase here, so the answer carries no orders and latestPurchase is
		// the item marked CANCELED. The app then shows the already-activated text and keeps the
		// free database.
		takeOffer(reader, R.id.infoBtn);
		assertEquals(reader.getString(R.string.already_full_version_activated_text), TestHelper.dialogMessage());
		assertFalse(unlocked());
		// No reload of the home screen is started when nothing was bought.
		assertNull(shadowOf(reader).getNextStartedActivity());
	}

	@Test
	public void restoreWithoutPurchaseShowsTheAlreadyPopup() {
		MoreActivity more = TestHelper.openMore(TestHelper.openFirstGroup(TestHelper.startHome()));
		takeOffer(more, R.id.btn_restore);
		// The restore button opens the same offer popup, with the restore description.
		assertEquals(more.getString(R.string.more_layout_description_text_restore),
				((TextView) TestHelper.popupView(R.id.description_text)).getText().toString());
		assertEquals(more.getString(R.string.already_full_version_activated_text), TestHelper.dialogMessage());
		assertFalse(unlocked());
	}

	@Test
	public void laterStopsTheServiceAndNoStoreDisablesTheButton() {
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		reader.findViewById(R.id.infoBtn).performClick();
		// Later stops the service that the info button started.
		TestHelper.popupView(R.id.later_btn).performClick();
		assertEquals(BillingService.class.getName(), shadowOf(reader).getNextStoppedService().getComponent().getClassName());

		reader.findViewById(R.id.infoBtn).performClick();
		View full_version = TestHelper.popupView(R.id.fullversion_btn);
		// No service was created in this test, so BillingHelper holds no connection and the
		// full-version button ends up disabled after the click.
		full_version.performClick();
		assertFalse(full_version.isEnabled());
	}

	@Test
	public void everyNinthStepOffersTheFullVersionWhileLocked() {
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		// Eight taps pass without any popup; the ninth brings up the full-version offer.
		for (int i = 0; i < 8; i++) {
			reader.findViewById(R.id.layout_to_Touch).performClick();
		}
		assertNull(shadowOf(reader.getApplication()).getLatestPopupWindow());
		reader.findViewById(R.id.layout_to_Touch).performClick();
		assertTrue(TestHelper.popupView(R.id.fullversion_btn).isShown());
	}

	@Test
	public void purchaseUnlocksTheFullDatabaseAndHidesAdsAndOffers() {
		// Marks the product as bought in the store, so the purchase answer reports it as
		// purchased.
		store.setPurchased(Constants.ProductId);
		SayingScreen reader = TestHelper.openFirstGroup(TestHelper.startHome());
		takeOffer(reader, R.id.infoBtn);
		assertTrue(unlocked());
		assertEquals(BillingService.class.getName(), shadowOf(reader).getNextStoppedService().getComponent().getClassName());
		Intent reload = shadowOf(reader).getNextStartedActivity();
		// The reload reuses the existing home screen: CLEAR_TOP drops the activities above it, and
		// SINGLE_TOP delivers the intent to it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, reload.getFlags());
		LoginActivity home = Robolectric.buildActivity(LoginActivity.class, reload).setup().get();
		// The "# Extras" row comes from the full database; the free list in HomeScreenTest has no
		// such row.
		assertTrue(TestHelper.homeRows(home).contains("# Extras"));

		SayingScreen full = TestHelper.openFirstGroup(home);
		// With the full version, the ads, the info button and both offer buttons are hidden.
		assertEquals(View.GONE, full.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, full.findViewById(R.id.infoBtnlayout).getVisibility());
		MoreActivity more = TestHelper.openMore(full);
		assertEquals(View.GONE, more.findViewById(R.id.btn_fullversion).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.btn_restore).getVisibility());
	}

	@Test
	public void restoreFindsAnEarlierPurchase() {
		// The purchase exists only in the store, so the unlock has to come from the restore
		// answer.
		store.setPurchased(Constants.ProductId);
		takeOffer(TestHelper.openMore(TestHelper.openFirstGroup(TestHelper.startHome())), R.id.btn_restore);
		assertTrue(unlocked());
	}
}
