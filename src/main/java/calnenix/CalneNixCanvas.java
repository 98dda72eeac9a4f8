/*
 * Application root for the game. It owns the ad manager, logged player counters, settings, chat
 * and map feedback helpers, local persistence, screen workflow and downloads, and passes platform
 * lifecycle events to them. START builds assets and unit resources; an interrupt stops audio, and
 * a resume after more than eight seconds refreshes every scene in the stack. It also runs
 * per-frame updates for ads, consent and unit resources, switches between the login and current
 * games scenes, and compiles shaders on first use and caches them. Credential updates always go to
 * the logged player, and go to saved settings only under the CalneNix login mode.
 */
package calnenix;

import app.AppContext;
import app.GameCanvas;
import app.platform.HttpTask;
import app.platform.LoginMethod;
import app.platform.OAuthCredentials;
import app.platform.PersistentStorage;
import app.platform.PlatformServices;
import app.util.text.StringUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import app.anim.GlyphRenderer;
import bytes.codec.StringTable;
import app.scene.GameApp;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.GuiSettings;
import tbs.scene.widget.ShaderEffect;
import calnenix.audio.Country;
import calnenix.audio.DownloadManager;
import calnenix.audio.LocalGamePersister;
import calnenix.audio.MutedPlayerList;
import calnenix.audio.SettingsStore;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.account.LogoutRequest;
import calnenix.game.ui.Shader;
import calnenix.game.session.PlayerCounters;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.UserSettings;
import calnenix.scene.InitialLoadingScene;
import calnenix.scene.ScreenController;
import calnenix.scene.UpdateListener;
import calnenix.scene.account.LoginScene;
import calnenix.scene.chat.ChatNotificationManager;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MapFeedbackStore;
import calnenix.scene.games.CurrentGamesScene;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

import java.util.HashSet;

public final class CalneNixCanvas extends GameApp {

    public static int gamePlayMsElapsed;
    public static int onlinePlayerCount;

    /**
     * Shared scratch builder, created with capacity 512 on the START event and null before then.
     */
    public static StringBuilder sb;

    /**
     * Obtains the logged player id.
     */
    public static int getLoggedPlayerId() {
        // Because this method is static, it reads the id through the canvas that UiFactory hands
        // out rather than through an instance.
        return UiFactory.getCanvas().loggedPlayer.id;
    }

    /**
     * Treats null and an empty string alike; isNotEmpty is its exact negation.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public CurrentGamesScene currentGamesScene;
    public boolean firstLaunch;
    public LoginScene loginScene;
    public MutedPlayerList mutedPlayers;
    public GameAssets resources;
    public StringTable translation;
    public UnitResources unitResources;
    public boolean sessionExpired = false;
    /**
     * Interruption length after which a resume refreshes the scenes.
     */
    private final static int INTERRUPT_TIME_THRESHOLD_MS = 8000; // ~8 sec
    /**
     * Compiled shaders, cached by type.
     */
    private final ShaderEffect[] shaders = new ShaderEffect[Shader.values().length];
    public final AdManager adManager;
    public final PlayerCounters loggedPlayer;
    public final UserSettings settings;
    public final ChatNotificationManager chatNotificationHelper;
    public final MapFeedbackStore mapFeedbackHelper;
    public final LocalGamePersister localGamePersister;
    public final ScreenController workflow;
    public final DownloadManager downloadManager;
    public boolean disconnected;
    public final SettingsStore greenArrowMap;
    private boolean interrupted;
    private long lastInterruptTime;
    private long lastResumeTime;
    public AdStatisticsReport spookyAnalyticsJSONObject;
    public String loginCode;

    /**
     * Builds every final helper up front. The logged player starts with id 0 and an empty friend
     * set, disconnected starts true and loginCode starts null, so isLoggedIn is false until a
     * connection and a login code are set.
     */
    public CalneNixCanvas(AppContext j1) {
        super(j1);

        // On emulators, a fixed test value is put into the user.email system property.
        if (GameCanvas.isEmulator()) {
            System.setProperty("user.email", "test@test.com");
        }

        GlyphRenderer.clearStaticBuffers();

        adManager = new AdManager(this);
        // Registered as a stage listener, so the ad manager gets stage events in addition to its
        // per-frame update calls.
        stage.addListener(adManager);
        loggedPlayer = new PlayerCounters();
        loggedPlayer.id = 0;
        loggedPlayer.friendIds = new HashSet<>();
        settings = new UserSettings(this);
        chatNotificationHelper = new ChatNotificationManager();
        mapFeedbackHelper = new MapFeedbackStore();
        localGamePersister = new LocalGamePersister(this);
        workflow = new ScreenController(this);
        downloadManager = new DownloadManager();
        disconnected = true;
        greenArrowMap = new SettingsStore();
        spookyAnalyticsJSONObject = new AdStatisticsReport();
    }

    /**
     * Cancels pending commands, returns to the login screen and shows the session expired dialog.
     */
    final void sessionExpired() {
        // Cancels pending commands first, then switches to a login scene and raises the error
        // dialog on top of it.
        ServerCommand.cancelAllCommands();
        goToLoginScene();

        DialogScene.createErrorDialogById(52);

    }

    public void alertGameInTurn() {
        // Vibrates for 100 ms and releases audio unless the UI is compact, then plays the chime.
        vibrationActivate(100);
        if (!UiFactory.getInstance().isCompact()) {
            resources.releaseAudio();
        }
        resources.playSound("sfx/gui_chime.wav");
    }

    public void allocateScreens() {
        loginScene = new LoginScene();
        currentGamesScene = new CurrentGamesScene();
    }

    public boolean areAlternateLoginMethodsAvailable() {
        PlatformServices platformFacade = AppContext.get().getPlatformFacade();
        // True when the platform reports a guest session for any of Facebook, Google or Guest;
        // goToLoginScene then shows the method picker instead of the plain login scene.
        return platformFacade.isGuestSession(LoginMethod.Facebook) || platformFacade.isGuestSession(LoginMethod.Google)
                || platformFacade.isGuestSession(LoginMethod.Guest);
    }

    public boolean areLoginCredentialFilled() {
        // Both the saved name and the saved password must be non-null and non-empty.
        return !isEmpty(settings.name) && !isEmpty(settings.password);
    }

    public void clearAccountFromDevice() {
        PersistentStorage storage = AppContext.get().getInputManager();
        // Deletes the stored account records. newAccountRegistered deletes the same set except
        // record 36, and resets chat notifications but not map feedback.
        storage.deleteRecord(2);
        storage.deleteRecord(63);
        storage.deleteRecord(64);
        storage.deleteRecord(65);
        storage.deleteRecord(36);
        storage.deleteRecord(55);
        mapFeedbackHelper.reset();
        chatNotificationHelper.reset();
    }

    @Override
    public Scene createFirstScene() {
        InitialLoadingScene initialLoadingScene = new InitialLoadingScene();
        return initialLoadingScene;
    }

    public ShaderEffect createShader(Shader type) {
        // With pedantic off, libGDX does not throw when code sets a uniform that the shader lacks.
        ShaderProgram.pedantic = false;
        FileHandle glslFile = Gdx.files.internal(type.path);
        ShaderEffect effect = ShaderEffect.create(type.name(), glslFile.readString(), type.params);
        // A failed compile throws, carrying the shader type and its log, instead of returning an
        // unusable effect.
        if (!effect.isCompiled()) {
            throw new RuntimeException("type:" + type + ", " + effect.getLog());
        }
        return effect;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Static singletons are cleared after the base dispose, so a later instance does not reuse
        // this one's scene manager, commands or GUI settings.
        SceneManager.setInstance(null);
        ServerCommand.resetAll();
        GuiSettings.setInstance(null);
        Country.free();
    }

    public ShaderEffect getCachedShader(Shader type) {
        // Cache keyed by ordinal. The first call for a type compiles through createShader and
        // later calls return the same effect. A failed compile throws and leaves the slot null, so
        // the next call tries again.
        ShaderEffect effect = shaders[type.ordinal()];
        if (effect == null) {
            effect = createShader(type);
            shaders[type.ordinal()] = effect;
        }
        return effect;
    }

    public int getOrientationOffset() {
        // Gives 1 only in landscape, when width exceeds height; portrait and square screens give
        // 0.
        return getWidth() > getHeight() ? 1 : 0;
    }

    public String getText(int number) {
        String text = translation.get(number);
        // Turns each literal backslash-n pair in the table text into a real newline; the indexOf
        // check skips the replace when the text has no backslash.
        if (text.indexOf('\\') != -1) {
            text = StringUtils.replace(text, "\\n", "\n");
        }
        return text;
    }

    public void goToCurrentGames() {
        SceneManager.setFirstScene(currentGamesScene);
    }

    public void goToLoginScene() {
        if (areAlternateLoginMethodsAvailable()) {
            goToSelectLoginMethod();
        } else {
            SceneManager.setFirstScene(loginScene);
        }
    }

    public void goToSelectLoginMethod() {
        Scene scene = SceneManager.getActiveScene();
        // Skips the switch when a SelectLoginMethodScene is already active, so repeated calls
        // don't rebuild it; because the class must match exactly, a subclass would still be
        // replaced.
        if (scene == null || scene.getClass() != SelectLoginMethodScene.class) {
            SceneManager.setFirstScene(new SelectLoginMethodScene());
        }
    }

    public boolean isKeyBackTyped() {
        return keyIsTyped(8);

    }

    public boolean isKeyDownPressed() {
        return keyIsPressed(4);
    }

    public boolean isKeyDownTyped() {
        return keyIsTyped(4);

    }

    public boolean isKeyLeftPressed() {
        return keyIsPressed(2);

    }

    public boolean isKeyLeftTyped() {
        return keyIsTyped(2);

    }

    public boolean isKeyMenuTyped() {
        return keyIsTyped(7);

    }

    public boolean isKeyRightPressed() {
        return keyIsPressed(3);

    }

    public boolean isKeyRightTyped() {
        return keyIsTyped(3);

    }

    public boolean isKeySelectTyped() {
        return keyIsTyped(5);

    }

    public boolean isKeyUpPressed() {
        return keyIsPressed(1);

    }

    public boolean isKeyUpTyped() {
        return keyIsTyped(1);

    }

    public boolean isLoggedIn() {
        // Needs all three: a live connection, a valid player id and a login code, which
        // sendLogoutCommand clears.
        return !disconnected && loggedPlayer.hasValidId() && loginCode != null;
    }

    public boolean isOAuthUsed() {
        return settings.getLoginMode().isOAuthUsed();
    }

    public boolean isCalneNixAccountUsed() {
        return settings.getLoginMode() == LoginMethod.CalneNix;
    }

    public void newAccountRegistered() {
        PersistentStorage storage = AppContext.get().getInputManager();
        storage.deleteRecord(2);
        storage.deleteRecord(64);
        storage.deleteRecord(63);
        storage.deleteRecord(65);
        storage.deleteRecord(55);
        chatNotificationHelper.reset();
    }

    @Override
    public void onSystemEvent(GameCanvas.SystemEvent event) {
        // START work runs before the base handler, so resources, unit resources and the audio
        // player exist by the time that handler runs; the session save task is added only after
        // it.
        if (event == GameCanvas.SystemEvent.START) {
            AppContext.get().getPlatformFacade().onLoadComplete();
            sb = new StringBuilder(512);
            UnitData.initialize();
            resources = new GameAssets(this);
            unitResources = new UnitResources(resources.sceneRenderer);
            resources.audio.soundPlayer = AppContext.get().getAudioManager();
        } else if (event == GameCanvas.SystemEvent.SIZE_CHANGED) {
            updateCanvasSizeChanged();
        } else if (event == GameCanvas.SystemEvent.INTERRUPT) {
            // The interrupted flag makes repeated INTERRUPT events count once, so
            // lastInterruptTime keeps the first one; nothing happens before start completes or
            // while the app is exiting.
            if (isStartCompleted() && !isExitingApp() && !interrupted) {
                interrupted = true;
                lastInterruptTime = System.currentTimeMillis();

                resources.stopAudio();
            }
        } else if (event == GameCanvas.SystemEvent.RESUME) {
            if (isStartCompleted() && !isExitingApp() && interrupted) {
                interrupted = false;
                lastResumeTime = System.currentTimeMillis();
                // After a long interruption the scenes refresh themselves.
                if (lastResumeTime - lastInterruptTime > INTERRUPT_TIME_THRESHOLD_MS) {
                    // Example: an interrupt at 10000 ms and a resume at 18500 ms give 8500 > 8000,
                    // so scenes refresh; a gap of exactly 8000 does not.
                    refreshScene();
                }
                resources.pauseAudio();
            }
        } else if (event == GameCanvas.SystemEvent.EXIT) {
            // On EXIT, commands are cancelled and the app is disposed, and the base handler below
            // still receives the event afterwards.
            ServerCommand.cancelAllCommands();
            dispose();
        }
        super.onSystemEvent(event);
        if (event == GameCanvas.SystemEvent.START) {
            SceneManager.addUpdateTask(new SessionSaveTask(this));
        }
    }

    /**
     * Asks every scene in the stack, from the active one down, to refresh itself.
     */
    public void refreshScene() {
        Scene scene = SceneManager.getActiveScene();
        while (scene != null) {
            // Scenes that don't implement UpdateListener are passed over, and the walk continues
            // to their previous scene.
            if (scene instanceof UpdateListener) {
                ((UpdateListener) scene).onUpdate();
            }
            scene = scene.getPreviousScene();
        }
    }

    public void reportSpookyAnalytics() {
        // The report's text is wrapped in square brackets before being sent as the request body.
        String spooky = "[" + spookyAnalyticsJSONObject.toString() + "]";

        try {
            HttpTask task = new HttpTask(null);
            task.setUrl(AdStatisticsReport.defaultTag);
            task.addRequestProperty("Connection", "keep-alive");
            task.addRequestProperty("Content-Length", Integer.toString(spooky.length()));
            task.addRequestProperty("Accept-Encoding", "gzip");
            task.setRequestBody(spooky.getBytes());
            task.execute();
            // The report is reset only after execute returns without throwing; on an exception the
            // trace is printed and the report keeps its data.
            spookyAnalyticsJSONObject.resetReport();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendLogoutCommand(LogoutRequest.Config type, OAuthCredentials cred) {
        // Order matters: the login mode goes to Unknown and pending commands are cancelled before
        // the logout request is sent. After that, games, map feedback, player state and the login
        // code are cleared, and a login scene is shown.
        settings.setLoginMode(LoginMethod.Unknown);
        ServerCommand.cancelAllCommands();

        new LogoutRequest(type, cred).execute();
        currentGamesScene.logout();
        mapFeedbackHelper.reset();
        loggedPlayer.logout();
        loginCode = null;
        goToLoginScene();
    }

    public void setPreferredOrientation(int id) {
        settings.orientation = id;
        updatePreferredOrientation();
    }

    public void toggleVibration() {
        // Flips the setting and gives a 300 ms buzz only when vibration has just been turned on.
        vibrationSetEnabled(!vibrationIsEnabled());
        if (vibrationIsEnabled()) {
            vibrationActivate(300);
        }
    }

    public void updateCanvasSizeChanged() {
        // A size change does nothing else here but reset key states.
        keyResetStates();
    }

    public void updateCredentials(String userName, String password) {
        // Sets the name first, then the password; each is saved to settings only under the
        // CalneNix login mode.
        updateUsername(userName);
        updatePassword(password);
    }

    @Override
    public void updateInputAndLogic(int elapsed) {
        super.updateInputAndLogic(elapsed);
        // The ad manager receives the global GameCanvas.msElapsed, while consent and unit
        // resources receive the elapsed argument.
        adManager.update(GameCanvas.msElapsed);
        ConsentManager.getInstance().update(elapsed);
        // update unit resources
        if (unitResources != null) {
            // unitResources stays null until START, so this check skips updates before then.
            unitResources.update(elapsed);
        }
    }

    public void updatePassword(String password) {
        // The player always gets the new value. Settings persist it only under the CalneNix login
        // mode.
        loggedPlayer.password = password;
        if (isCalneNixAccountUsed()) {
            settings.password = password;
            settings.save();
        }
    }

    public void updatePreferredOrientation() {
        // Values 0, 1 and 2 select unspecified, no rotation and 90-degree rotation; any other
        // value leaves the current orientation unchanged.
        int s = settings.orientation;
        if (s == 0) {
            setOrientation(GameCanvas.Orientation.UNSPECIFIED);
        } else if (s == 1) {
            setOrientation(GameCanvas.Orientation.ROTATE_NONE);
        } else if (s == 2) {
            setOrientation(GameCanvas.Orientation.ROTATE_90);
        }
    }

    /**
     * Same rule as updatePassword: the player always takes the name, and settings save it only
     * under the CalneNix login mode.
     */
    public void updateUsername(String userName) {
        loggedPlayer.name = userName;
        if (isCalneNixAccountUsed()) {
            settings.name = userName;
            settings.save();
        }
    }

}
