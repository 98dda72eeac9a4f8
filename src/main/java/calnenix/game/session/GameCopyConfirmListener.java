/*
 * When the confirmation succeeds, builds a separate simulation copy of a running game from the
 * dialog's saved map. It then rewrites the copy's units, base-tile owners and player records so
 * the copy reveals only what the logged player could see. The copy is linked back to the source
 * game, starts suspended with fog off, and takes over the source's round, turn position and
 * viewport.
 */
package calnenix.game.session;

import calnenix.city.view.Tile;
import calnenix.action.ReplayController;
import calnenix.ai.bot.GameSetup;
import calnenix.command.CommandListener;
import calnenix.net.map.SavedGameRequest;

final class GameCopyConfirmListener implements CommandListener {

    final Game game;
    final SavedGameRequest confirmDialog;

    GameCopyConfirmListener(Game game, SavedGameRequest by) {
        this.game = game;
        this.confirmDialog = by;
    }

    @Override
    public void onComplete(boolean isOk) {
        // A cancel returns before the action controller is re-enabled.
        if (!isOk) {
            return;
        }
        game.actionController.setEnabled(true);
        GameSetup origin = new GameSetup(GameMode.LOCAL_FRIEND);
        origin.setMap(confirmDialog.getGame());
        origin.teamMatch = game.isTeamMatch();
        // A true finished flag makes restoreGame set editorMode, so the copy is not persisted.
        origin.finished = true;

        // origin.factions must have at least as many slots as the source has players.
        for (int i = 0; i < game.gamePlayers.length; i++) {
            origin.factions[i] = game.gamePlayers[i].race;
        }
        origin.save();
        Game clone = GameLauncher.restoreGame(origin);

        clone.round = game.round;
        clone.fow = false;
        clone.suspended = true;
        clone.simulationMode = true;

        clone.linkedGame = game;
        clone.positionInTurn = game.positionInTurn;

        clone.saveViewport(game);
        clone.viewportFollowsCursor = false;

        // Every unit created by the restore is removed, so only units copied from the source
        // remain.
        for (BoardUnit u : clone.getUnits().getValues()) {
            clone.removeUnit(u);
        }

        for (BoardUnit u : game.getUnits().getValues()) {
            // Only units that are visible or waiting for a redraw are copied.
            if (u.isVisible() || u.needsRedraw) {
                BoardUnit clonedUnit = new BoardUnit(u, true);
                clonedUnit.setVisible(true);
                // hide the real health of foreign units that the logged player cannot see
                if (game.playback.mode != ReplayController.ReplayMode.FULL_REPLAY
                        && clonedUnit.position().isUnder()
                        && !clonedUnit.isHidden()
                        && !game.isUnitOfTeam(clonedUnit, game.getLoggedPlayer().teamPos)) {

                    clonedUnit.health = BoardUnit.FULL_LIFE;
                }
                clone.addUnit(clonedUnit);
            }
        }

        clone.showInGameScene();

        // A tile keeps an owner only when a matching source tile has one and is visible, or lies
        // in that owner's start area; otherwise its owner becomes -1.
        for (Tile cm : clone.buildings.baseTiles) {
            boolean seenInTarget = false;
            for (Tile o : game.buildings.baseTiles) {
                if (cm.position.matches(o)) {
                    if (o.owner != -1) {
                        if (game.visibility.isVisibleAt(o.position)
                                || game.getMap().playerStarts[o.owner] != null
                                && game.getMap().playerStarts[o.owner].contains(o.position)) {
                            cm.owner = o.owner;
                            seenInTarget = true;
                        }
                    }
                }
            }
            if (!seenInTarget) {
                cm.owner = -1;
            }
        }

        for (int i = 0; i < clone.gamePlayers.length; i++) {
            // Outside a full replay, every player but the logged one gets rank 0.
            if (game.playback.mode != ReplayController.ReplayMode.FULL_REPLAY && game.getLoggedPlayer().position != i) {
                clone.gamePlayers[i].rank = 0;
            } else {
                clone.gamePlayers[i].rank = game.gamePlayers[i].rank;
            }
            // Open seats become OCCUPIED; only CLOSED seats stay closed.
            clone.gamePlayers[i].seat = (game.gamePlayers[i].seat == GamePlayer.Seat.CLOSED) ? GamePlayer.Seat.CLOSED : GamePlayer.Seat.OCCUPIED;

            // Finished states reopen, so a DEFEATED player is PLAYING again in the copy.
            if (game.gamePlayers[i].state == Player.PlayerState.WON
                    || game.gamePlayers[i].state == Player.PlayerState.SURRENDERED
                    || game.gamePlayers[i].state == Player.PlayerState.DEFEATED
                    || game.gamePlayers[i].state == Player.PlayerState.DRAW) {
                clone.gamePlayers[i].state = Player.PlayerState.PLAYING;
            } else {
                clone.gamePlayers[i].state = game.gamePlayers[i].state;
            }

            if (clone.gamePlayers[i].seat != GamePlayer.Seat.CLOSED) {
                // Names get a prefix, and themes are copied only for seats that are not closed.
                clone.gamePlayers[i].player.name = "wh-" + game.gamePlayers[i].player.name;
                clone.playerThemes[i] = game.playerThemes[i];
                clone.themeSeed = game.themeSeed;
            }
        }
    }
}
