/*
 * Runs a torch screen that switches the first camera's torch through CameraManager, either
 * directly from buttons and voice commands or through timed SOS, heartbeat and blink patterns.
 * Each pattern is a chain of one-shot TimerTasks on the shared _timer. Every step posts to the UI
 * thread, calls _setFlashEnabled and schedules its successor into sosTask, heartbeatTask or
 * blinkTask. Non-empty marker strings in sosState, heartbeatState, blinkState and floatingState
 * record which mode is active, and each toggle stops the other modes before starting its own.
 * initialize binds views and listeners, then initializeLogic creates sound1, starts a 300 ms
 * battery poll and styles the views, while _floatingWindow can move the whole content view into a
 * draggable, resizable system overlay that outlives the finished activity.
 */
package com.TorreZa.Mini;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.RippleDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One activity holds all UI, torch, timer and overlay state, and the helper methods below read and
 * write its fields directly rather than passing values around.
 */
public class MainActivity extends AppCompatActivity {
	
	/**
	 * Request code passed to startActivityForResult by every speech-recognition launch in this
	 * class, and the one case onActivityResult matches before handing the transcript to _flash.
	 */
	public final static int RESULT_SPEECH = 1;
	/**
	 * The single Timer thread that runs the battery poll, the splash hide and every flash-pattern
	 * step. Each task hops to the UI thread with runOnUiThread before touching views or the torch.
	 * onDestroy cancels it only outside floating mode, and a cancelled Timer accepts no new tasks.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Created in initializeLogic with room for one stream. Every caller in this class plays the
	 * fixed sample ID 1 and stores the returned stream ID in soundId.
	 */
	private SoundPool sound1;
	private MediaPlayer mediaPlayer;
	
	/**
	 * Receives the sample ID from load and then the stream ID returned by each play call, kept as
	 * a double.
	 */
	private double soundId = 0;
	/**
	 * Set true once _setFlashEnabled(true) gets past the camera calls without a
	 * CameraAccessException. The main button uses it to choose between off and on, _flash uses it
	 * to pick which voice phrases it accepts, and _flashOffIfOn checks it before acting.
	 */
	private boolean flashLightStatus = false;
	private boolean hasCameraFlash = false;
	private boolean backLightEnabled = false;
	
	private double num = 0;
	private boolean pendingFlag = false;
	private String barColor = "";
	private double applycolor = 0;
	private double colour = 0;
	private boolean pipEnabled = false;
	private String floatingState = "";
	/**
	 * Checked by the drag listener only while the overlay is minimised. The icon's click and
	 * long-click set it back to true.
	 */
	private boolean canIconBeMoved = false;
	/**
	 * Set true on each drag move and false when the press ends or is cancelled.
	 */
	private boolean isWindowMoving = false;
	/**
	 * True while the overlay is collapsed to its icon: minimise sets it, and a click or long-click
	 * on the icon clears it.
	 */
	private boolean isIconShown = false;
	private String cTheme = "";
	/**
	 * Non-empty while the SOS pattern runs; only its length is tested. _toggleHeartbeat,
	 * _toggleBlinkPanel and _resetModes clear it when they cancel sosTask, so the next SOS toggle
	 * starts the pattern instead of stopping it.
	 */
	private String sosState = "";
	private String sosLabel = "";
	/**
	 * Heartbeat counterpart of sosState, tested by length and cleared by _toggleSos,
	 * _toggleBlinkPanel and _resetModes when they cancel heartbeatTask.
	 */
	private String heartbeatState = "";
	private String heartbeatLabel = "";
	/**
	 * Last brightness-slider value, from 0 to 100. initializeLogic sets it to 1, so the first
	 * dialog opens with the slider at 1 even though the window brightness has not been touched
	 * yet.
	 */
	private double brightness = 0;
	private String kk = "";
	private String blinkState = "";
	private double curBrightnessValue = 0;
	private String backupText = "";
	
	/**
	 * Reused for each SosActivity launch in _screenLight; setClass and setFlags overwrite its
	 * target and flags every time.
	 */
	private Intent intent = new Intent();
	/**
	 * Shared by every ACTION_VIEW link in this class. Each caller sets action and data right
	 * before startActivity, so the URI opened is the one just set.
	 */
	private Intent browserIntent = new Intent();
	/**
	 * Reassigned in initializeLogic: first the repeating battery poll, then the one-shot splash
	 * hide. The Timer keeps its own reference, so overwriting the field does not stop the poll.
	 */
	private TimerTask t;
	/**
	 * Each of these three fields holds the next pending step of its pattern chain and is replaced
	 * at every step, so calling cancel on the field stops the step that has not run yet.
	 */
	private TimerTask sosTask;
	private TimerTask heartbeatTask;
	private TimerTask blinkTask;
	
	/**
	 * Set in _floatingWindow to the overlay's minimised icon. The drag listener's press and
	 * release animations scale this view.
	 */
	ImageView icon1;
	
	private LinearLayout linear18;
	private LinearLayout linear17;
	private LinearLayout linear20;
	private TextView textview4;
	private TextView t1;
	private ImageView imageview6;
	private LinearLayout linear1;
	private LinearLayout lin_menu;
	private LinearLayout linear7;
	private CardView cardview1;
	private LinearLayout linear3;
	private ImageView imageview2;
	private TextView title_text;
	private ImageView imageview140;
	private ImageView imageview1;
	private LinearLayout linear2;
	private LinearLayout linear11;
	private ScrollView vscroll1;
	private ImageView imageview5;
	private TextView textview1;
	private TextView textview2;
	private LinearLayout linear19;
	private LinearLayout linear9;
	private SeekBar seekbar12;
	private Button button8;
	private Button button1;
	private Button button2;
	
	/**
	 * Builder reused by _voiceHelp, which sets its message and both buttons again before every
	 * create.
	 */
	private AlertDialog.Builder voiceDialog;
	private RequestNetwork requestNetwork;
	private RequestNetwork.RequestListener _h_request_listener;
	private AlertDialog.Builder permission;
	/**
	 * Private preferences file named "e"; initializeLogic writes to it on each start.
	 */
	private SharedPreferences prefs;
	/**
	 * Reused by _confirmExit, which sets icon, title, message and all three buttons again on every
	 * back press.
	 */
	private AlertDialog.Builder exitDialog;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize runs findViewById. initializeLogic comes after
		// initialize because it styles and reads the views bound there.
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	/**
	 * Binds the layout views, creates the dialog builders, network helper and preferences, and
	 * attaches the click, long-click and seekbar listeners. The listeners use sound1, which
	 * initializeLogic creates later; this works because input events are only dispatched after
	 * onCreate returns.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear18 = (LinearLayout) findViewById(R.id.linear18);
		linear17 = (LinearLayout) findViewById(R.id.linear17);
		linear20 = (LinearLayout) findViewById(R.id.linear20);
		textview4 = (TextView) findViewById(R.id.textview4);
		t1 = (TextView) findViewById(R.id.t1);
		imageview6 = (ImageView) findViewById(R.id.imageview6);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		lin_menu = (LinearLayout) findViewById(R.id.lin_menu);
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		cardview1 = (CardView) findViewById(R.id.cardview1);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		title_text = (TextView) findViewById(R.id.title_text);
		imageview140 = (ImageView) findViewById(R.id.imageview140);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		imageview5 = (ImageView) findViewById(R.id.imageview5);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		linear19 = (LinearLayout) findViewById(R.id.linear19);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		seekbar12 = (SeekBar) findViewById(R.id.seekbar12);
		button8 = (Button) findViewById(R.id.button8);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		voiceDialog = new AlertDialog.Builder(this);
		requestNetwork = new RequestNetwork(this);
		permission = new AlertDialog.Builder(this);
		prefs = getSharedPreferences("e", Activity.MODE_PRIVATE);
		exitDialog = new AlertDialog.Builder(this);
		
		// Each long-press on a control shows a toast naming it and returns true, which consumes
		// the press so no click follows.
		imageview2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				_toast("Menu Button ");
				return true;
			}
		});
		
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clickAnimation(imageview2);
				// A new PopupMenu is built on every tap. Items are added by title only, so the
				// switch below identifies them by their exact title text, and renaming an item
				// means changing its case label too.
				PopupMenu popm0 = new PopupMenu(MainActivity.this, imageview2);
				Menu popmenu = popm0.getMenu();
				popmenu.add("BACK LIGHT");
				popmenu.add("BRIGHTNESS");
				popmenu.add("SPECK");
				popmenu.add("SOS");
				popmenu.add("HEARTBEAT");
				popmenu.add("BLINK");
				popmenu.add("FLOATING");
				popmenu.add("ABOUT");
				popm0.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getTitle().toString()) {
							case "BACK LIGHT":_screenLight();
							return true;
							// _brightnessDialog ignores all four of its arguments and reads the
							// brightness field instead, so the empty strings and zero change
							// nothing.
							case "BRIGHTNESS":_brightnessDialog("", "", "", 0);
							return true;
							// Plays the click, then asks an installed speech recognizer for
							// free-form text in the device locale. If no recognizer exists, the
							// ActivityNotFoundException is swallowed and the choice has no further
							// effect.
							case "SPECK":soundId = sound1.play(1, 1, 1, 1, 0, 1);
								Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
								intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
								intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
								try {
									startActivityForResult(intent, RESULT_SPEECH);
								} catch (ActivityNotFoundException a) {
								}
							return true;
							case "SOS":_toggleSos();
							return true;
							case "HEARTBEAT":_toggleHeartbeat();
							return true;
							// Hides linear9 and shows vscroll1, which initializeLogic hid, before
							// toggling the blink panel.
							case "BLINK":linear9.setVisibility(View.GONE);
								vscroll1.setVisibility(View.VISIBLE);
								_toggleBlinkPanel();
							return true;
							// FLOATING and ABOUT both play the click first. _floatingWindow may
							// open the overlay-permission screen and return instead of floating.
							case "FLOATING":soundId = sound1.play(1, 1, 1, 1, 0, 1);
								_floatingWindow();
							return true;
							case "ABOUT":soundId = sound1.play(1, 1, 1, 1, 0, 1);
								_about();
							return true;
							default:
							return false;
						}
					}
				});
				popm0.show();
			}
		});
		
		imageview140.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				_toast("Rating Button ");
				return true;
			}
		});
		
		imageview140.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				browserIntent.setAction(Intent.ACTION_VIEW);
				// Opens the app's own store listing through the shared browserIntent.
				browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.TorreZa.Mini"));
				startActivity(browserIntent);
			}
		});
		
		imageview1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				// Long-pressing the torch button starts the same voice recognition as the SPECK
				// menu item.
				soundId = sound1.play(1, 1, 1, 1, 0, 1);
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
				try {
					startActivityForResult(intent, RESULT_SPEECH);
				} catch (ActivityNotFoundException a) {
				}
				return true;
			}
		});
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clickAnimation(imageview1);
				soundId = sound1.play(1, 1, 1, 1, 0, 1);
				// With the torch on, _resetModes stops any pattern first. The torch is then
				// switched off through _setFlashEnabled and once more directly on the first camera
				// ID, and the icon is tinted black.
				if (flashLightStatus) {
					_resetModes();
					_setFlashEnabled(false);
					CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
					try {
						String cameraId = manager.getCameraIdList()[0];
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							manager.setTorchMode(cameraId, false);
						}
					} catch(CameraAccessException e) {
					}
					_tintImage(imageview1, "#000000", "#000000");
				}
				else {
					// With the torch off, the press ends in a steady light with no pattern
					// running, because _resetModes cancels the chains before the torch is enabled.
					_resetModes();
					_setFlashEnabled(true);
				}
			}
		});
		
		linear11.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				_toast("Battery Health".concat(" Details "));
				return true;
			}
		});
		
		linear11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Shows the latest level written by the 300 ms battery poll, for example "Battery
				// Health 87 %" when textview1 holds 87.
				_toast("Battery Health ".concat(textview1.getText().toString().concat(" %")));
			}
		});
		
		// Only the start and end of a drag matter. Grabbing the slider stops the running blink,
		// and releasing it starts a new blink that uses the progress as its interval in
		// milliseconds.
		seekbar12.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				_stopBlink();
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				// Example: a release at 250 gives 250 ms on and 250 ms off. A release at 0 starts
				// nothing, because _blinkPattern returns for values below 1, yet button2 still
				// turns blue.
				_blinkPattern(seekbar12.getProgress());
				button2.setTextColor(0xFF2196F3);
			}
		});
		
		button8.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				_toast("SOS Flash Light ");
				return true;
			}
		});
		
		button8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clickAnimation(button8);
				// SOS and heartbeat buttons each toggle their own mode. Each toggle stops the
				// other pattern before starting its own.
				_toggleSos();
			}
		});
		
		button1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				_toast("Heartbeat Flash Light ");
				return true;
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clickAnimation(button1);
				_toggleHeartbeat();
			}
		});
		
		button2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				_toast("Customize Flash Light ");
				return true;
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clickAnimation(button2);
				// Toggles only the panel; the blink itself begins on the next seekbar release.
				_toggleBlinkPanel();
			}
		});
		
		_h_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		// Allows one simultaneous stream on the music stream type. The click sample is loaded
		// right away, and every later play call uses sample ID 1.
		sound1 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = sound1.load(getApplicationContext(), R.raw.onsound, 1);
		// Battery poll: the Timer thread posts a UI-thread runnable that reads the capacity
		// percentage from BatteryManager and writes it as an integer, for example "87", into
		// textview1.
		t = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
						int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
						textview1.setText(Integer.toString(level));
					}
				});
			}
		};
		// Starts at once and repeats every 300 ms at a fixed rate for as long as _timer runs.
		_timer.scheduleAtFixedRate(t, 0, 300);
		// Anonymous GradientDrawable subclass whose getIns sets radius and color and returns
		// itself, so the drawable is configured in one expression: 45 px corners and a dark grey
		// fill.
		linear11.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { this.setCornerRadius(a); this.setColor(b); return this; } }.getIns(45, 0xFF333333));
		brightness = 1;
		// commit writes synchronously, so the empty value is stored before initializeLogic
		// continues.
		prefs.edit().putString("video1", "").commit();
		vscroll1.setVisibility(View.GONE);
		// A last size of 0 selects _Card_View's no-stroke branch: a square white background with
		// 15 px elevation on lin_menu.
		_Card_View(lin_menu, 0, "#FFFFFF", 15, 0, "");
		_tintImage(imageview1, "#000000", "#000000");
		// Reuses t for a one-shot task that hides linear18 1200 ms after start.
		t = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linear18.setVisibility(View.GONE);
					}
				});
			}
		};
		_timer.schedule(t, 1200);
		_font(button8);
		_font(button1);
		_font(button2);
		_font(textview1);
		_font(textview2);
		_font(title_text);
		_font(t1);
		// Runs on every start; setDynamicShortcuts replaces the previous dynamic list, so
		// shortcuts do not pile up.
		_DynamicShortcuts();
		_systemBars("#FFFFFF");
	}
	
	/**
	 * Only RESULT_SPEECH is handled. A cancelled recognizer or a null Intent is ignored; otherwise
	 * the first transcript, the recognizer's best match, goes to _flash. Example: saying "flash
	 * on" with the torch off turns it on and then toasts the phrase.
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			case RESULT_SPEECH:if ((_resultCode == Activity.RESULT_OK) && (_data != null)) {
					ArrayList<String> text = _data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					_flash(text.get(0));
				}
			break;
			default:
			break;
		}
	}
	
	/**
	 * Back never finishes the activity directly; the exit dialog decides.
	 */
	@Override
	public void onBackPressed() {
		_confirmExit();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Turns a lit torch off as the activity goes away. This also runs when _floatingWindow
		// finishes the activity.
		_flashOffIfOn();
		// In floating mode the views live on in the overlay and still use the timer and sounds.
		if (floatingState.length() == 0) {
			_timer.cancel();
			sound1.release();
		}
	}
	
	
	/**
	 * Works on the first ID from getCameraIdList. setTorchMode needs API 23, so on older devices
	 * only the status and tint change.
	 */
	public void _setFlashEnabled(final boolean _f_status) {
		if (_f_status) {
			CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
			try {
				String cameraId = manager.getCameraIdList()[0];
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					manager.setTorchMode(cameraId, true);
				}
				// The status and tint change only when the camera call succeeds.
				flashLightStatus = true;
				_tintImage(imageview1, "#2196F3", "#2196F3");
			} catch(CameraAccessException e) {
			}
		}
		else {
			// In the off branch a CameraAccessException leaves flashLightStatus unchanged.
			CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
			try {
				String cameraId = manager.getCameraIdList()[0];
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					manager.setTorchMode(cameraId, false);
				}
				flashLightStatus = false;
			} catch(CameraAccessException e) {
			}
			// The icon turns black even if the camera call failed, because the tint call sits
			// outside the try.
			_tintImage(imageview1, "#000000", "#000000");
		}
	}
	
	
	public void _clickAnimation(final View _view) {
		// Starts at 90% size and grows back to full over 300 ms around a pivot at half the width
		// and 70% of the height. setFillAfter keeps the final full size applied.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f,1,0.9f,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.7f);
		scaleAnimation.setDuration(300);
		scaleAnimation.setFillAfter(true);
		_view.startAnimation(scaleAnimation);
	}
	
	
	/**
	 * Fills the view with one color, rounds its corners by _r pixels and lifts it by _e pixels of
	 * elevation. _hex is parsed as given, so it needs its leading '#'.
	 */
	public void _radius_to(final View _view, final double _r, final double _e, final String _hex) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor(_hex));
		gd.setCornerRadius((float)_r);
		_view.setElevation((float)_e);
		
		_view.setBackground(gd);
	}
	
	
	/**
	 * _focus is the resting fill, _pressed the ripple color, _round the corner radius in pixels
	 * and _stroke the border width. The border color has any '#' stripped and one added back, so
	 * "#000000" and "000000" both parse.
	 */
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeclr) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor(_focus));
		gd.setCornerRadius((float)_round);
		gd.setStroke((int) _stroke, Color.parseColor("#"+_strokeclr.replace("#","")));
		
		// A single empty state set matches every state, so the ripple always uses _pressed. The
		// null mask leaves the ripple bounded by the rounded content layer.
		RippleDrawable ripple = new RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(_pressed)}),gd, null);
		_view.setBackground(ripple);
		
	}
	
	
	public void _fadeTransition() {
		// Only affects the transition of a startActivity or finish that immediately precedes it.
		// _screenLight calls it right after startActivity.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
	
	/**
	 * Replaces the view's whole background with a light-grey ripple that has neither content nor
	 * mask. The view loses its fill and shows only an unbounded press ripple.
	 */
	public void _ripple(final View _view) {
		int[][] states = new int[][]{new int[]{}};
		int[] colors = new int[]{0xffe0e0e0};
		android.content.res.ColorStateList rippleColor = new android.content.res.ColorStateList(states, colors);
		RippleDrawable mask = new RippleDrawable(rippleColor, null, null);
		_view.setBackground(mask);
	}
	
	/**
	 * Root layout of the overlay window. It reports a press inside as gaining focus and a touch
	 * outside the window as losing it, both to the FocusListener. setFocusListener has to be
	 * called before the first touch arrives.
	 */
	public class WindowContentLayout extends LinearLayout  {
		public WindowContentLayout(Context context) {
			super(context);
		}
		private FocusListener focusListener;
		
		public void setFocusListener(FocusListener focusListener) {
			this.focusListener = focusListener;
		}
		
		/**
		 * Intercepting sees events bound for child views, such as the header buttons, while
		 * onTouchEvent sees those no child took. Handling both means a press on a child reports
		 * focus as well. ACTION_OUTSIDE arrives only because the window sets
		 * FLAG_WATCH_OUTSIDE_TOUCH, and returning the super result keeps normal dispatch going.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				focusListener.onFocusChanged(true);
			}
			if (action == MotionEvent.ACTION_OUTSIDE) {
				focusListener.onFocusChanged(false);
			}
			return super.onInterceptTouchEvent(event);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				focusListener.onFocusChanged(true);
			}
			if (action == MotionEvent.ACTION_OUTSIDE) {
				focusListener.onFocusChanged(false);
			}
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * Callback from WindowContentLayout: true on a press inside the overlay, false on a touch
	 * outside it.
	 */
	public interface FocusListener {
		void onFocusChanged(boolean focusable);
	}
	/**
	 * Moves the activity's content view into an overlay window and acts only above API 23. Without
	 * overlay permission it opens the permission screen and returns, so the user has to choose
	 * FLOATING again after granting it. Once attached, the overlay survives finishAffinity and is
	 * removed by its close or maximise button.
	 */
	public void _floatingWindow() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				{
					Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+getPackageName()));
					startActivity(i);
					return;
				}
			}
			pipEnabled = true;
			canIconBeMoved = true;
			isWindowMoving = false;
			isIconShown = false;
			// A non-empty floatingState marks floating mode. _about refuses to open while it is set,
			// and close and maximise clear it.
			try { floatingState = "gd";
				// The visibility changes are made before the view is detached, so the overlay
				// shows this layout state: vscroll1 and linear9 visible, lin_menu and seekbar12
				// hidden.
				num = 0;
				vscroll1.setVisibility(View.VISIBLE);
				linear9.setVisibility(View.VISIBLE);
				lin_menu.setVisibility(View.GONE);
				seekbar12.setVisibility(View.GONE);
				// The content root keeps its full measured size as layout params and is only drawn
				// at half scale inside a half-size frame. Example: a 1080x2000 root sits in a
				// 540x1000 frame at scale 0.5. It has to leave its current parent before
				// linear_wrapper can adopt it.
				View view = ((ViewGroup) getWindow()
				.findViewById(Window.ID_ANDROID_CONTENT));
				final int rootWidth = view.getMeasuredWidth();
				final int rootHeight = view.getMeasuredHeight();
				int width=rootWidth / 2;
				int height=rootHeight / 2;
				view.setLayoutParams(new LinearLayout.LayoutParams(rootWidth, rootHeight));
				view.setScaleX(0.5f);
				view.setScaleY(0.5f);
				((ViewGroup) (view).getParent()).removeView(view);
				final int drawType;
				// TYPE_APPLICATION_OVERLAY is the overlay window type from API 26; earlier
				// versions use TYPE_PHONE.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					drawType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else {
					drawType = WindowManager.LayoutParams.TYPE_PHONE;
				}
				
				int WRAP_CONTENT = WindowManager.LayoutParams.WRAP_CONTENT;
				final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, drawType, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);
				// These flags replace the single flag given to the constructor. The window takes
				// no key focus, lets touches outside it reach the apps behind, and still receives
				// ACTION_OUTSIDE for those touches. The focus listener below swaps
				// FLAG_NOT_FOCUSABLE in and out.
				int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				windowParams.flags = flag;
				final WindowManager windowManager = (((WindowManager) getSystemService(WINDOW_SERVICE)));
				// With RIGHT|TOP gravity, x counts from the right edge and y from the top. That is
				// why the drag code subtracts the horizontal delta and adds the vertical one. The
				// window starts in the top-right corner.
				windowParams.gravity = Gravity.RIGHT | Gravity.TOP;
				windowParams.x = 0;
				windowParams.y = 0;
				// The view tree: frame_main holds the header, then frame_base, then the hidden
				// icon. frame_base holds linear_wrapper, which wraps the content view, plus the
				// resize handle.
				LinearLayout linear_wrapper = new LinearLayout(this);
				FrameLayout frame_base = new FrameLayout (this);
				final FrameLayout.LayoutParams frame_params= new FrameLayout.LayoutParams(width, height);
				frame_base.setLayoutParams(frame_params);
				final WindowContentLayout frame_main = new WindowContentLayout(getApplicationContext());
				frame_main.setBackgroundColor(0xFF008DCD);
				frame_main.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				frame_main.setLayoutParams(mainParams);
				// _roundFrame replaces the blue background just set with a white rounded shape,
				// clips the children to it and adds elevation.
				_roundFrame(frame_main);
				linear_wrapper.addView(view);
				linear_wrapper.setGravity(Gravity.CENTER);
				final View header = getLayoutInflater().inflate(R.layout.drag_header, null);
				ImageView close = header.findViewById(R.id.close);
				ImageView max = header.findViewById(R.id.maximize);
				ImageView min = header.findViewById(R.id.minimize);
				LinearLayout lin_t = header.findViewById(R.id.lin_toolbar);
				lin_t.setClickable(true);
				// Finishes the activity and its task while the content view lives on in the
				// overlay. floatingState is already non-empty at this point, so onDestroy keeps
				// _timer and sound1.
				finishAffinity();
				frame_main.addView(header);
				frame_base.addView(linear_wrapper);
				frame_main.addView(frame_base);
				// A 45-degree rotated icon at the bottom-left of frame_base is the resize handle.
				// Because the window is anchored on the right, dragging this corner left or down
				// makes the window larger.
				final ImageView resize = new ImageView(getApplicationContext());
				LinearLayout resizeWrapper = new LinearLayout(getApplicationContext());
				resizeWrapper.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				resizeWrapper.addView(resize);
				LinearLayout.LayoutParams resizeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				resize.setLayoutParams(resizeParams);
				resize.setImageResource(R.drawable.ic_unfold_less_black);
				frame_base.addView(resizeWrapper);
				
				resize.setRotation(45);
				// Dragging the corner handle resizes the window while keeping the aspect ratio
				resize.setOnTouchListener(new View.OnTouchListener() {
					// params is frame_base's own LayoutParams object, so writing width and height
					// into it and calling requestLayout resizes the frame directly.
					ViewGroup.LayoutParams params = frame_base.getLayoutParams();
					private int downX;
					private int downY;
					private int initialWidth;
					int width;
					int height;
					private int initialHeight;
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						switch (event.getAction()) {
							case MotionEvent.ACTION_UP :
							case MotionEvent.ACTION_CANCEL :
								// On release the content returns and is rescaled to fill the new
								// frame. Example: a 600-wide frame on a 1080-wide root gives
								// scaleX 600/1080, about 0.56.
								linear_wrapper.setVisibility(View.VISIBLE);
								header.setVisibility(View.VISIBLE);
								view.setScaleY((float)height / rootHeight);
								view.setScaleX((float)width / rootWidth);
								_roundFrame(frame_main);
								break;
							case MotionEvent.ACTION_DOWN :
								// While the handle is held, the content and header are hidden,
								// leaving only the frame. The start pointer and frame size are
								// recorded, and width and height start at the current size, so a
								// release without movement rescales to the same values.
								linear_wrapper.setVisibility(View.GONE);
								header.setVisibility(View.GONE);
								downX = (int) event.getRawX();
								downY = (int) event.getRawY();
								initialHeight = params.height;
								initialWidth = params.width;
								height = params.height;
								width = params.width;
								_roundFrame(frame_main);
								break;
							case MotionEvent.ACTION_MOVE :
								int currentX = (int) event.getRawX();
								int currentY = (int) event.getRawY();
								// Deltas are measured from the press point. Moving left by 100 px
								// makes dx 100 and widens the frame by 100; moving down by 100 px
								// makes dy -100 and adds 100 to the height.
								int dx = downX - currentX;
								int dy = downY - currentY;
								int newWidth = initialWidth + dx;
								width = newWidth;
								int newHeight = initialHeight - dy;
								height = newHeight;
								// A move that would make either side reach three quarters of the
								// root is ignored, and the last applied size stays. On a 1080-wide
								// root the width limit is 810.
								if (newWidth >= (rootWidth / 4) * 3 || newHeight >= (rootHeight / 4) * 3) {
									height = params.height;
									width = params.width;
									break;
								}
								// The side that changed more drives the other through the root's
								// aspect ratio. Example on a 1080x2000 root: a width of 600 after
								// a mostly horizontal drag gives a height of floor(600/1080*2000)
								// = 1111.
								int widthChange = Math.abs(newWidth - initialWidth);
								int heightChange = Math.abs(newHeight - initialHeight);
								if (widthChange > heightChange) {
									newHeight = (int) Math.floor(((double) newWidth / (double) rootWidth) * (rootHeight));
								} else { newWidth = (int) Math.floor( ((double) newHeight / (double) rootHeight) * (rootWidth));
								}
								// A zero or negative result is also discarded, keeping the
								// previous size.
								if (newWidth < 1 || newHeight < 1) {
									height = params.height;
									width = params.width;
									break;
								}
								width = newWidth;
								height = newHeight;
								params.height = newHeight;
								params.width = newWidth;
								frame_base.requestLayout();
								break;
							default :
								break;
						}
						// Returning true keeps the handle receiving the rest of the gesture.
						return true;
					}
				});
				// Shared by the header toolbar and the minimised icon. It moves the window by the
				// pointer's change since the last event, and shrinks icon1 to 90% for 100 ms on
				// press and restores it on release.
				final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
					private int x;
					private int y;
					
					private boolean moved;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN : x = (int) event.getRawX();
								y = (int) event.getRawY();
								ObjectAnimator animatorx = new ObjectAnimator();
								animatorx.setTarget(icon1);
								animatorx.setPropertyName("scaleX");
								animatorx.setFloatValues(0.9f);
								animatorx.setDuration(100);
								animatorx.start();
								ObjectAnimator animatory = new ObjectAnimator();
								animatory.setTarget(icon1);
								animatory.setPropertyName("scaleY");
								animatory.setFloatValues(0.9f);
								animatory.setDuration(100);
								animatory.start();
								break;
							case MotionEvent.ACTION_UP :
							case MotionEvent.ACTION_CANCEL:
								isWindowMoving = false;
								ObjectAnimator animation2x = new ObjectAnimator();
								animation2x.setTarget(icon1);
								animation2x.setPropertyName("scaleX");
								animation2x.setFloatValues(1f);
								animation2x.setDuration(100);
								animation2x.start();
								ObjectAnimator animation2y = new ObjectAnimator();
								animation2y.setTarget(icon1);
								animation2y.setPropertyName("scaleY");
								animation2y.setFloatValues(1f);
								animation2y.setDuration(100);
								animation2y.start();
								break;
							case MotionEvent.ACTION_MOVE:
								moved = false;
								isWindowMoving = true;
								// While minimised, the window moves only if canIconBeMoved is
								// true. Otherwise the full window moves by the same delta
								// arithmetic.
								if (isIconShown) {
									if (canIconBeMoved) {
										int x1 = (int) event.getRawX();
										int y1 = (int) event.getRawY();
										int dx = x1 - x;
										int dy = y1 - y;
										x = x1;
										y = y1;
										windowParams.x -= dx;
										windowParams.y += dy;
										windowManager.updateViewLayout(frame_main, windowParams);
									}
									// Returning false lets the touched view handle the event
									// itself, so the icon's click and long-click listeners can
									// still fire.
									return false;
								}
								int x2 = (int) event.getRawX();
								int y2 = (int) event.getRawY();
								int dx = x2 - x;
								int dy = y2 - y;
								x = x2;
								y = y2;
								windowParams.x -= dx;
								windowParams.y += dy;
								windowManager.updateViewLayout(frame_main, windowParams);
								return false;
							default : break;
						}
						return false;
					}
				};
				lin_t.setOnTouchListener(onTouchListener);
				_tintImage(max, "#000000", "#000000");
				_tintImage(close, "#000000", "#000000");
				_tintImage(min, "#000000", "#000000");
				_ripple(min);
				_ripple(close);
				_ripple(max);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Close turns the torch off, detaches the content view from the wrapper,
						// removes the overlay and clears floatingState.
						_flashOffIfOn();
						linear_wrapper.removeView(view);
						windowManager.removeView(frame_main);
						floatingState = "";
						finishAffinity();
					}
				});
				// A 50 dp square app icon, hidden until minimise, added last to frame_main and
				// moved by the same drag listener.
				final ImageView icon = new ImageView(getApplicationContext());
				int dpAsPixels = (int) SketchwareUtil.getDip(getApplicationContext(), 50);
				ViewGroup.LayoutParams iconMV = new ViewGroup.LayoutParams(dpAsPixels, dpAsPixels);
				icon.setImageResource(R.drawable.app_icon);
				icon.setLayoutParams(iconMV);
				icon.setOnTouchListener(onTouchListener);
				icon.setVisibility(View.GONE);
				frame_main.addView(icon);
				icon1 = icon; icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the icon restores the window, and _roundFrame brings back the
						// white background that minimise made transparent.
						canIconBeMoved = true;
						_roundFrame(frame_main);
						icon.setVisibility(View.GONE);
						isIconShown = false;
						frame_base.setVisibility(View.VISIBLE);
						header.setVisibility(View.VISIBLE);
					}
				});
				icon.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View _param1) {
						// A long-press only resets the flags; the window stays collapsed to the
						// icon.
						canIconBeMoved = true;
						isIconShown = false;
						return true;
					}
				});
				min.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Minimise turns the torch off, makes the window background transparent
						// and leaves only the icon showing.
						_flashOffIfOn();
						frame_main.setBackgroundColor(Color.TRANSPARENT);
						icon.setVisibility(View.VISIBLE);
						frame_base.setVisibility(View.GONE);
						header.setVisibility(View.GONE);
						isIconShown = true;
					}
				});
				max.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Maximise removes the overlay the same way close does, then starts a new
						// MainActivity from the application context with an extra under the key
						// "url".
						_flashOffIfOn();
						linear_wrapper.removeView(view);
						windowManager.removeView(frame_main);
						floatingState = "";
						Intent intent;
						intent = new Intent(getApplicationContext(), MainActivity.class);
						intent.putExtra("url","tron");
						startActivity(intent);
					}
				});
				frame_main.setFocusListener(new FocusListener() {
					// keyboardEnabled remembers the last state, so the window layout is updated
					// only when focus actually flips. Gaining focus drops FLAG_NOT_FOCUSABLE so
					// the overlay can take key input; losing it puts the flag back.
					boolean keyboardEnabled = false; @Override
					public void onFocusChanged(boolean focusable) {
						if (keyboardEnabled == focusable) {
							return;
						}
						keyboardEnabled = focusable; if (focusable) { windowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
						} else { windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
						}
						windowManager.updateViewLayout(frame_main, windowParams);
					}
				});
				// After the overlay is added, a HOME intent sends the user to the launcher,
				// leaving the overlay over it.
				windowManager.addView(frame_main, windowParams);
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory( Intent.CATEGORY_HOME );
				homeIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity(homeIntent);
			}
			catch (Exception e) {
				// Any exception thrown during setup, such as a failed addView, ends in this
				// message.
				SketchwareUtil.showMessage(getApplicationContext(), "Not Support In Your Phone ");
			}
		}
	}
	/**
	 * Tolerance in degrees used by the two orientation checks below.
	 */
	int THRESHOLD = 25;
	/**
	 * True from 65 to 115 degrees inclusive; 100 counts as landscape and 120 does not.
	 */
	private boolean isLandscape(int i) {
		if (i >= 90 - THRESHOLD && i <= 90 + THRESHOLD) {
			return true;
		}
		else { return false;
		}
	}
	
	/**
	 * True from 335 to 360 or from 0 to 25 degrees, which covers the wrap at 360. 10 and 350 count
	 * as portrait, and 45 counts as neither.
	 */
	private boolean isPortrait(int i) {
		if ((i >= 360-THRESHOLD && i <= 360) || (i >= 0 && i <= THRESHOLD)) {
			return true;
		}
		else { return false;
		}
	}
	
	/**
	 * Scales red, green and blue by factor and caps each at 255, leaving alpha unchanged. Example:
	 * 0xFF2196F3 at 0.8 gives red 26, green 120, blue 194; at 1.2 blue would be 292 and is capped
	 * at 255.
	 */
	public static int manipulateColor(int color, float factor) {
		int a = Color.alpha(color);
		int r = Math.round(Color.red(color) *   factor);
		int g = Math.round(Color.green(color) * factor);
		int b = Math.round(Color.blue(color) *  factor);
		return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
	}
	
	
	/**
	 * Plays the click, then either stops a running SOS or starts one. Starting first stops blink
	 * and heartbeat, each of which may turn the torch off, and clears the heartbeat marker and
	 * colour so only SOS runs. The first flash comes 500 ms after the tap.
	 */
	public void _toggleSos() {
		soundId = sound1.play(1, 1, 1, 1, 0, 1);
		if (sosState.length() > 0) {
			button8.setTextColor(0xFFFFFFFF);
			_stopSos();
			sosState = "";
		}
		else {
			_stopBlink();
			_stopHeartbeat();
			if (heartbeatState.length() > 0) {
				heartbeatTask.cancel();
				heartbeatState = "";
				button1.setTextColor(0xFFFFFFFF);
			}
			sosState = "bb gb";
			button8.setTextColor(0xFF2196F3);
			_sosPattern();
		}
	}
	
	
	/**
	 * Toggles the heartbeat. Starting it stops blink and SOS first, mirroring _toggleSos.
	 */
	public void _toggleHeartbeat() {
		soundId = sound1.play(1, 1, 1, 1, 0, 1);
		if (heartbeatState.length() > 0) {
			heartbeatState = "";
			button1.setTextColor(0xFFFFFFFF);
			_stopHeartbeat();
		}
		else {
			heartbeatState = "bb gb";
			button1.setTextColor(0xFF2196F3);
			_stopBlink();
			_stopSos();
			if (sosState.length() > 0) {
				sosTask.cancel();
				button8.setTextColor(0xFFFFFFFF);
				sosState = "";
			}
			_heartbeatPattern();
		}
	}
	
	
	/**
	 * Opens SosActivity with FLAG_ACTIVITY_CLEAR_TOP through the shared intent field, then applies
	 * the fade.
	 */
	public void _screenLight() {
		soundId = sound1.play(1, 1, 1, 1, 0, 1);
		intent.setClass(getApplicationContext(), SosActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		_fadeTransition();
	}
	
	
	/**
	 * Thin wrapper that _flash calls for the off phrases; _flashOn below serves the on phrases.
	 */
	public void _flashOff() {
		_setFlashEnabled(false);
	}
	
	
	public void _flashOn() {
		_setFlashEnabled(true);
	}
	
	
	/**
	 * Lists the accepted phrases. OK starts a new recognition fixed to en-US, while the other
	 * launches use the device locale. The neutral button only closes the dialog.
	 */
	public void _voiceHelp() {
		voiceDialog.setMessage("You can say \n->\" Turn On Flash \" \n->\" Turn Off Flash \" \n->\" On \" \n->\" Off \" \n->\" Turn On \" \n->\" Turn Off \" \n->\" flash On \" \n->\" flash Off \" \n ->\" Sos \" \n->\" Heartbeat \" \n->\" Back Light \" \n                                                                                               ");
		voiceDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
				try {
					startActivityForResult(intent, RESULT_SPEECH);
				} catch (ActivityNotFoundException a) {
				}
			}
		});
		voiceDialog.setNeutralButton("Turn off VOICE control", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				
			}
		});
		voiceDialog.create().show();
	}
	
	
	/**
	 * Matches the transcript exactly and case-sensitively: "SOS" must arrive upper-case and the
	 * other phrases lower-case. SOS, heartbeat and back light work in any torch state. The on and
	 * off phrases are chosen by flashLightStatus, so with the torch off "turn off" opens the help
	 * dialog. Every call ends by toasting the command, even after help.
	 */
	public void _flash(final String _command) {
		if (_command.equals("SOS")) {
			_toggleSos();
		}
		else {
			if (_command.equals("heartbeat")) {
				_toggleHeartbeat();
			}
			else {
				if (_command.equals("back light")) {
					_screenLight();
				}
				else {
					if (_command.equals("backlight")) {
						_screenLight();
					}
					else {
						if (flashLightStatus) {
							if (_command.equals("turn off flash")) {
								_flashOff();
							}
							else {
								if (_command.equals("off")) {
									_flashOff();
								}
								else {
									if (_command.equals("flash off")) {
										_flashOff();
									}
									else {
										if (_command.equals("turn off")) {
											_flashOff();
										}
										else {
											_voiceHelp();
										}
									}
								}
							}
						}
						else {
							if (_command.equals("turn on flash")) {
								_flashOn();
							}
							else {
								if (_command.equals("on")) {
									_flashOn();
								}
								else {
									if (_command.equals("turn on")) {
										_flashOn();
									}
									else {
										if (_command.equals("flash on")) {
											_flashOn();
										}
										else {
											_voiceHelp();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		_toast(_command);
	}
	
	/**
	 * Shows a toast with a rounded dark background.
	 *
	 * @param _message  The message to display in the toast
	 */
	public void _toast(final String _message) {
		// Convert dp to pixels
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Display density turns the 15 dp corner radius into pixels; at density 2.75 that is
		// ceil(41.25) = 42 px.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Create toast
		Toast toast = Toast.makeText(MainActivity.this, _message, 2000);
		View toastView = toast.getView();
		// The rounded background, dark grey at alpha 0xE6, replaces the toast's default frame.
		toastView.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { this.setCornerRadius(a); this.setColor(b); return this; } }.getIns((int) Math.ceil(displayMetrics.density * 15.0), 0xE6424242));
		// The message text is white with its shadow cleared, so it reads on the dark background.
		TextView text = toastView.findViewById(android.R.id.message); text.setTextColor(0xffffffff); text.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		toast.show();
	}
	
	
	/**
	 * Builds the exit dialog from the shared builder. YES finishes every activity in the task,
	 * CANCEL only closes the dialog, and the neutral button opens the store listing through
	 * browserIntent.
	 */
	public void _confirmExit() {
		exitDialog.setIcon(R.drawable.bhj);
		exitDialog.setTitle("Flash Light Mini");
		exitDialog.setMessage("\nDo You Exit ".concat(" ?"));
		exitDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				finishAffinity();
			}
		});
		exitDialog.setNegativeButton("CANCEL ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				
			}
		});
		exitDialog.setNeutralButton("\u2b50 Rating App", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.TorreZa.Mini"));
				startActivity(browserIntent);
			}
		});
		exitDialog.create().show();
	}
	
	
	/**
	 * Gives the view a white rounded background and clips its children to that outline. Density is
	 * cut to an int first, so at 2.75 the scale is 2, the radius 40 px and the elevation 10 px; at
	 * density 0.75 both become 0.
	 */
	public void _roundFrame(final View _view) {
		android.content.res.Resources r = getApplicationContext().getResources();
		_view.setClipToOutline(true); GradientDrawable gd = new GradientDrawable();
		int COLOR_BACKGROUND = Color.WHITE;
		int scale = (int) r.getDisplayMetrics().density;
		int COLOR_RADIUS_DP = scale * 20;
		gd.setColor(COLOR_BACKGROUND);
		gd.setCornerRadius(COLOR_RADIUS_DP);
		
		float elevationDP = scale * 5;
		_view.setElevation(elevationDP); _view.setBackground(gd);
	}
	
	
	/**
	 * After the first step, the delays between steps are five of 100 ms, seven of 350 ms and five
	 * of 100 ms. That gives three 100 ms flashes, three 350 ms flashes and three 100 ms flashes.
	 * With the 500 ms pause before each restart, one cycle lasts 3950 ms.
	 */
	public void _sosPattern() {
		sosTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_setFlashEnabled(true);
						// Each step stores its successor in sosTask before scheduling it. That is
						// why _stopSos, _resetModes, _toggleHeartbeat and _toggleBlinkPanel stop
						// the running chain by cancelling this one field.
						sosTask = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										_setFlashEnabled(false);
										sosTask = new TimerTask() {
											@Override
											public void run() {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														_setFlashEnabled(true);
														sosTask = new TimerTask() {
															@Override
															public void run() {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		_setFlashEnabled(false);
																		sosTask = new TimerTask() {
																			@Override
																			public void run() {
																				runOnUiThread(new Runnable() {
																					@Override
																					public void run() {
																						_setFlashEnabled(true);
																						sosTask = new TimerTask() {
																							@Override
																							public void run() {
																								runOnUiThread(new Runnable() {
																									@Override
																									public void run() {
																										_setFlashEnabled(false);
																										sosTask = new TimerTask() {
																											@Override
																											public void run() {
																												runOnUiThread(new Runnable() {
																													@Override
																													public void run() {
																														_setFlashEnabled(true);
																														sosTask = new TimerTask() {
																															@Override
																															public void run() {
																																runOnUiThread(new Runnable() {
																																	@Override
																																	public void run() {
																																		_setFlashEnabled(false);
																																		sosTask = new TimerTask() {
																																			@Override
																																			public void run() {
																																				runOnUiThread(new Runnable() {
																																					@Override
																																					public void run() {
																																						_setFlashEnabled(true);
																																						sosTask = new TimerTask() {
																																							@Override
																																							public void run() {
																																								runOnUiThread(new Runnable() {
																																									@Override
																																									public void run() {
																																										_setFlashEnabled(false);
																																										sosTask = new TimerTask() {
																																											@Override
																																											public void run() {
																																												runOnUiThread(new Runnable() {
																																													@Override
																																													public void run() {
																																														_setFlashEnabled(true);
																																														sosTask = new TimerTask() {
																																															@Override
																																															public void run() {
																																																runOnUiThread(new Runnable() {
																																																	@Override
																																																	public void run() {
																																																		_setFlashEnabled(false);
																																																		sosTask = new TimerTask() {
																																																			@Override
																																																			public void run() {
																																																				runOnUiThread(new Runnable() {
																																																					@Override
																																																					public void run() {
																																																						_setFlashEnabled(true);
																																																						sosTask = new TimerTask() {
																																																							@Override
																																																							public void run() {
																																																								runOnUiThread(new Runnable() {
																																																									@Override
																																																									public void run() {
																																																										_setFlashEnabled(false);
																																																										sosTask = new TimerTask() {
																																																											@Override
																																																											public void run() {
																																																												runOnUiThread(new Runnable() {
																																																													@Override
																																																													public void run() {
																																																														_setFlashEnabled(true);
																																																														sosTask = new TimerTask() {
																																																															@Override
																																																															public void run() {
																																																																runOnUiThread(new Runnable() {
																																																																	@Override
																																																																	public void run() {
																																																																		_setFlashEnabled(false);
																																																																		sosTask = new TimerTask() {
																																																																			@Override
																																																																			public void run() {
																																																																				runOnUiThread(new Runnable() {
																																																																					@Override
																																																																					public void run() {
																																																																						_setFlashEnabled(true);
																																																																						sosTask = new TimerTask() {
																																																																							@Override
																																																																							public void run() {
																																																																								runOnUiThread(new Runnable() {
																																																																									@Override
																																																																									public void run() {
																																																																										_setFlashEnabled(false);
																																																																										_sosPattern();
																																																																									}
																																																																								});
																																																																							}
																																																																						};
																																																																						_timer.schedule(sosTask, (int)(100));
																																																																					}
																																																																				});
																																																																			}
																																																																		};
																																																																		_timer.schedule(sosTask, (int)(100));
																																																																	}
																																																																});
																																																															}
																																																														};
																																																														_timer.schedule(sosTask, (int)(100));
																																																													}
																																																												});
																																																											}
																																																										};
																																																										_timer.schedule(sosTask, (int)(100));
																																																									}
																																																								});
																																																							}
																																																						};
																																																						_timer.schedule(sosTask, (int)(100));
																																																					}
																																																				});
																																																			}
																																																		};
																																																		_timer.schedule(sosTask, (int)(350));
																																																	}
																																																});
																																															}
																																														};
																																														_timer.schedule(sosTask, (int)(350));
																																													}
																																												});
																																											}
																																										};
																																										_timer.schedule(sosTask, (int)(350));
																																									}
																																								});
																																							}
																																						};
																																						_timer.schedule(sosTask, (int)(350));
																																					}
																																				});
																																			}
																																		};
																																		_timer.schedule(sosTask, (int)(350));
																																	}
																																});
																															}
																														};
																														_timer.schedule(sosTask, (int)(350));
																													}
																												});
																											}
																										};
																										_timer.schedule(sosTask, (int)(350));
																									}
																								});
																							}
																						};
																						_timer.schedule(sosTask, (int)(100));
																					}
																				});
																			}
																		};
																		_timer.schedule(sosTask, (int)(100));
																	}
																});
															}
														};
														_timer.schedule(sosTask, (int)(100));
													}
												});
											}
										};
										_timer.schedule(sosTask, (int)(100));
									}
								});
							}
						};
						_timer.schedule(sosTask, (int)(100));
					}
				});
			}
		};
		// This first delay is also the pause between cycles, because the chain restarts by calling
		// _sosPattern again.
		_timer.schedule(sosTask, (int)(500));
	}
	
	
	/**
	 * Uses the same chain technique as _sosPattern. Twelve steps give three pairs of 100 ms
	 * flashes, each pair 100 ms apart, with 1000 ms of darkness between pairs. With the 500 ms
	 * start delay, one cycle lasts 500 + 9×100 + 2×1000 = 3400 ms before _heartbeatPattern starts
	 * it over.
	 */
	public void _heartbeatPattern() {
		heartbeatTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_setFlashEnabled(true);
						// As in _sosPattern, the successor goes into heartbeatTask before it is
						// scheduled, so cancelling the field stops the pending step.
						heartbeatTask = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										_setFlashEnabled(false);
										heartbeatTask = new TimerTask() {
											@Override
											public void run() {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														_setFlashEnabled(true);
														heartbeatTask = new TimerTask() {
															@Override
															public void run() {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		_setFlashEnabled(false);
																		heartbeatTask = new TimerTask() {
																			@Override
																			public void run() {
																				runOnUiThread(new Runnable() {
																					@Override
																					public void run() {
																						_setFlashEnabled(true);
																						heartbeatTask = new TimerTask() {
																							@Override
																							public void run() {
																								runOnUiThread(new Runnable() {
																									@Override
																									public void run() {
																										_setFlashEnabled(false);
																										heartbeatTask = new TimerTask() {
																											@Override
																											public void run() {
																												runOnUiThread(new Runnable() {
																													@Override
																													public void run() {
																														_setFlashEnabled(true);
																														heartbeatTask = new TimerTask() {
																															@Override
																															public void run() {
																																runOnUiThread(new Runnable() {
																																	@Override
																																	public void run() {
																																		_setFlashEnabled(false);
																																		heartbeatTask = new TimerTask() {
																																			@Override
																																			public void run() {
																																				runOnUiThread(new Runnable() {
																																					@Override
																																					public void run() {
																																						_setFlashEnabled(true);
																																						heartbeatTask = new TimerTask() {
																																							@Override
																																							public void run() {
																																								runOnUiThread(new Runnable() {
																																									@Override
																																									public void run() {
																																										_setFlashEnabled(false);
																																										heartbeatTask = new TimerTask() {
																																											@Override
																																											public void run() {
																																												runOnUiThread(new Runnable() {
																																													@Override
																																													public void run() {
																																														_setFlashEnabled(true);
																																														heartbeatTask = new TimerTask() {
																																															@Override
																																															public void run() {
																																																runOnUiThread(new Runnable() {
																																																	@Override
																																																	public void run() {
																																																		_setFlashEnabled(false);
																																																		_heartbeatPattern();
																																																	}
																																																});
																																															}
																																														};
																																														_timer.schedule(heartbeatTask, (int)(100));
																																													}
																																												});
																																											}
																																										};
																																										_timer.schedule(heartbeatTask, (int)(100));
																																									}
																																								});
																																							}
																																						};
																																						_timer.schedule(heartbeatTask, (int)(100));
																																					}
																																				});
																																			}
																																		};
																																		_timer.schedule(heartbeatTask, (int)(1000));
																																	}
																																});
																															}
																														};
																														_timer.schedule(heartbeatTask, (int)(100));
																													}
																												});
																											}
																										};
																										_timer.schedule(heartbeatTask, (int)(100));
																									}
																								});
																							}
																						};
																						_timer.schedule(heartbeatTask, (int)(100));
																					}
																				});
																			}
																		};
																		_timer.schedule(heartbeatTask, (int)(1000));
																	}
																});
															}
														};
														_timer.schedule(heartbeatTask, (int)(100));
													}
												});
											}
										};
										_timer.schedule(heartbeatTask, (int)(100));
									}
								});
							}
						};
						_timer.schedule(heartbeatTask, (int)(100));
					}
				});
			}
		};
		_timer.schedule(heartbeatTask, (int)(500));
	}
	
	
	/**
	 * Does nothing until a blink has been started once. After that blinkTask stays non-null, so
	 * every call turns the torch off and whitens button2, even when no blink is running.
	 */
	public void _stopBlink() {
		if (blinkTask != null) {
			blinkTask.cancel();
			_setFlashEnabled(false);
			button2.setTextColor(0xFFFFFFFF);
		}
	}
	
	
	/**
	 * Sixteen steps alternate on and off, each spaced by the interval, and the last one restarts
	 * the method, so the torch blinks evenly. Example: an interval of 200 gives 200 ms on and 200
	 * ms off, 2.5 flashes a second.
	 */
	public void _blinkPattern(final double _interval_duration) {
		// The interval is cast to int for Timer.schedule. A progress of 0 would schedule every
		// step with no delay, so it starts no blink.
		if (_interval_duration < 1) {
			return;
		}
		blinkTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_setFlashEnabled(true);
						blinkTask = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										_setFlashEnabled(false);
										blinkTask = new TimerTask() {
											@Override
											public void run() {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														_setFlashEnabled(true);
														blinkTask = new TimerTask() {
															@Override
															public void run() {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		_setFlashEnabled(false);
																		blinkTask = new TimerTask() {
																			@Override
																			public void run() {
																				runOnUiThread(new Runnable() {
																					@Override
																					public void run() {
																						_setFlashEnabled(true);
																						blinkTask = new TimerTask() {
																							@Override
																							public void run() {
																								runOnUiThread(new Runnable() {
																									@Override
																									public void run() {
																										_setFlashEnabled(false);
																										blinkTask = new TimerTask() {
																											@Override
																											public void run() {
																												runOnUiThread(new Runnable() {
																													@Override
																													public void run() {
																														_setFlashEnabled(true);
																														blinkTask = new TimerTask() {
																															@Override
																															public void run() {
																																runOnUiThread(new Runnable() {
																																	@Override
																																	public void run() {
																																		_setFlashEnabled(false);
																																		blinkTask = new TimerTask() {
																																			@Override
																																			public void run() {
																																				runOnUiThread(new Runnable() {
																																					@Override
																																					public void run() {
																																						_setFlashEnabled(true);
																																						blinkTask = new TimerTask() {
																																							@Override
																																							public void run() {
																																								runOnUiThread(new Runnable() {
																																									@Override
																																									public void run() {
																																										_setFlashEnabled(false);
																																										blinkTask = new TimerTask() {
																																											@Override
																																											public void run() {
																																												runOnUiThread(new Runnable() {
																																													@Override
																																													public void run() {
																																														_setFlashEnabled(true);
																																														blinkTask = new TimerTask() {
																																															@Override
																																															public void run() {
																																																runOnUiThread(new Runnable() {
																																																	@Override
																																																	public void run() {
																																																		_setFlashEnabled(false);
																																																		blinkTask = new TimerTask() {
																																																			@Override
																																																			public void run() {
																																																				runOnUiThread(new Runnable() {
																																																					@Override
																																																					public void run() {
																																																						_setFlashEnabled(true);
																																																						blinkTask = new TimerTask() {
																																																							@Override
																																																							public void run() {
																																																								runOnUiThread(new Runnable() {
																																																									@Override
																																																									public void run() {
																																																										_setFlashEnabled(false);
																																																										blinkTask = new TimerTask() {
																																																											@Override
																																																											public void run() {
																																																												runOnUiThread(new Runnable() {
																																																													@Override
																																																													public void run() {
																																																														_setFlashEnabled(true);
																																																														blinkTask = new TimerTask() {
																																																															@Override
																																																															public void run() {
																																																																runOnUiThread(new Runnable() {
																																																																	@Override
																																																																	public void run() {
																																																																		_setFlashEnabled(false);
																																																																		// Restarts with the same interval. A new interval
																																																																		// only takes effect after _stopBlink cancels this chain and
																																																																		// _blinkPattern is called again.
																																																																		_blinkPattern(_interval_duration);
																																																																	}
																																																																});
																																																															}
																																																														};
																																																														_timer.schedule(blinkTask, (int)(_interval_duration));
																																																													}
																																																												});
																																																											}
																																																										};
																																																										_timer.schedule(blinkTask, (int)(_interval_duration));
																																																									}
																																																								});
																																																							}
																																																						};
																																																						_timer.schedule(blinkTask, (int)(_interval_duration));
																																																					}
																																																				});
																																																			}
																																																		};
																																																		_timer.schedule(blinkTask, (int)(_interval_duration));
																																																	}
																																																});
																																															}
																																														};
																																														_timer.schedule(blinkTask, (int)(_interval_duration));
																																													}
																																												});
																																											}
																																										};
																																										_timer.schedule(blinkTask, (int)(_interval_duration));
																																									}
																																								});
																																							}
																																						};
																																						_timer.schedule(blinkTask, (int)(_interval_duration));
																																					}
																																				});
																																			}
																																		};
																																		_timer.schedule(blinkTask, (int)(_interval_duration));
																																	}
																																});
																															}
																														};
																														_timer.schedule(blinkTask, (int)(_interval_duration));
																													}
																												});
																											}
																										};
																										_timer.schedule(blinkTask, (int)(_interval_duration));
																									}
																								});
																							}
																						};
																						_timer.schedule(blinkTask, (int)(_interval_duration));
																					}
																				});
																			}
																		};
																		_timer.schedule(blinkTask, (int)(_interval_duration));
																	}
																});
															}
														};
														_timer.schedule(blinkTask, (int)(_interval_duration));
													}
												});
											}
										};
										_timer.schedule(blinkTask, (int)(_interval_duration));
									}
								});
							}
						};
						_timer.schedule(blinkTask, (int)(_interval_duration));
					}
				});
			}
		};
		_timer.schedule(blinkTask, (int)(_interval_duration));
	}
	
	
	/**
	 * Resets every mode before a manual toggle. It must run before _setFlashEnabled(true), because
	 * _stopBlink, _stopSos and _stopHeartbeat each turn the torch off again.
	 */
	public void _resetModes() {
		// Besides stopping the patterns, it whitens all three pattern buttons, hides seekbar12 and
		// clears blinkState, which closes the blink panel.
		button8.setTextColor(0xFFFFFFFF);
		// Clearing the markers here means the next SOS or heartbeat toggle starts its pattern
		// instead of stopping it.
		if (sosState.length() > 0) {
			sosTask.cancel();
			sosState = "";
		}
		if (heartbeatState.length() > 0) {
			heartbeatTask.cancel();
			heartbeatState = "";
		}
		button2.setTextColor(0xFFFFFFFF);
		button1.setTextColor(0xFFFFFFFF);
		_stopBlink();
		_stopSos();
		_stopHeartbeat();
		seekbar12.setVisibility(View.GONE);
		blinkState = "";
		num = 0;
	}
	
	
	/**
	 * Does what the closing branch of _toggleBlinkPanel does, without the click sound. Both
	 * visibility branches hide seekbar12, and nothing happens when the panel is already closed.
	 */
	public void _closeBlinkPanel() {
		if (blinkState.length() > 0) {
			blinkState = "";
			button2.setTextColor(0xFFFFFFFF);
			if (floatingState.length() > 0) {
				seekbar12.setVisibility(View.GONE);
			}
			else {
				seekbar12.setVisibility(View.GONE);
			}
			_stopBlink();
		}
	}
	
	
	/**
	 * sosTask stays non-null after the first SOS, so later calls turn the torch off even with no
	 * SOS running. Before any SOS it does nothing.
	 */
	public void _stopSos() {
		if (sosTask != null) {
			sosTask.cancel();
			_setFlashEnabled(false);
		}
	}
	
	
	/**
	 * Stops the heartbeat chain and turns the torch off. After the first heartbeat it behaves like
	 * _stopSos.
	 */
	public void _stopHeartbeat() {
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
			_setFlashEnabled(false);
		}
	}
	
	
	/**
	 * Shows the about sheet unless floating mode is active. The sheet's container is made
	 * transparent so the layout's own rounded bg shows. Each link button dismisses the sheet
	 * before opening its URI through browserIntent.
	 */
	public void _about() {
		if (floatingState.length() > 0) {
			SketchwareUtil.showMessage(getApplicationContext(), "Customize Size Not Support ");
		}
		else {
			final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);final View bottomSheetView = getLayoutInflater().inflate(R.layout.yyy1,null);        bottomSheetDialog.setContentView(bottomSheetView);bottomSheetDialog.getWindow(). findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);final TextView t1 = (TextView) bottomSheetView.findViewById(R.id.t1);
			final TextView t3 = (TextView) bottomSheetView.findViewById(R.id.t3);
			final TextView t2 = (TextView) bottomSheetView.findViewById(R.id.t2);
			final TextView t4 = (TextView) bottomSheetView.findViewById(R.id.t4);
			final TextView t5 = (TextView) bottomSheetView.findViewById(R.id.t5);
			final TextView b1 = (TextView) bottomSheetView.findViewById(R.id.b1);
			final TextView b2 = (TextView) bottomSheetView.findViewById(R.id.b2);
			final ImageView i1 = (ImageView) bottomSheetView.findViewById(R.id.i1);
			final LinearLayout bg = (LinearLayout) bottomSheetView.findViewById(R.id.bg);
			final LinearLayout li = (LinearLayout) bottomSheetView.findViewById(R.id.li);
			_rippleRoundStroke(bg, "#FFFFFF", "#000000", 15, 0, "#000000");
			_radius_to(li, 50, 10, "#FFFFFF");
			_font(t1);
			_font(t2);
			_font(t3);
			_font(t4);
			_font(t5);
			_font(b1);
			_font(b2);
			// These play the press animation once as the sheet opens, not on later taps.
			_clickAnimation(b2);
			_clickAnimation(b1);
			
			
			b1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomSheetDialog.dismiss();
					browserIntent.setAction(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse("https://policy.example/privacy.html"));
					startActivity(browserIntent);
				}
			});
			
			b2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomSheetDialog.dismiss();
					browserIntent.setAction(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse("mailto:contact@mail.example"));
					startActivity(browserIntent);
				}
			});
			
			
			
			bottomSheetDialog.setCancelable(true);        bottomSheetDialog.show();
		}
	}
	
	
	/**
	 * Loads the font from assets again on every call; the file must exist under assets/fonts or
	 * createFromAsset throws.
	 */
	public void _font(final TextView _tx) {
		_tx.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/productsans.ttf"), Typeface.NORMAL);
	}
	
	
	public void _DynamicShortcuts() {
		// Registers a dynamic launcher shortcut that opens the screen light
		ShortcutManager shortcutManager = null;
		// The manager is fetched from API 25 on, but the shortcut is only set from API 26; below
		// 26 a toast reports that shortcuts are unsupported.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
			shortcutManager = getSystemService(ShortcutManager.class);
			
		} 
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			if (shortcutManager != null) {
			shortcutManager.setDynamicShortcuts(Arrays.asList(new ShortcutInfo.Builder(this,"Screen Light") .setShortLabel("Screen Light") .setLongLabel("Screen Light") .setRank(0) .setIntent(new Intent(Intent.ACTION_VIEW, null, this, SosActivity.class)).setIcon(Icon.createWithResource(this, R.drawable.app_icon)) .build())); }
			} else { Toast.makeText(getApplicationContext(), "Pinned shortcuts are not supported!", Toast.LENGTH_SHORT).show();
			}
	}
	
	
	/**
	 * Builds a two-entry tint list: the first entry matches the not-pressed state, the second the
	 * pressed one. Callers in this class pass the same color twice, so pressing does not change
	 * the tint. Both strings go to Color.parseColor and need a leading '#'.
	 */
	public void _tintImage(final ImageView _image, final String _default, final String _true) {
		ColorStateList tint = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_pressed}, new int[]{android.R.attr.state_pressed}}, new int[]{Color.parseColor(_default), Color.parseColor(_true)});
		_image.setImageTintList(tint);
	}
	
	
	/**
	 * Stores the color and paints both system bars with it. The second setSystemUiVisibility call
	 * replaces the first, leaving light status and navigation bars, which means dark icons over a
	 * light color such as white.
	 */
	public void _systemBars(final String _color) {
		barColor = _color;
		Window window = getWindow();
		window.setStatusBarColor(Color.parseColor(barColor));
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		window.setNavigationBarColor(Color.parseColor(barColor));
	}
	
	
	/**
	 * Brightness dialog. Slider progress p sets this window's brightness to p/100, so 40 becomes
	 * 0.4. The value is kept in brightness, so the dialog reopens at the last position.
	 */
	public void _brightnessDialog(final String _title, final String _message, final String _cancel, final double _int) {
		final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.ccc3, null); dialog.setView(dialogView);
		TextView setButton = dialogView.findViewById(R.id.textview2);
		TextView valueText = dialogView.findViewById(R.id.textview4);
		TextView cancelButton = dialogView.findViewById(R.id.textview1);
		TextView textview3 = dialogView.findViewById(R.id.textview3);
		ImageView con = dialogView.findViewById(R.id.con);
		LinearLayout bg = dialogView.findViewById(R.id.bg);
		TextView t1 = dialogView.findViewById(R.id.textview5);
		TextView t2 = dialogView.findViewById(R.id.textview6);
		TextView t3 = dialogView.findViewById(R.id.textview7);
		CheckBox c1 = dialogView.findViewById(R.id.checkbox1);
		SeekBar s1 = dialogView.findViewById(R.id.seekbar1);
		_font(cancelButton);
		_font(setButton);
		_font(valueText);
		_font(textview3);
		_font(t1);
		_font(t2);
		_font(t3);
		// The stored value is cast back to an int for the slider and shown without decimals.
		s1.setProgress((int)brightness);
		valueText.setText(String.valueOf((long)(brightness)));
		// Ticking the box jumps the slider to 100; unticking leaves it where it is.
		c1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				final boolean _isChecked = _param2;
				if (_isChecked) {
					s1.setProgress(100);
				}
			}
		});
		s1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				valueText.setText(String.valueOf((long)(_param2)));
				brightness = _param2;
				// Comparing the text with "100" is the same as checking for progress 100. It keeps
				// the box ticked only at full brightness, and the setProgress that ticking
				// triggers sets the same value again.
				if (String.valueOf((long)(_param2)).equals("100")) {
					c1.setChecked(true);
				}
				else {
					c1.setChecked(false);
				}
				// Only this window's brightness changes, as a fraction: 100 gives 1.0 and 0 gives
				// 0.0. The setting stays after the dialog closes.
				android.view.WindowManager.LayoutParams lp = getWindow().getAttributes(); lp.screenBrightness = _param2/100.0f; getWindow().setAttributes(lp);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				
			}
		});
		// The set button and textview3 both just close the dialog, and the brightness applied
		// while dragging stays.
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		textview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Acts only when flashLightStatus is true. After _setFlashEnabled(false) it calls
	 * setTorchMode(false) on the first camera once more.
	 */
	public void _flashOffIfOn() {
		if (flashLightStatus) {
			_setFlashEnabled(false);
			CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
			try {
				String cameraId = manager.getCameraIdList()[0];
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					manager.setTorchMode(cameraId, false);
				}
			} catch(CameraAccessException e) {
			}
		}
	}
	/**
	 * Toggles the blink panel. Showing it stops SOS and heartbeat and reveals seekbar12, but the
	 * blink itself only starts when the seekbar is released. A non-empty blinkState marks the
	 * panel as open.
	 */
	public void _toggleBlinkPanel() {
		soundId = sound1.play(1, 1, 1, 1, 0, 1);
		if (blinkState.length() > 0) {
			blinkState = "";
			button2.setTextColor(0xFFFFFFFF);
			if (floatingState.length() > 0) {
				seekbar12.setVisibility(View.GONE);
			}
			else {
				seekbar12.setVisibility(View.GONE);
			}
			_stopBlink();
		}
		else {
			// Opening marks the panel and stops SOS and heartbeat, resetting their markers and
			// button colours so their next toggle starts them.
			blinkState = "NFC vb";
			seekbar12.setVisibility(View.VISIBLE);
			_stopSos();
			_stopHeartbeat();
			if (sosState.length() > 0) {
				sosTask.cancel();
				button8.setTextColor(0xFFFFFFFF);
				sosState = "";
			}
			if (heartbeatState.length() > 0) {
				heartbeatTask.cancel();
				heartbeatState = "";
				button1.setTextColor(0xFFFFFFFF);
			}
			button2.setTextColor(0xFF2196F3);
		}
	}
	
	
	/**
	 * Sets a rounded fill of _hex with elevation _e; a non-zero _sizr adds a border of that width
	 * in _color. Both colors may come with or without '#'. When _sizr is 0, _color is never
	 * parsed.
	 */
	public void _Card_View(final View _view, final double _r, final String _hex, final double _e, final double _sizr, final String _color) {
		if (_sizr == 0) {
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius((float)_r);
			gd.setColor(Color.parseColor("#"+_hex.replace("#","")));
			_view.setBackground(gd);
			_view.setElevation((float)_e);
		}
		else {
			GradientDrawable gd = new GradientDrawable();
			gd.setStroke((int) _sizr, Color.parseColor("#"+_color.replace("#","")));
			gd.setCornerRadius((float)_r);
			gd.setColor(Color.parseColor("#"+_hex.replace("#","")));
			_view.setBackground(gd);
			_view.setElevation((float)_e);
		}
	}
	
	
	public void _extra() {
	}
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	/**
	 * Position of the view's top edge in its window's coordinates.
	 */
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
