/*
 * Turns a game's list of turn actions into a message and applies the server's reply to the local
 * game. buildRequest writes the game id and round, then the element from buildActionList, which
 * holds one buildAction element per action with positions from writePosition. isResponseValid
 * deletes the saved copy, parses the reply with parseActionResponse, then resets playback,
 * selection, timers and visibility before refreshing the scene. A subclass reuses the protected
 * fields and the list builder.
 */
package calnenix.net.command;

import java.util.ArrayList;
import java.util.List;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.action.Action;
import calnenix.action.SavedGames;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.session.InvitationState;
import calnenix.city.view.GameMap;
import calnenix.command.ServerCommand;
import calnenix.online.request.GameRequest;
import calnenix.scene.dialog.DialogScene;

public class ActionListCommand extends ServerCommand {

    /**
     * The two-argument constructor sets game and actions, or a subclass does; the id-only
     * constructor leaves them unset, so they must be assigned before buildRequest runs.
     */
    protected Game game;
    protected List<Action> actions;

    public ActionListCommand(byte id) {
        super(id);
    }

    /**
     * Every action gets its list index, type ordinal and source position. A target position is
     * added only for MOVE, TELEPORT, ATTACK and TRANSFORM. Damage values are added only for
     * ATTACK, and only when nonzero. The unit id is added only for BUILD.
     */
    private MessageBuilder buildAction(Action action, int position) {
        MessageBuilder xml = createElement((short) 194);
        addInt(xml, (short) 111, position);
        addInt(xml, (short) 3, action.type.ordinal());
        writePosition(addChild(xml, (short) 164), action.fromPosition);
        if (action.type == Action.ActionType.MOVE
                || action.type == Action.ActionType.TELEPORT
                || action.type == Action.ActionType.ATTACK
                || action.type == Action.ActionType.TRANSFORM) {
            writePosition(addChild(xml, (short) 116), action.toPosition);
        }
        if (action.type == Action.ActionType.ATTACK) {
            if (action.damageToAttacker != 0) {
                addInt(xml, (short) 71, action.damageToAttacker);
            }
            if (action.damageToDefender != 0) {
                addInt(xml, (short) 132, action.damageToDefender);
            }
        }
        if (action.type == Action.ActionType.BUILD) {
            addInt(xml, (short) 152, action.unitId);
        }
        return xml;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder xml = getBody(message);
        addInt(xml, (short) 13, game.id);
        addInt(xml, (short) 63, game.round);
        xml.appendChild(buildActionList());
        return message;
    }

    @Override
    public void showErrorDialog() {
        // Shows nothing for a cancelled request or an inactive game. Otherwise the map returns to
        // TAKE_ACTION mode and the sending flag is cleared before the error is parsed, so the
        // player can act again even when an expired session or game error suppresses the dialog.
        if (isCancelled() || !game.isActive()) {
            return;
        }
        game.setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
        game.sendingTurnActionsOnline = false;
        String amessage = parseErrorMessage();
        if ((canvas.sessionExpired) || (gameError)) {
            return;
        }
        DialogScene.createErrorDialog(amessage);
    }

    @Override
    public boolean isResponseValid() {
        SavedGames.deleteGame(game, true);
        if (!game.isActive()) {
            canvas.currentGamesScene.onGameChanged(game);
            return true;
        }
        // The state resets below run whether or not parsing succeeded; only the return value
        // reports a failed parse.
        boolean result = parseActionResponse();
        canvas.currentGamesScene.onGameChanged(game);

        //update game state
        game.playback.reset();
        game.actionController.clear();
        game.updateUnitTimers();
        game.visibility.update();
        game.simulator.setTargets(null, null);
        game.clearSelection();
        game.resetEndTurnTimer();
        game.sendingTurnActionsOnline = false;
        game.playback.mode = calnenix.action.ReplayController.ReplayMode.OFF;
        //update scene
        canvas.currentGamesScene.onUpdate();
        return result;
    }

    protected MessageBuilder buildActionList() {
        MessageBuilder xml = createElement((short) 148);
        // Actions are numbered from zero in list order, so three actions get positions 0, 1 and 2.
        int len = actions.size();
        for (int i = 0; i < len; i++) {
            xml.appendChild(buildAction(actions.get(i), i));
        }
        return xml;
    }

    /**
     * Returns false only when the seek fails. After that, each known start tag updates one game
     * field, and tags 59 and 251 hand the parser to GameRequest to read slots and players.
     */
    public boolean parseActionResponse() {
        short serverVersion = 0;
        // reloadRequired is cleared even when the seek fails; nextPlayableGameAvailable is cleared
        // only after the seek succeeds.
        game.reloadRequired = false;
        xmlParser.setInput(response);
        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }
        game.nextPlayableGameAvailable = false;
        while (!xmlParser.isEndOfDocument()) {
            xmlParser.nextTag();
            if (xmlParser.isStartTag((short) 67)) {
                game.nextPlayableGameAvailable = xmlParser.nextBoolean();
                continue;
            }
            if (xmlParser.isStartTag((short) 57)) {
                serverVersion = (short) xmlParser.nextInt();
                continue;
            }
            if (xmlParser.isStartTag((short) 194)) {
                game.playback.actionIndex = xmlParser.nextInt();
                continue;
            }
            if (xmlParser.isStartTag((short) 214)) {
                game.getLoggedPlayer().alliance = InvitationState.fromIndex(xmlParser.nextInt());
            } else if (xmlParser.isStartTag((short) 18)) {
                game.replayRequested = xmlParser.nextBoolean();
            } else if (xmlParser.isStartTag((short) 342)) {
                game.turnRewardCoins = (short) xmlParser.nextInt();
            } else if (xmlParser.isStartTag((short) 59)) {
                GameRequest.parseSlots(xmlParser, (short) 59, game);
            } else if (xmlParser.isStartTag((short) 251)) {
                GameRequest.parsePlayers(xmlParser, (short) 251, game);
            }

        }
        // When a replay was requested the game is not advanced. Otherwise it moves to
        // serverVersion, which stays 0 if the reply had no tag 57.
        if (!game.replayRequested) {
            game.advanceToPosition(serverVersion);
        }
        return true;
    }

    public ActionListCommand(Game game, ArrayList<Action> actions) {
        super((byte) 9);
        this.retryTextId = 377;
        this.game = game;
        // The actions are copied into a new list, so later changes to the caller's list do not
        // change what is sent.
        this.actions = new ArrayList<Action>(actions);
    }

    private void writePosition(MessageBuilder xml, BoardPosition position) {
        addInt(xml, (short) 23, position.x);
        addInt(xml, (short) 24, position.y);
        if (position.under) {
            addInt(xml, (short) 25, 1);
        }
    }
}
