/*
 * Downloads the URL of one download request and passes the bytes to the canvas download manager,
 * keeping the request retained from construction until finish releases it.
 */
package calnenix.tournament.request;

import calnenix.audio.DownloadRequest;
import calnenix.command.UrlCommand;

public class DownloadCommand extends UrlCommand {

    private final DownloadRequest request;

    public boolean cancellable = true;
    /**
     * This flag only affects canRetry, while cancellable controls both error display and player
     * retry.
     */
    public boolean retryable = true;


    public DownloadCommand(DownloadRequest request) {
        super((byte) 65, request.id.toString());
        this.request = request;

        retryTextId = 322;

        canvas.downloadManager.retain(request, "commandStarted(uid:" + uid + ")");
    }


    @Override
    public boolean canRetry() {
        return retryable;
    }

    @Override
    public boolean canShowErrors() {
        return cancellable;
    }

    @Override
    public boolean canRetryPlayer() {
        return cancellable;
    }


    /**
     * Both endings call this: the error dialog passes null, a response passes its bytes, and the
     * manager's result decides validity.
     */
    public boolean finish(byte[] data) {
        canvas.downloadManager.release(request, "commandEnded(uid:" + uid + ")");

        return canvas.downloadManager.onDownloadComplete(request, data);
    }

    @Override
    public void showErrorDialog() {
        finish(null);
    }

    @Override
    public boolean isResponseValid() {
        return finish(response);
    }

}
