/*
 * Robolectric tests of MainActivity's screens and dialogs: the back-light item, the brightness
 * dialog, the floating overlay window, the about sheet, the rating and battery controls, the exit
 * dialog and the long-press hints. Each test starts the activity fresh and drives it through
 * AppTest's menu and press helpers. It reads what was launched from the shadow's queue of started
 * intents, and what was shown from the latest dialog, toast or overlay view.
 */
package com.TorreZa.Mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest extends AppTest {
	
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.TorreZa.Mini";
	
	/**
	 * Views added to this WindowManager in the order they were added, as the shadow records them;
	 * removing a view takes it out of the list.
	 */
	private static List<View> overlays(WindowManager windows) {
		return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
	}
	
	private Intent next(MainActivity activity) {
		// Takes the next started intent off the shadow's queue, so each call returns a later one,
		// and null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
	
	@Test
	public void backLightOpensScreenLight() {
		MainActivity activity = start();
		menu(activity, "BACK LIGHT");
		Intent opened = next(activity);
		assertEquals(SosActivity.class.getName(), opened.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP must be among the flags; other flags may be set too.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
	
	@Test
	public void brightnessSliderSetsWindowBrightnessAndIsKept() {
		MainActivity activity = start();
		menu(activity, "BRIGHTNESS");
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar slider = dialog.findViewById(R.id.seekbar1);
		CheckBox full = dialog.findViewById(R.id.checkbox1);
		slider.setProgress(40);
		assertEquals("40", ((TextView) dialog.findViewById(R.id.textview4)).getText().toString());
		// Progress runs from 0 to 100 and becomes window brightness as progress / 100, so 40 gives
		// 0.4.
		assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		full.setChecked(true);
		// Checking the box jumps the slider to 100 and brightness to 1; any other value unchecks
		// it, and reaching 100 checks it again.
		assertEquals(100, slider.getProgress());
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		slider.setProgress(70);
		assertFalse(full.isChecked());
		slider.setProgress(100);
		assertTrue(full.isChecked());
		slider.setProgress(65);
		// textview2 dismisses the dialog, and the last progress, 65, is kept for the next opening.
		dialog.findViewById(R.id.textview2).performClick();
		assertFalse(dialog.isShowing());
		
		menu(activity, "BRIGHTNESS");
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals(65, ((SeekBar) again.findViewById(R.id.seekbar1)).getProgress());
		assertEquals("65", ((TextView) again.findViewById(R.id.textview4)).getText().toString());
	}
	
	@Test
	public void floatingWithoutPermissionOpensOverlaySettings() {
		// Without overlay permission the item sends the user to this app's overlay settings.
		ShadowSettings.setCanDrawOverlays(false);
		MainActivity activity = start();
		menu(activity, "FLOATING");
		Intent opened = next(activity);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
		assertEquals("package:com.TorreZa.Mini", opened.getDataString());
		// Nothing else was started after the settings intent, and the activity keeps running.
		assertNull(next(activity));
		assertFalse(activity.isFinishing());
	}
	
	private static MotionEvent touch(int action, float x, float y) {
		// A single-pointer event with both times set to now and meta state 0.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}
	
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// Down, one move and up, so the whole distance arrives as a single move step.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, fromY));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY));
	}
	
	@Test
	public void floatingWindowMovesResizesMinimisesAndCloses() {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity activity = start();
		View content = activity.findViewById(android.R.id.content);
		// Measured before the window opens, as the full-size reference the floating window is
		// scaled against.
		int rootWidth = content.getMeasuredWidth();
		int rootHeight = content.getMeasuredHeight();
		WindowManager windows = activity.getSystemService(WindowManager.class);
		menu(activity, "FLOATING");
		Intent home = next(activity);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// With the permission the item sends the user home and finishes the activity, leaving the
		// overlay behind.
		assertTrue(activity.isFinishing());
		List<View> overlays = overlays(windows);
		// The overlay just added is last in the list; its children are, in order, the header, the
		// resizable base and the minimised icon.
		ViewGroup frame = (ViewGroup) overlays.get(overlays.size() - 1);
		assertTrue(frame instanceof MainActivity.WindowContentLayout);
		View header = frame.getChildAt(0);
		ViewGroup base = (ViewGroup) frame.getChildAt(1);
		ImageView icon = (ImageView) frame.getChildAt(2);
		// The window opens at half the content size, with the content scaled to 0.5 to fit.
		assertEquals(rootWidth / 2, base.getLayoutParams().width);
		assertEquals(rootHeight / 2, base.getLayoutParams().height);
		assertEquals(0.5f, content.getScaleX(), 0f);
		
		drag(header.findViewById(R.id.lin_toolbar), 100, 100, 150, 130);
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) frame.getLayoutParams();
		// A drag of +50, +30 on the toolbar gives x -50 and y 30: x moves opposite to the finger,
		// and y moves with it.
		assertEquals(-50, place.x);
		assertEquals(30, place.y);
		
		// The resize handle is the first child of the base's second child.
		View handle = ((ViewGroup) base.getChildAt(1)).getChildAt(0);
		int wider = rootWidth / 2 + 20;
		drag(handle, 200, 200, 180, 205);
		assertEquals(wider, base.getLayoutParams().width);
		// Dragging the handle 20 px left widens the base by 20 and keeps the content's aspect:
		// with content 400 by 600, width 220 gives height floor(220 / 400 * 600) = 330 and scale
		// 0.55.
		assertEquals((int) Math.floor((double) wider / rootWidth * rootHeight), base.getLayoutParams().height);
		assertEquals((float) wider / rootWidth, content.getScaleX(), 0.0001f);
		// A drag right by the whole content width would take the width below zero, and it leaves
		// both width and scale as they were.
		drag(handle, 200, 200, 200 + rootWidth, 200);
		assertEquals(wider, base.getLayoutParams().width);
		assertEquals((float) wider / rootWidth, content.getScaleX(), 0.0001f);
		
		header.findViewById(R.id.minimize).performClick();
		assertEquals(View.VISIBLE, icon.getVisibility());
		// Minimise swaps the base for the icon, and tapping the icon swaps them back.
		assertEquals(View.GONE, base.getVisibility());
		icon.performClick();
		assertEquals(View.GONE, icon.getVisibility());
		assertEquals(View.VISIBLE, base.getVisibility());
		
		menu(frame.findViewById(R.id.imageview2), "ABOUT");
		// The floating copy's own menu answers ABOUT with this toast.
		assertEquals("Customize Size Not Support ", ShadowToast.getTextOfLatestToast());
		
		header.findViewById(R.id.close).performClick();
		// Close takes the overlay off the window manager.
		assertFalse(overlays(windows).contains(frame));
	}
	
	@Test
	public void maximiseReturnsToApp() {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity activity = start();
		WindowManager windows = activity.getSystemService(WindowManager.class);
		menu(activity, "FLOATING");
		next(activity);
		List<View> overlays = overlays(windows);
		View frame = overlays.get(overlays.size() - 1);
		frame.findViewById(R.id.maximize).performClick();
		assertFalse(overlays(windows).contains(frame));
		// Maximise removes the overlay and starts MainActivity again.
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
	}
	
	@Test
	public void aboutSheetLinksOpenPrivacyAndContact() {
		MainActivity activity = start();
		menu(activity, "ABOUT");
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.b1).performClick();
		// b1 dismisses the sheet and opens the privacy page with ACTION_VIEW; b2, on a newly
		// opened sheet, starts a mailto intent.
		assertFalse(sheet.isShowing());
		Intent privacy = next(activity);
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("https://policy.example/privacy.html", privacy.getDataString());
		menu(activity, "ABOUT");
		ShadowDialog.getLatestDialog().findViewById(R.id.b2).performClick();
		assertEquals("mailto:contact@mail.example", next(activity).getDataString());
	}
	
	@Test
	public void ratingOpensStorePage() {
		MainActivity activity = start();
		// imageview140 is the rating control, and it opens the store page for this package.
		activity.findViewById(R.id.imageview140).performClick();
		Intent store = next(activity);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}
	
	@Test
	public void batteryBoxToastsCapacity() {
		shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
		MainActivity activity = start();
		// poll idles the main looper until the label shows the shadow's capacity of 64, since the
		// app fills it in after start.
		poll(() -> ((TextView) activity.findViewById(R.id.textview1)).getText().toString().equals("64"));
		activity.findViewById(R.id.linear11).performClick();
		assertEquals("Battery Health 64 %", ShadowToast.getTextOfLatestToast());
	}
	
	private AlertDialog backDialog(MainActivity activity) {
		// Back shows a confirm dialog instead of finishing, and its message, leading newline and
		// double space included, must match exactly.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\nDo You Exit  ?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}
	
	@Test
	public void backAsksBeforeExit() {
		MainActivity activity = start();
		// Negative stays, neutral opens the store page and stays, and positive finishes the
		// activity.
		press(backDialog(activity), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		press(backDialog(activity), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(STORE, next(activity).getDataString());
		assertFalse(activity.isFinishing());
		press(backDialog(activity), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void longPressesNameTheirControls() {
		MainActivity activity = start();
		// Parallel arrays: each control's long press must toast the name at the same index,
		// trailing space included.
		int[] controls = {R.id.imageview2, R.id.imageview140, R.id.linear11, R.id.button8, R.id.button1, R.id.button2};
		String[] names = {"Menu Button ", "Rating Button ", "Battery Health Details ", "SOS Flash Light ", "Heartbeat Flash Light ", "Customize Flash Light "};
		for (int i = 0; i < controls.length; i++) {
			activity.findViewById(controls[i]).performLongClick();
			assertEquals(names[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
