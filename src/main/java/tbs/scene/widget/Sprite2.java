/*
 * Sprite2 is a node in a tree of 2D scene elements. Each node holds a priority-ordered list of
 * children, animatable position, size, alpha and visibility properties, padding and margins, and a
 * size policy for each axis. Layout runs in two steps: revalidateLater and invalidateChildren mark
 * the layouts of a subtree invalid, and validateLayout later applies parent-driven sizes,
 * validates the children and runs the LayoutBase. Each frame, update advances the properties down
 * the tree, draw paints the subtree with its clip, shader and overlays, and hitTest and contains
 * find the topmost sprite with listeners under a point. Width and height can carry an adjustment,
 * which is extra size added by weights and cleared when the property reports a change; bits 1 and
 * 2 of dirtyFlags pin the width or the height against layout changes.
 */
package tbs.scene.widget;

import app.AppContext;
import app.CanvasGraphics;
import app.GameCanvas;
import app.input.PointerEvent;
import app.platform.PlatformServices;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import app.anim.Margin;
import app.anim.Point;
import com.badlogic.gdx.math.Rectangle;
import app.anim.Shape;
import java.util.ArrayList;
import java.util.Iterator;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.animation.property.BooleanProperty;
import tbs.scene.animation.property.IntProperty;
import tbs.scene.animation.property.Property;
import tbs.scene.animation.property.PropertyListener;
import tbs.scene.animation.property.SpriteListener;
import tbs.scene.input.InputEventDispatcher;
import tbs.scene.input.InputEventListener;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.FillLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import tbs.scene.layout.Spring;
import app.scene.sprite.gui.GuiSettings;
import tbs.scene.viewport.Viewport;
import tbs.util.ObjectPool;

public class Sprite2 implements PropertyListener {
	
    /**
     * Ordering key used by addChild; -1 means no priority, and such children go after all
     * prioritised ones.
     */
    public int priority = -1;
    /**
     * Scroll offsets, subtracted when a position is mapped through this sprite as an ancestor
     * (setLocationAbsolute, isPointInHierarchy).
     */
    protected float scrollX;
    protected float scrollY;
    private Shape bounds = null;
    protected static final Shape EMPTY_BOUNDS = new Shape();
    protected static final Shape[] EMPTY_BOUNDS_ARRAY = { EMPTY_BOUNDS };
    private static int idCounter = 0;
    public String name;
    public boolean hittable;
    private String typeName;
    public SpriteListener listener;
    public Alignment anchorX;
    public Alignment anchorY;
    /**
     * Unique per instance, taken from the static idCounter at construction; toString prints it.
     */
    public final int uid;
    /**
     * Inner padding: it shrinks getInnerWidth/getInnerHeight and shifts getScreenX/getScreenY.
     */
    public final Margin padding = new Margin();
    
    /**
     * Hit-area margins: left and top move the hit origin in getHitX/getHitY, while right and
     * bottom are added to the outer width and height used by contains.
     */
    public float marginLeft;
    public float marginTop;
    public float marginRight;
    public float marginBottom;
    
    private boolean focusable;
    private boolean focusAllowed;
    
    public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	private boolean interactive;
    
    public long timestamp = 0;

    public int tag;
    public Object boundItem;
    public Object userTag;
    public String tooltip;
    /**
     * Changed only through setParentInternal, which also revalidates the old and new parent.
     */
    protected Sprite2 parent;
    /**
     * Children in draw order; later entries draw on top, and hitTest scans from the end so the
     * topmost child wins.
     */
    public final ArrayList<Sprite2> sprites;
    
    public ShaderProgram shader;

    protected InputEventDispatcher listeners;
    private String debugTag;
    public IndexedAction updateListener;
    /**
     * When true, draw and the ancestor walks add this sprite's screen offset to its children's
     * positions; when false, children are placed in the parent's coordinates.
     */
    public boolean relativeToParent;

	// animatable properties
	public final AnimatedFloat xProp;
	public final AnimatedFloat yProp;
	public final BooleanProperty enabled;
	public final AnimatedFloat width;
	public final AnimatedFloat height;
	public final IntProperty alpha;
	public final BooleanProperty visible;
	public final BooleanProperty focused;
	public final AnimatedFloat angle;
	
	private LayoutBase layout;
	/**
	 * Bit 1 pins the width and bit 2 pins the height: isWidthFlexible/isHeightFlexible return
	 * false while the bit is set, and setSize, copySizeFrom and the adjustment setters then leave
	 * that axis alone.
	 */
	public byte dirtyFlags;
    public SizeSource policyWidth;
    private SelectionOverlay selectionOverlay;

	/**
	 * Unbinds or rebinds all nine animatable properties with this sprite as their listener;
	 * bindAnimations calls it with true for the whole subtree.
	 */
	private void bindProperties(boolean isBind) {
		bindProperty(xProp, isBind);
		bindProperty(yProp, isBind);
		bindProperty(enabled, isBind);
		bindProperty(width, isBind);
		bindProperty(height, isBind);
		bindProperty(alpha, isBind);
		bindProperty(visible, isBind);
		bindProperty(focused, isBind);
		bindProperty(angle, isBind);
	}

	/**
	 * Height never goes below zero: a negative request such as -5 is stored as 0.
	 */
	private void setHeightClamped(float answ) {
		float clamped = Math.max(answ, 0);
		int x = clamped > answ ? 1 : clamped == answ ? 0 : -1;
		height.set(clamped);
	}
	
	private void setWidthClamped(float answ) {
		float clamped = Math.max(answ, 0);
		int x = clamped > answ ? 1 : clamped == answ ? 0 : -1;
		width.set(clamped);
	}
	
	/**
	 * The property is always unbound first, so after this call it is bound to this sprite only
	 * when bind is true.
	 */
	private void bindProperty(Property p, boolean bind) {
		p.unbind();
		if (bind) {
			p.bind(this);
		}
	}

    public boolean hovered;
    public boolean visibleMarked;
	public boolean touchable;

	public SizeSource policyHeight;
	/**
	 * Re-entry guard for revalidateLater, since invalidateChildren calls revalidateLater on every
	 * child.
	 */
	private boolean layoutInProgress;
	private Rectangle clipRect;
	/**
	 * Share of the parent's free space this sprite takes when its policy is weighted; applyWeights
	 * caps it at 1.
	 */
	public float layoutWeightX;
	public float layoutWeightY;
	/**
	 * Painters drawn around the children in drawContent; drawOverlayFirst decides whether the back
	 * painter goes before or after them.
	 */
	public Painter overlayBack;
	public Painter overlayFront;
	/**
	 * Counts every layout pass run by validateLayout across all sprites.
	 */
	public static int layoutCount = 0;

	private DragHandler dragHandler;

	public boolean drawOverlayFirst;

	/**
	 * When set, removeChild calls dispose on this sprite once it is detached.
	 */
	public boolean disposeOnRemove;

	/**
	 * Set by revalidateLater on a root sprite; needsLayout reports true for a root while it is
	 * set.
	 */
	public boolean layoutDirty;

	/**
	 * A root sprite locks layout for its subtree: isLayoutLocked is true for it and its
	 * descendants, and invalidateParentLayout and invalidateAncestors stop at it.
	 */
	public boolean isRoot;

	// when set, hit testing is delegated to the children
	public boolean clipChildren;

	/**
	 * Extra width added on top of the natural width by setAdjustmentWidth; getAdjustedWidth
	 * subtracts it back, and onPropertyChanged clears it on any width change.
	 */
	public float adjustmentW;

	public float adjustmentH;
	
	public boolean hasListeners() {
		return listeners != null && !listeners.isEmpty();
	}
    
    public Sprite2() {
    	this(null);
	}

    public Sprite2(LayoutBase layout) {
    	this(layout, SizeSource.FROM_CHILDREN, SizeSource.FROM_CHILDREN, true);
    }
    
    public Sprite2(SizeSource policyWidth, SizeSource policyHeight, boolean relativeToParent) {
    	this(null, policyWidth, policyHeight, relativeToParent);
	}
    
    /**
     * All constructors end here; a null layout becomes a FillLayout, and the no-argument forms
     * give FROM_CHILDREN on both axes with relativeToParent true.
     */
    public Sprite2(LayoutBase layout, SizeSource policyWidth, SizeSource policyHeight, boolean relativeToParent) {
		this.tag = 0;
		this.name = "";
		this.priority = -1;
		this.anchorX = Alignment.MIN;
		this.anchorY = Alignment.MIN;
		this.hovered = false;
		this.touchable = true;
		this.sprites = new ArrayList<>();
		this.timestamp = 0L;
		this.hittable = true;
		this.uid = idCounter++;
		this.xProp = new AnimatedFloat("x", this);
		this.yProp = new AnimatedFloat("y", this);
		this.enabled = new BooleanProperty("enabled", this, true);
		this.width = new AnimatedFloat("width", this);
		this.height = new AnimatedFloat("height", this);
		this.alpha = new IntProperty("alpha", this, 0x000000FF);
		this.visible = new BooleanProperty("visible", this, true);
	    this.focused = new BooleanProperty("focused", this, false);
	    // Unlike the other properties, angle is built without this sprite as its owner.
	    this.angle = new AnimatedFloat("angle");
		this.layout = layout == null ? new FillLayout() : layout;
		this.relativeToParent = relativeToParent;
		this.policyWidth = policyWidth;
		this.policyHeight = policyHeight;
	}

	public void setCenterX(float x) {
		float f = width.getTarget();
		float offset = anchorX.scale(f);
		// Half of the span is used as the position. The align offset is added and the CENTER
		// offset removed, so the result does not depend on anchorX.
		xProp.set(x / 2 + offset - Alignment.CENTER.scale(f));
	}
	
	/**
	 * The own layout is invalidated directly and each child through revalidateLater, which
	 * recurses, so the whole subtree is marked for layout.
	 */
	public final void invalidateChildren() {
		layout.invalidate();
		int size = size();
		for (int i = 0; i < size; i++) {
			Sprite2 sprite = get(i);
			sprite.revalidateLater();
		}
	}

	/**
	 * Vertical counterpart of setCenterX, using the target height and anchorY.
	 */
	public void setCenterY(float y) {
		float f = height.getTarget();
		float offset = anchorY.scale(f);
		yProp.set(y / 2 + offset - Alignment.CENTER.scale(f));
	}
	
	/**
	 * Only the direct parent's layout is marked invalid; a root sprite does not push invalidation
	 * upward.
	 */
	public void invalidateParentLayout() {
		Sprite2 p = parent;
		if (p != null && !isRoot) {
			p.getLayout().invalidate();
		}
	}

	/**
	 * The scale factor comes from FittedImageSprite with maxWidth used as both limits; when the
	 * factor is not 1, both sides are scaled and then pinned with resetLayoutState, and the factor
	 * is returned.
	 */
	public float fitInside(float maxWidth) {
		float x = FittedImageSprite.fitScaleContain(width.get(), height.get(), maxWidth,
				maxWidth);
		if (x != 1) {
			setSize(width.get() * x, height.get() * x);
			resetLayoutState();
		}
		return x;
	}
	
	/**
	 * Walks upward, invalidating each parent's layout, until a parentless sprite or a root is
	 * reached.
	 */
	public void invalidateAncestors() {
		Sprite2 p = parent;
		if (p != null && !isRoot) {
			p.getLayout().invalidate();
			parent.invalidateAncestors();
		}
	}

	/**
	 * Same as fitInside but with the cover scale, so the result can exceed the square instead of
	 * fitting inside it.
	 */
	public float fitOutside(float maxWidth) {
		float x = FittedImageSprite.fitScaleCover(width.get(), height.get(), maxWidth,
				maxWidth);
		if (x != 1) {
			setSize(width.get() * x, height.get() * x);
			resetLayoutState();
		}
		return x;
	}

	/**
	 * With a scene, the scene lays out everything; otherwise the topmost ancestor is found and
	 * revalidated, and a sprite without a parent does nothing.
	 */
	public void invalidateRoot() {
		Scene s = getScene();
		if (s != null) {
			s.layoutAll();
		} else {
			Sprite2 p = getParent();
			if (p != null) {
				while (p.getParent() != null) {
					p = p.getParent();
				}
				p.revalidateLater();
			}
		}
	}
	
	/**
	 * Maps 0..1 onto 0..255 by truncation: 0.5 gives 127.
	 */
	public void setAlphaFraction(float alphaf) {
		int alpha = (int) (alphaf * 255);
		this.alpha.set(alpha);
	}

	/**
	 * Grows only the hit area by the fraction on each side. With width 100 and 0.1, marginLeft is
	 * -10 and marginRight is 20, so hits span from x-10 to x+110.
	 */
	public void expand(float marginPercentage) {
		float f = width.get() * marginPercentage;
		float w = height.get() * marginPercentage;
		setMargins(-f, -w, f * 2, w * 2);

	}
	
	public boolean isDragEnabled() {
		return dragHandler != null && dragHandler.isEnabled();
	}

	/**
	 * Walks the parent chain until it reaches the candidate or runs off the top. With null as the
	 * candidate, the walk ends at null and the result is true.
	 */
	public boolean isDescendantOf(Sprite2 prospectiveAncestor) {
		Sprite2 p = parent;
		while (p != null && p != prospectiveAncestor) {
			p = p.getParent();
		}
		boolean answ = p == prospectiveAncestor;
		return answ;
	}
	
	/**
	 * Requires enabled, visible and alpha above 0 on this sprite and on every ancestor.
	 */
	public final boolean isEffectivelyVisible() {
		boolean isVisible = (this.enabled.get() && this.visible.get() && this.alpha.get() > 0);
		if (!isVisible) {
			return false;
		}
		if (parent != null) {
			isVisible = parent.isEffectivelyVisible();
		}
		return isVisible;
	}

	/**
	 * Identity lookup through indexOf with equals, which this class defines as identity; a child
	 * not in the list is ignored.
	 */
	public void removeChild(Sprite2 child) {
		int ix = sprites.indexOf(child);
		if (ix != -1) {
			sprites.remove(ix);
			child.setParentInternal((Sprite2) null);
			if (child.disposeOnRemove) {
				child.dispose();
			}
		}
	}

	public final boolean isFocusAllowed() {
		return focusAllowed;
	}
	
	/**
	 * Package-private so that parent links change only through the child-list methods. Making a
	 * sprite its own parent throws, and setting the same parent again is a no-op.
	 */
	final void setParentInternal(Sprite2 newParent) {
		if (newParent == this) {
			throw new RuntimeException();
		}
		Sprite2 prevParent = parent;
		
		if (prevParent == newParent) {
			return;
		}
		
		// The old parent is revalidated before the link changes, and the new one after, so each
		// relayout sees the child list it should.
		if (hasLayoutParent(prevParent)) {
			prevParent.revalidateLater();
		}
		
		parent = newParent;
		
		
		if (hasLayoutParent(newParent)) {
			newParent.revalidateLater();
		}
	}

	/**
	 * False when there is no parent, when this sprite's layout is locked by a root in its chain,
	 * or when the parent is not attached to a scene; only then is revalidation skipped.
	 */
	private boolean hasLayoutParent(Sprite2 layoutParent) {
		if (layoutParent == null) {
			return false;
		}
		if (isLayoutLocked()) {
			return false;
		}

		Scene scene = layoutParent.getScene();
		boolean answ = scene != null;
		return answ;
	}
    
    /**
     * Asks the topmost ancestor for its scene. In this class a sprite with no parent has a null
     * getRoot, so a scene is found only where a subclass overrides getScene.
     */
    public Scene getScene() {
		Sprite2 p = getRoot();
		if (p != null) {
			return p.getScene();
		}
		return null;
	}
	
	/**
	 * Height is flexible while bit 2 of dirtyFlags is clear.
	 */
	public boolean isHeightFlexible() {
		return hasFlag(2) == false;
	}
	
	/**
	 * Copies the other sprite's current values only on the axes this sprite leaves flexible.
	 */
	public void copySizeFrom(Sprite2 other) {
		if (isWidthFlexible()) {
			width.set(other.width.get());
		}
		if (isHeightFlexible()) {
			height.set(other.height.get());
		}
	}
	
	/**
	 * A root sprite also needs layout while layoutDirty is set, even if its layout object is still
	 * valid.
	 */
	public boolean needsLayout() {
		if (!this.layout.isValid()) {
			return true;
		}
		if (isRoot && layoutDirty) {
			return true;
		}
		return false;
	}
	
	public boolean isRelativeToParent() {
		return relativeToParent;
	}

	/**
	 * Does nothing while the layout is frozen or while this sprite is already validating, which
	 * stops recursion through child validation.
	 */
	public void validateLayout() {
		if (this.layout.frozen) {
			return;
		}

		if (validating) {
			return;
		}

		checkLayoutPolicy();
		applyParentPolicy();

		// An invalid root is notified through onLayoutChanged, its subtree is marked dirty, and
		// its weight adjustments are removed before layout.
		if (isRoot) {
			if (layout.isValid() == false) {
				onLayoutChanged();
				revalidateLater();
				resetAdjustmentsIfInvalid();
			}
		}

		// Layout is skipped until LayoutBase reports an explicit size for this sprite.
		if (LayoutBase.hasExplicitSize(this) == false) {
			return;
		}

		// The flag and the static nestingDepth are restored in finally, so an exception in a
		// layout does not leave the sprite locked against validation.
		validating = true;
		nestingDepth++;
		try {
			// Children are validated first when either axis has a set size, so the layout works
			// with their final sizes.
			if (LayoutBase.isSizeSet(width, policyWidth) || LayoutBase.isSizeSet(height, policyHeight)) {
				validateChildren();
			}
			
			if (layout.isValid() == false) {
				layout.layoutCounter++;
				layoutCount++;
				layout.layout(this);
				layout.validate();
			}
		} finally {
			validating = false;
			nestingDepth--;
		}
	}
	
	protected boolean validating;

	/**
	 * Width is flexible while bit 1 of dirtyFlags is clear.
	 */
	public boolean isWidthFlexible() {
		return hasFlag(1) == false;
	}
	
	/**
	 * Recurses from the last child to the first; the base method does no work of its own at any
	 * level.
	 */
	public void tickChildren() {
		for (int i = sprites.size() - 1; i >= 0; i--) {
			sprites.get(i).tickChildren();
		}
	}

	/**
	 * Pins the height (bit 2) and drops weighting state, so later weight and adjustment passes
	 * leave the height alone.
	 */
	public void resetHeightLayout() {
		dirtyFlags |= 2;
		policyHeight = SizeSource.WEIGHT;
		layoutWeightY = 0;
		adjustmentH = 0;
	}

	public void resetLayoutState() {
		resetWidthLayout();
		resetHeightLayout();
	}

	/**
	 * Marks the subtree dirty, then validates at once.
	 */
	public void revalidate(){
		revalidateLater();
		validateLayout();
	}

	public void resetWidthLayout() {
		dirtyFlags |= 1;
		policyWidth = SizeSource.WEIGHT;
		layoutWeightX = 0;
		adjustmentW = 0;
	}

	/**
	 * In this class every leaf returns false, so a true result can come only from a subclass
	 * override; the loop stops at the first child that reports true.
	 */
	public boolean childrenNeedLayout() {
		boolean answ = false;
		int size = size();
		for (int i = 0; i < size; i++) {
			Sprite2 child = get(i);
			if (child.childrenNeedLayout()) {
				answ = true;
				break;
			}
		}
		return answ;
	}

	/**
	 * Visits children from last to first; the base method adds no other work.
	 */
	public void updateChildrenReverse() {
		for (int i = sprites.size() - 1; i >= 0; i--) {
			Sprite2 sprite = sprites.get(i);
			sprite.updateChildrenReverse();
		}
	}

	/**
	 * Binds this sprite's properties, then repeats for each child, covering the whole subtree.
	 */
	public void bindAnimations() {
		bindProperties(true);
		int size = size();
		for (int i = 0; i < size; i++) {
			get(i).bindAnimations();
		}
	}

	public void clearListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}

	public void removeFromParent() {
		Sprite2 p = parent;
		if (p != null) {
			p.removeChild(this);
		}
	}

	public void log(String msg) {
		reportEvent(msg, null, 0);
	}

	/**
	 * Removes the weight adjustment from each axis and then recurses into the children. With width
	 * 130 and adjustmentW 30, the width goes back to 100.
	 */
	public void resetAdjustments() {
		if (adjustmentW != 0) {
			// adjustmentW is set to 0 after the width is set, since the value was already consumed
			// by the subtraction.
			setWidthClamped(width.getTarget() - adjustmentW);
			adjustmentW = 0;
		}
		if (adjustmentH != 0) {
			setHeightClamped(height.getTarget() - adjustmentH);
			adjustmentH = 0;
		}
		int size = size();
		for (int i = 0; i < size; i++) {
			get(i).resetAdjustments();
		}
	}

	public void resetAdjustmentsIfInvalid() {
		if (!layout.isValid()) {
			resetAdjustments();
		}
	}
	
	/**
	 * Collapses axes that are FROM_CHILDREN and flexible to zero in the whole subtree, so that a
	 * later layout grows them from their children.
	 */
	public void resetZeroFromChildren() {
		if (policyWidth == SizeSource.FROM_CHILDREN && isWidthFlexible()) {
			adjustmentW = 0;
			width.set(0);
		}
		if (policyHeight == SizeSource.FROM_CHILDREN && isHeightFlexible()) {
			adjustmentH = 0;
			height.set(0);
		}
		int size = size();
		for (int i = 0; i < size; i++) {
			get(i).resetZeroFromChildren();
		}
	}
	
	public final void invalidateAndValidate() {
		invalidateChildren();
		validateLayout();
	}
	
	/**
	 * Re-applies FROM_PARENT sizes to each child and validates only the children whose size
	 * changed; returns true if any did.
	 */
	public boolean applyChildrenLayout() {
		boolean answ = false;
		int size = size();
		for (int i = 0; i < size; i++) {
			Sprite2 child = get(i);
			if (child.applyParentPolicy()) {
				child.validateLayout();
				answ = true;
			}
		}
		return answ;
	}
	
	/**
	 * Gathers the children's positions and target sizes into the reused bounds shape, starting
	 * from the first child.
	 */
	public void fitToChildren() {
		Shape b = ensureBounds();
		for (int i = 0; i < sprites.size(); i++) {
			Sprite2 child = sprites.get(i);
			float x = child.getScreenX();
			float y = child.getScreenY();
			float width = child.width.getTarget();
			float height = child.height.getTarget();
			if (i == 0) {
				b.setBounds(x, y, width, height);
			} else {
				b.overlapsBounds(b, x, y, width, height);
			}
		}
		// The new size reaches from this sprite's origin to the far edge of the gathered bounds.
		// setFixedSize applies it only to FROM_CHILDREN axes that are flexible, and it does
		// nothing when there are no children to set the bounds.
		setFixedSize(b.x + b.width, b.y + b.height);
	}

	/**
	 * Copies the parent's inner size onto each FROM_PARENT, flexible axis and returns true if
	 * either value changed.
	 */
	public boolean applyParentPolicy() {
		boolean answ = false;
		if (policyWidth == SizeSource.FROM_PARENT && isWidthFlexible()) {
			float newWidth;
			// Without a parent, the scene size from SceneManager is used.
			if (parent == null) {
				newWidth = SceneManager.getWidth();
			} else {
				newWidth = parent.getInnerWidth();
			}
			if (width.getTarget() != newWidth) {
				setWidthClamped(newWidth);
				answ = true;
			}
		}
		if (policyHeight == SizeSource.FROM_PARENT && isHeightFlexible()) {
			float newHeight;
			if (parent == null) {
				newHeight = SceneManager.getHeight();
			} else {
				newHeight = parent.getInnerHeight();
			}
			if (height.getTarget() != newHeight) {
				setHeightClamped(newHeight);
				answ = true;
			}
		}
		return answ;
	}

	public void setPadding(Margin margin) {
		this.padding.copyFrom(margin);
	}

	public Spring addSpring() {
		Spring answ = new Spring();
		addChild(answ);
		return answ;
	}
	
	/**
	 * Clearing bit 2 makes the height flexible again.
	 */
	public void clearHeightDirty() {
		dirtyFlags &= ~2;
	}

	/**
	 * Records the scene's simple class name, which reportEvent later passes on, together with a
	 * debug tag.
	 */
	public void attachTo(Scene scene, String debugTag) {
		setTypeNameFrom(scene);
		setDebugTag(debugTag);
	}

	/**
	 * Gives a weighted sprite a share of the parent's free space as an adjustment; it does nothing
	 * without a parent or when the parent's target size is 0.
	 */
	public void applyWeights() {
		if (parent == null) {
			return;
		}
		if (policyWidth.isWeighted()) {
			if (parent.width.getTarget() > 0) {
				// Free space is the parent's inner width less this sprite's size without its
				// adjustment. With parent inner 300, width 120 and adjustment 20: free is 300 -
				// 100 = 200, weight 0.5 gives 100, and the width becomes 200.
				float freeWidth = parent.getInnerWidth() - getAdjustedWidth();
				float p = Math.min(1, layoutWeightX);
				float targetWidth = p * freeWidth;
				// The target is truncated to a whole number before it is applied.
				setAdjustmentWidth((int)targetWidth);
			}
		}
		if (policyHeight.isWeighted()) {
			if (parent.height.getTarget() > 0) {
				float freeHeight = parent.getInnerHeight()
						- getAdjustedHeight();
				float p = Math.min(1, layoutWeightY);
				float targetHeight = p * freeHeight;
				setAdjustmentHeight((int)targetHeight);
			}
		}
	}

	public void clearDirty() {
		clearWidthDirty();
		clearHeightDirty();
	}

	/**
	 * Passes the scene width to setCenterX, which uses half of it as the position.
	 */
	public void centerX() {
		float w = SceneManager.getWidth();
		setCenterX(w);
	}
	
	public void centerY() {
		float h = SceneManager.getHeight();
		setCenterY(h);
	}
	
	/**
	 * x and y are in the parent's coordinates. With clipChildren set, the point is shifted into
	 * this sprite's content coordinates and only the children's areas count.
	 */
	public boolean contains(float x, float y) {
		if (this.clipChildren) {
			float screenX = getScreenX();
			float screenY = getScreenY();
			Iterator<Sprite2> it = sprites.iterator();
			while (it.hasNext()) {
				Sprite2 sprite = it.next();
				if (sprite.contains(x - screenX, y - screenY)) {
					return true;
				}
			}
			return false;
		} else {
			// Otherwise, the point is tested against the hit rectangle: the origin is moved by the
			// left and top margins, and the outer size includes the right and bottom margins.
			x -= getHitX();
			y -= getHitY();
			return x >= 0 && x < getOuterWidth() && y >= 0 && y < getOuterHeight();
		}
	}

	/**
	 * Draws only when at least one side is positive. Containers get a frame coloured by layout
	 * type, and Spacer or Spring leaves get a crossed box.
	 */
	public void drawDebugOutline(CanvasGraphics g, float x, float y) {
		if (!(width.getTarget() <= 0) || !(height.getTarget() <= 0)) {
			if (!isRelativeToParent()) {
				x += getScreenX();
				y += getScreenY();
			}
			float width = getInnerWidth();
			float height = getInnerHeight();
			if (hasChildren()) {
				// The colour marks the layout type: column, linear, any other class except
				// FillLayout, and a default for FillLayout.
				int color = 0x800000FF;
				LayoutBase layout = getLayout();
				if (layout instanceof ColumnLayout) {
					color = 0xC000FFFF;
				} else if (layout instanceof LinearLayout) {
					color = 0xC0FFFF00;
				} else if (layout.getClass() != FillLayout.class) {
					color = 0xC0FF00FF;
				}
				g.drawRect(x, y, width, height, 0x40000000);
				g.drawRect(x + 2,y + 2, width - 4, height - 4, 0x40000000);
				g.drawRect(x + 1,y + 1, width - 2, height - 2, color);
			} else {
				if (this instanceof Spacer || this instanceof Spring) {
					int color = 0x40000000;
					int color2 = 0x4000FF00;
					Sprite2 p = parent;
					if (p != null) {
						// A spacer with zero width or height is drawn stretched to the rest of the
						// parent's inner size on that axis, so it stays visible.
						if (width == 0) {
							width = Math.max(0, p.getInnerWidth() - getScreenX());
						} else if (height == 0) {
							height = Math.max(0, p.getInnerHeight() - getScreenY());
						}
					}
					g.drawLine(x, y - 1, x + width - 1, y + height - 2,
							color);
					g.drawLine(x, y + height - 2, x + width - 1, y - 1,
							color);
					g.drawLine(x, y + 1, x + width - 1, y + height,
							color);
					g.drawLine(x, y + height, x + width - 1, y + 1,
							color);
					g.drawRect(x, y, width, height, color);
					g.drawLine(x, y, x + width - 1, y + height - 1,
							color2);
					g.drawLine(x, y + height - 1, x + width - 1, y, color2);

				}
			}
		}
	}

	/**
	 * Checks this sprite's policy, then validates each child in list order, checking the child's
	 * policy after its layout.
	 */
	public final void validateChildren() {
		checkLayoutPolicy();
		int size = size();
		for (int i = 0; i < size; i++) {
			Sprite2 child = get(i);
			child.validateLayout();
			child.checkLayoutPolicy();
		}
	}
	
    public void clearWidthDirty() {
		dirtyFlags &= ~1;
	}

	/**
	 * Disposes the children depth-first; the base class holds nothing else to release.
	 */
	public void dispose() {
		for (Sprite2 child : sprites) {
			child.dispose();
		}
	}

	/**
	 * Same size test and offsets as drawDebugOutline. Containers get frames, Spacer, Spring and
	 * NinePatchSprite get nothing, and other leaves get a filled box.
	 */
	public void drawDebugFill(CanvasGraphics g, float x, float y) {
		if (!(width.getTarget() <= 0) || !(height.getTarget() <= 0)) {
			if (!isRelativeToParent()) {
				x += getScreenX();
				y += getScreenY();
			}
			float width = getInnerWidth();
			float height = getInnerHeight();
			if (hasChildren()) {
				int color = 0x40000000;
				g.drawRect(x, y, width, height, color);
				g.drawRect(x + 2,y + 2, width - 4, height - 4, color);
				int col2 = 0x800000FF;
				g.drawRect(x + 1,y + 1, width - 2, height - 2, col2);
			} else if (this instanceof Spacer || this instanceof Spring) {
				
			} else if (this instanceof NinePatchSprite) {
				
			} else {
				 int color = 0xc0000000;
				g.drawRect(x, y, width - 1, height - 1, color);
				g.fillRect(x + 1,y + 1, width - 2, height - 2, 0x8000FF00);
			}
		}
	}
	

	/**
	 * Uses the current animated values, not the targets.
	 */
	public boolean hasPositiveSize() {
		return width.get() > 0 && height.get() > 0;
	}
	
	/**
	 * Appends the new tag after a dot unless the existing tag already contains it. With no
	 * existing tag, the new one is stored as it is, even when null.
	 */
	public void addDebugTag(String newTag) {
		if (debugTag != null) {
			if (newTag != null && newTag.length() > 0) {
				if (!debugTag.contains(newTag)) {
					debugTag += '.' + newTag;
				}
			}
		} else {
			debugTag = newTag;
		}
	}
	
	/**
	 * Entry point for painting a subtree; parentScreenX/Y are the accumulated offsets of relative
	 * ancestors.
	 */
	public final void draw(CanvasGraphics g, float parentScreenX, float parentScreenY) {
		float curScreenX;
		float curScreenY;
		if (this.visible.get()) {
			if (alpha.get() <= 0) {
				return;
			}
			// A sprite that is not relative to its parent passes the parent's origin on unchanged.
			if (isRelativeToParent()) {
				curScreenX = parentScreenX + getScreenX();
				curScreenY = parentScreenY + getScreenY();
			} else {
				curScreenX = parentScreenX;
				curScreenY = parentScreenY;
			}
			// When a clip rectangle is set, the current clip is saved, replaced for this subtree,
			// and restored after drawContent.
			boolean clip = clipRect != null;
			float clipX = 0;
			float clipY = 0;
			float clipWidth = 0;
			float clipHeight = 0;
			if (clip) {
				clipX = g.getClipLeft();
				clipY = g.getClipBottom();
				clipWidth = g.getClipWidth();
				clipHeight = g.getClipHeight();
				g.setClip(this.clipRect.x, this.clipRect.y, this.clipRect.width,
						this.clipRect.height);
			}
			drawContent(g, curScreenX, curScreenY);
			if (clip) {
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}
			// In debug mode, holding S, A or C queues this sprite on the visible scene as an
			// underlay, an overlay or a layer, drawn later over the scene.
			if (SceneManager.debugEnabled) {
				Scene scene2 = getScene();
				if (scene2 != null && scene2.isVisible()) {
					GameCanvas c = SceneManager.getCanvas();
					if (enabled.get()) {
						if (c.keyIsPressed('S') || c.keyIsPressed('s')) {
							GameCanvas.setTimeBasedShaderUsed();
							scene2.addDeferredUnderlay(this, curScreenX, curScreenY);
						}
						if (c.keyIsPressed('A') || c.keyIsPressed('a')) {
							GameCanvas.setTimeBasedShaderUsed();
							scene2.addDeferredOverlay(this, curScreenX, curScreenY);
							
						}
					}
					// The C layer is queued only for enabled sprites that have input listeners.
					boolean hasListeners = false;
					if (enabled.get()) {
						hasListeners = hasListeners();
						if (hasListeners) {
							if (c.keyIsPressed('C') || c.keyIsPressed('c')) {
								GameCanvas.setTimeBasedShaderUsed();
								scene2.addDeferredLayer(this, curScreenX, curScreenY);
							}
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * Runs only on the emulator. A child that takes its size from the parent while the parent
	 * takes its size from its children is a circular dependency, so it throws; if both axes clash,
	 * the message names policyHeight.
	 */
	protected void checkLayoutPolicy() {
		if (!GameCanvas.isEmulator()) {
			return;
		}
		boolean err = false;
		String propName = null;
		if (parent != null) {
			if (this.policyWidth == SizeSource.FROM_PARENT
					&& parent.policyWidth == SizeSource.FROM_CHILDREN) {
				err = true;
				propName = "policyWidth";
			}
			if (this.policyHeight == SizeSource.FROM_PARENT
					&& parent.policyHeight == SizeSource.FROM_CHILDREN) {
				err = true;
				propName = "policyHeight";
			}
			if (err) {
				throw new RuntimeException(
						"Invalid layout: Child." + propName + "=FromParent is incompatible with Parent."
								+ propName + "=FromChildren\nchild:" + this + "\nparent:" + parent);
			}
		}
	}

	public void setDebugTag(String name) {
		debugTag = name;
	}

	public void setPaddingValues(float top, float left, float bottom, float right) {
		padding.top = top;
		padding.left = left;
		padding.bottom = bottom;
		padding.right = right;
	}

	/**
	 * True when this sprite or any ancestor is a root.
	 */
	protected final boolean isLayoutLocked() {
		return isRoot || (parent != null && parent.isLayoutLocked());
	}

	public void setTooltip(String text) {
		tooltip = text;
	}

	/**
	 * Out-of-range indexes return null instead of throwing.
	 */
	public Sprite2 get(int ix) {
		if (ix >= 0 && ix < sprites.size()) {
			return sprites.get(ix);
		}
		return null;
	}

	public LayoutBase getLayout() {
		return layout;
	}

	public final Sprite2 getParent() {
		return parent;
	}

	/**
	 * Returns the topmost ancestor, or null when this sprite has no parent.
	 */
	public final Sprite2 getRoot() {
		Sprite2 p = parent, old = p;
		while (p != null) {
			old = p;
			p = p.getParent();
		}
		return old;
	}

	/**
	 * Absolute position with the inner size, that is, the size less the padding.
	 */
	public void fillBounds(Shape dst) {
		Point a = getAbsoluteBounds();
		dst.x = a.x;
		dst.y = a.y;
		dst.width = getInnerWidth();
		dst.height = getInnerHeight();
	}

	/**
	 * Runs the separator only when the GUI setting autoDismiss is on.
	 */
	public void debugInspect() {
		GuiSettings guiSettings = GuiSettings.get();
		if (!guiSettings.autoDismiss) {
			return;
		}
		SpriteSeparator.separate(this);
	}

	public boolean hasChildren() {
		return sprites.size() > 0;
	}

	/**
	 * Absolute position with the target size, the value animations are heading to.
	 */
	public void fillSize(Shape dst) {
		Point a = getAbsoluteBounds();
		dst.x = a.x;
		dst.y = a.y;
		dst.width = width.getTarget();
		dst.height = height.getTarget();
	}

	/**
	 * A new Point is allocated on each call.
	 */
	public final Point getAbsoluteBounds() {
		Point point = new Point();
		setLocationAbsolute(point);
		return point;
	}

	/**
	 * Enabled only if this sprite and every ancestor are enabled.
	 */
	public final boolean isEnabled() {
		boolean selfEnabled = this.enabled.get();
		if (selfEnabled == false) {
			return false;
		}
		return parent == null ? selfEnabled : parent.isEnabled();
	}
	
	/**
	 * Needs both focus flags and effective visibility along the whole parent chain.
	 */
	public final boolean isFocusable() {
		return this.focusable && this.focusAllowed && isEffectivelyVisible();
	}

	/**
	 * Only the bottom margin is added; the top margin moves the hit origin instead.
	 */
	public float getOuterHeight() {
		return height.get() + marginBottom;
	}

	public float getOuterWidth() {
		return width.get() + marginRight;
	}

	/**
	 * Depth-first, in list order, with this sprite checked first.
	 */
	public Viewport findFirstViewport() {
		if (this instanceof Viewport) {
			return (Viewport) this;
		}
		
		Iterator<Sprite2> it = sprites.iterator();

		Viewport answ;

		while (it.hasNext()) {
			Sprite2 child = it.next();
			answ = child.findFirstViewport();
			if (answ != null) {
				return answ;
			}
		}

		return null;
	}
	
	/**
	 * The left edge the content is drawn from, relative to the parent: x less the anchor offset.
	 */
	public float getDrawX() {
		return xProp.get() - anchorX.resolve(width);
	}

	public float getDrawY() {
		return yProp.get() - anchorY.resolve(height);
	}

	/**
	 * The smallest size the content needs; the current size unless a subclass knows better.
	 */
	public float getMinWidth() {
		return width.getTarget();
	}

	public float getMinHeight() {
		return height.getTarget();
	}

	public void matchSize(Sprite2 sprite) {
		setSize(sprite.width.getTarget(), sprite.height.getTarget());
	}

	public void getBounds(Shape dst) {
		fillBounds(dst);
	}

	/**
	 * Moves the focus within this sprite (a list or a box of choices). Returns true if handled;
	 * a plain sprite has nothing to move through.
	 */
	public boolean onNavigate(Direction direction, boolean submit) {
		return false;
	}

	/**
	 * Drops a touch or drag in progress (the scene is hidden). Sprites that track one override
	 * it.
	 */
	public void cancelInteraction() {
	}

	/**
	 * Called for each layer when its scene hides.
	 */
	public void hideLayers() {
		cancelInteraction();
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).hideLayers();
		}
	}

	/**
	 * Ends every running animation of this subtree at its end value.
	 */
	public void resetAnimatedValues() {
		xProp.stop(true);
		yProp.stop(true);
		width.stop(true);
		height.stop(true);
		alpha.stop(true);
		angle.stop(true);
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).resetAnimatedValues();
		}
	}

	/**
	 * Left edge of the hit area: the draw x moved by the left margin.
	 */
	public float getHitX() {
		return xProp.get() - anchorX.resolve(width) + marginLeft;
	}

	public float getHitY() {
		return yProp.get() - anchorY.resolve(height) + marginTop;
	}

	/**
	 * Created lazily on first access and kept for the sprite's lifetime.
	 */
	public DragHandler getDragHandler() {
		if (dragHandler == null) {
			dragHandler = new DragHandler(this);
		}
		return dragHandler;
		
	}

	/**
	 * Depth-first in list order; returns this sprite if it is interactive, otherwise the first
	 * interactive descendant, or null.
	 */
	public Sprite2 findFirstInteractive() {
		Sprite2 answ = null;
	
		if (isInteractive()) {
			answ = this;
		}
		
		if (answ == null) {
			Iterator<Sprite2> it = sprites.iterator();
			while (it.hasNext()) {
				Sprite2 child = it.next();
				answ = child.findFirstInteractive();
				if (answ != null) {
					break;
				}
			}
		}
		return answ;
	}
	
	/**
	 * Can be negative when the padding is larger than the height.
	 */
	public final float getInnerHeight() {
		return height.get() - padding.top - padding.bottom;
	}

	public final float getInnerWidth() {
		return width.get() - padding.left - padding.right;
	}
	
	/**
	 * Created lazily; drawContent uses it only on root sprites.
	 */
	public SelectionOverlay getSelectionOverlay() {
		if (selectionOverlay == null) {
			this.selectionOverlay = new SelectionOverlay(this);
		}
		return selectionOverlay;
	}

	/**
	 * Null never matches. This sprite's tag is compared by identity, and children are searched
	 * from last to first.
	 */
	public Sprite2 findByTag(Object tag) {
		if (tag == null) {
			return null;
		}
		// A child with children is searched recursively, so its own tag is compared by identity
		// there, while a leaf child is compared with equals.
		if (tag == getUserTag()) {
			return this;
		}
		for (int i = sprites.size() - 1; i >= 0; i--) {
			Sprite2 child = sprites.get(i);
			if (child.hasChildren()) {
				Sprite2 answ = child.findByTag(tag);
				if (answ != null) {
					return answ;
				}
			} else if (tag.equals(child.getUserTag())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Replaces the previous height adjustment with a new one: it removes the old amount, adds the
	 * new one, and relays the subtree out; returns false when pinned or unchanged.
	 */
	public boolean setAdjustmentHeight(float newHeight) {
		if (!isHeightFlexible()) {
			return false;
		}
		float oldHeight = adjustmentH;
		boolean answ = oldHeight != newHeight;
		if (answ) {
			setHeightClamped(height.get() - oldHeight + newHeight);
			// onPropertyChanged clears adjustmentH for any height change it is told of, so the new
			// value is written after the set. It is capped at the clamped height.
			adjustmentH = Math.min(height.get(), newHeight);
			invalidateAndValidate();
		}
		return answ;
	}

	public Margin getPadding() {
		return padding;
	}

	/**
	 * Goes backwards because each removal shrinks the list.
	 */
	public void removeAll() {
		for (int i = sprites.size() - 1; i >= 0; i--) {
			sprites.get(i).removeFromParent();
		}

	}

	// topmost enabled, visible and hittable child under the point that has listeners
	public Sprite2 hitTest(float x, float y) {
		// x and y are in the parent's coordinates. A hittable sprite under the point ends the
		// search even without listeners, and the result is then null; a non-hittable one lets
		// lower siblings be tried.
		Sprite2 sp = null;
		Sprite2 sprite;
		for (int i = sprites.size() - 1; i >= 0; i--) {
			sprite = sprites.get(i);
			if (!sprite.enabled.get()) {
				continue;
			}
			if (!sprite.visible.get()) {
				continue;
			}
			// The point is moved into this sprite's content coordinates before the child tests it.
			float absX = x - getScreenX();
			float absY = y - getScreenY();
			boolean contains = sprite.contains(absX, absY);
			if (!contains) {
				continue;
			}
			// A deeper hit replaces the child only if that descendant has listeners.
			if (sprite.hasChildren()) {
				Sprite2 subHit = sprite.hitTest(absX, absY);
				if (subHit != null && subHit.hasListeners()) {
					sprite = subHit;
				}
			}
			if (sprite.hittable) {
				sp = sprite.hasListeners() ? sprite : null;
				break;
			}
		}
		return sp;
	}

	public final float getAdjustedHeight() {
		return height.get() - adjustmentH;
	}
	
	public void setUserTag(Object object) {
		userTag = object;
	}
	
	public final void setFocusable(boolean value) {
		this.focusable = value;
	}

	public void setLocation(float x, float y) {
		xProp.set(x);
		yProp.set(y);
	}

	/**
	 * Each axis is set only when flexible, and negative values become 0.
	 */
	public void setSize(float width, float height) {
		if (isWidthFlexible()) {
			setWidthClamped(width);
		}
		if (isHeightFlexible()) {
			setHeightClamped(height);
		}
	}

	public void scaleSize(float scaleX, float scaleY) {
		setSize(width.get() * scaleX, height.get() * scaleY);
	}

	/**
	 * Uses the canvas width, not the parent's width: 0.25 of a 800-wide canvas gives 200.
	 */
	public void setWidthFraction(float fraction) {
		GameCanvas canvas = SceneManager.getCanvas();
		if (isWidthFlexible()) {
			width.set(canvas.getWidth() * fraction);
		}
	}

	/**
	 * Applies only to axes that are FROM_CHILDREN, flexible and different; the previous adjustment
	 * is kept, but capped at the new size.
	 */
	public boolean setFixedSize(float newWidth, float newHeight) {
		boolean answ;
		if (policyWidth == SizeSource.FROM_CHILDREN && isWidthFlexible() && width.get() != newWidth) {
			float oldAdjustment = adjustmentW;
			setWidthClamped(newWidth);
			adjustmentW = Math.min(width.get(), oldAdjustment);
			answ = true;
		} else {
			answ = false;
		}
		if (policyHeight == SizeSource.FROM_CHILDREN && isHeightFlexible() && height.get() != newHeight) {
			float oldAdjustment = adjustmentH;
			setHeightClamped(newHeight);
			adjustmentH = Math.min(height.get(), oldAdjustment);
			answ = true;
		}
		// A changed size can alter children that take their size from this sprite, so their
		// FROM_PARENT sizes are re-applied.
		if (answ && hasChildren()) {
			applyChildrenLayout();
		}
		return answ;
	}

	public int size() {
		return sprites.size();
	}

	public Spacer spacerHeight(float height) {
		return spacer(0, height);
	}

	public final float getAdjustedWidth() {
		return width.get() - adjustmentW;
	}

	/**
	 * Width counterpart of setAdjustmentHeight. With width 100, adjustment 20 and new 50, the
	 * width becomes 130 and the adjustment 50.
	 */
	public boolean setAdjustmentWidth(float newWidth) {
		if (!isWidthFlexible()) {
			return false;
		}
		float oldWidth = adjustmentW;
		boolean answ = oldWidth != newWidth;
		if (answ) {
			setWidthClamped(width.get() - oldWidth + newWidth);
			adjustmentW = Math.min(width.get(), newWidth);
			invalidateAndValidate();
		}
		return answ;
	}

	@Override
	public String toString() {
		// Builds a recursive, indented dump of the subtree; the static indentLevel sets the depth
		// of each child line.
		StringBuilder builder = new StringBuilder(1024);
		
		String className = this.getClass().toString();
		int lastDot = className.lastIndexOf('.');
		if (lastDot != -1) {
			className = className.substring(lastDot + 1);
		}
		Point abs = getAbsoluteBounds();
		String tooltip = this.tooltip, sub = "";
		
		if (tooltip != null) {
			if (tooltip.length() > 16) {
				sub = tooltip.substring(0, 16);
			} else {
				sub = tooltip;
			}
		}
		
		String a = className + " uid:" + uid;
		
		
		// A userTag that is itself a sprite is printed by class name only, so its own tree is not
		// dumped here.
		a += this.userTag == null ? "" : (", userTag:" + (this.userTag instanceof Sprite2 ? this.userTag.getClass().getName() : this.userTag));
		a += this.debugTag == null ? "" : ", debugTag:" + this.debugTag;
		a += sub.length() == 0 ? "" : ", tooltip:'" + sub + "'";
		a += " [x,y=" + this.xProp.getAsInt() + "," + this.yProp.getAsInt()
				+ ", wXh=" + this.width.getAsInt() + "x"
				+ this.height.getAsInt() + ", policyW/H:" + policyWidth + "/"
				+ policyHeight + ", " + "anchorX,Y:" + this.anchorX + "," + this.anchorY + ", viewX,Y:"
				+ this.getScreenX() + "," + this.getScreenY() + ", absX,Y:"
				+ abs.x + "," + abs.y
				+ ((adjustmentW != 0 | adjustmentH != 0)
						? ", adjustmentW,H:" + adjustmentW + "," + adjustmentH
						: "")
				+ (layoutWeightX == 0 ? ""
						: ", layoutWeightX:"
								+ (int) (layoutWeightX * 100) + "%")
				+ (layoutWeightY == 0 ? ""
						: ", layoutWeightY:"
								+ (int) (layoutWeightY * 100) + "%")
				+ (this.enabled.get() ? "" : ", enabled:false")
				+ (this.visible.get() ? "" : ", visible:false")
				+ (priority == -1 ? "" : ", priority:" + priority)
				+ (this.alpha.get() == 255 ? "" : ", alpha:" + this.alpha.get())
				+ "]";
		
		builder.append(a);
		appendDebugInfo(builder);
		builder.append(" has ");
		builder.append(sprites.size());
		builder.append(" children");
		builder.append(", layout:");
		builder.append(layout);
		builder.append("\n");
		// Children print one level deeper; the level is restored after the loop.
		indentLevel++;
		int childrenCount = sprites.size();
		for (int i = 0; i < childrenCount; i++) {
			appendIndent(builder);
			Sprite2 child = sprites.get(i);
			builder.append("(");
			builder.append(i + 1);
			builder.append(") ");
			builder.append(child.toString());
			if (i != childrenCount - 1) {
				builder.append("\n");
			}
		}
		indentLevel--;
		String answ = builder.toString();
		return answ;
	}

	/**
	 * Advances one frame of dt for this sprite and then for the whole subtree.
	 */
	public void update(int dt) {
		
		this.visible.update(dt);
		// Screen modification tracking is switched off inside invisible subtrees and restored to
		// the saved value at the end.
		boolean ffo = GameCanvas.areScreenModificationTracked();
		GameCanvas.setScreenModificationTracked(ffo && visible.get());
		this.xProp.update(dt);
		this.yProp.update(dt);
		this.width.update(dt);
		this.height.update(dt);
		this.alpha.update(dt);
		this.angle.update(dt);
		this.enabled.update(dt);
		
		onUpdate(dt);

		// The drag handler is handed to the scene on each frame while dragging is enabled.
		if (isDragEnabled()) {
			Scene scene = getScene();
			if (scene != null) {
				scene.addInputHandler(this.dragHandler);
			}
		}

		IndexedAction updateListener = this.updateListener;
		if (updateListener != null) {
			updateListener.visitChild(this, dt);
		}
		// iterate over a pooled copy so children may change the list while updating
		ArrayList<Sprite2> copy = ObjectPool.arrayListPool.obtain();
		copy.addAll(sprites);
		for (Sprite2 sprite : copy) {
			sprite.update(dt);
		}
		ObjectPool.arrayListPool.free(copy);
		GameCanvas.setScreenModificationTracked(ffo);
	}
	
	/**
	 * Depth of nested validateLayout calls across all sprites.
	 */
	private static int nestingDepth;
	
	protected void onUpdate(int dt) {
	
	}

	/**
	 * Nearest ancestor that is a Viewport, not counting this sprite; null if there is none.
	 */
	public Viewport findParentViewport() {
		Sprite2 p = parent;
		Viewport viewport = null;
		while (p != null && viewport == null) {
			if (p instanceof Viewport) {
				viewport = (Viewport) p;
			} else {
				p = p.getParent();
			}
		}
		return viewport;
	}

	/**
	 * True if any bit of flag is set in dirtyFlags.
	 */
	public boolean hasFlag(int flag) {
		int i = flag & dirtyFlags;
		boolean answ = i != 0;
		return answ;
	}
	
	/**
	 * Left edge of the content relative to the parent: padding plus x, less the anchor offset,
	 * which is taken over the inner width. MIN anchors have no offset.
	 */
	public final float getScreenX() {
		float answ = padding.left + xProp.get();
		return answ - (anchorX == Alignment.MIN ? 0 : anchorX.scale(getInnerWidth()));
	}

	public void setDragEnabled(boolean value) {
		getDragHandler().setEnabled(value);
	}
	
	public final float getScreenY() {
		float answ = padding.top + yProp.get();
		return answ - (anchorY == Alignment.MIN ? 0 : anchorY.scale(getInnerHeight()));
	}
	
	public final void setFocusAllowed(boolean value) {
		this.focusAllowed = value;
	}
	
	/**
	 * Sets alpha on all descendants but not on this sprite itself.
	 */
	public void setAlphaRecursive(int alpha) {
		for (int i = 0; i < sprites.size(); i++) {
			Sprite2 child = sprites.get(i);
			if (child.hasChildren()) {
				child.setAlphaRecursive(alpha);
			}
			child.alpha.set(alpha);
		}
	}

	/**
	 * Marks the subtree dirty for the next validation; it does nothing while the layout is frozen
	 * or while a pass for this sprite is already running.
	 */
	public void revalidateLater() {
		if (layout.frozen) {
			return;
		}

		if (layoutInProgress) {
			return;
		}
		layoutInProgress = true;
		
		// Only a root records layoutDirty, which needsLayout reads.
		if (isRoot) {
			this.layoutDirty = true;
		}
		invalidateChildren();
		layoutInProgress = false;
	}

	/**
	 * Applies the flag to the whole subtree.
	 */
	public void setHittable(boolean hittable) {
		this.hittable = hittable;
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).setHittable(hittable);
		}
	}

	public final void setAnchors(Alignment anchorX, Alignment anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public Spacer spacer(float width, float height) {
		Spacer answ = new Spacer(width, height);
		addChild(answ);
		return answ;
	}

	// left,top,right,bottom
	public void setMargins(float left, float top, float right, float bottom) {
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
	}

	/**
	 * Grows the shape by the margins: left and top move its origin, right and bottom enlarge it.
	 */
	public void applyMargins(Shape dst) {
		dst.x += marginLeft;
		dst.y += marginTop;
		dst.width += marginRight;
		dst.height += marginBottom;
	}

	public Spacer spacerWidth(float width) {
		return spacer(width, 0);
	}

	/**
	 * Adds a gap along the layout's direction: a width in a row (LinearLayout), else a height.
	 */
	public Spacer addSpace(float size) {
		return layout instanceof LinearLayout ? spacerWidth(size) : spacerHeight(size);
	}

	public Spacer addSpace(float width, float height) {
		return spacer(width, height);
	}

	public Spacer addSpacing(float size) {
		return addSpace(size);
	}

	public Spacer addGap(float size) {
		return addSpace(size);
	}

	public Spacer addSpacer(float size) {
		return addSpace(size);
	}

	public Spacer addVerticalSpace(float height) {
		return spacerHeight(height);
	}

	public Spacer addHorizontalSpace(float width) {
		return spacerWidth(width);
	}

	public Spacer addSideGap(float width) {
		return spacerWidth(width);
	}

	/**
	 * Ends the current line with an empty, zero-size gap. In a column every child already starts
	 * a line of its own, so only the gap goes in.
	 */
	public Spacer breakLine() {
		return spacer(0, 0);
	}

	public void setSizePolicy(SizeSource policyWidth, SizeSource policyHeight) {
		setPolicies(policyWidth, policyHeight);
	}

	/**
	 * The gap the layout leaves between the children, on both axes.
	 */
	public void setSpacing(float gap) {
		// Both axes get the same gap, and the subtree is then marked for relayout.
		layout.gapX = gap;
		layout.gapY = gap;
		revalidateLater();
	}

	public void setSpaceWidth(float gap) {
		setSpacing(gap);
	}

	public Sprite2 add(Sprite2 child) {
		return addChild(child);
	}

	public void relayout() {
		revalidate();
	}

	public void fixSize() {
		resetLayoutState();
	}

	public void setInsets(Margin insets) {
		setPadding(insets);
	}

	public void setPaddingAll(float top, float left, float bottom, float right) {
		setPaddingValues(top, left, bottom, right);
	}

	public void setAlpha(float alphaf) {
		setAlphaFraction(alphaf);
	}

	public final void setAnchor(Alignment anchorX, Alignment anchorY) {
		setAnchors(anchorX, anchorY);
	}

	public void setRelativeWidth(float fraction) {
		setWidthFraction(fraction);
	}

	public void setPosition(float x, float y) {
		setLocation(x, y);
	}

	public void setHeight(float h) {
		height.set(h);
	}

	public void setOpacity(float alphaf) {
		setAlphaFraction(alphaf);
	}

	public void validate() {
		validateLayout();
	}

	/**
	 * Lays the sprite out now, so its size is known.
	 */
	public void measure() {
		revalidate();
	}

	public void setPolicies(SizeSource policyWidth, SizeSource policyHeight) {
		this.policyWidth = policyWidth;
		this.policyHeight = policyHeight;
		
	}
	
	/**
	 * Fills and frames the hit area, outer size included. Relative sprites undo their screen
	 * offset, since the caller's x and y already include it.
	 */
	public void drawDebugBorder(CanvasGraphics g, float x, float y) {
		x += getHitX();
		y += getHitY();
		if (isRelativeToParent()) {
			x -= getScreenX();
			y -= getScreenY();
		}
		float width = getOuterWidth();
		float height = getOuterHeight();
		g.fillRect(x + 1, y + 1, width - 1, height - 1, 0x80FF00FF);
		g.drawRect(x, y, width, height, 0x80000000);
		g.drawRect(x + 2, y + 2, width - 4, height - 4, 0x80000000);
	}

	/**
	 * A null layout becomes a FillLayout. The old layout is not invalidated here.
	 */
	public void setLayout(LayoutBase layout) {
		this.layout = layout == null ? new FillLayout() : layout;
	}

	public void onLayoutChanged() {
	}

	public void setTypeNameFrom(Scene scene) {
		typeName = scene == null ? null : Sprite2.getTypeName(scene);
	}

	/**
	 * Adds up the screen offsets, less scroll, of each relative ancestor, then tests the point,
	 * shifted back by that sum, against this sprite.
	 */
	public boolean isPointInHierarchy(float x, float y) {
		Sprite2 sprite = this;
		Sprite2 p = sprite;
		float hierarchyX = 0, hierarchyY = 0;
		while ((p = p.getParent()) != null) {
			if (p.isRelativeToParent()) {
				hierarchyX += p.getScreenX() - p.scrollX;
				hierarchyY += p.getScreenY() - p.scrollY;
			}
		}
		
		return contains(x - hierarchyX, y - hierarchyY);
	}

	public boolean handleKey(int key, boolean state) {
		return false;
	}

	public void addListener(InputEventListener listener) {
		if (listeners == null) {
			listeners = new InputEventDispatcher();
		}
		listeners.addListener(listener);
	}

	public void removeListener(InputEventListener l) {
		if (listeners != null) {
			listeners.removeListener(l);
		}
	}

	/**
	 * Events are dropped when there are no listeners or when the event is null.
	 */
	public void dispatchEvent(PointerEvent ev) {
		if (!hasListeners()) {
			return;
		}
		if (ev == null) {
			return;
		}
		listeners.dispatch(ev);
	}

	/**
	 * A synthetic event at the centre of the outer bounds, truncated to whole pixels.
	 */
	public PointerEvent createEvent(PointerEvent.EventType type) {
		Shape b = new Shape();
		fillOuterBounds(b);
		PointerEvent ev = new PointerEvent();
		ev.time = System.currentTimeMillis();
		ev.type = type;
		ev.x = (int) b.getCenterX();
		ev.y = (int) b.getCenterY();
		return ev;
	}

	/**
	 * The connection state comes from the scene, or "?" when detached. The platform language is
	 * set to this sprite's simple class name before the event is tracked.
	 */
	public void reportEvent(String category, String action, long value) {
		Scene scene = getScene();
		String connectionState = scene != null ? scene.getConnectionState()
				: "?";
		PlatformServices platformServices = AppContext.get()
				.getPlatformFacade();
		platformServices.setLanguage(getTypeName(this));
		platformServices.trackEvent(connectionState, category, action, value);
	}
	
	public void onEventAt(PointerEvent ev, Sprite2 target) {
	}

	/**
	 * Any change of width or height drops that axis's adjustment, so later weight passes start
	 * from the new size; every change is then forwarded to the listener.
	 */
	@Override
	public void onPropertyChanged(Property property) {
		if (property == width) {
			adjustmentW = 0;
		}
		if (property == height) {
			adjustmentH = 0;
		}
		SpriteListener l = listener;
		if (l != null) {
			l.onPropertyChanged(this, property);
		}
	}

	public void setLocationFrom(Point point) {
		setLocation(point.x, point.y);
	}

	// writes the on-screen position, including the offsets of relative ancestors, into dst
	public void setLocationAbsolute(Point dst) {
		float x = getScreenX();
		float y = getScreenY();
		Sprite2 p = this;
		while ((p = p.getParent()) != null) {
			if (p.isRelativeToParent()) {
				x += p.getScreenX() - p.scrollX;
				y += p.getScreenY() - p.scrollY;
			}
		}
		dst.setLocation(x, y);
	}
	
	/**
	 * Detaching removes the child from whatever parent it has, not only from this sprite.
	 */
	public void attachOrRemove(Sprite2 child, boolean attach) {
		if (attach) {
			addChild(child);
		} else {
			child.removeFromParent();
		}
	}

	public boolean hasChild(Sprite2 child) {
		return sprites.indexOf(child) != -1;
	}

	// children are kept in ascending priority order, those without priority (-1) at the end
	public Sprite2 addChild(Sprite2 child) {
		Sprite2 prev = child.getParent();
		if (prev != null) {
			prev.removeChild(child);
		}
		// Listed before the parent is told, so the parent's revalidation reaches the child too.
		if (child.priority != -1) {
			// The child is inserted before the first child that has no priority or a higher one,
			// so equal priorities keep insertion order. For [1,3,-1], adding 2 gives [1,2,3,-1].
			for (int i = 0; i < sprites.size(); i++) {
				int priority = sprites.get(i).priority;
				if (priority == -1 || priority > child.priority) {
					sprites.add(i, child);
					child.setParentInternal(this);
					return this;
				}
			}
		}
		sprites.add(child);
		child.setParentInternal(this);
		return this;
	}

	/**
	 * A priority below -1 appends the child at the end without ordering, and its priority is reset
	 * to -1.
	 */
	public Sprite2 addChild(int priority, Sprite2 child) {
		if (priority >= -1) {
			child.priority = priority;
			addChild(child);
		} else {
			Sprite2 prev = child.getParent();
			if (prev != null) {
				prev.removeChild(child);
			}
			child.priority = -1;
			sprites.add(child);
			child.setParentInternal(this);
		}
		return this;
	}

	public Sprite2 addChildWithPriority(int priority, Sprite2 child) {
		return addChild(priority, child);
	}

	/**
	 * Puts the child at the given place in the list (clamped to the list), without a priority.
	 */
	public Sprite2 insertChildAt(int index, Sprite2 child) {
		Sprite2 prev = child.getParent();
		if (prev != null) {
			prev.removeChild(child);
		}
		// The index is clamped to the list: with 4 children, -3 becomes 0 and 10 becomes 4.
		sprites.add(Math.max(0, Math.min(index, sprites.size())), child);
		child.setParentInternal(this);
		return this;
	}

	public Sprite2 insertChild(int index, Sprite2 child) {
		return insertChildAt(index, child);
	}

	public Sprite2 addChildAt(int index, Sprite2 child) {
		return insertChildAt(index, child);
	}

	/**
	 * The child is detached first, so the search sees the list without it; if before is not found,
	 * the child is appended.
	 */
	public Sprite2 insertChildBefore(Sprite2 child, Sprite2 before) {
		Sprite2 prev = child.getParent();
		if (prev != null) {
			prev.removeChild(child);
		}
		for (int i = 0; i < sprites.size(); i++) {
			if (sprites.get(i) == before) {
				sprites.add(i, child);
				child.setParentInternal(this);
				return this;
			}
		}
		sprites.add(child);
		child.setParentInternal(this);
		return this;
	}

	public Sprite2 insertChildAfter(Sprite2 child, Sprite2 after) {
		Sprite2 prev = child.getParent();
		if (prev != null) {
			prev.removeChild(child);
		}
		for (int i = 0; i < sprites.size(); i++) {
			if (sprites.get(i) == after) {
				sprites.add(i + 1, child);
				child.setParentInternal(this);
				return this;
			}
		}
		sprites.add(child);
		child.setParentInternal(this);
		return this;
	}

	/**
	 * The previous shader is saved and restored, so this sprite's shader, even null, applies only
	 * to its own subtree.
	 */
	protected void drawContent(CanvasGraphics g, float x, float y) {
		if (!visible.get()) {
			return;
		}
		ShaderProgram prevShader = g.getShader();
		g.setShader(this.shader);
		// A root draws its selection overlay twice: once before its content with true, and once
		// after with false.
		if (isRoot) {
			getSelectionOverlay().draw(g, x, y, true);
		}
		if (drawOverlayFirst) {
			Painter back = this.overlayBack;
			if (back != null) {
				back.draw(g, x, y);
			}
		}
		// If a child is added or removed while the children are drawn, the count check below
		// throws.
		int count = sprites.size();
		drawChildren(g, x, y);
		if (!drawOverlayFirst) {
			Painter back = this.overlayBack;
			if (back != null) {
				back.draw(g, x, y);
			}
		}
		Painter front = this.overlayFront;
		if (front != null) {
			front.draw(g, x, y);
		}
		if (sprites.size() != count) {
			throw new RuntimeException("Forbidden to add/remove sprite while drawing");
		}
		if (isRoot) {
			getSelectionOverlay().draw(g, x, y, false);
		}
		g.setShader(prevShader);
	}

	/**
	 * Children draw in list order, so later children appear on top.
	 */
	protected void drawChildren(CanvasGraphics g, float px, float py) {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).draw(g, px, py);
		}
	}

	/**
	 * Target size at the absolute position, grown by the margins.
	 */
	public void fillOuterBounds(Shape answ) {
		this.fillSize(answ);
		applyMargins(answ);
	}
	
	/**
	 * Shared by all toString calls, so nested dumps indent by depth.
	 */
	private static int indentLevel;

	protected void appendDebugInfo(StringBuilder dst) {
	}

	private void appendIndent(StringBuilder builder) {
		for (int i = 0; i < indentLevel; i++) {
			builder.append("    ");
		}
	}

	private Shape ensureBounds() {
		if (bounds == null) {
			bounds = new Shape();
		}
		return bounds;
	}

	/**
	 * Simple class name of the given object, or "ClassIsNull" for null.
	 */
	public static String getTypeName(Object o) {
		if (o == null) {
			return "ClassIsNull";
		}
		return simpleNameOf(o.getClass());
	}

	/**
	 * Anonymous classes have an empty simple name, so the part of the full name after the last dot
	 * is used instead: a.b.Outer$1 gives Outer$1.
	 */
	public static String simpleNameOf(Class c) {
		String name = c.getSimpleName();
		if (name == null || name.length() == 0) {
			name = c.getName();
			name = name.substring(name.lastIndexOf('.') + 1);
		}
		return name;
	}

	public Object getUserTag() {
		return userTag;
	}
	
	/**
	 * Identity equality, which indexOf and hasChild rely on.
	 */
	@Override
	public boolean equals(Object obj) {
		return this == obj;
	}
}
