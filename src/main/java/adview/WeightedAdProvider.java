/*
 * Picks one child provider at random, in proportion to configured weights, and falls back to the
 * remaining children whenever the chosen one returns no ad. configure builds the children from
 * parallel weight and config arrays.
 */
package adview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weighted AdProvider assigns weights to a list of additional providers.
 * Each call to get a view from this provider selects a random provider by weight,
 * trying the remaining ones if the selected provider returns nothing.
 */

public final class WeightedAdProvider extends ViewProvider
{
   private static final class WeightedEntry
   {
      double weight;
      ViewProvider provider;
   }

   private final List<WeightedEntry> entries = new ArrayList<WeightedEntry>();

   protected WeightedAdProvider(Context context) {
      super(context);
   }

   @Override public final SCMView.AdHandle createView(Context context, Dimensions dimensions, Runnable onAdClick) {
      // A working copy, so a failed provider is dropped only for this call.
      List<WeightedEntry> attempt = new ArrayList<WeightedEntry>(entries);
      while (attempt.size() > 0) {

         double totalWeight = 0;
         for (WeightedEntry entry : attempt) {
            totalWeight += entry.weight;
         }

         double random = Math.random();
         int i;
         for (i = 0; i < attempt.size(); i++) {
            // Weights 1 and 3 give a total of 4; with random 0.5 the first step leaves 0.25 and
            // the second leaves -0.5, selecting index 1.
            random -= attempt.get(i).weight / totalWeight;
            if (random < 0) break;
         }

         // Covers rounding that leaves random at or above zero; if all weights are 0, each step
         // subtracts NaN, so the last entry is chosen.
         if (i >= attempt.size()) i = attempt.size() - 1;
         WeightedEntry selection = attempt.get(i);

         SCMView.AdHandle handle = selection.provider.createView(context, dimensions, onAdClick);
         if (handle != null) return handle;

         attempt.remove(i);
      }
      return null;
   }

   @Override protected final void configure(JSONObject jsonObject) throws JSONException {

      JSONArray pwArray = jsonObject.getJSONArray("pw");
      JSONArray pconfArray = jsonObject.getJSONArray("pconf");

      // The count comes from "pw"; a shorter "pconf" array throws JSONException.
      for (int i = 0; i < pwArray.length(); i++) {
         WeightedEntry entry = new WeightedEntry();
         entry.provider = ViewProvider.create(context, pconfArray.getJSONObject(i));
         entry.weight = pwArray.getDouble(i);
         entries.add(entry);
      }
      super.configure(jsonObject);
   }

}
