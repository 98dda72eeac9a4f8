/*
 * Asks the server for a game's replay actions, optionally since a given time or stepping backward,
 * and loads them into the game's playback. The response is parsed only when the playback is in
 * full replay mode or the game is active. Parsing replaces the playback's action list with the
 * reply's turns and refreshes game attributes and players through the static readers of
 * GameStateRequest. It then switches playback to backward mode, restarts it, or builds a save
 * request. Error dialogs appear only for active games and not after the session has expired.
 */
package calnenix.net.game;

import java.util.ArrayList;
import java.util.List;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.action.Action;
import calnenix.action.ReplayController;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.command.ServerCommand;
import calnenix.online.request.GameRequest;
import calnenix.scene.dialog.DialogScene;
import calnenix.wbxml.WbxmlReader;

public class ReplayRequest extends ServerCommand {

    private final Game game;
    private final boolean backward;
    /**
     * A value of -1 means no time is sent, so buildRequest leaves the time attribute out.
     */
    private final long sinceTime;

    public ReplayRequest(Game game, final long sinceTime, final boolean backward) {
        super((byte) 29);
        this.game = game;
        this.backward = backward;

        retryTextId = 334;
        this.sinceTime = sinceTime;
    }

    /**
     * Reads one replay turn element and returns the action once its closing tag arrives, or null
     * if tag value 1 comes first, which makes readReplayList stop without applying any turn.
     */
    private Action readReplayTurn(WbxmlReader r) {
        Action action = new Action(Action.ActionSource.REPLAY);

        final byte owner = (byte) r.getAttributeInt((short) 143);
        action.type = Action.ActionType.fromOrdinal(r.getAttributeInt((short) 3));
        // The owner read from the turn's attribute is stored in the action's position field.
        action.position = owner;
        // The previous owner is read only for base capture turns; other types leave it unset.
        if (action.type == Action.ActionType.REPLAY_BASE_CAPTURED) {
            action.previousOwner = (byte) r.getAttributeInt((short) 33);
        }

        while (true) {
            int tag = r.nextTag();

            if (r.isEndTagOf(tag, (short) 194)) {
                return action;

            } else if (r.matchesTag(tag, (short) 164)) {
                // The air flag is true for any nonzero value, so 0 means ground and 1 or 2 both
                // mean air.
                action.fromPosition = BoardPosition.of(//
                        (short) r.getAttributeInt((short) 23),//
                        (short) r.getAttributeInt((short) 24),//
                        r.getAttributeInt((short) 25) != 0);
            } else if (r.matchesTag(tag, (short) 116)) {
                action.toPosition = BoardPosition.of(//
                        (short) r.getAttributeInt((short) 23),//
                        (short) r.getAttributeInt((short) 24),//
                        r.getAttributeInt((short) 25) != 0);
            } else if (r.matchesTag(tag, (short) 71)) {
                action.damageToAttacker = (short) r.nextInt();
            } else if (r.matchesTag(tag, (short) 132)) {
                action.damageToDefender = (short) r.nextInt();
            } else if (r.matchesTag(tag, (short) 152)) {
                action.unitId = (short) r.nextInt();
            } else if (r.matchesTag(tag, (short) 31)) {
                final short x = (short) r.getAttributeInt((short) 23);
                final short y = (short) r.getAttributeInt((short) 24);
                final boolean airActive = r.getAttributeBoolean((short) 25);

                // For plague and EMP turns a unit element only marks an affected position; every
                // other type builds a full unit snapshot from the element's attributes.
                if (action.type == Action.ActionType.ABILITY_DELIVER_PLAGUE
                        || action.type == Action.ActionType.ABILITY_DETONATE_EMP) {
                    action.markAffectedPosition(game, BoardPosition.of(x, y, airActive));
                } else {
                    BoardUnit unit = new BoardUnit(game, //
                            (short) r.getAttributeInt((short) 152), //
                            (short) r.getAttributeInt((short) 34), //
                            BoardPosition.of(x, y, airActive), false);
                    unit.setHealth((short) r.getAttributeInt((short) 35));
                    unit.setVeteranPoints((short) r.getAttributeInt((short) 44));
                    unit.setCapturingCountdown(game, (byte) r.getAttributeInt((short) 42));

                    unit.teleportCooldown = (byte) r.getAttributeInt((short) 36);
                    unit.teleportRecharging = (byte) r.getAttributeInt((short) 37);
                    unit.plagueInfected = r.getAttributeBoolean((short) 41);

                    unit.empAffected = (byte) r.getAttributeInt((short) 39);
                    unit.empRecharging = (byte) r.getAttributeInt((short) 38);
                    unit.uvRecharging = (byte) r.getAttributeInt((short) 40);

                    // The snapshot is handed to the action and is not added to the game here.
                    action.markAffectedUnit(game, unit);
                }
            } else if (tag == 1) {
                return null;
            }
        }
    }

    /**
     * When playback is not in full replay mode and the game is not active, nothing is parsed and
     * true is still returned, so the response is accepted but ignored.
     */
    private boolean applyReplayStep() {
        // reset current board (restart the game)
        if (game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY
                || game.isActive()) {

            // Playback is paused and exited before parsing replaces its action list.
            game.playback.pauseAndExit();

            if (!parseReplay()) {
                return false;
            }

            // A backward step only marks playback ready and switches its mode; it does not restart
            // or save.
            if (backward) {
                game.playback.ready = true;
                game.playback.setMode(ReplayController.ReplayMode.BACKWARD);

            } else {
                game.playback.finished = false;

                if (game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {

                    // After a full replay restart, playback pauses again if the logged player
                    // belongs to this game and its scene is not open.
                    game.playback.restart();
                    // pause again when the logged player is in this game and its scene isn't opened
                    if (game.getPlayerById(canvas.loggedPlayer.id).isValid()
                            && !game.sceneOpened) {
                        game.playback.pauseAndExit();
                    }
                } else {
                    // Outside full replay mode a forward step builds a save request instead of
                    // restarting playback.
                    GameLauncher.buildSaveRequest(game);
                }
            }//if (backward) ... else
        }

        return true;
    }

    /**
     * Turns are collected into a local list first, so a failed turn leaves the playback's existing
     * actions untouched.
     */
    private boolean readReplayList(short start) {

        // collect the actions before applying them to the replay
        ArrayList<Action> list = new ArrayList<Action>();
        boolean finished = false;

        while (!finished && !xmlParser.isFinished()) {
            int tag = xmlParser.nextTag();

            if (xmlParser.matchesTag(tag, (short) 194)) {
                Action action = readReplayTurn(xmlParser);
                if (action != null) {
                    list.add(action);
                } else {
                    break;
                }

            } else {
                finished = xmlParser.isEndTagOf(tag, start);
            }
        }//while

        // Only reaching the list's own closing tag replaces the actions: clear, add, then reset,
        // in that order.
        if (finished) {
            // apply transactions to replay
            game.playback.clearActions();
            game.playback.addActions(list);
            game.playback.resetActions();
        }
        return finished;
    }

    private boolean parseReplay() {

        // initialize parser
        xmlParser.setInput(response);

        // handle response...
        if (!xmlParser.seekTag((short) 6, 2)) {
            // The whole parse fails if the expected element is not found.
            return false;
        }

        // ...continue status parsing...
        boolean finished = false;
        while (!xmlParser.isFinished()) {
            int tag = xmlParser.nextTag();

            // handling of asset types...
            if (xmlParser.matchesTag(tag, (short) 148)) {
                if (!readReplayList((short) 148)) {
                    // Breaking here leaves finished false, so parseReplay reports failure.
                    break;
                }
            } else if (xmlParser.matchesTag(tag, (short) 48)) {
                GameStateRequest.loadGameFields(xmlParser, game);

                // The update time only raises lastTime: with lastTime 120 and an update of 100,
                // lastTime stays 120.
                final int lastUpdate = xmlParser.getAttributeInt((short) 194);
                // keep the newest update time
                if (game.playback.lastTime < lastUpdate) {
                    game.playback.lastTime = lastUpdate;
                }
                // detect if it's a full replay data transfer
                if (game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {
                    // A full replay transfer clears lastTime to -1, marks playback finished and
                    // takes the current round as the total round count.
                    game.playback.lastTime = -1;
                    game.playback.finished = true;

                    game.totalRounds = game.round;
                }

            } else if (xmlParser.matchesTag(tag, (short) 59)) {
                if (!GameStateRequest.readPlayers(xmlParser, game)) {
                    break;
                }

            } else if (xmlParser.matchesTag(tag, (short) 251)) {
                if (!GameRequest.parsePlayers(xmlParser, (short) 251, game)) {
                    break;
                }

            } else if (xmlParser.isEndTagOf(tag, (short) 0)) {
                // Only the closing response tag makes parsing succeed; running out of input
                // returns false.
                finished = true;
                break;
            }
        }

        return finished;
    }

    @Override
    protected Message buildRequest() {
        Message req = createMessage(id);
        MessageBuilder replay = addMainElement(req);
        addIntChild(replay, (short) 13, game.id);

        // The turn child is sent only when it carries something: with sinceTime -1 and a forward
        // step, the request holds just the game id.
        if (sinceTime != -1 || backward) {
            MessageBuilder turn = addChild(replay, (short) 194);
            if (sinceTime != -1) {
                // The since time goes on the turn child as attribute 3.
                setLongAttribute(turn, (short) 3, sinceTime);
            }
            if (backward) {
                setIntAttribute(turn, (short) 213, 1);
            }
        }
        return req;
    }

    @Override
    public void showErrorDialog() {
        if (game.isActive()) {
            // For an active game the playback's finished flag is cleared before the error text is
            // read.
            game.playback.finished = false;
            String message = parseErrorMessage();
            // The error dialog is skipped once the session has expired.
            if (!canvas.sessionExpired) {
                DialogScene.createErrorDialog(message);
            }
        }
    }

    @Override
    public boolean isResponseValid() {
        // Validation is the replay step itself, so a parse failure makes the response invalid.
        return applyReplayStep();
    }

}
