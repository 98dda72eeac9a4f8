/*
 * Draws a nine-patch: a 3x3 grid of cells from a NinePatchLayout, stretched to the sprite's size.
 * Whenever width or height changes, onPropertyChanged recomputes the per-cell widths and heights
 * into two 9-entry arrays. drawPatch reads those arrays to place and draw each cell. setSize and
 * matchSize go through layoutPatch, which snaps each dimension to the patch's repeat unit before
 * writing it.
 */
package tbs.scene.widget;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import app.anim.ColorUtils;
import app.anim.Gob;
import app.anim.NinePatchLayout;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.animation.property.Property;
import tbs.scene.layout.SizeSource;

public class NinePatchSprite extends Sprite2 {
	/**
	 * Stops layoutPatch from re-entering itself while it writes width and height.
	 */
	private boolean layingOut;
	public NinePatchLayout patch;
	public int tintColor = 0xFFFFFF;
	/**
	 * Both arrays are indexed row*3+col, so each cell has its own width and height rather than
	 * sharing one per column or row.
	 */
	public final float[] columnWidths = new float[9];
	public final float[] rowHeights = new float[9];

	public NinePatchSprite(NinePatchLayout patch) {
		super(SizeSource.FIXED, SizeSource.FIXED, false);
		setPatch(patch);
	}

	private void computeCellSizes(float width, float height) {
		// Truncated to whole pixels so the cell edges fall on integer positions.
		width = (int) width;
		height = (int) height;

		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				final int index = row * 3 + col;

				if (patch.cells[index] == null) {
					rowHeights[index] = 0;
					columnWidths[index] = 0;
					continue;
				}

				// True only when col equals row, that is for cells 0, 4 and 8.
				boolean diagonal = (col ^ row) == 0;

				rowHeights[index] = computeStretch(height, patch.verticalSpan, patch.rowHeights[row], row, diagonal);
				columnWidths[index] = computeStretch(width, patch.horizontalSpan, patch.columnWidths[col], col, diagonal);
			}
		}

		// The centre cell takes whatever height is left after cells 1 and 7, and whatever width is
		// left after cells 3 and 5, clamped at 0. For example, height 100 with 20 above and 30
		// below gives 50.
		rowHeights[4] = Math.max(0, height - rowHeights[1] - rowHeights[7]);
		columnWidths[4] = Math.max(0, width - columnWidths[3] - columnWidths[5]);
	}

	private void layoutPatch(float width, float height) {
		if (!layingOut) {
			layingOut = true;
			snapSize(this.width, width, patch.rowSpan, patch.horizontalSpan);
			snapSize(this.height, height, patch.colSpan, patch.verticalSpan);
			layingOut = false;
		}
	}

	/**
	 * Middle row or column (idx 1) gets the target minus the fixed span, clamped at 0. An outer
	 * cell keeps its native size unless the target is smaller than the span. The shortfall is then
	 * split by patch.scale for diagonal cells and by 1-scale for the others, and truncated. For
	 * example, span 40, target 30, scale 0.5 and native 20 give 20-5=15.
	 */
	private float computeStretch(float target, float size, float space, float idx, boolean diagonal) {
		if (idx == 1) {
			space = Math.max(0, target - size);
		} else {
			float remain = size - target;

			if (remain > 0) {
				remain *= diagonal ? patch.scale : (1 - patch.scale);
				space -= (int) remain;
			}
		}
		return space;
	}

	private void drawPatch(app.CanvasGraphics g, float parentX, float parentY) {
		boolean oldClip = false;
		// Flipped patches are drawn by tiling with clipping. The clip flag is saved here and
		// restored after all cells are drawn.
		if (patch.flipped) {
			oldClip = Gob.setClipEnabled(true);
			Gob.saveBounds(Sprite2.EMPTY_BOUNDS);
		}

		int paintColor = g.getPaintArgb();

		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				final int index = row * 3 + col;

				Gob cell = patch.cells[index];
				if (cell == null) {
					continue;
				}

				int posX = 0;

				// x is the sum of the widths of the earlier cells in the same row; y is the sum of
				// the heights of the earlier cells in the same column.
				for (int prev = 0; prev < col; ++prev) {
					posX += columnWidths[row * 3 + prev];
				}

				int posY = 0;

				for (int prev = 0; prev < row; ++prev) {
					posY += rowHeights[prev * 3 + col];
				}

				float cellWidth = columnWidths[index];
				float cellHeight = rowHeights[index];
				float delta = 0;

				// Repeat cell if it is taller.
				if (row == 2 && cell.height > cellHeight) {
					delta = cell.height - cellHeight;
				}
				float deltaX = 0;
				if (col == 2 && cell.width > cellWidth) {
					deltaX = cell.width - cellWidth;
				}

				// A rowSizes value of -1 leaves the paint untouched. Any other value is blended
				// with the current paint for this cell only, and the paint is restored after the
				// cell is drawn.
				int gray = patch.columnSizes[index];
				int color = patch.rowSizes[index];

				if (color != -1) {
					g.setPaintArgb(ColorUtils.blendColors(color, paintColor));
				}

				drawCell(g, parentX + posX, parentY + posY, cellWidth, cellHeight, deltaX, delta, cell, gray);

				if (color != -1) {
					g.setPaintArgb(paintColor);
				}
			}
		}
		if (patch.flipped) {
			Gob.restoreBounds(Sprite2.EMPTY_BOUNDS);
			Gob.setClipEnabled(oldClip);
		}
	}

	@Override
	public void matchSize(Sprite2 sprite) {
		layoutPatch(sprite.width.getTarget(), sprite.height.getTarget());
	}

	/**
	 * Resets the size policies to FIXED, both weights to 1, and the size to the patch's native
	 * width and height.
	 */
	public void setPatch(NinePatchLayout patch) {
		this.patch = patch;
		policyWidth = SizeSource.FIXED;
		layoutWeightX = 1;
		policyHeight = SizeSource.FIXED;
		layoutWeightY = 1;
		width.setInstant(patch.width);
		height.setInstant(patch.height);
	}

	@Override
	public void setSize(float width, float height) {
		// The requested size is not applied as given; layoutPatch may round it up to the patch's
		// repeat unit.
		layoutPatch(width, height);
	}

	@Override
	protected void drawContent(app.CanvasGraphics g, float parentX, float parentY) {
		if (!visible.get()) {
			return;
		}
		if (width.get() <= 0 || height.get() <= 0) {
			return;
		}

		ShaderProgram shader = g.getShader();
		// The sprite's own shader and its tint (with the sprite alpha) apply only to the patch.
		// Both are restored before the base content is drawn at the patch's position.
		g.setShader(this.shader);

		int paintColor = g.getPaintArgb();
		g.setPaintArgb(ColorUtils.blendColors(paintColor, ColorUtils.replaceAlpha(alpha.get(), tintColor)));

		float drawX = parentX + getScreenX();
		float drawY = parentY + getScreenY();

		drawPatch(g, drawX, drawY);
		g.setPaintArgb(paintColor);
		g.setShader(shader);
		super.drawContent(g, drawX, drawY);
	}

	@Override
	public void onPropertyChanged(Property property) {
		super.onPropertyChanged(property);
		if (property == width || property == height) {
			computeCellSizes(width.get(), height.get());
		}
	}

	public void drawTinted(app.CanvasGraphics g, float x, float y, float w, float h, int color) {
		int paintColor = g.getPaintArgb();
		g.setPaintArgb(color);
		// This overwrites the cached cell sizes with w and h for this draw only, then restores
		// them for the sprite's own size.
		computeCellSizes(w, h);
		drawPatch(g, x, y);
		// Recomputes the cached cell sizes from the sprite's own size, because the call above
		// overwrote them.
		computeCellSizes(width.get(), height.get());
		g.setPaintArgb(paintColor);
	}

	private void drawCell(app.CanvasGraphics g, float posX, float posY, float cellWidth, float cellHeight, float extraWidth, float extraHeight, Gob cell, int color) {
		if (patch.flipped) {
			Gob.setClipEnabled(true);
			Gob.setBounds(posX, posY, cellWidth, cellHeight);

			float targetX = posX + cellWidth;
			float targetY = posY + cellHeight;
			float cellW = cell.width;
			float cellH = cell.height;
			float startX = posX - extraWidth;
			float startY = posY - extraHeight;

			// Tiles vertical strips of the cell's height, each stretched across the full width,
			// with the last strip cut short. For example, height 10 from 0 to 25 gives strips of
			// 10, 10 and 5.
			for (float y = startY; y < targetY; y += cellH) {
				float h = Math.min(cell.height, targetY - y);

				g.drawImageScaled(cell.getImage(), cell.imageClipX, cell.imageClipY, cell.width, h, color, startX, y, targetX - startX, h, 20);
			}
		} else {
			cell.paintScaled(g, posX, posY, color, cellWidth, cellHeight);
		}
	}

	/**
	 * When the repeat unit is larger than 1, the inner part (target minus the fixed space) is
	 * rounded up to a multiple of the unit. For example, target 105, space 20 and unit 10 give
	 * inner 85, remainder 5, and a result of 110. The property is written only when the value
	 * actually changes.
	 */
	private void snapSize(AnimatedFloat dst, float target, float object, float space) {
		if (object > 1) {
			float inner = target - space;
			float rest = inner % object;

			if (rest != 0) {
				target = inner + space - rest + object;
			}
		}

		if (target != dst.get()) {
			dst.setInstant(target);
		}
	}
}
