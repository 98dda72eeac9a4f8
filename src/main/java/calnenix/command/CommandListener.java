/*
 * Per-command callback that is told whether the command succeeded when its listeners are notified.
 */
package calnenix.command;

public interface CommandListener {
    void onComplete(boolean success);
}
