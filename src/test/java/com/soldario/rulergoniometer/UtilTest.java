/*
 * Tests Util's static helpers against Robolectric's application and shadow display. It covers
 * decimal rounding, the natural orientation worked out from the current rotation and
 * configuration, the dpi pair with its fallback to the display, and the values the preferences
 * give before anything is saved. Each test gets a fresh application with empty preferences.
 */
package com.soldario.rulergoniometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

/** The rules under the stored settings. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void roundGoesThroughTheDecimalTextHalfUp() {
		// 2.675f is held as a binary float just under 2.675, so rounding the number itself would
		// give 2.67, while going through the decimal text gives 2.68. -1.25 becomes -1.3, rounding
		// the half away from zero.
		assertEquals(2.68f, Util.round(2.675f, 2), 0);
		assertEquals(-1.3f, Util.round(-1.25f, 1), 0);
	}

	@Test
	public void naturalOrientationFollowsRotationAndConfiguration() {
		// the tests run in landscape (robolectric.properties)
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		// In landscape, rotation 90 or 270 means the device is naturally portrait, and rotation 0
		// or 180 keeps the configuration's own orientation. With +port the same rule gives the
		// opposite answers.
		display.setRotation(Surface.ROTATION_90);
		assertEquals(Configuration.ORIENTATION_PORTRAIT, Util.getDeviceDefaultOrientation(context));
		display.setRotation(Surface.ROTATION_180);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, Util.getDeviceDefaultOrientation(context));
		RuntimeEnvironment.setQualifiers("+port");
		display.setRotation(Surface.ROTATION_270);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, Util.getDeviceDefaultOrientation(context));
		display.setRotation(Surface.ROTATION_0);
		assertEquals(Configuration.ORIENTATION_PORTRAIT, Util.getDeviceDefaultOrientation(context));
	}

	@Test
	public void dpiFallsBackToTheDisplayInNaturalOrderWithoutStoring() {
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setXdpi(100);
		display.setYdpi(200);
		// landscape at rotation 90, naturally portrait: the pair is swapped
		display.setRotation(Surface.ROTATION_90);
		assertArrayEquals(new float[] { 200, 100 }, Util.loadDpiFromPrefs(context), 0);
		// The fallback writes nothing, so later reads keep following the display until a
		// calibration is saved.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains(Util.X_DPI));
		// landscape at rotation 0, naturally landscape: the display's order
		display.setRotation(Surface.ROTATION_0);
		assertArrayEquals(new float[] { 100, 200 }, Util.loadDpiFromPrefs(context), 0);
		assertArrayEquals(new float[] { 100, 200 }, Util.loadDpiFromMetrics(context), 0);

		// A saved pair takes precedence over the display.
		Util.saveDpiToPrefs(context, 300, 310);
		assertArrayEquals(new float[] { 300, 310 }, Util.loadDpiFromPrefs(context), 0);
	}

	@Test
	public void unsavedSettingsStartFromTheDefaults() {
		assertArrayEquals(new float[] { 0, 60 }, Util.loadDegreesFromPrefs(context), 0);
		// -1, -1 marks a point that was never stored.
		assertArrayEquals(new float[] { -1, -1 }, Util.load1PointFromPrefs(context), 0);
		assertEquals(1, Util.loadNumPointsFromPrefs(context));
		assertEquals(Util.UNIT_MM, Util.loadUnitFromPrefs(context));
	}
}
