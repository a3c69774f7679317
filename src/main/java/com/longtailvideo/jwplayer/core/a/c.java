/*
 * Relays safe-region reports from JavaScript to waiting callbacks: onSafeRegion hands the JSON to
 * the handler's thread, which takes the oldest callback queued in a.k_2 and gives it the region in
 * pixels; field a must be set before a report arrives.
 */
package com.longtailvideo.jwplayer.core.a;

import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.j;

import org.json.JSONException;
import org.json.JSONObject;

public final class c {
   public j a;
   private Handler handler;

   public c(Handler handler) {
      this.handler = handler;
   }

   @JavascriptInterface
   public final void onSafeRegion(final String jsonString) {
      // Posting moves the queue access and the callback off the JavaScript bridge thread onto the
      // handler's thread.
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            j player = c.this.a;
            // Converts the region reported in dp to pixels and hands it to the next waiting callback
            if (!player.k_2.isEmpty()) {
               try {
                  JSONObject region = new JSONObject(jsonString);
                  // applyDimension scales dp by display density and the cast truncates: 15 dp at
                  // density 1.5 gives 22.5, stored as 22.
                  int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, region.getInt("x"),
                        player.a_4.getResources().getDisplayMetrics());
                  int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, region.getInt("y"),
                        player.a_4.getResources().getDisplayMetrics());
                  int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, region.getInt("width"),
                        player.a_4.getResources().getDisplayMetrics());
                  int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, region.getInt("height"),
                        player.a_4.getResources().getDisplayMetrics());
                  // poll runs only after all four values parse, so a missing key or bad JSON
                  // leaves the callback queued for the next report; with an empty queue the report
                  // is dropped.
                  player.k_2.poll().a(x, y, width, height);
               } catch (JSONException e) {
                  Log.e("SAFEREGION", "Could not parse output of getSafeRegion().");
               }
            }
         }
      });
   }
}
