/*
 * Downloads a JSON array of tournaments, for one year or for all when no year is given, and builds
 * each into the list. It then sends an update command for that list, whose reply can set
 * registeredCount on those same objects.
 */
package calnenix.tournament.request;

import java.util.ArrayList;

import config.BuildConfig;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import calnenix.command.UrlCommand;
import calnenix.scene.tournament.Tournament;

public class TournamentListCommand extends UrlCommand {

    private String year;
    public final ArrayList<Tournament> tournaments = new ArrayList<>();


    public TournamentListCommand(String y) {
        super((byte) 47, buildUrl(y));

        year = y;

        retryTextId = 322;
    }

    /**
     * A non-null y is inserted after _y, so y "7" gives /tournaments/tournaments_y7.json, while
     * null gives /tournaments/tournaments.json.
     */
    private static String buildUrl(String y) {
    	StringBuffer strBuff = new StringBuffer();
    	strBuff.append(BuildConfig.getBaseUrl());
    	strBuff.append("/tournaments/tournaments");
    	if (y != null) {
    		strBuff.append("_y");
    		strBuff.append(y);
    	}
    	strBuff.append(".json");
        return strBuff.toString();
    }

    @Override
    public boolean isResponseValid() {
        try {
            String responseString = new String(response, "UTF-8");
            JSONArray list = (JSONArray) (new JSONParser()).parse(responseString);

            for (int i = 0; i < list.size(); ++i) {
                JSONObject data = (JSONObject) list.get(i);

                Tournament t = Tournament.fromJson(data);
                tournaments.add(t);
            }

            // This is sent only after every item parsed; an earlier failure skips it and returns
            // false, keeping the tournaments parsed so far.
            new UpdateTournamentCommand(tournaments).showOrSend();

            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
