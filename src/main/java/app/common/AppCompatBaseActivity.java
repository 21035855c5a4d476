/*
 * Forwards the lifecycle callbacks of an AppCompat activity to a single ActivityDelegate, so
 * listener registration, dialog registration, key events and test mode all go through that
 * delegate. It also adds About and Share items to the options menu. About forces the
 * installed-package and store checks to refresh, then opens the app's store URL. Share builds a
 * plain-text send intent with a link and shows a chooser. Two further helpers switch fullscreen on
 * or off and move the action bar's elevation onto another view.
 */
package app.common;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import scm.common.compat.R;

/**
 *
 * Base activity to enable consistent app-wide handling of activity related logic.
 */
public abstract class AppCompatBaseActivity extends android.support.v7.app.AppCompatActivity implements ActivityHooks
{

	/**
	 * Public and final, so code holding this activity reaches the same delegate. It is built with
	 * this activity, which later code uses as delegate.activity to start intents and read string
	 * resources.
	 */
	public final ActivityDelegate<AppCompatBaseActivity> delegate = new ActivityDelegate<AppCompatBaseActivity>(this);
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

	protected void onCreate(final Bundle savedInstanceState)
	{
		// Here the delegate sees the saved state before the support library's own onCreate runs.
		// BaseActivity calls them in the opposite order.
		delegate.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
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

	protected void onDestroy()
	{
		super.onDestroy();
		delegate.onDestroy();
	}

	protected void onResume()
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
     * Key presses go to the delegate first, and its answer is returned as it is. The delegate
     * reaches the framework's default handling through onKeyEvent below, not through this method,
     * which would only route back into the delegate.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        return delegate.onKeyEvent(keyCode, event);
    }

    @Override
    public final boolean onKeyEvent(final int keyCode, final KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Both ids are drawn from PlatformCompat's id counter once, when the class loads.
	 * onOptionsItemSelected tells the two items apart only by these ids.
	 */
	private static final int ABOUT_MENU_ID = PlatformCompat.getInstance().nextId();
	private static final int SHARE_MENU_ID = PlatformCompat.getInstance().nextId();

	private boolean showMenu = true;
	/**
	 * A subclass can set this to false before the menu is built, which leaves the Share item out
	 * while keeping About.
	 */
	protected boolean showShare = true;

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The items are added only when this activity's flag and the delegate's static check both
		// allow it. The superclass is still called in every case, and its result is returned.
		if(showMenu && ActivityDelegate.canShowMenu())
		{
			menu.add(0, ABOUT_MENU_ID, 196608, R.string.scm_about);
			if(this.showShare == true)
				menu.add(0, SHARE_MENU_ID, 196608, R.string.scm_share);
		}
        return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == ABOUT_MENU_ID)
		{
			// Any exception here is only printed, for example when no installed app can view the
			// store URL. The item still counts as handled.
			try
			{
				StoreInfo.getInstalledPackages().forceRefresh();
				StoreInfo.getPlayStoreCheck().forceRefresh();
				Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(ActivityDelegate.buildStoreUrl(AppProperties.get().packageName, null, null)));
				delegate.activity.startActivity(intent);
			}
			catch(final Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(item.getItemId() == SHARE_MENU_ID)
		{
			// The link carries the package name and a fixed t=em query. The subject and body come
			// from string resources filled in with the delegate's app name. The body ends with the
			// delegate's share signature and then the link.
			String url = "https://www.vendor.example/app/" + AppProperties.get().packageName + "?t=em";
			Intent intent = new Intent("android.intent.action.SEND");
			intent.putExtra("android.intent.extra.SUBJECT",
				delegate.activity.getString(scm.common.R.string.scm_app_for_android, delegate.appName));
			intent.putExtra("android.intent.extra.TEXT",
				delegate.activity.getString(scm.common.R.string.scm_really_cool, delegate.appName) + "\n"
					+ ActivityDelegate.shareSignature + "\n\n" + url + "\n\n");
			intent.setType("text/plain");
			// The chooser lets the user pick the sending app. Its title is the send-to-friend
			// string followed by a colon.
			delegate.activity.startActivity(
				Intent.createChooser(intent, delegate.activity.getString(scm.common.R.string.scm_send_friend) + ":"));
		}
		else
			return super.onOptionsItemSelected(item);

		// Only About and Share reach this line, so both report the item as handled.
		return true;
	}

    protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		delegate.onSaveInstanceState();
	}

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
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

	/**
	 * Shows or hides the status bar over this activity's window.
	 */
	public void setFullscreen(boolean fullscreen)
	{
		if(fullscreen)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Copies the action bar's elevation onto v and sets the bar's own elevation to 0, so v casts
	 * the shadow instead. It throws when there is no support action bar. A second call gives v an
	 * elevation of 0, because the bar's elevation is already 0 by then.
	 */
	public void matchActionBarElevation(View v)
	{
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		if(ab == null)
			throw new IllegalStateException("matchActionBarElevation() only works if the Activity has an ActionBar");
		ViewCompat.setElevation(v, ab.getElevation());
		ab.setElevation(0.0F);
	}
}
