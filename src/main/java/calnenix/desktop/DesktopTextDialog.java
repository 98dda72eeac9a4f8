package calnenix.desktop;

import com.badlogic.gdx.Gdx;

import javax.swing.JOptionPane;

import app.platform.BaseDialog;

/**
 * Text input on the desktop: a Swing input dialog, opened on a thread of its own so the game keeps
 * rendering. As on Android, the result goes back to the game thread with true for "cancelled",
 * which keeps the text as it was.
 */
public class DesktopTextDialog extends BaseDialog {

    @Override
    protected void onShow() {
        final String title = this.title;
        final String text = this.message == null ? "" : this.message;
        final int maxLength = this.maxLength;
        final DialogCallback listener = this.listener;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Object input = JOptionPane.showInputDialog(null, null, title, JOptionPane.PLAIN_MESSAGE, null, null, text);
                final boolean cancelled = input == null;
                String result = cancelled ? text : input.toString();
                if (result.length() > maxLength) {
                    result = result.substring(0, maxLength);
                }
                final String entered = result;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(cancelled, entered);
                    }
                });
            }
        }, "text-input");
        thread.setDaemon(true);
        thread.start();
    }
}
