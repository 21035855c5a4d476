/*
 * Adapts a ViewProvider to the Google Mobile Ads custom-event banner interface. The server
 * parameter is parsed as a provider config, the provider builds an ad handle in a background task,
 * and the outcome reaches the mediation listener as loaded, no fill or internal error. The
 * lifecycle callbacks do nothing.
 */
package adview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.common.SCMAsyncTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.json.JSONObject;

public class AdmobSCM implements CustomEventBanner {

   @Override public void onDestroy() {}
   @Override public void onPause() {}
   @Override public void onResume() {}

   @Override
   public void requestBannerAd(
      final Context context, final CustomEventBannerListener listener,
      String serverParameter, AdSize size, MediationAdRequest mediationAdRequest, Bundle extras
   ) {
      try {
         // A serverParameter that is not valid JSON, or a provider that fails to build, lands in
         // the outer catch and reports an internal error at once.
         final ViewProvider provider = ViewProvider.create(context, new JSONObject(serverParameter));

         SCMAsyncTask<Void, Void, SCMView.AdHandle> asyncTask = new SCMAsyncTask<Void, Void, SCMView.AdHandle>()
         {
            @Override protected SCMView.AdHandle doInBackground(Void... params) {
               ViewProvider.Dimensions dimensions = new ViewProvider.Dimensions(0, 0);
               // Clicks inside the provided view are forwarded to the listener so that mediation
               // can count them.
               return provider.createView(context, dimensions, new Runnable() {
                  @Override public void run() {
                     listener.onAdClicked();
                  }
               });
            }

            @Override protected final void onPostExecute(SCMView.AdHandle handle) {
               try {
                  // A null handle, or a handle that yields no view, counts as no fill; an
                  // exception from createView counts as an internal error.
                  View view = handle == null ? null : handle.createView();
                  if (view != null) listener.onAdLoaded(view);
                  else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
               } catch (Exception e) {
                  listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
               }
            }
         };

         asyncTask.execute((Void)null);
      }
      catch (Exception e) {
         listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
      }
   }
}
