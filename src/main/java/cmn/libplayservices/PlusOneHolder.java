/*
 * Shows a PlusOneButton and manages a Plus client object, but only when the view's context is an
 * Activity; every method that touches the button or client repeats that check, so in any other
 * context the view stays empty and nothing runs. onAttachedToWindow builds a fresh client from the
 * current callback and failure listener, and onDetachedFromWindow calls into that same client. The
 * URL reaches the button in one of two ways: setUrl applies it at once if the window has focus,
 * otherwise the next focus gain applies it. The static openStoreListing is independent of the
 * view.
 */
package cmn.libplayservices;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cmn.AppConfigProvider;
import cmn.TaskRunner;

import com.google.android.gms.common.e;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.h;
import com.google.android.gms.plus.internal.k;
import com.google.android.gms.plus.internal.o;

/**
 * Hosts a PlusOneButton when placed in an Activity and keeps a Plus client
 * connected while the view is attached to a window.
 */
public class PlusOneHolder extends FrameLayout {

	private static final String logTag = PlusOneHolder.class.getSimpleName();
	
	public PlusOneHolder(Context context) {
		super(context);
		initButton();
	}
	
	public PlusOneHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButton();
	}
	
	public PlusOneHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initButton();
	}

	/**
	 * Null until the first attach in an Activity context; each attach replaces it with a new
	 * instance.
	 */
	com.google.android.gms.plus.a_2 plusClient;

	/**
	 * These defaults, or replacements from the setters, are only read when onAttachedToWindow
	 * builds the client, so setters must run before attach to take effect.
	 */
	private com.google.android.gms.common.d connectionCallbacks = new PlusConnectionCallbacks(this);
	private e connectionFailedListener = new PlusConnectionFailedListener(this);
	private PlusOneButton plusOneButton;	

	/**
	 * Stays null until setUrl, and while it is null a focus gain leaves the button alone.
	 */
	private String url;
	
	/**
	 * Runs from every constructor; outside an Activity plusOneButton stays null, which is why the
	 * other methods guard with the same check.
	 */
	private void initButton() {
		if (getContext() instanceof Activity) {
			plusOneButton = new PlusOneButton(getContext());
			addView(plusOneButton);
		}		
		
	}

	public static void openStoreListing(Context context) {
		// For package com.example.app this yields the store page URL ending in
		// details?id=com.example.app.
		String url = "https://play.google.com/store/apps/details?id=" + AppConfigProvider.get(context).packageName;
		TaskRunner.execute(new StoreUrlAction(url));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getContext() instanceof Activity) {
			com.google.android.gms.plus.b builder = new com.google.android.gms.plus.b(getContext(), connectionCallbacks, connectionFailedListener);
			// Emptying this collection makes the scopes array built below zero-length.
			builder.d.b.clear();
			o sessionParams = builder.d;
			// fall back to the default account when none was chosen
			if (sessionParams.a == null) {
				sessionParams.a = "<<default account>>";
			}
			String[] scopes = (String[]) sessionParams.b.toArray(new String[sessionParams.b.size()]);
			PlusCommonExtras extras = sessionParams.h;
			// Arguments are passed by position, so their order must match the constructor.
			h session = new h(sessionParams.a, scopes, sessionParams.c, sessionParams.f, sessionParams.d, sessionParams.e, sessionParams.g, extras);
			k clientImpl = new k(builder.a, builder.b, builder.c, session);
			plusClient = new com.google.android.gms.plus.a_2(clientImpl);
			plusClient.a.c();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (getContext() instanceof Activity) {
			// Same Activity guard as attach, so plusClient was set here as long as attach ran
			// first.
			plusClient.a.f();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (getContext() instanceof Activity && hasFocus && url != null) {
			// Re-applies the URL with a new click listener on every focus gain.
			plusOneButton.a(url, new PlusOneClickListener(this));
		}
	}

	public void setConnectionCallbacks(com.google.android.gms.common.d callbacks) {
		connectionCallbacks = callbacks;
	}
	
	public void setOnConnectionFailedListener(e listener) {
		connectionFailedListener = listener;
	}

	public void setUrl(String url) {
		this.url = url;
		if (getContext() instanceof Activity && hasWindowFocus()) {
			// Without focus the URL is only stored and is applied on the next focus gain; here no
			// click listener is passed.
			plusOneButton.a(url, null);
		}
	}
}
