/*
 * Robolectric tests that drive the Main activity. Helpers read Main's private fields by
 * reflection, pick options-menu items by title, advance the main looper's clock so the engine's
 * frames and timers run, press dialog buttons and simulate GPS fixes. Each test launches fresh
 * activities. The preferences written by tuneStation are read at launch, so they must be written
 * before launch.
 */
package com.mivivex.aircraftvor_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Scanner;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * setup takes the activity through create, start and resume, so GPS listeners are registered
	 * by the time it returns.
	 */
	static ActivityController<Main> launch() {
		return Robolectric.buildActivity(Main.class).setup();
	}

	/**
	 * idleFor advances the paused main looper's clock and runs everything due, including the
	 * engine's 40 ms frames, so engine timers elapse along with it.
	 */
	static void run(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String text(Main main, String field) {
		return ((ChangeableText) ReflectionHelpers.getField(main, field)).getText();
	}

	static Shape shape(Main main, String field) {
		return ReflectionHelpers.getField(main, field);
	}

	/**
	 * Builds a new menu on each call and matches titles against the current string resources; an
	 * unknown title fails the test instead of returning false.
	 */
	static boolean select(Main main, int titleId) {
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().equals(main.getString(titleId))) {
				return main.onOptionsItemSelected(item);
			}
		}
		throw new AssertionError("no menu item " + main.getString(titleId));
	}

	/**
	 * Acts only on the latest alert dialog, then drains the main looper so the click's follow-up
	 * work has run before the next assertion.
	 */
	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	/**
	 * Counts every dialog shown so far in the test whose message equals the text, so one shown
	 * twice counts twice; each dialog is cast to AlertDialog.
	 */
	static int shown(String message) {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			count += message.equals(message(dialog)) ? 1 : 0;
		}
		return count;
	}

	static String raw(int id) {
		return new Scanner(RuntimeEnvironment.getApplication().getResources().openRawResource(id), "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Writes the keys Main reads at launch; a frequency of 11390 is shown as 113.90, hundredths of
	 * a MHz.
	 */
	static void tuneStation(float latitude, float longitude) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getString(R.string.app_prefs_file), 0).edit()
				.putInt("vorFreq", 11390).putString("vorIdent", "TST").putString("vorName", "TEST STATION")
				.putFloat("vorLatitude", latitude).putFloat("vorLongitude", longitude).commit();
	}

	static ShadowLocationManager gps() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	// Drags the compass card around its centre, from the angle of the first point to the second's
	static void drag(Main main, float dx1, float dy1, float dx2, float dy2) {
		View view = main.findViewById(R.id.main_rendersurfaceview);
		// Main's centre fields are ints, so touches are placed relative to the whole-pixel centre
		// of the card.
		float x = (int) ReflectionHelpers.getField(main, "mXCentre"), y = (int) ReflectionHelpers.getField(main, "mYCentre");
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + dx1, y + dy1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx2, y + dy2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx2, y + dy2, 0));
	}

	@Test
	public void launchShowsTheLastTunedStation() {
		tuneStation(51.0f, -0.3f);
		Main main = launch().get();
		assertEquals("113.90", text(main, "mFreqText"));
		assertEquals("TST", text(main, "mIdentText"));
		assertEquals("TEST STATION", text(main, "mNameText"));
	}

	@Test
	public void whatsNewShowsOncePerVersion() {
		// Both launches share one test's preferences, so the second finds the stored version code
		// and shows nothing.
		launch();
		launch();
		assertEquals(1, shown(raw(R.raw.whatsnew)));
	}

	@Test
	public void gpsFixDrivesNeedleFlagsAndReadouts() {
		tuneStation(51.0f, -0.3f);
		Main main = launch().get();
		// Two seconds of frames with no fix yet: the readouts keep their placeholders and both
		// flags stay hidden.
		run(2);
		assertEquals("---", text(main, "mDistanceText"));
		assertEquals("-----", text(main, "mXTrackText"));
		assertFalse(shape(main, "mSpriteToFlag").isVisible() || shape(main, "mSpriteFromFlag").isVisible());

		// South-west of the station with the OBS on 360: inbound, the course to the right
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.9);
		fix.setLongitude(-0.4);
		gps().simulateLocation(fix);
		run(3);
		// From (50.9, -0.4) the station lies about 11.1 km north and 7.0 km east, about 13.1 km,
		// which is 7.1 NM.
		assertEquals("7.1", text(main, "mDistanceText"));
		assertTrue(shape(main, "mSpriteToFlag").isVisible());
		assertFalse(shape(main, "mSpriteFromFlag").isVisible());
		// That puts the station about 32 degrees true from the fix, so the needle is only checked
		// to be past 25 degrees, not matched exactly.
		assertTrue(shape(main, "mSpriteNeedle").getRotation() < -25);

		// The OBS turned through 180 degrees: outbound, the course to the left
		drag(main, 0, -100, 0, 100);
		run(3);
		assertEquals("180", text(main, "mOBSText"));
		assertTrue(shape(main, "mSpriteFromFlag").isVisible());
		assertFalse(shape(main, "mSpriteToFlag").isVisible());
		assertTrue(shape(main, "mSpriteNeedle").getRotation() > 25);
	}

	@Test
	public void gpsOffShowsOneAlertWhoseYesOpensLocationSettings() {
		Main main = launch().get();
		// Off, on and off again gives two disabled callbacks, yet only one alert may appear, so
		// Main must not stack a second alert.
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		run(1);
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		run(1);
		assertEquals(1, shown(main.getString(R.string.gps_disabled_alert_string)));
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void draggingTheCompassCardTurnsCardKnobAndObs() {
		Main main = launch().get();
		// From straight above the centre to straight right, with y growing downward, is a 90
		// degree clockwise sweep: the card turns 90, the knob twice as far to 180, and the OBS
		// goes from 360 to 270.
		drag(main, 0, -100, 100, 0);
		assertEquals("270", text(main, "mOBSText"));
		assertEquals(90, shape(main, "mSpriteCard").getRotation(), 0.01);
		assertEquals(180, shape(main, "mSpriteKnob").getRotation(), 0.01);
	}

	@Test
	public void toggleShowsAndHidesTheCrossTrackReadout() {
		Main main = launch().get();
		// The readout starts hidden, and each selection flips it.
		select(main, R.string.menu_toggle_string);
		assertTrue(shape(main, "mXTrackText").isVisible());
		select(main, R.string.menu_toggle_string);
		assertFalse(shape(main, "mXTrackText").isVisible());
	}

	@Test
	public void orientationRequestsTheOtherOrientation() {
		Main main = launch().get();
		select(main, R.string.menu_orientation_string);
		// One selection from the launch orientation must ask for landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
	}

	@Test
	public void aboutShowsTheAboutText() {
		Main main = launch().get();
		select(main, R.string.menu_about_string);
		assertEquals(raw(R.raw.about), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void appsOpensThePublisherSearch() {
		Main main = launch().get();
		select(main, R.string.menu_apps_string);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:ExampleDeveloper", intent.getDataString());
	}

	@Test
	public void trialTimerExpiresAfterFiveMinutes() {
		Main main = launch().get();
		String expired = main.getString(R.string.timer_expired_alert_string);
		// The trial lasts 300 s of engine time: no alert at 299 s, exactly one by 301 s.
		run(299);
		assertEquals(0, shown(expired));
		run(2);
		assertEquals(1, shown(expired));
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		// A new activity has its own engine and timer, so these 301 s count from this launch; the
		// negative button must open the paid version's store page and also finish.
		main = launch().get();
		run(301);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("http://market.android.com/details?id=" + main.getString(R.string.paid_version_package_string),
				shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void pauseStopsGpsAndEngineUntilResume() {
		ActivityController<Main> controller = launch();
		String expired = controller.get().getString(R.string.timer_expired_alert_string);
		assertFalse(gps().getLocationUpdateListeners().isEmpty());
		controller.pause();
		assertTrue(gps().getLocationUpdateListeners().isEmpty());
		// Engine.start resets its frame clock, so the 400 s spent paused are never added to the
		// timer, and a full 301 s after resume is needed before the alert.
		run(400);
		assertEquals(0, shown(expired));
		controller.resume();
		assertFalse(gps().getLocationUpdateListeners().isEmpty());
		run(301);
		assertEquals(1, shown(expired));
	}
}
