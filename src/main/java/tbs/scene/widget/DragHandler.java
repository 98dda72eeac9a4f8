/*
 * Turns one pointer's events into a drag. A press on the sprite grabs the pointer; the inside
 * check is skipped when requireInside is off. Each drag event moves the sprite, or a separate
 * handle target, by the pointer's change since the last move. A release or a change of the pointer
 * ends the drag. Events arrive only while enabled, because setEnabled adds this handler to the
 * sprite's scene. A listener hears of each move and of the drag's end.
 */
package tbs.scene.widget;

import app.input.PointerEvent;

import app.scene.Pointer;

import app.scene.PointerManager;

import app.scene.Scene;

import tbs.scene.input.InputEventListener;

import tbs.scene.input.SceneListener;

public class DragHandler implements InputEventListener
{
    private final Sprite2 sprite;
    private SceneListener listener;
    private Sprite2 targetSprite;
    private boolean moved;
    /**
     * Null while idle; otherwise it is the pointer driving the current drag, and onEvent only acts
     * on events with its id.
     */
    public Pointer pointer;
    private boolean enabled;
    private boolean dragging;
    /**
     * Holds the last applied pointer position, not the press point, so each move yields an
     * incremental delta.
     */
    private int startX;
    private int startY;
    private boolean trackX = true;
    private boolean trackY = true;
    private boolean requireInside = true;
    private boolean moveSprite = true;
    /**
     * Summed over the whole drag for the tap-distance test in endDrag.
     */
    private int totalDx;
    private int totalDy;

    public DragHandler(Sprite2 sprite)
    {
        this.sprite = sprite;
    }

    private void tryStartDrag(Pointer p, PointerEvent ev)
    {
        if (!requireInside || p.isPointerInside(sprite))
        {
            startDrag(p, ev);
        }
    }

    private void endDrag(Pointer p, PointerEvent ev)
    {
        // Any pending movement is applied first, so the listener and the sprite see the final
        // position.
        if (moved)
        {
            moveDrag(p);
            moved = false;
            // The listener is called before the pointer field is cleared, so it still receives the
            // active pointer.
            if (listener != null) listener.onSceneUpdate(sprite, pointer);
            // consume unless the drag stayed within tap distance
            ev.consumed = !Pointer.isWithinTapDistance(Math.max(Math.abs(totalDx), Math.abs(totalDy)));
        }
        // The grab is released and the state is reset so that a later press, here or in another
        // handler, can take the pointer.
        sprite.setInteractive(false);
        p.setGrabNode(null);
        pointer = null;
        dragging = false;
    }

    public void setHandleSprite(Sprite2 other)
    {
        targetSprite = other;
    }

    public void setListener(SceneListener listener)
    {
        this.listener = listener;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean v)
    {
        // If the sprite has no scene yet, the flag still flips but nothing is registered or
        // removed.
        if (enabled != v)
        {
            enabled = v;
            Scene scene = sprite.getScene();
            if (scene != null)
            {
                if (enabled)
                    scene.addInputHandler(this);
                else scene.removeInputHandler(this);
            }
        }
    }

    public void setTrackX(boolean trackX)
    {
        this.trackX = trackX;
    }

    public void setMoveSprite(boolean moveSprite)
    {
        this.moveSprite = moveSprite;
    }

    public void setRequireInside(boolean requireInside)
    {
        this.requireInside = requireInside;
    }

    @Override
    public void onEvent(PointerEvent ev)
    {
        if (!enabled) return;

        if (pointer == null)
        {
            if (ev.isPressed())
            {
                Pointer p = PointerManager.getPointer(ev.id);
                // A pointer that has changed is ignored, so no drag starts on it.
                if (!p.changed)
                {
                    Sprite2 grabNode = p.getGrabNode();

                    // A drag starts only when the pointer is free or already grabbed by this
                    // sprite.
                    if (grabNode == null || grabNode == sprite)
                    {
                        tryStartDrag(p, ev);
                    }
                }
            }
        }
        else if (pointer.id == ev.id)
        {
            // A new press on the active pointer restarts the drag and resets the start point and
            // the totals.
            if (pointer.pressed)
            {
                Sprite2 grabNode = pointer.getGrabNode();
                if (grabNode == null || grabNode == sprite)
                {
                    tryStartDrag(pointer, ev);
                }
            }
            else if (pointer.released || pointer.changed)
            {
                endDrag(pointer, ev);
            }
            else if (pointer.dragged)
            {
                moveDrag(pointer);
            }
        }
    }

    private void startDrag(Pointer p, PointerEvent ev)
    {
        p.setGrabNode(sprite);
        dragging = true;
        pointer = p;
        startX = p.x;
        startY = p.y;
        totalDx = totalDy = 0;
    }

    private void moveDrag(Pointer p)
    {
        if (dragging && !p.changed)
        {
            // Example: with startX at 10 and p.x at 25, dx is 15 and startX becomes 25, so the
            // next event at 27 gives dx 2. An axis that is not tracked always gets a delta of 0.
            int dx = trackX ? p.x - startX : 0;
            int dy = trackY ? p.y - startY : 0;

            if (dx != 0 || dy != 0)
            {
                startX += dx;
                startY += dy;
                totalDx += dx;
                totalDy += dy;

                if (moveSprite)
                {
                    if (targetSprite != null)
                    {
                        targetSprite.setLocation(targetSprite.xProp.i() + dx, targetSprite.yProp.i() + dy);
                    }
                    else sprite.setLocation(sprite.xProp.i() + dx, sprite.yProp.i() + dy);
                }

                moved = true;

                if (listener != null) listener.onSceneUpdateAt(sprite, p, dx, dy);
            }
            // The sprite is marked interactive on every move call during a drag, even one with no
            // delta; endDrag clears the mark.
            sprite.setInteractive(true);
        }
    }
}
