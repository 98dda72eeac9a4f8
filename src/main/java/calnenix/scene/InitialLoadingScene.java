/*
 * Startup scene that shows a loading animation and logo while it runs the app's initialization in
 * stages, one stage per update. On an emulator, most stages run in the first update. Stage 0 also
 * compares the stored app version with the current one and purges storage records after a change.
 * Each step advances the loading animation; after the last stage the app is marked fully
 * initialized and goToNextScene opens the login scene or a configured emulator scene.
 */
package calnenix.scene;

import app.AppContext;
import app.GameCanvas;
import app.platform.AudioPlayer;
import app.platform.PersistentStorage;
import app.resource.ResourceCache;
import app.resource.ResourceLoader;
import config.BuildConfig;
import config.BuildConfig;
import app.anim.AnimPlayer;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.sprite.DrawableSprite;
import tbs.util.Version;
import calnenix.audio.Country;
import calnenix.audio.Language;
import calnenix.audio.LevelRecord;
import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.account.LoginRequest2;
import calnenix.account.SystemInfoRequest;
import calnenix.game.session.Race;
import calnenix.game.session.SavedValues;
import calnenix.game.ui.AtlasRegistry;
import calnenix.city.view.LevelRegistry;
import calnenix.scene.iap.ShopScene;

public class InitialLoadingScene
        extends FullscreenScene {

    /**
     * Counts runLoadingStep calls so far; the call made when it is already 16 ends loading.
     */
    private byte stepCount;

    /**
     * Stage to run next; it starts at -1, a stage that does no work.
     */
    private byte stage = (byte) -1;

    private AnimPlayer loadingAnimation;

    private ColorFillSprite backdrop;
    private DrawableSprite loadingSprite;
    private DrawableSprite logoSprite;

    private void applyVersionChange(Version currentVersion, Version storedVersion) {
        // Record 1 is deleted only when the stored version is below Version.V1_9_62, while boolean
        // 31 is cleared on every version change.
        if (storedVersion.isLessThan(Version.V1_9_62)) {
            AppContext.get().getStorage().deleteRecord(1);
        }
        SavedValues.saveBoolean((byte) 31, false);
    }

    private void goToNextScene() {
        // On an emulator, a configured BuildConfig.emulatorScene replaces the login flow. If creating
        // it fails, the error is printed and nothing else happens.
        if (GameCanvas.isEmulator()) {
            Class cls = BuildConfig.emulatorScene;
            if (cls != null) {
                try {
                    SceneManager.setFirstScene((Scene) cls.newInstance());
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
        }
        // Requests the login scene, then queues an InitialLoadingRunnable holding this scene as a
        // pre-update task.
        canvas.goToLoginScene();
        SceneManager.addPreUpdateTask(new InitialLoadingRunnable(this));
    }

    private void runLoadingStep() {
        long time = System.currentTimeMillis();
        AudioPlayer audio = AppContext.get().getAudioManager();
        switch (stage) {
            case -1:
                logStep(time, "do nothing to minimize wait before display");
                break;
            case 0:
                audio.loadSound("sfx/gui_button.wav");
                checkVersionUpgrade();
                Language.initLanguages();
                canvas.settings.load();
                logStep(time, "SFX + load settings");
                break;
            case 1:
                UiFactory.getInstance().loadButtonFont();
                logStep(time, "load fonts 1/3");
                break;
            case 2:
                audio.loadSound("sfx/gui_build.wav");
                UiFactory.getInstance().loadTextFont();
                logStep(time, "SFX + load fonts 2/3");
                break;
            case 3:
                audio.loadSound("sfx/gui_chime.wav");
                UiFactory.getInstance().loadHeadingFont();
                logStep(time, "SFX + load fonts 3/3");
                break;
            case 4:
                UiFactory.getInstance().loadGui();
                logStep(time, "load GUI");
                break;
            case 5:
                Country.getFlagAtlas();
                logStep(time, "load flags");
                break;
            case 6:
                UiFactory.getInstance().loadIcons();
                logStep(time, "load icons");
                break;
            case 7:
                // BuildConfig.useSpineAnimations chooses, for stages 7 to 10, between loading
                // atlas assets and loading the LUT texture and each race's resources.
                if (BuildConfig.useSpineAnimations) {
                    AtlasRegistry.loadAsset(AtlasRegistry.SpriteAsset.CURSOR);
                    logStep(time, "load bases spine animations");
                } else {
                    canvas.unitResources.lutTexture = ResourceCache.getImage("units/lut.png");
                    logStep(time, "load LUT");
                }
                break;
            case 8:
                if (BuildConfig.useSpineAnimations) {
                    AtlasRegistry.loadAsset(AtlasRegistry.SpriteAsset.MARINE);
                } else {
                    canvas.unitResources.loadRace(Race.Sapiens);
                }
                logStep(time, "load Sapiens");
                break;
            case 9:
                if (BuildConfig.useSpineAnimations) {
                    AtlasRegistry.loadAsset(AtlasRegistry.SpriteAsset.MECHA);
                } else {
                    canvas.unitResources.loadRace(Race.Titans);
                }
                logStep(time, "load Titans");
                break;
            case 10:
                if (BuildConfig.useSpineAnimations) {
                    AtlasRegistry.loadAsset(AtlasRegistry.SpriteAsset.PINZER);
                } else {
                    canvas.unitResources.loadRace(Race.Khraleans);
                }
                // initUnitSprites runs in either branch, after the last race or asset of stages 8
                // to 10 has been loaded.
                resources.initUnitSprites();
                logStep(time, "load Khraleans");
                break;
            case 11:
                new SystemInfoRequest().loadSystemInfo();
                logStep(time, "loadFromFileSystem");
                break;
            case 12:
                UiFactory.getInstance().loadLargeImages();
                UiFactory.getInstance().finalizeLoading();
                // Uses the language from the settings loaded in stage 0.
                resources.setLanguage(canvas.settings.language);
                logStep(time, "large images + finalize");
                break;
            case 13:
                // Runs after the fonts, GUI and large images from stages 1 to 4 and 12 are loaded.
                resources.buildTextureAtlas();
                logStep(time, "mergeGuiAndFonts");
                break;
            case 14:
                LevelRegistry.registerLevels();
                canvas.unitResources.initialize();
                UiFactory.getInstance().initAfterLoad();
                canvas.allocateScreens();
                ShopScene.loadPurchaseState();
                logStep(time, "initialize Maps, Anims, Alloc scenes");
                break;
            default:
        }
        // stage keeps rising past 14, where the default case does nothing; the animation is
        // restarted and moved to stage * 720 / 15, for example 336 once stage is 7.
        stage++;
        loadingAnimation.restart();
        loadingAnimation.update(stage * 720 / 15);
        // Checked before the increment, so loading ends on the 17th call: 16 calls cover stages -1
        // to 14 and the 17th only finishes. goToNextScene is reached once, since update stops
        // calling this after appFullyInitialized is set.
        if (stepCount > 15) {
            canvas.appFullyInitialized = true;
            goToNextScene();
        }
        stepCount++;
    }

    final void registerPlatform() {
        LoginRequest2.Config loginConfig = new LoginRequest2.Config();
        loginConfig.autoLogin = true;
        // A callback pending in DeepLinkNavigator, if there is one, is taken and attached to the
        // auto-login config.
        CommandListener pendingCallback = DeepLinkNavigator.takePendingCallback();
        if (pendingCallback != null) {
            loginConfig.addListener(pendingCallback);
        }
        LoginRequest2.loginWithSettings(loginConfig);
        canvas.midlet.getPlatformFacade().setStarted(true);
    }

    private void storeVersion() {
        // Written with the platform default charset, the same one new String(stored) uses when
        // record 12 is read back.
        byte[] versionBytes = canvas.appVersion.getBytes();
        AppContext.get().getStorage().saveRecord(12, versionBytes);
    }

    private void layoutLoadingSprites() {
        float sw = SceneManager.getWidth();
        float sh = SceneManager.getHeight();
        // The loading sprite sits a third of the way down in landscape and halfway in portrait;
        // for example, 1920 by 1080 gives vh 360 and a sprite at (960, 361).
        float vh = sw > sh ? sh / 3.0F : sh / 2.0F;
        backdrop.setSize(sw, sh);
        loadingSprite.setLocation(sw / 2.0F, vh + 1.0F);
        logoSprite.setLocation(sw / 2.0F, sh);
    }

    // Record 12 holds the version of the last run; records are purged when it changes.
    private void checkVersionUpgrade() {
        // needsStore and purgeOldRecords stay true, so any run that reaches the end stores the
        // version and deletes records 6 to 11.
        boolean needsStore = true;
        boolean purgeOldRecords = true;
        boolean purgeNewRecords = false;
        try {
            Version currentVersion = new Version(canvas.appVersion);
            PersistentStorage storage = AppContext.get().getStorage();
            byte[] stored = storage.loadRecord(12);
            if (stored != null) {
                String storedVersionStr = new String(stored);
                Version storedVersion = new Version(storedVersionStr);
                if (GameCanvas.isEmulator()) {
                    System.out.println("Version stored: " + storedVersionStr + ", current:" + canvas.appVersion);
                }
                // Same version: return before anything is stored or deleted.
                if (storedVersionStr.equals(canvas.appVersion)) {
                    return;
                }
                Version landingVersion = new Version(1, 2, 0);
                // Crossing version 1.2.0 upward, with a stored version below it and a current one
                // at or above it, also deletes records 63 to 83.
                if (currentVersion.isGreaterOrEqual(landingVersion) && storedVersion.isLessThan(landingVersion)) {
                    purgeNewRecords = true;
                }
                applyVersionChange(currentVersion, storedVersion);
            } else {
                // A missing record counts as a first launch, which also deletes records 63 to 83.
                canvas.firstLaunch = true;
                purgeNewRecords = true;
                LevelRecord.load().setAppVersion(canvas.appVersion);
            }
        } catch (Exception ex) {
            // A parse or storage failure is printed, and the code below still stores the version
            // and deletes records.
            ex.printStackTrace();
        }
        if (needsStore) {
            storeVersion();
        }
        PersistentStorage storage = AppContext.get().getStorage();
        if (purgeOldRecords) {
            for (int id = 6; id < 12; id++) {
                storage.deleteRecord(id);
            }
        }
        if (purgeNewRecords) {
            storage.deleteRecord(63);
            storage.deleteRecord(64);
            storage.deleteRecord(65);
            for (int id = 66; id <= 83; id++) {
                storage.deleteRecord(id);
            }
        }
    }

    @Override
    public void load() {
        super.load();
        loadingAnimation = new AnimPlayer();
        loadingAnimation.setAnimSetInfo(ResourceLoader.loadLinkedDefinition("loading/loading.rsc"));
        loadingAnimation.startSequence(0);
        loadingSprite = new DrawableSprite(loadingAnimation);
        loadingSprite.needsRedraw = true;
        loadingSprite.setSize(loadingSprite.width.getPreferred() * 2.0F, loadingSprite.height.getPreferred() * 2.0F);
        backdrop = new ColorFillSprite(0);
        logoSprite = new DrawableSprite(ResourceLoader.createDefinition("loading/tbsgames.rsc").getFlag(0));
        logoSprite.needsRedraw = true;
        addLayerAt(0, backdrop);
        addLayerAt(1, loadingSprite);
        addLayerAt(1, logoSprite);
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        layoutLoadingSprites();
        if (!canvas.appFullyInitialized) {
            // On an emulator the loop runs steps until stepCount is 15, so loading finishes on the
            // third update rather than the seventeenth.
            do {
                runLoadingStep();
            } while (GameCanvas.isEmulator() && stepCount < 15);
        }
    }

    private void logStep(long before, String msg) {
    }
}
