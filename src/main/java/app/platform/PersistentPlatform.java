/*
 * Platform base that adds a first-in first-out queue of pending download names, the OS version
 * read from a system property, numbered persistence names and a fixed download folder. Subclasses
 * supply initialize, which the constructor calls after it creates the queue.
 */
package app.platform;

import config.BuildConfig;
import com.badlogic.gdx.utils.Queue;
import java.util.concurrent.TimeUnit;
import tbs.util.Version;
import calnenix.game.session.SavedValues;

public abstract class PersistentPlatform extends BasePlatform {

    /**
     * Two days, which is 172,800,000 ms.
     */
    protected static long expiryMillis = TimeUnit.DAYS.toMillis(2);

    Queue<String> pendingDownloads;

    public PersistentPlatform(BuildConfig cfg) {
        super(cfg);
        pendingDownloads = new Queue<>();
        // Runs during construction, before subclass field initializers, so initialize must not
        // depend on subclass fields; the download queue already exists and can be filled.
        initialize();
    }

    @Override
    public String pollDownloadQueue() {
        // Returns null when the queue is empty; otherwise removes and returns the oldest entry.
        if (pendingDownloads.size > 0) {
            return pendingDownloads.removeFirst();
        }
        return null;
    }

    public boolean isTimeUnsynced() {
        long timeStamp = SavedValues.loadLong((byte) 58);
        // A negative stored value counts as unsynced; zero or a positive value does not.
        return timeStamp < 0;
    }

    @Override
    public Version getOperatingSystem() {
        Version version = Version.ZERO;
        try {
            // Any parse failure is logged and the result stays Version.ZERO.
            version = Version.parseLoose(System.getProperty("tbs.games.os.version"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public String getPersistenceName(int slot) {
        final String name = "JgDataPersistence";
        // Slot 3 gives JgDataPersistence3.
        return name + slot;
    }

    protected abstract void initialize();

    @Override
    public String getDownloadFolderName() {
        return "download";
    }

    /**
     * Does nothing; the runnable is not run.
     */
    @Override
    public void onDownloadComplete(Runnable runnable) {

    }
}
