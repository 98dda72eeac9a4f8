/*
 * Holds the data for one terrain id. The constructor derives the sprite index and the overlay,
 * secondary-layer, tall and land-bound flags from the id. Per-movement-class enable flags and
 * stats are attached afterwards through enable and the classStats array. The five-argument draw
 * paints a base tile, while the seven-argument draw returns at once unless drawsOverlay is set.
 * For types with a secondary layer, computeEdges turns the six surrounding cells into a six-bit
 * mask, which drawOverlay (Spine path) or drawConnections (sprite path) reads, depending on
 * BuildConfig.useSpineTiles. The mesh helpers share static scratch arrays that each call refills
 * before it draws.
 */
package calnenix.city.view;

import app.anim.ColorUtils;
import app.anim.Gob;
import config.BuildConfig;
import app.CanvasGraphics;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.map.MapGridView;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.CompactUnitData;
import calnenix.game.session.HexList;
import calnenix.game.session.UnitData;
import calnenix.game.session.BoardPosition;
import calnenix.game.ui.SpineAnimationPlayer;
import calnenix.game.ui.UnitOverlayRenderer;

public class TerrainType {

    /**
     * Lookup table indexed by type id. forId reads it directly, so it must be assigned before the
     * first lookup, and an id outside its range throws ArrayIndexOutOfBoundsException.
     */
    public static TerrainType[] ALL;
    /**
     * Type id 0 takes the constructor's default branch, so spriteIndex is 0, no overlay flags are
     * set, and it is neither tall nor land-bound.
     */
    public static final TerrainType INVALID = new TerrainType(0);
    public static int maxTypeId = 14;

    private final boolean landBound;
    public String description;
    public boolean selectable;
    public boolean hasSecondaryLayer;
    public boolean drawsOverlay;
    public boolean canCapture;
    public boolean canAttack;
    public boolean canTransport;
    public short priority;
    public byte id;
    public int spriteIndex;
    private boolean available;
    /**
     * One flag per movement class, indexed by ordinal. All start false and only enable sets them,
     * so canBuild() and isEnabledFor stay false until enable has been called with a valid class.
     */
    private boolean[] enabledFor = new boolean[UnitData.MovementClass.values().length];
    private final boolean tall;
    /**
     * Allocated with one null slot per movement class. statsOf, statsFor and statsOfUnit return
     * whatever is stored at the class ordinal, and getWeight reads startX from it, so a slot still
     * null throws NullPointerException there.
     */
    public final CompactUnitData[] classStats;
    /**
     * connectionMaskA and connectionMaskB try these neighbour ids in this order; the first id that
     * matches any neighbour wins and the remaining ids are skipped.
     */
    private static byte[] compatibleTypeIds = new byte[]{2, 8, 13, 9};

    public enum UnitState {
        NONE,
        CONSTRUCTING,
        CAPTURING,
        OPENING,
        OPEN,
        CLOSING,
        HARBOR,
        CITY_MINING,
        HEALING,
    }

    /**
     * drawConnections maps these slot triples onto its three sprites: entry 0 gives the first
     * sprite, 1 the second, 2 the third. Id 14 uses the harbor triple and every other id uses the
     * default one.
     */
    private static final int[] defaultSpriteSlots;
    private static final int[] harborSpriteSlots;
    private static final float[] spriteCoords;

    static {
        defaultSpriteSlots = new int[]{6, 5, 4};
        harborSpriteSlots = new int[]{3, 2, 1};
        // Flat x,y pairs: slot n is read at indices 2n and 2n+1, so the 42 values give slots 0 to
        // 20. For example, slot 12 is (80, 80) and slot 18 is (133.33, 80).
        spriteCoords = new float[]{80, 0, 106, 40, 160, 40, 160, 80, 160, 120, 106, 120, 80, 159, 53, 120, 0, 120, 0, 80, 0,
                40, 53, 40, 80, 80, 160, 0, 160, 159, 0, 159, 0, 0, 26.666666f, 80, 133.33333f, 80, 80, 120, 80, 40};
    }

    /**
     * Reusable vertex buffers for drawTriangle, drawQuad and drawPenta. Because they are static,
     * each call overwrites the previous contents, and a buffer's contents last only until the next
     * call of the same helper.
     */
    private static final float[] triangleCoords = new float[6];
    private static final float[] quadCoords = new float[8];
    private static final float[] pentaCoords = new float[10];

    /**
     * The id is truncated to a byte, so ids above 127 wrap to negative values in id and in
     * hashCode.
     */
    public TerrainType(int typeId) {
        this.id = (byte) typeId;
        this.classStats = new CompactUnitData[UnitData.MovementClass.values().length];

        // Only ids 2, 9, 12 and 14 set drawsOverlay, and only 12 and 14 also set
        // hasSecondaryLayer, which is what lets the seven-argument draw reach edge rendering. Ids
        // 0, 1 and anything above 17 fall to sprite 0.
        switch (typeId) {
            case 2:
                this.spriteIndex = 1;
                this.drawsOverlay = true;
                break;
            case 3:
                this.spriteIndex = 2;
                break;
            case 4:
                this.spriteIndex = 3;
                break;
            case 5:
                this.spriteIndex = 4;
                break;
            case 6:
                this.spriteIndex = 5;
                break;
            case 7:
                this.spriteIndex = 6;
                break;
            case 8:
                this.spriteIndex = 7;
                break;
            case 9:
                this.spriteIndex = 1;
                this.drawsOverlay = true;
                break;
            case 10:
                this.spriteIndex = 8;
                break;
            case 11:
                this.spriteIndex = 9;
                break;
            case 12:
                this.spriteIndex = 6;
                this.drawsOverlay = true;
                this.hasSecondaryLayer = true;
                break;
            case 13:
                this.spriteIndex = 10;
                break;
            case 14:
                this.spriteIndex = 0;
                this.drawsOverlay = true;
                this.hasSecondaryLayer = true;
                break;
            case 15:
                this.spriteIndex = 11;
                break;
            case 16:
                this.spriteIndex = 12;
                break;
            case 17:
                this.spriteIndex = 13;
                break;
            default:
                this.spriteIndex = 0;
                break;
        }

        // computeEdges uses tallness: a tall neighbour claims its direction bit before any
        // id-based matching is tried.
        tall = (typeId == 14 || typeId == 12);
        // Ids 0, 7, 8, 10 and 11 are the only ones that are not land-bound. For id 12,
        // connectionMaskA and connectionMaskB fall back to this flag when no other neighbour
        // matched.
        landBound = ((typeId != 0) && (typeId != 7) && (typeId != 11) && (typeId != 10) && (typeId != 8));
    }

    /**
     * There is no range check; the id indexes ALL directly.
     */
    public static TerrainType forId(int typeId) {
        return TerrainType.ALL[typeId];
    }

    /**
     * Paints the base tile. In the Spine branch, state is passed to the icon as its tint argument;
     * the sprite branch ignores it.
     */
    public void draw(CanvasGraphics g, float px, float py, Gob[] sprites, int state) {
        if (BuildConfig.useSpineTiles) {
            // Id 8 first paints the id-7 tile at the same spot so that its own icon lands on top.
            // Id 7 does not take this branch, so the nested call does not recurse further.
            if (id == 8) {
                forId(7).draw(g, px, py, sprites, state);
            }
            UiFactory.getCanvas().unitResources.icons.get(id).drawTinted(g, px, py, 0, state);
        } else {
            // Sprite path: spriteIndex chooses the frame, scaled to a 160 by 160 cell.
            sprites[spriteIndex].paintScaled(g, px, py, 0, 160, 160);
        }
    }

    /**
     * Draws the secondary layer from sprite pieces. The low six bits of state pick one fixed
     * pattern of triangles, quads and pentagons, whose corners are slots in spriteCoords and which
     * are each cut from one of the three sprites chosen through spriteSlots.
     */
    public void drawConnections(CanvasGraphics g, float px, float py, Gob[] sprites, int state) {
        final int[] spriteSlots = (id == 14) ? harborSpriteSlots : defaultSpriteSlots;
        final Gob spriteA = sprites[spriteSlots[0]];
        final Gob spriteB = sprites[spriteSlots[1]];
        final Gob spriteC = sprites[spriteSlots[2]];
        // Masking with 0x3F keeps only the six neighbour bits, so higher flags such as 0x2000 do
        // not change the pattern. Masks without a case, such as 0x21 (33), use the default quad.
        switch (state & 0x3F) {
            case 37:
                drawTriangle(spriteB, g, px, py, 0, 4, 6);
                drawQuad(spriteB, g, px, py, 10, 0, 12, 17);
                drawQuad(spriteC, g, px, py, 17, 12, 6, 8);
                break;
            case 45:
                drawQuad(spriteB, g, px, py, 10, 0, 12, 17);
                drawQuad(spriteB, g, px, py, 12, 18, 4, 6);
                drawQuad(spriteC, g, px, py, 0, 2, 18, 12);
                drawQuad(spriteC, g, px, py, 17, 12, 6, 8);
                break;
            case 21:
                drawPenta(spriteC, g, px, py, 8, 17, 12, 5, 6);
                drawPenta(spriteB, g, px, py, 10, 0, 1, 12, 17);
                drawPenta(spriteA, g, px, py, 12, 1, 2, 4, 5);
                break;
            case 61:
                drawQuad(spriteB, g, px, py, 10, 0, 12, 17);
                drawQuad(spriteC, g, px, py, 17, 12, 6, 8);
                drawTriangle(spriteB, g, px, py, 12, 4, 6);
                drawTriangle(spriteA, g, px, py, 12, 2, 4);
                drawTriangle(spriteC, g, px, py, 0, 2, 12);
                break;
            case 23:
                drawQuad(spriteC, g, px, py, 8, 12, 5, 6);
                drawQuad(spriteB, g, px, py, 10, 0, 1, 12);
                drawPenta(spriteA, g, px, py, 12, 1, 2, 4, 5);
                drawTriangle(spriteA, g, px, py, 10, 12, 8);
                break;
            case 10:
                drawQuad(spriteA, g, px, py, 10, 11, 5, 8);
                drawQuad(spriteC, g, px, py, 11, 0, 2, 5);
                break;
            case 50:
                drawPenta(spriteA, g, px, py, 10, 20, 12, 7, 8);
                drawQuad(spriteA, g, px, py, 20, 2, 4, 12);
                drawQuad(spriteB, g, px, py, 7, 12, 4, 6);
                break;
            case 22:
                drawQuad(spriteA, g, px, py, 10, 20, 12, 8);
                drawPenta(spriteA, g, px, py, 20, 2, 4, 5, 12);
                drawQuad(spriteC, g, px, py, 8, 12, 5, 6);
                break;
            case 31:
                drawTriangle(spriteB, g, px, py, 10, 0, 12);
                drawTriangle(spriteA, g, px, py, 10, 12, 8);
                drawQuad(spriteC, g, px, py, 8, 12, 5, 6);
                drawQuad(spriteA, g, px, py, 12, 2, 4, 5);
                drawTriangle(spriteC, g, px, py, 0, 2, 12);
                break;
            case 56:
                drawQuad(spriteC, g, px, py, 17, 0, 2, 12);
                drawQuad(spriteB, g, px, py, 6, 17, 12, 4);
                drawTriangle(spriteA, g, px, py, 12, 2, 4);
                break;
            case 62:
                drawQuad(spriteA, g, px, py, 10, 11, 12, 8);
                drawTriangle(spriteC, g, px, py, 8, 12, 6);
                drawTriangle(spriteB, g, px, py, 12, 4, 6);
                drawTriangle(spriteA, g, px, py, 12, 2, 4);
                drawQuad(spriteC, g, px, py, 0, 2, 12, 11);
                break;
            case 55:
                drawQuad(spriteB, g, px, py, 10, 0, 1, 12);
                drawTriangle(spriteA, g, px, py, 10, 12, 8);
                drawTriangle(spriteC, g, px, py, 8, 12, 6);
                drawTriangle(spriteB, g, px, py, 12, 4, 6);
                drawQuad(spriteA, g, px, py, 12, 1, 2, 4);
                break;
            // All six bits set: six triangles fan around slot 12 (80, 80), each spanning two
            // adjacent outer slots among 10, 0, 2, 4, 6 and 8.
            case 63:
                drawTriangle(spriteB, g, px, py, 10, 0, 12);
                drawTriangle(spriteA, g, px, py, 10, 12, 8);
                drawTriangle(spriteC, g, px, py, 8, 12, 6);
                drawTriangle(spriteB, g, px, py, 12, 4, 6);
                drawTriangle(spriteA, g, px, py, 12, 2, 4);
                drawTriangle(spriteC, g, px, py, 0, 2, 12);
                break;
            case 36:
                drawQuad(spriteC, g, px, py, 8, 11, 12, 6);
                drawQuad(spriteB, g, px, py, 6, 12, 1, 4);
                drawTriangle(spriteA, g, px, py, 11, 1, 12);
                break;
            case 42:
                drawPenta(spriteC, g, px, py, 11, 0, 2, 18, 12);
                drawPenta(spriteB, g, px, py, 12, 18, 4, 6, 7);
                drawPenta(spriteA, g, px, py, 10, 11, 12, 7, 8);
                break;
            case 17:
                drawQuad(spriteB, g, px, py, 10, 0, 1, 7);
                drawQuad(spriteA, g, px, py, 1, 2, 4, 7);
                break;
            case 9:
                drawQuad(spriteC, g, px, py, 0, 2, 5, 12);
                drawQuad(spriteB, g, px, py, 10, 0, 12, 7);
                drawTriangle(spriteA, g, px, py, 7, 12, 5);
                break;
            case 34:
                drawQuad(spriteA, g, px, py, 10, 1, 7, 8);
                drawQuad(spriteB, g, px, py, 7, 1, 4, 6);
                break;
            case 19:
                drawQuad(spriteA, g, px, py, 10, 12, 19, 8);
                drawPenta(spriteA, g, px, py, 12, 1, 2, 4, 19);
                drawQuad(spriteB, g, px, py, 10, 0, 1, 12);
                break;
            case 59:
                drawTriangle(spriteB, g, px, py, 10, 0, 12);
                drawQuad(spriteA, g, px, py, 10, 12, 7, 8);
                drawQuad(spriteB, g, px, py, 7, 12, 4, 6);
                drawTriangle(spriteA, g, px, py, 12, 2, 4);
                drawTriangle(spriteC, g, px, py, 0, 2, 12);
                break;
            case 41:
                drawTriangle(spriteB, g, px, py, 10, 0, 6);
                drawQuad(spriteC, g, px, py, 0, 2, 18, 12);
                drawQuad(spriteB, g, px, py, 12, 18, 4, 6);
                break;
            case 20:
                drawQuad(spriteA, g, px, py, 11, 2, 4, 5);
                drawQuad(spriteC, g, px, py, 11, 5, 6, 8);
                break;
            case 26:
                drawPenta(spriteA, g, px, py, 10, 11, 12, 19, 8);
                drawQuad(spriteC, g, px, py, 11, 0, 2, 12);
                drawQuad(spriteA, g, px, py, 12, 2, 4, 19);
                break;
            case 48:
                drawTriangle(spriteB, g, px, py, 10, 4, 6);
                drawTriangle(spriteA, g, px, py, 10, 2, 4);
                break;
            case 24:
                drawTriangle(spriteC, g, px, py, 0, 2, 8);
                drawTriangle(spriteA, g, px, py, 2, 4, 8);
                break;
            case 47:
                drawQuad(spriteC, g, px, py, 0, 2, 18, 12);
                drawQuad(spriteB, g, px, py, 12, 18, 4, 6);
                drawTriangle(spriteB, g, px, py, 10, 0, 12);
                drawTriangle(spriteA, g, px, py, 10, 12, 8);
                drawTriangle(spriteC, g, px, py, 8, 12, 6);
                break;
            case 3:
                drawTriangle(spriteB, g, px, py, 10, 0, 4);
                drawTriangle(spriteA, g, px, py, 10, 4, 8);
                break;
            case 7:
                drawQuad(spriteC, g, px, py, 8, 12, 18, 6);
                drawQuad(spriteB, g, px, py, 10, 0, 18, 12);
                drawTriangle(spriteA, g, px, py, 10, 12, 8);
                break;
            case 40:
                drawQuad(spriteC, g, px, py, 0, 2, 18, 17);
                drawQuad(spriteB, g, px, py, 17, 18, 4, 6);
                break;
            case 6:
                drawTriangle(spriteC, g, px, py, 8, 2, 6);
                drawTriangle(spriteA, g, px, py, 10, 2, 8);
                break;
            // Mask 12 (0x4 | 0x8) arises in computeEdges when only a bottom-left match existed and
            // the top-right bit was filled in, or only a top-right match existed and the
            // bottom-left bit was filled in.
            case 12:
                drawQuad(spriteC, g, px, py, 0, 2, 6, 8);
                break;
            case 5:
                drawQuad(spriteB, g, px, py, 10, 0, 18, 17);
                drawQuad(spriteC, g, px, py, 17, 18, 6, 8);
                break;
            case 13:
                drawTriangle(spriteC, g, px, py, 0, 2, 6);
                drawQuad(spriteB, g, px, py, 10, 0, 12, 17);
                drawQuad(spriteC, g, px, py, 17, 12, 6, 8);
                break;
            case 58:
                drawQuad(spriteC, g, px, py, 11, 0, 2, 12);
                drawQuad(spriteB, g, px, py, 12, 4, 6, 7);
                drawPenta(spriteA, g, px, py, 10, 11, 12, 7, 8);
                drawTriangle(spriteA, g, px, py, 12, 2, 4);
                break;
            case 44:
                drawTriangle(spriteC, g, px, py, 8, 0, 6);
                drawQuad(spriteC, g, px, py, 0, 2, 18, 12);
                drawQuad(spriteB, g, px, py, 12, 18, 4, 6);
                break;
            // Mask 18 (0x2 | 0x10) is what computeEdges returns when neither side matched. It
            // draws one quad over slots 2, 4, 8 and 10, that is (160,40), (160,120), (0,120) and
            // (0,40).
            case 18:
                drawQuad(spriteA, g, px, py, 2, 4, 8, 10);
                break;
            default:
                drawQuad(spriteB, g, px, py, 10, 0, 4, 6);
                break;
        }
    }

    public boolean isAvailable() {
        return (this.available);
    }

    /**
     * Spine counterpart of drawConnections. It always draws the centre piece, plus one edge piece
     * for each of the six bits set in edges. Each edge is offset from (px, py) by 26.67 or 53.33
     * horizontally and 40 vertically; for example, bit 0x20 places an edge at (px + 26.67, py +
     * 40).
     */
    public void drawOverlay(CanvasGraphics g, float px, float py, int color, int edges) {
        CalneNixCanvas canvas = UiFactory.getCanvas();
        // Id 12 uses the water variants of both the centre and edge players; every other id uses
        // the land variants.
        SpineAnimationPlayer center = id == 12 ? canvas.unitResources.roadWaterMiddle : canvas.unitResources.roadLandMiddle;
        SpineAnimationPlayer edge = id == 12 ? canvas.unitResources.roadWaterSide : canvas.unitResources.roadLandSide;
        if ((edges & 1) > 0) {
            SpineAnimationPlayer.drawSpine(UnitOverlayRenderer.spriteBatch, g, color, edge.getSkeleton(), px - 26.666668F, py - 40.0F, 160);
        }
        if ((edges & 8) > 0) {
            SpineAnimationPlayer.drawSpine(UnitOverlayRenderer.spriteBatch, g, color, edge.getSkeleton(), px + 26.666668F, py - 40.0F, 160);
        }
        if ((edges & 2) > 0) {
            SpineAnimationPlayer.drawSpine(UnitOverlayRenderer.spriteBatch, g, color, edge.getSkeleton(), px - 53.333336F, py, 160);
        }
        // The centre is drawn after the top and left edges and before the right and bottom ones.
        // This order decides which piece ends up on top where they overlap.
        SpineAnimationPlayer.drawSpine(UnitOverlayRenderer.spriteBatch, g, color, center.getSkeleton(), px, py, 160);
        if ((edges & 0x10) > 0) {
            SpineAnimationPlayer.drawSpine(UnitOverlayRenderer.spriteBatch, g, color, edge.getSkeleton(), px + 53.333336F, py, 160);
        }
        if ((edges & 4) > 0) {
            SpineAnimationPlayer.drawSpine(UnitOverlayRenderer.spriteBatch, g, color, edge.getSkeleton(), px - 26.666668F, py + 40.0F, 160);
        }
        if ((edges & 0x20) > 0) {
            SpineAnimationPlayer.drawSpine(UnitOverlayRenderer.spriteBatch, g, color, edge.getSkeleton(), px + 26.666668F, py + 40.0F, 160);
        }
    }

    public boolean isLandBound() {
        return (landBound);
    }

    /**
     * Invalid classes are ignored. A valid class marks the type available and enables that class;
     * nothing shown here clears either flag.
     */
    public void enable(UnitData.MovementClass movementClass) {
        if (movementClass.isValid()) {
            available = true;
            enabledFor[movementClass.ordinal()] = true;
        }
    }

    public boolean isTall() {
        return (tall);
    }

    /**
     * Returns the slot at the class ordinal, which stays null unless it has been filled in.
     */
    public CompactUnitData statsOf(UnitData.MovementClass movementClass) {
        return classStats[movementClass.ordinal()];
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode rest on id alone, so two instances with the same id are equal even
        // if their flags or stats differ. Because getClass is compared exactly, a subclass
        // instance never equals a TerrainType.
        if (this == obj) {
            return (true);
        }
        if (obj == null || TerrainType.class != obj.getClass()) {
            return (false);
        }

        final TerrainType other = (TerrainType) obj;

        return (this.id == other.id);
    }

    @Override
    public int hashCode() {
        // Returns the byte id widened to int, which matches equals.
        return (this.id);
    }

    public boolean isEnabledFor(UnitData unitData) {
        return (enabledFor[unitData.type.ordinal()]);
    }

    /**
     * The weight is the startX field of the unit's stats on this terrain; bestTypeFor compares
     * these values between positions.
     */
    public int getWeight(UnitData unitData) {
        return statsFor(unitData).startX;
    }

    public CompactUnitData statsFor(UnitData unitData) {
        return classStats[unitData.type.ordinal()];
    }

    public CompactUnitData statsOfUnit(BoardUnit boardUnit) {
        return classStats[boardUnit.unit.type.ordinal()];
    }

    @Override
    public String toString() {
        return (this.description + "(id:" + this.id + ")");
    }

    /**
     * Overlay pass. For id 2 the last argument acts as a flag word, and for ids 12 and 14 it is
     * the six-bit edge mask.
     */
    public void draw(CanvasGraphics g, float px, float py, Gob[] sprites, int state, int tileGroup, int knownUnitIndex) {
        if (!drawsOverlay) {
            return;
        }
        final byte terrainTypeId = this.id;
        // Id 2 paints sprite 7 only when bit 0x2000 is set, in either build mode.
        if (terrainTypeId == 2) {
            if ((knownUnitIndex & 0x2000) != 0) {
                sprites[7].paintSprite(g, px, py, 0, state);
            }
            return;
        }

        // Id 9 paints sprite 9 in sprite mode only; with Spine tiles it draws nothing here.
        if (terrainTypeId == 9) {
            if (!BuildConfig.useSpineTiles) {
                sprites[9].paintSprite(g, px, py, 0, state);
            }

            return;
        }

        // Of the overlay types, only 12 and 14 get past this check to the edge rendering below.
        if (!hasSecondaryLayer) {
            return;
        }

        // Holds the ARGB colour blended from state and tileGroup. It becomes the paint colour and
        // is also passed as the tint to drawOverlay.
        final int spriteId = ColorUtils.blendColors(state, tileGroup);
        final int previous = g.getPaintArgb();

        // The paint colour is changed only when it differs from the current one, and the old
        // colour is restored after drawing, so the caller's paint colour is the same on return.
        if (previous != spriteId) {
            g.setPaintArgb(spriteId);
        }

        if (BuildConfig.useSpineTiles) {
            this.drawOverlay(g, px, py, spriteId, knownUnitIndex);
        } else {
            this.drawConnections(g, px, py, sprites, knownUnitIndex);
        }

        if (previous != spriteId) {
            g.setPaintArgb(previous);
        }
    }

    /**
     * Copies the x,y pairs of three slots from spriteCoords into the shared buffer, then draws
     * that triangle of the sprite's image at (posX, posY).
     */
    private void drawTriangle(Gob object, CanvasGraphics g, float posX, float posY, int slotA, int slotB, int slotC) {
        final float[] mesh = TerrainType.triangleCoords;

        mesh[0] = spriteCoords[slotA * 2];
        mesh[1] = spriteCoords[slotA * 2 + 1];
        mesh[2] = spriteCoords[slotB * 2];
        mesh[3] = spriteCoords[slotB * 2 + 1];
        mesh[4] = spriteCoords[slotC * 2];
        mesh[5] = spriteCoords[slotC * 2 + 1];

        // Source origin inside the image: the clip position minus the sprite's offset, computed
        // the same way in all three mesh helpers.
        float x = object.imageClipX - object.offsetX;
        float y = object.imageClipY - object.offsetY;

        g.drawTriangle(object.getImage(), x, y, mesh, posX, posY);
    }

    /**
     * Works like drawTriangle with four slots; the slot order sets the vertex order passed to
     * drawQuad.
     */
    private void drawQuad(Gob object, CanvasGraphics g, float posX, float posY, int slotA, int slotB, int slotC, int slotD) {
        final float[] mesh = TerrainType.quadCoords;

        mesh[0] = spriteCoords[slotA * 2];
        mesh[1] = spriteCoords[slotA * 2 + 1];
        mesh[2] = spriteCoords[slotB * 2];
        mesh[3] = spriteCoords[slotB * 2 + 1];
        mesh[4] = spriteCoords[slotC * 2];
        mesh[5] = spriteCoords[slotC * 2 + 1];
        mesh[6] = spriteCoords[slotD * 2];
        mesh[7] = spriteCoords[slotD * 2 + 1];

        float x = object.imageClipX - object.offsetX;
        float y = object.imageClipY - object.offsetY;

        g.drawQuad(object.getImage(), x, y, mesh, posX, posY);
    }

    /**
     * Works like drawQuad with five slots, drawn through drawPentagon.
     */
    private void drawPenta(Gob object, CanvasGraphics g, float posX, float posY, int slotA, int slotB, int slotC, int slotD, int slotE) {
        final float[] mesh = TerrainType.pentaCoords;

        mesh[0] = spriteCoords[slotA * 2];
        mesh[1] = spriteCoords[slotA * 2 + 1];
        mesh[2] = spriteCoords[slotB * 2];
        mesh[3] = spriteCoords[slotB * 2 + 1];
        mesh[4] = spriteCoords[slotC * 2];
        mesh[5] = spriteCoords[slotC * 2 + 1];
        mesh[6] = spriteCoords[slotD * 2];
        mesh[7] = spriteCoords[slotD * 2 + 1];
        mesh[8] = spriteCoords[slotE * 2];
        mesh[9] = spriteCoords[slotE * 2 + 1];

        float x = object.imageClipX - object.offsetX;
        float y = object.imageClipY - object.offsetY;

        g.drawPentagon(object.getImage(), x, y, mesh, posX, posY);
    }

    /**
     * Scans linearly for the position whose terrain gives the unit the highest weight. Ties keep
     * the earliest position, an empty list returns null, and a weight of exactly Integer.MIN_VALUE
     * can never win. With weights 3, 7, 7 the second position is returned.
     */
    public static BoardPosition bestTypeFor(GameMap map, UnitData forUnitType, HexList<BoardPosition> selectedPositions) {
        int bestWeight = Integer.MIN_VALUE;
        BoardPosition bestPosition = null;

        final int size = selectedPositions.size();
        for (int c = 0; c < size; c++) {
            final BoardPosition position = selectedPositions.get(c);

            final int weight = map.getTileAt(position).terrain.getWeight(forUnitType);
            if (bestWeight < weight) {
                bestWeight = weight;
                bestPosition = position;
            }
        }

        return (bestPosition);
    }

    // Bits 0x1/0x2/0x4 mark the top-left, left and bottom-left neighbours, 0x8/0x10/0x20 the right-hand ones.
    public int computeEdges(MapGridView gridView, BoardPosition position) {
        // Builds each side's mask in order: tall diagonals first, then the tall straight neighbour
        // only if no diagonal was tall, then id matching through connectionMaskA or
        // connectionMaskB only if the mask is still empty. Afterwards an empty side may be filled
        // in from the other side's single bit.
        final TerrainType a = gridView.getCellAt(position.left());
        final TerrainType b = gridView.getCellAt(position.right());

        final TerrainType aa = gridView.getCellAt(position.topLeft());
        final TerrainType ab = gridView.getCellAt(position.topRight());
        final TerrainType ba = gridView.getCellAt(position.bottomLeft());
        final TerrainType bb = gridView.getCellAt(position.bottomRight());

        // Example for the left side: if the top-left cell is tall, rMask becomes 0x1, and neither
        // the left cell nor id matching is consulted.
        int rMask = 0;
        if (aa.isTall()) {
            rMask |= 0x1;
        }
        if (ba.isTall()) {
            rMask |= 0x4;
        }
        // The left cell only counts when neither left diagonal is tall.
        if (rMask == 0 && a.isTall()) {
            rMask |= 0x2;
        }
        if (rMask == 0) {
            rMask |= connectionMaskA(aa, a, ba);
        }

        int lMask = 0;
        if (ab.isTall()) {
            lMask |= 0x8;
        }
        if (bb.isTall()) {
            lMask |= 0x20;
        }
        if (lMask == 0 && b.isTall()) {
            lMask |= 0x10;
        }
        if (lMask == 0) {
            lMask |= connectionMaskB(ab, b, bb);
        }


        final boolean hasTopEdge = (rMask != 0 && rMask != 0x5 && rMask != 0x1 && rMask != 0x2 && rMask != 0x04);
        final boolean hasBottomEdge = (lMask != 0 && lMask != 0x8 && lMask != 0x28 && lMask != 0x10 && lMask != 0x20);
        // Fill-in step: when both sides are empty the result becomes 0x2 | 0x10 = 18, and when
        // exactly one side is empty it is derived from the other side's bit.
        if (rMask != 0 || lMask != 0) {
            if (rMask != 0) {
                if (lMask == 0) {
                    // Only the bottom-left matched. If the top-left cell matches by id, the left
                    // side becomes 0x5; otherwise the top-right bit is added, giving 0x4 | 0x8 =
                    // 12.
                    if (rMask == 0x4) {
                        final int mask = connectionMaskA(aa, null, null);
                        if (mask == 0) {
                            lMask = 0x8;
                        } else {
                            rMask |= mask;
                        }
                    } else if (rMask == 0x1) {
                        final int mask = connectionMaskA(null, null, ba);
                        if (mask == 0) {
                            lMask = 0x20;
                        } else {
                            rMask |= mask;
                        }
                    } else if (rMask == 0x2) {
                        lMask = 0x10;
                    }
                }
            } else {
                // Right side only, mirroring the cases above: 0x10 becomes 18, 0x20 becomes 0x28
                // or 33, and 0x8 becomes 0x28 or 12.
                if (lMask == 0x10) {
                    rMask = 0x2;
                } else if (lMask == 0x20) {
                    final int mask = connectionMaskB(ab, null, null);
                    if (mask == 0) {
                        rMask = 0x1;
                    } else {
                        lMask |= mask;
                    }
                } else if (lMask == 0x8) {
                    final int mask = connectionMaskB(null, null, bb);
                    if (mask == 0) {
                        rMask = 0x4;
                    } else {
                        lMask |= mask;
                    }
                }
            }
        } else {
            rMask = 0x2;
            lMask = 0x10;
        }

        if (hasTopEdge) {
            if ((lMask & 0x10) != 0 && (rMask & 0x2) != 0) {
                rMask = 0x2;
            } else if ((lMask & 0x8) != 0 && (rMask & 0x4) != 0) {
                rMask = 0x4;
            } else if ((rMask & 0x5) == 0x5) {
                rMask = 0x5;
            } else {
                rMask = 0x1;
            }
        }

        if (hasBottomEdge) {
            if ((rMask & 0x2) != 0 && (lMask & 0x10) != 0) {
                lMask = 0x10;
            } else if ((rMask & 0x1) != 0 && (lMask & 0x20) != 0) {
                lMask = 0x20;
            } else if ((lMask & 0x28) == 0x28) {
                lMask = 0x28;
            } else {
                lMask = 0x8;
            }
        }

        // Left-side bits use 0x1 to 0x4 and right-side bits use 0x8 to 0x20, so combining them
        // with OR never mixes the two sides.
        return (rMask | lMask);
    }

    /**
     * For each id in compatibleTypeIds order, the diagonals are tested before the straight
     * neighbour, and the loop stops at the first hit. Example: with top-left id 8 and left id 2,
     * id 2 is tried first, the left cell matches, and the result is 0x2 alone. Null arguments are
     * skipped, which lets computeEdges test a single cell.
     */
    private int connectionMaskA(TerrainType aa, TerrainType a, TerrainType ba) {
        int rMask = 0;
        for (byte id : compatibleTypeIds) {
            rMask |= (aa != null && aa.id == id ? 0x1 : 0x0)
                    | (ba != null && ba.id == id ? 0x4 : 0x0);

            if (rMask != 0) {
                break;
            }

            rMask |= (a != null && a.id == id ? 0x2 : 0x0);
            if (rMask != 0) {
                break;
            }
        }

        // Id 12 only: when nothing compatible was found, neighbours with id 1 are tried, diagonals
        // before the straight one.
        if (this.id == 12 && rMask == 0) {
            rMask |= (aa != null && aa.id == 1 ? 0x1 : 0x0)
                    | (ba != null && ba.id == 1 ? 0x4 : 0x0);

            if (rMask == 0) {
                rMask |= (a != null && a.id == 1 ? 0x2 : 0x0);
            }
        }

        // Last fallback for id 12: any land-bound neighbour, in the same diagonal-first order.
        if (this.id == 12 && rMask == 0) {
            rMask |= (aa != null && aa.isLandBound() ? 0x1 : 0x0)
                    | (ba != null && ba.isLandBound() ? 0x4 : 0x0);

            if (rMask == 0) {
                rMask |= (a != null && a.isLandBound() ? 0x2 : 0x0);
            }
        }

        return (rMask);
    }

    /**
     * Right-side mirror of connectionMaskA. It produces 0x8 for top-right, 0x20 for bottom-right
     * and 0x10 for right, with the same order and the same id-12 fallbacks.
     */
    private int connectionMaskB(TerrainType ab, TerrainType b, TerrainType bb) {
        int lMask = 0;
        for (byte id : compatibleTypeIds) {
            lMask |= (ab != null && ab.id == id ? 0x8 : 0x0)
                    | (bb != null && bb.id == id ? 0x20 : 0x0);

            if (lMask != 0) {
                break;
            }

            lMask |= (b != null && b.id == id ? 0x10 : 0x0);
            if (lMask != 0) {
                break;
            }
        }

        if (this.id == 12 && lMask == 0) {
            lMask |= (ab != null && ab.id == 1 ? 0x8 : 0x0)
                    | (bb != null && bb.id == 1 ? 0x20 : 0x0);

            if (lMask == 0) {
                lMask |= (b != null && b.id == 1 ? 0x10 : 0x0);
            }
        }

        if (this.id == 12 && lMask == 0) {
            lMask |= (ab != null && ab.isLandBound() ? 0x8 : 0x0)
                    | (bb != null && bb.isLandBound() ? 0x20 : 0x0);

            if (lMask == 0) {
                lMask |= (b != null && b.isLandBound() ? 0x10 : 0x0);
            }
        }
        return (lMask);
    }

    /**
     * Tests a raw id without using any instance's flags; it returns true for 7, 8, 10, 11 and 12
     * only.
     */
    public static boolean isTransportId(int typeId) {
        switch (typeId) {
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
                return (true);
        }

        return (false);
    }

    /**
     * This accessor and the ones that follow are aliases: each returns the result of statsOf,
     * statsFor or statsOfUnit unchanged.
     */
    public CompactUnitData getMoveInfo(UnitData.MovementClass movementClass) {
        return statsOf(movementClass);
    }

    public CompactUnitData getMoveCostFor(UnitData.MovementClass movementClass) {
        return statsOf(movementClass);
    }

    public CompactUnitData getClassStats(UnitData.MovementClass movementClass) {
        return statsOf(movementClass);
    }

    public CompactUnitData getCompactData(UnitData.MovementClass movementClass) {
        return statsOf(movementClass);
    }

    public CompactUnitData getModifier(UnitData unitData) {
        return statsFor(unitData);
    }

    public CompactUnitData modifiersFor(BoardUnit boardUnit) {
        return statsOfUnit(boardUnit);
    }

    public CompactUnitData getBonusFor(BoardUnit boardUnit) {
        return statsOfUnit(boardUnit);
    }

    /**
     * A unit is built where its movement class is enabled.
     */
    public boolean canBuild(UnitData unitData) {
        // Delegates to isEnabledFor, so a unit whose type is null throws NullPointerException
        // here.
        return isEnabledFor(unitData);
    }

    /**
     * Returns true as soon as any movement class has been enabled, and false for a type on which
     * enable was never called with a valid class.
     */
    public boolean canBuild() {
        for (boolean enabled : enabledFor) {
            if (enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Harbours (id 8) may also build below the surface.
     */
    public boolean buildsSurfaceOnly() {
        // Returns false only for id 8.
        return id != 8;
    }
}
