/*
 * Loads an ImageTexture from a local path through ResourceLoader.getImage instead of downloading
 * it, keeping the result in the inherited data and state fields. A new request waits in
 * LOAD_REQUIRED until load() or onDataReceived does the read, and dispose releases the texture.
 */
package calnenix.audio;

import app.ImageTexture;
import app.resource.ResourceLoader;

class LocalImageRequest extends DownloadRequest<ImageTexture> {

    public final String file;

    public LocalImageRequest(String path) {
        super(path, DownloadManager.RequestType.LOCAL_IMAGE);
        this.file = path;
        // Starting in LOAD_REQUIRED makes the first load() call do the read.
        this.state = RequestState.LOAD_REQUIRED;
    }

    @Override
    public RequestState processBytes(byte[] bytes) {
        throw new RuntimeException();
    }

    @Override
    public void dispose() {
        if (data != null) {
            data.dispose();
            // Clearing data after disposing it turns a second dispose call into a no-op.
            data = null;
        }
    }

    private void loadImage() {
        try {
            this.data = ResourceLoader.getImage(file);
            state = RequestState.LOADED;
        } catch (Exception e) {
            e.printStackTrace();
            // The failed assignment leaves data unchanged, and FAILED stops load() from trying
            // again.
            state = RequestState.FAILED;
        }
    }

    /**
     * The file is read again; a local request has no downloaded bytes to use.
     */
    @Override
    public void onDataReceived(byte[] downloaded) {
        loadImage();
    }

    @Override
    public boolean isLocallyAvailable() {
        return true;
    }

    public RequestState load() {
        // load() reads at most once; after LOADED or FAILED it only returns the state, while
        // onDataReceived always rereads.
        if (state != RequestState.LOADED
                && state != RequestState.FAILED) {
            loadImage();
        }
        return state;
    }
}
