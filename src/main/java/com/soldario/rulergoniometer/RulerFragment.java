/*
 * Hosts an on-screen ruler made of a background ruler layout, a points overlay and a column of
 * round buttons that fan out from one menu button. onCreateView wires the views and click
 * handlers. onResume reloads the unit, point count and lock from preferences and stacks every menu
 * button at the menu position, and the click handlers keep those preferences and both layouts in
 * step. A settings mode hides the overlay, moves an OK button to the screen centre and fans four
 * arrow buttons around it; each arrow nudges a stored horizontal or vertical DPI by one and
 * redraws the ruler. The moves are chained through MoveAnimation end listeners, so each step
 * starts only when the previous animation finishes.
 */
package com.soldario.rulergoniometer;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldario.animation.MoveAnimation;
import com.soldario.widget.BorderCircle;

import java.text.DecimalFormatSymbols;

import us.metrocm.panther.steelrule.metalruler.R;

/**
 * The host activity must implement OnCallback, because the goniometer button casts getActivity()
 * to it.
 */
public class RulerFragment extends Fragment {

	/**
	 * Slot indices: explodeMenuAnimation multiplies the index by button size plus margin to get
	 * each button's drop below the menu button, which itself is slot 0.
	 */
	public static final int MENU_BUTTON = 0;
	public static final int POINTS_BUTTON = 1;
	public static final int UNIT_BUTTON = 2;
	public static final int LOCK_BUTTON = 3;
	public static final int SETTING_BUTTON = 4;
	public static final int GONIOM_BUTTON = 5;

	/**
	 * Durations handed to MoveAnimation for folding the menu, unfolding it, and moving the four
	 * arrow buttons.
	 */
	public static final int ANIMATION_IMPLODE = 300;
	public static final int ANIMATION_EXPLODE = 500;
	public static final int ANIMATION_SETTING = 300;
	public static final int COLOR_MENU_ON = Color.BLUE;
	public static final int COLOR_MENU_OFF = Color.BLUE;

	// DPI
	private float xdpi;
	private float ydpi;
	// UNIT
	private int unit = Util.UNIT_MM;
	// POINTS
	private int numPoints = 1;
	// LOCK
	private boolean lock = false;

	// exploded menu yes/no
	private boolean explodedMenu = false;
	// exploded setting yes/no
	private boolean explodedSetting = false;
	// hide menu button
	private boolean hideMenuButton = false;

	// screen width in pixel
	private float screenWidth;
	// screen height in pixel
	private float screenHeight;
	// menu button size (width = height) in pixel
	private float menuButtonSize;
	// menu button left x in pixel
	private float menuButtonLeft;
	// menu button top y in pixel
	private float menuButtonTop;
	// margin menu button in pixel
	private float menuButtonMargin;
	// ok button size (width == height) in pixel
	private float okButtonSize;

	private View rootView;
	// ruler layout
	private RulerBackgroundLayout rulerLayout;
	// ruler points layout
	private RulerPointsLayout pointsLayout;
	/**
	 * The menu column (menu, points, unit, lock, setting, goniometer) and the calibration controls
	 * (four arrows plus OK) are all BorderCircle views looked up once in onCreateView.
	 */
	private BorderCircle menuButton;
	private BorderCircle pointsButton;
	private BorderCircle unitButton;
	private BorderCircle lockButton;
	private BorderCircle settingButton;
	private BorderCircle goniomButton;
	private BorderCircle upButton;
	private BorderCircle dnButton;
	private BorderCircle lxButton;
	private BorderCircle rxButton;
	private BorderCircle okButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the fragment framework attaches the
		// returned view itself.
		rootView = inflater.inflate(R.layout.ruler_fragment, container, false);

		rulerLayout = (RulerBackgroundLayout) rootView.findViewById(R.id.rulerLayout);
		pointsLayout = (RulerPointsLayout) rootView.findViewById(R.id.pointsLayout);
		menuButton = (BorderCircle) rootView.findViewById(R.id.menuButton);
		pointsButton = (BorderCircle) rootView.findViewById(R.id.pointsButton);
		unitButton = (BorderCircle) rootView.findViewById(R.id.unitButton);
		lockButton = (BorderCircle) rootView.findViewById(R.id.lockButton);
		settingButton = (BorderCircle) rootView.findViewById(R.id.settingButton);
		goniomButton = (BorderCircle) rootView.findViewById(R.id.goniomButton);
		upButton = (BorderCircle) rootView.findViewById(R.id.upButton);
		dnButton = (BorderCircle) rootView.findViewById(R.id.dnButton);
		lxButton = (BorderCircle) rootView.findViewById(R.id.lxButton);
		rxButton = (BorderCircle) rootView.findViewById(R.id.rxButton);
		okButton = (BorderCircle) rootView.findViewById(R.id.okButton);

		menuButton.setCircleColor(COLOR_MENU_OFF);
		pointsButton.setCircleColor(COLOR_MENU_ON);
		unitButton.setCircleColor(COLOR_MENU_ON);
		lockButton.setCircleColor(COLOR_MENU_ON);
		settingButton.setCircleColor(COLOR_MENU_ON);
		goniomButton.setCircleColor(COLOR_MENU_ON);
		upButton.setCircleColor(COLOR_MENU_ON);
		dnButton.setCircleColor(COLOR_MENU_ON);
		lxButton.setCircleColor(COLOR_MENU_ON);
		rxButton.setCircleColor(COLOR_MENU_ON);
		okButton.setCircleColor(COLOR_MENU_ON);

		// Only the menu button starts visible. Once onResume sets margins, every other button sits
		// stacked under the menu button or at the screen centre until it is animated out.
		menuButton.setVisibility(View.VISIBLE);
		pointsButton.setVisibility(View.INVISIBLE);
		unitButton.setVisibility(View.INVISIBLE);
		lockButton.setVisibility(View.INVISIBLE);
		settingButton.setVisibility(View.INVISIBLE);
		goniomButton.setVisibility(View.INVISIBLE);
		upButton.setVisibility(View.INVISIBLE);
		dnButton.setVisibility(View.INVISIBLE);
		lxButton.setVisibility(View.INVISIBLE);
		rxButton.setVisibility(View.INVISIBLE);
		okButton.setVisibility(View.INVISIBLE);

		if (rulerLayout != null) {
			rulerLayout.setActive(true);
		}

		// explodedMenu decides the direction. explodeMenu sets it and implodeMenu clears it before
		// their animations start.
		if (menuButton != null) {
			menuButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (explodedMenu) {
						implodeMenu();
					} else {
						explodeMenu();
					}
				}
			});
		}

		if (pointsButton != null) {
			pointsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Alternates between 1 and 2 points, and any other stored value becomes 1 on
					// the first click. The label reads "1" for one point and "0" for two.
					numPoints = (numPoints == 1) ? 2 : 1;
					pointsButton.setText((numPoints == 1) ? "1" : "0");
					if (pointsLayout != null) {
						pointsLayout.setNumberOfPoints(numPoints);
					}
					// save prefs at every change button
					Util.saveNumPointsToPrefs(getActivity(), numPoints);
				}
			});
		}

		if (unitButton != null) {
			unitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Toggles between millimetres and inches. The ruler and the points overlay get the
					// same value so their scales match.
					unit = (unit == Util.UNIT_MM) ? Util.UNIT_IN : Util.UNIT_MM;
					unitButton.setText((unit == Util.UNIT_MM) ? "i" : "m");
					Util.saveUnitToPrefs(getActivity(), unit);
					if (rulerLayout != null) {
						rulerLayout.setUnit(unit);
					}
					if (pointsLayout != null) {
						pointsLayout.setUnit(unit);
					}
				}
			});
		}

		if (lockButton != null) {
			lockButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Flips the lock and persists it before pushing it to the overlay; the ruler
					// layout is not told.
					lock = !lock;
					lockButton.setText((lock) ? "u" : "l");
					// save prefs at every change button
					Util.saveLockRulerToPrefs(getActivity(), lock);
					if (pointsLayout != null) {
						pointsLayout.setLock(lock);
					}
				}
			});
		}

		if (settingButton != null) {
			settingButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// DPI is read fresh from preferences on entering settings mode, so arrow edits
					// start from the stored values.
					float[] xydpi = Util.loadDpiFromPrefs(getActivity());
					xdpi = xydpi[0];
					ydpi = xydpi[1];
					if (pointsLayout != null) {
						pointsLayout.setVisibility(View.GONE);
					}
					// Must be set before implodeMenu, because the implode end listener reads it to
					// hide the menu button too. The OK handler clears it again.
					hideMenuButton = true;
					if (explodedMenu) {
						implodeMenu();
					}
					// Starts the chain: OK moves to the centre, and its end listener then fans out
					// the arrows.
					moveOkButton();
				}
			});
		}

		if (goniomButton != null) {
			goniomButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (explodedMenu) {
						implodeMenu();
					}
					// Throws ClassCastException if the host activity does not implement
					// OnCallback.
					OnCallback onCallback = (OnCallback) getActivity();
					onCallback.onRulerFragmentCallback();
				}
			});
		}

		// All five calibration buttons share one listener that dispatches on the view id.
		if (upButton != null) {
			upButton.setOnClickListener(onSettingButtonClickListener);
		}

		if (dnButton != null) {
			dnButton.setOnClickListener(onSettingButtonClickListener);
		}

		if (lxButton != null) {
			lxButton.setOnClickListener(onSettingButtonClickListener);
		}

		if (rxButton != null) {
			rxButton.setOnClickListener(onSettingButtonClickListener);
		}

		if (okButton != null) {
			okButton.setOnClickListener(onSettingButtonClickListener);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Screen size is re-read on every resume, and all positions computed below depend on it.
		int[] dims = Util.getScreenDimensions(getActivity());
		screenWidth = dims[0];
		screenHeight = dims[1];

		numPoints = Util.loadNumPointsFromPrefs(getActivity());
		if (pointsLayout != null) {
			pointsLayout.setNumberOfPoints(numPoints);
			pointsButton.setText((numPoints == 1) ? "1" : "0");
		}

		unit = Util.loadUnitFromPrefs(getActivity());
		lock = Util.loadLockRulerFromPrefs(getActivity());
		if (rulerLayout != null) {
			rulerLayout.setUnit(unit);
		}
		if (pointsLayout != null) {
			pointsLayout.setUnit(unit);
		}
		if (unitButton != null) {
			unitButton.setText((unit == Util.UNIT_MM) ? "i" : "m");
		}
		if (lockButton != null) {
			lockButton.setText((lock) ? "u" : "l");
		}
		pointsLayout.setLock(lock);

		// Button size comes from layout params, so it is the declared width, not a measured one.
		// Example: screenWidth 1080 and size 120 give left 1080 − 180 = 900, top 60 and margin 12.
		// That leaves half a button of space to the right and above.
		menuButtonSize = Util.getParams(menuButton).width;
		// 1.5 size offset from right for menu button
		menuButtonLeft = (screenWidth - menuButtonSize * 3.0f / 2.0f);
		menuButtonTop = menuButtonSize / 2.0f;
		// margin for menu button when exploded
		menuButtonMargin = menuButtonSize / 10.0f;

		okButtonSize = Util.getParams(okButton).width;

		// The menu buttons and the OK button start exactly on top of the menu button, so the
		// hidden ones slide out from under it.
		Util.setMarginLeftTop(menuButton, menuButtonLeft, menuButtonTop);
		Util.setMarginLeftTop(pointsButton, menuButtonLeft, menuButtonTop);
		Util.setMarginLeftTop(unitButton, menuButtonLeft, menuButtonTop);
		Util.setMarginLeftTop(lockButton, menuButtonLeft, menuButtonTop);
		Util.setMarginLeftTop(settingButton, menuButtonLeft, menuButtonTop);
		Util.setMarginLeftTop(goniomButton, menuButtonLeft, menuButtonTop);
		Util.setMarginLeftTop(okButton, menuButtonLeft, menuButtonTop);

		// The four arrows start at the top-left corner that centres an okButtonSize box on the
		// screen. For 1080×1920 and size 150 that corner is (465, 885).
		Util.setMarginLeftTop(lxButton, (screenWidth - okButtonSize) / 2.0f, (screenHeight - okButtonSize) / 2.0f);
		Util.setMarginLeftTop(rxButton, (screenWidth - okButtonSize) / 2.0f, (screenHeight - okButtonSize) / 2.0f);
		Util.setMarginLeftTop(upButton, (screenWidth - okButtonSize) / 2.0f, (screenHeight - okButtonSize) / 2.0f);
		Util.setMarginLeftTop(dnButton, (screenWidth - okButtonSize) / 2.0f, (screenHeight - okButtonSize) / 2.0f);
	}

	/**
	 * on click listener dpi setting buttons
	 */
	View.OnClickListener onSettingButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each arrow changes one axis by a whole DPI step, saves both values at once and
			// re-inits the ruler so the new scale shows immediately. Up and right increase a
			// value; down and left decrease it. These cases rely on settingButton having loaded
			// xdpi and ydpi.
			switch (v.getId()) {
				case R.id.upButton:
					ydpi += 1.0f;
					Util.saveDpiToPrefs(getActivity(), xdpi, ydpi);
					rulerLayout.init();
					rulerLayout.invalidate();
					break;
				case R.id.dnButton:
					ydpi -= 1.0f;
					Util.saveDpiToPrefs(getActivity(), xdpi, ydpi);
					rulerLayout.init();
					rulerLayout.invalidate();
					break;
				case R.id.lxButton:
					xdpi -= 1.0f;
					Util.saveDpiToPrefs(getActivity(), xdpi, ydpi);
					rulerLayout.init();
					rulerLayout.invalidate();
					break;
				case R.id.rxButton:
					xdpi += 1.0f;
					Util.saveDpiToPrefs(getActivity(), xdpi, ydpi);
					rulerLayout.init();
					rulerLayout.invalidate();
					break;
				// OK leaves calibration. Clearing hideMenuButton first means later menu folds no
				// longer hide the menu button. The arrows then fold in, and the last step restores
				// the overlay.
				case R.id.okButton:
					hideMenuButton = false;
					implodeArrows();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * on animation listener implode menu
	 */
	MoveAnimation.OnAnimationListener onMenuImplodeAnimationListener = new MoveAnimation.OnAnimationListener() {
		public void onStart(View view, float x, float y) {
		}

		// Fires once for each of the five folding buttons. Each call hides its own button and
		// resets the menu colour, and it hides the menu button only while settings mode is being
		// entered.
		public void onEnd(View view, float x, float y) {
			view.setVisibility(View.INVISIBLE);
			// set menu button color
			menuButton.setCircleColor(COLOR_MENU_OFF);
			// hide menu button if necessary
			if (hideMenuButton) {
				menuButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * on animation listener move ok button
	 */
	MoveAnimation.OnAnimationListener onMoveOkButtonAnimationListener = new MoveAnimation.OnAnimationListener() {
		public void onStart(View view, float x, float y) {
		}

		// The arrows fan out only after OK has reached the centre.
		public void onEnd(View view, float x, float y) {
			// explode arrows
			explodeArrows();
		}
	};

	/**
	 * on animation listener remove ok button
	 */
	MoveAnimation.OnAnimationListener onRemoveOkButtonAnimationListener = new MoveAnimation.OnAnimationListener() {
		public void onStart(View view, float x, float y) {
		}

		// Last step of leaving calibration. The overlay reloads the DPI values saved by the arrow
		// clicks before it redraws, since it was hidden while they changed.
		public void onEnd(View view, float x, float y) {
			// hide ok button
			okButton.setVisibility(View.INVISIBLE);
			// show points layout
			pointsLayout.setVisibility(View.VISIBLE);
			// show menu button
			menuButton.setVisibility(View.VISIBLE);
			// force update DPI
			pointsLayout.loadDPI();
			pointsLayout.invalidate();
		}
	};

	/**
	 * on animation listener implode arrows
	 */
	MoveAnimation.OnAnimationListener onImplodeArrowsAnimationListener = new MoveAnimation.OnAnimationListener() {
		public void onStart(View view, float x, float y) {
		}

		// All four arrows share this listener. Only the down arrow's end triggers the OK return,
		// so that return runs once per fold.
		public void onEnd(View view, float x, float y) {
			view.setVisibility(View.INVISIBLE);
			// when the down button ends, remove ok button
			if (view.getId() == dnButton.getId()) {
				removeOkButton();
			}
		}
	};

	/**
	 * on animation listener setting
	 */
	MoveAnimation.OnAnimationListener onSettingAnimationListener = new MoveAnimation.OnAnimationListener() {
		public void onStart(View view, float x, float y) {
		}

		public void onEnd(View view, float x, float y) {
			if (!explodedSetting) {
				// hide ok button
				okButton.setVisibility(View.INVISIBLE);
				// set exploded setting flag
				explodedSetting = true;
				// set visibility view visible
				view.setVisibility(View.VISIBLE);
			} else {
				explodedSetting = false;
			}
		}
	};

	/**
	 * Builds symbols for the default locale and overrides only the decimal separator. Numbers
	 * formatted with it therefore use a dot even where the locale uses a comma. A new instance is
	 * returned on each call.
	 */
	public static DecimalFormatSymbols getDecimalSymbol() {
		// set decimal separator dot
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		return dfs;
	}

	/**
	 * The five buttons are made visible before they move, so they are seen leaving the menu
	 * position. The flag and the colour change at once, not when the animation ends.
	 */
	private void explodeMenu() {
		pointsButton.setVisibility(View.VISIBLE);
		unitButton.setVisibility(View.VISIBLE);
		lockButton.setVisibility(View.VISIBLE);
		settingButton.setVisibility(View.VISIBLE);
		goniomButton.setVisibility(View.VISIBLE);
		menuButton.setCircleColor(COLOR_MENU_ON);
		explodedMenu = true;
		explodeMenuAnimation(pointsButton, POINTS_BUTTON, false);
		explodeMenuAnimation(unitButton, UNIT_BUTTON, false);
		explodeMenuAnimation(lockButton, LOCK_BUTTON, false);
		explodeMenuAnimation(settingButton, SETTING_BUTTON, false);
		explodeMenuAnimation(goniomButton, GONIOM_BUTTON, false);
	}

	/**
	 * Target x stays on the menu column, and y steps down by size plus margin for each slot. With
	 * size 120, margin 12 and top 60, the points button (slot 1) stops at 192 and the goniometer
	 * button (slot 5) at 720. No end listener is attached.
	 */
	private void explodeMenuAnimation(View v, int buttonIndex, boolean notifyOnEnd) {
		float xstop = menuButtonLeft;
		float ystop = menuButtonTop + (menuButtonSize + menuButtonMargin) * buttonIndex;
		MoveAnimation ma = new MoveAnimation(getActivity(), v, ANIMATION_EXPLODE, xstop, ystop, MoveAnimation.RELATIVE_TO_X_Y,
				true, null);
		ma.startAnimation();
	}

	/**
	 * All five buttons move back onto the menu button, and the shared end listener hides each one
	 * as it arrives.
	 */
	private void implodeMenu() {
		explodedMenu = false;
		implodeMenuAnimation(pointsButton, POINTS_BUTTON, false);
		implodeMenuAnimation(unitButton, UNIT_BUTTON, false);
		implodeMenuAnimation(lockButton, LOCK_BUTTON, false);
		implodeMenuAnimation(settingButton, SETTING_BUTTON, false);
		implodeMenuAnimation(goniomButton, GONIOM_BUTTON, true);
	}

	private void implodeMenuAnimation(View v, int buttonIndex, boolean notifyOnEnd) {
		float xstop = menuButtonLeft;
		float ystop = menuButtonTop;
		MoveAnimation ma = new MoveAnimation(getActivity(), v, ANIMATION_IMPLODE, xstop, ystop, MoveAnimation.RELATIVE_TO_X_Y,
				false, onMenuImplodeAnimationListener);
		ma.startAnimation();
	}

	/**
	 * move ok button to center screen
	 */
	private void moveOkButton() {
		// The target is the screen centre in MoveAnimation's centre-relative mode. The other moves
		// here target a top-left corner instead.
		float xok = screenWidth / 2.0f;
		float yok = screenHeight / 2.0f;
		okButton.setVisibility(View.VISIBLE);
		MoveAnimation ma = new MoveAnimation(getActivity(), okButton, 250, xok, yok,
				MoveAnimation.RELATIVE_TO_CENTER_X_Y, false,
				onMoveOkButtonAnimationListener);
		ma.startAnimation();
	}

	/**
	 * move ok button back to menu button position
	 */
	private void removeOkButton() {
		// Shifts by half the size difference so the larger OK button ends centred on the menu
		// button. Size 150 over 120 at (900, 60) gives (885, 45).
		float xok = menuButtonLeft - (okButtonSize - menuButtonSize) / 2.0f;
		float yok = menuButtonTop - (okButtonSize - menuButtonSize) / 2.0f;
		MoveAnimation ma = new MoveAnimation(getActivity(), okButton, 250, xok, yok,
				MoveAnimation.RELATIVE_TO_X_Y, false,
				onRemoveOkButtonAnimationListener);
		ma.startAnimation();
	}

	/**
	 * explode four arrows from center
	 */
	private void explodeArrows() {
		// xc, yc is the centred top-left of an OK-sized box, and each arrow moves one OK size plus
		// a tenth away from it. For size 150 on 1080×1920, posx is 165, so left goes to x 300,
		// right to 630, up to y 720 and down to 1050. The arrows have no end listener, so the
		// chain waits for an OK click.
		float xc = (screenWidth - okButtonSize) / 2.0f;
		float yc = (screenHeight - okButtonSize) / 2.0f;
		float posx = okButtonSize + okButtonSize / 10.0f;
		// show four arrows
		lxButton.setVisibility(View.VISIBLE);
		rxButton.setVisibility(View.VISIBLE);
		upButton.setVisibility(View.VISIBLE);
		dnButton.setVisibility(View.VISIBLE);
		// create four animation
		MoveAnimation maLx = new MoveAnimation(getActivity(), lxButton, ANIMATION_SETTING, xc - posx, yc,
				MoveAnimation.RELATIVE_TO_X_Y, false, null);
		MoveAnimation maDx = new MoveAnimation(getActivity(), rxButton, ANIMATION_SETTING, xc + posx, yc,
				MoveAnimation.RELATIVE_TO_X_Y, false, null);
		MoveAnimation maUp = new MoveAnimation(getActivity(), upButton, ANIMATION_SETTING, xc, yc - posx,
				MoveAnimation.RELATIVE_TO_X_Y, false, null);
		MoveAnimation maDn = new MoveAnimation(getActivity(), dnButton, ANIMATION_SETTING, xc, yc + posx,
				MoveAnimation.RELATIVE_TO_X_Y, false,
				null);
		// start animation
		maLx.startAnimation();
		maDx.startAnimation();
		maUp.startAnimation();
		maDn.startAnimation();
	}

	/**
	 * implode four arrows toward center
	 */
	private void implodeArrows() {
		// The same centre point used in onResume and explodeArrows, so each arrow returns to where
		// it started.
		float xc = (screenWidth - okButtonSize) / 2.0f;
		float yc = (screenHeight - okButtonSize) / 2.0f;
		// create four animation
		MoveAnimation maLx = new MoveAnimation(getActivity(), lxButton, ANIMATION_SETTING, xc, yc, MoveAnimation.RELATIVE_TO_X_Y,
				false, onImplodeArrowsAnimationListener);
		MoveAnimation maDx = new MoveAnimation(getActivity(), rxButton, ANIMATION_SETTING, xc, yc, MoveAnimation.RELATIVE_TO_X_Y,
				false, onImplodeArrowsAnimationListener);
		MoveAnimation maUp = new MoveAnimation(getActivity(), upButton, ANIMATION_SETTING, xc, yc, MoveAnimation.RELATIVE_TO_X_Y,
				false, onImplodeArrowsAnimationListener);
		MoveAnimation maDn = new MoveAnimation(getActivity(), dnButton, ANIMATION_SETTING, xc, yc, MoveAnimation.RELATIVE_TO_X_Y,
				false, onImplodeArrowsAnimationListener);
		// start 4 animation
		maLx.startAnimation();
		maDx.startAnimation();
		maUp.startAnimation();
		maDn.startAnimation();
	}

	/**
	 * Implemented by the host activity. It is called when the goniometer button is clicked, after
	 * any menu fold has been started.
	 */
	public interface OnCallback {
		public void onRulerFragmentCallback();
	}
}
