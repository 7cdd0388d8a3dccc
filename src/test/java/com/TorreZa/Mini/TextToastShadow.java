/*
 * Builds the toast with ShadowToast's makeText, so the text is still recorded for
 * getTextOfLatestToast. It then sets the framework's text-toast view for the same text on that
 * toast.
 */
package com.TorreZa.Mini;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Part of the host: gives a text toast the framework's own text-toast view, as a device does for
 * an app that targets API 29, so that MainActivity._toast can style it.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
	
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
