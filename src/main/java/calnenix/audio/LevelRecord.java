/*
 * Keeps the highest level played and an app version in storage record 57, written as a short
 * followed by the version's int code. load returns the defaults (-1 and Version.ZERO) when the
 * record is absent or empty. onLevelPlayed logs analytics events and saves a new highest level,
 * but only while the stored version equals the running one.
 */
package calnenix.audio;

import app.AppContext;
import app.platform.PersistentStorage;
import app.platform.PlatformServices;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import java.util.HashMap;
import java.util.Map;
import tbs.util.Version;
import calnenix.ai.bot.Mission;

public class LevelRecord extends ByteSerializer {

    public short highestLevel = -1;
    public Version appVersion = Version.ZERO;

    public static LevelRecord load() {
        LevelRecord levelRecord = new LevelRecord();
        try {
            // Read errors are printed, and any fields read before the failure are kept.
            byte[] bytes = getStorage().loadRecord(57);
            if (bytes != null && bytes.length > 0) {
                ByteArrayReader reader = new ByteArrayReader(bytes);
                levelRecord.readFrom(reader);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return levelRecord;
    }

    private static PersistentStorage getStorage() {
        AppContext appContext = AppContext.get();
        // The input manager serves as the persistent storage.
        return appContext.getInputManager();
    }

    public void setAppVersion(String versionString) {
        try {
            // If the string fails to parse, the old version stays and nothing is saved.
            appVersion = new Version(versionString);
            save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void readFrom(ByteArrayReader reader) {
        // Fields must be read in the same order and widths that writeTo writes them.
        highestLevel = reader.readShort();
        appVersion = Version.fromCode(reader.readInt());
    }

    public void save() {
        getStorage().saveRecord(57, toByteArray());
    }

    @Override
    public void writeTo(ByteArrayWriter writer) {
        writer.writeShort(highestLevel);
        writer.writeInt(appVersion.toCode());
    }

    public void onLevelPlayed(int playedLevel, Mission.Difficulty difficulty) {
        boolean saveLevel = false;
        try {
            // only counted while the stored version matches the running one
            Version currentVersion = new Version(UiFactory.getCanvas().appVersion);
            if (currentVersion.equals(appVersion)) {
                Map<String, String> eventLogInfo = new HashMap<>();
                eventLogInfo.put("a.level", Integer.toString(playedLevel));
                eventLogInfo.put("b.difficulty", Integer.toString(difficulty.ordinal()));

                PlatformServices facade = AppContext.get().getPlatformFacade();

                // Example: with highestLevel 4, playing level 5 stores 5, logs both first-time
                // events (one named "level_played_first_time_5") and then saves. Replaying level 3
                // logs only "level_played". The cast to short keeps only the low 16 bits.
                if (playedLevel > highestLevel) {
                    highestLevel = (short) playedLevel;
                    saveLevel = true;
                    facade.logAnalyticsEventWithParams("level_played_first_time", eventLogInfo);
                    facade.logAnalyticsEventWithParams("level_played_first_time_" + Integer.toString(playedLevel), eventLogInfo);
                }
                facade.logAnalyticsEventWithParams("level_played", eventLogInfo);
            }
            if (saveLevel) {
                save();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
