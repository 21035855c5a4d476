/*
 * Loads a banner from another CustomEventBanner implementation, named in the configuration and
 * instantiated by reflection. createView posts the banner request to a Handler made in configure,
 * then blocks for up to 500 ms on a latch for the listener's answer. It returns the loaded view
 * wrapped in a handle, or null.
 */
package adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.common.UiThread;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClassAdProvider extends ViewProvider {

   private String className, extra;
   private Handler handler;

   protected ClassAdProvider(Context context) {
      super(context);
   }

   @Override
   protected final void configure(JSONObject jsonObject) throws JSONException {
      super.configure(jsonObject);
      // optString gives an empty string when "clazz" or "extra" is absent, so a missing class name
      // fails later in Class.forName and not here.
      className = jsonObject.optString("clazz");
      extra = jsonObject.optString("extra");
      // The no-argument Handler is bound to the looper of the thread running configure, and
      // requestBannerAd later runs there; the caller of createView must not be that thread, or the
      // request cannot run while it waits.
      handler = new Handler();
   }

   @Override
   public final SCMView.AdHandle createView(Context context, Dimensions dimensions, Runnable onAdClick) {
      final Activity activity = UiThread.findActivity(context);
      if (activity == null) return null;

      final CustomEventBanner banner;
      try {
         //noinspection unchecked
         Class<CustomEventBanner> clazz = (Class<CustomEventBanner>)Class.forName(className);
         // Needs a public no-argument constructor; any failure, including a class that is not a
         // CustomEventBanner, returns null.
         banner = clazz.newInstance();
      } catch (Throwable e) {
         new StringBuilder("Throwable trying to instantiate ").append(className).append(" ").append(e);
         return null;
      }

      // A one-element array lets the listener, on the handler's thread, pass the handle back to
      // this waiting thread.
      final SCMView.AdHandle[] holder = new SCMView.AdHandle[1];

      final CountDownLatch latch = new CountDownLatch(1);

      handler.post(new Runnable() {
         @Override public void run() {
            banner.requestBannerAd(activity, new CustomEventBannerListener() {
               @Override public void onAdLoaded(final View view) {
                  holder[0] = new SCMView.AdHandle() {
                     @Override public View createView() {
                        return view;
                     }

                     @Override public void resume(View lastView) {
                     }

                     @Override public void pause(View lastView) {
                     }

                     @Override public void destroy(View lastView) {
                     }
                  };
                  // holder is filled before the countdown, so the waiting thread sees it once
                  // await returns.
                  latch.countDown();
               }

               @Override public void onAdFailedToLoad(int i) {
                  latch.countDown();
               }

               @Override public void onAdOpened() {
               }

               @Override public void onAdClosed() {
               }

               @Override public void onAdLeftApplication() {
               }

               @Override public void onAdClicked() {
               }
            }, extra, AdSize.SMART_BANNER, null, null);
         }
      });

      try {
         // Returns after a load, a failure or 500 ms; a banner that answers later fills holder too
         // late, and its view is not used.
         latch.await(500, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
         new StringBuilder().append(className).append(" timed out getting ad.");
      }

      return holder[0];
   }
}
