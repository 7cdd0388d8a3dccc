/*
 * Inflates the sos layout, then raises this window's brightness to the maximum.
 */
package com.TorreZa.Mini;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen light: a white screen at full brightness.
 */
public class SosActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.sos);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
	}
	
	private void initializeLogic() {
		// screenBrightness runs from 0 to 1 for this window alone, and the changed attributes
		// apply only once they are set back on the window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = 1f;
		getWindow().setAttributes(lp);
	}
}
