/*
 * Builds the full-screen main menu: a fitted background, a dark overlay, a logo and a centred
 * column of menu buttons, with settings and how-to-play buttons in the top corners. load() starts
 * the logo download and then builds the layers; buildLayout reads the download's data, so initLogo
 * must run first. layout() resizes the logo and reloads the background only when the orientation
 * has changed. update() runs every frame; it stretches the overlay over the whole screen and
 * re-places the two corner buttons. onUnload releases the logo download and any background
 * download.
 */
package calnenix.scene.menu.support;

import app.GameCanvas;
import app.ImageTexture;
import app.anim.Drawable;
import app.anim.GlyphRenderer;
import app.anim.GobSet;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import tbs.scene.layout.Spring;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.widget.FittedImageSprite;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import tbs.util.TextSize;

import calnenix.audio.DownloadRequest;
import calnenix.audio.UiFactory;
import calnenix.scene.BackgroundType;
import calnenix.scene.FullscreenScene;

public class MenuFullscreenScene extends FullscreenScene {

    private DownloadRequest<GobSet> logoDownload;
    private DownloadRequest<ImageTexture> backgroundDownload;
    private FittedImageSprite backdrop;
    protected Sprite2 buttonColumn;
    private Spacer logoSpacer;
    private DrawableSprite logoImage;
    protected LabeledButton settings;
    protected LabeledButton howToPlayButton;
    private float logoScale;
    private ColorFillSprite backdropOverlay;
    protected boolean uppercaseButtons = true;
    protected TextSize buttonSize = TextSize.DEFAULT;
    protected TextSize largeButtonSize = TextSize.LARGE;
    /**
     * When set, addButton gives this renderer to each new menu button.
     */
    protected GlyphRenderer buttonHandler;

    public MenuFullscreenScene() {
        // The static debug flag is reset to the emulator check each time a menu scene is built.
        SceneManager.debugEnabled = GameCanvas.isEmulator();
    }

    private void initLogo() {
        backdrop = new FittedImageSprite();
        backdrop.name = "";
        // The request may not have data yet; buildLayout then creates the logo sprite with no
        // drawable.
        logoDownload = canvas.downloadManager.download("title_screens/logo.rsc");
    }

    private void layoutButtons() {
        Sprite2 button = howToPlayButton;
        // Both corner buttons share this top offset: a spaceWidth of 10 and a spaceRatio of 4 give
        // 10 + 12 = 22.
        float ty = platform.spaceWidth + platform.spaceRatio * 3;
        button.anchorY = Alignment.TOP;
        button.setLocation(platform.spaceWidth, ty);
        button = settings;
        button.anchorX = Alignment.RIGHT;
        button.anchorY = Alignment.TOP;
        // Anchored at its right edge, so the settings button ends spaceWidth in from the right
        // side of the screen.
        button.setLocation(SceneManager.getWidth() - platform.spaceWidth, ty);
    }

    private void buildLayout() {
        // With no downloaded data the sprite gets a null drawable, and updateLogoLayout then skips
        // all logo sizing.
        logoImage = new DrawableSprite(this.logoDownload.data == null ? null :
                this.logoDownload.data.getAnimSet().getFrame(0));
        logoImage.setScaleToFit(true);

        buttonColumn = new Sprite2(
                new ColumnLayout(Alignment.CENTER,
                        Alignment.CENTER));
        buttonColumn.policyHeight = buttonColumn.policyWidth = SizeSource.PARENT;
        // Starts at zero height; updateLogoLayout grows it to reserve room above the buttons for
        // the logo, which is drawn on its own layer.
        logoSpacer = new Spacer(0, 0);
        buttonColumn.addChild(logoSpacer);
        buttonColumn.addChild(new Spring(0, 0, 1, 3));
        // Subclasses may override this to add the column's buttons; it runs after buttonColumn
        // exists and between the two springs.
        addSettingsButtons();
        buttonColumn.addChild(new Spring(0, 0, 1, 2));
        buttonColumn.addSpacing(platform.getBottomPadding());

        backdropOverlay = new ColorFillSprite(0x000000);
        backdropOverlay.alpha.set(64);

        addLayerAt(0, backdrop);
        addLayerAt(0, backdropOverlay);
        addLayerAt(0, buttonColumn);
        addLayerAt(1, logoImage);

        // createDefaultButton may return null, in which case no extra layer is added.
        LabeledButton versionLabel = createDefaultButton();
        if (versionLabel != null) {
            addLayerAt(2, versionLabel);
        }
    }

    private void updateLogoLayout() {
        if (!isOrientationChanged()) return;

        // The previous request is passed in and the returned one is kept, so onUnload can release
        // it.
        backgroundDownload = UiFactory.loadBackground(BackgroundType.GalaxyHighDef.getPath(),
                backdrop, backgroundDownload);

        Drawable logo = logoImage.getDrawable();
        if (logo != null) {
            float innerWidth = logo.getWidth();
            float innerHeight = logo.getHeight();
            logoSpacer.height.setValue(SceneManager.getHeight() * 0.4f);
            // The scale is the smaller of two fits: width (75% of the canvas in landscape, 90% in
            // portrait) and 80% of the spacer height. Example: portrait, height 1000 (spacer 400),
            // canvas 800 wide, logo 500x200: min(1.44, 1.6) = 1.44, so the logo is drawn 720x288.
            logoScale = Math.min(
                    (SceneManager.get().isLandscape() ? 0.75f : 0.9f) * canvas.getWidth() / innerWidth,
                    logoSpacer.height.getValue() * 0.8f / innerHeight);
            logoImage.setAnchors(Alignment.CENTER, Alignment.CENTER);
            logoImage.xProp.setValue(SceneManager.getWidth() * 0.5f);
            logoImage.yProp.setValue(logoSpacer.height.getValue() / 2.0f);
            logoImage.width.setValue(innerWidth * logoScale);
            logoImage.height.setValue(innerHeight * logoScale);

            if (!SceneManager.get().isLandscape()) {
                // In portrait, a spacer taller than twice the logo is cut to that size. A logo 100
                // high in a 400 spacer gives a 200 spacer, with the logo's top at 100.
                if (logoSpacer.height.getValue() > logoImage.height.get() * 2) {
                    logoSpacer.height.setValue(logoImage.height.get() * 2);
                    logoImage.yProp.setValue(logoSpacer.height.getValue() / 2.0f);
                    logoImage.anchorY = Alignment.TOP;
                }
            }
        }
    }

    @Override
    public void onUnload() {
        super.onUnload();
        // logoDownload is set only by load(), so this relies on load() having run.
        canvas.downloadManager.release(logoDownload, "unload");
        if (backgroundDownload != null) {
            canvas.downloadManager.release(backgroundDownload, "unload");
        }
    }

    protected LabeledButton addButton(String label,
                                      InputHandler handler) {
        platform.sizeMode = buttonSize;
        // The size modes apply only while createMenuButton runs; resetTextSizes restores them
        // after.
        platform.lastSizeMode = largeButtonSize;

        if (uppercaseButtons) {
            label = label.toUpperCase();
        }
        LabeledButton button = platform.createMenuButton(this, label, handler);

        if (buttonHandler != null) {
            button.setRenderer(buttonHandler);
        }

        platform.resetTextSizes();
        // Spacing and a line break go only between two consecutive buttons. The first button, or
        // one added after a spacer or spring, gets none.
        if (buttonColumn.size() > 0 && buttonColumn.get(buttonColumn.size()
                - 1) instanceof LabeledButton) {
            buttonColumn.addSpacing(platform.unitSize
                    * 0.7f);
            buttonColumn.breakLine();
        }
        buttonColumn.addChild(button);

        return button;
    }

    protected LabeledButton addButtonAt(int position, String label,
                                        InputHandler handler) {
        LabeledButton button = addButton(label, handler);
        platform.placeButton(button, position);
        return button;
    }

    @Override
    public void layout() {
        // The logo and spacer sizes are updated before super.layout so the column uses the new
        // spacer height.
        updateLogoLayout();
        super.layout();
    }

    @Override
    public void load() {
        super.load();
        initLogo();
        buildLayout();
    }

    protected void addSettingsButtons() {
        // These two buttons are scene layers rather than column children, and layoutButtons
        // re-places them on every update.
        settings = platform.createButton(this, 90,
                new SettingsButtonListener(this));

        howToPlayButton = platform.createButton(this, 369,
                new HowToPlayButtonListener(this));

        addLayerAt(3, settings);
        addLayerAt(3, howToPlayButton);
    }

    @Override
    public void update(int timeLapse) {
        super.update(timeLapse);
        // The overlay is resized every frame, so it keeps covering the screen after any size
        // change.
        backdropOverlay.width.setValue(SceneManager.getWidth());
        backdropOverlay.height.setValue(SceneManager.getHeight());
        layoutButtons();
    }

}
