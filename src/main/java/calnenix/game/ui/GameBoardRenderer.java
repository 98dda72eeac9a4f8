/*
 * Draws the hex battle board: terrain, movement and target ranges, units in two passes, hitpoints
 * and damage previews, terrain labels, cursors, replay effects and the end-of-game banner. render
 * does nothing until load has run and the game's resources are loaded, and updateAnimations
 * advances the timers that render later reads. render moves the graphics to the viewport, then
 * walks the visible tiles once per layer through drawTileLayer, handing each tile to one of the
 * UnitDrawCallback inner classes. UnitFlagLayer runs first and writes bit flags on each tile (64
 * dimmed, 128 label, 256 reachable, 1024, 2048 and 4096 targets), and the later layers and helpers
 * read them back. The shared textBuilder, scratchPoint, layerPass and selectionMarkerPending
 * fields carry state between these calls within one render.
 */
package calnenix.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.CanvasGraphics;
import app.GameCanvas;
import app.ImageTexture;
import app.collections.FloatList;
import app.collections.IntMap;
import app.resource.ResourceCache;
import config.BuildConfig;
import app.anim.AnimFrame;
import app.anim.AnimPlayer;
import app.anim.Animation;
import app.anim.ColorUtils;
import app.anim.GlyphRenderer;
import app.anim.Gob;
import app.anim.GobSet;
import app.anim.Point;
import app.anim.Shape;
import app.anim.SpriteFrame;
import app.scene.SceneManager;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.widget.Sprite2;
import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.UnitResources;
import calnenix.audio.UiFactory;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.city.view.TerrainType;
import calnenix.map.MapTheme;
import calnenix.map.PlayerColor;
import calnenix.action.Action;
import calnenix.action.ActionAnimator;
import calnenix.action.ReplayController;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.CompactUnitData;
import calnenix.game.session.DamageCalculator;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.HexList;
import calnenix.game.session.MoveCalculator;
import calnenix.game.session.MovePath;
import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.game.session.TimeFormatter;
import calnenix.game.session.UnitCollection;
import calnenix.game.session.UnitData;
import calnenix.game.session.VictoryCondition;
import calnenix.ai.bot.BotPlanner;
import calnenix.ai.bot.Mission;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.game.PlayerBanner;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.ingame.StarfieldEffect;
import calnenix.scene.ingame.UnitDeathEffect;

public class GameBoardRenderer {

    /**
     * Red used by getCursorColor for a visible enemy unit or enemy-owned tile under the cursor,
     * and by colorForAction for ATTACK.
     */
    public static final int attackColor = ColorUtils.argb(255, 0xff, 0x41, 0x4f);
    public static final int readyColor = ColorUtils.argb(255, 0x50, 0xff, 0x68);
    public static final int selectedColor = ColorUtils.argb(255, 0xff, 0xff, 0);
    public static final int empEffectColor = ColorUtils.argb(255, 53, 249, 254);
    public static final int uvEffectColor = ColorUtils.argb(255, 233, 53, 254);
    public static final int plagueEffectColor = ColorUtils.argb(255, 233, 53, 254);
    public static final int buildColor = ColorUtils.argb(255, 255, 255, 255);
    public static final int transformColor = ColorUtils.argb(255, 255, 255, 255);
    /**
     * These four colors have alpha 128, so the tiles drawn with them stay half see-through over
     * the terrain.
     */
    public static final int teleportColor = ColorUtils.argb(128, 0, 128, 255);
    public static final int moveColor = ColorUtils.argb(128, 0, 128, 255);
    public static final int reachableColor = ColorUtils.argb(128, 0, 255, 0);
    public static final int attackableColor = ColorUtils.argb(128, 255, 0, 0);
    private static int[] damageColors = new int[]{0xffffe0, 0xff8c00, 0xff0000, 0x9370d8};

    /**
     * One player is reused for every glow outline; drawUnitSprite points it at the current unit's
     * animation set, index and frame before each draw, so nothing from the previous unit survives.
     */
    private AnimPlayer glowPlayer;
    public boolean showOverlays;
    private Gob[] terrainFrames;
    private PlayerBanner banner;
    public MovePath movePath;
    /**
     * Set by LabelLayer when it shows a gang-up bonus; drawTileLayer clears it at the start of
     * each walk and, if it is still set afterwards, draws a cursor over the last combat target.
     */
    private boolean selectionMarkerPending;
    public boolean boardVisible;
    public boolean useSimpleRendering;
    /**
     * Small terrain frames from the map theme, read at sprite index plus the level-of-detail
     * offset chosen in TileBatch; terrainFrames holds the large frames used for overlays and
     * scaled tiles.
     */
    private Gob[] tileFramesLod;
    public GlyphRenderer hudFont;
    GlyphRenderer pinkHitpointFont;
    public GlyphRenderer greenHitpointFont;
    public GlyphRenderer redHitpointFont;
    public GlyphRenderer redDeltaFont;
    public GlyphRenderer orangeDeltaFont;
    public GlyphRenderer lightBlueDeltaFont;
    public GlyphRenderer greenDeltaFont;
    public GlyphRenderer deltaFont;
    /**
     * Alternates between 0 and 255 over 500 ms per leg; updateAnimations starts the next leg
     * whenever the previous one ends, and drawUnitSprite uses it to blink glows on targeted units.
     */
    private AnimatedFloat cursorBlinkAnimation;
    public boolean showTileCoords;
    protected boolean loaded;
    /**
     * Triangle wave between 0 and 0.999 with a 1.5 second period, recomputed by updatePulse from
     * the wall clock.
     */
    public float pulseValue;
    /**
     * Cleared at the start of each render and set by drawActionCursor, so the action hint sprite
     * is drawn only on a render in which an action cursor was drawn.
     */
    private boolean drawActionHint;
    /**
     * Tile variants are recomputed only when the map changes identity, which keeps
     * updateTileVariants off the per-frame path.
     */
    private GameMap lastIndexedMap;
    private TileBatch tileBatch;
    private Sprite vignetteSprite;
    private ImageTexture vignetteTexture;
    private AnimatedFloat vignetteAlpha;
    private StarfieldEffect simulationOverlay;
    public GlyphRenderer hitpointFont;
    public boolean hasSelectionBadge = false;
    /**
     * Shared by the number, coordinate and label helpers; each resets it before use, and
     * LabelLayer copies the text out with toString before the next reset.
     */
    private final MarkupBuilder textBuilder = new MarkupBuilder();
    /**
     * Filled by game.getPixelPosition and read right away; several helpers reuse it, so its value
     * must not be kept across calls.
     */
    protected final Point scratchPoint = new Point(0.0F, 0.0F);
    public boolean animationsEnabled = true;
    /**
     * Lets the notes button show for players who own its item.
     */
    public boolean quickPlayEnabled = true;
    public boolean clearBackground = true;
    /**
     * Four looping cooldown markers created lazily in render from frame set entries 10 to 13; a
     * unit picks one by trackingId modulo 4, so units with different ids can show offset
     * animations.
     */
    private AnimPlayer[] markerSprites = new AnimPlayer[4];
    /**
     * While its value is above zero, render draws the owner highlights instead of the selection
     * range; the value is shifted into the alpha byte of ownerHighlightColor.
     */
    public AnimatedFloat ownerHighlightAnimation = new AnimatedFloat("unitsOwnerHightlight", 0);
    public int ownerHighlightColor = 0x00ff00;
    public short lastTouchX = -1;
    public short lastTouchY = -1;
    /**
     * 0 or 1 during the two UnitLayer walks; drawUnitLayer reads it to decide which units belong
     * to the current pass.
     */
    protected int layerPass = 0;
    protected final Game game;
    private final UiFactory appContext;
    protected final CalneNixCanvas canvas;
    private final GameAssets resources;
    private final UnitResources unitResources;

    /**
     * Takes the canvas, asset and unit resources from the UiFactory singleton, so that singleton
     * must be set up before any renderer is built.
     */
    public GameBoardRenderer(Game game) {
        this.game = game;
        appContext = UiFactory.getInstance();
        canvas = appContext.canvas;
        resources = canvas.resources;
        unitResources = canvas.unitResources;
    }

    /**
     * The alpha comes from the animation value shifted into the top byte: a value of 128 with
     * color 0x00ff00 gives 0x8000ff00; tiles already carrying any of the target flags 1024, 2048
     * or 4096 (7168) are skipped.
     */
    private void drawOwnerHighlight(CanvasGraphics g) {
        Gob borderGob = getFrameSet().getGob(3);
        drawAreaMarkers(g, BoardPosition.NONE, game.board.ownerHighlights, 7168, borderGob, ownerHighlightAnimation.getAsInt() << 24 | ownerHighlightColor);
    }

    /**
     * Types not listed, such as NONE, fall through to -1, which as an ARGB int has every bit set
     * and so reads as opaque white.
     */
    public static int colorForAction(Action.ActionType type) {
        switch (type) {
            case MOVE:
                return moveColor;
            case TELEPORT:
                return teleportColor;
            case BUILD:
                return buildColor;
            case TRANSFORM:
                return transformColor;
            case ATTACK:
                return attackColor;
            case ABILITY_DELIVER_PLAGUE:
                return plagueEffectColor;
            case ABILITY_DETONATE_EMP:
                return empEffectColor;
            case ABILITY_DETONATE_UV:
                return uvEffectColor;
        }
        return -1;
    }

    /**
     * Draws the cursor only while someone can act on it: when ally or enemy actions are shown and
     * a unit sits under the cursor, or otherwise when no replay is playing. TAKE_ACTION mode also
     * raises the action hint flag, VIEW_ONLY draws the plain cursor.
     */
    private void drawTileAction(CanvasGraphics g, Tile tile, float destX, float destY) {
        BoardPosition cursor = game.cursor;

        int color = getCursorColor(tile);
        if (game.allyOrEnemyActionsDisplayed && game.hasUnitAt(cursor)) {
            if (game.getNavigationMode() == GameMap.AccessMode.TAKE_ACTION) {
                drawActionCursor(g, destX, destY, color);
            } else if (game.getNavigationMode() == GameMap.AccessMode.VIEW_ONLY) {
                drawCursor(g, destX, destY, color);
            }
        } else if (!game.playback.isPlaying()) {
            if (game.getNavigationMode() == GameMap.AccessMode.TAKE_ACTION) {
                drawActionCursor(g, destX, destY, color);
            } else if (game.getNavigationMode() == GameMap.AccessMode.VIEW_ONLY) {
                drawCursor(g, destX, destY, color);
            }
        }
    }

    /**
     * Only tiles whose terrain canTransport and that have an owner get a label; owner 0 shows as
     * "P-1".
     */
    private void drawPlayerNumber(CanvasGraphics g, Tile tile, float destX, float destY) {
        if (tile.terrain.canTransport) {
            if (tile.hasOwner()) {
                textBuilder.reset();
                textBuilder.appendString("P-" + (tile.owner + 1));
                int tx = game.tileSize;
                // tx / 2 is integer division, so a tile size of 160 centres the text at destX +
                // 80.
                float x1 = destX + tx / 2;
                GlyphRenderer font = appContext.largeFont;
                int fontColor = font.getColor();
                float y1 = (tx - font.getHeight()) / 2.0f + destY;

                // dark outline behind the number
                font.setRgb(0);
                font.drawBuilder(g, textBuilder.buffer, x1 - 3, y1 - 3, 1);
                font.drawBuilder(g, textBuilder.buffer, x1 + 3, y1 - 3, 1);
                font.drawBuilder(g, textBuilder.buffer, x1 - 3, y1 + 3, 1);
                font.drawBuilder(g, textBuilder.buffer, x1 + 3, y1 + 3, 1);

                font.setRgb(fontColor);
                font.drawBuilder(g, textBuilder.buffer, x1, y1, 1);
            }
        }
    }

    /**
     * The underground unit is drawn first so the surface unit covers it. When the selected unit is
     * the underground one on this tile, flag 512 is set and the surface unit is lifted by
     * getBadgeOffset, which later layers read to lift its indicators and hitpoints as well.
     */
    private void drawUnitPair(CanvasGraphics g, Tile tile, float destX, float destY) {
        BoardUnit under = game.getUnderUnit(tile.position);
        if (under != null) {
            drawUnitLayer(under, g, game.tileSize, tile, destX, destY);
        }
        BoardUnit surface = game.getUnitAt(tile.position);
        if (surface != null) {
            if (under != null && game.cursorVisible) {
                BoardPosition selection = game.selectedUnitCoord;
                if (selection.under && selection.isAt(tile)) {
                    tile.addFlags(512);
                    destY -= getBadgeOffset();
                }
            }
            drawUnitLayer(surface, g, game.tileSize, tile, destX, destY);
        }
    }

    /**
     * For every tall terrain cell the tile flags are replaced outright by computeEdges, which
     * looks at the neighbouring cells of the map.
     */
    private void updateTileVariants() {
        GameMap map = game.board.map;
        for (int sy = 0; sy < map.getRows(); sy++) {
            for (int sx = 0; sx < map.getColumns(); sx++) {
                TerrainType city = map.getTerrain(sx, sy);
                if (city.isTall()) {
                    BoardPosition position = BoardPosition.get(sx, sy);
                    map.getTile(sx, sy).flags = city.computeEdges(map, position);
                }
            }
        }
    }

    /**
     * With a tile size of 160 this gives (int) 64.0 = 64 pixels.
     */
    private int getBadgeOffset() {
        return (int) (0.40 * game.tileSize);
    }

    /**
     * Reachable tiles are marked only when playback is stopped or paused, the reachable set is
     * non-empty, and the chosen action is not ATTACK, TRANSFORM or ABILITY_DELIVER_PLAGUE.
     */
    private boolean canShowReachable() {
        if (game.playback.isPlaying() && !game.playback.paused) {
            return false;
        }
        if (game.board.reachable.size() <= 0) {
            return false;
        }
        Action.ActionType type = game.actionController.getActionType();
        return type != Action.ActionType.ATTACK && type != Action.ActionType.TRANSFORM
                && type != Action.ActionType.ABILITY_DELIVER_PLAGUE;
    }

    /**
     * The red, green and pink hitpoint fonts and the four delta fonts are built from two loaded
     * base fonts with fixed colors; registerSymbols gives the four hitpoint fonts one shared
     * symbol map.
     */
    private void loadFonts() {
        hudFont = appContext.hudFont;
        hitpointFont = ResourceCache.loadFont("fonts/unit_hitpoint_normal_white.rsc");
        redHitpointFont = new GlyphRenderer(hitpointFont, 0xff0000);
        greenHitpointFont = new GlyphRenderer(hitpointFont, 0xff00);
        pinkHitpointFont = new GlyphRenderer(hitpointFont, 0xff8888);
        registerSymbols(hitpointFont, redHitpointFont, greenHitpointFont, pinkHitpointFont);
        deltaFont = ResourceCache.loadFont("fonts/unit_hitpoint_delta_white.rsc");
        deltaFont.setRgb(0xe0e0e0);
        redDeltaFont = new GlyphRenderer(deltaFont, 0xff0000);
        orangeDeltaFont = new GlyphRenderer(deltaFont, 0xff6600);
        lightBlueDeltaFont = new GlyphRenderer(deltaFont, 0x80c0ff);
        greenDeltaFont = new GlyphRenderer(deltaFont, 0x66ff00);
    }

    /**
     * At 300 ms into the 1500 ms cycle a is 0.3; at 1200 ms it is 1.5 - 1.2 = 0.3 again, so the
     * value rises to 0.75 and falls back symmetrically.
     */
    private void updatePulse() {
        float a = (System.currentTimeMillis() % 1500) / 1000f;
        if (a > 0.75f) {
            a = 1.5f - a;
        }
        // Stretches 0.05..0.75 onto 0..999 and truncates to thousandths: 0.3 gives (0.25 / 0.7) *
        // 1000 = 357.14, stored as 0.357; values outside clamp to 0 or 0.999.
        a = (int) Math.max(0, Math.min((a - 0.05f) / 0.7f * 1000, 999)) / 1000f;
        pulseValue = a;
    }

    /**
     * Idle ground units on frame 0 start animating only when the random draw modulo 25 is 3 or
     * less, so most calls leave them still; air and aquatic units, and units past frame 0, always
     * advance by the game-play time elapsed.
     */
    private void updateUnitAnimation(BoardUnit unit) {
        boolean animate = true;
        // idle ground units mostly hold their first frame and only occasionally start animating
        if (unit.getState() == UnitData.UnitAction.IDLE && unit.unit.type != UnitData.MovementClass.AIR
                && unit.unit.type != UnitData.MovementClass.AQUATIC && unit.getCurrentSprite(game) != null
                && unit.getCurrentSprite(game).getCurrentFrameIndex() == 0
                && Math.abs(TimeFormatter.random.nextInt()) % 25 > 3) {
            animate = false;
        }
        if (animate) {
            AnimPlayer anim = unit.getCurrentSprite(game);
            if (anim != null) {
                anim.update(CalneNixCanvas.gamePlayMsElapsed);
            }
        }
    }

    /**
     * The banner is built once, when the game is drawn or has a valid winner, and then kept; in
     * team matches with teams the team entry is shown. If the team cannot be found, banner stays
     * null and the build is retried on the next call.
     */
    private void drawInfoPanel(CanvasGraphics g) {
        if (banner == null) {
            GamePlayer player = game.getWinnerPlayer();
            if (game.isDrawn() || player.isValid()) {
                Player musicPlayer = player.player;
                PlayerColor color = PlayerColor.values()[player.getColorIndex()];
                if (player.isValid() && game.isTeamMatch() && game.isTeamMatchWithTeams()) {
                    Team team = game.getTeam(player.teamPos);
                    if (team == null) {
                        return;
                    }
                    musicPlayer = team.teamEntry;
                }
                banner = new PlayerBanner(game, musicPlayer, color);
            } else {
                return;
            }
        }
        // Drawn only while the in-game scene is active, centred horizontally at one third of the
        // screen height.
        if (SceneManager.getActiveScene() instanceof InGameScene) {
            banner.draw(g, SceneManager.getWidth() / 2.0F, SceneManager.getHeight() / 3.0F);
        }
    }

    /**
     * In simulation mode the screen is cleared to black and the starfield is painted over it;
     * otherwise a fixed dark grey fill is used.
     */
    private void drawBackground(CanvasGraphics g) {
        if (game.simulationMode) {
            g.fillScreen(0xff000000);
            simulationOverlay.draw(g);
        } else {
            g.fillScreen(0xff282830);
        }
    }

    /**
     * Shows the selected unit's reachable tiles, attack targets and, for the three detonation or
     * plague abilities, ability targets. It does nothing in full replays, without a selected unit
     * or when that unit has no actions left, and draws only for units of the current team.
     */
    private void drawSelectionRange(CanvasGraphics g) {
        if (game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {
            return;
        }
        BoardPosition selection = game.selectedUnitCoord;
        MoveCalculator pathFinder = game.board;
        BoardUnit selected = pathFinder.getUnitAt(selection);
        if (selected == null) {
            return;
        }
        // remainingActions of 0 means the unit is spent, so no range is drawn for it.
        if (selected.remainingActions == 0) {
            return;
        }
        int abilityColor;
        boolean drawAbilities;

        switch (game.actionController.getCurrentActionType()) {
            case ABILITY_DELIVER_PLAGUE:
                abilityColor = plagueEffectColor;
                drawAbilities = !pathFinder.abilityTargets.isEmpty();
                break;
            case ABILITY_DETONATE_EMP:
                abilityColor = empEffectColor;
                drawAbilities = !pathFinder.abilityTargets.isEmpty();
                break;
            case ABILITY_DETONATE_UV:
                abilityColor = uvEffectColor;
                drawAbilities = !pathFinder.abilityTargets.isEmpty();
                break;
            default:
                drawAbilities = false;
                abilityColor = 0;
                break;
        }
        // The paint color is saved here and restored at the end because drawNeighborMarkers
        // changes it.
        int prevColor = g.getPaintArgb();
        if (game.isUnitOfTeam(selected, game.getCurrentTeamByte())) {

            Gob borderGob = getFrameSet().getGob(3);

            // While ability targets are shown the range colors drop to alpha 160 so the ability
            // tiles stand out; on the Mars theme the attack alpha rises by 64, e.g. 128 becomes
            // 192, or 160 becomes 224.
            int reachable = drawAbilities ? ColorUtils.replaceAlpha(160, reachableColor) : reachableColor;
            int attackable = drawAbilities ? ColorUtils.replaceAlpha(160, attackableColor) : attackableColor;
            if (pathFinder.map.info.getTheme() == MapTheme.MARS) {
                attackable = ColorUtils.replaceAlpha(ColorUtils.alphaOf(attackable) + 64, attackable);
            }
            // otherTargets replaces attackTargets whenever it has entries, so only one of the two
            // sets is drawn.
            HexList<BoardPosition> enemyUnits = pathFinder.otherTargets.isEmpty() ? pathFinder.attackTargets : pathFinder.otherTargets;

            // filled tiles
            drawAreaMarkers(g, selection, pathFinder.reachable, 7168, borderGob, ColorUtils.replaceAlpha(64, reachable));
            // Passing 0 as the flag mask keeps target tiles in the set, while the reachable fill
            // above skips tiles already carrying any target flag (7168).
            drawAreaMarkers(g, selection, enemyUnits, 0, borderGob, ColorUtils.replaceAlpha(64, attackable));
            if (drawAbilities) {
                drawAreaMarkers(g, selection, pathFinder.abilityTargets, 7424, borderGob, ColorUtils.replaceAlpha(96, abilityColor));
            }
            // outlines
            drawNeighborMarkers(g, selection, pathFinder.reachable, 7168, reachable);
            drawNeighborMarkers(g, selection, enemyUnits, 0, attackable);
            if (drawAbilities) {
                drawNeighborMarkers(g, selection, pathFinder.abilityTargets, 7168, abilityColor);
            }
        }
        g.setPaintArgb(prevColor);
    }

    public void ensureLoaded() {
        load(false);
    }

    /**
     * The loaded flag makes repeat calls cheap; force reloads everything, including fonts and
     * animations, for example after a map theme change.
     */
    public void load(boolean force) {
        if (!loaded || force) {
            loaded = true;
            GameMap map = game.board.map;
            tileFramesLod = map.info.getTheme().getSmallTiles().getGobs();
            terrainFrames = map.info.getTheme().getLargeTiles().getGobs();
            resources.getEffectsAtlas();
            game.storeUnitThemes();
            BotPlanner.loadBuildOrders();
            loadFonts();
            cursorBlinkAnimation = new AnimatedFloat("alphaBlinkingCursor");

            // These sortIndex values are the frame set gob indices of the six hex edge sprites;
            // drawNeighborMarkers draws gob direction.sortIndex, so they must be set before any
            // range outline is drawn.
            BoardPosition.Direction.TOP_LEFT.sortIndex = 6;
            BoardPosition.Direction.LEFT.sortIndex = 4;
            BoardPosition.Direction.BOTTOM_LEFT.sortIndex = 8;
            BoardPosition.Direction.TOP_RIGHT.sortIndex = 7;
            BoardPosition.Direction.RIGHT.sortIndex = 5;
            BoardPosition.Direction.BOTTOM_RIGHT.sortIndex = 9;

            // The vignette and starfield are created only once, guarded by vignetteSprite; unload
            // clears that field so the next load in simulation mode builds them again.
            if (game.simulationMode && vignetteSprite == null) {
                FileHandle fxRes = Gdx.files.internal("fx");
                vignetteSprite = new Sprite(new Texture(fxRes.child("vignette.png")));
                vignetteTexture = new ImageTexture(vignetteSprite.getTexture());
                vignetteAlpha = new AnimatedFloat("simulationVignetting");
                // Fades the vignette in from 0 to 255 over 1.5 seconds; updateAnimations advances
                // it and render uses it as the alpha.
                vignetteAlpha.animate(0.0, 255.0, 1500);
                simulationOverlay = new StarfieldEffect(game);
                simulationOverlay.load();
            }
        }
    }

    public void clearHighlights() {
        game.board.visibleTiles.clear();
    }

    /**
     * Returns null unless the in-game scene is visible and tutorial targeting applies; otherwise
     * the mission target, or the mission's selected unit position when there is no target, which
     * can itself be null.
     */
    public BoardPosition getTargetTile() {
        if (!game.inGameScene.isVisible()) {
            return null;
        }
        if (canShowTargeting()) {
            Mission mission = game.missionState;
            BoardPosition target = mission.target;
            if (target == null) {
                BoardUnit selected = mission.selectedUnit;
                if (selected != null) {
                    target = selected.position;
                }
            }
            return target;
        }
        return null;
    }

    public GobSet getFrameSet() {
        return resources.getEffectsAtlas();
    }

    public TileBatch getTileBatch() {
        if (tileBatch == null) {
            tileBatch = new TileBatch();
        }
        return tileBatch;
    }

    /**
     * Targeting appears only in a tutorial whose mission is blocked, with no playback, no attack
     * selected and no action chosen.
     */
    public boolean canShowTargeting() {
        return game.isTutorial() && game.isMissionBlocked()
                && !game.playback.isPlaying() && !game.isAttackSelected()
                && game.actionController.selectedAction == Action.ActionType.NONE;
    }

    /**
     * Does nothing unless loaded; after clearing the flag, ensureLoaded or load(false) repeats the
     * full load.
     */
    public void unload() {
        if (loaded) {
            StarfieldEffect simulationOverlay = this.simulationOverlay;
            if (simulationOverlay != null) {
                simulationOverlay.dispose();
            }
            if (vignetteSprite != null) {
                vignetteSprite.getTexture().dispose();
                vignetteSprite = null;
            }
            // The simulation overlay and vignette are released. Clearing loaded makes the next load
            // redo everything.
            loaded = false;
        }
    }

    /**
     * Negative deltas use orange, positive green, and zero the grey base delta font.
     */
    public GlyphRenderer getDeltaFont(short delta) {
        return delta < 0 ? orangeDeltaFont : (delta > 0 ? greenDeltaFont : deltaFont);
    }

    public int getTileColor(BoardPosition cursor) {
        Tile state = game.board.getTile(cursor);
        return (state != null) ? getCursorColor(state) : -1;
    }

    /**
     * Hidden cities are drawn at 0x808080 and full-visibility tiles white; a dimmed tile (flag 64)
     * steps one level darker, so 0xffffff becomes 0x808080 and 0x808080 becomes 0x505050.
     */
    public int getUnitColor(Tile tile) {
        int color = !game.visibility.isCityVisible(tile) ? 0x808080 : 0xffffff;
        if (tile.hasFlags(64)) {
            color = color == 0x808080 ? 0x505050 : 0x808080;
        }
        return ColorUtils.replaceAlpha(255, color);
    }

    /**
     * Draws frame0Sprite on each visible tile in board.visibleTiles, using the shared scratch
     * point.
     */
    protected void drawHighlights(CanvasGraphics g) {
        for (int i = 0; i < game.board.visibleTiles.size(); i++) {
            BoardPosition p = game.board.visibleTiles.get(i);
            if (game.visibility.isVisibleAt(p)) {
                game.getPixelPosition(p, scratchPoint);
                resources.frame0Sprite.draw(g, scratchPoint.x, scratchPoint.y, 0);
            }
        }
    }

    /**
     * For each tile with an active effect, the chain of effects on the underground position is
     * drawn before the chain on the surface position, so surface effects end up on top.
     */
    public void drawActions(CanvasGraphics g) {
        HexList<ActionAnimator> effects = game.playback.getEffects();
        for (int i = 0; i < effects.size(); i++) {
            BoardPosition coord = effects.get(i).coord;
            Tile compact = game.board.getTile(coord);
            if (compact != null) {
                game.getPixelPosition(coord, scratchPoint);
                for (ActionAnimator effect = game.playback.getEffect(coord.underneath()); effect != null; effect = (ActionAnimator) effect.next()) {
                    effect.drawUnit(g, compact, scratchPoint.x, scratchPoint.y);
                }
                for (ActionAnimator effect = game.playback.getEffect(coord); effect != null; effect = (ActionAnimator) effect.next()) {
                    effect.drawUnit(g, compact, scratchPoint.x, scratchPoint.y);
                }
            }
        }
    }

    /**
     * applyPlayerColors is called before each player's cities so their animations pick up that
     * player's colors.
     */
    protected void drawAllPlayerCities(CanvasGraphics g) {
        for (GamePlayer player : game.players) {
            game.applyPlayerColors(player.position);
            drawPlayerCities(g, player);
        }
    }

    /**
     * Layer order matters: UnitFlagLayer writes the tile flags, terrain is drawn next, then
     * ranges, units in two passes, death effects, labels, indicators and actions, so each layer
     * covers the one before it.
     */
    public void render(CanvasGraphics g) {
        if(game.resourcesLoaded==false||loaded==false)
            return;
        // Created on the first render rather than in load because they need the effects frame set.
        if (markerSprites[0] == null) {
            markerSprites[0] = new AnimPlayer(getFrameSet(), 10);
            markerSprites[1] = new AnimPlayer(getFrameSet(), 11);
            markerSprites[2] = new AnimPlayer(getFrameSet(), 12);
            markerSprites[3] = new AnimPlayer(getFrameSet(), 13);
        }

        // The clip rectangle is saved here and put back after the viewport translation and scale
        // are undone.
        float cx = g.getClipLeft();
        float cy = g.getClipBottom();
        float cw = g.getClipWidth();
        float ch = g.getClipHeight();
        Shape viewport = game.viewport;
        g.translate(viewport.x, viewport.y);
        {
            GameMap map = game.getMap();
            // Variants are recomputed once per new map and only when the map has player data.
            if (map.hasPlayerData() && lastIndexedMap != map) {
                lastIndexedMap = map;
                updateTileVariants();
            }
            if (game.getScale() != 1.0f) {
                g.setScale(game.getScale());
            }
            if (clearBackground) {
                drawBackground(g);
            }
            drawActionHint = false;
            hasSelectionBadge = false;

            // Must run before every other tile layer, because they all read the flags it sets on
            // this frame.
            drawTileLayer(g, new UnitFlagLayer());

            // Terrain goes down before ranges and units so everything later paints over it.
            drawLayers(g);

            if (boardVisible) {
                if (BuildConfig.mapEditor) {
                    game.reloadUnitThemes();
                }
                game.processSceneRefresh();
                if (useSimpleRendering) {
                    drawPlayers(g);
                } else {
                    // Owner highlights and the selection range are exclusive: while the owner
                    // animation is above zero the selection range is not drawn.
                    if (ownerHighlightAnimation.get() > 0) {
                        drawOwnerHighlight(g);
                    } else {
                        drawSelectionRange(g);
                    }
                    drawHighlights(g);
                    // pass 0: underground and idle units, pass 1: fighting surface units on top
                    for (int e = 0; e < 2; e++) {
                        layerPass = e;
                        // Each pass builds a new UnitLayer, whose constructor recomputes every
                        // unit's marked state and resets pending before any tile is drawn.
                        drawTileLayer(g, new UnitLayer(showOverlays));
                    }
                    // Death effects are drawn in a separate transform at the viewport position; an
                    // exception there is printed and the rest of the frame still renders.
                    try {
                        SpineAnimationPlayer.setupTransform(g, game.viewportX.get(), game.viewportY.get(), 1.0F, 160.0F, true);
                        for (UnitDeathEffect dEffect : UnitDeathEffect.instances) {
                            dEffect.draw(g);
                        }
                        SpineAnimationPlayer.restoreTransform(g);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (showOverlays && game.playback.mode.isActive()) {
                        drawTargetMarker(g, game.cursor);
                    }
                    if (showOverlays) {
                        drawTileLayer(g, new LabelLayer());
                    }
                    drawTileLayer(g, new UnitIndicatorLayer());
                    if (showTileCoords) {
                        drawTileLayer(g, new TileInfoLayer());
                    }
                    // player numbers in preview mode
                    if (game.renderingMode.equals(Game.RenderingMode.PREVIEW) && game.getNavigationMode().equals(GameMap.AccessMode.VIEW_ONLY) && game.playback.mode.equals(ReplayController.ReplayMode.OFF)) {
                        drawTileLayer(g, new PlayerNumberLayer());
                    }
                    drawActions(g);
                    if (showOverlays) {
                        if (game.isTutorial()) {
                            new SelectionLayer().drawSelectionMarkers(g);
                        }
                        if (drawActionHint && !BuildConfig.mapEditor) {
                            new ActionPreviewLayer().drawActionPreview(g);
                        }
                    }
                }
                // Copied to a local so the null check and the draw use the same path even if the
                // field is reassigned meanwhile.
                MovePath path = movePath;
                if (path != null) {
                    drawTileLayer(g, new PathLayer(path));
                }
            } else if (BuildConfig.mapEditor) {
                drawAllPlayerCities(g);
            }
            // Scale and translation are undone before the banner and vignette, which are placed in
            // screen space.
            if (game.getScale() != 1.0f) {
                g.setScale(1.0f);
            }
            g.translate(-viewport.x, -viewport.y);

            if (game.isFinished() && game.playback.isFinished()) {
                drawInfoPanel(g);
            }
            g.setClip(cx, cy, cw, ch);

            // The vignette image is stretched over the whole clip area with the fading alpha, and
            // the previous alpha is restored afterwards.
            if (game.simulationMode) {
                int prevAlpha = g.getAlpha();
                g.setAlpha(vignetteAlpha.getAsInt());
                ImageTexture vignetteTexture = this.vignetteTexture;
                g.drawImageScaled(vignetteTexture, 0.0F, 0.0F, vignetteTexture.getWidth(), this.vignetteTexture.getHeight(), 0, 0.0F, 0.0F, g.getClipWidth(), g.getClipHeight(), 0);
                g.setAlpha(prevAlpha);
            }
        }
    }

    /**
     * Order is fixed: choose the level of detail, save the paint color, empty last frame's overlay
     * list, draw the small tiles while collecting overlays, draw the overlays on top, then restore
     * the color.
     */
    protected void drawLayers(CanvasGraphics g) {
        getTileBatch().updateLodForCamera(g);
        getTileBatch().saveColor(g);
        getTileBatch().clearCollected();
        drawTileLayer(g, getTileBatch());
        getTileBatch().flushTiles(g);
        getTileBatch().restoreColor(g);
    }

    /**
     * The simple path draws only cities and unit sprites per player, with no ranges, labels or
     * indicators.
     */
    protected void drawPlayers(CanvasGraphics g) {
        for (GamePlayer player : game.players) {
            game.applyPlayerColors(player.position);
            drawPlayerCities(g, player);
            drawPlayerUnits(g, player);
        }
    }

    // Position the attacker would strike from after moving, used for the damage preview.
    private BoardPosition findAttackPosition(BoardUnit attacker, BoardUnit target) {
        BoardPosition position = attacker.position;
        Game game = this.game;
        MoveCalculator board = game.board;
        // board.scratchPositions is swapped for a fresh list so the path search cannot overwrite
        // the caller's scratch data; the original is put back after the temporary lists are
        // released.
        HexList<BoardPosition> savedPositions = board.scratchPositions;
        board.scratchPositions = HexList.obtain(game);
        HexList reachable = HexList.obtain(this.game);
        board.fillReachable(attacker, reachable);
        HexList<BoardPosition> path = board.computeReachable(attacker, target.position);
        // If the path to the target crosses the attacker's reachable tiles, bestTypeFor picks a
        // tile along it; otherwise the attacker's current position is used.
        BoardPosition result = path.intersects(reachable) ? TerrainType.bestTypeFor(board.map, attacker.unit, path) : position;
        HexList.release(path);
        HexList.release(reachable);
        HexList.release(board.scratchPositions);
        board.scratchPositions = savedPositions;
        return result;
    }

    /**
     * The last combat target always shows the selected yellow. Otherwise a visible enemy unit, or
     * a visible enemy-owned tile with no unit, gives the attack red, and everything else,
     * including tiles outside visibility, gives the ready green.
     */
    public int getCursorColor(Tile tile) {
        BoardUnit under = game.getUnitAt(tile.position);
        boolean visible = game.visibility.isVisibleAt(tile.position);
        boolean targetEnemy = false;
        if (visible) {
            if (under != null) {
                targetEnemy = !game.isUnitOfTeam(under, game.getCurrentTeamByte());
            } else if (tile.hasOwner()) {
                if (!tile.isOwnedBy(game, game.getCurrentTeamByte())) {
                    targetEnemy = true;
                }
            }
        }

        if (tile.position().equals(game.combat.getLastTarget())) {
            return selectedColor;
        }
        return targetEnemy ? attackColor : readyColor;
    }

    /**
     * Halves the cursor to alpha 128 while the unit on the tile is attacking, so the fight stays
     * visible under it.
     */
    private int tintForTile(BoardPosition position, int tint) {
        BoardUnit unit = game.getUnitAt(position);
        return unit != null && unit.getState().isAttacking() ? ColorUtils.replaceAlpha(128, tint) : tint;
    }

    private void drawCursor(CanvasGraphics g, float destX, float destY, int color) {
        drawTileAt(g, destX, destY, color, 1.0F, 1.0F);
    }

    /**
     * The destination is divided by the scale so that, once the scale is applied, the tile lands
     * at the requested screen position; the previous scale is restored afterwards.
     */
    public void drawTileScaled(CanvasGraphics g, Tile state, float scale, int alpha, float destX, float destY) {
        int tint = game.board.map.getTheme().tintColor;
        float previousScale = g.getScaleX();
        g.setScale(scale);
        state.terrain.draw(g, destX / scale, destY / scale, terrainFrames, state.color, tint, state.flags);
        g.setScale(previousScale);
    }

    public void drawUnit(BoardUnit unit, CanvasGraphics g, int tileSize, Tile state, float destX, float destY) {
        drawUnitSprite(unit, g, getUnitTint(unit, state, true), game.getScale(), tileSize, state, destX, destY);
    }

    /**
     * Null positions are ignored; the panel is drawn 80 units right and down of the tile's pixel
     * position.
     */
    private void drawTileHighlight(CanvasGraphics g, BoardPosition position) {
        if (position != null) {
            game.getPixelPosition(position, scratchPoint);
            Sprite2 highlight = resources.effectsPanel;
            highlight.draw(g, scratchPoint.x + 80.0F, scratchPoint.y + 80.0F);
        }
    }

    public void drawFrame(CanvasGraphics g, float x, float y, int color) {
        resources.frame2Sprite.drawWithState(g, x, y, 0, color);
    }

    private void drawHighlightAt(CanvasGraphics g, Float xf, Float yf) {
        resources.effectsPanel.draw(g, xf + 80, yf + 80);
    }

    /**
     * Underground units are skipped. Flipped units are shifted right by one tile and drawn with
     * flip flag 2, so the mirrored sprite covers the same tile.
     */
    protected void drawPlayerUnits(CanvasGraphics g, GamePlayer player) {
        HexList units = game.getUnits();
        short playerPos = player.position;
        for (int i = 0; i < units.size(); i++) {
            BoardUnit unit = (BoardUnit) units.get(i);
            if (unit.owner == playerPos) {
                BoardPosition position = unit.position;
                if (!position.under) {
                    Tile state = game.board.getTile(position);
                    game.getPixelPosition(state.position, scratchPoint);
                    float x = scratchPoint.x;
                    float y = scratchPoint.y;
                    if (unit.flipped) {
                        x += game.tileSize;
                    }
                    int flip = unit.flipped ? 2 : 0;
                    unit.getCurrentSprite(game).draw(g, x, y, flip);
                }
            }
        }
    }

    /**
     * Overlay effects are drawn only on tiles that can transport and whose city is visible; the
     * tile is drawn grey when dimmed by flag 64.
     */
    protected void drawTileAnnotations(CanvasGraphics g, Tile tile, float a1, float b1) {
        int color = ColorUtils.replaceAlpha(255, tile.hasFlags(64) ? 0x808080 : 0xffffff);
        if (tile.terrain.canTransport && game.visibility.isCityVisible(tile)) {
            drawTerrainEffect(g, tile, a1, b1, color);
        }
        // Terrain id 9 gets frame1Sprite only when it is under the cursor, its city is hidden and
        // no unit stands there.
        if (tile.terrain.id == 9 && tile.isAt(game.cursor) && game.visibility.isCityHidden(tile) && !game.hasUnitAt(tile.position)) {
            resources.frame1Sprite.drawWithState(g, a1, b1, 0, color);
        }
    }

    /**
     * Writes the tile's coordinates centred on the tile with the same four-offset black outline as
     * drawPlayerNumber; the paint color and the font color are both restored afterwards.
     */
    private void drawTileInfo(CanvasGraphics g, Tile destTile, float destX, float destY) {
        MarkupBuilder builder = textBuilder;
        builder.reset();
        destTile.position.appendTo(builder.buffer, true);
        int tx = game.tileSize;
        float x1 = destX + tx / 2;
        GlyphRenderer font = appContext.smallFont;
        int fontColor = font.getColor();
        float y1 = destY + (tx - font.getHeight()) / 2.0f;

        int prevColor = g.getPaintArgb();
        g.setPaintArgb(ColorUtils.replaceAlpha(200, font.getColor()));
        font.setRgb(0);
        font.drawBuilder(g, builder.buffer, x1 - 3, y1 - 3, 1);
        font.drawBuilder(g, builder.buffer, x1 + 3, y1 - 3, 1);
        font.drawBuilder(g, builder.buffer, x1 - 3, y1 + 3, 1);
        font.drawBuilder(g, builder.buffer, x1 + 3, y1 + 3, 1);
        font.setRgb(fontColor);
        font.drawBuilder(g, builder.buffer, x1, y1, 1);

        g.setPaintArgb(prevColor);
    }

    /**
     * Pass 0 draws every visible unit except surface units that are attacking or defending; pass 1
     * draws only those, so fighting surface units end up above their neighbours.
     */
    public void drawUnitLayer(BoardUnit unit, CanvasGraphics g, int tileSize, Tile destTile, float destX, float destY) {
        if (!unit.isVisible()) {
            return;
        }
        boolean attacking = unit.getState().equals(UnitData.UnitAction.ATTACKING) || unit.getState().equals(UnitData.UnitAction.DEFENDING);
        if (layerPass > 0 && (unit.position.isUnder() || !attacking)) {
            return;
        }
        if (layerPass == 0 && unit.position.isSurface() && attacking) {
            return;
        }
        drawUnit(unit, g, tileSize, destTile, destX, destY);
    }

    private void drawActionCursor(CanvasGraphics g, float destX, float destY, int color) {
        drawCursor(g, destX, destY, color);
        drawActionHint = true;
    }

    /**
     * The alpha argument is an ARGB tint. Flipped units are drawn one tile to the right with flip
     * flag 2. Any target flag (7168) forces the glow; otherwise it needs the ready-units setting,
     * a marked unit, TAKE_ACTION mode, no dialog unless the unit is at the cursor, and a tile that
     * is not dimmed.
     */
    public void drawUnitSprite(BoardUnit unit, CanvasGraphics g, int alpha, float scale, int tileSize, Tile destTile, float destX, float destY) {
        float previousScale = g.getScaleX();
        g.setScale(scale);
        BoardPosition cursor = unit.position;
        boolean myTurn = game.isUnitOfTeam(unit, game.getCurrentTeamByte());
        float x = unit.flipped ? destX + tileSize : destX;
        boolean targeted = destTile.hasFlags(7168);
        boolean showHighlight;
        if (!targeted) {
            showHighlight = canvas.settings.highlightReadyUnits && unit.marked
                    && game.navigationMode == GameMap.AccessMode.TAKE_ACTION
                    && (!game.isDialogShown() || cursor.equals(game.cursor)) && !destTile.hasFlags(64);
        } else {
            showHighlight = true;
        }
        // Applies the owner's unit theme before fetching the sprite so the animation uses that
        // owner's look.
        game.applyUnitTheme(unit.unit, unit.owner);
        int flip = unit.flipped ? 2 : 0;
        final AnimPlayer anim = unit.getCurrentSprite(game);

        // The glow alpha blinks between 96 and 255 on targeted units while actions are shown, e.g.
        // a blink value of 200 gives min(296, 255) = 255 and 0 gives 96; green for the current
        // team, red otherwise, then multiplied by the unit tint.
        if (showHighlight && anim != null) {
            // glow outline: blinks while the unit is a target of the displayed action
            int glowColor = ColorUtils.multiply(alpha,
                    ColorUtils.replaceAlpha(targeted && game.allyOrEnemyActionsDisplayed ? Math.max(96, Math.min(cursorBlinkAnimation.getAsInt() + 96, 255)) : 255,
                            myTurn ? 0x60ff50 : 0xff2010));
            if (glowPlayer == null) {
                glowPlayer = new AnimPlayer();
            }
            glowPlayer.setAnimSet(anim.getAnimSet());
            AnimFrame glowFrame = unit.getGlowSprite(game);
            glowPlayer.setAnimIndex(glowFrame.getIndex());
            // The glow animation may have fewer frames than the body, so its frame is capped at
            // its last one to stay in range.
            glowPlayer.setFrame(Math.min(glowFrame.getFrameNumber() - 1, anim.getCurrentFrameIndex()));
            glowPlayer.resetPosition();
            glowPlayer.drawWithState(g, x, destY, flip, glowColor);
        }
        if (anim != null) {
            anim.drawWithState(g, x, destY, flip, alpha);
        }
        // Units on cooldown get one of the four looping markers, picked by trackingId modulo 4.
        if (unit.isOnCooldown()) {
            int tint = getUnitTint(unit, destTile, false);
            markerSprites[unit.trackingId % markerSprites.length].drawWithState(g, destX, destY, 0, tint);
        }
        g.setScale(previousScale);
    }

    /**
     * Builds a new list each call from visible units owned by the given owner and visible units of
     * the given team; drawOwnerHighlight fills these tiles.
     */
    public void collectOwnerHighlights(int owner, byte team) {
        Game game = this.game;
        game.board.ownerHighlights = HexList.obtain(game);
        for (BoardUnit unit : this.game.getUnits().getValues()) {
            if (unit.isVisible()) {
                if (unit.owner == owner) {
                    this.game.board.ownerHighlights.add(unit.position);
                }
                if (this.game.isUnitOfTeam(unit, team)) {
                    this.game.board.ownerHighlights.add(unit.position);
                }
            }
        }
    }

    public void refreshVisibleUnits(int owner, byte team) {
        collectOwnerHighlights(owner, team);
    }

    /**
     * In full replays the marker ignores visibility; otherwise it appears only on visible tiles,
     * half transparent while an attack is under way there.
     */
    private void drawTargetMarker(CanvasGraphics g, BoardPosition position) {
        if (position.isValid()) {
            if (game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY || game.visibility.isVisibleAt(position)) {
                int color = tintForTile(position, getTileColor(position));
                game.getPixelPosition(position, scratchPoint);
                SpriteFrame frame = getFrameSet().getFrame(3);
                frame.drawWithState(g, scratchPoint.x, scratchPoint.y, 0, color);
            }
        }
    }

    private boolean hasTileFlags(BoardPosition position, int flags) {
        Tile tile = game.board.getTile(position);
        return tile != null && tile.hasFlags(flags);
    }

    /**
     * The paint color is changed only when it differs from the requested one and is then restored,
     * so callers keep their own color.
     */
    protected void drawTileAt(CanvasGraphics g, float destX, float destY, int color, float scaleX, float scaleY) {
        SpriteFrame frame = getFrameSet().getFrame(3);
        int prevColor = g.getPaintArgb();
        if (prevColor != color) {
            g.setPaintArgb(color);
        }
        frame.getAtlas().draw(g, frame.getIndex(), destX, destY, 0, color, scaleX, scaleY);
        if (prevColor != color) {
            g.setPaintArgb(prevColor);
        }
    }

    /**
     * Rank 1 uses frame 0 and any higher value frame 1; callers pass 2 for ranks above 2.
     */
    private void drawRank(CanvasGraphics g, float destX, float destY, int rank, int color) {
        if (rank >= 1) {
            int frameIndex = rank == 1 ? 0 : 1;
            getFrameSet().getFrame(frameIndex).drawWithState(g, destX, destY, 0, color);
        }
    }

    /**
     * Draws rank, rank-index frame, targeting mark, ready mark and terrain-9 frame over the unit,
     * all with the tint from getUnitTint.
     */
    public void drawUnitIndicators(BoardUnit unit, CanvasGraphics g, Tile state, float destX, float destY) {
        if (!unit.isVisible()) {
            return;
        }
        // Surface units on a tile with flag 512 were drawn raised by drawUnitPair, so their
        // indicators are lifted by the same amount.
        if (!unit.position().under && state.hasFlags(512)) {
            destY -= getBadgeOffset();
        }
        int tint = getUnitTint(unit, state, false);
        byte rank = unit.getRank();
        // Rank 2 shows the first rank frame and ranks above 2 the second; ranks 0 and 1 show none.
        if (rank > 1) {
            drawRank(g, destX, destY, rank > 2 ? 2 : 1, tint);
        }
        if (unit.getRankIndex() > 0) {
            drawFrame(g, destX, destY, tint);
        }
        // pending is set by drawDamagePreview when a damage number was drawn for this defender, so
        // the targeting mark gives way to the number.
        if (unit.targeted && !unit.pending) {
            resources.frame3Sprite.drawWithState(g, destX, destY, 0, tint);
        }
        // When glow highlighting is off, ready units get gob 18 while their remaining actions
        // equal the full turn cost and gob 19 once they have used some.
        if (!canvas.settings.highlightReadyUnits && unit.marked) {
            int gobIndex = unit.remainingActions == unit.unit.getTurnCost() ? 18 : 19;
            getFrameSet().getGob(gobIndex).drawWithState(g, destX, destY, 0, tint);
        }
        if (state.terrain.id == 9 && !BuildConfig.mapEditor) {
            resources.frame1Sprite.drawWithState(g, destX, destY, 0, tint);
        }
    }

    /**
     * For indicators, underground units use alpha 160. A dimmed tile gives grey 0x808080;
     * otherwise a sprite on cooldown is 0xc0c0c0 and everything else white, e.g. an underground
     * indicator on a normal tile is 0xa0ffffff.
     */
    protected int getUnitTint(BoardUnit unit, Tile destTile, boolean sprite) {
        return ColorUtils.replaceAlpha(!sprite && unit.position().under ? 160 : 255,
                destTile.hasFlags(64) ? 0x808080 : sprite && unit.isOnCooldown() ? 0xc0c0c0 : 0xffffff);
    }

    /**
     * Draws the unit's health at the left of the tile, lifted with the unit when flag 512 is set,
     * and when targeted adds damage numbers from drawDamagePreview beside it. Fonts come from
     * game.gameUi rather than from this instance's fields.
     */
    public void drawHitpoints(BoardUnit unit, boolean myTeam, CanvasGraphics g, Tile tile, float destX, float destY,
            boolean ally, boolean targeted, boolean attacked, boolean showOdds, BoardUnit other, boolean reversed) {
        if (game.renderingMode.isInteractive() && game.resourcesLoaded && unit.isVisible() && unit.showHitpoints && unit.isConcealed(game)) {
            BoardPosition position = unit.position();
            float y = !position.under && tile.hasFlags(512) ? destY - getBadgeOffset() : destY;
            float textX = destX + 2.0F;
            float textY = y + game.tileSize * 0.5F;
            // Away from the cursor and not in combat, allies get pink and others white; at the
            // cursor, under attack or with odds shown, the current team gets green and the rest
            // red.
            GlyphRenderer font = !game.cursor.matches(position) && !attacked && !showOdds
                    ? (ally ? game.gameUi.pinkHitpointFont : game.gameUi.hitpointFont)
                    : (myTeam ? game.gameUi.greenHitpointFont : game.gameUi.redHitpointFont);
            float rightX = destX + game.tileSize - 4.0F;
            int fontColor = font.getColor();
            // Dimmed tiles halve each color channel, e.g. 0xff8888 >> 1 & 0x7f7f7f = 0x7f4444; the
            // original color is restored at the end.
            if (tile.hasFlags(64)) {
                font.setRgb(fontColor >> 1 & 0x7f7f7f);
            }
            font.drawNumber(g, unit.health, 1, textX, textY, 16);
            if (targeted) {
                // The damage text starts 2 units after the measured width of the health number.
                float deltaX = 2.0F + (textX + font.measureNumber(unit.health, 1));
                GlyphRenderer otherFont = myTeam ? game.gameUi.redHitpointFont : game.gameUi.greenHitpointFont;
                // single holds when exactly one attack target exists or an explicit opponent is
                // given in reversed mode; then the preview is drawn with attacker and defender
                // swapped when reversed.
                boolean single = game.board.attackTargets.size() == 1 || (other != null && reversed);
                if (!attacked && single) {
                    BoardUnit opponent;
                    if (other != null) {
                        opponent = other;
                    } else {
                        opponent = game.getUnitAt(game.board.attackTargets.get(0));
                    }
                    // If the opponent is missing or is some other unit than this one, the preview
                    // switches to showing damage this unit deals.
                    if (opponent == null || !opponent.equals(unit)) {
                        reversed = true;
                    }
                    drawDamagePreview(g, deltaX, rightX, textY, reversed ? unit : opponent, reversed ? opponent : unit,
                            reversed ? font : otherFont, reversed ? otherFont : font, reversed, single, showOdds);
                } else {
                    BoardUnit opponent;
                    if (other != null) {
                        opponent = other;
                    } else {
                        opponent = game.getUnitAt(game.cursor);
                    }
                    // With no explicit opponent, the unit at the cursor is used, or the
                    // underground unit there when the surface is empty.
                    if (opponent == null) {
                        opponent = game.getUnitAt(game.cursor.underneath());
                    }
                    drawDamagePreview(g, deltaX, rightX, textY, opponent, unit, otherFont, font, false, single, showOdds);
                }
            }
            if (tile.hasFlags(64)) {
                font.setRgb(fontColor);
            }
        }
    }

    /**
     * Draws one line per possible loss from damage - 3 to damage + 3, skipping negative losses and
     * lines with probability 0.0001 or less. Damage 5 gives losses 2 to 8, each line shifted 35
     * units per step from destY, loss 5 at destY itself.
     */
    private void drawDamageOdds(CanvasGraphics g, GlyphRenderer font, float destX, float destY, BoardUnit unit, Action action, boolean defender) {
        int damage = defender ? action.damageToDefender : action.damageToAttacker;
        // hitChancePercent returns a percentage, so 0.01 turns it into the 0..1 strength passed to
        // probabilityAtLeast.
        float strength = DamageCalculator.hitChancePercent(
                defender ? action.attackPower : action.counterAttackPower,
                defender ? action.defensePower : action.counterDefensePower,
                defender ? action.gangUpLevel : action.counterGangUp,
                defender ? action.typeBonus : action.counterTypeBonus) * 0.01F;
        for (int offset = -3; offset < 4; offset++) {
            int loss = damage + offset;
            if (loss >= 0) {
                double probability = DamageCalculator.probabilityAtLeast(unit.health, loss, strength);
                if (probability > 0.0001) {
                    String text;
                    // Near-certain losses show only the number, others the number and a percentage
                    // with one decimal, e.g. 0.4567 becomes "-4 45.7%".
                    if (probability > 0.9999) {
                        text = String.format(Locale.ENGLISH, "-%d", Integer.valueOf(loss));
                    } else if (probability >= 0.0001) {
                        text = String.format(Locale.ENGLISH, "-%d %.1f%%", Integer.valueOf(loss),
                                Double.valueOf(probability * 100.0));
                    } else {
                        text = String.format(Locale.ENGLISH, "-%d <0.01%%", Integer.valueOf(loss));
                    }
                    float scaleX = g.getScaleX();
                    float scaleY = g.getScaleY();
                    g.setScale(scaleX * 1.0F, scaleY * 1.0F);
                    font.drawSubstring(g, text, 0, text.length(), destX / 1.0F, (destY - offset * 35 * 1.0F) / 1.0F, 16);
                    g.setScale(scaleX, scaleY);
                }
            }
        }
    }

    /**
     * Simulates the attack and draws the attacker's loss at destX and the defender's loss at the
     * right edge or at destX, depending on single, reversed and showOdds; the defender's pending
     * flag records whether any number was drawn.
     */
    private void drawDamagePreview(CanvasGraphics g, float destX, float rightX, float destY, BoardUnit attacker, BoardUnit defender,
            GlyphRenderer defenderFont, GlyphRenderer attackerFont, boolean reversed, boolean single, boolean showOdds) {
        // Nothing is drawn unless the two units differ, the attacker has a positive value against
        // the defender's movement type, and the attacker is on the surface or submersible.
        if (attacker != null && defender != null && attacker != defender && attacker.unit.typeValues[defender.unit.type.ordinal()] > 0
                && (!attacker.position().isUnder() || attacker.unit.isSubmersible())) {
            // Amphibious attackers, while actions are shown, are simulated from the tile
            // findAttackPosition picks instead of their current one.
            BoardPosition from = game.allyOrEnemyActionsDisplayed && attacker.unit.isAmphibious() ? findAttackPosition(attacker, defender) : attacker.position;
            Action action = game.simulateAttack(attacker, from, defender, defender.position);
            int damage = reversed ? action.damageToDefender : action.damageToAttacker;
            boolean attackerShown;
            if (!reversed && damage > 0) {
                if (showOdds) {
                    drawDamageOdds(g, attackerFont, destX, destY, attacker, action, false);
                } else {
                    attackerFont.drawNumber(g, -damage, 1, destX, destY, 16);
                }
                attackerShown = true;
            } else {
                attackerShown = false;
            }
            int defenderDamage = action.damageToDefender;
            boolean defenderShown;
            if (defenderDamage > 0) {
                // With several targets and no odds, the defender's loss goes right-aligned at the
                // tile's right edge; in the single or odds case it is drawn at destX, and only
                // when reversed.
                if (!single && !showOdds) {
                    defenderFont.drawNumber(g, -defenderDamage, 1, rightX - 5.0F, destY, 24);
                    defenderShown = true;
                } else {
                    if (reversed) {
                        if (showOdds) {
                            drawDamageOdds(g, defenderFont, destX, destY, defender, action, true);
                        } else {
                            defenderFont.drawNumber(g, -action.damageToDefender, 1, destX, destY, 16);
                        }
                    }
                    defenderShown = false;
                }
            } else {
                defenderShown = false;
            }
            defender.pending = attackerShown || defenderShown;
        }
    }

    protected void drawTerrainEffect(CanvasGraphics g, Tile tile, float destX, float destY, int color) {
        unitResources.overlayBatch.drawCell(game, g, tile, destX, destY, color);
    }

    /**
     * City id 8 uses the race's harbor animation and every other base cell the idle animation,
     * both drawn with the player's colors applied by the caller.
     */
    protected void drawPlayerCities(CanvasGraphics g, GamePlayer player) {
        short playerPos = player.position;
        for (Tile tile : game.buildings.baseCells) {
            if (tile.owner == playerPos) {
                game.getPixelPosition(tile.position, scratchPoint);
                // City id 8 uses the harbor animation; all others use the idle base animation.
                AnimPlayer anim = tile.terrain.id == 8 ? unitResources.overlayBatch.getHarborAnimation(player.race) : unitResources.overlayBatch.getIdleAnimation(player.race);
                anim.draw(g, scratchPoint.x, scratchPoint.y, 0);
            }
        }
    }

    // Visits every on-screen tile of the hex grid (odd rows shifted by half a tile).
    private void drawTileLayer(CanvasGraphics g, UnitDrawCallback callback) {
        // Cleared at the start of every walk, so only a set made during this walk by LabelLayer
        // triggers the combat marker below.
        selectionMarkerPending = false;
        float scale = game.getScale();
        int tileSize = game.tileSize;
        Tile[][] tiles = game.board.getTiles();
        int columns = tiles.length;
        int rows = tiles[0].length;
        float offsetX = game.viewportX.getValue();
        float offsetY = game.viewportY.getValue();
        int viewWidth = (int) (canvas.getWidth() / scale);
        int viewHeight = (int) (canvas.getHeight() / scale);
        float markerX = 0.0F;
        float markerY = 0.0F;
        for (int row = 0; row < rows; row++) {
            // Rows overlap by a quarter tile: with tile size 160, row 3 sits at (3 * 160 * 3) >> 2
            // = 360 plus the viewport offset, and odd rows shift right by 80.
            float y = (row * tileSize * 3 >> 2) + offsetY;
            // Tiles entirely above or left of the view are skipped; the first row or column
            // starting past the view ends that loop, since later ones are further out.
            if (!(y + tileSize <= 0)) {
                if (y >= viewHeight) {
                    break;
                }
                int rowShift = row % 2 > 0 ? tileSize >> 1 : 0;
                for (int col = 0; col < columns; col++) {
                    float x = col * tileSize + rowShift + offsetX;
                    if (!(x + tileSize <= 0)) {
                        if (x >= viewWidth) {
                            break;
                        }
                        // The tile array is indexed column first; null entries are holes in the
                        // map and are skipped.
                        Tile tile = tiles[col][row];
                        if (tile != null) {
                            callback.drawUnit(g, tile, x, y);
                            if (tile.position().equals(game.combat.getLastTarget())) {
                                markerY = y;
                                markerX = x;
                            }
                        }
                    }
                }
            }
        }
        // The marker position is recorded during the walk because the combat target's tile is only
        // known there; it is drawn after all tiles so it sits above them.
        if (selectionMarkerPending && markerX != 0.0F && markerY != 0.0F) {
            drawCursor(g, markerX, markerY, getTileColor(game.combat.getLastTarget()));
            selectionMarkerPending = false;
        }
    }

    /**
     * All given fonts share one map from two private code points to icon set gobs 18 and 19, which
     * MarkupBuilder text can then embed.
     */
    private void registerSymbols(GlyphRenderer... fonts) {
        IntMap<app.anim.Drawable> symbols = new IntMap<>(16);
        symbols.put(10335, appContext.iconSet.getGob(18));
        symbols.put(10336, appContext.iconSet.getGob(19));
        for (GlyphRenderer font : fonts) {
            font.setGlyphMap(symbols);
        }
    }

    /**
     * Advances unit sprites, the pulse, the cooldown markers, the owner and blink animations,
     * effect sprites, unpaused replay effects, simulation effects and death effects, all by
     * CalneNixCanvas.gamePlayMsElapsed.
     */
    public void updateAnimations(UnitCollection units, HexList<BoardPosition> reachable) {
        int timeElapsed = CalneNixCanvas.gamePlayMsElapsed;
        for (int i = 0; i < units.size(); i++) {
            BoardUnit unit = units.get(i);
            // While a move is being chosen with a non-empty range, only visible units inside the
            // range animate; for other action types every unit in the collection animates.
            if (unit.isVisible() && (reachable.size() == 0 || game.board.isReachable(unit.position))
                    || game.actionController.getActionType() != Action.ActionType.MOVE) {
                updateUnitAnimation(unit);
            }
        }
        updatePulse();
        for (AnimPlayer markerSprite : markerSprites) {
            if (markerSprite != null) {
                markerSprite.update(timeElapsed);
                // Finished markers are restarted and their offsets zeroed so they loop forever.
                if (markerSprite.isFinished()) {
                    markerSprite.restart();
                    markerSprite.y = 0;
                    markerSprite.x = 0;
                }
            }
        }
        ownerHighlightAnimation.update(timeElapsed);
        cursorBlinkAnimation.update(timeElapsed);
        // When a leg ends, a value of 0 starts a rise to 255 and anything else a fall to 0, each
        // taking 500 ms.
        if (!cursorBlinkAnimation.isAnimating()) {
            boolean increasing = cursorBlinkAnimation.getValue() == 0;
            cursorBlinkAnimation.animate(
                    increasing ? 0.0 : 255.0,
                    !increasing ? 0.0 : 255.0, 500);
        }
        unitResources.overlayBatch.update(timeElapsed);
        resources.effectsPanel.update(timeElapsed);
        resources.frame3Sprite.update(timeElapsed);
        resources.frame1Sprite.update(timeElapsed);
        resources.frame2Sprite.update(timeElapsed);
        // frame0Sprite, used for visible-tile highlights, is held still while a reachable range is
        // shown.
        if (reachable.size() == 0) {
            resources.frame0Sprite.update(timeElapsed);
        }
        resources.frame5Sprite.update(timeElapsed);
        ReplayController playback = game.playback;
        if (!playback.paused) {
            playback.updateEffects(timeElapsed);
        }
        if (game.simulationMode) {
            vignetteAlpha.update(timeElapsed);
            simulationOverlay.update();
        }

        for (UnitDeathEffect dEffect : UnitDeathEffect.instances) {
            if (dEffect != null) {
                dEffect.update();
            }
        }
    }

    /**
     * For each position not carrying any of the flags in area, draws the edge sprite on every side
     * whose neighbour is outside the set, is not the key tile and carries none of those flags,
     * giving one outline around the whole area.
     */
    private void drawNeighborMarkers(CanvasGraphics g, BoardPosition key, HexList<BoardPosition> positions, int area, int color) {
        if (!canvas.settings.showMoveRangeOutlines) {
            return;
        }
        Point p = new Point();
        g.setPaintArgb(color);
        for (int i = 0; i < positions.size(); i++) {
            BoardPosition position = positions.get(i);
            if (hasTileFlags(position, area)) {
                continue;
            }
            game.getPixelPosition(position, p);
            // outline edges that border tiles outside the set
            for (BoardPosition.Direction direction : BoardPosition.Direction.values()) {
                BoardPosition neighbor = position.step(direction);
                // neighbor != key compares by reference, so it matches only when step returns the
                // same object as the key.
                if (!positions.contains(neighbor) && neighbor != key && !hasTileFlags(neighbor, area)) {
                    getFrameSet().getGob(direction.sortIndex).draw(g, p.x, p.y, 0);
                }
            }
        }
    }

    /**
     * Fills each position with the gob in the given ARGB color, skipping the key tile and tiles
     * carrying any of the area flags; both marker methods do nothing when the range outline
     * setting is off.
     */
    private void drawAreaMarkers(CanvasGraphics g, BoardPosition key, HexList<BoardPosition> positions, int area, Gob gob, int color) {
        if (!canvas.settings.showMoveRangeOutlines) {
            return;
        }
        Point p1 = new Point();
        for (int i = 0; i < positions.size(); i++) {
            BoardPosition position = positions.get(i);
            if (hasTileFlags(position, area) || position.equals(key)) {
                continue;
            }
            game.getPixelPosition(position, p1);
            gob.drawWithState(g, p1.x, p1.y, 0, color);
        }
    }

    /**
     * Returns null in this class; subclasses can override it.
     */
    public SpineAnimationPlayer createLayer(AtlasRegistry.SpriteAsset sprite, boolean foreground, boolean tiled) {
        return null;
    }

    /**
     * Hook called for each tile in the first unit pass; empty here.
     */
    protected void drawTileOverlay(CanvasGraphics g, Tile tile, float destX, float destY) {
    }

    public void onUnitChanged(int event, BoardUnit unit) {
    }

    public boolean onTileDown(CanvasGraphics g, Tile tile, float x1, float y1) {
        return false;
    }

    public void onTileMove(CanvasGraphics g, Tile tile, float x1, float y1) {
    }

    public boolean onTileUp(CanvasGraphics g, Tile tile, float x1, float y1) {
        return false;
    }

    public void drawTileDecorations(CanvasGraphics g, Tile tile, float x1, float y1) {
    }

    /**
     * Whether coordinates show is decided once when the layer is built: on emulators always,
     * otherwise only with input enabled and no replay, playback or displayed actions.
     */
    private class TileInfoLayer implements UnitDrawCallback {

        private final boolean tileInfoEnabled = showTileCoords && (GameCanvas.isEmulator() || !game.actionController.isInputDisabled() && !game.playback.mode.isActive() && !game.playback.isPlaying() && !game.allyOrEnemyActionsDisplayed);

        public TileInfoLayer() {
        }

        @Override
        public void drawUnit(CanvasGraphics g, Tile tile, float destX, float destY) {
            if (tileInfoEnabled) {
                drawTileInfo(g, tile, destX, destY);
            }
        }
    }

    private class PlayerNumberLayer implements UnitDrawCallback {

        public PlayerNumberLayer() {
        }

        @Override
        public void drawUnit(CanvasGraphics g, Tile tile, float destX, float destY) {
            drawPlayerNumber(g, tile, destX, destY);
        }
    }

    /**
     * Draws hitpoints for the units on each tile and, for empty tiles, the selected unit's terrain
     * modifiers and gang-up bonus. A new instance is made for each walk, so its caches and
     * playerIndex last for one walk only.
     */
    private class LabelLayer implements UnitDrawCallback {

        /**
         * Both caches are keyed by the numeric value, so equal modifiers on many tiles format
         * their markup once per walk.
         */
        private IntMap<String> nameCache = new IntMap<>(64);
        private IntMap<String> deltaCache = new IntMap<>(64);
        private final byte playerIndex = game.getCurrentTeamByte();

        public LabelLayer() {
        }

        /**
         * Builds markup for a number in the delta font's color, using the shared textBuilder, and
         * returns a copy as a String.
         */
        public String formatNumber(short n) {
            MarkupBuilder markup = textBuilder;
            markup.reset();
            markup.appendSymbol('\u250e');
            markup.appendColor(getDeltaFont(n).getColor());
            markup.appendSymbol('\u285f');
            markup.appendString(appContext.getDeltaText(n));
            return markup.toString();
        }

        @Override
        public void drawUnit(CanvasGraphics g, Tile tile, float destX, float destY) {
            // The underground unit's hitpoints go 14 units lower; when they were drawn, the
            // surface unit's go 14 higher, so the two numbers do not overlap.
            BoardUnit under = game.getUnderUnit(tile.position);
            boolean attacking = drawUnitHighlight(g, tile, destX, destY, under, true, 14);
            BoardUnit surface = game.getUnitAt(tile.position);
            short deltaAttack = 0;
            drawUnitHighlight(g, tile, destX, destY, surface, false, (attacking) ? -14 : 0);
            // Terrain labels appear only on tiles with no surface unit, and only when the selected
            // unit is on the surface or there is no underground unit here.
            if (surface == null) {
                BoardUnit cursorUnit = game.getUnitAt(game.selectedUnitCoord);
                if (cursorUnit != null && (!cursorUnit.position().isUnder() || under == null)) {
                    // The gang-up preview needs the logged player to hold the rights flag checked
                    // here.
                    if (canvas.loggedPlayer.hasRights(2199023255552L)) {
                        BoardPosition lastTarget = game.combat.getLastTarget();
                        // A gang-up counts when the last combat target has a unit, the selected
                        // unit can attack it from its position, and the path from the unit to this
                        // tile includes the target.
                        boolean gangUp = game.hasUnitAt(lastTarget) && cursorUnit.canAttack(game)
                                && cursorUnit.canAttackFrom(cursorUnit.position, game, game.getUnitAt(game.combat.getLastTarget()), game.combat.getLastTarget())
                                && game.board.computeReachable(cursorUnit, tile.position).contains(game.combat.getLastTarget());
                        if (gangUp) {
                            DamageCalculator combat = game.combat;
                            deltaAttack = combat.gangUpLevel(tile.position, combat.getLastTarget());
                        }
                    }
                    // Labels show on tiles marked 128 by UnitFlagLayer and on the selected unit's
                    // own tile.
                    if (tile.hasFlags(128) || tile.position().equals(cursorUnit.position())) {
                        String label = getTileLabel(tile, cursorUnit.unit);
                        String delta = getDeltaLabel(tile, cursorUnit.unit);
                        // A positive gang-up level either becomes the label in yellow or is
                        // appended as " +n" to the terrain label, and requests the combat marker
                        // from drawTileLayer.
                        if (deltaAttack > 0) {
                            if (label == null) {
                                textBuilder.reset();
                                textBuilder.appendSymbol('\u250e');
                                textBuilder.appendColor(0xffff00);
                                textBuilder.appendSymbol('\u285f');
                                textBuilder.appendString(appContext.getDeltaText(deltaAttack));
                                label = textBuilder.toString();
                            } else {
                                textBuilder.reset();
                                textBuilder.appendSymbol('\u250e');
                                textBuilder.appendColor(0xffff00);
                                textBuilder.appendString(" +");
                                textBuilder.add(deltaAttack);
                                label += textBuilder.toString();
                            }
                            selectionMarkerPending = true;
                        }
                        // With both labels they stack half a font height above and below the tile
                        // centre; with one it is centred.
                        if (label != null && delta != null) {
                            GlyphRenderer font = game.gameUi.hitpointFont;
                            drawLabel(g, label, destX, destY - font.getHeight() / 2.0f);
                            drawLabel(g, delta, destX, font.getHeight() / 2.0f + destY);
                        } else if (label != null || delta != null) {
                            drawLabel(g, label != null ? label : delta, destX, destY);
                        }
                    }
                }
            }
        }

        /**
         * Uses the modifier's startY as the delta; zero gives no label, and each non-zero value is
         * formatted once and cached.
         */
        public String getDeltaLabel(Tile state, UnitData selectedUnit) {
            short delta = state.terrain.getModifier(selectedUnit).startY;
            String label;
            if (delta != 0) {
                label = deltaCache.get(delta);
                if (label == null) {
                    MarkupBuilder markup = textBuilder;
                    markup.reset();
                    markup.appendSymbol('\u250e');
                    markup.appendColor(getDeltaFont(delta).getColor());
                    markup.appendSymbol('\u2860');
                    markup.appendString(appContext.getDeltaText(delta));
                    label = markup.toString();
                    deltaCache.put(delta, label);
                }
            } else {
                label = null;
            }
            return label;
        }

        /**
         * Returns true only when hitpoints were drawn, which drawUnit uses to offset the surface
         * unit's number.
         */
        public boolean drawUnitHighlight(CanvasGraphics g, Tile state, float destX, float destY, BoardUnit u, boolean under, int yOffset) {
            if (u == null) {
                return false;
            }
            boolean myTurn = game.isUnitOfTeam(u, playerIndex);
            // Underground units read flag 4096 and surface units flag 2048, matching how
            // UnitFlagLayer marks attacked positions.
            boolean attacking = u.position.under ? state.hasFlags(4096) : state.hasFlags(2048);
            // A unit also counts as targeted when it is the selected unit facing exactly one
            // attack target, or sits under the cursor while actions are shown; any such unit sets
            // hasSelectionBadge.
            boolean targeted = attacking
                    || (game.board.attackTargets.size() == 1 && game.selectedUnitCoord.isAt(state))
                    || (game.allyOrEnemyActionsDisplayed && game.cursor.isAt(state));
            if (targeted) {
                hasSelectionBadge = true;
            }
            u.updateFlip(game);
            UnitData.MovementClass movementClass = UnitData.MovementClass.GROUND_LIGHT;
            if (u.isConcealed(game)) {
                drawHitpoints(u, myTurn, g, state, destX, destY + yOffset, game.teamMatch && !myTurn, targeted, attacking, false, null, !game.board.attackTargets.contains(u.position));
                return true;
            }
            return false;
        }

        /**
         * Uses the modifier's startX, but only for units that have any type value; the same zero
         * and caching rules as getDeltaLabel apply.
         */
        public String getTileLabel(Tile state, UnitData selectedUnit) {
            CompactUnitData unitState = state.terrain.getModifier(selectedUnit);
            short diff = selectedUnit.hasAnyTypeValue() ? unitState.startX : 0;
            String label = null;
            if (diff != 0) {
                label = nameCache.get(diff);
                if (label == null) {
                    label = formatNumber(diff);
                    nameCache.put(diff, label);
                }
            }
            return label;
        }

        private void drawLabel(CanvasGraphics g, String label, float destX, float destY) {
            GlyphRenderer labelFont = game.gameUi.hitpointFont;
            int tx = game.tileSize;
            // Centres the label on the tile horizontally and vertically using the hitpoint font
            // height.
            labelFont.drawString(g, label, destX + tx / 2, destY + (tx / 2 - labelFont.getHeight() / 2.0f), 1);
        }
    }

    /**
     * Writes this frame's flags on each tile: 1024 for other targets, 256 reachable, 2048 attacked
     * surface, 4096 attacked underground, and while ranges show, 128 for labelled reachable tiles
     * or 64 for dimmed ones.
     */
    private class UnitFlagLayer implements UnitDrawCallback {

        /**
         * These three conditions are evaluated once when the layer is built, so they stay fixed
         * for the whole walk.
         */
        private final boolean markUnits = canShowReachable();
        private final boolean canAttackSelected = game.isUnitOfTeam(game.board.getUnitAt(game.cursor), game.getCurrentTeamByte());
        private final boolean showHints = canvas.settings.hintsEnabled && game.actionController.selectedAction == Action.ActionType.NONE
                && !game.playback.mode.isActive() && !game.playback.isPlaying() && !game.allyOrEnemyActionsDisplayed;

        public UnitFlagLayer() {
        }

        @Override
        public void drawUnit(CanvasGraphics g, Tile tile, float a1, float b1) {
            // Flags from the previous frame are cleared by clearLowFlags before this frame's are
            // set.
            tile.clearLowFlags();
            MoveCalculator pathFinder = game.board;
            if (pathFinder.otherTargets.contains(tile.position)) {
                tile.addFlags(1024);
            }
            if (pathFinder.reachable.contains(tile.position)) {
                tile.addFlags(256);
            }
            boolean attacked = pathFinder.attackTargets.contains(tile.position);
            boolean attackedUnder = pathFinder.attackTargets.contains(tile.position.underneath());
            if (attacked) {
                tile.addFlags(2048);
            }
            if (attackedUnder) {
                tile.addFlags(4096);
            }
            if (markUnits && !(attacked || attackedUnder)) {
                if (pathFinder.reachable.contains(tile.position)) {
                    if (showHints && !showTileCoords) {
                        tile.addFlags(128);
                    }
                } else {
                    // dim tiles out of reach, except the ones under attack by the own unit
                    tile.addFlags(64);
                    // With a unit of the current team under the cursor, tiles carrying any target
                    // flag stay undimmed even outside the range.
                    if (canAttackSelected && tile.hasFlags(7168)) {
                        tile.removeFlags(64);
                    }
                }
            }
        }
    }

    /**
     * Draws the action hint sprite at the cursor, only in TAKE_ACTION mode; -1 passes an opaque
     * white tint.
     */
    private class ActionPreviewLayer {

        public void drawActionPreview(CanvasGraphics g) {
            BoardPosition cursor = game.cursor;
            if (game.getNavigationMode() == GameMap.AccessMode.TAKE_ACTION) {
                game.getPixelPosition(cursor, scratchPoint);
                AnimPlayer hint = resources.frame5Sprite;
                hint.drawWithState(g, scratchPoint.x, scratchPoint.y, 0, -1);
            }
        }
    }

    /**
     * Tutorial-only markers: mission marked cells, trigger points and the current targeting tile
     * each get the effects panel sprite.
     */
    private class SelectionLayer {

        public SelectionLayer() {
        }

        public void drawSelectionMarkers(CanvasGraphics g) {
            for (BoardPosition marked : game.missionState.getMarkedCells()) {
                if (marked != null) {
                    drawTileHighlight(g, marked);
                }
            }
            for (Point trigger : game.missionState.getTriggers()) {
                drawHighlightAt(g, trigger.x, trigger.y);
            }
            BoardPosition target = getTargetTile();
            if (target != null) {
                drawTileHighlight(g, target);
            }
        }
    }

    /**
     * Draws tile annotations, overlays and the cursor in pass 0, then the units of each tile in
     * both passes through drawUnitLayer, which picks the units for the pass.
     */
    private class UnitLayer implements UnitDrawCallback {

        private final boolean showOverlay;

        /**
         * Before any tile is drawn, clears every unit's pending flag and recomputes marked, used
         * for ready glows and ready marks.
         */
        public UnitLayer(boolean showOverlay) {
            HexList units = game.getUnits();
            GamePlayer local = game.getActivePlayer();
            for (int i = 0; i < units.size(); i++) {
                BoardUnit unit = (BoardUnit) units.get(i);
                unit.pending = false;
                boolean marked;
                // A unit is marked only if visible, the game is playing, its state is instant, it
                // belongs to the player in turn, it is ready, and either this is a full replay or
                // it is the local player's turn with no replay running.
                if (unit.isVisible() && game.state == Game.GameState.PLAYING && unit.getState().instant) {
                    marked = unit.owner == game.positionInTurn
                            && (game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY || local.position == game.positionInTurn && !game.isReplayActive())
                            && unit.isReady();
                } else {
                    marked = false;
                }
                unit.marked = marked;
            }
            this.showOverlay = showOverlay;
        }

        @Override
        public void drawUnit(CanvasGraphics g, Tile tile, float a1, float b1) {
            if (layerPass == 0) {
                drawTileAnnotations(g, tile, a1, b1);
                drawTileOverlay(g, tile, a1, b1);
                if (showOverlay) {
                    // A highlighted position gets a magenta cursor plus two fainter copies at 1.5
                    // and 2 times the size; otherwise the cursor tile gets the normal action
                    // cursor.
                    if (game.highlightActive && tile.position.matches(game.highlightPosition)) {
                        drawCursor(g, a1, b1, 0xffff00ff);
                        drawTileAt(g, a1, b1, 0x50ff00ff, 1.5F, 1.5F);
                        drawTileAt(g, a1, b1, 0x30ff00ff, 2.0F, 2.0F);
                    } else if (tile.position.matches(game.cursor)) {
                        drawTileAction(g, tile, a1, b1);
                    }
                }
            }
            drawUnitPair(g, tile, a1, b1);
        }
    }

    private class UnitIndicatorLayer implements UnitDrawCallback {

        @Override
        public void drawUnit(CanvasGraphics g, Tile state, float destX, float destY) {
            BoardUnit under = game.getUnderUnit(state.position);
            if (under != null) {
                drawUnitIndicators(under, g, state, destX, destY);
            }
            BoardUnit surface = game.getUnitAt(state.position);
            if (surface != null) {
                drawUnitIndicators(surface, g, state, destX, destY);
            }
            drawTileDecorations(g, state, destX, destY);
        }
    }

    /**
     * Draws each tile's small terrain frame at the current level of detail, sets its color for
     * later layers, and collects tiles with overlays together with their positions, drawing their
     * large frames in flushTiles after all small ones.
     */
    public class TileBatch implements UnitDrawCallback {

        private FloatList tilePositions;
        private List<Tile> collectedTiles;
        private int lodOffset;
        protected int lastColor;
        private int savedColor;

        /**
         * Each halving of scale from 0.5 moves one block of maxTypeId frames further: 0.2 falls
         * under 0.25 and gives 2 * maxTypeId, and 0.01 gives 6 * maxTypeId, so tileFramesLod must
         * hold seven blocks.
         */
        private void updateLod(float scale) {
            if (scale <= 0.015625f) {
                lodOffset = 6 * TerrainType.maxTypeId;
            } else {
                if (scale <= 0.03125f) {
                    lodOffset = 5 * TerrainType.maxTypeId;
                } else {
                    if (scale <= 0.0625f) {
                        lodOffset = 4 * TerrainType.maxTypeId;
                    } else {
                        if (scale <= 0.125f) {
                            lodOffset = 3 * TerrainType.maxTypeId;
                        } else {
                            if (scale <= 0.25f) {
                                lodOffset = 2 * TerrainType.maxTypeId;
                            } else {
                                if (scale <= 0.5f) {
                                    lodOffset = TerrainType.maxTypeId;
                                } else {
                                    lodOffset = 0;
                                }
                            }
                        }
                    }
                }
            }
        }

        void clearCollected() {
            if (collectedTiles == null) {
                return;
            }
            collectedTiles.clear();
            tilePositions.clear();
        }

        /**
         * The paint color is changed only when the tile color differs from the last one set, which
         * saves calls across runs of same-colored tiles.
         */
        public void drawTile(CanvasGraphics g, Tile tile, float scale, int alpha, float destX, float destY) {
            if (!useSimpleRendering) {
                tile.color = getUnitColor(tile);
            }
            TerrainType city = tile.terrain;

            if (lastColor != tile.color) {
                lastColor = tile.color;
                g.setPaintArgb(lastColor);
            }

            // The frame is looked up by the terrain sprite index plus the offset from updateLod,
            // which must have run first this frame.
            Gob tileFrame = tileFramesLod[city.spriteIndex + lodOffset];
            // Tiles are painted at 160 times the scale; drawUnit passes 1.0, giving 160 units.
            float size = scale * 160.0F;
            tileFrame.paintScaled(g, destX, destY, 0, size, size);
            collectLabels(city, tile, destX, destY);
        }

        public void drawTileAt(CanvasGraphics g, Tile tile, float scale, int alpha, float destX, float destY) {
            updateLod(scale);
            drawTile(g, tile, scale, alpha, destX, destY);
        }

        /**
         * Divides the graphics scale by the physical-to-logical factor so the level of detail
         * follows the logical zoom, not the screen density.
         */
        protected void updateLodForCamera(CanvasGraphics g) {
            updateLod(g.getScaleX() / GameCanvas.get().getPhysicalToLogicalScaleFactor());
        }

        /**
         * Positions are stored in pairs, so entry i pairs with floats 2i and 2i + 1; every
         * collected tile is drawn with the theme tint.
         */
        void flushTiles(CanvasGraphics g) {
            if (collectedTiles == null) {
                return;
            }
            int color = game.board.map.getTheme().tintColor;
            for (int i = 0, j = 0; i < collectedTiles.size(); i++, j += 2) {
                Tile tile = collectedTiles.get(i);
                float destX = tilePositions.get(j);
                float destY = tilePositions.get(j + 1);
                tile.terrain.draw(g, destX, destY, terrainFrames, tile.color, color, tile.flags);
            }
        }

        public void restoreColor(CanvasGraphics g) {
            g.setPaintArgb(savedColor);
        }

        public void saveColor(CanvasGraphics g) {
            savedColor = g.getPaintArgb();
            lastColor = savedColor;
        }

        /**
         * Only terrain that draws an overlay is collected; id 2 only in FLAG start mode on unowned
         * tiles, which also get flag 0x2000 before drawing.
         */
        public void collectLabels(TerrainType city, Tile tile, float destX, float destY) {
            if (city.drawsOverlay) {
                if (city.id == 2) {
                    if (game.board.map.startMode == VictoryCondition.FLAG && !tile.hasOwner()) {
                        tile.flags |= 0x2000;
                        collectTile(tile, destX, destY);
                    }
                } else {
                    collectTile(tile, destX, destY);
                }
            }
        }

        @Override
        public void drawUnit(CanvasGraphics g, Tile tile, float a1, float b1) {
            drawTile(g, tile, 1.0F, 255, a1, b1);
        }

        /**
         * The lists are created on first use, which is why clearCollected and flushTiles return
         * early while they are still null.
         */
        private void collectTile(Tile item, float a1, float b1) {
            if (collectedTiles == null) {
                collectedTiles = new ArrayList<>(8);
                tilePositions = new FloatList(16);
            }
            collectedTiles.add(item);
            tilePositions.add(a1);
            tilePositions.add(b1);
        }
    }

    /**
     * Marks each tile on the move path with a cursor and its coordinates, and draws the moving
     * unit on the first step.
     */
    private class PathLayer extends Sprite2 implements UnitDrawCallback {

        private final MovePath path;

        public PathLayer(MovePath path) {
            this.path = path;
        }

        @Override
        public void drawUnit(CanvasGraphics g, Tile tile, float destX, float destY) {
            ArrayList<BoardPosition> steps = path.steps;
            if (steps.contains(tile.position)) {
                BoardPosition firstStep = steps.get(0);
                BoardPosition lastStep = steps.get(steps.size() - 1);
                BoardPosition currentStep = tile.position;
                // Steps are compared by reference: the first step is green, the last yellow and
                // the rest magenta; a one-step path shows green.
                int color = (firstStep == currentStep) ? 0xff00ff00 : (lastStep == currentStep) ? 0xffffff00 : 0xffff00ff;
                drawCursor(g, destX, destY, color);
                drawTileInfo(g, tile, destX, destY);
                if (firstStep == tile.position) {
                    drawUnitLayer(path.unit, g, game.tileSize, tile, destX, destY);
                }
            }
        }
    }

    /**
     * The board is drawn anew after units changed outside an action.
     */
    public void refresh() {
        clearHighlights();
        game.markDirty();
    }
}
