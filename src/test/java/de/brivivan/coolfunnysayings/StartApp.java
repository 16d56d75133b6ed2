/*
 * Starts the app through TestHelper.startHome with no contacts and prints the home screen rows,
 * headers marked with a hash and groups indented. It asserts nothing.
 */
package de.brivivan.coolfunnysayings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on Robolectric, Android's host here: registers the contacts stand-in, starts
 * LoginActivity, lets it load and prints the home screen. Run with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		LoginActivity home = TestHelper.startHome();
		System.out.println("Home screen:");
		for (String row : TestHelper.homeRows(home)) {
			System.out.println(row);
		}
	}
}
