/*
 * Reads four persisted boolean flags from an app-private file. A missing, unreadable or
 * wrong-length file leaves all four at their default of true.
 */
package app.platform;

import android.content.Context;

import tbs.util.FileUtil;

public class FlagStore {
  public static boolean[] readFlags(Context pContext) {
    final boolean[] defaults = {true, true, true, true};
    // Each byte maps to one flag, with nonzero meaning true; bytes 1,0,1,1 give
    // true,false,true,true.
    final byte[] lData = readPersistedBytes(pContext, -194);
    if (lData != null && lData.length == defaults.length) {
      for (int i = 0; i < defaults.length; i++) {
        defaults[i] = lData[i] != 0;
      }
    }
    return defaults;
  }

  private static byte[] readFileBytes(Context pContext, String pFilename) {
    byte[] lData = null;
    // Any read failure leaves null, which readFlags treats the same as a missing file.
    try {
      lData = FileUtil.readFileBytes(pContext.getApplicationContext().getFileStreamPath(pFilename));
    }
    catch (Exception e) {
    }
    return lData;
  }

  private static byte[] readPersistedBytes(Context pContext, int pKey) {
    return readFileBytes(pContext, "JgDataPersistence" + pKey);
  }
}
