/*
 * Finds the launcher activity by querying the package manager, builds and sets it up under
 * Robolectric with native graphics, runs the main looper for two simulated seconds, then draws the
 * decor view into a bitmap and saves it.
 */
package com.obbetix.sliding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part, launching the manifest's launcher activity, and writes what
 * its window shows to target/start.png. Run with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match, so this throws if no launcher activity is declared.
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo.name;
		Activity activity = Robolectric
				.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		// Advances the main looper's clock so work posted within two seconds runs before the shot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		View window = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view was laid out with zero width or height.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value 100 is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
