/*
 * Builds a four-column grid that shows, for one unit, each qualifying terrain next to its cost and
 * two stat values. refresh is the entry point: it clears the panel, gathers terrains with
 * getAvailableTerrains and, when there are any, adds the header labels and then one row per
 * terrain, sorted by TerrainStatsComparator. GridLayout fills cells in the order children are
 * added. So the headers and then each row's four children (preview, cost, stat, stat) must be
 * added in exactly that order. A row index runs through addTerrainRows into the preview so that
 * neighbouring rows can be drawn differently.
 */
package calnenix.scene.ingame.unitbuilder;

import app.anim.GlyphRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tbs.scene.layout.GridLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;

import calnenix.audio.UiFactory;
import calnenix.city.view.TerrainType;
import calnenix.game.session.BasePlayer;
import calnenix.game.session.CompactUnitData;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.ingame.TerrainPreviewActor;

/**
 * Grid of four columns: one header row, then one row per listed terrain holding its preview, its cost
 * and two stat labels.
 */
public class TerrainStatsPanel extends Sprite2 {

    /**
     * Widths of the header labels, by column. The first entry, 192, is also the width given to
     * each preview cell.
     */
    private static final int[] labelWidths = {192, 202, 202, 202};
    /**
     * Text ids for the header labels, by column. An id of zero or less would give an empty label,
     * and column 0 is also prefixed with the unit type's terrain character.
     */
    private static final int[] labelTextIds = {389, 788, 786, 787};
    private final Game game;
    private final MarkupBuilder unitCache;
    private final UiFactory app;
    private final GlyphRenderer font;
    private final GridLayout layout;

    public TerrainStatsPanel(Game game) {
        super();
        this.game = game;
        unitCache = new MarkupBuilder();
        app = UiFactory.getInstance();
        font = app.defaultFont;

        // The four columns must match the four children that addHeaderLabels and addTerrainEntry each
        // add; adding more or fewer would shift every later cell.
        layout = new GridLayout(4, 0);
        layout.maxWidthPerColumn = true;
        layout.maxHeightPerRow = true;
        layout.setAnchors(Alignment.CENTER, Alignment.CENTER);
        layout.setFillY(false);
        layout.setFillX(false);
        setLayout(layout);
        // With zero horizontal weight and WRAP_CONTENT on both axes, the panel takes its size from
        // its children rather than from spare space.
        this.layoutWeightX = 0;
        policyWidth = policyHeight = SizeSource.WRAP_CONTENT;
    }

    /**
     * Collections.sort reorders the caller's list in place. n counts rows from 0 in sorted order,
     * so the alternating preview offset follows the sorted order and not the order of
     * TerrainType.ALL.
     */
    private void addTerrainRows(List<TerrainType> terrains, final UnitData unitData) {
        Collections.sort(terrains, new TerrainStatsComparator(this, unitData));
        int n = 0;
        for (TerrainType terrain : terrains) {
            addTerrainEntry(unitData, terrain, n++);
        }
    }

    private void addTerrainPreview(UnitData unitData, TerrainType terrain, int n) {

        // The actor is not added as a child of the panel. It is drawn only through the row's
        // overlay delegate, inside a 192 by 96 cell.
        TerrainPreviewActor actor = new TerrainPreviewActor(game.settings.getTheme(), terrain);
        actor.setSize(128, 128);
        // Even rows get x offset 0 and odd rows 64; for example, n = 3 gives 3 % 2 = 1, which is
        // an offset of 64.
        actor.xProp.setValue((n % 2) * 64);

        Sprite2 row = new Sprite2();
        row.drawOverlayFirst = true;
        row.overlayBack = new SceneRenderDelegate(this, actor);
        row.width.setValue(192);
        row.height.setValue(96);

        if (unitData.canReach(terrain)) {
            GamePlayer currentPlayer = game.getCurrentTurnPlayer();
            // If no player holds the turn (INVALID), the button is built for the first game player
            // instead.
            DrawableSprite button = UnitSummaryPanel.createUnitButtonForUnit(unitData, currentPlayer == GamePlayer.INVALID ? game.gamePlayers[0] : currentPlayer);
            button.sprite.setAnimIndex(unitData.unitType.getAnimationTimeOf(UnitData.AnimationState.IDLE_UNDER));
            button.setScale(1.2f);
            // Moves the button left by its scaled width, so a button 40 wide sits at x = -48, to
            // the left of the actor's origin.
            button.xProp.setValue(-button.width.get() * 1.2f);
            // Vertically centres the button on the actor, then raises it by half its sprite's
            // height; with actor 128, button 40 and sprite 32, y = 64 - 20 - 16 = 28.
            button.yProp.setValue(actor.height.get() / 2 - button.height.get() / 2 - button.sprite.getHeight() / 2);
            button.animating = true;
            button.alpha.set(180);
            actor.addChild(button);
        }

        row.resetWidthLayout();
        row.resetHeightLayout();
        addChild(row);
    }

    private String getText(int textId) {
        return app.getText(textId);
    }

    /**
     * The font is chosen from the stat value itself, so each stat label's look depends on the
     * number it shows.
     */
    private GlyphRenderer getUnitFont(short statValue) {
        return game.gameUi.getDeltaFont(statValue);
    }

    /**
     * Adds one label per entry of labelTextIds, which is four labels, one for each grid column,
     * making the header row.
     */
    private void addHeaderLabels(UnitData data) {
        for (int i = 0; i < labelTextIds.length; i++) {
            String value = labelTextIds[i] > 0 ? getText(labelTextIds[i]) : "";
            if (i == 0) {
                value = EmoticonTable.terrainChar(data.type) + " " + value;
            }
            SingleLineLabel label = app.createLabel(value, labelWidths[i]);
            label.resetWidthLayout();
            label.withJustify(Alignment.CENTER);
            addChild(label);
        }
    }

    /**
     * Returns terrains in TerrainType.ALL order, filtered by the unit's cost and by map use or the
     * player's score. Three ids are merged into one entry, which sits where the first of them
     * qualified.
     */
    private ArrayList<TerrainType> getAvailableTerrains(UnitData unitData) {
        final ArrayList<TerrainType> terrains = new ArrayList<TerrainType>();
        final boolean[] usedTerrains = game.getMap().getUsedTerrains();
        final BasePlayer player = UiFactory.getCanvas().loggedPlayer;

        // Starts at 1, so entry 0 of TerrainType.ALL is never listed.
        for (int i = 1; i < TerrainType.ALL.length; i++) {
            TerrainType terrain = TerrainType.ALL[i];
            // Looked up by the unit's type; only its endX takes part in the filter below.
            CompactUnitData spriteData = terrain.getCompactData(unitData.type);

            // Only terrains whose endX is no greater than the cost are listed.
            if (unitData.getCost() >= spriteData.endX) {
                // usedTerrains is indexed by terrain.id, so it must be longer than the largest
                // id. A score of 1700 or more lists a terrain even if the map does not use it.
                if (usedTerrains[terrain.id] || player.score >= 1700) {
                    // ids 15, 16 and 17 share a single entry
                    if (terrain.id == 17 || terrain.id == 15 || terrain.id == 16) {
                        // The merged entry is always ALL[17]; the contains check adds it only
                        // once, even when all three ids qualify.
                        TerrainType lightSkull = TerrainType.ALL[17];
                        if (!terrains.contains(lightSkull)) {
                            terrains.add(lightSkull);
                        }
                    } else {
                        terrains.add(terrain);
                    }
                }
            }
        }
        return terrains;
    }

    public void refresh(UnitData unitData) {
        // Clearing first means repeated calls replace the previous rows instead of adding to them.
        resetAdjustments();
        removeAll();
        final List<TerrainType> terrains = getAvailableTerrains(unitData);
        final int terrainCount = terrains.size();

        // With no terrains, no headers are added and the panel stays empty after removeAll.
        if (terrainCount > 0) {
            addHeaderLabels(unitData);
            validateLayout();
            addTerrainRows(terrains, unitData);
        }
        // Runs even when no terrains were found, so the emptied panel is laid out again.
        validateLayout();
    }

    /**
     * Adds the four cells of one row in column order: preview, cost, attack stat, range stat.
     */
    private void addTerrainEntry(UnitData unitData, TerrainType terrain, int n) {

        CompactUnitData stats = terrain.statsFor(unitData);
        // The first stat shows 0 unless the unit has some type value; the second stat always comes
        // from startY.
        short attackType = (unitData.hasAnyTypeValue()) ? stats.startX : (short) 0;
        short rangeType = stats.startY;

        addTerrainPreview(unitData, terrain, n);
        // The cost is stats.endX from statsFor, written as plain text in the shared delta font.
        addLabel(stats.endX + "", game.gameUi.deltaFont);
        addLabel(app.getStatLabel(attackType), getUnitFont(attackType));
        addLabel(app.getStatLabel(rangeType), getUnitFont(rangeType));
    }

    /**
     * Wraps the text in a WrappedLabel with the given font and adds it as the next grid cell.
     */
    private void addLabel(String value, GlyphRenderer font) {
        Sprite2 label = new WrappedLabel(font, value);
        label.resetWidthLayout();
        label.resetHeightLayout();
        addChild(label);
    }
}
