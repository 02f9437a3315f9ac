/*
 * Checks the edge cases of dragging the ruler's points and the goniometer's lines, using
 * MainActivityTest's helpers. ruler() fixes 10 px per millimetre, so pixel positions map to round
 * millimetres, and the goniometer tests rebuild the origin from the display metrics. Outcomes are
 * read back from preferences, where the views save a point or an angle when a drag ends.
 */
package com.soldario.rulergoniometer;

import static com.soldario.rulergoniometer.MainActivityTest.drag;
import static com.soldario.rulergoniometer.MainActivityTest.drawnText;
import static com.soldario.rulergoniometer.MainActivityTest.goniometer;
import static com.soldario.rulergoniometer.MainActivityTest.ruler;
import static com.soldario.rulergoniometer.MainActivityTest.tap;
import static com.soldario.rulergoniometer.MainActivityTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.metrocm.panther.steelrule.metalruler.R;

/** The rules that dragging the ruler's points and the goniometer's lines rest on. */
@RunWith(RobolectricTestRunner.class)
public class PointsLayoutTest {

	@Test
	public void aDraggedPointStaysInsideTheView() {
		MainActivity activity = ruler().get();
		View points = activity.findViewById(R.id.pointsLayout);
		// Dragged past the lower-left corner, the point is clamped one pixel inside the 470 × 320
		// view at (1, 319). That is 1 px, or 0.1 mm, from point 0. Past the opposite corner it
		// clamps to (469, 1).
		drag(points, 235, 160, -50, 1000);
		assertArrayEquals(new float[] { 1, 319 }, Util.load1PointFromPrefs(activity), 0);
		assertTrue(drawnText(points).contains("0.1 mm"));
		drag(points, 1, 319, 600, -20);
		assertArrayEquals(new float[] { 469, 1 }, Util.load1PointFromPrefs(activity), 0);
	}

	@Test
	public void inOnePointModeThePinnedCornerCannotBeGrabbed() {
		MainActivity activity = ruler().get();
		View points = activity.findViewById(R.id.pointsLayout);
		// In one-point mode, a drag that starts on point 0 leaves point 1 where it began, at (235,
		// 160).
		drag(points, 0, 320, 100, 100);
		assertArrayEquals(new float[] { 235, 160 }, Util.load1PointFromPrefs(activity), 0);
		assertTrue(drawnText(points).contains("23.5 mm"));
	}

	@Test
	public void aLineDraggedBelowTheBaselineIsPinnedToItsEnd() {
		MainActivity activity = goniometer();
		View lines = activity.findViewById(R.id.goniomPointsLayout);
		TextView degrees = activity.findViewById(R.id.degrees);
		float[] dpi = Util.loadDpiFromMetrics(activity);
		float originX = lines.getWidth() / 2, originY = lines.getHeight() - (dpi[0] + dpi[1]) / 2 / 25.4f * 2;
		// grab line 1 at 60 degrees
		touch(lines, MotionEvent.ACTION_DOWN, originX - 50, originY - 86.6f);
		// Below the baseline on the left, the line settles at 0 degrees. On the right it settles
		// at 180.
		touch(lines, MotionEvent.ACTION_MOVE, originX - 100, originY + 20);
		assertEquals("0.0\u00b0", degrees.getText().toString());
		touch(lines, MotionEvent.ACTION_MOVE, originX + 100, originY + 20);
		assertEquals("180.0\u00b0", degrees.getText().toString());
		touch(lines, MotionEvent.ACTION_UP, originX + 100, originY + 20);
		// The label reads 180.0, but the stored angle is 179.9999.
		assertEquals(179.9999f, Util.loadDegreesFromPrefs(activity)[1], 0);
	}

	@Test
	public void aTouchGrabsTheLineOnItsOwnSideOfTheOrigin() {
		MainActivity activity = ruler().get();
		Util.saveDegreesToPrefs(activity, 0, 180);
		tap(activity, R.id.menuButton);
		tap(activity, R.id.goniomButton);
		View lines = activity.findViewById(R.id.goniomPointsLayout);
		float[] dpi = Util.loadDpiFromMetrics(activity);
		float originX = lines.getWidth() / 2, originY = lines.getHeight() - (dpi[0] + dpi[1]) / 2 / 25.4f * 2;
		// 1 degree above line 0, on the left; line 1 points the other way
		drag(lines, originX - 200, originY - 3.5f, originX - 200, originY - 115.5f);
		assertArrayEquals(new float[] { 29, 180 }, Util.loadDegreesFromPrefs(activity), 0.2f);
	}
}
