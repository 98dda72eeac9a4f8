package calnenix.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import app.AppContext;
import app.collections.Md5Digest;

/**
 * The local file name is the MD5 text of the URL, so the same URL always maps to the same cache
 * file.
 */
public abstract class DownloadableFile<T> extends DownloadRequest<T> {

	public final FileHandle localFile;
	public final String filename;
	public final String url;

	public DownloadableFile(String url) {
		super(url, DownloadManager.RequestType.DOWNLOADABLE_IMAGE);
		this.url = url;
		// Any URL containing ".jpg" anywhere is cached as .jpg. All others are cached as .png.
		String ext= (!url.contains(".jpg"))? ".png":".jpg";
		String folder = AppContext.get().getPlatformFacade().getDownloadFolderName();
		filename = new File(folder, Md5Digest.digestToText(url)+ext).toString();
		state = DownloadRequest.RequestState.DOWNLOAD_REQUIRED;
		localFile = Gdx.files.local(filename);
		retryDelaySeconds = 3;
	}

	@Override
	public boolean isLocallyAvailable() {
		return localFile.exists();
	}


	@Override
	public DownloadRequest.RequestState processBytes(byte[] downloaded) {
		// The state starts as FAILED, so a null download or an exception leaves it failed. It
		// becomes LOADED after the write, and onDataReceived may then set it back to FAILED.
		state = DownloadRequest.RequestState.FAILED;
		if (downloaded!=null) {
			try {
				localFile.writeBytes(downloaded, false);
				state = DownloadRequest.RequestState.LOADED;
				onDataReceived(downloaded);
			} catch (Exception e) {
				state = DownloadRequest.RequestState.FAILED;
				e.printStackTrace();
			}
		}
		return state;
	}
}
