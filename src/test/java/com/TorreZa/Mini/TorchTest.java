/*
 * Robolectric tests of the torch and its flash patterns: the torch button, SOS, heartbeat, blink,
 * one-pattern-at-a-time switching, voice commands and shutdown. A pattern's button text turns blue
 * while it runs and white when it stops. Timings come from AppTest's torch log and are sorted into
 * short and long by a threshold, because the Timer runs in real time and exact durations vary.
 */
package com.TorreZa.Mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TorchTest extends AppTest {
	
	/**
	 * Text colours of a pattern button: blue while its pattern runs, white when idle.
	 */
	private static final int BLUE = 0xFF2196F3;
	private static final int WHITE = 0xFFFFFFFF;
	
	private static int text(MainActivity activity, int id) {
		return ((Button) activity.findViewById(id)).getCurrentTextColor();
	}
	
	/** 'S' for a flash shorter than the limit, 'L' for a longer one. */
	private static String shape(List<Long> millis, long limit) {
		StringBuilder shape = new StringBuilder();
		for (long ms : millis) {
			shape.append(ms < limit ? 'S' : 'L');
		}
		return shape.toString();
	}
	
	/** Taps the pattern's button again: its text turns white and the torch stays off. */
	private void stopWith(MainActivity activity, int button) {
		activity.findViewById(button).performClick();
		assertEquals(WHITE, text(activity, button));
		// For 700 ms the torch must never be seen on, so no flash of the stopped pattern still
		// fires.
		hold(700, () -> !torch());
	}
	
	@Test
	public void torchButtonTogglesTorchAndTint() {
		MainActivity activity = start();
		ImageView button = activity.findViewById(R.id.imageview1);
		button.performClick();
		assertTrue(torch());
		assertEquals(BLUE, button.getImageTintList().getDefaultColor());
		button.performClick();
		assertFalse(torch());
		// The icon's tint is blue with the torch on and opaque black with it off.
		assertEquals(0xFF000000, button.getImageTintList().getDefaultColor());
	}
	
	@Test
	public void sosFlashesThreeShortThreeLongThreeShortUntilTappedAgain() {
		MainActivity activity = start();
		long tapped = System.currentTimeMillis();
		activity.findViewById(R.id.button8).performClick();
		assertEquals(BLUE, text(activity, R.id.button8));
		List<Long> flashes = flashes(9);
		// torchChanges.get(0) is the first change of the test, so SOS waits at least 450 ms after
		// the tap before its first flash.
		assertTrue(torchChanges.get(0)[0] - tapped >= 450);
		// Flashes under 225 ms count as short: three short, three long, then three short.
		assertEquals("SSSLLLSSS", shape(flashes, 225));
		stopWith(activity, R.id.button8);
	}
	
	@Test
	public void heartbeatFlashesDoubleBeatsUntilTappedAgain() {
		MainActivity activity = start();
		activity.findViewById(R.id.button1).performClick();
		assertEquals(BLUE, text(activity, R.id.button1));
		List<Long> flashes = flashes(6);
		assertEquals("SSSSSS", shape(flashes, 225));
		List<Long> gaps = new ArrayList<>();
		// The log starts with an on at index 0, so each odd index is an off and the next index is
		// the following on; off at 1100 and on at 1400 give a gap of 300.
		for (int i = 1; i + 1 < torchChanges.size() && gaps.size() < 5; i += 2) {
			gaps.add(torchChanges.get(i + 1)[0] - torchChanges.get(i)[0]);
		}
		// Dark gaps alternate under and over 550 ms: two flashes close together, then a longer
		// pause.
		assertEquals("SLSLS", shape(gaps, 550));
		stopWith(activity, R.id.button1);
	}
	
	@Test
	public void blinkUsesReleasedProgressUntilPanelCloses() {
		MainActivity activity = start();
		SeekBar seekBar = activity.findViewById(R.id.seekbar12);
		activity.findViewById(R.id.button2).performClick();
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		seekBar.setProgress(300);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
		// Start and stop tracking are called as a released drag would call them; with progress 300
		// every flash lasts 250 to 449 ms.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals(BLUE, text(activity, R.id.button2));
		for (long ms : flashes(3)) {
			assertTrue(ms + " ms", ms >= 250 && ms < 450);
		}
		stopWith(activity, R.id.button2);
		// Stopping blink also hides its slider.
		assertEquals(View.GONE, seekBar.getVisibility());
	}
	
	@Test
	public void onePatternRunsAtATimeAndTorchButtonStopsIt() {
		MainActivity activity = start();
		menu(activity, "SOS");
		assertEquals(BLUE, text(activity, R.id.button8));
		// Starting another pattern turns the one before it white, so only one button is blue at a
		// time.
		menu(activity, "HEARTBEAT");
		assertEquals(WHITE, text(activity, R.id.button8));
		assertEquals(BLUE, text(activity, R.id.button1));
		menu(activity, "BLINK");
		assertEquals(WHITE, text(activity, R.id.button1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbar12).getVisibility());
		// Opening blink shows its slider but flashes nothing until a value is released.
		hold(700, () -> !torch());
		
		// BLINK is picked again before SOS starts; the torch button then stops SOS, whitens its
		// text and leaves the torch off.
		menu(activity, "BLINK");
		activity.findViewById(R.id.button8).performClick();
		poll(this::torch);
		activity.findViewById(R.id.imageview1).performClick();
		assertEquals(WHITE, text(activity, R.id.button8));
		assertFalse(torch());
		hold(700, () -> !torch());
	}
	
	private Intent recognizerAsked(MainActivity activity, String language) {
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		// The recogniser must be asked for a result with MainActivity.RESULT_SPEECH and the given
		// language.
		assertEquals(MainActivity.RESULT_SPEECH, asked.requestCode);
		assertEquals(language, String.valueOf(asked.intent.getExtras().get(RecognizerIntent.EXTRA_LANGUAGE)));
		return asked.intent;
	}
	
	private void say(MainActivity activity, Intent asked, String... phrases) {
		// Answers the pending request as the recogniser would, with the phrases as its result
		// list.
		Intent reply = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrases)));
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, reply);
	}
	
	@Test
	public void voiceCommandRunsFirstPhrase() {
		MainActivity activity = start();
		activity.findViewById(R.id.imageview1).performLongClick();
		Intent asked = recognizerAsked(activity, Locale.getDefault().toString());
		// Only the first phrase is used: "turn on" lights the torch and is echoed in a toast,
		// while "off" is ignored.
		say(activity, asked, "turn on", "off");
		assertTrue(torch());
		assertEquals("turn on", ShadowToast.getTextOfLatestToast());
		say(activity, asked, "flash off");
		assertFalse(torch());
		// A cancelled result with no data changes nothing.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertFalse(torch());
		say(activity, asked, "SOS");
		assertEquals(BLUE, text(activity, R.id.button8));
		// Voice SOS and heartbeat keep the one-pattern rule, just as the buttons do.
		say(activity, asked, "heartbeat");
		assertEquals(BLUE, text(activity, R.id.button1));
		assertEquals(WHITE, text(activity, R.id.button8));
		say(activity, asked, "back light");
		assertEquals(SosActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void unknownPhraseOpensHelpWhoseOkAsksInEnglish() {
		MainActivity activity = start();
		menu(activity, "SPECK");
		Intent asked = recognizerAsked(activity, Locale.getDefault().toString());
		// A lone "off" brings up the help dialog.
		say(activity, asked, "off");
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		press(help, DialogInterface.BUTTON_POSITIVE);
		// The help dialog's OK asks again with language en-US; another unknown phrase shows a new
		// help dialog and echoes the phrase in a toast.
		say(activity, recognizerAsked(activity, "en-US"), "lights please");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != help);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("lights please", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void leavingTurnsTorchOff() {
		MainActivity activity = start();
		activity.findViewById(R.id.imageview1).performClick();
		assertTrue(torch());
		// Pausing, stopping and destroying the activity turns the torch off.
		controller.pause().stop().destroy();
		assertFalse(torch());
	}
	
	@Test
	public void leavingStopsBlinkAndBatteryPolling() {
		BatteryManager battery = app.getSystemService(BatteryManager.class);
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
		MainActivity activity = start();
		TextView level = activity.findViewById(R.id.textview1);
		poll(() -> level.getText().toString().equals("64"));
		SeekBar seekBar = activity.findViewById(R.id.seekbar12);
		activity.findViewById(R.id.button2).performClick();
		seekBar.setProgress(600);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		poll(this::torch);
		controller.pause().stop().destroy();
		// The capacity changes after destroy, yet for 1400 ms the torch stays off and the label
		// stays at 64, so both blink and battery polling have ended.
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 30);
		hold(1400, () -> !torch() && level.getText().toString().equals("64"));
	}
}
