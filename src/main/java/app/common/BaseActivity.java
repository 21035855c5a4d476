/*
 * Forwards the lifecycle callbacks of a plain Activity to an ActivityDelegate, in the same way as
 * AppCompatBaseActivity but without its menu, fullscreen and elevation helpers.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

/**
 * Base activity to enable consistent handling of activity related logic.
 *
 */

public abstract class BaseActivity extends Activity implements ActivityHooks
{
	/**
	 * Private here, unlike the public delegate in AppCompatBaseActivity, so subclasses reach it
	 * only through the ActivityHooks methods.
	 */
	private final ActivityDelegate<BaseActivity> delegate = new ActivityDelegate<BaseActivity>(this);

	@Override
	public final void addListener(final ActivityDelegate.Event his)
	{
		delegate.addListener(his);
	}

	@Override
	public final void removeListener(final ActivityDelegate.Event his)
	{
		delegate.removeListener(his);
	}

	@Override
	public final SharedPreferences getSharedPrefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The delegate runs after super.onCreate here, the reverse of the order in
		// AppCompatBaseActivity.
		delegate.onCreate(savedInstanceState);
	}

    @Override
    public final boolean isTestMode()
    {
        return delegate.testMode;
    }

    protected void onPause()
	{
		super.onPause();
		delegate.onPause();
	}

	public void onDestroy()
	{
		super.onDestroy();
		delegate.onDestroy();
	}

	public void onResume()
	{
		super.onResume();
		delegate.onResume();
	}

	@Override
	public final void registerDialog(final Dialog dialog)
	{
		delegate.registerDialog(dialog);
	}

    /**
     * Every key press is routed through the delegate, and the delegate's result is returned
     * directly.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        return delegate.onKeyEvent(keyCode, event);
    }

    /**
     * Exposes the framework's default key handling to the delegate. If the delegate called
     * onKeyDown instead, the call would loop back into it.
     */
    @Override
    public final boolean onKeyEvent(final int keyCode, final KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		delegate.onSaveInstanceState();
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		delegate.onActivityResult();
	}

	protected void onStart()
	{
		super.onStart();
		delegate.onStart();
	}

	protected void onStop()
	{
		super.onStop();
		delegate.onStop();
	}

}
