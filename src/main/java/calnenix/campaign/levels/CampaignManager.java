/*
 * Drives the single-player campaign. It maps a mission index to the level builder that creates its
 * Mission, fills mission help text with live unit stats, and starts a campaign game. After a
 * mission it shows a result or moves the stored mission index on. The static fields are shared
 * state: missionIndex is the current position in the 30-mission sequence, a nonzero pendingMission
 * overrides the next step, and setDifficulty stores the difficulty that createLevelWithDifficulty
 * later copies into a new Mission. showRateThenAdvance may push a rating dialog whose three button
 * listeners each end in advanceMission, as does its no-prompt path.
 */
package calnenix.campaign.levels;

import app.AppContext;
import app.GameCanvas;
import app.util.text.StringUtils;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.game.session.Game;
import calnenix.game.session.GameConstants;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.GameMode;
import calnenix.game.session.SavedValues;
import calnenix.game.session.TimeFormatter;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.ai.bot.Mission.Difficulty;
import calnenix.command.ServerCommand;
import calnenix.net.command.DialogCommand;
import calnenix.scene.dialog.AskToRateDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.CampaignResultScene;
import calnenix.audio.UiFactory;

public class CampaignManager {
    public static byte savedMission;
    public static byte missionIndex;
    /**
     * When nonzero, advanceMission jumps straight to this index instead of the next one;
     * startMission sets it back to zero after launching a game.
     */
    public static int pendingMission;
    /**
     * Set to zero through resetCounter each time startMission launches a game.
     */
    public static int counter;

    /**
     * Applied only by createLevelWithDifficulty; startMission takes its own difficulty argument
     * and does not read this field.
     */
    private static Difficulty difficulty = Difficulty.NORMAL;

    public static final String[] MISSION_FILES = new String[30];

    static {
        MISSION_FILES[0] = "maps/missions/mission_001.bin";
        MISSION_FILES[1] = "maps/missions/mission_002.bin";
        MISSION_FILES[2] = "maps/missions/mission_003.bin";
        MISSION_FILES[3] = "maps/missions/mission_004.bin";
        MISSION_FILES[4] = "maps/missions/mission_005.bin";
        MISSION_FILES[5] = "maps/missions/mission_006.bin";
        MISSION_FILES[6] = "maps/missions/mission_007.bin";
        MISSION_FILES[7] = "maps/missions/mission_008.bin";
        MISSION_FILES[8] = "maps/missions/mission_009.bin";
        MISSION_FILES[9] = "maps/missions/mission_010.bin";
        MISSION_FILES[10] = "maps/missions/mission_011.bin";
        MISSION_FILES[11] = "maps/missions/mission_012.bin";
        MISSION_FILES[12] = "maps/missions/mission_013.bin";
        MISSION_FILES[13] = "maps/missions/mission_014.bin";
        MISSION_FILES[14] = "maps/missions/mission_015.bin";
        MISSION_FILES[15] = "maps/missions/mission_016.bin";
        MISSION_FILES[16] = "maps/missions/mission_017.bin";
        MISSION_FILES[17] = "maps/missions/mission_018.bin";
        MISSION_FILES[18] = "maps/missions/mission_019.bin";
        MISSION_FILES[19] = "maps/missions/mission_020.bin";
        MISSION_FILES[20] = "maps/missions/mission_021.bin";
    }

    public static void resetCounter() {
        counter = 0;
    }

    public static Mission createLevel(int index) {
        // Built afresh on every call. The array position is the campaign index, so its 30 entries
        // must stay in step with getMissionCount, and reordering them changes which level each
        // index opens.
        LevelBuilder[] missionRoad = {
                new TutorialLevel(),
                new BootCampMission(),
                new TanksInDefenseMission(),
                new ForestAmbushMission(),
                new DeadmonkLevel(),
                new BogLevel(),
                new DesolateLevel2(),
                new FuzesVsSalamandersLevel(),
                new CrossroadsLevel(),
                new PiriapolisScenario(),
                new ZombieIslandLevel(),
                new LastStandScenario(),
                new TheBogLevel(),
                new IslandLevel(),
                new GreenValleyLevel(),
                new LastStandLevel(),
                new FlamingFortressLevel(),
                new SquareLakeLevel(),
                new CloseRangeLevel(),
                new SandcastleLevel2(),
                new InvadingSapiensLevel(),
                new BattleOfGhidighiciLevel(),
                new DesertIsleLevel(),
                new JungleLevel(),
                new MarshesLevel(),
                new SandcastleLevel(),
                new DesolateLevel(),
                new GhidighiciLevel(),
                new NavalWarLevel(),
                new PeninsulasLevel(),
        };
        // Each builder receives the index it was picked by; for example, index 12 builds
        // TheBogLevel with 12.
        if (index >= 0 && index < missionRoad.length) {
            return missionRoad[index].createLevel(index);
        } else if(index <0){
            if(index == -1){
                return new HabaraduwaScenario().createLevel(index);
            }
            return new AntHouseMission().createLevel(index);
        } else {
            // Any index at or past the end, such as 30, falls back to the tutorial built as index
            // 0 rather than throwing.
            return new TutorialLevel().createLevel(0);
        }
    }

    public static Mission createLevelWithDifficulty(int index) {
        Mission mission = createLevel(index);
        // Overwrites whatever difficulty the builder set with the one last passed to
        // setDifficulty, which is NORMAL if setDifficulty was never called.
        mission.difficulty = difficulty;
        return mission;
    }


    public static String getMissionText(int textId) {
        // The localized text is loaded first; only the IDs below are altered, and every other ID
        // is returned unchanged.
        String gameHelp = UiFactory.getInstance().getText(textId);
        switch (textId) {
            case 1667: {
                // Placeholders are filled by position: placeholders[0] gets the assimilator's
                // accuracy and placeholders[1] its power value, both read at the moment the text
                // is requested.
                gameHelp = StringUtils.replace(gameHelp, TimeFormatter.placeholders[0], String.valueOf(UnitData.getOrCreate(UnitType.ASSIMILATOR).getAccuracy()));
                gameHelp = StringUtils.replace(gameHelp, TimeFormatter.placeholders[1], String.valueOf(UnitData.getOrCreate(UnitType.ASSIMILATOR).getPowerValue()));
                gameHelp = StringUtils.replace(gameHelp, TimeFormatter.placeholders[2], String.valueOf(GameConstants.maxPlayers));
                break;
            }
            case 1731: {
                gameHelp = StringUtils.replace(gameHelp, TimeFormatter.placeholders[0], String.valueOf(UnitData.getOrCreate(UnitType.INFECTOR).getPriority()));
                gameHelp = StringUtils.replace(gameHelp, TimeFormatter.placeholders[1], String.valueOf(UnitData.getOrCreate(UnitType.INFECTOR).getStealth()));

                break;
            }

            case 1741: {
                gameHelp = StringUtils.replace(gameHelp, TimeFormatter.placeholders[0], String.valueOf(UnitData.getOrCreate(UnitType.ENGINEER).getDefense()));
                gameHelp = StringUtils.replace(gameHelp, TimeFormatter.placeholders[1], String.valueOf(GameConstants.minPlayers));
                break;
            }
            case 428:
            case 1818: {
                // These two IDs get a fixed leading character followed by six line breaks in front
                // of the text.
                gameHelp = "\u285d\n\n\n\n\n\n" + gameHelp;
                break;
            }
        }
        return gameHelp;
    }

    public static void startMission(CalneNixCanvas canvas, int mission, Difficulty difficulty) {
        // Resets the counter and switches the persister to campaign mode before the game is loaded
        // or created.
        resetCounter();
        canvas.localGamePersister.setMode(GameMode.CAMPAIGN, false);
        Game campaignGame = GameLauncher.loadOrCreate(mission, difficulty, false);
        campaignGame.showInGameScene();
        // Clears any jump request so a later advanceMission steps normally from missionIndex.
        pendingMission = 0;
    }

    public static void setDifficulty(Difficulty difficulty1) {
        difficulty = difficulty1;
    }

    private static void showCampaignComplete(Game campaign) {
        // Saves game state before pushing the completion dialog, which uses text 701 as title and
        // 783 as body.
        campaign.saveGameState();
        UiFactory p = UiFactory.getInstance();
        String message = p.getText(783);
        DialogScene dialog = new DialogScene(p.getText(701), message);
        SceneManager.pushScene(dialog);
    }

    public static void showResultScene(Game campaign, boolean won) {
        // The scene takes the inverse of won, so a loss passes true, together with the index from
        // the game's mission state.
        CampaignResultScene scene = new CampaignResultScene(campaign, !won, campaign.missionState.index);
        SceneManager.pushScene(scene);
    }

    public static void advanceMission(Game campaign) {
        // A pending jump takes priority over normal progression; the int is narrowed to byte,
        // which holds values from -128 to 127.
        if (pendingMission != 0) {
            missionIndex = (byte) pendingMission;
            campaign.saveAndOpenMenu();
        } else if (missionIndex + 1 < getMissionCount()) {
            // Math.abs maps a negative index onto the sequence; for example, -3 becomes 4.
            missionIndex = (byte) (Math.abs(missionIndex) + 1);
            campaign.saveAndOpenMenu();
            AppContext context = AppContext.get();
            // The welcome-games step runs only on a registered platform and only after the index
            // has been moved on.
            if (context.getPlatformFacade().isRegisteredPlatform() && missionIndex > 0) {
                // create the welcome games only once, for a player still at the starting score
                if(UiFactory.getCanvas().loggedPlayer.score == 1500 &&
                        !UiFactory.getCanvas().loggedPlayer.getSettings().containsKey("WelcomeGamesCreated") && !ServerCommand.hasActive(87)){
                    // The flag is stored and the player saved before the command runs, so the
                    // check above fails on any later call.
                    UiFactory.getCanvas().loggedPlayer.getSettings().put("WelcomeGamesCreated",1);
                    UiFactory.getCanvas().loggedPlayer.save();
                    new DialogCommand(true).execute();
                }
            }
        } else {
            showCampaignComplete(campaign);
        }
    }

    public static void showRateThenAdvance(Game campaign) {
        // flag 31 is set once the rating prompt has been answered
        boolean rate = SavedValues.loadBoolean((byte) 31);

        if (rate) {
            advanceMission(campaign);
        } else if (GameCanvas.isIOS() && AppContext.get().getPlatformFacade().canRateApp()) {
            advanceMission(campaign);
        } else {
            // All three buttons share this dialog and game; each listener discards the dialog and
            // then calls advanceMission.
            AskToRateDialogScene dialog = new AskToRateDialogScene();
            dialog.rateButton.setOnClick(new RateNowListener(dialog, campaign));

            dialog.rateLaterButton.setOnClick(new RateLaterListener(dialog, campaign));

            dialog.neverButton.setOnClick(new RateNeverListener(dialog, campaign));

            SceneManager.pushScene(dialog);
        }

    }

    public static int getMissionCount() {
        // Fixed at 30, matching the number of builders in createLevel.
        return 30;
    }
}
