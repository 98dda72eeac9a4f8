package calnenix.net.game;

import java.util.ArrayList;
import java.util.List;

import app.GameCanvas;
import app.util.text.StringUtils;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.action.SavedGames;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.InvitationState;
import calnenix.game.session.NotificationTypes;
import calnenix.game.session.Player;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.command.ServerCommand;
import calnenix.online.request.GameRequest;
import calnenix.net.map.SavedGameRequest;
import calnenix.scene.chat.ChatMessageCodec;
import calnenix.scene.chat.ChatRoom;
import calnenix.scene.dialog.CommandScene;
import calnenix.scene.games.CurrentGamesScene;
import calnenix.scene.games.FinishedGameInteractionDialogScene;
import calnenix.scene.games.GameNotStartedScene;
import calnenix.wbxml.WbxmlReader;

/**
 * Server command 5 fetches the state of one game. The request carries the game id, whether the
 * client lacks the map, and the newest chat message id it already holds. After parsing, the game
 * is created or updated and its scene is entered.
 */
public class GameStateRequest extends ServerCommand {

    public final LoadConfig config;
    public Game game;
    private final boolean mapMissing;

    public static class LoadConfig {

        /**
         * The previous game, when an existing game is updated.
         */
        public Game previousGame;
        /**
         * The id of the requested game.
         */
        public int gameId;
        /**
         * The map of the game. It is dropped when it doesn't have player data,
         * so the request tells the server that the map is missing.
         */
        public GameMap map;
        /**
         * The game is created from new.
         */
        public boolean isNewGame = true;
        /**
         * When set, no last chat message ids are sent with the request.
         */
        public boolean compact;
        /**
         * Shows the result dialog for a finished game.
         */
        public boolean showDialog = true;
        public NotificationTypes.NotificationType type = NotificationTypes.NotificationType.NONE;
        public boolean forceRefresh = false;

        public void loadFrom(Game previousGame) {
            this.gameId = previousGame.id;
            this.map = previousGame.getMap();
            this.previousGame = previousGame;
            this.isNewGame = false;
        }

    }

    public GameStateRequest(LoadConfig config) {
        super((byte) 5);
        this.retryTextId = 321;
        this.config = config;
        // keep the map only when it has player data
        config.map = config.map == null || !config.map.hasPlayerData() ? null : config.map;

        // This is fixed at construction. loadMap may later fill config.map, but the request still
        // reports the map as missing.
        mapMissing = config.map == null;
    }

    /**
     * @return true if the map was read successfully.
     */
    private boolean loadMap() {
        boolean success;

        // If a map is already held, the map data in the response is skipped, not parsed.
        if (config.map != null) {
            success = xmlParser.skipUntilTag((short) 51);
        } else {
            String mapName = xmlParser.getAttributeValue((short) 113);
            int levelId = xmlParser.getAttributeInt((short) 3);
            MapInfo level = LevelRegistry.getLevelById(levelId);
            if (level != null) {
                // known level: build the board locally
                config.map = LevelRegistry.buildBoard(level);
                success = xmlParser.skipUntilTag((short) 51);
            } else {
                // unknown level: read the map from the response
                MapInfo mi = MapInfo.getOrCreate(levelId, mapName);
                config.map = new GameMap(mi);
                success = SavedGameRequest.parseGame(xmlParser, config.map);
            }
        }//if (config.map != null) else
        return success;
    }

    /**
     * Requires game to be set, because it compares against game.inGameScene.
     */
    private boolean isCurrentScene(Scene scene) {
        return scene == game.inGameScene //
                || scene instanceof CurrentGamesScene; //
    }

    /**
     * Reads the attributes of the current game element into the game. This is shared with
     * ReplayRequest, so it must not advance the parser.
     */
    public static void loadGameFields(WbxmlReader r, Game game) {
        game.state = Game.GameState.fromOrdinal(r.getAttributeInt((short) 49));
        game.positionInTurn = (short) r.getAttributeInt((short) 57);
        game.archived = r.getAttributeBoolean((short) 291);
        game.layoutDirty = r.getAttributeBoolean((short) 318);
        game.themeSeed = r.getAttributeInt((short) 338);
        game.tutorialMode = r.getAttributeBoolean((short) 319);
        game.fow = r.getAttributeBoolean((short) 56);
        game.round = r.getAttributeInt((short) 63);
        game.rated = r.getAttributeBoolean((short) 206);
        game.random = r.getAttributeBoolean((short) 203);
        // Attribute 73 takes precedence over 65 when present.
        game.turnTimeLimit = (short) ((r.getAttributeValue((short) 73) != null) ? r.getAttributeInt((short) 73) : r.getAttributeInt((short) 65));
        if (game.isPlaying()) {
            // Converts remaining seconds into an absolute deadline, e.g. 90 gives now + 90000 ms.
            // When the game is not playing, the previous deadline is kept.
            game.endTurnTime = System.currentTimeMillis() + ((long) r.getAttributeInt((short) 58)) * 1000l;
        }
        game.simulator.setFlags(r.getAttributeInt((short) 212));
        // -1 marks that no last update time was sent.
        game.playback.lastTime = (r.getAttributeValue((short) 194) != null) ? r.getAttributeInt((short) 194) : -1;
        game.dateCreated = r.getAttributeValue((short) 2);
        game.age = r.getAttributeInt((short) 140);
        String gName = r.getAttributeValue((short) 50);
        if (gName != null) {
            // A name with no lowercase letters is lowercased first, so "ALPHA" becomes "Alpha".
            // Mixed-case names are only capitalized.
            if (!StringUtils.hasLowerCase(gName)) {
                gName = gName.toLowerCase();
            }
            game.name = StringUtils.capitalize(gName);
        }

        // When present, the simple name replaces the name read above.
        String simpleName = r.getAttributeValue((short) 384);
        if (simpleName != null) {
            game.name = simpleName;
        }
        game.teamMatch = r.getAttributeValue((short) 211) != null;
        game.tournamentName = r.getAttributeValue((short) 260);
        game.tournamentId = r.getAttributeInt((short) 261);
        game.tournamentRound = r.getAttributeInt((short) 245);
        game.tournamentMatchNumber = r.getAttributeInt((short) 246);
        game.tournamentMatchMirror = r.getAttributeBoolean((short) 262);
        game.tournamentChampionship = r.getAttributeBoolean((short) 243);
        game.version = r.getAttributeInt((short) 302);
        final String dialogText = r.getAttributeValue((short) 386);
        // The existing dialog text is kept when the attribute is absent.
        if (dialogText != null) {
            game.dialogText = dialogText;
        }
    }

    /**
     * Reads player slots up to the end tag 59. Tag value 1 counts as a failure, and then the game
     * is left untouched.
     */
    public static boolean readPlayers(WbxmlReader xmlParser, Game game) {
        // read the container's attributes
        final int flags = xmlParser.getAttributeInt((short) 124);

        // read the list of players
        boolean error = false;
        List<GamePlayer> list = new ArrayList<GamePlayer>();
        while (!error) {
            int tag = xmlParser.nextTag();
            if (xmlParser.matchesTag(tag, (short) 61)) {
                GamePlayer player = new GamePlayer(game, xmlParser.getAttributeInt((short) 143));
                GameRequest.parseSlot(xmlParser, player, true);
                list.add(player);
            } else if (xmlParser.isEndTagOf(tag, (short) 59)) {
                break;
            } else if (tag == 1) {
                error = true;
            }
        }//while

        // set the players to game and update flags
        if (!error) {
            // The array is indexed by each player's position, so positions must be exactly 0..n-1.
            // A position of n or more throws. A duplicate position leaves another slot null.
            GamePlayer[] array = new GamePlayer[list.size()];
            for (GamePlayer player : list) {
                array[player.position] = player;
            }
            // Players are set first, then their flags, then the winner check, so each step sees
            // the data of the step before.
            game.setPlayers(array);
            game.setPlayerFlags(flags);
            game.finishIfWinnerKnown();
        }

        return !error;
    }

    /**
     * Only changes owners of hexes that already exist. A position without a hex aborts with false.
     * Coordinates outside the tile array throw.
     */
    private boolean readTerrain(Game game) {

        // reset the terrain
        game.buildings.resetIfFinished();

        // read all hexes
        while (true) {
            if (xmlParser.isEndOfDocument()) {
                return false;

            } else {
                xmlParser.nextTag();
                if (xmlParser.isStartTag((short) 27)) {
                    int x = xmlParser.getAttributeInt((short) 23);
                    int y = xmlParser.getAttributeInt((short) 24);
                    int owner = xmlParser.getAttributeInt((short) 33);
                    Tile hex = game.board.getTiles()[x][y];
                    if (hex != null) {
                        hex.owner = (short) owner;
                    } else {
                        if (GameCanvas.isEmulator()) {
                            System.out.println("Wrong terrain data received, the hex is null!!!");
                        }
                        return false;
                    }

                } else if (xmlParser.isEndTagNamed((short) 32)) {
                    //fim sem erros!!!
                    return true;
                }
            }
        }
    }

    /**
     * Adds each unit as it is read. On failure, units added before the bad entry stay on the
     * board.
     */
    private boolean readUnits(final Game game) {
        while (true) {
            if (xmlParser.isEndOfDocument()) {
                return false;

            } else {
                xmlParser.nextTag();
                boolean isUnit = xmlParser.isStartTag((short) 31);
                boolean isAirUnit = xmlParser.isStartTag((short) 29);
                if (isUnit || isAirUnit) {
                    int x = xmlParser.getAttributeInt((short) 23);
                    int y = xmlParser.getAttributeInt((short) 24);
                    BoardUnit unit = new BoardUnit(game, //
                            (short) xmlParser.getAttributeInt((short) 152), //
                            (short) xmlParser.getAttributeInt((short) 34), //
                            BoardPosition.of(x, y, false));
                    unit.setHealth((short) xmlParser.getAttributeInt((short) 35));
                    unit.teleportCooldown = (byte) xmlParser.getAttributeInt((short) 36);
                    unit.teleportRecharging = (byte) xmlParser.getAttributeInt((short) 37);
                    unit.empRecharging = (byte) xmlParser.getAttributeInt((short) 38);
                    unit.empAffected = (byte) xmlParser.getAttributeInt((short) 39);
                    unit.uvRecharging = (byte) xmlParser.getAttributeInt((short) 40);
                    unit.plagueInfected = (xmlParser.getAttributeInt((short) 41) == 0) ? false : true;
                    unit.capturingCountdown = (byte) xmlParser.getAttributeInt((short) 42);
                    unit.remainingActions = (byte) xmlParser.getAttributeInt((short) 43);
                    unit.setVeteranPoints((short) xmlParser.getAttributeInt((short) 44));
                    final GameMap map = game.board.map;
                    // Coordinates outside the map throw. A position inside the map but without a
                    // hex returns false.
                    if (map.getTiles().length > x && map.getTiles()[x].length > y) {
                        if (map.getTiles()[x][y] != null) {
                            if (isAirUnit) {
                                // Air units are stored at the position underneath their ground
                                // position.
                                unit.position = unit.position.underneath();
                            }

                            // place unit on map
                            game.addUnit(unit);

                        } else {
                            // no hex at this position
                            return false;
                        }
                    } else {
                        throw new RuntimeException("Trying to set unit at pos:" + x + "," + y + " on map:" + map);
                    }
                } else if (xmlParser.isEndTagNamed((short) 30)) {
                    // end of the unit list
                    return true;
                }
            }
        }
    }

    /**
     * Finishes loading the parsed game and updates the UI. This always returns true.
     */
    private boolean enterGameScene(final Game game) {

        // Keep the chat messages read from the reply
        ChatMessageCodec.saveChats(game, null);
        game.resetIfFinished();
        // The action controller is resumed only in the saved-actions branch below. In every other
        // case it stays suspended.
        game.actionController.suspend();
        game.storeUnitThemes();

        // Take the notification type and refresh flag from the configuration
        game.setNotificationType(config.type);
        game.forceRefresh = config.forceRefresh;
        // An offer of peace waiting for this player's answer, as the players list has it
        game.peaceNoticeReceived = game.getLoggedPlayer().alliance == InvitationState.PENDING_ANSWER;

        // Show a specific game scene, according to the game state, and whether it is a new game.
        if (config.isNewGame) {
            if (game.isNotStarted()) {
                GameNotStartedScene.showForGame(game);

            } else if (game.isPlaying()) {
                game.showInGameScene();

            } else if (game.isFinished() && config.showDialog) {
                FinishedGameInteractionDialogScene.showResultDialog(game, config.isNewGame, config.type);
            }
        }

        // Restore the locally saved actions only when the current player is local and the game is being played.
        final GamePlayer current = game.getCurrentPlayer();
        // Locally saved actions apply only while the local player is on turn. In every other case
        // they are discarded.
        if (current.isLocalPlayer() && game.isPlaying()) {
            // Load the locally saved actions of this game.
            SavedGames.loadGame(game);

            // Execute all of the saved actions.
            game.undoActionsSilently();
            game.actionController.resume();

            // Move to take action mode.
            game.setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
            game.gameButtons.refresh();

        } // Otherwise delete the saved actions (if any).
        else {
            SavedGames.delete(game);
        }

        game.sendingTurnActionsOnline = false;

        // Disconnect and display the command screen, if necessary.
        scheduleReplayStepBack();

        // Update the visibility data.
        game.visibility.recalculate();

        game.board.refresh();

        // Remember whether the server advised another game in turn.
        game.anotherGameInTurnAdvised = game.nextPlayableGameAvailable;

        // View-only mode when finished game..
        if (game.isFinished()) {
            // This runs last, so a finished game ends up view-only whatever mode was set above.
            game.setNavigationMode(GameMap.AccessMode.VIEW_ONLY);
        }

        return true;
    }

    /**
     * Nothing happens unless the game is playing, no actions were taken this turn, and a command
     * is both required and allowed.
     */
    private void scheduleReplayStepBack() {
        if (!game.isPlaying()) {
            return;
        }

        if (game.actionsInTurn.size() > 0) {
            return;
        }

        if (game.isCommandRequired() && game.isCommandAllowed()) {

            // Only when this game belongs to the current scene, or to the scene below the current command scene.
            final Scene currentScene = SceneManager.get().getCurrentScene();
            if (isCurrentScene(currentScene)//
                    || (currentScene instanceof CommandScene && isCurrentScene(SceneManager.get().getSceneBelow(currentScene)))) {
                // The replay step back runs as a pre-update task, not in the middle of response
                // handling.
                SceneManager.addPreUpdateTask(new StepReplayBackTask(this));
            }
        }
    }

    /**
     * Succeeds only when the end tag of the root element 0 is reached. A failed map read or game
     * body read fails the whole response.
     */
    private boolean parseResponse() {

        // initialize parser...
        xmlParser.setInput(response);

        // handle response...
        xmlParser.nextTag();
        // The response must open with root element 0.
        if (!xmlParser.isStartTagNamed((short) 0)) {
            return false;
        }

        boolean done = false;
        boolean nextGameAvailable = false;
        boolean success = false;

        while (!done) {
            int tag = xmlParser.nextTag();

            if (xmlParser.matchesTag(tag, (short) 46)) {
                // ... state - not used...
                Player.PlayerState.fromOrdinal(xmlParser.nextInt());

            } else if (xmlParser.matchesTag(tag, (short) 67)) {
                xmlParser.next();
                nextGameAvailable = (xmlParser.getInt() != 0);
                // parse the map asset
            } else if (xmlParser.matchesTag(tag, (short) 51)) {
                if (!loadMap()) {
                    // Leaves done false, so the response counts as failed.
                    break;
                }

                // handling of the request...
            } else if (xmlParser.matchesTag(tag, (short) 48)) {
                // For a new game the map element must come before this one. Otherwise the board is
                // rebuilt from the level id.
                if (!parseGameBody((short) 48)) {
                    return false;
                }
            } // read chat messages asset 
            else if (xmlParser.matchesTag(tag, (short) 12)) {
                ChatMessageCodec.readAndRoute(xmlParser, game, null);
            } else if (xmlParser.isEndOfDocument()) {
                // Leaves done false, so the response counts as failed.
                break;
            } else { //RESPONSE...
                done = xmlParser.isEndTagOf(tag, (short) 0);
            }
        }

        if (done) {
            success = true;

            // game stays null when the response had no game element.
            if (game != null) {
                game.nextPlayableGameAvailable = nextGameAvailable;
            }
        }

        return success;
    }

    /**
     * Reads the game status element up to its end tag.
     *
     * @return true if the reading is successful and ends at expected position.
     */
    private boolean parseGameBody(short start) {
        // Reads the game element up to its end tag, either creating a new game or updating
        // config.previousGame in place.
        if (config.isNewGame) {

            if (config.map == null) {
                MapInfo mapInfo = LevelRegistry.getLevelById(xmlParser.getAttributeInt((short) 79));
                // No map was held or sent, so the board is built from the level id in attribute
                // 79.
                config.map = LevelRegistry.buildBoard(mapInfo);
            }
            // Create the game and board
            game = new Game(xmlParser.getAttributeInt((short) 3), GameMode.ONLINE);
            game.setMap(config.map);

            // Create the chat rooms.
            game.createChatRooms();

            // Read attributes
            loadGameFields(xmlParser, game);

            game.viewportInitialized = xmlParser.getAttributeInt((short) 186) != 0;

            notifyChatListeners(game);

            // Transfer the viewport of the previous game, if it is the same game and was initialized.
            GameStateRequest.LoadConfig config2 = this.config;
            if (config2.previousGame != null
                    && config2.previousGame.id == game.id
                    && config2.previousGame.initialized) {
                // The viewport is carried over only for the same game id, and only if that game
                // was initialized.
                game.saveViewport(config2.previousGame);
            }

        } else {
            game = config.previousGame;
            loadGameFields(xmlParser, game);
            // Units are cleared because the unit list in the response replaces all of them.
            game.removeAllUnits();
        }

        // Read the information
        while (!xmlParser.isFinished()) {
            int tag = xmlParser.nextTag();
            if (xmlParser.matchesTag(tag, (short) 30)) {
                if (!readUnits(game)) {
                    return false;
                }
            } else if (xmlParser.matchesTag(tag, (short) 32)) {
                if (!readTerrain(game)) {
                    return false;
                }
            } else if (xmlParser.matchesTag(tag, (short) 59)) {
                if (!readPlayers(xmlParser, game)) {
                    return false;
                }
            } else if (xmlParser.matchesTag(tag, (short) 251)) {
                if (!GameRequest.parsePlayers(xmlParser, (short) 251, game)) {
                    return false;
                }
            } else if (xmlParser.matchesTag(tag, (short) 193)) {
                game.setRaces(GameRequest.parseRaces(xmlParser, (short) 193));
            } else if (xmlParser.isEndTagOf(tag, start)) {
                break;
            }
        }//while

        return true;
    }

    private static void notifyChatListeners(Game game) {
        ChatMessageCodec.notifyChatListeners(game);
    }

    @Override
    protected Message buildRequest() {
        Message req1 = createMessage(id);

        MessageBuilder body = addMainElement(req1);
        boolean compact = config.compact;
        long userControlFlags = 0;
        // A compact request sends child 67 = 1 and a last message id of 0.
        if (compact) {
            addIntChild(body, (short) 67, 1);
        } else {
            // Take the newest chat message id of the three chat rooms of this game.
            ChatRoom tRoom = new ChatRoom();
            ChatMessageCodec.setTagAndLoad(tRoom, config.gameId, (byte) 64);
            // Takes the largest last id of the three rooms, floored at 0, e.g. -1, 12, 7 gives 12.
            userControlFlags = Math.max(0L, tRoom.getLastMessageId());

            ChatMessageCodec.setTagAndLoad(tRoom, config.gameId, (byte) 65);
            userControlFlags = Math.max(userControlFlags, tRoom.getLastMessageId());

            ChatMessageCodec.setTagAndLoad(tRoom, config.gameId, (byte) 63);
            userControlFlags = Math.max(userControlFlags, tRoom.getLastMessageId());
        }
        addIntChild(body, (short) 13, config.gameId);
        addBooleanChild(body, (short) 19, mapMissing);
        addLongChild(body, (short) 9, userControlFlags);
        return req1;
    }

    @Override
    public boolean isResponseValid() {
        // The previous game's scenes close before parsing, because a new game object replaces it.
        if (config.isNewGame && config.previousGame != null) {
            // Close the scenes of the previous game.
            config.previousGame.closeScenes();
        }
        // A failed parse is still accepted when the game exists and needs a reload.
        if (parseResponse()) {
            if (game != null) {
                game.reloadRequired = false;
                if (!enterGameScene(game)) {
                    return true;
                }
            }
        } else if (game == null || !game.reloadRequired) {
            return false;
        }
        if (game != null && config.previousGame != null) {
            // The next-game request is kept only when the previous game requested it, another game
            // is available, and this game is finished.
            game.nextPlayableGameRequested = game.nextPlayableGameAvailable && config.previousGame.nextPlayableGameRequested && this.game.state == Game.GameState.FINISHED;
        }
        return true;
    }

}
