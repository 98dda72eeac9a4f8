/*
 * Creates, restores and persists Game instances for campaign, local-mission and setup-driven
 * matches, and starts requests that save or load game state. newGame is the shared construction
 * path: it sets the id, players, map and mission, then in local modes gives each non-human seat a
 * BotPlanner. createGameFull and restoreGame build on it, add team and difficulty settings, and
 * persist the game unless it is in editor mode. loadOrCreate resumes a stored campaign game only
 * if it still has a human player or a player session; otherwise it builds a new mission.
 */
package calnenix.game.session;

import calnenix.audio.LevelRecord;
import calnenix.audio.UiFactory;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.action.SavedGames;
import calnenix.ai.bot.BotPlanner;
import calnenix.ai.bot.GameSetup;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;
import calnenix.net.game.GameStateRequest;
import calnenix.net.map.SavedGameRequest;
import calnenix.scene.dialog.DialogScene;

public class GameLauncher {

    /**
     * The copy itself is built in GameCopyConfirmListener when the request completes.
     */
    public static void startGameCopy(Game game) {
        SavedGameRequest request = new SavedGameRequest(game.getMap().info);
        request.setSkipCache(false);

        request.addListener(new GameCopyConfirmListener(game, request));
        request.showOrSend();
    }

    /**
     * Asks for this game's state together with its board map; forceRefresh follows
     * mathCheckRequired.
     */
    public static GameStateRequest buildSaveRequest(Game game) {
        GameStateRequest.LoadConfig cfg = new GameStateRequest.LoadConfig();
        cfg.gameId = game.id;
        cfg.map = game.board.map;
        cfg.previousGame = game;
        cfg.forceRefresh = game.mathCheckRequired;
        return startRequest(cfg);
    }

    /**
     * Uses the same game id but asks for the compact form and supplies no map.
     */
    public static GameStateRequest buildLoadRequest(Game game) {
        GameStateRequest.LoadConfig cfg = new GameStateRequest.LoadConfig();
        cfg.gameId = game.id;
        cfg.compact = true;
        cfg.previousGame = game;
        return startRequest(cfg);
    }

    /**
     * Seat i takes Team.SEAT_SIDES[i], so that array needs at least as many entries as there are
     * players.
     */
    public static void assignStartPositions(Game game) {
        for (int i = 0; i < game.gamePlayers.length; i++) {
            game.gamePlayers[i].teamPos = Team.SEAT_SIDES[i];
        }
    }

    public static GameStateRequest startRequest(GameStateRequest.LoadConfig config) {
        GameStateRequest request = new GameStateRequest(config);
        // The dialog is shown only for new games.
        request.setShowDialog(config.isNewGame);
        request.showOrSend();
        return request;
    }

    /**
     * Deletes the saved entry before the local persister saves the game.
     */
    private static void persistGame(Game game) {
        SavedGames.delete(game);
        UiFactory.getCanvas().localGamePersister.save(game);
    }

    public static Game newGame(GameMode mode, GameMap map, GamePlayer[] players,
                               Game.GameState state, boolean fow, Mission referenceLevel) {
        // The id is the mission index in a campaign, the map's server id for local missions, and 0
        // otherwise; campaign mode dereferences referenceLevel, so it must not be null there.
        Game instance = new Game(
                mode.isCampaign()
                        ? (int) referenceLevel.index
                        : (mode.isLocalMission() ? map.info.serverId : 0), mode);
        instance.fow = fow;
        instance.state = state;
        instance.round = 1;
        instance.selectionCounter = mode.isCampaign() ? referenceLevel.humanIndex : 0;
        instance.createChatRooms();

        instance.setPlayers(players);
        instance.setMap(map);
        instance.setMissionSession(referenceLevel);
        instance.reloadMap();

        // nh is the human seat: the mission's humanIndex in a campaign, otherwise seat 0.
        int nh = mode.isCampaign() ? referenceLevel.humanIndex : 0;
        if (mode.isLocal()) {
            for (int i = 0; i < players.length; i++) {
                if (i != nh) {
                    players[i].player.setSession(new BotPlanner(instance, players[i]));
                }
            }
        }
        return instance;
    }

    public static Game createGame(GameMode mode, Mission level, GameMap map, boolean fow) {
        return createGameFull(mode, level, map, fow, false);
    }

    public static Game createGameFull(GameMode mode, Mission level, GameMap map,
                                       boolean fow, boolean forEdit) {
        // Players are created for every seat in Race.DEFAULT_ORDER.
        Game g = newGame(mode, map, GamePlayer.createAll(mode, map, level, Race.DEFAULT_ORDER),
                Game.GameState.PLAYING, fow, level);
        g.difficultyLevel = level.difficulty;
        g.editorMode = forEdit;

        // Shared credits switch on team match and team start positions.
        if (level.sharedCredits) {
            g.teamMatch = true;
            assignStartPositions(g);
        }

        g.setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
        g.state = Game.GameState.PLAYING;
        LevelRecord.load().onLevelPlayed(level.index, level.difficulty);
        if (!g.editorMode) {
            persistGame(g);
        }
        return g;
    }

    public static Game restoreGame(GameSetup setup) {
        GameMode mode = setup.session;
        GamePlayer[] players = new GamePlayer[setup.factions.length];
        // Seat 0 gets false as the last argument and every later seat gets true.
        for (int i = 0; i < players.length; i++) {
            players[i] = GamePlayer.create(mode, i, setup.teamMatch,
                    setup.factions[i], setup.map.turnLimit, i > 0);
        }
        // The mission is null, so setup.session must not be a campaign mode, where newGame would
        // dereference it.
        Game instance = newGame(mode, setup.map, players, Game.GameState.PLAYING, setup.fogEnabled, null);

        instance.difficultyLevel = setup.difficulty;
        if (setup.teamMatch) {
            instance.teamMatch = true;
            assignStartPositions(instance);
        }
        // The setup's finished flag becomes editorMode, which skips persisting;
        // GameCopyConfirmListener relies on this.
        instance.editorMode = setup.finished;
        if (!instance.editorMode) {
            persistGame(instance);
        }
        if (instance.isTeamMatch()) {
            instance.updateResourceIncome();
        }
        return instance;
    }

    public static Game loadOrCreate(int missionIndex, Mission.Difficulty difficultyLevel, boolean autoResume) {
        Game game = null;
        GameMode mode = GameMode.CAMPAIGN;
        if (autoResume) {
            game = UiFactory.getCanvas().localGamePersister.load(mode);
        }

        // a saved game is resumed only if it has human players or a player with a session
        boolean isSession = false;
        // A stored game counts as a live session if it has a human player or any player with a
        // session.
        if (game != null && game.countHumanPlayers() > 0) {
            isSession = true;
        }
        if (game != null) {
            for (int i = 0; i < game.gamePlayers.length; i++) {
                if (game.gamePlayers[i].player != null && game.gamePlayers[i].player.hasSession()) {
                    isSession = true;
                }
            }
        }
        // With autoResume false the game stays null, so a new campaign mission is always created.
        if (game == null || !isSession) {
            CampaignManager.missionIndex = (byte) missionIndex;
            CampaignManager.setDifficulty(difficultyLevel);
            Mission level = CampaignManager.createLevelWithDifficulty(missionIndex);
            // Campaign games are always created with fog of war on.
            game = createGame(mode, level, LevelRegistry.open(level), true);
            level.getScript().attachToGame(game);
            level.getScript().start();
            // The game is saved again after its script has started.
            persistGame(game);
        } else {
            // On resume, the saved mission's script is reattached and its difficulty is taken from
            // the game.
            Mission level = game.missionState;
            level.getScript().attachToGame(game);
            level.difficulty = game.difficultyLevel;
            game.setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
            game.state = Game.GameState.PLAYING;
        }
        return game;
    }

    /**
     * Returns true only when the map yields a mission and it was launched; a null mission returns
     * false, and a NumberFormatException shows an error dialog and returns false.
     */
    public static boolean tryLoadMission(Mission.Difficulty difficultyLevel, GameMap map) {
        try {
            Mission level = map.parseMission();
            if (level != null) {
                loadMission(difficultyLevel, map, level, false);
                return true;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            DialogScene.createErrorDialog("Mission read error");
        }
        return false;
    }

    public static void loadMission(Mission.Difficulty difficultyLevel, GameMap map, Mission level, boolean forEdit) {
        // The reset, difficulty, credits and the map's unit data are applied to this copy before
        // the game is created.
        level = level.copy(true);
        level.reset();
        level.difficulty = difficultyLevel;
        level.updateCredits();
        level.replaceUnitData(map.getUnits());
        // Fog of war comes from the mission's own setup.
        Game g = createGameFull(GameMode.LOCAL_MISSION, level, map, level.setup.fogEnabled, forEdit);
        level.getScript().attachToGame(g);
        level.getScript().start();
        g.showInGameScene();
    }

    public static Game create(GameSetup setup) {
        return restoreGame(setup);
    }

    public static GameStateRequest restoreGame(GameStateRequest.LoadConfig config) {
        return startRequest(config);
    }

    /**
     * A downloaded map starts its mission, or a game against the computer when it has none.
     */
    public static void startGameWithMap(Mission.Difficulty difficultyLevel, GameMap map) {
        if (!tryLoadMission(difficultyLevel, map)) {
            Game.startGame(map);
        }
    }
}
