/*
 * Runnable that writes text to the libGDX clipboard. Any exception is printed and swallowed, so a
 * clipboard failure does not propagate out of run.
 */
package app.platform;

import com.badlogic.gdx.Gdx;

class ClipboardTask implements Runnable {
  final AndroidPlatform owner;
  final String text;

  ClipboardTask(AndroidPlatform owner, String text) {
    this.owner = owner;
    this.text = text;
  }

  @Override
  public void run() {
    try {
      Gdx.app.getClipboard().setContents(text);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
