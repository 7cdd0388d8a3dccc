/*
 * Launches the app from its launcher intent and checks the first screen: the splash hides after at
 * least 1200 ms, the battery label shows the shadow's capacity, the status bar is white and
 * button8 uses a non-default typeface. It then follows the Screen Light shortcut to SosActivity
 * and checks for a white screen at full brightness.
 */
package com.TorreZa.Mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
	
	@Test
	public void launcherStartsMainScreen() {
		shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 73);
		long started = System.currentTimeMillis();
		MainActivity activity = start();
		View splash = activity.findViewById(R.id.linear18);
		poll(() -> splash.getVisibility() == View.GONE);
		// Timed from before start(), so the splash is held for at least 1200 ms of real time.
		assertTrue(System.currentTimeMillis() - started >= 1200);
		TextView battery = activity.findViewById(R.id.textview1);
		poll(() -> battery.getText().toString().equals("73"));
		assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
		assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.button8)).getTypeface());
		
		// The app registers this first dynamic shortcut by the end of start(), and it is the
		// screen light.
		ShortcutInfo shortcut = app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0);
		assertEquals("Screen Light", shortcut.getShortLabel().toString());
		Intent opened = shortcut.getIntent();
		assertEquals(SosActivity.class.getName(), opened.getComponent().getClassName());
		// Building the activity from the shortcut's own intent checks that the shortcut really
		// opens the light.
		SosActivity light = Robolectric.buildActivity(SosActivity.class, opened).setup().get();
		assertEquals(Color.WHITE, ((ColorDrawable) light.findViewById(R.id.screen).getBackground()).getColor());
		assertEquals(1f, light.getWindow().getAttributes().screenBrightness, 0f);
	}
}
