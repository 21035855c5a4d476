package app.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.appspot.swisscodemonkeys.paintfx.R;

/**
 * Simple switcher of fragments, similar in nature to a ViewSwitcher.
 * Can be kept in a variable in an Activity or Fragment.
 * To be called from UI thread only.
 */
public abstract class SimpleFragmentHandler {
  private final FragmentManager fragmentManager;
  private final int containerId;
  public int currentIndex;
  public final Bundle savedStates;

  public SimpleFragmentHandler(FragmentManager fragmentManager,
      Bundle savedStates) {
    this.fragmentManager = fragmentManager;
    this.containerId = R.id.fragment_container;
    if (savedStates == null) {
      this.savedStates = new Bundle();
    } else {
      currentIndex = savedStates.getInt("SimpleFragmentHandler.CurrentIndex");
      Bundle savedStatesBundle = savedStates.getBundle("SimpleFragmentHandler.SavedStates");
      this.savedStates = savedStatesBundle != null ? savedStatesBundle : new Bundle();
      Preconditions.checkArgument(savedStatesBundle != null,
          "Did you forget to call SimpleFragmentHandler.onSaveInstanceState()?");
    }
  }

  /**
   * Creates a new fragment. This method is called whenever a new fragment
   * needs to be created. These fragments may not all be shown at the the
   * same time. If a fragment is recreated (e.g. after the user rotates
   * their device), the state will be restored by using a saved state.
   */
  public abstract Fragment createFragment(int index);

  /**
   * Shows the fragment. If a different fragment is currently shown, it will
   * be hidden. Fragments will be created whenever needed. If a fragment has
   * been hidden, it will be recreated with its previous state.
   */
  public final void showFragment(int index) {
    String fragmentTag = "SimpleFragmentHandler.Fragment" + currentIndex;
    Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
    if (fragment != null) {
      if (index == currentIndex) {
        return;
      }
      Fragment.SavedState savedState = fragmentManager.saveFragmentInstanceState(fragment);
      savedStates.putParcelable(fragment.getTag(), savedState);
    }
    currentIndex = index;
    fragment = createFragment(index);
    String currentFragmentTag = "SimpleFragmentHandler.Fragment" + index;
    fragment.setInitialSavedState(
        (Fragment.SavedState) savedStates.getParcelable(currentFragmentTag));
    savedStates.remove(currentFragmentTag);

    fragmentManager.beginTransaction().replace(containerId, fragment, currentFragmentTag).commit();
  }
}
