/*
 * Keeps the given activity and declares the two callbacks a request answers with: body and headers
 * on success, or a message on failure, each labelled by a tag.
 */
package com.TorreZa.Mini;

import android.app.Activity;

import java.util.HashMap;

/**
 * Holds the activity for network requests and the listener type that answers them. MainActivity
 * creates one and a listener, but starts no request.
 */
public class RequestNetwork {
	
	private Activity activity;
	
	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}
	
	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		
		void onErrorResponse(String tag, String message);
	}
}
