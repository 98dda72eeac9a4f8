/*
 * Asks the server for one page of featured-map history since a given time and collects the
 * returned entries into entriesByDate, keyed by their featured day in UTC. buildRequest sends the
 * page index and start time, and isResponseValid refills the map from the reply.
 */
package calnenix.net.map;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import app.collections.DateUtil;
import calnenix.map.MapFavorite;
import calnenix.command.ServerCommand;

public class HistoryRequest extends ServerCommand {

    private int pageIndex = 0;
    private long sinceTime = 0;
    public HashMap<String, MapFavorite> entriesByDate = new HashMap<String, MapFavorite>();

    /**
     * The no-argument form requests page 0 with a start time of 0.
     */
    public HistoryRequest() {
        super((byte) 89);
    }

    public HistoryRequest(int pageIndex, long sinceTime) {
        super((byte) 89);
        this.pageIndex = pageIndex;
        this.sinceTime = sinceTime;
    }

    @Override
    protected Message buildRequest() {
        Message msg = createMessage(id);
        MessageBuilder builder = addMainElement(msg);
        addIntChild(builder, (short) 79, pageIndex);
        addLongChild(builder, (short) 2, sinceTime);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);

        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }

        // Cleared only after the reply's root element is found, so a rejected reply keeps the
        // previous entries.
        entriesByDate.clear();

        // Once that element is found, the reply counts as valid even if it holds no map entries.
        while (!xmlParser.isEndOfDocument()) {
            int tag = xmlParser.nextTag();

            if (xmlParser.matchesTag(tag, (short) 51)) {
                MapFavorite fav = new MapFavorite();

                fav.setMapId(xmlParser.getAttributeInt((short) 79));
                fav.setPlayerId(xmlParser.getAttributeInt((short) 5));
                fav.setMinPlayers((short) xmlParser.getAttributeInt((short) 49));
                fav.setRatingScore((short) xmlParser.getAttributeInt((short) 97));

                fav.setFeaturedForDate(new Date(xmlParser.getAttributeLong((short) 2)));
                fav.setAddedDate(new Date(xmlParser.getAttributeLong((short) 328)));

                fav.setSortKey(xmlParser.getAttributeLong((short) 265));

                fav.setPreviewName(xmlParser.getAttributeValue((short) 82));
                fav.setDescription(xmlParser.getAttributeValue((short) 20));

                fav.setThumbnailName(xmlParser.getAttributeValue((short) 229));
                fav.setAuthor(xmlParser.getAttributeValue((short) 377));

                // Entries are keyed by their featured day.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // Formatting in UTC keeps the key independent of the device time zone, so a
                // featured time of 0 ms gives "1970-01-01". Two entries on the same day share a
                // key, and the later one replaces the earlier.
                df.setTimeZone(DateUtil.getUtcCalendar().getTimeZone());
                String key = df.format(fav.getFeaturedForDate());
                entriesByDate.put(key, fav);
            } else if (tag == 1) {
                break;
            }
        }

        return true;
    }

}
