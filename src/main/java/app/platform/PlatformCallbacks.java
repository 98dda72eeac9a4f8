/*
 * Android activity hooks that every CredentialProvider must implement: activity result, back
 * press, lifecycle stages and a register call.
 */
package app.platform;

import android.content.Intent;

public interface PlatformCallbacks {

  boolean androidOnActivityResult(int pRequestCode, int pResultCode, Intent pIntent);

  boolean androidOnBackPressed();

  void androidOnDestroy();

  void androidOnPause();

  void androidOnResume();

  void androidOnStart();

  void androidOnStop();

  void androidRegister();

}
