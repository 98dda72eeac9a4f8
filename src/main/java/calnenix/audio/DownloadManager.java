/*
 * Shares one request object per url among callers with reference counting. request() creates and
 * loads a request on first use, retains it and calls scheduleDownload, which does nothing when the
 * file is already local, starts a DownloadCommand, or queues the request while
 * ServerCommand.hasActive(65) is true. onDownloadComplete stores the outcome through processBytes
 * and starts the next queued request. release drops the request from the map and queue and
 * disposes it when its last reference goes.
 */
package calnenix.audio;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.ImageTexture;
import app.anim.GobSet;
import app.scene.SceneManager;
import calnenix.command.ServerCommand;
import calnenix.tournament.request.DownloadCommand;

public class DownloadManager {

	public enum RequestType {
		DOWNLOADABLE_IMAGE, LOCAL_GOB_SET, LOCAL_IMAGE, REMOTE_SPOOKY_XML
	}

	/**
	 * Keyed by url; a TreeMap, so toString lists requests in url order.
	 */
	private final Map<String,DownloadRequest> requestsByUrl = new TreeMap<String, DownloadRequest>();
	/**
	 * Requests waiting for ServerCommand.hasActive(65) to clear; started in FIFO order, one per
	 * onDownloadComplete.
	 */
	private final ArrayList<DownloadRequest> pendingQueue = new ArrayList<DownloadRequest>();

	public DownloadManager() {}

	private synchronized void startNextQueued() {
		// Released requests (refCount 0 or less) are dropped without starting; at most one queued
		// request starts per call.
		while (!pendingQueue.isEmpty()) {
			DownloadRequest candidate = pendingQueue.remove(0);
			if (candidate.refCount>0) {
				startDownload(candidate);
				return;
			}
		}
	}

	/**
	 * Image width to request for the current screen; 0 means the original size.
	 */
	public static int preferredImageSize() {
		// Uses the smaller screen side: 400 gives 256, 600 gives 512, 720 or more gives 0.
		int px = 0;
		final float minDeviceSize = Math.min(SceneManager.getWidth(), SceneManager.getHeight());
		if (minDeviceSize<480) px = 256;
		else if (minDeviceSize<720) px = 512;
		return px;
	}

	private void startDownload(DownloadRequest request) {
		// Leaving DOWNLOAD_REQUIRED here keeps later scheduleDownload calls from starting the same
		// request again while it runs.
		request.state = DownloadRequest.RequestState.DOWNLOADING;
		final DownloadCommand command = new DownloadCommand(request);
		command.retryable = false;
		command.cancellable=false;
		command.execute();
	}

	public DownloadRequest<ImageTexture> getRemoteXml(String url) {
		return request(url, RequestType.REMOTE_SPOOKY_XML);
	}

	public DownloadRequest<ImageTexture> getResizedImage(String type, String url) {
		int maxSize = preferredImageSize();
		if (maxSize>0) {
			// Inserts "w<size>" before the file name, e.g. "/x/y.png" at 256 becomes
			// "/x/w256/y.png"; a url with no '/' is left as is.
			int p=url.lastIndexOf('/');
			if (p!=-1) {
				url = url.substring(0,p)+"/w"+maxSize+"/"+url.substring(p+1);
			}
		}
		return getDownloadableImage(type + ((type.endsWith("/") && url.startsWith("/"))? url.substring(1):url));
	}

	public synchronized void release(DownloadRequest entry, String reason) {
		// After the last release the url is forgotten, so a later request for it builds and loads
		// a new object; notifyRequestChanged still runs after dispose.
		if (--entry.refCount<=0) {
			requestsByUrl.remove(entry.getId());
			pendingQueue.remove(entry);
			entry.dispose();
		}
		notifyRequestChanged(entry, reason, false);
	}

	public void cancel(DownloadRequest entry, String reason) {
		release(entry, reason);
	}

	/**
	 * download and startDownload(String) both only fetch a local gob set.
	 */
	public DownloadRequest<GobSet> download(String path) {
		return getLocalGobSet(path);
	}

	public DownloadRequest<GobSet> startDownload(String path) {
		return getLocalGobSet(path);
	}

	/**
	 * Empty hook called on every retain and release.
	 */
	public void notifyRequestChanged(DownloadRequest entry, String reason, boolean release) {
	}

	public void retain(DownloadRequest entry, String reason) {
		++entry.refCount;
		notifyRequestChanged(entry, reason, true);
	}

	@Override
	public String toString() {
		return "DownloadManager{" +pendingQueue.size()+
				" queuedRequests=" + pendingQueue +
				", "+requestsByUrl.size()+
				" requestByUrl=" + requestsByUrl +
				'}';
	}

	public DownloadRequest<ImageTexture> getDownloadableImage(String url) {
		return request(url, RequestType.DOWNLOADABLE_IMAGE);
	}

	public DownloadRequest<GobSet> getLocalGobSet(String path) {
		return request(path, RequestType.LOCAL_GOB_SET);
	}

	public DownloadRequest<ImageTexture> getLocalImage(String path) {
		return request(path, RequestType.LOCAL_IMAGE);
	}

	@SuppressWarnings("unchecked")
	private synchronized DownloadRequest request(String url, RequestType type) {

		// An existing request is reused whatever type is passed, so the first type asked for a url
		// decides the object.
		DownloadRequest request = requestsByUrl.get(url);
		if (request==null) {
			switch (type) {
				case LOCAL_IMAGE: {
					LocalImageRequest localImage = new LocalImageRequest(url);
					request = localImage;
					localImage.load();
					requestsByUrl.put(url, request);
					break;
				}

				case LOCAL_GOB_SET: {
					LocalGobSetRequest localGobSet = new LocalGobSetRequest(url);
					request = localGobSet;
					localGobSet.load();
					requestsByUrl.put(url, request);
					break;
				}

				case DOWNLOADABLE_IMAGE: {
					DownloadableImage downloadableImage = new DownloadableImage(url);
					request = downloadableImage;
					downloadableImage.load();
					requestsByUrl.put(url, request);
					break;
				}

				case REMOTE_SPOOKY_XML: {
					RemoteXmlConfig remoteXml = new RemoteXmlConfig(url);
					request = remoteXml;
					remoteXml.load();
					requestsByUrl.put(url, request);
					break;
				}

				default: throw new RuntimeException(url);
			}
		}

		// New and reused requests alike get one more reference, which the caller must release, and
		// are rescheduled, so asking again for a failed request can trigger its retry once the
		// delay has passed.
		retain(request, "addRequest");

		scheduleDownload(request);

		return request;
	}

	public synchronized void scheduleDownload(DownloadRequest request) {
		if (request.isLocallyAvailable()) return;

		if (request.state == DownloadRequest.RequestState.FAILED) {
			// Backoff: with a delay of 3 s, a failure at time t can retry after t+3 s, and the
			// delay becomes 6 s for the next failure.
			final long retryAfterMillis= request.lastUpdateTime +TimeUnit.SECONDS.toMillis(request.retryDelaySeconds);
			if (System.currentTimeMillis()> retryAfterMillis) {
				request.state = DownloadRequest.RequestState.DOWNLOAD_REQUIRED;
				request.retryDelaySeconds*=2;
			}
		}

		if (request.state== DownloadRequest.RequestState.DOWNLOAD_REQUIRED) {
			// While hasActive(65) is true the request waits in the queue, added at most once;
			// otherwise it starts now.
			if (ServerCommand.hasActive(65)) {
				if (!pendingQueue.contains(request)) pendingQueue.add(request);
			} else {
				startDownload(request);
			}
		}
	}

	public synchronized boolean onDownloadComplete(DownloadRequest entry, byte[] downloaded) {
		// This timestamp is the base of the retry delay in scheduleDownload.
		entry.lastUpdateTime = System.currentTimeMillis();
		entry.state = entry.processBytes(downloaded);
		startNextQueued();
		// True for any resulting state except FAILED.
		return entry.state!=DownloadRequest.RequestState.FAILED;
	}
}
