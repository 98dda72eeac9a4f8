/*
 * Builds the game's styled interface pieces: buttons, labels, select boxes, panels, dividers and
 * viewports, plus the fonts, sprite sheets and spacing values they are drawn with. Loading is
 * split into steps that must run in order: the button font before the text font, then the heading
 * font, GUI, icon and image sheets, and last finalizeLoading, which derives tinted fonts and
 * spacing in initStyles and then copies them into the alias fields in initAliases. Most builders
 * read a frame set from guiSheet, take its NORMAL sprite as the skin and hand the other states to
 * setFrames. sizeMode and lastSizeMode are shared state: createLinkedText and resetSizeMode write
 * them, and createTextTab and createLabeledText read them. The long tail of one-line members
 * forwards to these builders under other names.
 */
package calnenix.audio;

import java.util.ArrayList;

import config.BuildConfig;
import app.AppContext;
import app.ImageTexture;
import app.platform.LoginMethod;
import app.resource.ResourceCache;
import app.resource.ResourceLoader;
import app.collections.IntList;
import app.collections.IntMap;
import app.util.text.StringUtils;
import app.anim.AnimFrame;
import app.anim.AnimPlayer;
import app.anim.Animation;
import app.anim.ColorUtils;
import app.anim.Drawable;
import app.anim.GlyphRenderer;
import app.anim.Gob;
import app.anim.GobSet;
import app.anim.Margin;
import app.anim.NinePatchLayout;
import app.anim.Size;
import app.anim.SpriteFrame;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.AutoFontLabel;
import app.scene.sprite.gui.CenteredSprite;
import app.scene.sprite.gui.FontWidget;
import app.scene.sprite.gui.GuiSettings;
import app.scene.sprite.gui.IntRangeModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.NumberListModel;
import app.scene.sprite.gui.ObjectListModel;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.TextInputField;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.widget.FittedImageSprite;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.SelectionOverlay;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.BoundSprite;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.viewport.Viewport;
import tbs.util.TextSize;
import calnenix.CalneNixCanvas;
import calnenix.UnitResources;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.ui.GameBoardRenderer;
import calnenix.game.ui.ScaledAnimation;
import calnenix.game.ui.Shader;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.command.ServerCommand;
import calnenix.account.PrivacyLevel;
import calnenix.scene.BackgroundType;
import calnenix.scene.dialog.HouseBannerDialogScene;
import calnenix.scene.dialog.SelectLoginMethodDialogScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.games.ProfileBarScene;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.ingame.PlaceholderInGameScene;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.TileSetCache;
import calnenix.map.MapFilter;
import calnenix.map.MapTheme;

/**
 * Extends GuiSettings and is fetched through GuiSettings.get(), so the registered settings object
 * must be a UiFactory; getInstance and getCanvas cast it and would throw ClassCastException
 * otherwise.
 */
public class UiFactory extends GuiSettings {

    /**
     * Nothing in this class assigns it, yet createPromptList passes it to the prompt list as its
     * icons, so it must be set before that call or the model receives null.
     */
    public static Drawable[] headerIcons;
    /**
     * 255 with fullAlphaButtons. Otherwise 255 * 0.75 = 191.25, truncated to 191.
     */
    private static final int dimmedAlpha = (int) (255 * (BuildConfig.fullAlphaButtons ? 1.0f : 0.75f));
    /**
     * The same value as dimmedAlpha; createProfileSprite applies it to the status sprite.
     */
    private static final int panelAlpha = dimmedAlpha;
    /**
     * Fully opaque, since the alpha argument is 255.
     */
    public static final int shadowColor = ColorUtils.argb(255, 0, 92, 204);
    /**
     * raceFrames further down refers to this same array object, so a write through either name
     * shows through both.
     */
    public static final int[] bannerFrames = new int[]{300, 315, 322};
    public static final int[] tabFrames = new int[]{291, 292, 293};
    /**
     * Index 0 serves createLeftTabHeader and iconDrawable, index 2 serves createRightTabHeader.
     */
    public static final int[] arrowFrames = new int[]{296, 297, 298};
    /**
     * A 3 by 3 table read by getPairFrame as [destination ordinal][source ordinal], so both
     * Alignment ordinals passed there must be below 3.
     */
    private static final int[][] transitionFrames = {{1, 19, 2}, {1, 0, 2}, {1, 0, 2}};
    /**
     * Indexed by Alignment ordinal in getStateFrame; an ordinal of 3 or more would go past its
     * three entries.
     */
    private static final int[] stateFrames = {5, 3, 6};
    /**
     * Six entries matched one to one by the six-entry icon array in createThemeList, whose first
     * slot is null, so the first theme entry shows no icon.
     */
    public static final int[] mapThemeFrames = {688, 691, 692, 693, 694, 695};
    public static final int[] fillFrames = {0, 1600, 0, 1900, 2000, 2200};
    public static final int[] difficultyFrames = {2, 3, 4, 6, 8, 9, 10};
    /**
     * The last two entries are the same keys getYesNoText reads for its two answers.
     */
    public static final int[] promptFrames = {688, 147, 148};
    /**
     * The entries createCheckboxSelect puts in its list, with their labels taken from the canvas
     * translation.
     */
    public static final int[] checkboxFrames = {146, 592, 593};
    public final float headingSpacing = 24.0f;
    public final float rowHeight = 38.0f;
    public final float bigRowHeight = 44.0f;
    /**
     * Holds the same value as the static SMALL_GAP, and initAliases copies it into smallMargin.
     */
    public final float smallGap = 10.0f;
    public final CalneNixCanvas canvas;
    public final MarkupBuilder gameHelper;
    /**
     * createTextTab picks the compact frame when this or lastSizeMode is SMALL, but its font only
     * from this one. Both stay null until resetSizeMode runs, and a null compares unequal to every
     * TextSize, so the builders behave as with the default size.
     */
    public TextSize sizeMode;
    public TextSize lastSizeMode;
    /**
     * Loaded by initIconSheet. createFontGlyphs, initStyles, the icon builders and initAliases all
     * need it present first.
     */
    public GobSet iconSheet;
    /**
     * Loaded by initGuiSheet; nearly every skin, frame set and nine-patch in this class is taken
     * from it by index.
     */
    public GobSet guiSheet;
    /**
     * plainTint through disabledTint, subtleFont, redTint, whiteTint and highlightTint are all
     * built in initStyles from textFont or facebookTint, so they are null until that runs.
     */
    public GlyphRenderer plainTint;
    public GlyphRenderer googleTint;
    public GlyphRenderer facebookTint;
    public GlyphRenderer disabledTint;
    /**
     * Loaded by initTextFont; initStyles then changes its colour and glyph map in place, after
     * building the derived renderers from it.
     */
    public GlyphRenderer textFont;
    public GlyphRenderer subtleFont;
    public GlyphRenderer redTint;
    public GlyphRenderer whiteTint;
    public GlyphRenderer buttonFont;
    /**
     * Filled by initButtonFont and read by setButtonLineHeight, so initButtonFont must run before
     * initTextFont, which calls setButtonLineHeight.
     */
    public float buttonLineHeight;
    public GobSet imageSheet;
    public GobSet iapSheet;
    public GlyphRenderer digitFont;
    public GlyphRenderer headingFont;
    public GlyphRenderer highlightTint;
    /**
     * Filled on the first call to getUnitTypeBackground and kept from then on.
     */
    private Gob backgroundCache;
    /**
     * headerBackdrop and highlightFrame come from gobs through toNinePatch, panelBackground and
     * scrollBackground from frames; all four are set in initGuiSheet.
     */
    public NinePatchLayout headerBackdrop;
    public NinePatchLayout highlightFrame;
    public NinePatchLayout panelBackground;
    public NinePatchLayout scrollBackground;
    public TileSetCache textureOptions;
    /**
     * The spacing values from here down to lineGap are set in initStyles, except tabHeight, which
     * initGuiSheet sets from the height of gob 4.
     */
    public float paddingSmall;
    public float paddingMedium;
    public float topInset;
    public float extraHeight;
    public float spaceWidth;
    public float lineHeight;
    public float halfLineHeight;
    public float gapWidth;
    public float iconGap;
    public float lineGap;
    public float tabHeight;
    /**
     * Made on the first call to getInGameScene and returned from then on.
     */
    private InGameScene placeholderScene;

    /**
     * Sets only the canvas and two helper objects; every font, sheet and spacing value stays unset
     * until the loading steps run.
     */
    public UiFactory(CalneNixCanvas canvas) {
        this.canvas = canvas;
        this.gameHelper = new MarkupBuilder();
        this.textureOptions = new TileSetCache();
    }

    /**
     * Drops one leading and one trailing quote independently, of either kind, so the two need not
     * match, then trims. Example: "'12'" gives "12" and "\"a'" gives "a". A lone "'" loses its
     * first character and returns "". Whitespace before the opening quote stops it from being
     * removed, which is why addLink trims the value before calling this.
     */
    private String stripQuotes(String str) {
        if (str.startsWith("'") || str.startsWith("\"")) {
            str = str.substring(1);
        }
        if (str.endsWith("'") || str.endsWith("\"")) {
            return str.substring(0, str.length() - 1).trim();
        }
        return str.trim();
    }

    private ColorFillSprite createDivider(boolean vertical) {
        // The colour argument carries an alpha byte of FF, so the line is opaque.
        ColorFillSprite divider = new ColorFillSprite(0xFF104884);
        // The fill starts screen-sized: the line takes its length from its parent through the weight.
        divider.setSize(0.0f, 0.0f);
        // At least a screen pixel thick: a thinner fill shows only where it covers a pixel's centre
        // (2 units are 0.6 px in a 540 px window, 1708 units wide).
        float thickness = Math.max(2.0f, this.canvas.getPhysicalToLogicalScaleFactor());
        // With true, the thickness becomes the height and layoutWeightX stretches the line across
        // the parent's width; with false, the thickness becomes the width and the line grows in
        // height.
        if (vertical) {
            divider.height.set(thickness);
            divider.resetHeightLayout();
            divider.layoutWeightX = 1.0f;
        } else {
            divider.width.set(thickness);
            divider.resetWidthLayout();
            divider.layoutWeightY = 1.0f;
        }
        return divider;
    }

    /**
     * The layout object the gob returns is changed in place, its content region set from that same
     * gob, and then returned.
     */
    private NinePatchLayout toNinePatch(Gob border) {
        NinePatchLayout nineLayout = border.getCollisionLayout();
        nineLayout.setContentRegion(border);
        return nineLayout;
    }

    public static CalneNixCanvas getCanvas() {
        return getInstance().canvas;
    }

    /**
     * Every static helper here, such as getCanvas and loadFittedImage, reaches the factory through
     * this cast.
     */
    public static UiFactory getInstance() {
        return (UiFactory) GuiSettings.get();
    }

    /**
     * Example: for Alignment.END, stateFrames[END's ordinal] gives the frame set of that corner
     * button, which getAnimFrame reads from guiSheet.
     */
    private AnimFrame getStateFrame(Alignment alignment) {
        int frameId = stateFrames[alignment.ordinal()];
        return getAnimFrame(frameId);
    }

    /**
     * Needs both imageSheet and iconSheet loaded. The map starts with room for 1024 entries and
     * takes the extra glyphs first, then the icon glyphs, then the emoticons.
     */
    private IntMap<Drawable> createFontGlyphs() {
        IntMap<Drawable> glyphMap = new IntMap<>(1024);
        EmoticonTable.putExtraGlyphs(glyphMap, imageSheet);
        EmoticonTable.putGlyphs(glyphMap, iconSheet);
        EmoticonTable.putEmoticonGlyphs(glyphMap, iconSheet);
        return glyphMap;
    }

    /**
     * Returns null both when the scene has no such layer and when the found layer is some other
     * type, so callers must check for null.
     */
    public static ProfileBarScene findProfileBar(Scene scene) {
        Sprite2 entry = scene.findLayer(ProfileBarScene.class);
        if (entry instanceof ProfileBarScene) {
            return (ProfileBarScene) entry;
        }
        return null;
    }

    /**
     * Goes through createIconButton(Scene, InputHandler) and so createSideButton: a start-corner
     * button with icon 44 and text key 103, wired to the scene's discard handler.
     */
    public LabeledButton createKeyButton(Scene scene) {
        return createIconButton(scene, scene.createDiscardHandler());
    }

    public String withColon(String text) {
        return ensureSuffix(text, ":");
    }

    /**
     * Text key 140 gives the label of a checkbox using frames 21 and 22 as its pictures.
     */
    public LabeledButton createTextButton(Scene scene) {
        return createLabelButton(scene, getText(140));
    }

    public String withPeriod(String text) {
        return ensureSuffix(text, ".");
    }

    public LabeledButton createFaqButton(Scene scene) {
        // The caption "FAQ" is fixed here and does not go through the text table.
        return createIconTextButton(scene, 25, "FAQ", new OpenAlternateLinkListener(this));
    }

    public SingleLineLabel createTextLabel(String text) {
        SingleLineLabel textLabel = new SingleLineLabel(this.textFont, text);
        // The label starts at zero size, as createSubtleLabel and createHeading do too.
        textLabel.setSize(0.0f, 0.0f);
        return textLabel;
    }

    /**
     * setModel must come before measureWidths so the box is measured against the option labels
     * rather than an empty model.
     */
    public SelectBox createCheckboxSelect(Scene parent) {
        SelectBox numSelector = createSpinnerBox(parent);
        NumberListModel options = new NumberListModel(checkboxFrames);
        options.setLabels(this.canvas.translation);
        numSelector.setModel(options);
        numSelector.measureWidths();
        return numSelector;
    }

    public SingleLineLabel createSubtleLabel(String text) {
        SingleLineLabel textLabel = new SingleLineLabel(this.subtleFont, text);
        textLabel.setSize(0.0f, 0.0f);
        return textLabel;
    }

    /**
     * Every select box in this class starts here. The two arrow buttons are attached to the parent
     * scene under their own names before the box exists, the panel's skin comes from frame 25, and
     * the box content is a patch sprite over gob 40's layout.
     */
    public SelectBox createSpinnerBox(Scene parent) {
        LabeledButton leftArrow = createFontCheckboxHelper(this.guiSheet.getFrame(24), this.guiSheet.getFrame(27));
        LabeledButton rightArrow = createFontCheckboxHelper(this.guiSheet.getFrame(26), this.guiSheet.getFrame(28));
        leftArrow.attachTo(parent, "[<]Spinner");
        rightArrow.attachTo(parent, "Spinner[>]");
        SpriteFrame panelFrame = this.guiSheet.getFrame(25);
        SelectBox box = new SelectBox(leftArrow, rightArrow, panelFrame.getNinePatch(), textFont, "88888888");
        box.content = createPatchSprite();
        box.setTypeNameFrom(parent);
        return box;
    }

    /**
     * The label may grow to 60% of the screen width. Example: on a 1708-unit screen the cap is
     * 1024.8, so a 600-unit text keeps 600 and a 1500-unit text is held at 1024.8, centred.
     */
    public SingleLineLabel createFittedLabel(String text) {
        float maxWidth = SceneManager.getWidth() * 0.6f;
        SingleLineLabel textLabel = new SingleLineLabel(this.textFont, text, maxWidth);
        textLabel.setUnpaddedWidth(Math.min(textLabel.getMinWidth(), maxWidth));
        textLabel.withJustify(Alignment.CENTER);
        return textLabel;
    }

    /**
     * Only the first call's game is used; later calls return that same scene whatever game they
     * pass.
     */
    public InGameScene getInGameScene(Game game) {
        if (this.placeholderScene == null) {
            this.placeholderScene = new PlaceholderInGameScene(game);
        }
        return this.placeholderScene;
    }

    /**
     * Both the unit sheet and the race come from the player at positionInTurn, and raceValue turns
     * that race into the animation's second argument.
     */
    public ScaledAnimation getGameUnitAnimation(Game session) {
        GobSet unitSprites = session.getUnitResource(session.positionInTurn);
        return new ScaledAnimation(unitSprites.getAnimSet(), raceValue(session.getPlayerAt(session.positionInTurn).race));
    }

    /**
     * The check is made on the trimmed text. A text without the suffix comes back trimmed with the
     * suffix added ("Name " gives "Name:"); one that already has it comes back untouched,
     * surrounding spaces included ("Name: " stays "Name: "). An empty text gives just the suffix.
     */
    public String ensureSuffix(String text, String suffix) {
        if (!text.trim().endsWith(suffix)) {
            return text.trim() + suffix;
        }
        return text;
    }

    /**
     * Needs textFont, buttonFont, headingFont, iconSheet and imageSheet loaded; finalizeLoading
     * reaches it through initFonts and runs initAliases after it.
     */
    public void initStyles() {
        this.errorIcon = this.textFont;
        this.warningIcon = this.textFont;
        this.defaultMessage = "sfx/gui_button.wav";
        this.subtitle = "sfx/gui_button.wav";
        this.dialogWidth = 144;
        this.dialogScale = 24.0f;
        this.dialogScale = 24.0f;
        this.margin = 4.0f;
        this.paddingSmall = 14.0f;
        this.paddingMedium = 28.0f;
        this.topInset = 0.0f;
        this.extraHeight = 0.0f;
        // topInset and extraHeight stay 0 unless the platform type is not 1 and the vertical
        // aspect ratio lies outside the band between the two limits; then both get their larger
        // values, which createFramedButton, buildDialogOfKind and positionInRow read.
        if (!(AppContext.get().getPlatformFacade().getPlatformType() == 1) && (this.canvas.getAspectRatioVertical() > 1.7888889f || this.canvas.getAspectRatioVertical() < 0.5590062f)) {
            this.topInset = 100.0f;
            this.extraHeight = 80.0f;
        }
        // spaceWidth, lineHeight and halfLineHeight follow textFont's metrics. Example: a font
        // height of 40 gives lineHeight 40 and halfLineHeight 20.
        this.spaceWidth = this.textFont.getCharAdvance(' ');
        this.lineHeight = this.textFont.getHeight();
        this.halfLineHeight = this.lineHeight / 2.0f;
        this.gapWidth = 8.0f;
        this.lineGap = 24.0f;
        this.iconGap = 60.0f;
        // Both fonts get their own new map built from the same defaults, because applyGlyphMap
        // then adds alias glyphs to each font's map.
        IntMap<Drawable> defaults = createFontGlyphs();
        this.applyGlyphMap(this.textFont, new IntMap<Drawable>(defaults));
        this.applyGlyphMap(this.buttonFont, new IntMap<Drawable>(defaults));
        this.facebookTint = new GlyphRenderer(this.textFont);
        this.disabledTint = new GlyphRenderer(this.textFont);
        this.disabledTint.setShadowed(true);
        this.whiteTint = new GlyphRenderer(this.textFont);
        this.redTint = new GlyphRenderer(this.textFont);
        this.plainTint = new GlyphRenderer(this.textFont);
        this.plainTint.setLogicalWidthUsed(true);
        this.subtleFont = new GlyphRenderer(this.textFont);
        // This colour and the others below pass an RGB value whose top byte is 0; textFont and
        // subtleFont get white at 0.8 and 0.45 through applyAlpha.
        this.facebookTint.setRgb(0x00FFFFFF);
        this.textFont.setRgb(ColorUtils.applyAlpha(0x00FFFFFF, 0.8f));
        this.subtleFont.setRgb(ColorUtils.applyAlpha(0x00FFFFFF, 0.45f));
        this.redTint.setRgb(0x00FF0000);
        // Made from facebookTint only after its colour has been set on the line above.
        this.highlightTint = new GlyphRenderer(this.facebookTint);
        this.googleTint = new GlyphRenderer(this.textFont);
        this.googleTint.setRgb(0x00000000);
        // Needs iconSheet; icon 408 becomes the heading font's glyph for that character.
        this.headingFont.putGlyph('\u2885', this.iconSheet.getGob(408));
    }

    public ScaledAnimation createEmptyAnimation() {
        return new ScaledAnimation();
    }

    public ScaledAnimation createUnitAnimation(int unitId, int animationId) {
        // The id is cast to short, so values past the short range wrap before the lookup. The
        // type's race picks the sprite set and its idle action sets the animation time.
        UnitData type = UnitData.getByIndex((short) unitId);
        Animation unitSprite = UnitResources.get().getSprite(type.race, animationId);
        return new ScaledAnimation(unitSprite, type.unitType.getAnimationTimeFor(UnitData.UnitAction.IDLE));
    }

    public Margin getPanelMargin() {
        // Null before initGuiSheet has set panelBackground.
        return this.panelBackground.content;
    }

    public AnimFrame getAnimFrame(int index) {
        return this.guiSheet.getAnimSet().getAnimFrame(index);
    }

    public String getBlockText() {
        return MarkupBuilder.formatBlock("\u2846");
    }

    /**
     * Zero counts as non-negative: 0 gives "+0", 5 gives "+5" and -3 gives "-3".
     */
    public String formatSignedNonNegative(int value) {
        return (value >= 0 ? "+" : "") + value;
    }

    /**
     * The position argument is used as the icon index of the button, and the button gets no
     * action; setLoginIcon then restyles it for the login method.
     */
    public LabeledButton createLoginButton(Scene scene, LoginMethod loginType, int position, String fallbackText) {
        LabeledButton button = createIconTextButton(scene, position, fallbackText, null);
        setLoginIcon(button, loginType);
        return button;
    }

    public NinePatchLayout getPanelFrame() {
        return this.guiSheet.getGob(40).getCollisionLayout();
    }

    /**
     * Unlike formatSignedNonNegative, zero gets no sign: 0 gives "0" and 5 gives "+5".
     */
    public String formatSignedPositive(int value) {
        return (value > 0 ? "+" : "") + value;
    }

    /**
     * Goes through applyShader, so when enabled is true but the button itself is disabled, the
     * tint is taken off rather than put on.
     */
    public void applyRedTint(LabeledButton button, boolean enabled) {
        this.applyShader(button, Shader.BLUE_TO_RED, enabled);
    }

    public ColorFillSprite createDimmer() {
        ColorFillSprite box = new ColorFillSprite();
        // The colour is set without alpha; the alpha of 128 on the next line makes the fill about
        // half transparent.
        box.color.set(0x3462E6);
        box.alpha.set(128);
        return box;
    }

    public String getTextWithColon(int key) {
        return withColon(this.canvas.getText(key));
    }

    public SingleLineLabel createLabel(String text, float lineWidth) {
        return new SingleLineLabel(this.textFont, text, lineWidth);
    }

    public ColorFillSprite createVerticalRule() {
        return createDivider(true);
    }

    public String getTextWithPeriod(int key) {
        return ensureSuffix(getText(key), ".");
    }

    public Gob getCursorGob() {
        return this.guiSheet.getGob(73);
    }

    /**
     * The result is always trimmed, and only one trailing period is removed: "Done.." gives
     * "Done." and "Done" gives "Done".
     */
    public String getTextNoPeriod(int key) {
        String base = getText(key).trim();
        if (base.endsWith(".")) {
            return base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * Fills the list with 0 and then 1500 to 3000 in steps of 100, 17 entries in all (0, 1500,
     * 1600, ... 3000).
     */
    public SelectBox createOptionBox(Scene scene, String name) {
        SelectBox numSelector = createSpinnerBox(scene);
        IntList numbers = new IntList();
        numbers.add(0);
        for (int q = 1500; q <= 3000; q += 100) {
            numbers.add(q);
        }
        numSelector.setModel(new LabelOrIndexListModel(this, numbers, name));
        numSelector.measureWidths();
        return numSelector;
    }

    /**
     * The fixed width of 0 together with layoutWeightX 1 lets the cursor gob take whatever width
     * the row has left over.
     */
    public DrawableSprite createIconBar() {
        DrawableSprite separator = new DrawableSprite(getCursorGob());
        separator.width.set(0.0f);
        separator.policyWidth = SizeSource.FIXED;
        separator.layoutWeightX = 1.0f;
        return separator;
    }

    /**
     * Example: on a 1708-wide screen the button's end edge goes to x 1692 (16 in from the edge),
     * and a 72-high button gets y 22, centred in the 116-unit strip.
     */
    public void positionAtEdge(LabeledButton button) {
        placeAt(button, SceneManager.getWidth(), 0.0f);
    }

    public DrawableSprite createGlyphWidget() {
        return new DrawableSprite(new AnimPlayer(this.guiSheet.getAnimSet(), 15));
    }

    /**
     * dimmedAlpha is 255 with fullAlphaButtons and 191 otherwise. getIcon's result is used
     * directly.
     */
    public void setIconAlpha(LabeledButton sprite) {
        sprite.getIcon().alpha.set(dimmedAlpha);
    }

    public ObjectListModel<GameMap.MapType> createMapTypeList() {
        return new MapTypeListModel(this, GameMap.MapType.copyValues());
    }

    @Override
    public String getText(int key) {
        return this.canvas.getText(key);
    }

    /**
     * Language 2 gets one unit less than buttonLineHeight and language 3 leaves the current offset
     * as it is. Example: a buttonLineHeight of 30 gives 29 for language 2 and 30 for every other
     * language except 3.
     */
    public void setButtonLineHeight(byte language) {
        switch (language) {
            case 2:
                buttonFont.setAdvanceOffset(buttonLineHeight - 1.0f);
                break;
            case 3:
                break;
            default:
                buttonFont.setAdvanceOffset(buttonLineHeight);
                break;
        }
    }

    /**
     * Each call makes a new sprite from icon animation 0. It is placed at 54,54 with panelAlpha,
     * and its visibility is bound to ServerCommand.anyActivity.
     */
    public Sprite2 createProfileSprite() {
        Sprite2 icon = new BoundSprite(new AnimPlayer(this.iconSheet, 0));
        icon.resetWidthLayout();
        icon.resetHeightLayout();
        icon.xProp.set(54.0f);
        icon.yProp.set(54.0f);
        icon.alpha.set(panelAlpha);
        icon.visible.bind(ServerCommand.anyActivity);
        return icon;
    }

    public LabeledButton createPanelButton(Scene scene, InputHandler action) {
        return createStartButton(scene, 52, 493, action);
    }

    /**
     * The first call loads the resource definition and keeps its gob 0; later calls return that
     * same gob.
     */
    public Gob getUnitTypeBackground() {
        if (this.backgroundCache == null) {
            this.backgroundCache = ResourceLoader.createDefinition("gui/unit_type_background.rsc").getGob(0);
        }
        return this.backgroundCache;
    }

    /**
     * The action is set after createFramedButton, which is given null, and setHorizontalAlignment
     * binds x to the scene's width, so the button sits at the end side.
     */
    public LabeledButton createTabButton(Scene scene, InputHandler action) {
        LabeledButton button = createFramedButton(scene, this.iconSheet.getFrame(18), getText(228), null);
        setHorizontalAlignment(scene, button, Alignment.END);
        button.setActionListener(action);
        button.setVariant(7);
        return button;
    }

    /**
     * Reads the NORMAL sprite of the start-corner frame set; getFrameFor picks it from guiSheet by
     * the state's ordinal.
     */
    public int getTabHeight() {
        AnimFrame frame = getStateFrame(Alignment.START);
        SpriteFrame gobFrame = getFrameFor(frame, UiFactory.ButtonState.NORMAL);
        return gobFrame.height;
    }

    public NumberListModel createFillList() {
        return new NumberListModel(fillFrames);
    }

    public LabeledButton createRightButton(Scene scene, InputHandler action) {
        return createStartButton(scene, 40, 213, action);
    }

    public NumberListModel createMapFilterList() {
        NumberListModel numberModel = new NumberListModel(MapFilter.labelIds);
        numberModel.setLabels(this.canvas.translation);
        return numberModel;
    }

    public LabeledButton createIconOnlyButton(Scene scene, InputHandler action) {
        LabeledButton button = createIconTextButton(scene, 80, null, action);
        button.setLabelAlignment(Alignment.END);
        return button;
    }

    public NumberListModel createDifficultyList() {
        return new DifficultyListModel(this, difficultyFrames);
    }

    public LabeledButton createHelpButton(Scene scene, InputHandler action) {
        return createFramedButton(scene, this.iconSheet.getFrame(13), getText(726), action);
    }

    public NumberListModel createPromptList() {
        NumberListModel numberModel = new NumberListModel(promptFrames);
        numberModel.setIcons(headerIcons);
        numberModel.setLabels(this.canvas.translation);
        return numberModel;
    }

    public LabeledButton createRightPanelButton(Scene scene, InputHandler action) {
        return createStartButton(scene, 16, 565, action);
    }

    /**
     * The icon array lines up with mapThemeFrames index by index, so the first entry has no icon.
     */
    public NumberListModel createThemeList() {
        NumberListModel numberModel = new NumberListModel(mapThemeFrames);
        numberModel.setLabels(this.canvas.translation);
        Drawable[] icons = new Drawable[]{null, MapTheme.SPRING.getIcon(), MapTheme.WINTER.getIcon(), MapTheme.MARS.getIcon(), MapTheme.VOLCANO.getIcon(), MapTheme.OASIS.getIcon()};
        numberModel.setIcons(icons);
        return numberModel;
    }

    /**
     * Frame 0 gives the normal skin and frames 1 and 2 the active and inactive skins. The cursor
     * colour is white with an alpha byte of 0x40.
     */
    public TextInputField createTextField() {
        SpriteFrame panelFrame = this.guiSheet.getFrame(0);
        TextInputField field = new TextInputField(panelFrame.getNinePatch(), this.highlightTint);
        field.getCursor().color.set(0x40FFFFFF);
        field.setActiveSkin(this.guiSheet.getFrame(1).getNinePatch());
        field.setInactiveSkin(this.guiSheet.getFrame(2).getNinePatch());
        return field;
    }

    public NinePatchSprite createPatchSprite() {
        return new NinePatchSprite(getPanelFrame());
    }

    public ColorFillSprite createHorizontalRule() {
        return createDivider(false);
    }

    public void initHeadingFont() {
        this.headingFont = ResourceCache.getWrappedDefinition("fonts/heading_page_blue_gradient.rsc");
        this.headingFont.setUpperCaseForced(true);
    }

    /**
     * Must run before initTextFont, since initTextFont calls setButtonLineHeight, which reads
     * buttonFont and buttonLineHeight.
     */
    public void initButtonFont() {
        this.buttonFont = ResourceCache.getWrappedDefinition("fonts/button_label_blue_glow.rsc");
        this.buttonLineHeight = this.buttonFont.getAdvanceWithShadow();
    }

    public void initTextFont() {
        this.textFont = ResourceCache.getWrappedDefinition("fonts/text_generaluse_white.rsc");
        this.digitFont = ResourceCache.getWrappedDefinition("fonts/profile_digit.rsc");
        // Applies the saved language's button font offset as soon as the text font is loaded.
        setButtonLineHeight(this.canvas.settings.language);
    }

    /**
     * Despite the name, builds a new dialog on each call: the body uses the scroll background's
     * margins, the header uses headerBackdrop and its margins, and the title sits in frame 56's
     * nine-patch in the heading font.
     */
    @Override
    public CenteredSprite findDialog(String titleText) {
        CenteredSprite dialog = new CenteredSprite(this.scrollBackground);
        dialog.getBody().setContentMargins(this.scrollBackground.content);
        dialog.setHeaderBackdrop(this.headerBackdrop);
        dialog.setContentMargins(this.headerBackdrop.content);
        NinePatchLayout modalLayout = this.guiSheet.getFrame(56).getNinePatch();
        dialog.setTitleLabel(new AutoFontLabel(modalLayout, this.headingFont, titleText));
        return dialog;
    }

    /**
     * Start-corner button with icon 31 and text key 384 that runs FindPlayerListener; its
     * visibility follows the scene's visibleState.
     */
    public LabeledButton createCloseButton(Scene scene) {
        LabeledButton close = createStartButton(scene, 31, 384, new FindPlayerListener(this));
        close.visible.bind(scene.visibleState);
        return close;
    }

    /**
     * The same corner button as the one-argument form, but with the caller's action.
     */
    public LabeledButton createCloseButton(Scene scene, InputHandler action) {
        LabeledButton close = createStartButton(scene, 31, 384, action);
        close.visible.bind(scene.visibleState);
        return close;
    }

    /**
     * Must run before any builder here. The order inside matters little, yet highlightFrame and
     * scrollBackground both come from index 61, one as a gob through toNinePatch and one as a
     * frame's nine-patch.
     */
    public void initGuiSheet() {
        this.guiSheet = ResourceCache.getLinkedDefinition("gui/gui.rsc");
        this.iconOk = this.guiSheet.getGob(68).getCollisionLayout();
        this.iconCancel = this.guiSheet.getGob(69).getCollisionLayout();
        this.iconYes = this.guiSheet.getGob(67).getCollisionLayout();
        this.highlightFrame = toNinePatch(this.guiSheet.getGob(61));
        this.headerBackdrop = toNinePatch(this.guiSheet.getGob(57));
        this.scrollBackground = this.guiSheet.getFrame(61).getNinePatch();
        this.panelBackground = this.guiSheet.getFrame(60).getNinePatch();
        this.tabHeight = this.guiSheet.getGob(4).height;
        this.buttonUpSkin = this.guiSheet.getGob(70).getCollisionLayout();
        this.buttonDownSkin = this.guiSheet.getGob(54).getCollisionLayout();
    }

    public LabeledButton createSettingsButton(Scene scene) {
        // Same icon as the close button, 31, but text key 873 and FindTeamListener.
        LabeledButton settings = createStartButton(scene, 31, 873, new FindTeamListener(this));
        settings.visible.bind(scene.visibleState);
        return settings;
    }

    public void initIapSheet() {
        this.iapSheet = ResourceCache.getLinkedDefinition("gui/iap.rsc");
    }

    public LabeledButton createBackButton(Scene scene) {
        return createWideButton(scene, new GameHelpListener(this));
    }

    public void initIconSheet() {
        this.iconSheet = ResourceCache.getLinkedDefinition("gui/icons.rsc");
    }

    public WrappedLabel createInfoLabel(String text) {
        return createWrappedLabel(text);
    }

    public void initImageSheet() {
        this.imageSheet = ResourceCache.getLinkedDefinition("gui/images.rsc");
    }

    public WrappedLabel createWrappedLabel(String text) {
        return new WrappedLabel(this.textFont, text);
    }

    /**
     * The box is attached to the scene under the label's text, and the label itself, key 914 with
     * a colon, is set as the box's label.
     */
    public SelectBox createPrivacyList(Scene scene) {
        SelectBox privacyBox = createSpinnerBox(scene);
        NumberListModel options = new NumberListModel(PrivacyLevel.labelIds);
        options.setLabels(this.canvas.translation);
        privacyBox.setModel(options);
        privacyBox.measureWidths();
        WrappedLabel label = createWrappedLabel(getTextWithColon(914));
        privacyBox.attachTo(scene, label.getText());
        privacyBox.setLabel(label);
        return privacyBox;
    }

    public void resetSizeMode() {
        // Both fields get DEFAULT, so createTextTab and createLabeledText return to their normal
        // frames and fonts.
        this.lastSizeMode = this.sizeMode = TextSize.DEFAULT;
    }

    public WrappedLabel createAltLabel(String text) {
        return new WrappedLabel(facebookTint, text);
    }

    public SelectBox createLoggedPlayerList(Scene scene) {
        SelectBox playerBox = createSpinnerBox(scene);
        // The range starts at 0 and ends at the logged player's league level, in steps of 1.
        playerBox.setModel(new IntRangeModel(0, this.canvas.loggedPlayer.leagueLevel, 1));
        playerBox.measureWidths();
        WrappedLabel label = createWrappedLabel(getTextWithColon(141));
        playerBox.attachTo(scene, label.getText());
        playerBox.setLabel(label);
        return playerBox;
    }

    public void showSubscriptionBanner() {
        this.showBannerScene(HouseBannerDialogScene.BannerChoice.SUBSCRIPTION);
    }

    public WrappedLabel createSubtleWrapped(String text) {
        return new WrappedLabel(this.subtleFont, text);
    }

    /**
     * Returns the same label so calls can be chained.
     */
    public FontWidget applyJustify(FontWidget label) {
        label.withJustify(Alignment.CENTER);
        return label;
    }

    public LabeledButton createSmallButton(Scene scene, InputHandler action) {
        LabeledButton button = createIconTextButton(scene, 73, null, action);
        button.setLabelAlignment(Alignment.START);
        return button;
    }

    public LabeledButton createBottomButton(Scene scene, InputHandler action) {
        return createStartButton(scene, 56, 213, action);
    }

    public LabeledButton createWideButton(Scene scene, InputHandler action) {
        return createStartButton(scene, 33, 340, action);
    }

    public LabeledButton createSideButton(Scene scene, InputHandler action) {
        return createStartButton(scene, 44, 103, action);
    }

    public String getYesNoText(boolean flag) {
        return getText(flag ? 147 : 148);
    }

    /**
     * Only race ordinals 1, 2 and 3 have values here (4, 25 and 5); every other ordinal gives 0.
     */
    private int raceValue(Race race) {
        switch (race.ordinal()) {
            case 1:
                return 4;
            case 2:
                return 25;
            case 3:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Every login method gets start alignment; only Facebook and Google also change the font and
     * frame, so any other method keeps the button's current look.
     */
    public void setLoginIcon(LabeledButton button, LoginMethod method) {
        button.setContentAlignment(Alignment.START);
        if (method == LoginMethod.Facebook) {
            button.setFont(this.facebookTint);
            this.setIconFrame(button, 11);
            return;
        }
        if (method == LoginMethod.Google) {
            button.setFont(this.googleTint);
            this.setIconFrame(button, 12);
        }
    }

    public LabeledButton createIconButton(Scene scene, int index) {
        return createSquareButton(scene, index, null);
    }

    /**
     * Frames 21 and 22 become the checkbox's two pictures, and the label is drawn in textFont.
     */
    public LabeledButton createLabelButton(Scene scene, String text) {
        SpriteFrame focusFrame = this.guiSheet.getFrame(21);
        SpriteFrame disabledFrame = this.guiSheet.getFrame(22);
        return this.createCheckbox(scene, text, focusFrame, disabledFrame);
    }

    /**
     * Sets bit 4 of dirtyFlags, the same bit buildDialogOfKind and buildTypedDialog clear.
     */
    public void setHeaderHeight(LabeledButton button) {
        button.resetHeightLayout();
        button.height.set(72.0f);
        button.dirtyFlags |= 4;
    }

    public LabeledButton createMessageButton(Scene scene) {
        return createIconTextButton(scene, 25, getText(643), new OpenDefaultLinkListener(this));
    }

    public LabeledButton createIconTextButton(Scene scene, int iconIndex, String text, InputHandler action) {
        // An index of -1 means no icon; a DrawableSprite is still made around the null.
        Gob icon = iconIndex == -1 ? null : this.iconSheet.getGob(iconIndex);
        return createLabeledText(scene, new DrawableSprite(icon), text, action);
    }

    public LabeledButton createTintedButton(Scene scene, int index, InputHandler action) {
        return createIconTextButton(scene, index, null, action);
    }

    /**
     * The button is not attached to any scene here. With -1 the plain link label is returned,
     * otherwise the icon is fitted to 56 by 64.
     */
    public LabeledButton createTabWithIcon(int iconIndex, String title, InputHandler action) {
        LabeledButton button = createLinkLabel(title, action);
        if (iconIndex == -1) {
            return button;
        }
        DrawableSprite icon = new DrawableSprite(this.iconSheet.getGob(iconIndex));
        icon.fitInside(56.0f, 64.0f);
        button.setIcon(icon);
        return button;
    }

    public ScaledAnimation getUnitAnimation(UnitData type) {
        return createUnitAnimationFor(type, 0);
    }

    public LabeledButton createSquareButton(Scene scene, int iconIndex, InputHandler action) {
        LabeledButton button = createIconTextButton(scene, iconIndex, null, action);
        // Copies the height createLabeledText has just set, so the button is square: 96 by 96
        // normally and 120 by 120 when lastSizeMode is LARGE.
        button.width.set(button.height.get());
        button.policyWidth = SizeSource.FIXED;
        return button;
    }

    public LabeledButton createFooterButton(Scene scene, InputHandler action) {
        return createStartButton(scene, 35, 348, action);
    }

    /**
     * Uses frame set 4. When both icon and label are present, the side they share loses its
     * space-width padding, so the two sit together.
     */
    public LabeledButton createPlainTab(Scene scene, int iconIndex, String text) {
        AnimFrame animFrame = this.getAnimFrame(4);
        SpriteFrame normalFrame = getFrameFor(animFrame, UiFactory.ButtonState.NORMAL);
        NinePatchLayout normalSkin = normalFrame.getNinePatch();
        boolean useIcon = iconIndex != -1;
        boolean useLabel = text != null && text.length() > 0;
        DrawableSprite icon = null;
        if (useIcon) {
            icon = new DrawableSprite(this.iconSheet.getGob(iconIndex));
            icon.padding.set(0.0f, this.spaceWidth, 0.0f, useLabel ? 0.0f : this.spaceWidth);
            icon.fitInside(56.0f, 64.0f);
        }
        LabeledButton button = new LabeledButton(normalSkin, icon);
        if (useLabel) {
            button.setText(text);
            button.getLabel().padding.set(0.0f, useIcon ? 0.0f : this.spaceWidth, 0.0f, this.spaceWidth);
        }
        button.attachTo(scene, "TabButton");
        button.setDescription(text);
        button.setFont(this.headingFont);
        this.setFrames(button, animFrame);
        // Cleared after setFrames, so tabs show no focused look.
        button.setFocusedAppearance(null);
        return button;
    }

    public LabeledButton createBoxButton(Scene scene, InputHandler action) {
        return createEndButton(scene, 29, 106, action);
    }

    /**
     * The child is measured first so its width and height are known. Example: on a 1708 by 960
     * screen a 1200 by 2000 child with maxScale 0.8 gets a 960 by 768 viewport and a 1200 by 2000
     * extent.
     */
    public Viewport createViewport(Sprite2 child, float maxScale) {
        child.measure();
        Viewport scroller = createBoardScroller();
        float screenSize = Math.min(SceneManager.getWidth(), SceneManager.getHeight());
        scroller.addChild(child);
        scroller.policyHeight = SizeSource.FIXED;
        scroller.policyWidth = SizeSource.FIXED;
        scroller.width.set(Math.min(child.width.get(), screenSize));
        scroller.height.set(Math.min(child.height.get(), screenSize) * maxScale);
        scroller.setExtent(child.width.get(), child.height.get());
        return scroller;
    }

    public GameBoardRenderer createBoardRenderer(Game game) {
        return new GameBoardRenderer(game);
    }

    /**
     * The icon is added after the text tab is built and is left out when index is -1.
     */
    public LabeledButton createCaptionButton(Scene scene, int index, String text, InputHandler action) {
        LabeledButton button = createTextTab(scene, text, action);
        setIconAt(button, index);
        button.setAlignment(Alignment.START, Alignment.CENTER);
        return button;
    }

    public LabeledButton createTopButton(Scene scene, InputHandler action) {
        LabeledButton button = createIconTextButton(scene, 87, null, action);
        button.setLabelAlignment(Alignment.END);
        return button;
    }

    /**
     * Returns the request it was given unchanged when the sprite's name is null or the url is
     * empty. An earlier request for another url is cancelled before the new one is asked for. The
     * sprite's name, image and fit flags are set only once the request is LOADED; otherwise the
     * pending request is returned, so the caller must keep it and pass it back on the next call.
     */
    public static DownloadRequest<ImageTexture> loadFittedImage(String url, FittedImageSprite sprite, DownloadRequest<ImageTexture> request) {
        CalneNixCanvas canvas = UiFactory.getCanvas();
        if (sprite.name == null || url.equals("")) {
            return request;
        }
        if (request != null && !request.getId().equals("" + url)) {
            canvas.downloadManager.cancel(request, "orientationChange");
        }
        request = canvas.downloadManager.getLocalImage(url);
        if (request.state == DownloadRequest.RequestState.LOADED) {
            sprite.name = url;
            sprite.image = Gob.fromImage(request.data);
            sprite.fitFlags = BackgroundType.fromUrl(url);
        }
        return request;
    }

    /**
     * The destination alignment picks the row and the source alignment the column of
     * transitionFrames.
     */
    private AnimFrame getPairFrame(Alignment src, Alignment dst) {
        int frameId = transitionFrames[dst.ordinal()][src.ordinal()];
        return getAnimFrame(frameId);
    }

    public TitledPanel createToggleDialog(Scene scene, boolean dialogFlag) {
        return this.buildToggleDialog(scene, dialogFlag, true);
    }

    /**
     * setFrames gives the four non-normal states, and the NORMAL sprite of the same frame set
     * becomes the normal appearance.
     */
    public void setIconFrame(LabeledButton button, int frameId) {
        AnimFrame iconFrame = this.guiSheet.getAnimSet().getAnimFrame(frameId);
        this.setFrames(button, iconFrame);
        SpriteFrame normalFrame = getFrameFor(iconFrame, UiFactory.ButtonState.NORMAL);
        button.setNormalAppearance(normalFrame.getNinePatch());
    }

    public void placeAt(LabeledButton button, float x, float y) {
        button.anchorX = Alignment.END;
        button.xProp.set(x - 16.0f);
        button.yProp.set(y + (116.0f - button.height.get()) / 2.0f);
    }

    /**
     * Uses frame set 7 with a minimum height of 80; the button is not attached to any scene.
     */
    public LabeledButton createLinkLabel(String text, InputHandler action) {
        int frameId = 7;
        AnimFrame animFrame = this.getAnimFrame(frameId);
        SpriteFrame normalFrame = getFrameFor(animFrame, UiFactory.ButtonState.NORMAL);
        NinePatchLayout normalSkin = normalFrame.getNinePatch();
        LabeledButton button = new LabeledButton(normalSkin, this.textFont, text);
        this.setFrames(button, animFrame);
        button.setAlignment(Alignment.START, Alignment.CENTER);
        button.setActionListener(action);
        button.getLayout().minHeight = 80.0f;
        return button;
    }

    /**
     * An archived game gets icon 36 and key 960, any other game icon 35 and key 962.
     */
    public LabeledButton createUnitButton(Scene scene, Game game) {
        int icons = game.archived ? 36 : 35;
        String label = getText(game.archived ? 960 : 962);
        return createCaptionButton(scene, icons, label, new ArchiveGameListener(this, scene, game));
    }

    /**
     * Turning the tint on keeps the normal look in the active slot (only when that slot is empty,
     * so repeated calls keep the first one), shows the focused look as the normal one and gives
     * label and icon the DEFAULT shader so only the skin changes colour. Turning it off acts only
     * when the active slot is set, restoring that look and clearing all three shaders. A disabled
     * button always takes the off path.
     */
    public void applyShader(LabeledButton button, Shader palette, boolean applyTint) {
        if (applyTint && button.enabled.get()) {
            button.shader = this.canvas.getCachedShader(palette);
            button.getLabel().shader = this.canvas.getCachedShader(Shader.DEFAULT);
            Sprite2 icon = button.getIcon();
            if (icon != null) {
                icon.shader = this.canvas.getCachedShader(Shader.DEFAULT);
            }
            if (button.getActiveAppearance() == null) {
                button.setActiveAppearance(button.getNormalAppearance());
            }
            button.setNormalAppearance(button.getFocusedAppearance());
        } else if (button.getActiveAppearance() != null) {
            button.shader = null;
            button.getLabel().shader = null;
            Sprite2 icon = button.getIcon();
            if (icon != null) {
                icon.shader = null;
            }
            button.setNormalAppearance(button.getActiveAppearance());
        }
    }

    public LabeledButton createTextTab(Scene scene, String title, InputHandler action) {
        // Either mode being SMALL picks frame set 9, but the font is textFont only when sizeMode
        // itself is SMALL.
        boolean compact = sizeMode == TextSize.SMALL || lastSizeMode == TextSize.SMALL;
        int frameId = compact ? 9 : 10;
        AnimFrame animFrame = this.getAnimFrame(frameId);
        GlyphRenderer font = sizeMode == TextSize.SMALL ? this.textFont : this.buttonFont;
        return createStyledButton(scene, title, action, font, animFrame);
    }

    /**
     * The icon is fitted to 56 by 64 with 21 units of spacing from the text.
     */
    public void setIconAt(LabeledButton button, int index) {
        if (index == -1) {
            return;
        }
        Gob icon = this.iconSheet.getGob(index);
        DrawableSprite iconSprite = new DrawableSprite(icon);
        iconSprite.fitInside(56.0f, 64.0f);
        button.setIconSpacing(21.0f);
        button.setIcon(iconSprite);
    }

    public TitledPanel createToggle(Scene scene, boolean dialogFlag) {
        return this.buildToggleDialog(scene, dialogFlag, false);
    }

    /**
     * With false the backdrop is removed and the content margins become Margin.EMPTY.
     */
    public void setBackgroundFrame(BackgroundWidget box, boolean enable) {
        box.setHeaderBackdrop(enable ? this.highlightFrame : null);
        box.setContentMargins(enable ? this.highlightFrame.content : Margin.EMPTY);
    }

    public void setGreenTint(LabeledButton button, boolean applyTint) {
        this.applyShader(button, Shader.BLUE_TO_GREEN, applyTint);
    }

    /**
     * The icon moves above the text and its height grows by the 24-unit top padding. When
     * extraHeight is set, the button grows by that much and switches to a column layout with the
     * extra as bottom padding. Its bottom is then tied to the scene's height.
     */
    public LabeledButton createFramedButton(Scene scene, SpriteFrame frame, String text, InputHandler action) {
        LabeledButton button = createIconLabelButton(scene, frame, text, action);
        button.iconAboveText = true;
        button.centerIcon = false;
        Sprite2 icon = button.getIcon();
        if (icon instanceof DrawableSprite) {
            DrawableSprite iconSprite = (DrawableSprite) icon;
            Margin margin = iconSprite.padding;
            margin.top = 24.0f;
            iconSprite.needsRedraw = false;
            iconSprite.height.add(margin.top);
            iconSprite.resetLayoutState();
        }
        if (this.extraHeight > 0.0f) {
            button.setSize(button.width.get(), button.height.get() + this.extraHeight);
            button.setLayout(new ColumnLayout(Alignment.CENTER, Alignment.START));
            button.setPaddingValues(1.0f, button.padding.left, this.extraHeight, button.padding.right);
        }
        this.setAlignment(scene, button, Alignment.END);
        return button;
    }

    /**
     * Without animation the alpha goes straight to 255 and targetAlpha is not used. With
     * animation, a run already in progress is left alone rather than restarted.
     */
    public void animateAlpha(LabeledButton button, int targetAlpha, boolean animate) {
        if (animate) {
            if (!button.alpha.isAnimating()) {
                button.alpha.animateTo(targetAlpha, 255, 1000);
            }
        } else {
            button.alpha.set(255);
        }
    }

    /**
     * Children are laid out start to end, centred vertically, spaced by spaceWidth. With no
     * children the row is empty.
     */
    public Sprite2 createRow(Sprite2... children) {
        LayoutBase horizontal = new LinearLayout(this.spaceWidth);
        horizontal.setAlignment(Alignment.START, Alignment.CENTER);
        Sprite2 row = new Sprite2(horizontal);
        row.policyHeight = SizeSource.WRAP;
        row.policyWidth = SizeSource.WRAP;
        row.layoutWeightX = 1.0f;
        for (Sprite2 child : children) {
            row.addChild(child);
        }
        return row;
    }

    /**
     * Each Cyrillic letter here is given the glyph of the Latin letter it looks like (è, ë, i, ï),
     * and the fullwidth yen sign that of the yen sign, so text in those characters draws without
     * glyphs of its own.
     */
    private void applyGlyphMap(GlyphRenderer font, IntMap<Drawable> glyphMap) {
        font.setGlyphMap(glyphMap);
        font.putGlyph('\u0450', font.getGlyph('\u00e8'));
        font.putGlyph('\u0451', font.getGlyph('\u00eb'));
        font.putGlyph('\u0456', font.getGlyph('i'));
        font.putGlyph('\u0457', font.getGlyph('\u00ef'));
        font.putGlyph('\uffe5', font.getGlyph('\u00a5'));
    }

    /**
     * END ties the button's y to the scene's height and CENTER to half of it; any other value puts
     * y at the height of gob 33.
     */
    public void setAlignment(Scene scene, LabeledButton button, Alignment anchor) {
        if (anchor == Alignment.END) {
            button.yProp.bind(scene.dynamicHeight);
        } else if (anchor == Alignment.CENTER) {
            button.yProp.bind(scene.dynamicHalfHeight);
        } else {
            button.yProp.set(this.guiSheet.getGob(33).height);
        }
        button.anchorY = anchor;
    }

    public void showBannerScene(HouseBannerDialogScene.BannerChoice subscription) {
        Scene scene = new HouseBannerDialogScene(subscription);
        SceneManager.pushScene(scene);
    }

    public SelectBox createSelectBox(Scene scene, Race[] races) {
        return this.createSelectBox(scene, races, false, -1);
    }

    public SelectBox createSelectBox(Scene scene, Race[] races, boolean allRaces, int userRace) {
        SelectBox raceBox = createSpinnerBox(scene);
        // A null list, or one as long as the default order, is replaced by Race.DEFAULT_ORDER, so
        // a full-length list in another order is not used.
        Race[] models = races == null || races.length == Race.DEFAULT_ORDER.length ? Race.DEFAULT_ORDER : races;
        RaceListModel raceSelector = new RaceListModel(models);
        raceSelector.setLocked(allRaces);
        raceSelector.setLevel(userRace);
        raceBox.setModel(raceSelector);
        raceBox.measureWidths();
        raceBox.setLabel(createInfoLabel(getTextWithColon(160)));
        return raceBox;
    }

    @Override
    public LabeledButton buildDialogOfKind(Scene scene, Alignment anchor, Drawable title, String text, InputHandler action) {
        AnimFrame animFrame = this.getStateFrame(anchor);
        DrawableSprite titleSprite = new DrawableSprite(title);
        SpriteFrame focusFrame = getFrameFor(animFrame, UiFactory.ButtonState.NORMAL);
        NinePatchLayout normalSkin = focusFrame.getNinePatch();
        LabeledButton button = new LabeledButton(normalSkin, this.buttonFont, "", titleSprite);
        this.setFrames(button, animFrame);
        if (anchor == Alignment.START) {
            button.xProp.set(0.0f);
        } else if (anchor == Alignment.CENTER) {
            button.xProp.bind(scene.dynamicHalfWidth);
        } else {
            button.xProp.bind(scene.dynamicWidth);
        }
        if (this.extraHeight > 0.0f) {
            button.setLayout(new ColumnLayout());
            button.padding.bottom = this.extraHeight;
        }
        // The bottom is tied to the scene's height whatever the corner is, so these buttons always
        // sit along the bottom edge.
        button.yProp.bind(scene.dynamicHeight);
        button.iconAboveText = true;
        button.setSize(normalSkin.width, normalSkin.height + this.extraHeight);
        button.setPolicies(SizeSource.FIXED, SizeSource.FIXED);
        button.setAlignment(Alignment.CENTER, Alignment.CENTER);
        button.setAnchors(anchor, Alignment.END);
        button.setActionListener(action);
        button.measure();
        button.getLayout().fitContent = true;
        button.attachTo(scene, text);
        button.visible.bind(scene.visibleState);
        button.drawOverlayFirst = true;
        button.dirtyFlags &= ~4;
        button.setFocusable(false);
        float inset = button.width.get() / 3.0f;
        if (anchor == Alignment.START) {
            button.setTouchArea(0.0f, -0.0f, inset, 0.0f);
        } else if (anchor == Alignment.END) {
            button.setTouchArea(-inset, -0.0f, inset, 0.0f);
        } else {
            button.setTouchArea(0.0f, -0.0f, 0.0f, 0.0f);
        }
        setIconAlpha(button);
        return button;
    }

    public ObjectListModel<GameMap.MapSize> createSizeList(NumberListModel themes) {
        return new MapSizeListModel(this, GameMap.MapSize.values(), themes);
    }

    public SelectBox createModeSelect(Scene scene, GameMode type) {
        SelectBox levelBox = createSpinnerBox(scene);
        IntList numbers = new IntList();
        // A campaign lists levels 0 through the saved progress; a progress of 3 gives 0, 1, 2, 3.
        // Other modes list one entry for each map LevelRegistry counts.
        if (type.isCampaign()) {
            for (int q = 0; q < this.canvas.settings.getProgress() + 1; ++q) {
                numbers.add(q);
            }
        } else {
            int mapCount = LevelRegistry.countMaps(type);
            for (int q = 0; q < mapCount; ++q) {
                numbers.add(q);
            }
        }
        levelBox.setModel(new LevelListModel(this, numbers, type));
        levelBox.measureWidths();
        return levelBox;
    }

    public LabeledButton createFontCheckboxHelper(SpriteFrame normalFrame, SpriteFrame pressedFrame) {
        LabeledButton button = new LabeledButton(new DrawableSprite(normalFrame));
        button.pressedOverlay = new DrawableSprite(pressedFrame);
        return button;
    }

    /**
     * The state's ordinal is the slot in the frame set: NORMAL 0, PRESSED 1, SELECTED 2, FOCUSED
     * 3, DISABLED 4.
     */
    public SpriteFrame getFrameFor(AnimFrame spec, ButtonState focus) {
        int spriteId = spec.getFrame(focus.ordinal());
        return this.guiSheet.getFrame(spriteId);
    }

    /**
     * Sets the four non-normal looks only; each builder gives the NORMAL skin through the button's
     * constructor.
     */
    public void setFrames(StyledSprite button, AnimFrame spec) {
        NinePatchLayout pressedFrame = getFrameFor(spec, UiFactory.ButtonState.PRESSED).getNinePatch();
        NinePatchLayout selectedFrame = getFrameFor(spec, UiFactory.ButtonState.SELECTED).getNinePatch();
        NinePatchLayout focusFrame = getFrameFor(spec, UiFactory.ButtonState.FOCUSED).getNinePatch();
        NinePatchLayout disabledFrame = getFrameFor(spec, UiFactory.ButtonState.DISABLED).getNinePatch();
        button.setPressedAppearance(pressedFrame);
        button.setSelectedAppearance(selectedFrame);
        button.setFocusedAppearance(focusFrame);
        button.setDisabledAppearance(disabledFrame);
    }

    @Override
    public LabeledButton buildDialog(Scene scene, Alignment side, Drawable title, String text, InputHandler handler) {
        return buildTypedDialog(scene, side, Alignment.CENTER, title, text, handler);
    }

    @Override
    public LabeledButton buildTypedDialog(Scene scene, Alignment side, Alignment alignment, Drawable title, String text, InputHandler handler) {
        AnimFrame animFrame = getPairFrame(side, alignment);
        SpriteFrame normalFrame = getFrameFor(animFrame, UiFactory.ButtonState.NORMAL);
        NinePatchLayout normalSkin = normalFrame.getNinePatch();
        DrawableSprite titleSprite = new DrawableSprite(title);
        LabeledButton button = new LabeledButton(normalSkin, titleSprite);
        this.setFrames(button, animFrame);
        button.setAlignment(Alignment.CENTER, Alignment.CENTER);
        setIconAlpha(button);
        this.setHorizontalAlignment(scene, button, side);
        button.setSize(normalSkin.width, normalSkin.height);
        button.setPolicies(SizeSource.FIXED, SizeSource.FIXED);
        button.setActionListener(handler);
        button.visible.bind(scene.visibleState);
        button.attachTo(scene, text);
        button.dirtyFlags &= ~4;
        button.setFocusable(false);
        button.centerIcon = true;
        return button;
    }

    public void setHorizontalAlignment(Scene scene, LabeledButton button, Alignment anchor) {
        if (anchor == Alignment.END) {
            button.xProp.bind(scene.dynamicWidth);
        } else if (anchor == Alignment.CENTER) {
            button.xProp.bind(scene.dynamicHalfWidth);
        } else {
            button.xProp.set(0.0f);
        }
        button.anchorX = anchor;
    }

    /**
     * Only the exact fractions 0, 0.25, 0.5 and 0.75 have slots; any other value takes the last
     * slot. Example, portrait 1708 wide, button 150, spaceWidth 12: 0 gives x 0, 0.25 gives 162,
     * 0.5 gives 779, 0.75 gives 1396 and 1 gives 1558. In landscape topInset moves the outer slots
     * inward, while 0.5 ignores it.
     */
    public void positionInRow(Scene scene, LabeledButton button, float fraction) {
        setHorizontalAlignment(scene, button, Alignment.START);
        float offset;
        if (SceneManager.get().isLandscape()) {
            offset = this.topInset;
        } else {
            offset = 0.0f;
        }
        AnimatedFloat xPosition = button.xProp;
        if (fraction != 0.0f) {
            if (fraction == 0.25f) {
                offset = offset + button.width.get() + this.spaceWidth;
            } else if (fraction == 0.5f) {
                offset = SceneManager.getWidth() / 2.0f - button.width.get() / 2.0f;
            } else {
                float base;
                float spacing;
                if (fraction == 0.75f) {
                    base = SceneManager.getWidth() - offset - button.width.get() * 2.0f;
                    spacing = this.spaceWidth;
                } else {
                    base = SceneManager.getWidth() - offset;
                    spacing = button.width.get();
                }
                offset = base - spacing;
            }
        }
        xPosition.set(offset);
    }

    /**
     * The text key is looked up and used as the name the button is attached to the scene under.
     */
    public final LabeledButton createStartButton(Scene scene, int iconIndex, int textKey, InputHandler action) {
        return buildDialogOfKind(scene, Alignment.START, this.iconSheet.getFrame(iconIndex), getText(textKey), action);
    }

    public final LabeledButton createEndButton(Scene scene, int iconIndex, int textKey, InputHandler action) {
        return buildDialogOfKind(scene, Alignment.END, this.iconSheet.getFrame(iconIndex), getText(textKey), action);
    }

    public LabeledButton createGreenButton(Scene scene, InputHandler action) {
        LabeledButton button = createStartButton(scene, 26, 484, action);
        setGreenTint(button, true);
        return button;
    }

    public LabeledButton createPrimaryButton(Scene scene, InputHandler action) {
        // Variant 8 here, against variant 7 on createTabButton.
        LabeledButton button = createEndButton(scene, 28, 144, action);
        button.setVariant(8);
        return button;
    }

    public void applyDimmer(SelectBox panel) {
        panel.content = createDimmer();
    }

    public SingleLineLabel highlightLabel(SingleLineLabel label) {
        // A light-blue fill at alpha 100 sits behind the centred text, with half a line of padding
        // above and below and a space's width at the sides.
        ColorFillSprite fill = new ColorFillSprite(0x80C0FF);
        fill.alpha.set(100);
        label.withJustify(Alignment.CENTER);
        label.decoration = fill;
        label.setPaddingValues(this.halfLineHeight, this.spaceWidth, this.halfLineHeight, this.spaceWidth);
        return label;
    }

    public LabeledButton createFontCheckbox(Scene parent, String checkboxName, GlyphRenderer textFont) {
        SpriteFrame checkedFrame = this.guiSheet.getFrame(21);
        SpriteFrame uncheckedFrame = this.guiSheet.getFrame(22);
        return this.createFontCheckbox(parent, checkboxName, textFont, checkedFrame, uncheckedFrame);
    }

    public LabeledButton createFontCheckbox(Scene parent, String checkboxName, GlyphRenderer textFont, Drawable checkedIcon, Drawable uncheckedIcon) {
        // A non-empty name gets one trailing space; "Sound" becomes "Sound ", while "" stays "".
        String text = checkboxName + (checkboxName.length() == 0 ? "" : " ");
        LabeledButton button = new LabeledButton(textFont, text);
        button.setPictures(checkedIcon, uncheckedIcon);
        button.setTypeNameFrom(parent);
        button.setTooltip("CheckBox");
        button.setDescription(text);
        button.measure();
        button.resetWidthLayout();
        // The pressed overlay and the foreground are one shared patch sprite.
        button.pressedOverlay = button.foregroundSprite = this.createPatchSprite();
        return button;
    }

    public LabeledButton createCheckbox(Scene parent, String checkboxName, Drawable checkedIcon, Drawable uncheckedIcon) {
        return this.createFontCheckbox(parent, checkboxName, this.textFont, checkedIcon, uncheckedIcon);
    }

    public LabeledButton createTextOnlyButton(Scene scene, String position, InputHandler text) {
        // Passes -1, so the button has no icon picture.
        LabeledButton button = createIconTextButton(scene, -1, position, text);
        button.setLabelAlignment(Alignment.START);
        return button;
    }

    public LabeledButton createLabeledText(Scene scene, DrawableSprite icon, String text, InputHandler action) {
        // LARGE gives a 120-high button with 80-unit icons and frame set 8; anything else gives
        // 96, 56 and frame set 7.
        boolean large = lastSizeMode == TextSize.LARGE;
        float buttonHeight = (large ? 1.25f : 1.0f) * 96.0f;
        int iconSize = large ? 80 : 56;
        AnimFrame animFrame = this.getAnimFrame(large ? 8 : 7);
        NinePatchLayout normalSkin = getFrameFor(animFrame, UiFactory.ButtonState.NORMAL).getNinePatch();
        if (icon != null) {
            float size = iconSize;
            icon.fitInside(size, size);
        }
        LabeledButton button = new LabeledButton(normalSkin, icon);
        this.setFrames(button, animFrame);
        button.setActionListener(action);
        button.setAlignment(Alignment.CENTER, Alignment.CENTER);
        button.setText(text != null ? text : "");
        // The label is set from "" when text is null, but the scene attachment still receives the
        // original, possibly null, text.
        button.attachTo(scene, text);
        button.height.set(buttonHeight);
        button.policyHeight = SizeSource.FIXED;
        return button;
    }

    public ScaledAnimation createUnitAnimationFor(UnitData type, int animationId) {
        return createUnitAnimation(type.unitType.ordinal(), animationId);
    }

    public LabeledButton createImageButton(Scene scene, SpriteFrame frame, String text, InputHandler action) {
        return createLabeledText(scene, new DrawableSprite(frame), text, action);
    }

    public LabeledButton createStyledButton(Scene scene, String title, InputHandler action, GlyphRenderer font, AnimFrame animFrame) {
        NinePatchLayout normalSkin = getFrameFor(animFrame, UiFactory.ButtonState.NORMAL).getNinePatch();
        LabeledButton button = new LabeledButton(normalSkin, font, title);
        this.setFrames(button, animFrame);
        button.attachTo(scene, title);
        // Text inset of 89 and no word wrap, so a long title stays on one line.
        button.setTextInset(89);
        button.setAlignment(Alignment.CENTER, Alignment.CENTER);
        button.setWordWrap(false);
        button.setActionListener(action);
        return button;
    }

    /**
     * Frame set 7 at a fixed height of 72, with the label in digitFont; the touch area is given
     * values beyond the button's own size.
     */
    public LabeledButton createDigitButton(Scene scene, Gob icon, InputHandler action) {
        AnimFrame animFrame = this.getAnimFrame(7);
        NinePatchLayout normalSkin = getFrameFor(animFrame, UiFactory.ButtonState.NORMAL).getNinePatch();
        DrawableSprite iconSprite = new DrawableSprite(icon);
        LabeledButton button = new LabeledButton(normalSkin, iconSprite);
        this.setFrames(button, animFrame);
        button.setActionListener(action);
        button.setAlignment(Alignment.CENTER, Alignment.CENTER);
        button.attachTo(scene, null);
        button.height.set(72.0f);
        button.policyHeight = SizeSource.FIXED;
        WrappedLabel label = button.getLabel();
        label.setFont(this.digitFont);
        label.withJustify(Alignment.CENTER);
        button.resetHeightLayout();
        button.setTouchArea(-15.0f, -30.0f, 30.0f, 60.0f);
        return button;
    }

    /**
     * The panel fills its parent in both directions. With withProfileBar the profile bar is put at
     * index 0 ahead of the title, and the content view is built from gob 49.
     */
    private TitledPanel buildToggleDialog(Scene scene, boolean framed, boolean withProfileBar) {
        TitledPanel panel = new TitledPanel();
        setPanelBackground(panel, true);
        panel.policyHeight = panel.policyWidth = SizeSource.FILL;
        if (framed) {
            setBackgroundFrame(panel, true);
        }
        NinePatchLayout titleLayout = this.guiSheet.getFrame(57).getNinePatch();
        AutoFontLabel title = new AutoFontLabel(titleLayout, this.headingFont);
        if (withProfileBar) {
            panel.insertChild(0, new ProfileBarScene(scene));
        }
        panel.setTitleLabel(title);
        panel.createContentView(this.guiSheet.getGob(49));
        return panel;
    }

    public void setPanelBackground(BackgroundWidget box, boolean enable) {
        SpriteFrame frame = this.guiSheet.getFrame(59);
        box.setBackgroundPatch(enable ? frame.getNinePatch() : null);
    }

    // Splits the text at each "<a href=" and adds the plain parts as labels and the links as buttons.
    public Sprite2 createLinkedText(Scene scene, String text, Alignment justify) {
        // resetSizeMode runs for the first part, before any link can be built, and every part ends
        // by calling it, so both size modes are DEFAULT by the end of the loop.
        this.sizeMode = TextSize.SMALL;
        LayoutBase layout = new ColumnLayout();
        layout.setAnchorX(Alignment.CENTER);
        Sprite2 column = new Sprite2(layout);
        column.policyWidth = SizeSource.FILL;
        column.layoutWeightX = 1.0f;
        column.setPaddingValues(0.0f, 0.0f, 0.0f, 0.0f);
        String[] parts = StringUtils.split(text, "<a href=");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i != 0) {
                // The character right after "<a href=" is taken as the quote. Example:
                // "'page'>Go</a> more" gives url "page", link text "Go" and the plain label "
                // more". Without a closing quote or "</a>", the whole part, markup included,
                // becomes a plain label.
                int quoteEnd = part.indexOf(part.charAt(0), 1);
                if (quoteEnd != -1) {
                    String url = part.substring(1, quoteEnd);
                    quoteEnd += 2;
                    int closeTag = part.indexOf("</a>", quoteEnd);
                    if (closeTag != -1) {
                        String linkText = part.substring(quoteEnd, closeTag);
                        closeTag += 4;
                        part = part.substring(closeTag);
                        addLink(scene, column, url, linkText);
                    }
                }
            }
            resetSizeMode();
            GlyphRenderer font = this.textFont;
            // Each part becomes a label, even when only an empty remainder is left after its link.
            FontWidget label = new SingleLineLabel(font, part);
            label.withJustify(justify);
            column.addChild(label);
        }
        return column;
    }

    // The link content may be an <img ...> tag with id, size and linear_filtering attributes.
    private void addLink(Scene scene, Sprite2 container, String url, String content) {
        String label = content;
        boolean isImage = content.startsWith("<img");
        int iconIndex = -1;
        Size size = null;
        boolean linearFiltering;
        if (isImage) {
            int tagEnd = content.indexOf('>');
            label = content.substring(tagEnd + 1);
            if (tagEnd != -1) {
                // Skips the five characters of "<img " and splits what is left at spaces, so a
                // value holding a space splits across two pieces; pieces without exactly one '='
                // are ignored.
                String[] attributes = content.substring(0, tagEnd).substring(Math.min(5, tagEnd), tagEnd).trim().split(" ");
                size = null;
                iconIndex = -1;
                linearFiltering = true;
                for (String attribute : attributes) {
                    String[] pair = attribute.split("=");
                    if (pair.length == 2) {
                        String key = pair[0].trim();
                        String value = stripQuotes(pair[1].trim());
                        if (key.equals("id")) {
                            // A value that cannot be parsed gives -1, the no-icon index.
                            iconIndex = StringUtils.parseInt(value, -1);
                        } else if (key.equals("size")) {
                            try {
                                size = Size.fromString(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (key.equals("linear_filtering")) {
                            linearFiltering = StringUtils.parseInt(value, 0) == 1;
                        }
                    }
                }
            } else {
                linearFiltering = true;
            }
        } else {
            linearFiltering = true;
        }
        LabeledButton button = createIconTextButton(scene, iconIndex, label, new UrlActionListener(this, url));
        // A size is applied only to an icon that exists, and then the button wraps its content so
        // it grows with the icon.
        if (size != null) {
            DrawableSprite icon = (DrawableSprite) button.getIcon();
            if (icon != null) {
                icon.needsRedraw = true;
                icon.pixelated = !linearFiltering;
                icon.setScale(1f);
                icon.setSize(size.width, size.height);
                icon.fixSize();
                button.policyHeight = button.policyWidth = SizeSource.WRAP;
                button.measure();
            }
        }
        container.addChild(button);
    }


    // The members below are the factory's values, sheets, fonts and builders under the names its
    // callers use. Each is the same thing as the member it refers to.

    // Loading steps, in the order InitialLoadingScene runs them.

    public void loadButtonFont() {
        initButtonFont();
    }

    public void loadTextFont() {
        initTextFont();
    }

    public void loadHeadingFont() {
        initHeadingFont();
    }

    public void loadGui() {
        initGuiSheet();
        initIapSheet();
    }

    public void loadIcons() {
        initIconSheet();
        // unitAtlas is set here rather than in initAliases, so it points to the icon sheet as soon
        // as that is loaded.
        unitAtlas = iconSheet;
    }

    public void loadLargeImages() {
        initImageSheet();
    }

    /**
     * Needs every sheet and font loaded by the steps before it.
     */
    public void finalizeLoading() {
        // initAliases copies values initStyles sets, so the order matters: the other way round the
        // spacing aliases would stay 0 and the font aliases null.
        initFonts();
        initAliases();
    }

    /**
     * Both text sizes start at their default once loading is done.
     */
    public void initAfterLoad() {
        resetSizeMode();
    }

    /**
     * Applies a language's button font offset; GameAssets calls this when the language changes.
     */
    public void setLanguage(byte language) {
        setButtonLineHeight(language);
        // Each registered sprite is laid out again so it picks up the new button font offset.
        for (Sprite2 listener : localeListeners) {
            listener.revalidateLater();
        }
    }

    /**
     * Sprites laid out again when the language changes.
     */
    private final ArrayList<Sprite2> localeListeners = new ArrayList<Sprite2>();

    public void addLocaleListener(Sprite2 listener) {
        localeListeners.add(listener);
    }

    // Texts

    public String getString(int key) { return getText(key); }
    public String getLocalizedString(int key) { return getText(key); }
    public String getLocalizedText(int key) { return getText(key); }
    public String getMarkupText(int key) { return getText(key); }
    public String getStyledText(int key) { return getText(key); }
    public String getHeaderText(int key) { return getText(key); }
    public String getHeadingText(int key) { return getText(key); }
    public String getTitleText(int key) { return getText(key); }
    public String getPlainText(int key) { return getText(key); }
    public String getUiText(int key) { return getText(key); }
    public String lookupString(int key) { return getText(key); }
    public String textFor(int key) { return getText(key); }
    public String getLabelText(int key) { return getTextWithColon(key); }
    public String getLabel(int key) { return getTextWithColon(key); }
    /**
     * Example: a text of "Name" gives "Name: ".
     */
    public String getTextPrefix(int key) { return getTextWithColon(key) + " "; }

    /**
     * Texts written in the code itself have no table entry and are shown as they are.
     */
    public String translate(String text) { return text; }
    public String formatLabel(String text) { return withColon(text); }
    public String toLabel(String text) { return withColon(text); }
    /**
     * toUpperCase without an argument uses the default locale.
     */
    public String toHeader(String text) { return text.toUpperCase(); }
    public String formatTitle(String text) { return text.toUpperCase(); }
    public String resolveText(String text) { return text; }
    /**
     * Uses the same colour value as highlightLabel's fill.
     */
    public String highlight(String text) { return MarkupBuilder.formatTagged(text, highlightColor); }
    public String emphasize(String text) { return MarkupBuilder.formatTagged(text, highlightColor); }
    public String formatHighlighted(String text) { return MarkupBuilder.formatTagged(text, highlightColor); }
    public String getDeltaText(short value) { return formatSignedPositive(value); }
    public String getStatLabel(short value) { return formatSignedNonNegative(value); }
    public String getSeparator() { return getBlockText(); }
    public String yesNoText(boolean flag) { return getYesNoText(flag); }
    public String getSeparatorText() { return getBlockText(); }
    public String getEditSuffix() { return getBlockText(); }
    /**
     * The raw character, while getSeparator and getEditSuffix wrap it through
     * MarkupBuilder.formatBlock.
     */
    public String getInputSuffix() { return "\u2846"; }
    public String iconMarkup(int key) { return getBlockText() + " " + getText(key); }

    /**
     * Colour of highlighted text, the same light blue as highlightLabel's fill.
     */
    private static final int highlightColor = 0x80C0FF;

    // Sheets

    public GobSet icons, iconSet, iconFrames, normalFont, badgeSheet, gobs, timerAnim, images, imageCache,
            frameImages, resultIcons, tournamentIcons, strings, gobSet;
    public GobSet frames, boldFont, gobSheet, resources, frameSheet, frameSet, panelSheet, panelSkins, styleSheet,
            guiFrames, backgroundFrames, frameStyles, unitAtlas, uiFrames;
    public GobSet productIcons, reflectionTexture;
    /**
     * The canvas under the name some callers use.
     */
    public CalneNixCanvas session, game;

    // Fonts

    public GlyphRenderer font, labelFont, defaultFont, listFont, smallFont, itemFont, fontRenderer, textRenderer,
            textStyle, textureSource, smallButtonStyle;
    public GlyphRenderer titleFont, largeFont, skin, titleStyle, glyphFont;
    public GlyphRenderer highlightFont, unreadTextFont, nameFont, inputFont;
    public GlyphRenderer infoFont, dateFont, unreadInfoFont, messageFont, hudFont;

    // Spacing

    public float spacing, itemSpacing, rowSpacing, lineSpacing, sectionSpacing, sectionGap, baseSpacing, menuSpacing,
            spaceHeight, fieldGap, menuGap, uiSpacing, headerGap, largeSpacing, unitSize, menuWidth;
    public float rowGap, gap, gapX, gapY, spacingX, spacingY, verticalGap, spaceRatio;
    public float columnSpacing, columnGap, horizontalPadding, marginWidth, toolbarMargin, edgeInset, footerSpacing,
            closeOffset;
    public float verticalMargin, horizontalMargin, rowPadding, topPadding, bottomPadding, bottomSpacing, buttonPadding,
            columnWidth, smallMargin, itemPadding;
    public float panelMargin, titleHeight;
    public float topOffset, safeAreaTop, bottomInset, leftInset, rightInset, maxObstruction, bottomMargin;
    /**
     * SMALL_GAP repeats smallGap and LARGE_GAP repeats headingSpacing, both usable without an
     * instance.
     */
    public static final float SMALL_GAP = 10.0f;
    public static final float LARGE_GAP = 24.0f;
    public Margin dialogInsets, dialogBorder;

    /**
     * Fills the names above from the loaded sheets, fonts and spacing values; runs after
     * initStyles.
     */
    private void initAliases() {
        // Each alias takes the value its source holds at this moment; a later change to a source
        // field does not reach its aliases.
        session = game = canvas;
        icons = iconSet = iconFrames = normalFont = badgeSheet = gobs = timerAnim = images = imageCache = frameImages
                = resultIcons = tournamentIcons = strings = gobSet = iconSheet;
        frames = boldFont = gobSheet = resources = frameSheet = frameSet = panelSheet = panelSkins = styleSheet
                = guiFrames = backgroundFrames = frameStyles = uiFrames = guiSheet;
        productIcons = reflectionTexture = iapSheet;
        font = labelFont = defaultFont = listFont = smallFont = itemFont = fontRenderer = textRenderer = textStyle
                = textureSource = smallButtonStyle = textFont;
        titleFont = largeFont = skin = titleStyle = glyphFont = headingFont;
        highlightFont = unreadTextFont = nameFont = inputFont = highlightTint;
        infoFont = unreadInfoFont = subtleFont;
        dateFont = messageFont = hudFont = digitFont;
        // halfLineHeight, lineHeight, lineGap, gapWidth, spaceWidth and paddingSmall each come
        // from initStyles.
        spacing = itemSpacing = rowSpacing = spaceHeight = fieldGap = menuGap = uiSpacing = menuSpacing = halfLineHeight;
        lineSpacing = sectionSpacing = sectionGap = baseSpacing = unitSize = menuWidth = lineHeight;
        headerGap = largeSpacing = lineGap;
        rowGap = gap = gapX = gapY = spacingX = spacingY = verticalGap = spaceRatio = gapWidth;
        columnSpacing = columnGap = horizontalPadding = marginWidth = toolbarMargin = edgeInset = footerSpacing
                = closeOffset = spaceWidth;
        verticalMargin = horizontalMargin = rowPadding = topPadding = bottomPadding = bottomSpacing = buttonPadding
                = columnWidth = itemPadding = paddingSmall;
        smallMargin = smallGap;
        panelMargin = paddingMedium;
        titleHeight = tabHeight;
        topOffset = safeAreaTop = bottomInset = leftInset = rightInset = topInset;
        maxObstruction = bottomMargin = extraHeight;
        dialogInsets = dialogBorder = getPanelMargin();
        defaultButtonHandler = buttonFont;
        // Gob 296 of the icon sheet, the first of arrowFrames.
        iconDrawable = iconSheet.getGob(arrowFrames[0]);
    }

    public float getSpacing() { return lineHeight; }
    public float getSpacerHeight() { return lineHeight; }
    public float getSectionGap() { return lineHeight; }
    public float getPanelSpacing() { return halfLineHeight; }
    public float gap() { return gapWidth; }
    public float getBottomSpacing() { return paddingMedium; }
    public float bottomSpacing() { return paddingMedium; }
    public float getBottomPadding() { return paddingMedium; }
    public float getFooterHeight() { return tabHeight; }
    public float getPadding() { return paddingSmall; }
    public float getListPadding() { return paddingSmall; }
    public Margin getDefaultPadding() { return getPanelMargin(); }
    public Margin getViewportPadding() { return getPanelMargin(); }
    public Margin getDialogInsets() { return getPanelMargin(); }
    public Margin getMenuInsets() { return getPanelMargin(); }

    // Buttons

    public LabeledButton createButton(Scene scene, int iconIndex) { return createIconButton(scene, iconIndex); }
    public LabeledButton createButton(Scene scene, int iconIndex, InputHandler action) { return createSquareButton(scene, iconIndex, action); }
    public LabeledButton createButton(Scene scene, int iconIndex, String text, InputHandler action) { return createIconTextButton(scene, iconIndex, text, action); }
    public LabeledButton createButton(int iconIndex, String text, InputHandler action) { return createTabWithIcon(iconIndex, text, action); }
    public LabeledButton createButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    /**
     * Passes "" as the label, so the button has neither icon nor text.
     */
    public LabeledButton createButton(Scene scene, InputHandler action) { return createTextOnlyButton(scene, "", action); }
    public LabeledButton createButton(String text, InputHandler action) { return createLinkLabel(text, action); }
    public LabeledButton createButton(Scene scene, SpriteFrame frame, String text, InputHandler action) { return createFramedButton(scene, frame, text, action); }
    public LabeledButton createButton(Scene scene, int iconIndex, String text) { return createPlainTab(scene, iconIndex, text); }
    public LabeledButton createIconButton(Scene scene, int iconIndex, String text, InputHandler action) { return createIconTextButton(scene, iconIndex, text, action); }
    public LabeledButton createIconButton(Scene scene, int iconIndex, InputHandler action) { return createSquareButton(scene, iconIndex, action); }
    public LabeledButton createIconButton(int iconIndex, String text, InputHandler action) { return createTabWithIcon(iconIndex, text, action); }
    public LabeledButton createIconButton(Scene scene, SpriteFrame frame, String text, InputHandler action) { return createImageButton(scene, frame, text, action); }
    /**
     * Like createIconTextButton, the button always holds an icon sprite, empty for a null icon, so its
     * picture can be set later.
     */
    public LabeledButton createIconButton(Scene scene, DrawableSprite icon, InputHandler action) { return createLabeledText(scene, icon != null ? icon : new DrawableSprite((Drawable) null), "", action); }
    /**
     * The scene's own key handler makes this the back button.
     */
    public LabeledButton createIconButton(Scene scene, InputHandler action) { return createSideButton(scene, action); }
    public LabeledButton createKeyButton(Scene scene, int iconIndex, String text, InputHandler action) { return createIconTextButton(scene, iconIndex, text, action); }
    public LabeledButton createKeyLayer(Scene scene, InputHandler action) { return createSideButton(scene, action); }
    public LabeledButton createTextButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createTextButton(Scene scene, InputHandler action) { return createTextOnlyButton(scene, "", action); }
    public LabeledButton createTextButton(Scene scene, int iconIndex, String text, InputHandler action) { return createIconTextButton(scene, iconIndex, text, action); }
    public LabeledButton createTextButton(Scene scene, int iconIndex, InputHandler action) { return createSquareButton(scene, iconIndex, action); }
    public LabeledButton createTextButton(String text, InputHandler action) { return createLinkLabel(text, action); }
    public LabeledButton createLabeledButton(Scene scene, int iconIndex, String text, InputHandler action) { return createIconTextButton(scene, iconIndex, text, action); }
    public LabeledButton createLabeledButton(Scene scene, int iconIndex, InputHandler action) { return createTintedButton(scene, iconIndex, action); }
    public LabeledButton createLabeledButton(Scene scene, int iconIndex) { return createIconButton(scene, iconIndex); }
    public LabeledButton createLabeledButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createLabeledButton(Scene scene, InputHandler action) { return createTextOnlyButton(scene, "", action); }
    public LabeledButton createLabeledButton(Scene scene, String text) { return createLabelButton(scene, text); }
    public LabeledButton createLabelButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createPlainButton(Scene scene, int iconIndex) { return createIconButton(scene, iconIndex); }
    public LabeledButton createPlainButton(String text, InputHandler action) { return createLinkLabel(text, action); }
    public LabeledButton createPlainButton(Scene scene, Alignment anchor, Drawable title, String text, InputHandler action) { return buildDialogOfKind(scene, anchor, title, text, action); }
    public LabeledButton createAlignedButton(Scene scene, Alignment side, Alignment alignment, Drawable title, String text, InputHandler action) { return buildTypedDialog(scene, side, alignment, title, text, action); }
    public LabeledButton createMenuButton(int iconIndex, String text, InputHandler action) { return createTabWithIcon(iconIndex, text, action); }
    public LabeledButton createMenuButton(Scene scene, int iconIndex, String text, InputHandler action) { return createIconTextButton(scene, iconIndex, text, action); }
    public LabeledButton createMenuButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createMenuButton(Scene scene, int iconIndex, InputHandler action) { return createSquareButton(scene, iconIndex, action); }
    /**
     * The end-corner twin of createSideButton, with the same icon 44 and text key 103.
     */
    public LabeledButton createMenuButton(Scene scene, InputHandler action) { return createEndButton(scene, 44, 103, action); }
    /**
     * The menu button of the hub, leading back to the current games.
     */
    public LabeledButton createMenuButton() { return createTabWithIcon(153, getText(496), new GoToGamesListener(this)); }
    public LabeledButton createHomeButton() { return createMenuButton(); }
    public LabeledButton createAccentMenuButton(Scene scene, String text, InputHandler action) {
        LabeledButton button = createTextOnlyButton(scene, text, action);
        setGreenTint(button, true);
        return button;
    }
    public LabeledButton createActionButton(Scene scene, LoginMethod loginType, int position, String fallbackText) { return createLoginButton(scene, loginType, position, fallbackText); }
    public LabeledButton createActionButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createCommandButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createDialogButton(Scene scene, String text) { return createLabelButton(scene, text); }
    public LabeledButton createDropdownButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createRetryButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createComboButton(Scene scene, InputHandler action) { return createTextOnlyButton(scene, "", action); }
    public LabeledButton createPlayerButton(Scene scene, InputHandler action) { return createTextOnlyButton(scene, "", action); }
    public LabeledButton createTimerButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createPictogramButton(Scene scene, int iconIndex, String text, InputHandler action) { return createCaptionButton(scene, iconIndex, text, action); }
    public LabeledButton createPopupButton(Scene scene, int iconIndex, InputHandler action) { return createTintedButton(scene, iconIndex, action); }
    public LabeledButton createOptionButton(Scene scene, String text, InputHandler action) { return createTextOnlyButton(scene, text, action); }
    public LabeledButton createTabButton(Scene scene, SpriteFrame frame, String text, InputHandler action) { return createFramedButton(scene, frame, text, action); }
    /**
     * The first arrow frame in the start corner with no name and no action; createRightTabHeader
     * uses the third in the end corner.
     */
    public LabeledButton createLeftTabHeader(Scene scene) { return buildDialogOfKind(scene, Alignment.START, iconSheet.getFrame(arrowFrames[0]), "", null); }
    public LabeledButton createRightTabHeader(Scene scene) { return buildDialogOfKind(scene, Alignment.END, iconSheet.getFrame(arrowFrames[2]), "", null); }
    public LabeledButton createToolbarButton(Scene scene, int iconIndex, InputHandler action) { return createSquareButton(scene, iconIndex, action); }
    /**
     * anchorY is set to START after the builder has run, replacing the value it set.
     */
    public LabeledButton createWideButton(Scene scene, SpriteFrame frame, String text, InputHandler action) { LabeledButton button = showStartDialogOfKind(scene, frame, text, action); button.anchorY = Alignment.START; return button; }
    public LabeledButton createToolButton(Scene scene, SpriteFrame frame, String text, InputHandler action) { LabeledButton button = showEndDialogOfKind(scene, frame, text, action); button.anchorY = Alignment.START; return button; }
    public LabeledButton createSizeButton(Scene scene, SpriteFrame frame, String text, InputHandler action) {
        // Just right of the button in the start corner (buildDialogOfKind), which is its skin wide.
        LabeledButton button = createFramedButton(scene, frame, text, action);
        // The skin width of the start-corner button, so the new button starts where that one ends.
        button.xProp.set(getFrameFor(getStateFrame(Alignment.START), UiFactory.ButtonState.NORMAL).width);
        return button;
    }
    public LabeledButton createFrameButton(Scene scene, SpriteFrame frame, String text, InputHandler action) { return createImageButton(scene, frame, text, action); }
    public LabeledButton createFrameButton(Scene scene, SpriteFrame frame, InputHandler action) { return showStartDialogWithoutText(scene, frame, action); }
    public LabeledButton createIconLabelButton(Scene scene, SpriteFrame frame, String text, InputHandler action) { return createImageButton(scene, frame, text, action); }
    public LabeledButton createGobButton(Scene scene, Gob icon, InputHandler action) { return showEndDialogWithoutText(scene, icon, action); }
    public LabeledButton createStyledButton(Scene scene, int iconIndex) { return createIconButton(scene, iconIndex); }
    /**
     * The end-corner twin of createWideButton, with the same icon 33, text key 340 and
     * GameHelpListener.
     */
    public LabeledButton createWindowButton(Scene scene) { return createEndButton(scene, 33, 340, new GameHelpListener(this)); }
    public LabeledButton createBackButton(Scene scene, InputHandler action) { return createWideButton(scene, action); }
    public LabeledButton createCheckButton(Scene scene, String text, GlyphRenderer font) { return createFontCheckbox(scene, text, font); }
    /**
     * Uses the scene's discard handler as the footer button's action.
     */
    public LabeledButton createFooterButton(Scene scene) { return createFooterButton(scene, scene.createDiscardHandler()); }
    public LabeledButton createOfflineButton(Scene scene, InputHandler action) { return createFooterButton(scene, action); }
    public LabeledButton createInfoButton(Scene scene, InputHandler action) { return createHelpButton(scene, action); }
    public LabeledButton createHeaderButton(Scene scene, InputHandler action) { return createTabButton(scene, action); }
    public LabeledButton createFriendsButton(Scene scene, InputHandler action) { return createTopButton(scene, action); }
    public LabeledButton createEditButton(Scene scene, InputHandler action) { return createTopButton(scene, action); }
    public LabeledButton createDetailsButton(Scene scene, InputHandler action) { return createIconOnlyButton(scene, action); }
    public LabeledButton createLinkButton(Scene scene, InputHandler action) { return createSmallButton(scene, action); }
    public LabeledButton createInboxButton(Scene scene, InputHandler action) { return createBoxButton(scene, action); }
    public LabeledButton createScrollButton(Scene scene, InputHandler action) { return createRightButton(scene, action); }
    public LabeledButton createChatButton(Scene scene, InputHandler action) { return createBottomButton(scene, action); }
    public LabeledButton createPauseButton(Scene scene, InputHandler action) { return createSideButton(scene, action); }
    public LabeledButton createContinueButton(Scene scene, InputHandler action) { return createPrimaryButton(scene, action); }
    public LabeledButton createReloadButton(Scene scene, InputHandler action) { return createBottomButton(scene, action); }
    public LabeledButton createNextButton(Scene scene, InputHandler action) { return createRightButton(scene, action); }
    public LabeledButton createConfirmButton(Scene scene, InputHandler action) { return createPrimaryButton(scene, action); }
    public LabeledButton createPayButton(Scene scene, InputHandler action) { return createGreenButton(scene, action); }
    public LabeledButton createSpareButton(Scene scene) { return createBackButton(scene); }
    public LabeledButton createSpareButtonTwo(Scene scene) { return createSettingsButton(scene); }
    public LabeledButton createGameInfoButton(Scene scene, Game game) { return createUnitButton(scene, game); }
    public LabeledButton createAnalysisButton(Scene scene, Game game) { return createUnitButton(scene, game); }
    public LabeledButton createCheckbox(Scene scene, String text) { return createLabelButton(scene, text); }
    public LabeledButton createCheckbox(Scene scene) { return createLabelButton(scene, ""); }
    public LabeledButton createCheckBox(Scene scene, String text) { return createLabelButton(scene, text); }
    public LabeledButton createToggleButton(Scene scene, String text) { return createLabelButton(scene, text); }
    public LabeledButton createToggle(Scene scene, String text) { return createLabelButton(scene, text); }
    /**
     * Calls createLabelButton with an empty label and adds the action afterwards.
     */
    public LabeledButton createToggleButton(Scene scene, InputHandler action) {
        LabeledButton button = createLabelButton(scene, "");
        button.setActionListener(action);
        return button;
    }

    // Button styles

    public void setHighlighted(LabeledButton button, boolean highlighted) { setGreenTint(button, highlighted); }
    public void setDefaultButton(LabeledButton button, boolean highlighted) { setGreenTint(button, highlighted); }
    public void setButtonHighlight(LabeledButton button, boolean highlighted) { setGreenTint(button, highlighted); }
    public void setSelected(LabeledButton button, boolean highlighted) { setGreenTint(button, highlighted); }
    public void styleButton(LabeledButton button, boolean highlighted) { setGreenTint(button, highlighted); }
    public void applyStyle(LabeledButton button, boolean highlighted) { setGreenTint(button, highlighted); }
    public void applyButtonStyle(LabeledButton button, boolean highlighted) { setGreenTint(button, highlighted); }
    public void applyButtonStyle(LabeledButton button, Shader palette, boolean applyTint) { applyShader(button, palette, applyTint); }
    public void styleLoginButton(LabeledButton button, LoginMethod method) { setLoginIcon(button, method); }
    /**
     * Passes straight to animateAlpha, so with animate false the alpha goes to 255 whatever
     * targetAlpha is.
     */
    public void applyColor(LabeledButton button, int targetAlpha, boolean animate) { animateAlpha(button, targetAlpha, animate); }
    public void applyEffects(LabeledButton button, int targetAlpha, boolean animate) { animateAlpha(button, targetAlpha, animate); }
    public void setChecked(LabeledButton button, boolean checked) { button.setSelected(checked); }
    public void setEnabled(LabeledButton button, boolean enabled) { button.enabled.set(enabled); }
    public void setButtonEnabled(LabeledButton button, boolean enabled) { button.enabled.set(enabled); }
    public void setEnabled(Viewport viewport, boolean enabled) { viewport.enabled.set(enabled); }
    public void setSpriteVisible(LabeledButton button, boolean visible) { button.visible.set(visible); }
    public void show(LabeledButton button, boolean visible) { button.visible.set(visible); }
    public void setCompact(LabeledButton button, boolean compact) { button.setWordWrap(!compact); }

    /**
     * Sets or clears the given bits of the button's flags.
     */
    public void setSpriteFlag(LabeledButton button, int flag, boolean set) {
        if (set) {
            button.dirtyFlags |= flag;
        } else {
            button.dirtyFlags &= ~flag;
        }
    }

    public void alignButton(Scene scene, LabeledButton button, Alignment anchor) { setHorizontalAlignment(scene, button, anchor); }
    /**
     * Only the fractions 0, 0.25, 0.5 and 0.75 have their own slot in positionInRow.
     */
    public void alignButton(Scene scene, LabeledButton button, float fraction) { positionInRow(scene, button, fraction); }
    public void placeButton(Scene scene, LabeledButton button, float fraction) { positionInRow(scene, button, fraction); }
    public void placeButton(LabeledButton button, int iconIndex) { setIconAt(button, iconIndex); }
    public void layoutButton(LabeledButton button) { positionAtEdge(button); }
    public void updateButton(LabeledButton button) { setIconAlpha(button); }
    public void setSolid(BackgroundWidget box, boolean enable) { setBackgroundFrame(box, enable); }

    // Text sizes: the builders that follow read sizeMode and lastSizeMode; these put both back.

    public void resetTextSize() { resetSizeMode(); }
    public void resetTextSizes() { resetSizeMode(); }
    public void resetButtonTextSize() { resetSizeMode(); }
    public void refreshButtons() { resetSizeMode(); }
    public void beginButtonGroup() { resetSizeMode(); }
    public void initializeTheme() { resetSizeMode(); }
    public void prepare() { resetSizeMode(); }

    // Selection looks of list cells

    /**
     * Gives a list cell's selection overlay the highlight frame for its selected and focused
     * looks.
     */
    public void register(SelectionOverlay overlay) {
        // Two separate sprites, one per look, both drawn from the same highlight frame.
        overlay.selectedSprite = new NinePatchSprite(highlightFrame);
        overlay.focusedSprite = new NinePatchSprite(highlightFrame);
    }

    public void initEffects(SelectionOverlay overlay) { register(overlay); }
    public void registerEffectsHandler(SelectionOverlay overlay) { register(overlay); }
    public void registerEffects(SelectionOverlay overlay) { register(overlay); }
    public void applyEffects(SelectionOverlay overlay) { register(overlay); }
    public void applyCellStyle(SelectionOverlay overlay) { register(overlay); }
    public void attachEffects(SelectionOverlay overlay) { register(overlay); }
    public void styleOverlay(SelectionOverlay overlay) { register(overlay); }
    public void styleSelection(SelectionOverlay overlay) { register(overlay); }
    public void applyStyle(SelectionOverlay overlay) { register(overlay); }
    public NinePatchSprite createHighlight() { return new NinePatchSprite(highlightFrame); }

    // Viewports

    public Viewport createViewport() { return createDialog(); }
    public Viewport newViewport() { return createDialog(); }
    public Viewport createScrollViewport() { return createDialog(); }
    public Viewport createListViewport() { return createDialog(); }
    public Viewport createBoardScroller() { return createDialog(); }
    public Viewport createScrollView(Sprite2 child, float maxScale) { return createViewport(child, maxScale); }
    public void configureViewport(BackgroundWidget box, boolean enable) { setPanelBackground(box, enable); }
    public void applyViewportSizing(BackgroundWidget box, boolean enable) { setPanelBackground(box, enable); }
    public void applyStyle(BackgroundWidget box, boolean enable) { setPanelBackground(box, enable); }
    public void registerMenuBar(BackgroundWidget box, boolean enable) { setPanelBackground(box, enable); }
    public void applyViewportStyle(BackgroundWidget box, boolean enable) { setBackgroundFrame(box, enable); }
    public void initViewport(Viewport viewport) { applyButtonStyle(viewport); }
    public void register(Viewport viewport) { applyButtonStyle(viewport); }
    public void registerTabPage(Viewport viewport) { applyButtonStyle(viewport); }
    public void registerPanel(Viewport viewport) { applyButtonStyle(viewport); }
    /**
     * Uses buttonDownSkin, which initGuiSheet sets.
     */
    public NinePatchSprite createScrollbar() { return new NinePatchSprite(buttonDownSkin); }

    // Frames and panels

    public CenteredSprite createFrame(String title) { return findDialog(title); }
    public CenteredSprite createLargeTitleFrame(String title) { return findDialog(title); }
    /**
     * createDialog and the other createToggle forms leave out the profile bar; createFrame,
     * createPanel and the createToggleDialog forms put it in.
     */
    public TitledPanel createDialog(Scene scene, boolean framed) { return createToggle(scene, framed); }
    public TitledPanel createFrame(Scene scene, boolean framed) { return createToggleDialog(scene, framed); }
    public TitledPanel createPanel(Scene scene, boolean framed) { return createToggleDialog(scene, framed); }
    public TitledPanel createMenuDialog(Scene scene, boolean framed) { return createToggle(scene, framed); }
    public TitledPanel createFullscreenDialog(Scene scene, boolean framed) { return createToggle(scene, framed); }
    public TitledPanel createTitledPanel(Scene scene, boolean framed) { return createToggleDialog(scene, framed); }
    public TitledPanel createRootPanel(Scene scene, boolean framed) { return createToggleDialog(scene, framed); }
    public AnimFrame getFrame(int index) { return getAnimFrame(index); }
    public AnimFrame getStyle(int index) { return getAnimFrame(index); }
    public SpriteFrame getFrameForState(AnimFrame spec, ButtonState state) { return getFrameFor(spec, state); }
    public SpriteFrame getStateFrame(AnimFrame spec, ButtonState state) { return getFrameFor(spec, state); }
    public AnimFrame createFrame(int index) { return getAnimFrame(index); }
    public void applyFrame(StyledSprite button, AnimFrame spec) { setFrames(button, spec); }
    public NinePatchSprite createRowBackground() { return createPatchSprite(); }
    public NinePatchSprite createListBackground() { return createPatchSprite(); }
    public NinePatchSprite createBackground() { return createPatchSprite(); }
    /**
     * createBackdrop returns a new half-transparent dimmer, and each rule below calls
     * createDivider with true.
     */
    public ColorFillSprite createBackdrop() { return createDimmer(); }
    public ColorFillSprite createSeparator() { return createVerticalRule(); }
    public ColorFillSprite createDivider() { return createVerticalRule(); }
    public ColorFillSprite getHeaderSprite() { return createVerticalRule(); }
    public ColorFillSprite createSpacer() { return createVerticalRule(); }
    public ColorFillSprite createFiller() { return createVerticalRule(); }
    /**
     * Each of these returns a new row with no children; createTabBar does not use its scene.
     */
    public Sprite2 createContentPanel() { return createRow(); }
    public Sprite2 createFooter() { return createRow(); }
    public Sprite2 createFooter(Scene scene) { return createBackButton(scene, scene.createDiscardHandler()); }
    public Sprite2 createFooterBar() { return createRow(); }
    public Sprite2 createFormFooter() { return createRow(); }
    public Sprite2 createHeaderPanel() { return createRow(); }
    public Sprite2 createTabBar(Scene scene) { return createRow(); }
    /**
     * The same icon 13 and text key 726 as createHelpButton, but built as an end-corner button.
     */
    public Sprite2 createToolbar(Scene scene, InputHandler action) { return createEndButton(scene, 13, 726, action); }
    public Sprite2 createButtonRow(Sprite2... buttons) { return createRow(buttons); }
    /**
     * The sprite that shows while a server command is running.
     */
    public Sprite2 createStatusOverlay() { return createProfileSprite(); }
    public Sprite2 createStatusBar() { return createProfileSprite(); }
    public Sprite2 createOverlay() { return createProfileSprite(); }
    public Sprite2 createOverlayLayer() { return createProfileSprite(); }
    public Sprite2 getOverlay() { return createProfileSprite(); }
    /**
     * Each call makes a new DrawableSprite playing animation 15 of the GUI sheet.
     */
    public DrawableSprite createLoadingIndicator() { return createGlyphWidget(); }
    public DrawableSprite createLoadingSprite() { return createGlyphWidget(); }
    public DrawableSprite createInfoSprite() { return createGlyphWidget(); }
    public DrawableSprite createPanel() { return createGlyphWidget(); }
    public DrawableSprite createDrawable() { return createIconBar(); }
    public DrawableSprite createSelectionIndicator() { return createIconBar(); }
    public TextInputField createSearchBar() { return createTextField(); }
    public TextInputField createTextInput() { return createTextField(); }
    public TextInputField createTextInputField() { return createTextField(); }

    // Labels

    public WrappedLabel createLabel(String text) { return createWrappedLabel(text); }
    public WrappedLabel createTextArea(String text) { return createWrappedLabel(text); }
    public WrappedLabel createTextSprite(String text) { return createWrappedLabel(text); }
    public WrappedLabel createHintLabel(String text) { return createSubtleWrapped(text); }
    public SingleLineLabel createSingleLineLabel(String text) { return createTextLabel(text); }
    public SingleLineLabel createCaption(String text) { return createTextLabel(text); }
    public SingleLineLabel createLabeledItem(String text) { return createTextLabel(text); }
    public SingleLineLabel createMessageLabel(String text) { return createFittedLabel(text); }
    public SingleLineLabel createFontWidget(String text, float width) { return createLabel(text, width); }
    public SingleLineLabel withWidth(String text, float width) { return createLabel(text, width); }
    public Sprite2 createTextBlock(Scene scene, String text, Alignment justify) { return createLinkedText(scene, text, justify); }

    /**
     * A heading line in the heading font.
     */
    public SingleLineLabel createHeading(String text) {
        // Drawn in headingFont, which forces upper case.
        SingleLineLabel heading = new SingleLineLabel(this.headingFont, text);
        heading.setSize(0.0f, 0.0f);
        return heading;
    }

    public SingleLineLabel createHeader(String text) { return createHeading(text); }
    public SingleLineLabel createHeaderLabel(String text) { return createHeading(text); }
    public SingleLineLabel createTitleLabel(String text) { return createHeading(text); }
    public void applyHintStyle(FontWidget label) { label.setFont(subtleFont); }
    public void applyStatusStyle(FontWidget label) { label.setFont(highlightTint); }
    public void applyLabelStyle(FontWidget label) { applyJustify(label); }

    // Selectors and list models

    public SelectBox createSelectBox(Scene scene) { return createSpinnerBox(scene); }
    public SelectBox createListBox(Scene scene) { return createSpinnerBox(scene); }
    public SelectBox createNumberSelector(Scene scene) { return createSpinnerBox(scene); }
    public SelectBox createRaceSelector(Scene scene, Race[] races) { return createSelectBox(scene, races); }
    public SelectBox createRaceSelectBox(Scene scene, Race[] races) { return createSelectBox(scene, races); }
    public SelectBox createRaceSelectBox(Scene scene, Race[] races, boolean allRaces, int userRace) { return createSelectBox(scene, races, allRaces, userRace); }
    public SelectBox createMapSelectBox(Scene scene, GameMode type) { return createModeSelect(scene, type); }
    public SelectBox createListSelect(Scene scene) { return createPrivacyList(scene); }
    public SelectBox createRangeSelect(Scene scene) { return createLoggedPlayerList(scene); }
    /**
     * Returns the difficulty list.
     */
    public NumberListModel createPlayerCountModel() { return createDifficultyList(); }
    public ObjectListModel<GameMap.MapSize> createSizeModel(NumberListModel themes) { return createSizeList(themes); }
    public ObjectListModel<GameMap.MapType> createTypeModel() { return createMapTypeList(); }
    public NumberListModel createThemeModel() { return createThemeList(); }
    public NumberListModel createMinRatingModel() { return createFillList(); }
    public NumberListModel createRatingModel() { return createFillList(); }
    public NumberListModel createSortModel() { return createMapFilterList(); }

    // Units

    public ScaledAnimation createDefaultAnimation(Game game) { return getGameUnitAnimation(game); }
    public ScaledAnimation createAnimation(Game game) { return createDefaultAnimation(game); }
    /**
     * The second argument is used as the animation id.
     */
    public ScaledAnimation createAnimation(int unitId, int color) { return createUnitAnimation(unitId, color); }
    public ScaledAnimation createAnimation(UnitData type, int color) { return createUnitAnimationFor(type, color); }
    public ScaledAnimation createUnitAnim(int unitId, int color) { return createAnimation(unitId, color); }
    public ScaledAnimation createUnitSprite(UnitData type, int color) { return createUnitAnimationFor(type, color); }
    public ScaledAnimation getUnitDrawable(UnitData type, int color) { return createUnitAnimationFor(type, color); }
    public ScaledAnimation getUnitIcon(UnitData type) { return getUnitAnimation(type); }
    public ScaledAnimation createDefaultUnitAnimation(UnitData type) { return getUnitAnimation(type); }
    public Gob getPreviewBackground() { return getUnitTypeBackground(); }

    /**
     * The fonts' colours, set once every font is loaded.
     */
    public void initFonts() {
        initStyles();
    }

    // Dialogs

    public void showBanner(HouseBannerDialogScene.BannerChoice choice) { showBannerScene(choice); }
    public void showLockedFeatureDialog() { showSubscriptionBanner(); }
    public void showPrivilegeRequired() { showSubscriptionBanner(); }
    public void showLoginPrompt() { SceneManager.pushScene(new SelectLoginMethodDialogScene()); }
    public boolean isMusicPlaying() { return canvas.resources.isMusicOn(); }

    /**
     * Sounds of the menus, loaded ahead of their first use.
     */
    public String[] getMenuResources() { return new String[]{defaultMessage, "sfx/gui_chime.wav"}; }

    public static DownloadRequest<ImageTexture> downloadImage(String url, FittedImageSprite sprite, DownloadRequest<ImageTexture> request) { return loadFittedImage(url, sprite, request); }
    public static DownloadRequest<ImageTexture> loadBackground(String url, FittedImageSprite sprite, DownloadRequest<ImageTexture> request) { return loadFittedImage(url, sprite, request); }
    public static ProfileBarScene createProfileBar(Scene scene) { return findProfileBar(scene); }
    /**
     * The same array object as bannerFrames, not a separate copy.
     */
    public static final int[] raceFrames = bannerFrames;
    public static final int overlayIndex = 0;
    /**
     * defaultButtonHandler and iconDrawable stay null until initAliases fills them.
     */
    public GlyphRenderer defaultButtonHandler;
    public Drawable iconDrawable;

    /**
     * The order of these constants is the slot each state reads in a frame set through
     * getFrameFor, so reordering them changes which sprite every button state shows.
     */
    public enum ButtonState {
        NORMAL,
        PRESSED,
        SELECTED,
        FOCUSED,
        DISABLED
    }
}
