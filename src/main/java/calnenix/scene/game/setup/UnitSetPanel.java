/*
 * Lets a player pick a race from a select box and, when enabled, a color scheme through a color
 * button. It also shows a preview of that race's units drawn in the resulting player color. The
 * color comes from colorScheme and roundIndex, or from the race when useSpecies is set, and is
 * resolved through the scheme's palette offline or through the logged-in player online. Species
 * changes and every draw of the preview's units area call rebuildPreview, which replaces sprites
 * only when the race or the color index has changed.
 */
package calnenix.scene.game.setup;

import java.util.List;

import app.anim.Gob;
import app.anim.NinePatchLayout;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.EndAlignLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.CalneNixCanvas;
import calnenix.audio.RaceListModel;
import calnenix.audio.UiFactory;
import calnenix.game.session.GameMode;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.ui.ScaledAnimation;
import calnenix.map.MapTheme;
import calnenix.map.PlayerColor;

public class UnitSetPanel extends StyledSprite {
    /**
     * When true, color lookup uses the race's offset in place of roundIndex and the SPRING scheme
     * in place of colorScheme.
     */
    private boolean useSpecies;
    /**
     * Controls both whether the color button is attached and whether its tint gets updated.
     */
    private boolean colorEnabled;
    private final UiFactory uiFactory = UiFactory.getInstance();

    /**
     * ColorButtonListener reads this as the starting value for the color selection scene.
     */
    MapTheme colorScheme = MapTheme.SPRING;
    private int roundIndex = 0;
    final Scene scene;
    private final CalneNixCanvas canvas;
    private GameMode mode;
    public final NinePatchLayout ninePatch;
    private final SelectBox raceBox;
    private final LabeledButton colorButton;
    private final RaceListModel raceSprite;
    private final UnitPreview preview;
    private final Sprite2 content;

    public UnitSetPanel(Scene scene, Race[] allowedSpecies) {
        super(new ColumnLayout());
        this.scene = scene;

        // Instance members.
        canvas = (CalneNixCanvas) SceneManager.getCanvas();
        // Stays GameMode.None until setMode is called; computeColorScheme uses it to choose
        // between the offline palette and the logged-in player lookup.
        mode = GameMode.None;
        // Create style.
        ninePatch = uiFactory.styleSheet.getGob(9).getCollisionLayout();
        // Create children.
        this.raceBox = uiFactory.createRaceSelectBox(scene, allowedSpecies);
        raceBox.getModel().addListener(new SpeciesChangedListener(this));
        this.colorButton = createColorButton();
        // The select box model must be a RaceListModel, or this cast throws.
        this.raceSprite = (RaceListModel) raceBox.getModel();
        this.preview = new UnitPreview();

        // Row with the species box and the color button.
        LayoutBase box = new LinearLayout(uiFactory.spacing);
        box.setAnchorY(Alignment.CENTER);
        content = new Sprite2(box);
        content.setSizePolicy(SizeSource.CONTENT, SizeSource.CONTENT);
        content.addChild(raceBox);
        // colorEnabled is still false at this point, so the color button starts detached until
        // setColorEnabled(true) is called.
        content.attachOrRemove(colorButton, colorEnabled);
        getLayout().setAnchors(Alignment.CENTER, Alignment.START);
        getLayout().gapY = uiFactory.rowGap;
        this.policyWidth = SizeSource.FILL;

        addChild(content);
        addChild(preview);
    }

    private LabeledButton createColorButton() {
        // Color button.
        LabeledButton button = uiFactory.createIconButton(scene, 356, null);
        button.setInputHandler(new ColorButtonListener(this));
        // Refresh the color scheme whenever the scene becomes visible.
        scene.visibleState.addPropertyListener(new StateListener(this));
        return button;
    }

    private PlayerColor computeColorScheme() {
        MapTheme scheme = colorScheme;
        int index = roundIndex;
        if (useSpecies) {
            // Use species as player index.
            if (raceSprite != null) {
                Race race = raceSprite.getRace();
                scheme = MapTheme.SPRING;
                index = race.getOffset();
            }
        }
        // Both branches produce an index into PlayerColor.values(), so the value returned must
        // fall within that array's bounds.
        if (mode.isOffline()) {
            return PlayerColor.values()[scheme.paletteFor(index)];
        } else {
            return PlayerColor.values()[canvas.loggedPlayer.getModifiedValue(scheme, index)];
        }
    }

    final void updateColorScheme() {
        // Tints only while the color is enabled, so a detached button keeps its old tint until it
        // is enabled again.
        if (colorButton != null && colorEnabled) {
            PlayerColor color = computeColorScheme();
            colorButton.getPictureIcon().tint = color.rgbSecondary;
        }
    }

    public Race getSelectedSpecies() {
        Race race = raceSprite.getRace();
        // A missing race is reported as Race.Invalid rather than null.
        return race == null ? Race.Invalid : race;
    }

    public int getSpeciesCount() {
        return raceSprite.size();
    }

    /**
     * UnitPreview's constructor calls this while the outer preview field is still null, and the
     * guard turns that call into a no-op. The first real build comes from a later call, such as
     * the units area's draw or a species change.
     */
    public void rebuildPreview() {
        // Rebuild the unit sprites when species or color changed.
        if (preview != null
                && (raceSprite.getRace() != preview.race || getColorIndex() != preview.colorIndex)) {
            // Recording the race and color first makes later calls no-ops until one of them
            // changes. Sapiens and Titans then get their own unit lists, and any other race gets
            // the khralean list.
            preview.race = raceSprite.getRace();
            preview.colorIndex = getColorIndex();

            // Update unit type list.
            List<UnitData.UnitType> types =
                preview.race.equals(Race.Sapiens) ? UnitData.sapiensUnits
                        : preview.race.equals(Race.Titans) ? UnitData.titanUnits
                                : UnitData.khraleanUnits;
            // Add them.
            preview.unitsArea.removeAll();
            // Units go on a staggered grid in steps of two columns. Row 0 uses columns 0, 2, 4 and
            // 6, row 1 uses 1, 3 and 5, and row 2 starts again at 0 with no further wrap. A column
            // is 96 pixels wide and a row 120 pixels high, so the fifth unit lands at (96, 120).
            int x = 0, y = 0;
            for (UnitData.UnitType unitType : types) {
                ScaledAnimation a = uiFactory.createUnitAnimation(unitType.ordinal(), getColorIndex());
                Sprite2 child = new DrawableSprite(a);
                child.xProp.setValue(x * 160 * 0.6f);
                child.yProp.setValue(y * 160 * 0.75f);
                preview.unitsArea.addChild(child);
                x += 2;
                if (y == 0 && x > 6) {
                    y++;
                    x = 1;
                } else if (y == 1 && x > 6) {
                    y++;
                    x = 0;
                }
            }
        }
    }

    public void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;
        // The tint is refreshed before the button is attached, so the button shows the current
        // color as soon as it appears.
        updateColorScheme();
        if (content != null) {
            content.attachOrRemove(colorButton, enabled);
        }
    }

    public void setRoundIndex(int index) {
        // Only a changed index triggers a recolor.
        if (roundIndex != index) {
            roundIndex = index;
            updateColorScheme();
        }
    }

    public void setUseSpecies(boolean useSpecies) {
        // Takes effect on the next color lookup; nothing is refreshed here.
        this.useSpecies = useSpecies;
    }

    public int getColorIndex() {
        return computeColorScheme().getIndex();
    }

    public void selectSpecies(Race species) {
        // Null races, invalid races and the race already selected are ignored.
        if (species != null && species.isValid() && species != raceSprite.getRace()) {
            raceSprite.setRace(species);
        }
    }

    public void addSpeciesListener(ValueObserver listener) {
        raceSprite.addListener(listener);
    }

    public void setMode(GameMode mode) {
        this.mode = mode;
    }

    public void setSpecies(Race[] allowedSpecies) {
        raceSprite.setValues(allowedSpecies);
    }

    public void setPadding(MapTheme palette) {
        // Stores the new scheme and retints the button only when the scheme differs from the
        // current one.
        if (colorScheme != palette) {
            colorScheme = palette;
            updateColorScheme();
        }
    }

    /**
     * Fixed-size preview box whose size is the nine-patch spans plus twice the background image
     * size. The background is drawn at double size and partly transparent behind the units area.
     */
    class UnitPreview extends BackgroundWidget {
        Race race = Race.Invalid;
        int colorIndex = 1;

        private BackgroundWidget unitsArea;
        private final DrawableSprite backgroundLayer;

        public UnitPreview() {
            super(new EndAlignLayout(Alignment.CENTER, Alignment.CENTER), UnitSetPanel.this.ninePatch);

            // Sizes.
            NinePatchLayout patch = UnitSetPanel.this.ninePatch;
            Gob background = uiFactory.getPreviewBackground();
            policyHeight = policyWidth = SizeSource.FIXED;
            this.setSize(patch.horizontalSpan + background.width * 2.0F,
                    patch.verticalSpan + background.height * 2.0F);

            // Units.
            UnitSetPanel.this.rebuildPreview();
            // Units area.
            unitsArea = new RefreshingPane(this, UnitSetPanel.this);
            // Background.
            backgroundLayer = new DrawableSprite(background);
            backgroundLayer.needsRedraw = true;
            backgroundLayer.setSize(background.width * 2.0F, background.height * 2.0F);
            backgroundLayer.alpha.set(192);
            // Add children.
            addChild(backgroundLayer);
            addChild(unitsArea);
        }
    }

}
