/*
 * Image request that keeps its download in a local file and decodes it into an ImageTexture;
 * load() decodes an existing file at once or asks for a download.
 */
package calnenix.audio;

import app.ImageTexture;

class DownloadableImage extends DownloadableFile<ImageTexture> {

	public DownloadableImage(String id) {
		super(id);
	}

	private void loadFromFile() {
		// A decoding failure marks the request FAILED, which lets DownloadManager retry it later.
		try {
			data = new ImageTexture(localFile);
			state = RequestState.LOADED;
		} catch (Exception e) {
			e.printStackTrace();
			state = RequestState.FAILED;
		}
	}

	@Override
	public void dispose() {
		if (data != null) {
			data.dispose();
			data = null;
		}
	}

	@Override public void onDataReceived(byte[] downloaded) {
		loadFromFile();
	}

	public RequestState load() {
		// LOADED and FAILED are left untouched; only scheduleDownload moves FAILED back.
		if (state != RequestState.LOADED && state!= RequestState.FAILED) {
			if (isLocallyAvailable()) {
				loadFromFile();
			} else {
				state = RequestState.DOWNLOAD_REQUIRED;
			}
		}
		return state;
	}
}
