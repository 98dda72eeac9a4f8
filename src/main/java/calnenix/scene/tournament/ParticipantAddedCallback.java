/*
 * Handles the reply to a saved-game request for a tournament participant. On success, the fetched
 * map is stored under its author's id, the replaced participant leaves the pending list, and the
 * properties scene is shown again with both collections. On failure nothing changes.
 */
package calnenix.scene.tournament;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import calnenix.city.view.GameMap;
import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;

final class ParticipantAddedCallback implements CommandListener {

    final SavedGameRequest registrar;
    final LinkedHashMap participantMap;
    final ArrayList participantList;
    final Integer removedParticipant;
    final Tournament tournament;

    ParticipantAddedCallback(SavedGameRequest registrar, LinkedHashMap participantMap, ArrayList participantList, Integer removedParticipant, Tournament tournament) {
        this.registrar = registrar;
        this.participantMap = participantMap;
        this.participantList = participantList;
        this.removedParticipant = removedParticipant;
        this.tournament = tournament;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            GameMap map = registrar.getGame();
            participantMap.put(map.author.id, map);
            // Because removedParticipant is an Integer, remove(Object) is chosen over remove(int),
            // so the element equal to that value is removed, not the one at that index.
            participantList.remove(removedParticipant);

            TournamentPropertiesScene.showWithMaps(tournament, participantList, participantMap);
        }
    }
}
