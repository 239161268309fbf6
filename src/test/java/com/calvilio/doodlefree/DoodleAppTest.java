/*
 * Launches the app under Robolectric from its launcher intent through Splash to DoodleActivity,
 * then drives DoodleView with synthetic touch events and menu clicks and checks the results by
 * reading pixels from its bitmap. launch runs before every test and fills splash, activity and dv,
 * which the tests and the touch, stroke and pixel helpers all share. Dialog tests reach the open
 * dialog through activity.currDlg and work its SeekBars and buttons directly. The ad, toast and
 * save checks rely on the stubbed ad classes and on Robolectric's shadow toast and content
 * resolver.
 */
package com.calvilio.doodlefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoodleAppTest {

	/**
	 * Set fresh by launch before each test; dv is the drawing view that activity holds.
	 */
	Splash splash;
	DoodleActivity activity;
	DoodleView dv;

	/** Opens the app as Android does from its launcher: Splash, then the screen it hands on to. */
	@Before
	public void launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calvilio.doodlefree");
		splash = (Splash) open(launcher);
		Intent next = null;
		// Splash starts the next screen on its own after a delay, so this polls up to 50 times at
		// 100 ms, about 5 seconds; if nothing starts, next stays null and open throws a
		// NullPointerException on getComponent.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		activity = (DoodleActivity) open(next);
		// Runs tasks posted to the main looper, such as the interstitial stub's load callback, so
		// the ad toast checked later has already been shown.
		shadowOf(Looper.getMainLooper()).idle();
		dv = activity.dv;
	}

	private static Activity open(Intent intent) throws Exception {
		// Opens whatever class the intent's component names, so the test follows the launcher and
		// Splash rather than naming screens itself; a class that is not an Activity fails in
		// asSubclass with ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void launcherOpensDrawingScreen() {
		assertTrue(splash.isFinishing());
		assertTrue(dv.getWidth() > 0 && dv.getHeight() > 0);
		// Equal widths show that the drawing bitmap is sized to the laid-out view.
		assertEquals(dv.getWidth(), dv.bmp.getWidth());
	}

	/** Dispatches an event to dv with one pointer for each (x, y) pair, their ids 0, 1, ... */
	private void touch(int action, float... xy) {
		// Integer division drops an odd trailing coordinate, so five values give two pointers.
		int count = xy.length / 2;
		PointerProperties[] props = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event times are 0, x and y precision are 1, and the meta, button, device, edge,
		// source and flag fields are 0; any pointer index rides inside action.
		dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** One finger from x1 to x2 along y, in two moves. */
	private void stroke(float x1, float x2, float y) {
		// Each move covers half the distance, for example 20 to 100 to 180, 80 pixels per step and
		// well over the 10-pixel threshold.
		touch(MotionEvent.ACTION_DOWN, x1, y);
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
		touch(MotionEvent.ACTION_MOVE, x2, y);
		touch(MotionEvent.ACTION_UP, x2, y);
	}

	private int pixel(int x, int y) {
		return dv.bmp.getPixel(x, y);
	}

	@Test
	public void touchDrawsStrokesAndIgnoresSmallMoves() {
		stroke(20, 180, 20);
		assertEquals(Color.BLACK, pixel(100, 20));
		// White 10 pixels below the line shows that the default brush is less than 20 pixels wide.
		assertEquals(Color.WHITE, pixel(100, 30));

		// Two fingers at once: the second goes down as pointer index 1.
		touch(MotionEvent.ACTION_DOWN, 20, 60);
		// Pointer index 1 shifted into the action's index bits tells the view that the second
		// finger, id 1, went down.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 60, 20, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 60, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 180, 60, 180, 100);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 60, 180, 100);
		touch(MotionEvent.ACTION_UP, 180, 60);
		assertEquals(Color.BLACK, pixel(140, 60));
		assertEquals(Color.BLACK, pixel(140, 100));

		// Under 10 pixels on both axes: no segment, so nothing is drawn.
		touch(MotionEvent.ACTION_DOWN, 50, 150);
		touch(MotionEvent.ACTION_MOVE, 59, 159);
		touch(MotionEvent.ACTION_UP, 59, 159);
		assertEquals(Color.WHITE, pixel(55, 155));
	}

	@Test
	public void setColorDialogSetsTheNextStrokesColor() {
		// The dialog must open with its bars preloaded from this colour: alpha 255, red 10, green
		// 20, blue 30.
		dv.setDrawingColor(Color.argb(255, 10, 20, 30));
		shadowOf(activity).clickMenuItem(R.id.menu_setcolor);
		Dialog dlg = activity.currDlg;
		SeekBar red = (SeekBar) dlg.findViewById(R.id.sbRed);
		assertEquals(255, ((SeekBar) dlg.findViewById(R.id.sbAlpha)).getProgress());
		assertEquals(10, red.getProgress());
		assertEquals(20, ((SeekBar) dlg.findViewById(R.id.sbGreen)).getProgress());
		assertEquals(30, ((SeekBar) dlg.findViewById(R.id.sbBlue)).getProgress());

		// Moving a bar updates the swatch at once; Color.rgb gives alpha 255, matching the alpha
		// bar left at 255.
		red.setProgress(200);
		int chosen = Color.rgb(200, 20, 30);
		assertEquals(chosen, ((ColorDrawable) dlg.findViewById(R.id.vwColor).getBackground()).getColor());
		dlg.findViewById(R.id.btnSetColor).performClick();
		assertFalse(dlg.isShowing());
		stroke(20, 180, 20);
		assertEquals(chosen, pixel(100, 20));
	}

	@Test
	public void brushDialogPreviewsAndSetsTheWidth() {
		shadowOf(activity).clickMenuItem(R.id.mnu_brush_width);
		Dialog dlg = activity.currDlg;
		SeekBar bar = (SeekBar) dlg.findViewById(R.id.sbBrush);
		ImageView preview = (ImageView) dlg.findViewById(R.id.ivBrush);
		bar.setProgress(30);
		// Going to 30 first and then to 4 makes the white check at y=60 fail if the wider preview
		// were left in place.
		bar.setProgress(4);
		Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		assertEquals(Color.BLACK, shown.getPixel(200, 50));
		assertEquals(Color.WHITE, shown.getPixel(200, 60));

		bar.setProgress(20);
		dlg.findViewById(R.id.btBrush).performClick();
		assertFalse(dlg.isShowing());
		stroke(20, 180, 50);
		// A width of 20 at y=50 reaches about 10 pixels each way, so y=58 is inked and y=62 is
		// not.
		assertEquals(Color.BLACK, pixel(100, 58));
		assertEquals(Color.WHITE, pixel(100, 62));
	}

	@Test
	public void clearWhitensTheBitmapAndDropsStrokesInProgress() {
		stroke(20, 180, 20);
		// A finger is left down so that clear meets a stroke in progress; the later UP must then
		// be handled without an exception.
		touch(MotionEvent.ACTION_DOWN, 20, 60);
		shadowOf(activity).clickMenuItem(R.id.mnu_clear);
		assertEquals(Color.WHITE, pixel(100, 20));
		assertTrue(dv.pathMap.isEmpty());
		touch(MotionEvent.ACTION_UP, 20, 60);
	}

	@Test
	public void eraserPaintsWhiteThenRestoresTheBrush() {
		Menu menu = new RoboMenu(activity);
		// The menu is built by hand and onMenuOpened is called after each toggle, because the
		// title is read from this menu object.
		activity.onCreateOptionsMenu(menu);
		stroke(20, 180, 50);
		shadowOf(activity).clickMenuItem(R.id.mnu_eraser);
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Brush", menu.findItem(R.id.mnu_eraser).getTitle().toString());
		stroke(20, 180, 56);
		// The eraser stroke at y=56 covers the black line at y=50, so the eraser reaches at least
		// 6 pixels from its centre.
		assertEquals(Color.WHITE, pixel(100, 50));

		shadowOf(activity).clickMenuItem(R.id.mnu_eraser);
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Eraser", menu.findItem(R.id.mnu_eraser).getTitle().toString());
		stroke(20, 180, 100);
		assertEquals(Color.BLACK, pixel(100, 100));
		// Black at y=100 and white at y=105 show that the default width came back, not the
		// eraser's.
		assertEquals(Color.WHITE, pixel(100, 105));
	}

	@Test
	public void exitFinishesTheActivity() {
		shadowOf(activity).clickMenuItem(R.id.mnu_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannersAreRequestedAndTheInterstitialShowsOnceLoaded() {
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView2)).getText().toString());
		// Comes from the interstitial stub's show(), which is reached only because launch idled
		// the main looper.
		assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveStoresTheDrawingAsJpeg() throws Exception {
		stroke(20, 180, 50);
		shadowOf(activity).clickMenuItem(R.id.mnu_save);
		assertEquals("Successfully Saved.", ShadowToast.getTextOfLatestToast());

		ContentResolver resolver = activity.getContentResolver();
		Cursor c = resolver.query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media._ID, Images.Media.TITLE }, null, null, null);
		// Takes the last row as the image just saved.
		assertTrue(c.moveToLast());
		assertTrue(c.getString(1).startsWith("Doodle_"));
		Uri uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
		c.close();
		Bitmap saved = BitmapFactory.decodeStream(resolver.openInputStream(uri));
		// Thresholds rather than exact colours, since JPEG is lossy: y=50 lies on the stroke and
		// y=80 lies well clear of it.
		assertTrue(Color.red(saved.getPixel(100, 50)) < 60);
		assertTrue(Color.red(saved.getPixel(100, 80)) > 200);
	}

	@Test
	public void saveWithoutABitmapFails() {
		// A view built here is never attached or laid out, and the test expects saveImage to
		// report failure for it.
		new DoodleView(activity, null).saveImage();
		assertEquals("Couldn't Save.", ShadowToast.getTextOfLatestToast());
	}
}
