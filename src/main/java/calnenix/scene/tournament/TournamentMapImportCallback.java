/*
 * Completion listener for a tournament fetch: on success it hands the fetched tournament and its
 * map id list to TournamentPropertiesScene.showWithMaps, along with an empty ordered map for the
 * loaded maps. An exception thrown while starting that chain shows a map-format error dialog, and
 * a failed fetch does nothing at all.
 */
package calnenix.scene.tournament;

import java.util.LinkedHashMap;

import calnenix.command.CommandListener;
import calnenix.tournament.request.TournamentFetchCommand;
import calnenix.city.view.GameMap;
import calnenix.scene.dialog.DialogScene;

final class TournamentMapImportCallback implements CommandListener {

	final TournamentFetchCommand command;

	TournamentMapImportCallback(TournamentFetchCommand command) {
		this.command = command;
	}

	@Override
	public void onComplete(boolean success) {
		if (success) {
			Tournament tournament = command.tournament;
			final LinkedHashMap<Integer, GameMap> maps = new LinkedHashMap<Integer, GameMap>();
			try {
				TournamentPropertiesScene.showWithMaps(tournament, tournament.getMapIds(), maps);
			} catch (Exception e) {
				DialogScene.createErrorDialog("Incorrect tournament map format");
			}
		}
	}
}
