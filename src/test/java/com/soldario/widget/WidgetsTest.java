/*
 * Exercises the custom widgets and animations on their own, each inside a live MainActivity so
 * they have a context, resources and a window. Time comes from advancing the paused main looper.
 * Native graphics make bitmap pixels real, so colours can be read back. Views that need layout are
 * added to the activity's container first, and the tests check colours, pixels, positions and the
 * order of callbacks.
 */
package com.soldario.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldario.animation.MoveAnimation;
import com.soldario.rulergoniometer.MainActivity;
import com.soldario.rulergoniometer.MyAnimationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.metrocm.panther.steelrule.metalruler.R;

/** The widgets and animations that the screens rest on, as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private View addView(int width, int height) {
		View view = new View(activity);
		((ViewGroup) activity.findViewById(R.id.container)).addView(view, new FrameLayout.LayoutParams(width, height));
		idle(100);
		return view;
	}

	@Test
	public void blinkAlternatesTheTextColourUntilUnblinked() {
		TextViewBlink text = new TextViewBlink(activity);
		text.setTextColor(Color.RED);
		text.blink();
		// Each 500 ms tick switches the text colour between transparent and the set colour. After
		// unblink the set colour returns and stays through the following 2 s.
		idle(500);
		assertEquals(Color.TRANSPARENT, text.getCurrentTextColor());
		idle(500);
		assertEquals(Color.RED, text.getCurrentTextColor());
		idle(500);
		text.unblink();
		idle(500);
		assertEquals(Color.RED, text.getCurrentTextColor());
		idle(2000);
		assertEquals(Color.RED, text.getCurrentTextColor());

		// blinking again while the last tick is pending, in the hidden phase: one chain, same colour
		text.blink();
		// At 750 ms the text is in the hidden phase. After the restart the colour stays hidden,
		// and ticks run 500 ms from the new blink: still transparent 350 ms later, red at 500,
		// hidden again at 1000. An old tick still firing at the 1000 ms mark would have flipped it
		// earlier.
		idle(750);
		text.unblink();
		text.blink();
		idle(350);
		assertEquals(Color.TRANSPARENT, text.getCurrentTextColor());
		idle(150);
		assertEquals(Color.RED, text.getCurrentTextColor());
		idle(500);
		assertEquals(Color.TRANSPARENT, text.getCurrentTextColor());
	}

	@Test
	public void blinkStopsWhileDetachedAndGoesOnWhenAttachedAgain() {
		ViewGroup container = activity.findViewById(R.id.container);
		TextViewBlink text = new TextViewBlink(activity);
		text.setTextColor(Color.RED);
		container.addView(text);
		text.blink();
		idle(500);
		// Removed after the first tick, the text stays hidden for the next 500 ms. Once it is
		// added back, ticking resumes from there.
		container.removeView(text);
		idle(500);
		assertEquals(Color.TRANSPARENT, text.getCurrentTextColor());
		container.addView(text);
		idle(500);
		assertEquals(Color.RED, text.getCurrentTextColor());
		idle(500);
		assertEquals(Color.TRANSPARENT, text.getCurrentTextColor());
	}

	@Test
	public void blinkAttributeStartsBlinking() {
		// The blink attribute alone starts the blinking from the constructor, in both
		// TextViewBlink and BorderCircle.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.blink, "true").build();
		for (TextView text : List.of(new TextViewBlink(activity, attrs), new BorderCircle(activity, attrs))) {
			int colour = text.getCurrentTextColor();
			idle(500);
			assertEquals(Color.TRANSPARENT, text.getCurrentTextColor());
			idle(500);
			assertEquals(colour, text.getCurrentTextColor());
		}
	}

	@Test
	public void fontAttributeLoadsTheAssetAndAMissingFontKeepsTheTypeface() {
		// Leaves the splash so that the ruler's menu button, a BorderCircle, is laid out with its
		// font already applied.
		activity.findViewById(R.id.mainLayout).performClick();
		idle(100);
		BorderCircle button = activity.findViewById(R.id.menuButton);
		assertNotSame(new TextView(activity).getTypeface(), button.getTypeface());

		Typeface loaded = button.getTypeface();
		// For an asset that does not exist, setCustomFont returns false and the typeface loaded
		// earlier stays.
		assertFalse(button.setCustomFont(activity, "fonts/missing.ttf"));
		assertSame(loaded, button.getTypeface());
	}

	@Test
	public void circleIsABorderedDiscOfTheGivenSizeAndColour() {
		Circle circle = new Circle(activity, 100, Color.GREEN);
		Bitmap bitmap = ((BitmapDrawable) circle.getDrawable()).getBitmap();
		assertEquals(100, bitmap.getWidth());
		// The centre of a 100 px disc is (50, 50). The point (1, 1) is about 69 px from the
		// centre, outside the circle, so it stays transparent.
		assertEquals(Color.GREEN, bitmap.getPixel(50, 50));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
		// the outer ring, half transparent, lies between radius 45 and 50
		assertEquals(0x80, Color.alpha(bitmap.getPixel(1, 50)), 2);
		// The ImageView from getImageView carries the same green disc.
		ImageView image = circle.getImageView();
		assertEquals(Color.GREEN, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(50, 50));
	}

	@Test
	public void animationListenerAppliesTheEndMarginsAndOnlyTheLastReports() {
		View view = addView(10, 10);
		final List<String> ends = new ArrayList<>();
		MyAnimationListener first = new MyAnimationListener();
		first.setView(view);
		first.setLayoutEndTop(30);
		first.setOnAnimationStatusListener(() -> ends.add("first"));
		MyAnimationListener last = new MyAnimationListener();
		last.setView(view);
		last.setLayoutEndLeft(40);
		last.setLast(true);
		last.setOnAnimationStatusListener(() -> ends.add("last"));

		// The first listener sets only a top end margin and the last sets only a left one. The
		// final margins of 40 and 30 show that each applied its own value and left the other's
		// alone, and only the listener marked last reports to its status listener.
		TranslateAnimation animation = new TranslateAnimation(0, 40, 0, 30);
		animation.setDuration(100);
		animation.setAnimationListener(first);
		view.startAnimation(animation);
		idle(500);
		TranslateAnimation next = new TranslateAnimation(0, 40, 0, 30);
		next.setDuration(100);
		next.setAnimationListener(last);
		view.startAnimation(next);
		idle(500);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		assertEquals(40, params.leftMargin);
		assertEquals(30, params.topMargin);
		assertEquals(List.of("last"), ends);
	}

	@Test
	public void moveAnimationMovesToACentreOrACornerAndCallsBack() {
		View view = addView(100, 60);
		final List<String> calls = new ArrayList<>();
		MoveAnimation.OnAnimationListener listener = new MoveAnimation.OnAnimationListener() {
			public void onStart(View v, float endX, float endY) {
				calls.add("start " + endX + "," + endY);
			}

			public void onEnd(View v, float endX, float endY) {
				calls.add("end " + endX + "," + endY);
			}
		};
		// RELATIVE_TO_CENTER_X_Y puts the view's centre at (200, 100), so a 100 × 60 view ends
		// with its left-top at (150, 70). Start and end both report the target centre.
		new MoveAnimation(activity, view, 300, 200, 100, MoveAnimation.RELATIVE_TO_CENTER_X_Y, false, listener)
				.startAnimation();
		idle(500);
		assertEquals(150, view.getX(), 0);
		assertEquals(70, view.getY(), 0);
		assertEquals(List.of("start 200.0,100.0", "end 200.0,100.0"), calls);

		// RELATIVE_TO_LEFT_TOP puts the left-top corner itself at (20, 10). A null listener is
		// accepted here.
		new MoveAnimation(activity, view, 300, 20, 10, MoveAnimation.RELATIVE_TO_LEFT_TOP, true, null)
				.startAnimation();
		idle(500);
		assertEquals(20, view.getX(), 0.5f);
		assertEquals(10, view.getY(), 0.5f);
	}
}
