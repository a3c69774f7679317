/*
 * Receives calls from JavaScript in a WebView and relays them to the listener in a_4, which must
 * be set before the page calls in or a NullPointerException follows; storeKeyInformation turns an
 * edition name into an enum constant and passes the key to both a.b.a and the listener.
 */
package com.longtailvideo.jwplayer.core.a;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.license.a_2;

import java.util.Locale;

public final class b {
   public a a_4;
   private Context context;

   public b(Context context) {
      this.context = context;
   }

   @JavascriptInterface
   public final void onReady() {
      this.a_4.k();
   }

   @JavascriptInterface
   public final void storeKeyInformation(String editionName, String key, long expiration) {
      String resolvedName = editionName;
      // "ads" in any letter case becomes LEGACY_ADS; other names reach valueOf uppercased, and one
      // with no matching constant throws IllegalArgumentException.
      if(editionName.toUpperCase(Locale.US).equals("ADS")) {
         resolvedName = "LEGACY_ADS";
      }

      com.longtailvideo.jwplayer.license.a.a edition = com.longtailvideo.jwplayer.license.a.a.valueOf(resolvedName.toUpperCase(Locale.US));
      com.longtailvideo.jwplayer.license.b licenseKey = new com.longtailvideo.jwplayer.license.b(edition, key, expiration);
      com.longtailvideo.jwplayer.license.a.b.a(this.context, edition, expiration);
      this.a_4.a(licenseKey);
   }

   @JavascriptInterface
   public final void storeWebplayerVersion(String version) {
   }

   public interface a {
      void a(a_2 license);

      void k();
   }
}
