/*
 * Native graphics mode makes View.draw fill a real bitmap with pixels, which screenshot() then
 * writes to disk. Both captures come from the same activity instance. The second one therefore
 * shows what the first screen turned into once the looper's virtual clock had moved on, not a
 * newly started app.
 */
package com.soldario.rulergoniometer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not part of the default test run): starts MainActivity under
 * Robolectric on a phone-sized screen and writes what the screen shows, the splash and then,
 * once its 5 seconds have passed, the ruler, as PNG files into target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class Launcher {

	@Test
	public void start() throws IOException {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This runs the pending layout passes, so the decor view has its size before it is drawn.
		// Bitmap.createBitmap throws on a width or height of zero.
		ShadowLooper.idleMainLooper();
		screenshot(activity, "splash.png");
		// Moves the paused main looper's clock forward five seconds and runs every message due by
		// then, including the splash's delayed switch to the ruler.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		screenshot(activity, "ruler.png");
	}

	private static void screenshot(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory. The target folder must already exist,
		// because FileOutputStream does not create parent folders.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getAbsolutePath());
	}
}
