package com.calvilio.doodlefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoodleAppTest {

	Splash splash;
	DoodleActivity activity;
	DoodleView dv;

	/** Opens the app as Android does from its launcher: Splash, then the screen it hands on to. */
	@Before
	public void launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calvilio.doodlefree");
		splash = (Splash) Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Splash.class), launcher)
				.setup().get();
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		activity = Robolectric.buildActivity(DoodleActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		dv = activity.dv;
	}

	@Test
	public void launcherOpensDrawingScreen() {
		assertTrue(splash.isFinishing());
		assertTrue(dv.getWidth() > 0 && dv.getHeight() > 0);
		assertEquals(dv.getWidth(), dv.bmp.getWidth());
	}
}
