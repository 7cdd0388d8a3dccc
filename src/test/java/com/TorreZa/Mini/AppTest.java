/*
 * Shared base for the Robolectric tests: before each test it adds a camera to the shadow
 * CameraManager and logs every torch change with its wall-clock time. Its helpers launch
 * MainActivity from the launcher intent, pick popup-menu items, press dialog buttons and wait in
 * real time, because the app's patterns run on a Timer thread. poll, hold and flashes idle the
 * main looper while they wait, which is where queued work and torch callbacks run. start() must
 * come before endProcess, which reads the timer from the controller's activity.
 */
package com.TorreZa.Mini;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does, with one camera whose torch the tests read. */
public abstract class AppTest {
	
	protected Application app;
	/**
	 * Set by start(); it stays null in a test that never launches the activity, which tells
	 * endProcess there is no timer to cancel.
	 */
	protected ActivityController<MainActivity> controller;
	/** The torch's changes as {time in ms, 1 for on or 0 for off}. */
	protected final List<long[]> torchChanges = new ArrayList<>();
	
	@Before
	public void addCamera() {
		app = RuntimeEnvironment.getApplication();
		CameraManager cameras = app.getSystemService(CameraManager.class);
		// Registers camera "0" with default characteristics, so the CameraManager has one camera
		// to report.
		shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		cameras.registerTorchCallback(new CameraManager.TorchCallback() {
			@Override
			public void onTorchModeChanged(String cameraId, boolean enabled) {
				// Each change is logged as wall-clock time plus 1 or 0, delivered on the main
				// looper through the handler below.
				torchChanges.add(new long[] {System.currentTimeMillis(), enabled ? 1 : 0});
			}
		}, new Handler(Looper.getMainLooper()));
	}
	
	/** The app's timer dies with its process on a device; here the process outlives the test. */
	@After
	public void endProcess() throws ReflectiveOperationException {
		if (controller != null) {
			// _timer is private to MainActivity, so it is read by reflection; cancelling it stops
			// anything still scheduled on it.
			Field timer = MainActivity.class.getDeclaredField("_timer");
			timer.setAccessible(true);
			((Timer) timer.get(controller.get())).cancel();
		}
	}
	
	protected boolean torch() {
		// With nothing logged the torch counts as off; otherwise only the latest change decides.
		return !torchChanges.isEmpty() && torchChanges.get(torchChanges.size() - 1)[1] == 1;
	}
	
	/** Taps imageview2 and picks the popup menu's item with this title. */
	protected void menu(MainActivity activity, String title) {
		menu(activity.findViewById(R.id.imageview2), title);
	}
	
	protected void menu(View menuButton, String title) {
		menuButton.performClick();
		// The click is expected to show a popup, and the shadow keeps the latest one shown.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			MenuItem item = popup.getMenu().getItem(i);
			if (item.getTitle().toString().equals(title)) {
				// The item's listener is called directly, as a tap would; titles must match
				// exactly, case included.
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
				return;
			}
		}
		fail("no menu item " + title);
	}
	
	/** Taps a dialog button; the dialog hands the click to its listener through the main looper. */
	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Running the main looper delivers the click to the dialog's listener before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	protected MainActivity start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start, postCreate, resume and visible, so its
		// views are attached and measured when start() returns.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		return controller.get();
	}
	
	/** Idles the main looper until the condition holds, for up to five seconds or the given time. */
	protected void poll(BooleanSupplier condition) {
		poll(condition, 5000);
	}
	
	protected void poll(BooleanSupplier condition, long millis) {
		// Each round runs queued main-looper work, tests the condition, then sleeps 10 ms, so 5000
		// ms allows roughly 500 checks.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			pause();
		}
		fail("condition not reached in " + millis + " ms");
	}
	
	/** Idles the main looper for this long, failing as soon as the condition breaks. */
	protected void hold(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!condition.getAsBoolean()) {
				fail("condition broke");
			}
			pause();
		}
	}
	
	/** Ten real milliseconds: the patterns run on a java.util.Timer. */
	private static void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	/** The on-times, in ms, of the next flashes, from the torch's changes after now. */
	protected List<Long> flashes(int count) {
		// Only changes logged after this call count, and an off with no on before it is skipped:
		// after off@100, on@200, off@320 the list holds one flash of 120 ms.
		int from = torchChanges.size();
		List<Long> result = new ArrayList<>();
		poll(() -> {
			// The log grows between rounds, so the list is rebuilt from the start each time.
			result.clear();
			long onAt = -1;
			for (long[] change : torchChanges.subList(from, torchChanges.size())) {
				if (change[1] == 1 && onAt < 0) {
					onAt = change[0];
				} else if (change[1] == 0 && onAt >= 0) {
					result.add(change[0] - onAt);
					onAt = -1;
				}
			}
			return result.size() >= count;
		}, 10000);
		// Exactly count flashes are returned, even if more were seen.
		return result.subList(0, count);
	}
}
