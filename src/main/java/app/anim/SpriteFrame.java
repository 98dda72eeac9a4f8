/*
 * Represents one frame of an Animation by its index and a fixed offset and size, and hands drawing
 * and data lookups to that animation. The extent getters measure the frame in a direction given as
 * bit flags: bit 4 swaps the axes, and bits 1 and 2 measure from the far edge, negated.
 * getNinePatch builds a NinePatchLayout from the frame's mode-0 pieces on first use, caches it and
 * applies margin and span values read from the animation; the other layout getters all return that
 * same cached object.
 */
package app.anim;

import app.CanvasGraphics;

import java.util.List;

public class SpriteFrame extends Drawable {
    /**
     * Shared buffer filled by readPatchValue for every SpriteFrame, so its contents hold only
     * until the next read.
     */
    private static final int[] patchValues = new int[5];

    /**
     * One-element holder reused by readRegionValue to pass a single shape as an array.
     */
    private static Shape[] scratchFrames = new Shape[1];

    public final short offsetX;
    public final short offsetY;
    public final short width;
    public final short height;
    private final Animation atlas;
    private final short index;
    private NinePatchLayout ninePatch;
    public int flags;
    public short mode;

    /**
     * Index and quad values are narrowed to short, so values outside that range wrap.
     */
    SpriteFrame(Animation atlas, int index, Quad quad) {
        this.atlas = atlas;
        this.index = (short) index;
        this.offsetX = (short) quad.x;
        this.offsetY = (short) quad.y;
        this.width = (short) quad.width;
        this.height = (short) quad.height;
    }

    private void applyFlipX() {
        // A nonzero return means the animation supplied kind-0 values, which become content
        // margins; otherwise the layout is left unchanged.
        if (readPatchValue(0, patchValues, 0) != 0) {
            ninePatch.setContentMargins(patchValues);
        }
    }

    private void applyFlipY() {
        if (readPatchValue(0, patchValues, 1) != 0) {
            ninePatch.setTitleMargins(patchValues);
        }
    }

    private void applyStretch() {
        if (readPatchValue(0, patchValues, 2) != 0) {
            this.ninePatch.rowSpan = this.patchValues[2];
            this.ninePatch.colSpan = this.patchValues[3];
            // A 1 by 1 span means no stretching, so flipped is true only when either span differs
            // from 1.
            this.ninePatch.flipped = this.ninePatch.rowSpan != 1 || this.ninePatch.colSpan != 1;
        }
    }

    @Override
    public float getHeightAt(int direction) {
        // With bit 4 set the axes are swapped, so the height reported is the width.
        return (direction & 4) == 0 ? height : width;
    }

    public NinePatchLayout getCollisionLayout() {
        return getNinePatch();
    }

    public NinePatchLayout getDefaultLayout() {
        return getNinePatch();
    }

    // Other names the callers use for getNinePatch.
    public NinePatchLayout createLayout() {
        return getNinePatch();
    }

    public NinePatchLayout asImage() {
        return getNinePatch();
    }

    public NinePatchLayout getImage() {
        return getNinePatch();
    }

    public NinePatchLayout getNinePatch() {
        if (ninePatch != null) {
            return ninePatch;
        }
        Gob[] gobs = new Gob[9];
        int[] indexes = new int[9];
        int[] zs = new int[9];

        int pieceIndex = 0;
        List<FramePiece> pieces = getPieces(0);
        int size = pieces.size();
        // Cells start empty with z order -1; piece counts below 8 leave some cells this way.
        for (int i = 0; i < 9; i++) {
            gobs[i] = null;
            indexes[i] = 0;
            zs[i] = -1;
        }
        // Pieces fill cells 0 to 8 in list order; with 8 pieces, cell 4, the centre of the grid,
        // is skipped.
        if (size == 9 || size == 8) {
            pieceIndex = 0;
            for (int col = 0; col < 3; ++col) {
                for (int row = 0; row < 3; ++row) {
                    int index = col * 3 + row;
                    if (size != 8 || index != 4) {
                        FramePiece gob2 = pieces.get(pieceIndex);
                        indexes[index] = gob2.pieceIndex;
                        gobs[index] = gob2.region;
                        zs[index] = gob2.zOrder;
                        pieceIndex++;
                    }
                }
            }
        } else if (pieces.size() == 3) {
            FramePiece gob;
            gob = pieces.get(1);
            // The second piece's x against its y picks the layout: x greater fills cells 3, 4 and
            // 5, otherwise cells 1, 4 and 7.
            if (gob.x > gob.y) {
                pieceIndex = 0;
                for (int col = 0; col < 3; ++col) {
                    int index = 3 + col;
                    gob = pieces.get(col);
                    indexes[index] = gob.pieceIndex;
                    gobs[index] = gob.region;
                    zs[index] = gob.zOrder;
                }
            } else {
                pieceIndex = 0;
                for (int col = 0; col < 3; ++col) {
                    int index = col * 3 + 1;
                    gob = pieces.get(col);
                    indexes[index] = gob.pieceIndex;
                    gobs[index] = gob.region;
                    zs[index] = gob.zOrder;
                }
            }
        } else if (pieces.size() == 2) {
            FramePiece gob;
            gob = pieces.get(1);
            if (gob.x > gob.y) {
                pieceIndex = 0;
                // Two pieces fill only the end cells, 3 and 5 or 1 and 7, leaving cell 4 empty.
                for (int col = 0; col < 3; col += 2) {
                    int index = 3 + col;
                    gob = pieces.get(pieceIndex);
                    indexes[index] = gob.pieceIndex;
                    gobs[index] = gob.region;
                    zs[index] = gob.zOrder;
                    pieceIndex++;
                }
            } else {
                pieceIndex = 0;
                for (int col = 0; col < 3; col += 2) {
                    int index = col * 3 + 1;
                    gob = pieces.get(pieceIndex);
                    indexes[index] = gob.pieceIndex;
                    gobs[index] = gob.region;
                    zs[index] = gob.zOrder;
                    pieceIndex++;
                }
            }
        } else if (pieces.size() == 1) {
            FramePiece piece = pieces.get(0);
            Gob region = piece.region;
            // A single piece covers every cell; its region builds the layout cells from an index
            // array holding that one index nine times.
            int index = piece.pieceIndex;

            for (int i = 0; i < 9; i++) {
                indexes[i] = index;
                zs[i] = piece.zOrder;
            }
            NinePatchLayout l = region.buildCollisionLayout(indexes);
            ninePatch = new NinePatchLayout(l.cells, indexes, zs);
        } else {
            // Any other count, including zero, is rejected.
            throw new RuntimeException("NinePatchSprite only support 1,2,3,8 or 9 gobs per frame but not " + size);
        }

        // Still null on every path except the single-piece one.
        if (ninePatch == null) {
            ninePatch = new NinePatchLayout(gobs, indexes, zs);
        }
        // The adjustments run after every build path, and only once per frame because the result
        // is cached.
        applyFlipX();
        applyFlipY();
        applyStretch();
        return ninePatch;
    }

    @Override
    public float getDepthAt(int direction) {
        // Example: offsetX 2 and width 10 with direction 2 give -(2 + 10) = -12, the far edge
        // negated.
        if ((direction & 4) != 0) {
            if ((direction & 1) == 0) {
                return offsetY;
            }
            return -(offsetY + height);
        }
        if ((direction & 2) == 0) {
            return offsetX;
        }
        return -(offsetX + width);
    }

    @Override
    public float getAscentAt(int direction) {
        // Mirrors getDepthAt with the axes exchanged.
        if ((direction & 4) != 0) {
            if ((direction & 2) == 0) {
                return offsetX;
            }
            return -(offsetX + width);
        }
        if ((direction & 1) == 0) {
            return offsetY;
        }
        return -(offsetY + height);
    }

    @Override
    public float getWidthAt(int direction) {
        return (direction & 4) == 0 ? width : height;
    }

    @Override
    public int getType() {
        return 1;
    }

    public List<FramePiece> getPieces(int mode) {
        return atlas.collectDrawCalls(index, mode);
    }

    @Override
    public void draw(CanvasGraphics g, float x, float y, int flipBits) {
        // The frame is drawn in the graphics object's current paint colour; flipBits passes
        // through to the animation.
        atlas.draw(g, index, x, y, flipBits, g.getPaintArgb(), 1.0f, 1.0f);
    }

    public int getIndex() {
        // Reports the magnitude, so a negative stored index reads as positive.
        return index < 0 ? -index : index;
    }

    public Animation getAtlas() {
        return atlas;
    }

    public int readPatchValue(int layer, int[] arr, int what) {
        return atlas.fillXywht(index, layer, arr, what);
    }

    public int readRegionValue(Shape frame, int what) {
        // The shared holder keeps a reference to frame after the call returns.
        scratchFrames[0] = frame;
        return atlas.fillBoxes(index, 0, scratchFrames, what);
    }
}
