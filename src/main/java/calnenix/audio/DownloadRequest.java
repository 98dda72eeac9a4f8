/*
 * Base for a loadable resource identified by id, with a state, a loaded data value and a reference
 * count that DownloadManager raises and lowers. Subclasses say whether the file is local, turn
 * downloaded bytes into a new state and free data in dispose.
 */
package calnenix.audio;

import tbs.scene.widget.Sprite2;

public abstract class DownloadRequest<T> implements Comparable<DownloadRequest> {

	public abstract boolean isLocallyAvailable();
	public abstract void dispose();
	public abstract void onDataReceived(byte[] downloaded);

	/**
	 * Number of live holders; DownloadManager disposes the request when it reaches 0.
	 */
	public int refCount;

	public enum RequestState {
		UNKNOWN, DOWNLOAD_REQUIRED, DOWNLOADING, DOWNLOADED, LOADED, FAILED, LOAD_REQUIRED;
	}

	public final String id;
	public final DownloadManager.RequestType type;
	public RequestState state = RequestState.UNKNOWN;
	public T data;
	/**
	 * Used with lastUpdateTime by DownloadManager.scheduleDownload for backoff; doubled on each
	 * retry.
	 */
	public int retryDelaySeconds;
	public long lastUpdateTime;

	public DownloadRequest(String id, DownloadManager.RequestType type) {
		this.id = id;
		this.type = type;
	}

	@Override
	public int compareTo(DownloadRequest request) {
		return id.compareTo(request.id);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Equality and hashCode both use only the id.
		if (!(o instanceof DownloadableFile)) return false;

		final DownloadableFile request1 = (DownloadableFile) o;

		return getId().equals(request1.getId());

	}

	public final String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}
	public abstract RequestState processBytes(byte[] downloaded);

	@Override
	public String toString() {
		return Sprite2.getTypeName(this)+"{" +
				"state=" + state +
				", ref="+refCount+
				", id='" + id + '\'' +
				'}';
	}
}
