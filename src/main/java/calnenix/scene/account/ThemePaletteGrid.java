/*
 * Grid of map themes and their player palettes, placed by a GridLayout. A header adds an info
 * button and two captions. Each theme then adds three children: a terrain preview, a primary
 * palette button and a non-primary one. Each palette button is tinted from the logged player's
 * stored PlayerColors for that theme and opens a PaletteSelectorScene through PaletteSelectAction.
 * Only the primary buttons are kept, indexed by theme ordinal, so that resetPalette can press them
 * later.
 */
package calnenix.scene.account;

import config.BuildConfig;
import app.anim.GlyphRenderer;
import app.scene.Scene;
import tbs.scene.layout.GridLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.TerrainType;
import calnenix.map.MapTheme;
import calnenix.map.PlayerColor;
import calnenix.map.PlayerColors;
import calnenix.account.Account;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.ingame.TerrainPreviewActor;
import calnenix.audio.UiFactory;

public class ThemePaletteGrid extends Sprite2 {
    /**
     * Header cell widths, matched by index to buttonTextIds.
     */
    private static final int[] buttonWidths = new int[]{160, 280, 280};
    private static final int[] buttonTextIds = new int[]{721, 1158, 1159};
    private final LabeledButton[] paletteButtons;
    final Scene parentHost;
    final Account account;
    private final MarkupBuilder resourcesHelper;
    private final UiFactory uiFactory;
    private final GlyphRenderer font;
    private final GridLayout layout;
    public ThemePaletteGrid(Scene pw, Account account) {
        // Sized for every MapTheme so ordinals can index it directly. Only themes below
        // BuildConfig.paletteThemeCount get an entry.
        paletteButtons = new LabeledButton[MapTheme.values().length];
        parentHost = pw;
        this.account = account;
        resourcesHelper = new MarkupBuilder();
        uiFactory = UiFactory.getInstance();
        font = uiFactory.defaultFont;
        layout = new GridLayout(3, 0);
        layout.maxWidthPerColumn = true;
        layout.maxHeightPerRow = true;
        layout.setAnchors(Alignment.CENTER, Alignment.CENTER);
        layout.setFillY(false);
        layout.setFillX(false);
        this.setLayout(layout);
        layoutWeightX = 1;
        policyWidth = policyHeight = SizeSource.CONTENT;
        // Header children are added before the theme entries, so they come first in child order.
        addMenuButtons();
        addPaletteEntries();
    }

    private void addPaletteSprite(MapTheme imageType) {
        TerrainType testUnit = new TerrainType(3);
        Sprite2 actor = new TerrainPreviewActor(imageType, testUnit);
        actor.width.setSize(96.0F);
        actor.height.setSize(96.0F);
        actor.resetLayoutState();
        addChild(actor);
    }

    final String getText(int key) {
        return uiFactory.getText(key);
    }

    // header row: an info button followed by the column captions
    private void addMenuButtons() {
        // Column 0 gets the info icon button; the other columns get centered labels whose text and
        // width come from the same index.
        for (int i = 0; i < buttonTextIds.length; i++) {
            Sprite2 sprite;
            if (i == 0) {
                sprite = uiFactory.createIconButton(parentHost, 104, new ShowInfoAction(this));
            } else {
                SingleLineLabel label = uiFactory.createLabel(getText(buttonTextIds[i]), buttonWidths[i]);
                label.resetWidthLayout();
                label.withJustify(Alignment.CENTER);
                sprite = label;
            }
            addChild(sprite);
        }
    }

    private void addPaletteEntries() {
        // Themes are taken in values() order, so key equals the ordinal. With a count of 2, themes
        // 0 and 1 add six children after the three header cells.
        for (int key = 0; key < BuildConfig.paletteThemeCount; key++) {
            MapTheme map = MapTheme.values()[key];
            addPaletteSprite(map);
            paletteButtons[map.ordinal()] = createPaletteButton(map, true);
            // The non-primary button is not stored, but its own action listener still opens the
            // selector.
            createPaletteButton(map, false);
        }
    }

    public void resetPalette(MapTheme mapType) {
        // Schedules a press on the stored primary button for that theme. The theme must be one
        // added in addPaletteEntries, or the slot holds nothing.
        paletteButtons[mapType.ordinal()].schedulePress();
    }

    private LabeledButton createPaletteButton(MapTheme mapType, boolean primary) {
        // The listener starts as null and is set below, because PaletteSelectAction needs a
        // reference to this same button.
        LabeledButton button = uiFactory.createIconButton(parentHost, 356, null);
        // The stored palette value for this theme and side is used as an index into
        // PlayerColor.values().
        setPaletteStyle(button, PlayerColors.load(uiFactory.canvas.loggedPlayer, primary).getPalette(mapType));
        button.setActionListener(new PaletteSelectAction(this, mapType, primary, button));
        addChild(button);
        return button;
    }

    public static void setPaletteStyle(LabeledButton label, int playerColorIndex) {
        // Tints the button icon with the secondary RGB of the chosen color; index 2, for example,
        // takes PlayerColor.values()[2].rgbSecondary. An index outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        label.getPictureIcon().tint = PlayerColor.values()[playerColorIndex].rgbSecondary;
    }
}
