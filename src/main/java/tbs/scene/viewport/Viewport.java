package tbs.scene.viewport;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.CanvasGraphics;

import app.anim.Margin;
import app.anim.Shape;

import app.scene.Pointer;
import app.scene.PointerManager;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.animation.property.Property;
import tbs.scene.animation.tween.Interpolator;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Direction;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Painter;
import tbs.scene.widget.Sprite2;

import calnenix.audio.UiFactory;

/**
 * Scrolls its children (at most maxChildren, one by default) by viewX/viewY, with dragging, fling,
 * an overshoot past the edges that springs back, and fading scroll bars. The maxViewX/maxViewY
 * fields hold the far edge of the scrollable area, not the largest offset; getMaxViewX/getMaxViewY
 * turn that edge into an offset.
 */
public class Viewport extends BackgroundWidget {

	private float extentWidth;
	private float extentHeight;
	public static final Interpolator interpolation = Interpolator.EASE_OUT_QUAD;

	private boolean dragMotionContinued = true;

	private int lastPointerX;
	private int lastPointerY;
	private Pointer dragPointer;
	private boolean draggableX = false;
	private boolean draggableY = true;
	private float velocityX = 0;
	private float velocityY = 0;
	private float friction = 0.25F;
	private float minViewX;
	private float minViewY;
	private float maxViewX;
	private float maxViewY;
	private boolean forceWithinBounds;

	private long lastNotifyMillis = 0L;
	private boolean scrollEnded = true;
		
	public NinePatchSprite scrollBarX;
	public NinePatchSprite scrollBarY;
	public Margin scrollBarXPadding = new Margin();
	public Margin scrollBarYPadding = new Margin();
	
	public boolean horizontalScrollVisible = false;
	public boolean verticalScrollVisible = true;
	private int settleDuration = 100;
	
	/** Accumulated drag distance, used by isDragWithinTapDistance */
	private int dragAccumX;
	private int dragAccumY;

	private AnimatedFloat centerX = null;
	private AnimatedFloat centerY = null;
	
	/** If animated values (centerX and centerY) are set this variable is used for setting a delay from current value */
	private int delay = 0;
	
	protected int maxChildren = 1;
	
	public boolean clampToBounds = false;
	
	public final AnimatedFloat viewWidth = new AnimatedFloat("viewWidth", this, 0.0);
	public final AnimatedFloat viewHeight = new AnimatedFloat("viewHeight", this, 0.0);
	public final AnimatedFloat viewX = new AnimatedFloat("viewX", this, 0.0);
	public final AnimatedFloat viewY = new AnimatedFloat("viewY", this, 0.0);

	public Viewport() {
		this(0,0);
	}

	public Viewport(float initialWidth, float initialHeight) {
		dirtyFlags &= ~4;
		// Both axes fill with weight 1; enableHorizontalScroll and enableVerticalScroll change
		// this per axis.
		policyHeight = policyWidth = SizeSource.WEIGHT;
		layoutWeightX = 1.0F;
		layoutWeightY = 1.0F;
		setSize(initialWidth, initialHeight);
		// setViewPosition also calls updateBounds, so the bounds are derived before the first
		// update.
		setViewPosition(0, 0);
	}
	
	/**
	 * Handles pointer dragging and the fling motion after release.
	 * @param updateTime
	 */
	private void updateDrag(int updateTime) {
		Scene scene = getScene();
		if (scene != null && scene.isVisible() ) {
			
			if (dragPointer == null) {
				// The loop does not break, so if several pointers qualify, the highest index wins.
				for(int index = 0; index < 5; index++) {
					Pointer pointer = PointerManager.getPointer(index);
					
					Sprite2 grabNode = pointer.getGrabNode();
					// A pointer grabbed by a node whose findParentViewport() is not this viewport
					// is skipped.
					if (grabNode != null && grabNode.findParentViewport() != this) continue;

					Sprite2 hoverNode = pointer.getHoverNode();
					if (!(hoverNode == null || hoverNode == this || hoverNode.isDescendantOf(this))) continue;
					
					if ( (pointer.pressed || pointer.dragged) && pointer.isPointerInside(this) ) {
						// Starting from the press position makes the first frame's delta zero.
						lastPointerX = pointer.x;
						lastPointerY = pointer.y;

						dragPointer = pointer;
						resetVelocityX();
						resetVelocityY();
						dragAccumX = 0;
						dragAccumY = 0;
						
						// Show the scroll bars
						setScrollBarsVisible(true);
						
						if (scene != null) {
							scene.removeLayer(this);
						}
					}
				}
			}
			
			Pointer pointer = dragPointer;
			if (pointer != null) {
				
				int pointerX = pointer.x;
				// dx is last minus current: moving the finger left gives a positive dx and raises
				// viewX, so the content follows the finger.
				int dx = (lastPointerX - pointerX);
				// dragAccumX grows even on an axis that is not draggable.
				dragAccumX += dx;
				lastPointerX = pointerX;
				if (draggableX) {
					
					if (dragMotionContinued) {
						// Older motion decays with the frame time. With settleDuration 100 and a
						// 16 ms frame the factor is 0.84, and a frame of 100 ms or more drops all
						// earlier velocity.
						float factor = Math.max(0, 1f - ((float)updateTime)/settleDuration);
						velocityX *= factor;
						velocityX += dx;

						// Past an edge only half the step is applied, and velocity still gets the
						// full delta. The division is integer, so 1 becomes 0 and -3 becomes -1.
						// The left edge is tested against minViewX.
						if (this.getViewX() < minViewX || this.getViewRight() > this.maxViewX) {
							dx = dx / 2; // halve the movement on overflow
						}
						viewX.setValue(viewX.get() + dx);
					} else {
						viewX.setValue(viewX.get() + dx);					
					}
				}
				
				int pointerY = pointer.y;
				int dy = (lastPointerY - pointerY);
				dragAccumY += dy;
				lastPointerY = pointerY;
				if (draggableY) {
					
					if (dragMotionContinued) {
						float factor = Math.max(0, 1f - ((float)updateTime)/settleDuration);
						velocityY *= factor;
						velocityY += dy;

						if (this.getViewY() < minViewY || this.getViewBottom() > this.maxViewY) {
							dy = dy / 2; // halve the movement on overflow
						}
						
						viewY.setValue(viewY.get() + dy);					
						
						long now = System.currentTimeMillis();
						// onScroll fires at most once per 3000 ms, and only while the view is more
						// than 150 past a vertical bound. Setting scrollEnded to false makes the
						// release send onZoom once.
						if (now - lastNotifyMillis > 3000 && this.getOverflowY() > 150) {
							lastNotifyMillis = now;
							scrollEnded = false;
							if (scene != null) {
								scene.onScroll(getSnapOffsetY());
							}
						}
						
					} else {
						viewY.setValue(viewY.get() + dy);
					}
				}
				
				// With forceWithinBounds the view is hard-clamped, so there is no overshoot while
				// dragging.
				if (forceWithinBounds) clampPosition();
				
				// The released pointer's last movement is applied before it is dropped.
				if (dragPointer.released) {
					dragPointer = null;
					
					dragAccumX = 0;
					dragAccumY = 0;
				}
			}
			
			if (dragPointer == null && !scrollEnded) {
				scrollEnded = true;
				if (scene != null) {
					scene.onZoom(getSnapOffsetY());
				}
			}
			
			// Update velocity on drop
			if (dragPointer == null && dragMotionContinued && isMoving()) {
				// Example with friction 0.25 and a 16 ms frame: ddx is 4 and progress 0.16, so a
				// velocity of 40 moves the view 6.4 and drops to 36. Past the edge it drops by 60,
				// straight to 0.
				float progress = (float)updateTime / settleDuration;
				float ddx = friction * updateTime;  // friction * time
				float ddy = friction * updateTime;  // friction * time
				
				if (draggableX) {
					/*
					 * Decelerate harder if view is out of bounds, this is done using
					 * a depth multiplier.
					 */
					if (velocityX >= 0) {
						// The clamp at 0 stops friction from reversing the direction.
						velocityX = Math.max(0, velocityX - ddx * (getViewRight() > maxViewX ? 15 : 1));
					} else {
						velocityX = Math.min(0, velocityX + ddx * (getViewX() < minViewX ? 15 : 1));	
					}
					viewX.setValue(viewX.get() + velocityX*progress);
				}
				if (draggableY) {
					if (velocityY >= 0) {
						velocityY = Math.max(0, velocityY - (getViewBottom() > maxViewY ? 15*ddy : ddy));
					} else {
						velocityY = Math.min(0, velocityY + (getViewY() < minViewY ? 15*ddy : ddy));	
					}
					viewY.setValue(viewY.get() + velocityY*progress);
				}
				
				if (forceWithinBounds) clampPosition();
			}

			// Update windowPosition on drop if edge outside bounds
			if (dragPointer == null && !isMoving() && !viewX.isAnimating() && !viewY.isAnimating()) {
				if (isOverflowing()) {
					if (dragMotionContinued) {
						if (this.getViewX() < minViewX) {
							viewX.animate(minViewX, 350, interpolation);
						}
						if (this.getViewRight() > maxViewX) {
							viewX.animate(getMaxViewX(), 350, interpolation);
						}
						if (this.getViewY() < minViewY) {
							viewY.animate(minViewY, 350, interpolation);
						}
						if (this.getViewBottom() > maxViewY) {
							viewY.animate(getMaxViewY(), 350, interpolation);
						}
					} else {
						clampPosition();
					}
				}
				
				// Bars fade only when everything is at rest.
				if (!isMoving() && !viewX.isAnimating() && !viewY.isAnimating()) {
					setScrollBarsVisible(false);
				}
			}
		}
	}
	
	/**
	 * Updates scroll bar sizes and positions.
	 * @param updateTime
	 */
	private void updateScrollBars(int updateTime) {
		float size, position;
		
		if (scrollBarY != null) {
			scrollBarY.update(updateTime);
			
			float maxViewY = getMaxViewY();
			if (maxViewY > 0) {
				float viewportHeight = this.getInnerHeight();
				
				// this.maxViewY is the field (the far edge); the local maxViewY is the largest
				// offset. Example: view 600, no padding, far edge 1200 gives a ratio of 0.5 and a
				// bar of 300. The patch height is a floor on the bar length.
				size = this.computeResistance(viewportHeight, this.maxViewY, scrollBarYPadding.top, scrollBarYPadding.bottom);
				size = Math.max(scrollBarY.patch.height, size);
				
				position = this.viewY.get();
				// Example: viewY 300, largest offset 600, view 600, bar 300, no margins: the track
				// is 300, so the bar sits at 150.
				position = this.computeScrollPosition(position, maxViewY, viewportHeight, size, scrollBarYPadding.top, scrollBarYPadding.bottom);
			} else {
				// With nothing to scroll the bar collapses to zero size. This also skips dividing
				// by a zero largest offset.
				size = 0;
				position = 0;
			}

			scrollBarY.yProp.setValue(position);
			scrollBarY.height.setValue(size);
		}
		
		if (scrollBarX != null) {
			scrollBarX.update(updateTime);
			
			float maxViewX = this.getMaxViewX();
			if (maxViewX > 0) {
				float viewportWidth = this.width.get();
				
				size = this.computeResistance(viewportWidth, this.maxViewX, scrollBarXPadding.left, scrollBarXPadding.right);
				size = Math.max(scrollBarX.patch.width, size);
				
				float viewPositionX = this.viewX.get();
				position = this.computeScrollPosition(viewPositionX, maxViewX, viewportWidth, size, scrollBarXPadding.left, scrollBarXPadding.right);
			} else {
				size = 0;
				position = 0;
			}
			
			scrollBarX.xProp.setValue(position);
			scrollBarX.width.setValue(size);
		}
	}
	
	/**
	 * Checks if window position is out of bounds and moves the window instantly if it is.
	 */
	private void clampPosition() {
		// The min edge is tested first, so it wins if both edges are out.
		if (this.getViewX() < minViewX) {
			viewX.setValue(minViewX);
		} else if (this.getViewRight() > maxViewX ) {
			viewX.setValue(this.getMaxViewX());
		}
		
		if (this.getViewY() < minViewY) {
			viewY.setValue(minViewY);
		} else if (this.getViewBottom() > maxViewY) {
			viewY.setValue(this.getMaxViewY());
		}
	}

	/**
	 * Check if the scrollable area is overflowing in any direction
	 * @return
	 */
	private boolean isOverflowing() {
		return getOverflowY() > 0 || getOverflowX() > 0;
	}
	
	/**
	 * Returns the signed distance by which the view is outside its vertical bounds.
	 * @return
	 */
	private float getSnapOffsetY() {
		float value = 0;
		
		if (getViewY() < minViewY ) {
			value = minViewY - getViewY();
		} else if ( maxViewY > -1 && getViewBottom() > maxViewY) {
			value = maxViewY - getViewBottom();
		}
		
		return value;
	}	
	
	private float getOverflowX() {
		float value = 0;
		
		if (this.getViewX() < minViewX ) {
			value = minViewX - getViewX();
		} else if ( maxViewX > -1 && getViewRight() > maxViewX) {
			value = getViewRight() - maxViewX;
		}
		
		return value;
	}
	
	
	/**
	 * Returns how far the view is outside its vertical bounds.
	 * @return
	 */
	private float getOverflowY() {
		float value = 0;
		
		if (this.getViewY() < minViewY ) {
			value = minViewY - getViewY();
		} else if ( maxViewY > -1 && getViewBottom() > maxViewY) {
			value = getViewBottom() - maxViewY;
		}
		
		return value;
	}
	
	
	private void resetVelocityX() {
		velocityX = 0;
	}
	
	private void resetVelocityY() {
		velocityY = 0;
	}
	

	/**
	 * Update the maximum view coordinates with a fresh view size.
	 */
	private void updateBounds() {
		// Example: view 600, extent 1500, minViewY 0 gives 1500, so getMaxViewY is 900. The view
		// size is a floor, so the largest offset never goes below 0.
		maxViewX = Math.max(viewWidth.rounded(), extentWidth - minViewX);
		maxViewY = Math.max(viewHeight.rounded(), extentHeight - minViewY);
	}
	
	// =========================================================================================================================================
	
	/**
	 * Computes the scroll bar length from the view length, the extent length and the margins.
	 * @param viewLength
	 * @param extentLength
	 * @param minMargin
	 * @param maxMargin
	 * @return
	 */
	private float computeResistance(float viewLength, float extentLength, float minMargin, float maxMargin) {
		// The bar length is availableZone squared over extentLength, so it shrinks faster than the
		// visible fraction.
		float availableZone = viewLength - (minMargin + maxMargin);

		float ratio = availableZone / extentLength;
		float resistance = availableZone * ratio;
		
		return resistance;
	}
	
	
	private float computeScrollPosition(float viewPosition, float maxViewX, float viewportLength, float scrollIndicatorSize, float minMargin, float maxMargin) {
		// availableSpace = maxViewX --> availableScrollLength
		// viewPostion --> x
		
		float availableScrollLength = viewportLength - scrollIndicatorSize;
		float availableSpace = availableScrollLength - minMargin - maxMargin;
		float x = viewPosition * (availableSpace / maxViewX);
		
		// Without clampToBounds the bar follows viewY during overshoot and can leave the track.
		if (clampToBounds) {
			x = Math.min(x, availableScrollLength - maxMargin);
			x = Math.max(minMargin, x);
		}
		
		return x;
	}
	
	
	
	// =========================================================================================================================================
	
	/**
	 * Set the size of the scrollable content.
	 * @param extentWidth
	 * @param extentHeight
	 */
	public void setExtent(float extentWidth, float extentHeight) {
		// Only a changed axis shows its bar; the bounds are recomputed if either axis changes. The
		// view position is not clamped here.
		if(this.extentWidth != extentWidth || this.extentHeight != extentHeight) {
			
			if (this.extentWidth != extentWidth) {
				this.extentWidth = extentWidth;
				this.updateScrollBar(true, scrollBarX);
			}
			if (this.extentHeight != extentHeight) {
				this.extentHeight = extentHeight;
				this.updateScrollBar(true, scrollBarY);
			}
			
			this.updateBounds();
		}
	}
	
	
	/**
	 * Set the current viewport position, limited to the view bounds.
	 * @param newX
	 * @param newY
	 */
	public void setViewPosition(float newX, float newY) {
		// Bounds are refreshed first because getMaxViewX/Y read them. Max is applied before min,
		// so min wins when the two cross.
		this.updateBounds();
		
		float finalMaxViewX = getMaxViewX();
		float finalMaxViewY = getMaxViewY();
		
		newX = Math.max(minViewX, Math.min(newX, finalMaxViewX));
		newY = Math.max(minViewY, Math.min(newY, finalMaxViewY));
		
		this.viewX.setValue(newX);
		this.viewY.setValue(newY);
	}
	
	public float getMinViewY() { return minViewY; }
		
	public void setMinView(float x, float y) {
		this.minViewX = x;
		this.minViewY = y;
		
		updateBounds();
	}

	/**
	 * Checks the accumulated drag distance against the tap distance.
	 * @return
	 */
	public boolean isDragWithinTapDistance() {
		// Both sums are reset on press, on release and in cancelInteraction.
		int maxDragDistance = Math.max( Math.abs(dragAccumX), Math.abs(dragAccumY) );
		return Pointer.isWithinTapDistance(maxDragDistance);
	}
	
	public boolean isDraggableY() {
		return draggableY;
	}
	
	//======================================================================================================

	public void enableHorizontalScroll() {
		this.policyWidth = SizeSource.WEIGHT;
		this.policyHeight = SizeSource.PREFERRED;
		this.layoutWeightX = 1.0F;
		this.layoutWeightY = 0.0F;
	
		
		horizontalScrollVisible = true;
		verticalScrollVisible = false;
		
		this.setDraggableX(true);
		this.setDraggableY(false);
	}
	
	public void enableVerticalScroll() {
		this.policyWidth = SizeSource.PREFERRED;
		this.policyHeight = SizeSource.WEIGHT;
		this.layoutWeightX = 0.0F;
		this.layoutWeightY = 1.0F;
	
		
		horizontalScrollVisible = false;
		verticalScrollVisible = true;
		
		this.setDraggableX(false);
		this.setDraggableY(true);
	}
	
	public float getViewY() {
		return viewY.get();
	}
	
	public float getViewX() {
		return viewX.get();
	}

	public float getViewRight() {
		return viewX.get() + viewWidth.get();
	}

	@Override
	public void cancelInteraction() {
		dragPointer = null;
		dragAccumX = 0;
		dragAccumY = 0;
		// No fling or animation here: an overflowing view snaps back at once.
		if (isOverflowing()) {
			clampPosition();
		}
	}
	
	/**
	 * Set whether this viewport can be scrolled vertically.
	 * @param draggableY the new draggableY value
	 */
	public void setDraggableY(boolean draggableY) {
		this.draggableY = draggableY;
		
		if (!draggableY) {
			updateScrollBar(false, scrollBarY);
		}
	}
	
	/**
	 * Sets if scroll bars should show or not.
	 * @param visible
	 */
	public void setScrollBarsVisible(boolean visible) {
		updateScrollBar(visible, scrollBarX);
		updateScrollBar(visible, scrollBarY);
	}
	
	@Override
	public void setLayout(LayoutBase newLayout) {
		// Children are placed by the scroll offset, not by a layout.
		throw new RuntimeException("Layout unsupported on Viewport");
	}
	
	@Override
	public Sprite2 insertChildBefore(Sprite2 child, Sprite2 sibling) {
		// The limit is checked after super inserts, so when this throws the extra child is already
		// added.
		super.insertChildBefore(child, sibling);

		if (this.size() > maxChildren) {
			throw new IllegalArgumentException("Viewport does not support more than " + maxChildren + " children");
		}
		return this;
	}

	@Override
	public Sprite2 insertChildAfter(Sprite2 child, Sprite2 sibling) {
		super.insertChildAfter(child, sibling);

		if (this.size() > maxChildren) {
			throw new IllegalArgumentException("Viewport does not support more than " + maxChildren + " children");
		}
		return this;
	}

	@Override
	public Sprite2 insertChildAt(int index, Sprite2 child) {
		super.insertChildAt(index, child);

		if (this.size() > maxChildren) {
			throw new IllegalArgumentException("Viewport does not support more than " + maxChildren + " children");
		}
		return this;
	}
	
	
	@Override
	public void validateLayout() {
		super.validateLayout();
		
		Sprite2 preferredChild = null;
		if(this.size() > 0) {
			preferredChild = this.get(0);
		}
		
		if(preferredChild != null && preferredChild.hasPositiveSize()) {
			// The extent is the first child's size plus the top inset in height. A child without a
			// positive size leaves the previous extent.
			this.setExtent(preferredChild.width.rounded(), preferredChild.height.rounded() + UiFactory.getInstance().topInset);
		}
	}
	
	@Override
	protected void appendDebugInfo(StringBuilder sb) {
		if(draggableX) {
			sb.append(" draggableX:"); sb.append(draggableX); sb.append(',');
		}
		if(draggableY) {
			sb.append(" draggableY:"); sb.append(draggableY); sb.append(',');
		}
		if(!dragMotionContinued) {
			sb.append(" dragMotionContinued:"); sb.append(dragMotionContinued); sb.append(',');
		}
		if(forceWithinBounds) {
			sb.append(" windowPositionForcedWithinBounds:"); sb.append(forceWithinBounds); sb.append(',');
		}
		
		sb.append(" viewPos:"); sb.append(viewX.rounded()); sb.append(','); sb.append(viewY.rounded()); sb.append(',');
		sb.append(" viewSize:"); sb.append(viewWidth.rounded()); sb.append('x'); sb.append(viewHeight.rounded()); sb.append(',');
		sb.append(" extent:"); sb.append(extentWidth); sb.append('x'); sb.append(extentHeight); sb.append(',');
	}

	@Override
	public Sprite2 addChild(Sprite2 child) {
		super.addChild(child);
		if (this.size() > maxChildren) {
			throw new IllegalArgumentException("Viewport does not support more than " + maxChildren + " children");
		}
		return this;
	}

	/**
	 * Return true if velocity in any of (draggable) directions is not zero.
	 * @return
	 */
	public boolean isMoving() {
		return (velocityX != 0 || velocityY != 0);
	}
	
	@Override
	public Sprite2 hitTest(float x, float y) {
		// Points outside the viewport never reach children; inside points are moved by the scroll
		// offset first.
		if(!this.contains(x, y)) {
			return null;
		}
		
		return super.hitTest(x + this.scrollX, y + this.scrollY);
	}
	
	/**
	 * Set whether this viewport can be scrolled horizontally.
	 * @param draggableX the new draggableX value
	 */
	public void setDraggableX(boolean draggableX) {
		this.draggableX = draggableX;
		
		if (!draggableX) {
			updateScrollBar(false, scrollBarX);
		}
	}

	
	
	/**
	 * Updates current view coordinates, limiting when necessary.
	 */
	@Override
	public void update(int updateTime) {
		super.update(updateTime);
		
		viewX.update(updateTime);
		viewY.update(updateTime);
		viewWidth.update(updateTime);
		viewHeight.update(updateTime);
		
		if (centerX != null) {
			// Each update sets viewX again so the view centres on centerX. For example, centerX
			// 500 with viewWidth 400 targets 300.
			viewX.setDelayed(centerX.get() - viewWidth.get()/2, delay);
		}
		if (centerY != null) {
			viewY.setDelayed(centerY.get() - viewHeight.get()/2, delay);
		}
		
		
		/*
		 * Dragging is suspended while the scene root has an interactive node.
		 */
		if (draggableX || draggableY) {
			Scene scene = getScene();
			if (scene != null && scene.getRoot().findFirstInteractive() != null) {
				dragPointer = null;
				resetVelocityX();
				resetVelocityY();
			} else {
				updateDrag(updateTime);
			}
		} else {
			// A viewport that cannot be dragged is hard-clamped every frame.
			clampPosition();
		}
		
		// Scroll bars are updated even if draggableX/Y is false.
		updateScrollBars(updateTime);
	}
	
	/**
	 * Return the maximum value that viewX can be on X axis.
	 * @return
	 */
	public float getMaxViewX() {
		// Content smaller than the view gives a largest offset of 0.
		return Math.max(0, maxViewX - viewWidth.rounded());
	}
	
	/**
	 * Return the maximum value that viewY can be on Y axis.
	 * @return
	 */
	public float getMaxViewY() {
		return Math.max(0, maxViewY - viewHeight.rounded());
	}
	
	/**
	 * Returns the actual bottom position of the view in extent Y axis coordinate system.
	 * @return
	 */
	public float getViewBottom() {
		return viewY.get() + viewHeight.get();
	}
	
	
	/**
	 * Scroll to the specified child, scrolling the minimum amount possible using the default
	 * 15% area margins and with animation.
	 * @param child The sprite to scroll to
	 * @param scrollPriorityDirection Specify a direction to prioritize in scrolling to fully
	 * or partially reveal the sprite, or None to use the default behavior.
	 * @see #scrollToChildAligned
	 */
	public void scrollToChild(Sprite2 child, Direction scrollPriorityDirection) {
		scrollToChildAligned(child, scrollPriorityDirection, true);
	}
	
	/**
	 * Scroll to the specified child, scrolling the minimum amount possible using the default
	 * 15% area margins.
	 * @param child The sprite to scroll to
	 * @param scrollPriorityDirection Specify a direction to prioritize in scrolling to fully
	 * or partially reveal the sprite, or None to use the default behavior.
	 * @param animate The scroll, if needed, should be animated if true, or immediate if false
	 * @see #scrollToRect
	 */
	public void scrollToChildAligned(Sprite2 child, Direction scrollPriorityDirection, boolean animate) {
		// Get child bounds with margins, in client coordinates
		Shape scrollBounds = new Shape();
		child.fillBounds(scrollBounds);

		// Get this window's client rectangle
		Shape clientBounds = new Shape();
		this.fillBounds(clientBounds);

		// Pad the child bounds
		boolean canScrollY = (scrollPriorityDirection == Direction.None || scrollPriorityDirection.isVertical()) && this.draggableY;
		boolean canScrollX = (scrollPriorityDirection == Direction.None || scrollPriorityDirection.isHorizontal()) && this.draggableX;
		if (canScrollY) {
			if (clientBounds.height == 0) {
				return;
			}
			
			// The pad is 15% of the scene size, and it is added only if child plus pad still fits
			// on screen.
			float padY = 0.15f * SceneManager.getHeight();
			if (scrollBounds.height + padY < SceneManager.getHeight()) {
				scrollBounds.expandEdge(scrollPriorityDirection, padY);
			}
		} else if(canScrollX) {
			if (clientBounds.width == 0) {
				return;
			}
			
			float padX = 0.15f * SceneManager.getWidth();
			if (scrollBounds.width + padX < SceneManager.getWidth()) {
				scrollBounds.expandEdge(scrollPriorityDirection, padX);
			}
		}

		// Scroll to the padded location if needed
		if (!clientBounds.containsRect(scrollBounds)) {
			// scrollToRect expects coordinates relative to this viewport.
			scrollBounds.x -= clientBounds.x;
			scrollBounds.y -= clientBounds.y;
			scrollToRect(scrollBounds, animate);
		}
	}

	/**
	 * Scroll to a rectangle within this viewport, scrolling the minimum amount possible.
	 * @param rect The rectangle, in client coordinates, to scroll to
	 * @param animate The scroll, if needed, should be animated if true, or immediate if false
	 * @see #scrollToChild
	 * @see #scrollToChildAligned
	 */
	public void scrollToRect(Shape rect, boolean animate) {
		boolean scroll = false;
		float dir;
		if ( draggableY ) {
			// A negative y means the rect starts above the visible area, so the view scrolls up by
			// that much.
			dir = rect.y;
			float maxY = getMaxViewY();		
			if (dir < 0) {
				dir = Math.max(minViewY, Math.min(viewY.rounded() + dir, maxY));
				scroll = true;
			} else {
				// Example: inner height 600 and a rect at 550 with height 100 give 49, so the view
				// scrolls down 49. The -1 treats the bottom as the last row inside the rect.
				dir = (dir+rect.height-1-this.getInnerHeight());
				if (dir > 0) {
					dir = Math.max(minViewY, Math.min(viewY.rounded() + dir, maxY));
					scroll = true;
				} 
			}
			
			if (scroll) {
				this.resetVelocityY();
				
				Scene scene = this.getScene();
				// When not animated, or when the scene is not visible, the position jumps.
				if (animate && scene != null && scene.isVisible()) {
					viewY.animate(dir, 350, interpolation);
					
					setScrollBarsVisible(true);
				} else {
					viewY.setValue(dir);
				}
			}
		} else if ( draggableX ) {
			dir = rect.x;
			float maxX = getMaxViewX();		
			if (dir < 0) {
				dir = Math.max(minViewX, Math.min(viewX.rounded() + dir, maxX));
				scroll = true;
			} else {
				dir = (dir+rect.width-1-this.getInnerWidth());
				if (dir > 0) {
					dir = Math.max(minViewX, Math.min(viewX.rounded() + dir, maxX));
					scroll = true;
				} 
			}
			
			if (scroll) {
				this.resetVelocityX();
				
				Scene scene = this.getScene();
				if (animate && scene != null && scene.isVisible()) {
					viewX.animate(dir, 350, interpolation);
					
					setScrollBarsVisible(true);
				} else {
					viewX.setValue(dir);
				}
			}
		}
	}
	
	@Override
	public void onPropertyChanged(Property property) {
		super.onPropertyChanged(property);

		// A size change refreshes the view size and clamps the position again. Scroll changes copy
		// the rounded value into scrollX/scrollY, which hitTest uses.
		if(property == width) {
			this.viewWidth.setValue(this.getInnerWidth());
			this.setViewPosition(this.viewX.rounded(), this.viewY.rounded());
		} else if(property == height) {
			this.viewHeight.setValue(this.getInnerHeight());
			this.setViewPosition(this.viewX.rounded(), this.viewY.rounded());
		} else if(property == viewX) {
			this.scrollX = this.viewX.rounded();
		} else if(property == viewY) {
			this.scrollY = this.viewY.rounded();
		}
	}


	/**
	 * Shows the scroll bar, or fades it out if it is not already animating.
	 * @param bar
	 */
	private void updateScrollBar(boolean visible, NinePatchSprite bar) {
		if (bar == null) return;
		
		// Showing is immediate. Hiding is a 500 ms fade that is not restarted while any alpha
		// animation runs.
		if (visible) {
			bar.alpha.set(0xff);
		} else if (bar.alpha.getAnimation() == null){
			bar.alpha.animateTo(0, 500);
		}
	}
	
	@Override
	protected void drawContent(CanvasGraphics g, float x, float y) {
		// The caller's shader is restored after drawing.
		ShaderProgram spSafe = g.getShader();
		g.setShader(this.shader);
		
		drawBackground(g, x, y);
		drawOverlay(g, x, y);
		drawGlobalOverlay(g, x, y);
		
		float scrollXi = this.viewX.rounded();
		float scrollYi = this.viewY.rounded();
		
		if (!relativeToParent) {
			x += getScreenX();
			y += getScreenY();
		}
		
		g.pushClip();
		// The clip cuts children and bars at the inner area; each pushClip must pair with popClip.
		g.clipRect(x, y, this.getInnerWidth(), this.getInnerHeight());
		

		Painter front = overlayFront;
		if(front != null) { front.draw(g, x, y); }
		Painter back = overlayBack;
		if(back != null) { back.draw(g, x, y); }
		
		this.drawChildren(g, x, y, scrollXi, scrollYi);
		
		if(verticalScrollVisible && scrollBarY != null) this.drawScrollBar(g, scrollBarY, scrollBarYPadding, x, y);
		if(horizontalScrollVisible && scrollBarX != null) this.drawScrollBar(g, scrollBarX, scrollBarXPadding, x, y);
		
		g.popClip();
		g.setShader(spSafe);
	}

	public void drawChildren(CanvasGraphics g, float x, float y, float scrollXi, float scrollYi) {
		int count = this.size();
		for(int i=0; i<count; i++) {
			Sprite2 child = this.get(i);
			// A ScrollArea gets the offset through its animations and draws at the unshifted
			// origin; other children are drawn shifted.
			if(child instanceof ScrollArea)
			{
				ScrollArea scrollArea = (ScrollArea) child;
				scrollArea.xAnimation.setValue(scrollXi);
				scrollArea.yAnimation.setValue(scrollYi);
				child.draw(g, x, y);
			}
			else
			{
				child.draw(g, x - scrollXi, y - scrollYi);
			}
		}
	}
	
	private void drawScrollBar(CanvasGraphics g, NinePatchSprite bar, Margin padding, float parentX, float parentY) {
		// Alignment.END anchors the bar to the right or bottom edge, minus the padding.
		float x = parentX + (bar.anchorX == Alignment.END ? getInnerWidth() - padding.right : padding.left);
		float y = parentY + (bar.anchorY == Alignment.END ? getInnerHeight() - padding.bottom : padding.top);
		
		bar.draw(g, x, y);
	}
}
