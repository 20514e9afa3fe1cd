/*
 * Launches MainActivity under Robolectric with native graphics on a 360x640dp screen and grants
 * the camera, audio and storage permissions in two ways: to the shadow application, and through
 * the activity's permission callback. It then lets the main looper run for about two seconds.
 * Finally it draws the window's decor view into a bitmap and writes it as a PNG under target.
 */
package com.brirora.evaluation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (Robolectric) against -Devaluation.server=..., allows the permissions it asks for,
 * and saves a picture of the screen as target/app-start.png. Run: mvn -q test -Dtest=AppStart -Devaluation.server=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {HostShadows.PassThroughTabActivity.class,
		HostShadows.PassThroughActivityGroup.class, HostShadows.PassThroughTabHost.class,
		HostShadows.PassThroughTabSpec.class, HostShadows.NoSandboxActivity.class, HostShadows.MediaScan.class})
public class AppStart {

	@Test
	public void start() throws Exception {
		// Fails at once without the server address, since nothing else in this test supplies it;
		// the message shows the expected form.
		if (System.getProperty("evaluation.server") == null) {
			throw new IllegalStateException("start the server and give its address: -Devaluation.server=http://127.0.0.1:8080");
		}
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Grants after setup() has already started the activity, then the call below delivers a
		// result as if the user had allowed request code 1; the three PERMISSION_GRANTED values
		// match the three permissions by position.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		main.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// Runs pending main-looper work 100 times with a 20 ms real sleep between runs, about 2 s
		// in all, so work posted from other threads has time to arrive and be drawn before the
		// capture.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View screen = main.getWindow().getDecorView();
		// Relies on the decor view having been laid out at the configured size; a zero width or
		// height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, as it does under a Maven build; for lossless
		// PNG the quality value of 100 is ignored.
		try (FileOutputStream out = new FileOutputStream(new File("target", "app-start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/app-start.png");
	}
}
