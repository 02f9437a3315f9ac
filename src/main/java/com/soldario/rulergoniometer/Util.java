/*
 * Stores and reloads the ruler and goniometer state in the app's default SharedPreferences, one
 * key constant per value, and also offers display, layout and number-format helpers. Every load
 * method returns a fixed default when its key is absent: -1 for points and dpi, 0 and 60 for the
 * angles, UNIT_MM, false for the locks, true for the ad flag and 1 for the point count. Each save
 * method writes through an editor and commit(). The dpi helpers order the x and y values using
 * getDeviceDefaultOrientation.
 */
package com.soldario.rulergoniometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

public class Util {

	// Shared Preferences Constant
	public final static String POINT_1_X = "point_1_x";
	public final static String POINT_1_Y = "point_1_y";
	
	/**
	 * Coordinates of the two points saved together; a coordinate never saved reads back as -1.
	 */
	public final static String POINT_2_X0 = "point_2_x0";
	public final static String POINT_2_Y0 = "point_2_y0";
	public final static String POINT_2_X1 = "point_2_x1";
	public final static String POINT_2_Y1 = "point_2_y1";

	/**
	 * Saved dpi pair; loadDpiFromPrefs treats a -1 read as never saved.
	 */
	public final static String X_DPI = "x_dpi";
	public final static String Y_DPI = "y_dpi";
	
	/**
	 * Angle pair, read back as 0 and 60 when unsaved.
	 */
	public final static String DEGREE_0 = "degree_0";
	public final static String DEGREE_1 = "degree_1";
	
	public final static String UNIT = "unit";
	
	public final static String LOCK_RULER = "lock_ruler";
	public final static String LOCK_GONIOM = "lock_goniom";
	
	public final static String NUM_POINTS = "num_points";
	
	public final static String SHOW_ADMOB = "show_admob";
	
	/**
	 * Values stored under UNIT; UNIT_MM is also the default when nothing is saved.
	 */
	public final static int UNIT_MM = 0;
	public final static int UNIT_IN = 1;

	/**
	 * Returns the saved {x, y} dpi, but if either half reads -1 both are replaced with the display
	 * metrics, ordered as in loadDpiFromMetrics. The fallback is not written back, so it is
	 * recomputed on every call until saveDpiToPrefs runs.
	 */
	public static float[] loadDpiFromPrefs(Context ctx) {
		int orientation = getDeviceDefaultOrientation(ctx);
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		float xdpi = preferences.getFloat(X_DPI, -1);
		float ydpi = preferences.getFloat(Y_DPI, -1);

		// INITIALIZATION
		if (xdpi == -1 || ydpi == -1) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				xdpi = dm.xdpi;
				ydpi = dm.ydpi;
			} else {
				xdpi = dm.ydpi;
				ydpi = dm.xdpi;
			}
		}

		return new float[] { xdpi, ydpi };
	}
	
	/**
	 * The order depends only on the natural orientation, not the current rotation: a
	 * landscape-natural device gets {xdpi, ydpi} and a portrait-natural one gets {ydpi, xdpi}.
	 */
	public static float[] loadDpiFromMetrics(Context ctx) {
		int orientation = getDeviceDefaultOrientation(ctx);
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return new float[] {dm.xdpi, dm.ydpi };
		}else {
			return new float[] {dm.ydpi, dm.xdpi };
		} 
	}

	public static void saveDpiToPrefs(Context ctx, float xdpi, float ydpi) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(X_DPI, xdpi); 
		editor.putFloat(Y_DPI, ydpi);
		// commit() writes synchronously before returning, as in every save method below.
		editor.commit();
	}
	
	/**
	 * Infers the device's natural orientation from the current rotation and configuration. An even
	 * rotation (0 or 180) keeps the natural shape, while an odd one (90 or 270) swaps it.
	 */
	public static int getDeviceDefaultOrientation(Context ctx) {
		WindowManager windowManager =  (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = ctx.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();
		

		// Example: a phone turned sideways reports ROTATION_90 with a landscape config, so neither
		// branch matches and PORTRAIT is returned; a tablet at ROTATION_0 in landscape matches the
		// first branch.
		if ( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && 
				config.orientation == Configuration.ORIENTATION_LANDSCAPE) 
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && 
				config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
		return Configuration.ORIENTATION_PORTRAIT;
		
	}

	public static float[] load1PointFromPrefs(Context ctx) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		float x = preferences.getFloat(POINT_1_X, -1f);
		float y = preferences.getFloat(POINT_1_Y, -1f);

		return new float[] { x , y };
	}
	
	/**
	 * Result is {{x0, y0}, {x1, y1}}, in the same order the arguments of save2PointsToPrefs take.
	 */
	public static float[][] load2PointsFromPrefs(Context ctx) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		float x0 = preferences.getFloat(POINT_2_X0, -1f);
		float y0 = preferences.getFloat(POINT_2_Y0, -1f);
		float x1 = preferences.getFloat(POINT_2_X1, -1f);
		float y1 = preferences.getFloat(POINT_2_Y1, -1f);

		return new float[][] { {x0 , y0} , {x1 , y1} };
	}

	public static void save1PointToPrefs(Context ctx, float x, float y) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(POINT_1_X, x); 
		editor.putFloat(POINT_1_Y, y);
		editor.commit();
	}
	public static void save2PointsToPrefs(Context ctx, float x0, float y0, float x1, float y1) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(POINT_2_X0, x0); 
		editor.putFloat(POINT_2_Y0, y0);
		editor.putFloat(POINT_2_X1, x1); 
		editor.putFloat(POINT_2_Y1, y1);
		editor.commit();
	}

	public static float[] loadDegreesFromPrefs(Context ctx) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		float x = preferences.getFloat(DEGREE_0, 0);
		float y = preferences.getFloat(DEGREE_1, 60);

		return new float[] { x, y };
	}

	public static void saveDegreesToPrefs(Context ctx, float degrees0,
			float degrees1) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(DEGREE_0, degrees0);
		editor.putFloat(DEGREE_1, degrees1);
		editor.commit();
	}
	
	/**
	 * Returns the stored int unchecked, so a value other than UNIT_MM or UNIT_IN passes straight
	 * through.
	 */
	public static int loadUnitFromPrefs(Context ctx) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		return preferences.getInt(UNIT, UNIT_MM);
		 
	}
	
	public static void saveUnitToPrefs(Context ctx, int unit) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(UNIT, unit);
		editor.commit();
	}

	/**
	 * Both lock flags read as false until saved.
	 */
	public static boolean loadLockRulerFromPrefs(Context ctx) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		return preferences.getBoolean(LOCK_RULER, false);
	}
	
	public static void saveLockGoniomToPrefs(Context ctx, boolean lock) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(LOCK_GONIOM, lock);
		editor.commit();
	}
	
	public static boolean loadLockGoniomFromPrefs(Context ctx) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		return preferences.getBoolean(LOCK_GONIOM, false);
	}
	
	public static void saveLockRulerToPrefs(Context ctx,  boolean lock) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(LOCK_RULER, lock);
		editor.commit();
	}
	
	/**
	 * Reads true until false is saved.
	 */
	public static boolean loadShowAdmobFromPrefs(Context ctx) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		return preferences.getBoolean(SHOW_ADMOB, true);
	}

	public static void saveShowAdmobFromPrefs(Context ctx,  boolean showAdmob) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOW_ADMOB, showAdmob);
		editor.commit();
	}
	
	public static int loadNumPointsFromPrefs(Context ctx) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		return preferences.getInt(NUM_POINTS, 1);
	}
	
	public static void saveNumPointsToPrefs(Context ctx, int numPoints) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(NUM_POINTS, numPoints);
		editor.commit();
	}

	/**
	 * Builds the BigDecimal from the float's shortest decimal string, not its exact binary value,
	 * then rounds half up. Example: round(2.345f, 2) gives "2.345", which becomes 2.35. The result
	 * is a float again, so it is the nearest float to that decimal.
	 */
	public static float round(float value, int places) {
		BigDecimal bd = new BigDecimal(Float.toString(value));
		bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	/**
	 * Find (below) some utility methods
	 */
	public static void setMarginLeftTop(View v, float left, float top) {
		// The casts truncate toward zero, e.g. 12.9 becomes 12.
		setMarginLeftTop(v, (int) left, (int) top);
	}

	/**
	 * A null view is ignored; otherwise the layout params must be MarginLayoutParams or the cast
	 * throws. setLayoutParams is called so the new margins trigger a layout pass.
	 */
	public static void setMarginLeftTop(View v, int left, int top) {
		if (v != null) {
			MarginLayoutParams mlp = (MarginLayoutParams) v.getLayoutParams();
			mlp.leftMargin = left;
			mlp.topMargin = top;
			v.setLayoutParams(mlp);
		}
	}

	public static MarginLayoutParams getParams(View v) {
		return (MarginLayoutParams) v.getLayoutParams();
	}

	/**
	 * Multiplies dp by the display density and truncates. Example: at density 1.5, 7 dp gives
	 * 10.5, which returns 10.
	 */
	public static int dp2px(Context ctx, float dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics());
		return (int) px;
	}

	/**
	 * Returns {width, height} in pixels of the default display in its current rotation.
	 */
	public static int[] getScreenDimensions(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Keeps the default locale's symbols but forces '.' as the decimal separator, so formatted
	 * numbers use a point in any locale.
	 */
	public static DecimalFormatSymbols getDecimalSymbol() {
		DecimalFormatSymbols symb = new DecimalFormatSymbols();
		symb.setDecimalSeparator('.');
		return symb;
	}

	/**
	 * Returns null if the package manager cannot find this package.
	 */
	public static String getVersionName(Context ctx) {
		PackageInfo pinfo;
		try {
			pinfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * Reads the same flag as loadShowAdmobFromPrefs, so it is true until false is saved.
	 */
	public static boolean isAdmobVersion(Context ctx) {
		boolean admob = loadShowAdmobFromPrefs(ctx);
		return admob;
	}
	
	

}
