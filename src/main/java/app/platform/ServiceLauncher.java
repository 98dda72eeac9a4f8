/*
 * Single hook that launches a service from the calling activity and returns a boolean result.
 */
package app.platform;

import android.app.Activity;

public interface ServiceLauncher {
  boolean launchService(Activity caller);
}
