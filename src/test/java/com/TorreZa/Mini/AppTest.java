package com.TorreZa.Mini;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;


import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does, with one camera whose torch the tests read. */
public abstract class AppTest {
	
	protected Application app;
	protected ActivityController<MainActivity> controller;
	
	@Before
	public void addCamera() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
	}
	
	protected MainActivity start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		return controller.get();
	}
	
	/** Idles the main looper until the condition holds, for up to five seconds. */
	protected void poll(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in 5 s");
	}
}
