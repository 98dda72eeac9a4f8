/*
 * Confirmation dialog that lets a player pick a colour palette for one map theme. The constructor
 * loads the account's PlayerColors and takes the theme's current palette index as the starting
 * selection. createContent rebuilds the frame as the title above a column holding a swatch grid,
 * with one button per PlayerColor value, and a preview map whose race palettes follow the
 * selection. Swatch presses go to PaletteColorAction and the confirm button to
 * PaletteChooseAction. onConfirm restyles the originating button, stores the index for the theme,
 * writes the store back to the account and closes.
 */
package calnenix.scene.account;

import java.util.ArrayList;

import app.resource.ResourceLoader;
import app.anim.NinePatchLayout;
import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.GridLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.game.session.GameMode;
import calnenix.game.session.Race;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.map.MapTheme;
import calnenix.map.PlayerColor;
import calnenix.map.PlayerColors;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.account.Account;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class PaletteSelectorScene
        extends ConfirmationDialogScene {

    private final Scene parentScene;
    private final Account account;
    private final MapTheme theme;
    private final PlayerColors themeStore;
    /**
     * Serves both as the position in swatches and as the palette value saved on confirm, so swatch
     * order must match palette numbering.
     */
    public int selectedIndex;
    private ArrayList<StyledSprite> swatches;
    private MapDetailsScene paletteGrid;
    private final LabeledButton swatchButton;
    final boolean isOwnAccount;

    public PaletteSelectorScene(Scene scene, Account account, MapTheme mapTheme, boolean isOwnAccount, LabeledButton swatchButton) {
        this.parentScene = scene;
        this.account = account;
        this.theme = mapTheme;
        this.themeStore = PlayerColors.load(account, isOwnAccount);
        this.selectedIndex = this.themeStore.getPalette(mapTheme);
        this.isOwnAccount = isOwnAccount;
        this.swatchButton = swatchButton;
        // Own and other accounts get different title texts, 1158 and 1159.
        this.title = uiFactory.getText(isOwnAccount ? 1158 : 1159);
        this.setMinWidth(832);
    }

    @Override
    protected void createContent() {
        super.createContent();

        // removeAll also drops the title, so it is reinserted at index 0 to keep it above the
        // palette column.
        frame.removeAll();
        frame.addChildAt(0, frame.getTitleLabel());
        frame.addChildAt(1, buildPalette());

        // Runs after the content exists so the confirm button is wired to PaletteChooseAction.
        registerSelectionListener();
    }

    public void onConfirm() {
        // The button is restyled and the store is updated before the store is written back to the
        // account; the dialog is discarded last.
        ThemePaletteGrid.setPaletteStyle(swatchButton, selectedIndex);
        themeStore.setPalette(theme, selectedIndex);
        themeStore.storeInto(account);
        discard();
    }

    private Sprite2 buildPalette() {
        float minSpace = uiFactory.halfLineHeight;
        LayoutBase layout = new ColumnLayout(minSpace);
        layout.setAnchorX(Alignment.CENTER);

        Sprite2 panel = new Sprite2(layout);
        panel.layoutWeightX = 1.0f;

        panel.addChild(buildSwatchPanel());
        panel.addChild(buildPaletteGrid());

        // Must follow both builders, because swatches is filled by buildSwatchPanel and
        // applyPaletteIndex writes into paletteGrid. A stored index beyond the PlayerColor count
        // makes get throw IndexOutOfBoundsException.
        swatches.get(selectedIndex).setSelected(true);
        applyPaletteIndex(selectedIndex);

        return panel;
    }

    /**
     * Select a palette index and apply it to the preview map.
     */
    final void applyPaletteIndex(int paletteIndex) {
        // Gives every race in DEFAULT_ORDER the same palette index, both in a fresh PlayerColors
        // and in the preview's racePalettes. Slots are the ordinal minus one, so a race with
        // ordinal 1 uses slot 0.
        selectedIndex = paletteIndex;
        PlayerColors c = new PlayerColors();
        for (Race race : Race.DEFAULT_ORDER) {
            int raceId = race.ordinal();
            c.setPaletteAt(raceId - 1, paletteIndex);
            paletteGrid.gameView.racePalettes[raceId - 1] = paletteIndex;
        }
        // Only the packed form is copied from the temporary PlayerColors; the account's store
        // changes only in onConfirm.
        paletteGrid.gameView.packedPalettes = c.packedPalettes;
    }

    private Sprite2 buildPaletteGrid() {
        GameMap map = new GameMap(new MapInfo());
        // The preview map is read from a bundled resource, then given the theme being edited.
        map.read(ResourceLoader.getBytes("maps/map_select_color.bin"));
        map.info.setTheme(theme);
        this.paletteGrid = new MapDetailsScene(this, GameMode.ONLINE);
        paletteGrid.setMap(map);
        // Minimum width and height come from the map's offset helpers, called with the full column
        // count, the row count minus two, and 160.
        paletteGrid.getLayout().minWidth = map.rowOffset(map.getColumns(),
                (map.getRows() - 2),
                160);
        paletteGrid.getLayout().minHeight = map.columnOffset(map.getColumns(),
                (map.getRows() - 2),
                160);
        return paletteGrid;
    }

    private Sprite2 buildSwatchPanel() {
        Alignment center = Alignment.CENTER;

        // A centred grid layout constructed with 8 and 2 holds the swatches.
        LayoutBase layout = new GridLayout(8, 2);
        layout.setAnchors(center, center);

        Sprite2 panel = new Sprite2();
        panel.setLayout(layout);
        panel.layoutWeightX = 1.0f;
        panel.policyHeight = panel.policyWidth = SizeSource.CONTENT;

        swatches = new ArrayList<>();
        // A throwaway styled button supplies the selected-state nine-patch. Each swatch gets its
        // own NinePatchSprite made from it and sized to that swatch.
        NinePatchLayout selectedStyle = uiFactory.createStyledButton(parentScene, -1).getSelectedAppearance();
        for (PlayerColor color : PlayerColor.values()) {
            LabeledButton swatch = createSwatchButton(color);
            NinePatchSprite selection = new NinePatchSprite(selectedStyle);
            selection.copySizeFrom(swatch);
            selection.resetLayoutState();
            // One overlay serves both the selected and pressed states and is drawn beneath the
            // icon, so a selected swatch looks like a held one.
            swatch.selectedOverlay = swatch.pressedOverlay = selection;
            swatch.pressedBeforeContent = swatch.selectedBeforeContent = true;

            // addTo stores the swatches in PlayerColor order, which is what ties a list index to a
            // palette index.
            swatch.addTo(swatches);
            panel.addChild(swatch);
        }
        return panel;
    }

    public void registerSelectionListener() {
        confirmButton.setActionListener(new PaletteChooseAction(this));
    }

    private LabeledButton createSwatchButton(PlayerColor playerColor) {
        // Every swatch uses the same icon 356 at 100 by 100, tinted with its colour's secondary
        // RGB.
        DrawableSprite icon = new DrawableSprite(uiFactory.icons.get(356));
        LabeledButton swatch = new LabeledButton(icon);
        swatch.getLayout().anchorX = Alignment.CENTER;
        swatch.setSize(100.0f, 100.0f);
        swatch.resetLayoutState();
        swatch.getPictureIcon().tint = playerColor.rgbSecondary;
        swatch.setActionListener(new PaletteColorAction(this, playerColor));
        return swatch;
    }

}
