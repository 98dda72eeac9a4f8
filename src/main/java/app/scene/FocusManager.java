/*
 * Tracks which sprite under a scene root holds pad or key focus and moves it on navigation input.
 * A flat list of focus-allowed sprites is rebuilt from the root before searches; handleNavigation
 * looks for the nearest candidate first in a strip reaching out from the focused sprite, then in a
 * wider area, and for horizontal moves falls back to moveFocus. The sprite's own focused property
 * is kept in step with the field.
 */
package app.scene;

import app.AppContext;
import app.GameCanvas;
import app.anim.Point;
import app.anim.Shape;
import java.util.ArrayList;
import tbs.scene.widget.Direction;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

public class FocusManager {
    private final Scene scene;
    private final Sprite2 root;
    private final ArrayList<Sprite2> focusables = new ArrayList<>(0);

    private Sprite2 focused;

    public FocusManager(Scene scene, Sprite2 root) {
        this.scene = scene;
        this.root = root;
    }

    /**
     * Depth-first: a child's descendants are added before the child itself, and the contains check
     * keeps each sprite in the list once.
     */
    private void collectFocusables(Sprite2 node) {
        int count = node.size();
        for (int i = 0; i < count; i++) {
            Sprite2 child = node.get(i);
            this.collectFocusables(child);

            if (child.isFocusAllowed() && !this.focusables.contains(child)) {
                this.focusables.add(child);
            }
        }
    }

    /**
     * Climbs both sprites one parent at a time in lockstep and is true only when, after the same
     * number of steps, both reach the same non-null node; siblings match on the first step.
     */
    private boolean sharesAncestor(Sprite2 a, Sprite2 b) {
        boolean isSharedParent;
        do {
            a = a.getParent();
            b = b.getParent();
            isSharedParent = (a == b && a != null);
        } while (a != null && b != null && !isSharedParent);

        return isSharedParent;
    }


    /**
     * A sprite that is still focusable keeps focus; otherwise the first sprite in list order that
     * accepts focus gets it, and moveFocus(UP) then shifts it among the other candidates.
     */
    public void refreshFocus() {
        this.rebuildFocusables();
        if (this.hasFocus()) {
            if (this.focused.isFocusable()) {
                this.requestFocus(this.focused);
                return;
            }

            this.focused = null; // no longer focusable
        }

        for (Sprite2 sprite : this.focusables) {
            if (this.requestFocus(sprite)) {
                this.moveFocus(Direction.UP);
                break;
            }
        }
    }

    public Sprite2 getFocused() {
        // Null when focus is held in another scene or the sprite stopped being focusable, even
        // though the field may still point at it.
        return this.hasFocus() && this.focused.isFocusable() ? this.focused : null;
    }

    public boolean hasFocus() {
        return this.focused != null && this.focused.getScene() == this.scene; //可能加入不同场景
    }

    public void activateFocused() {
        if (this.focused != null && this.focused.isFocusable() && this.focused.enabled.get() && this.focused.visible.get() && this.focused.getScene() == this.scene) {
            this.focused.childrenNeedLayout();
        }
    }

    public void rebuildFocusables() {
        this.focusables.clear();
        this.collectFocusables(this.root);

        boolean debugEnabled = SceneManager.debugEnabled;
    }

    /**
     * Clears focus when the given sprite is the focused one or any of its ancestors, so removing a
     * container drops focus held inside it.
     */
    public void removeFocus(Sprite2 focused) {
        if (this.focused == null) {
            return;
        }

        if (this.focused == focused) {
            this.focused.focused.set(false);
            this.focused = null;
            return;
        }

        Sprite2 parent = this.focused.getParent();
        while (parent != null && parent != focused) {
            parent = parent.getParent();
        }

        if (parent == focused) {
            this.focused.focused.set(false);
            this.focused = null;
        }
    }

    public boolean requestFocus(Sprite2 focused) {
        // Focus is never granted on iOS, when the platform letter code is 'i', or when the canvas
        // does not require displayed focus.
        if (GameCanvas.isIOS() || AppContext.get().getPlatformFacade().getLetterCode() == 'i') return false;
        if (!GameCanvas.displayFocusRequired || focused == null || !focused.isFocusable()) {
            return false;
        }

        // The previous holder's focused property is reset before switching, so only one sprite
        // managed here shows focus.
        if (this.focused != focused) {
            if (this.focused != null) {
                this.focused.focused.set(false);
            }
            this.focused = focused;
        }

        focused.focused.set(true);
        boolean debugEnabled = SceneManager.debugEnabled;

        return true;
    }

    public void clear() {
        this.focusables.clear();
        this.focused = null;
    }

    /**
     * Returns true only when focus moved to another sprite; navigation consumed by the sprite's
     * onNavigate, key releases and lost focus all return false, and a press with no usable focus
     * only re-establishes focus.
     */
    public boolean handleNavigation(Direction direction, boolean pressed) {
        if (this.focused == null || !this.focused.visible.get() || this.focused.getScene() != this.scene) {
            if (pressed) {
                this.refreshFocus();
            }
            return false;
        }

        if (this.focused.onNavigate(direction, pressed)) {
            return false;
        }

        if (!pressed) {
            return false;
        }

        this.rebuildFocusables();

        Shape bounds = new Shape();
        this.focused.fillBounds(bounds);
        Point focusedPoint = new Point(bounds.getCenterX(), bounds.getCenterY());

        // The search area starts from the focused bounds, is reshaped at the leading edge and then
        // stretched 30000 units in the direction of travel.
        bounds.expandEdge(direction, 1.0F);
        bounds.collapseEdge(direction);
        bounds.expandEdge(direction, 30000F); // 同一直线上

        // For direct children of the scene root, this first search only accepts candidates sharing
        // an ancestor with the focused sprite.
        if (this.focused.getParent() == this.scene.getRoot()) { //场景直接子节点
            Sprite2 nearest = this.findNearest(direction, focusedPoint, bounds, true);
            if (nearest != null) {
                this.focusAndMaybeFire(nearest, pressed, direction);
                return true;
            }
        }

        // Vertical moves widen the area 30000 units to both sides so any sprite further up or down
        // qualifies; horizontal moves keep the narrow strip.
        if (direction.isVertical()) {
            bounds.expandEdge(direction.turnRight(), 30000F);
            bounds.expandEdge(direction.turnLeft(), 30000F);
        }

        Sprite2 nearest = this.findNearest(direction, focusedPoint, bounds, false);
        if (nearest != null) {
            this.focusAndMaybeFire(nearest, pressed, direction);
            return true;
        }

        if (direction.isHorizontal()) {
            return this.moveFocus(direction);
        }

        return false;
    }

    /**
     * Scrolls the nearest enclosing viewport, if there is one, toward the node in the direction of
     * travel.
     */
    private void fireAction(Sprite2 node, Direction direction) {
        Viewport viewport = node.findParentViewport();
        if (viewport != null) {
            viewport.scrollToChild(node, direction);
        }
    }

    private boolean moveFocus(Direction direction) {
        if (this.focused == null) return false;

        Shape focusedBounds = new Shape();
        this.focused.fillBounds(focusedBounds);
        Point focusedPoint = new Point(focusedBounds.getCenterX(), focusedBounds.getCenterY());

        // 计算相对移动方向
        Direction findDir = direction.isVertical() ? direction : direction.turnLeft();

        boolean handled = false;

        Shape bounds = new Shape();
        Point point = new Point();

        // Each matching sprite that accepts focus takes it and becomes the new reference point, so
        // focus walks through the list and ends on the last match in list order.
        for (int i = 0; i < this.focusables.size(); ++i) {
            Sprite2 sprite = this.focusables.get(i);
            if (this.focused == sprite || !sprite.isFocusable()) continue;

            sprite.fillBounds(bounds);
            point.setLocation(bounds.getCenterX(), bounds.getCenterY());

            boolean match = point.isInDirection(focusedPoint, findDir);
            if (!match) {
                // A candidate on exactly the same row also counts: to its left when searching up,
                // to its right when searching down.
                match = point.y == focusedPoint.y && (findDir == Direction.UP && point.isInDirection(focusedPoint, Direction.LEFT) || findDir == Direction.DOWN && point.isInDirection(focusedPoint, Direction.RIGHT));
                if (!match) continue;
            }

            if (!this.requestFocus(sprite)) continue;

            this.focused.fillBounds(focusedBounds);
            focusedPoint = new Point(focusedBounds.getCenterX(), focusedBounds.getCenterY());
            handled = true;
        }

        return handled;
    }

    private void focusAndMaybeFire(Sprite2 nearest, boolean submit, Direction direction) {
        if (this.requestFocus(nearest) && submit) {
            this.fireAction(nearest, direction);
        }
    }

    /**
     * Keeps the candidate with the smallest squared distance between centres; the strict
     * comparison keeps the earlier one on ties. Example: centres 3 and 4 units away give 9 and 16,
     * so the first wins.
     */
    private Sprite2 findNearest(Direction direction, Point point, Shape area, boolean sharedScope) {
        Sprite2 result = null;
        Shape bounds = new Shape();
        Point bp = new Point();
        double squared, distance = Double.MAX_VALUE;

        for (Sprite2 candidate : this.focusables) {
            if (this.focused == candidate || !candidate.isFocusable()) continue;

            if (sharedScope && !this.sharesAncestor(this.focused, candidate)) continue;

            candidate.fillBounds(bounds);
            if (!area.overlaps(bounds)) continue;

            bp.setLocation(bounds.getCenterX(), bounds.getCenterY());
            if (!bp.isInDirection(point, direction)) continue;

            squared = this.squaredDistance(point, bp);
            if (distance > squared) {
                distance = squared;
                result = candidate;
            }
        }

        return result;
    }

    private double squaredDistance(Point p1, Point p2) {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return dx * dx + dy * dy;
    }
}
