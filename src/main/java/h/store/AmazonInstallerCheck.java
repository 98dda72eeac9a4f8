/*
 * Decides once whether the app counts as installed from Amazon, and caches the answer in a static
 * field for every later call.
 */
package h.store;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import config.BuildConfig;

public abstract class AmazonInstallerCheck {

   // result of the installer detection, computed once
   private static Boolean cachedResult;

   /**
    * A build flag that makes every check report Amazon, without asking the package manager.
    */
   public static boolean isForced() {
      return BuildConfig.amazonBuild;
   }

   public static boolean isAmazonInstalled(Activity activity) {
      if (cachedResult == null) {
         if (isForced()) {
            cachedResult = true;
            return (boolean) cachedResult;
         }
         try {
            final Context context = activity.getApplicationContext();
            final PackageManager packageManager = context.getPackageManager();
            final String installer = packageManager.getInstallerPackageName(context.getPackageName());
            // Only installer names starting with "com.amazon" count. A null installer, for example
            // a sideloaded app, gives false.
            if (installer != null && installer.startsWith("com.amazon")) {
               cachedResult = true;
            } else if ("com.android.vending".equals(installer)) {
               cachedResult = false;
            } else {
               cachedResult = false;
            }
         } catch (Throwable e) {
            Log.e("AmazonHelper", "Failure during installer detection", e);
            // The fallback is cached as well, so detection is not retried after a failure.
            cachedResult = false; // fall back to non-Amazon
         }
      }
      return cachedResult;
   }

}
