/*
 * Keeps the state of one pointer. processEvent turns each event into pressed, dragged and released
 * flags, records where a drag began, judges on release whether the gesture was a tap or a double
 * tap, and maps the position to PadKeys directions while the pointer is down. update() clears
 * released and doubleTapped before each batch of events. Releasing clears the grab and hover nodes
 * but keeps the grabbed uid for isOwnedBy.
 */
package app.scene;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;

public class Pointer {
  public boolean changed;
  private Sprite2 grabNode;
  private Sprite2 hoverNode;
  private int previousGrabUid;
  public int x;
  public int y;
  public boolean pressed;
  public boolean dragged;
  private boolean wasDragged;
  public boolean released;
  public byte dpadDirection;
  public boolean isTap;
  public int dragStartX;
  public int dragStartY;
  public boolean tapCancelled;
  /**
   * With a platform value of 480, the double-tap offset limit is 480 / 8 = 60 on each axis.
   */
  public static int doubleTapDistanceDivisor = 8;
  public static int doubleTapTimeout = 300;
  public static long lastReleaseTime;
  public boolean doubleTapped;
  public int id;
  private long previousTapTime;
  private int previousTapX;
  private int previousTapY;
  private long tapStartTime;
  private int tapStartX;
  private int tapStartY;
  public long lastEventTime;
  public int pressDuration;

  /**
   * The bound is a tenth of the platform value and inclusive, for example a distance of 48 passes
   * when the value is 480.
   */
  public static boolean isWithinTapDistance(int distance) {
    int maxDistance = AppContext.get().getPlatformInt() / 10;
    return distance <= maxDistance;
  }

  public Sprite2 getHoverNode() {
    return hoverNode;
  }

  public Sprite2 getGrabNode() {
    return grabNode;
  }

  public boolean isDragged() {
    return dragged;
  }

  public boolean isPointerInside(Sprite2 node) {
    return node.isPointInHierarchy(x, y);
  }

  public boolean isOwnedBy(Sprite2 grabNode) {
    if (grabNode != null) {
      // A just-released pointer still belongs to the node it last grabbed
      if (released && grabNode.uid == previousGrabUid) {
        return true;
      }
      if ((this.grabNode != null) && (grabNode.uid == this.grabNode.uid)) {
        return true;
      }
    }
    return false;
  }

  public void setHoverNode(Sprite2 hoverNode) {
    if (this.hoverNode != hoverNode) {
      this.hoverNode = hoverNode;
    }
  }

  /**
   * Clearing a grab remembers the old uid so isOwnedBy still matches during the release, while a
   * new grab forgets it.
   */
  public void setGrabNode(Sprite2 node) {
    Sprite2 oldGrabNode = grabNode;
    if (oldGrabNode != node) {
      if (node != null) {
        previousGrabUid = 0;
      } else if (oldGrabNode != null) {
        previousGrabUid = oldGrabNode.uid;
      }
      grabNode = node;
    }
  }

  public String getName() {
    return dragged ? "DRAGGED" : pressed ? "PRESSED" : released ? "RELEASED" : "NONE";
  }

  public boolean isPressed() {
    return pressed;
  }

  /**
   * Any pad direction still held is released so no key stays down after the reset.
   */
  public void reset() {
    x = 0;
    y = 0;
    tapCancelled = false;
    released = false;
    pressed = false;
    dragged = false;
    isTap = true;
    previousGrabUid = 0;
    setGrabNode(null);
    setHoverNode(null);
    changed = true;
    if (dpadDirection != 0) {
      PadKeys.releaseKeys(dpadDirection);
      dpadDirection = 0;
    }
    doubleTapped = false;
    lastEventTime = 0L;
    tapStartTime = 0L;
    previousTapTime = 0L;
    pressDuration = 0;
  }

  @Override
  public String toString() {
    return "Pointer{" + "id=" + id + ", name=" + getName() + ", x=" + x + ", y=" + y + ", dpadDir=" + dpadDirection + ", lastEventTime=" + lastEventTime + '}';
  }

  public void update() {
    doubleTapped = false;
    released = false;
  }

  public void processEvent(PointerEvent event) {
    int pointerX = event.x;
    int pointerY = event.y;
    PointerEvent.EventType eventType = event.type;
    x = pointerX;
    y = pointerY;
    lastEventTime = event.time;
    // Captured before dragged is overwritten so a release can tell whether a drag came before it.
    wasDragged = dragged;
    pressed = eventType == PointerEvent.EventType.PRESSED;
    dragged = eventType == PointerEvent.EventType.DRAGGED;
    released = eventType == PointerEvent.EventType.RELEASED;
    if (dragged && !wasDragged) {
      dragStartX = x;
      dragStartY = y;
    }
    if (pressed) {
      tapCancelled = false;
    } else if (released) {
      // Takes the larger of the two axis offsets, so moving from (10,10) to (40,20) gives 30.
      int distance = Math.max(Math.abs(dragStartX - x), Math.abs(dragStartY - y));
      // Without a preceding drag a release is a tap unless cancelled; after a drag, only a short
      // movement keeps it a tap.
      isTap = !tapCancelled && (!wasDragged || isWithinTapDistance(distance));
      if (!isTap) {
        lastReleaseTime = lastEventTime;
      }
      setGrabNode(null);
      setHoverNode(null);
      if (tapStartTime != 0L) {
        pressDuration = (int) (lastEventTime - tapStartTime);
        // A double tap needs this tap to start within the timeout of the previous one and both
        // offsets strictly under the threshold; zeroing here makes the lines below store an empty
        // previous tap, so a third tap cannot pair with this one.
        if (tapStartTime - previousTapTime < doubleTapTimeout) {
          int horizontalDelta = Math.abs(previousTapX - tapStartX);
          int verticalDelta = Math.abs(previousTapY - tapStartY);
          int doubleTapThreshold = AppContext.get().getPlatformInt() / doubleTapDistanceDivisor;

          doubleTapped = horizontalDelta < doubleTapThreshold && verticalDelta < doubleTapThreshold;
          tapStartTime = 0L;
          tapStartX = 0;
          tapStartY = 0;
        }
        previousTapTime = tapStartTime;
        previousTapX = tapStartX;
        previousTapY = tapStartY;
        tapStartTime = 0L;
      }
      if (PadKeys.isEnabled() && (dpadDirection != 0)) {
        PadKeys.releaseKeys(dpadDirection);
        dpadDirection = 0;
      }
    }
    if (pressed || dragged) {
      isTap = true;
      // Only the first press or drag of a gesture records its start, so pressDuration spans the
      // whole gesture.
      if (tapStartTime == 0L) {
        tapStartTime = lastEventTime;
        tapStartX = x;
        tapStartY = y;
      }
      if (PadKeys.isEnabled()) {
        byte newDirection = PadKeys.directionOf(pointerX, pointerY);
        if (dpadDirection != newDirection) {
          PadKeys.releaseKeys(dpadDirection);
          dpadDirection = newDirection;
          PadKeys.pressKeys(dpadDirection);
        }
      }
    }
    // A non-drag event ends drag tracking, so the next drag sets a fresh start point.
    if (!dragged) {
      wasDragged = false;
      dragStartX = -1;
      dragStartY = -1;
    }
  }
}
