/*
 * Drives the whole app through MainActivity under Robolectric. Static helpers start the activity,
 * advance the paused main looper's clock, send touches, click views and capture the text that
 * views draw. The tests then check which fragment the container holds, what the views draw and
 * what the preferences store. ruler() stores a fixed calibration before leaving the splash, so the
 * pixel positions give round millimetre figures, and goniometer() reaches the goniometer from
 * there through the menu. PointsLayoutTest reuses these package-level helpers.
 */
package com.soldario.rulergoniometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.metrocm.panther.steelrule.metalruler.R;

/** The jobs of the app, from the splash on, as MainActivity joins the fragments. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Moves the virtual clock forward and runs every message that falls due. Delayed posts such as
	 * the splash timer therefore fire with no real waiting.
	 */
	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	static boolean touch(View view, int action, float x, float y) {
		// Coordinates are in the view's own space. The return value tells whether the view's touch
		// handling consumed the event.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * The gesture jumps to the target in a single move. Only the result of ACTION_DOWN is
	 * returned, and the lock tests use it to see whether the view accepted the gesture at all.
	 */
	static boolean drag(View view, float fromX, float fromY, float toX, float toY) {
		boolean consumed = touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
		return consumed;
	}

	/** The texts that a view draws with Canvas.drawText. */
	static List<String> drawnText(View view) {
		final List<String> texts = new ArrayList<>();
		// An anonymous Canvas that overrides drawText records each string in drawing order instead
		// of painting it. Only this four-argument overload is caught. The view must already be
		// laid out, because createBitmap rejects a size of zero.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		view.draw(canvas);
		return texts;
	}

	static Fragment shown(Activity activity) {
		// The fragment in R.id.container is the screen that MainActivity swapped in last.
		return activity.getFragmentManager().findFragmentById(R.id.container);
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// One second of idle lets click handlers, fragment transactions and menu animations finish
		// before the test checks anything.
		idle(1000);
	}

	/** Starts the app and taps the splash to reach the ruler, with 10 px a millimetre stored. */
	static ActivityController<MainActivity> ruler() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// 254 dpi on both axes gives 254 / 25.4 = 10 px per millimetre. That is why the ruler
		// tests can use round pixel figures.
		Util.saveDpiToPrefs(controller.get(), 254, 254);
		// A tap on the splash moves on to the ruler without waiting for the timer.
		tap(controller.get(), R.id.mainLayout);
		return controller;
	}

	static MainActivity goniometer() {
		MainActivity activity = ruler().get();
		// The menu is opened first, so the goniometer button is out and can be clicked.
		tap(activity, R.id.menuButton);
		tap(activity, R.id.goniomButton);
		return activity;
	}

	@Test
	public void splashShowsVersionThenRulerAfterFiveSeconds() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView version = activity.findViewById(R.id.versionName);
		assertEquals("v. 1.0", version.getText().toString());
		int screenHeight = Util.getScreenDimensions(activity)[1];
		// The version label's top margin is 85% of the screen height, cut to an int.
		assertEquals((int) (screenHeight * 0.85f), Util.getParams(version).topMargin);
		assertTrue(shown(activity) instanceof SplashFragment);
		// After 4.9 s the splash still shows. Another 0.2 s, 5.1 s in all, passes the five-second
		// mark.
		idle(4900);
		assertTrue(shown(activity) instanceof SplashFragment);
		idle(200);
		assertTrue(shown(activity) instanceof RulerFragment);
	}

	@Test
	public void homeDuringTheSplashShowsTheRulerOnReturn() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Saving the instance state means the timer fires during the following 5.1 s while the
		// state is saved, the case that showFragment's loss-tolerant commit covers.
		controller.pause().stop().saveInstanceState(new Bundle());
		idle(5100);
		controller.restart().start().resume();
		assertTrue(shown(controller.get()) instanceof RulerFragment);
	}

	@Test
	public void tapAfterReturningFromHomeLeavesNoTimerBehind() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Timeline: 1 s on the splash, 1 s stopped, back for another second, then a tap. The 3 s
		// wait after the tap passes the five-second mark of the first start, so a timer left over
		// from before the stop would fire inside it.
		idle(1000);
		controller.pause().stop();
		idle(1000);
		controller.restart().start().resume();
		idle(1000);
		tap(controller.get(), R.id.mainLayout);
		idle(3000);
		assertTrue(shown(controller.get()) instanceof RulerFragment);
	}

	@Test
	public void recreatedSplashShowsTheRulerFiveSecondsAfterTheRecreate() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle(1000);
		// The activity is recreated after 1 s. The ruler must come 5 s after the recreate rather
		// than 5 s after the first start, so at 5.9 s overall the splash still shows.
		controller.recreate();
		idle(4900);
		assertTrue(shown(controller.get()) instanceof SplashFragment);
		idle(200);
		assertTrue(shown(controller.get()) instanceof RulerFragment);
	}

	@Test
	public void tapOnSplashGoesOnAtOnceAndTheTimerCallsNothingTwice() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.mainLayout).performClick();
		// idle(0) runs only messages that are already due, so this ruler comes from the click.
		// assertSame after 6 s shows that the timer never swaps in a second RulerFragment.
		idle(0);
		Fragment ruler = shown(activity);
		assertTrue(ruler instanceof RulerFragment);
		idle(6000);
		assertSame(ruler, shown(activity));
	}

	@Test
	public void rulerShowsGridLabelsAndMeasures() {
		MainActivity activity = ruler().get();
		View grid = activity.findViewById(R.id.rulerLayout);
		// 470 x 320 px at 10 px a millimetre: centimetre labels 0 to 4 along the width, 0 to 3 up
		assertEquals(List.of("0", "1", "2", "3", "4", "0", "1", "2", "3"), drawnText(grid));
		// point 1 starts in the middle (235, 160), point 0 is pinned at (0, 320)
		List<String> values = drawnText(activity.findViewById(R.id.pointsLayout));
		// 235 px and 160 px at 10 px/mm are 23.5 mm and 16.0 mm. The diagonal is sqrt(23.5² + 16²)
		// ≈ 28.4 mm and the rectangle is 23.5 × 16 = 376 mm². If the check fails, the list becomes
		// the failure message.
		assertTrue(values.toString(), values.containsAll(List.of("23.5 mm", "16.0 mm", "28.4 mm", "376.00 mm\u00b2")));
	}

	@Test
	public void rulerGridFallsBackToTheDisplayDpi() {
		// No calibration is stored here, so the grid uses the display's dpi. Width labels come
		// first and start at 0, so the label for the last whole centimetre that fits sits at the
		// index equal to its own value.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(activity, R.id.mainLayout);
		View grid = activity.findViewById(R.id.rulerLayout);
		float pxPerMm = Util.loadDpiFromMetrics(activity)[0] / 25.4f;
		String lastLabel = "" + (int) (grid.getWidth() / pxPerMm) / 10;
		assertEquals(lastLabel, drawnText(grid).get(Integer.parseInt(lastLabel)));
	}

	@Test
	public void dragPointFollowsSavesAndComesBack() {
		MainActivity activity = ruler().get();
		View points = activity.findViewById(R.id.pointsLayout);
		// Measured from point 0 at (0, 320), the new point is 300 px across and 300 px up, 30.0 mm
		// each. That gives a diagonal of about 42.4 mm and an area of 900 mm².
		assertTrue(drag(points, 235, 160, 300, 20));
		assertTrue(drawnText(points).containsAll(List.of("30.0 mm", "42.4 mm", "900.00 mm\u00b2")));
		float[] saved = Util.load1PointFromPrefs(activity);
		assertEquals(300, saved[0], 0);
		assertEquals(20, saved[1], 0);

		// A fresh activity reads the saved point back from preferences, so it shows the same
		// diagonal.
		MainActivity again = ruler().get();
		assertTrue(drawnText(again.findViewById(R.id.pointsLayout)).contains("42.4 mm"));
	}

	@Test
	public void menuButtonExplodesAndImplodes() {
		MainActivity activity = ruler().get();
		View menu = activity.findViewById(R.id.menuButton);
		View goniom = activity.findViewById(R.id.goniomButton);
		tap(activity, R.id.menuButton);
		assertEquals(View.VISIBLE, goniom.getVisibility());
		float size = menu.getWidth();
		// Once exploded, the goniometer button sits GONIOM_BUTTON sizes plus a 10% gap below the
		// menu button. The menu button's width serves as the size. When the menu closes, the
		// button returns to the menu button's place.
		assertEquals(menu.getY() + size * 1.1f * RulerFragment.GONIOM_BUTTON, goniom.getY(), 1);
		tap(activity, R.id.menuButton);
		assertEquals(View.INVISIBLE, goniom.getVisibility());
		assertEquals(menu.getY(), goniom.getY(), 1);
	}

	@Test
	public void pointsButtonSwitchesToTwoMovablePoints() {
		MainActivity activity = ruler().get();
		tap(activity, R.id.menuButton);
		tap(activity, R.id.pointsButton);
		assertEquals(2, Util.loadNumPointsFromPrefs(activity));
		assertEquals("0", ((TextView) activity.findViewById(R.id.pointsButton)).getText().toString());
		// point 0 now starts at (117, 240) and moves too
		View points = activity.findViewById(R.id.pointsLayout);
		// Point 0 moved to x = 40 is saved as the first pair of the two-point record.
		assertTrue(drag(points, 117, 240, 40, 240));
		assertEquals(40, Util.load2PointsFromPrefs(activity)[0][0], 0);
		tap(activity, R.id.pointsButton);
		assertEquals(1, Util.loadNumPointsFromPrefs(activity));
	}

	@Test
	public void unitButtonSwitchesToInches() {
		MainActivity activity = ruler().get();
		tap(activity, R.id.menuButton);
		tap(activity, R.id.unitButton);
		assertEquals(Util.UNIT_IN, Util.loadUnitFromPrefs(activity));
		// 235 px is 23.5 mm, and 23.5 / 25.4 ≈ 0.925 in, which is shown as 0.93. In inches the
		// grid labels the half inch with ½.
		assertTrue(drawnText(activity.findViewById(R.id.pointsLayout)).contains("0.93 in"));
		assertTrue(drawnText(activity.findViewById(R.id.rulerLayout)).contains("\u00bd"));
	}

	@Test
	public void lockButtonStopsThePointsAndIsRestored() {
		ActivityController<MainActivity> controller = ruler();
		MainActivity activity = controller.get();
		tap(activity, R.id.menuButton);
		tap(activity, R.id.lockButton);
		View points = activity.findViewById(R.id.pointsLayout);
		// While locked, the points view declines ACTION_DOWN, so drag returns false.
		assertFalse(drag(points, 235, 160, 300, 20));
		assertTrue(drawnText(points).contains("l"));
		assertTrue(Util.loadLockRulerFromPrefs(activity));

		// Pause and resume bring the lock back from preferences. The lock button then reads "u",
		// and drags are still refused.
		controller.pause().resume();
		assertEquals("u", ((TextView) activity.findViewById(R.id.lockButton)).getText().toString());
		assertFalse(drag(points, 235, 160, 300, 20));
	}

	@Test
	public void settingButtonCalibratesTheDpi() {
		MainActivity activity = ruler().get();
		View points = activity.findViewById(R.id.pointsLayout);
		View menu = activity.findViewById(R.id.menuButton);
		View ok = activity.findViewById(R.id.okButton);
		View up = activity.findViewById(R.id.upButton);
		tap(activity, R.id.menuButton);
		tap(activity, R.id.settingButton);
		// In settings mode the points are gone, the menu is hidden, the ok button is centred on
		// the screen, and the up button sits one ok-height plus 10% above ok.
		assertEquals(View.GONE, points.getVisibility());
		assertEquals(View.INVISIBLE, menu.getVisibility());
		int[] screen = Util.getScreenDimensions(activity);
		assertEquals(screen[0] / 2f, ok.getX() + ok.getWidth() / 2f, 1);
		assertEquals(screen[1] / 2f, ok.getY() + ok.getHeight() / 2f, 1);
		assertEquals(View.VISIBLE, up.getVisibility());
		assertEquals(ok.getY() - ok.getHeight() * 1.1f, up.getY(), 1);

		// Each tap saves at once. Starting from 254 × 254, up raises y to 255 and left lowers x to
		// 253. Then down takes y back to 254, right raises x to 254, and left lowers it to 253
		// again.
		tap(activity, R.id.upButton);
		tap(activity, R.id.lxButton);
		float[] dpi = Util.loadDpiFromPrefs(activity);
		assertEquals(253, dpi[0], 0);
		assertEquals(255, dpi[1], 0);
		tap(activity, R.id.dnButton);
		tap(activity, R.id.rxButton);
		tap(activity, R.id.lxButton);
		assertEquals(253, Util.loadDpiFromPrefs(activity)[0], 0);
		assertEquals(254, Util.loadDpiFromPrefs(activity)[1], 0);

		// ok hides the calibration buttons and brings back the menu and the points. 235 px at 253
		// dpi is 235 / (253 / 25.4) ≈ 23.59 mm, shown as 23.6.
		tap(activity, R.id.okButton);
		assertEquals(View.INVISIBLE, up.getVisibility());
		assertEquals(View.INVISIBLE, ok.getVisibility());
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.VISIBLE, points.getVisibility());
		// 235 px at 253 dpi
		assertTrue(drawnText(points).contains("23.6 mm"));
	}

	@Test
	public void goniomButtonShowsTheGoniometer() {
		assertTrue(shown(goniometer()) instanceof GoniomFragment);
	}

	@Test
	public void goniometerShowsSixtyDegreesAndFollowsADrag() {
		MainActivity activity = goniometer();
		TextView degrees = activity.findViewById(R.id.degrees);
		assertEquals("60.0\u00b0", degrees.getText().toString());
		View lines = activity.findViewById(R.id.goniomPointsLayout);
		float[] dpi = Util.loadDpiFromMetrics(activity);
		// The origin is at mid-width and 2 mm above the bottom, in pixels from the mean of the
		// display's two dpi values.
		float originX = lines.getWidth() / 2, originY = lines.getHeight() - (dpi[0] + dpi[1]) / 2 / 25.4f * 2;
		// line 0 lies to the left of the origin; drag it straight up
		assertTrue(drag(lines, originX - 100, originY, originX, originY - 100));
		assertEquals("30.0\u00b0", degrees.getText().toString());
		assertEquals(90, Util.loadDegreesFromPrefs(activity)[0], 0);
	}

	@Test
	public void goniometerMenuExplodesAndImplodes() {
		MainActivity activity = goniometer();
		View menu = activity.findViewById(R.id.menuButton);
		View ruler = activity.findViewById(R.id.rulerButton);
		assertEquals(View.INVISIBLE, ruler.getVisibility());
		tap(activity, R.id.menuButton);
		assertEquals(View.VISIBLE, ruler.getVisibility());
		// Once exploded, the ruler button sits RULER_BUTTON heights plus a 10% gap below the menu
		// button.
		assertEquals(menu.getY() + menu.getHeight() * 1.1f * GoniomFragment.RULER_BUTTON, ruler.getY(), 1);
		tap(activity, R.id.menuButton);
		assertEquals(View.INVISIBLE, ruler.getVisibility());
	}

	@Test
	public void goniometerLockStopsTheLinesAndIsRestored() {
		ActivityController<MainActivity> controller = ruler();
		MainActivity activity = controller.get();
		tap(activity, R.id.menuButton);
		tap(activity, R.id.goniomButton);
		tap(activity, R.id.menuButton);
		tap(activity, R.id.lockButton);
		View lines = activity.findViewById(R.id.goniomPointsLayout);
		// While locked, a drag from the lower left up to the top is refused.
		assertFalse(drag(lines, 10, lines.getHeight() - 10, 10, 10));
		assertTrue(Util.loadLockGoniomFromPrefs(activity));
		// the ruler's points stay free
		assertFalse(Util.loadLockRulerFromPrefs(activity));

		controller.pause().resume();
		assertEquals("u", ((TextView) activity.findViewById(R.id.lockButton)).getText().toString());
		assertFalse(drag(lines, 10, lines.getHeight() - 10, 10, 10));
	}

	@Test
	public void goniometerRulerButtonGoesBack() {
		MainActivity activity = goniometer();
		tap(activity, R.id.menuButton);
		tap(activity, R.id.rulerButton);
		assertTrue(shown(activity) instanceof RulerFragment);
	}

	@Test
	public void thirtyQuickTapsOnTheDegreesSwitchAdsOff() {
		MainActivity activity = goniometer();
		View box = activity.findViewById(R.id.boxDegrees);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		// 29 clicks 200 ms apart keep the goniometer showing. The 30th click, still inside the
		// quarter-second window, turns ads off, hides the banner and swaps back to the ruler at
		// once.
		for (int i = 0; i < 29; i++) {
			box.performClick();
			idle(200);
		}
		assertTrue(shown(activity) instanceof GoniomFragment);
		box.performClick();
		idle(0);
		assertFalse(Util.isAdmobVersion(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertTrue(shown(activity) instanceof RulerFragment);
	}

	@Test
	public void adsStayOffWhenTheActivityIsRecreated() {
		ActivityController<MainActivity> controller = ruler();
		// Ads are switched off directly in preferences. The restored ruler is not added again, so
		// it is onCreate's own banner check that hides the banner.
		Util.saveShowAdmobFromPrefs(controller.get(), false);
		controller.recreate();
		assertTrue(shown(controller.get()) instanceof RulerFragment);
		assertEquals(View.GONE, controller.get().findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void aPauseOverAQuarterSecondStartsTheCountAgain() {
		MainActivity activity = goniometer();
		View box = activity.findViewById(R.id.boxDegrees);
		// 29 clicks come with no time between them, then a 260 ms gap. The gap is over a quarter
		// second, so the count starts again and the 30th click counts as the first.
		for (int i = 0; i < 29; i++) {
			box.performClick();
		}
		idle(260);
		box.performClick();
		idle(0);
		assertTrue(Util.isAdmobVersion(activity));
		assertTrue(shown(activity) instanceof GoniomFragment);
	}
}
