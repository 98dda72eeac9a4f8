/*
 * Owns five Pointers, indexed by event id, and routes queued pointer events into the active Scene.
 * update() clears the per-batch pointer flags, drains the canvas pointer buffer through
 * dispatchEvent, then updates touchActive. Each event goes first to the scene's pointer key
 * manager and its Pointer, then, unless consumed, to the layer under the pointer and its
 * ancestors, and last to the scene's input handlers. reset() assigns pointer ids and reads
 * multitouch support.
 */
package app.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.GameCanvas;
import app.input.PointerEvent;
import app.input.PointerEventQueue;
import tbs.scene.input.InputEventDispatcher;
import tbs.scene.widget.Sprite2;

public class PointerManager {

  public static boolean touchActive;
  public static boolean multitouchAvailable;
  private static final Pointer[] pointers = new Pointer[5];
  private static byte[] controlKeys = {2, 3, 1, 4, 5};
  private static final PointerEvent scratchEvent = new PointerEvent();

  static {
    for (int i = 0, count = pointers.length; i < count; i += 1) {
      pointers[i] = new Pointer();
    }
  }

  /**
   * Clears touchActive only when multitouch is available and no pointer is pressed or dragged;
   * otherwise this method leaves it unchanged.
   */
  private static void updateTouchActive(){
    if(multitouchAvailable){
      boolean hasPointerAvailable = true;
      for(Pointer p : pointers){
        if(p.pressed || p.dragged){
          hasPointerAvailable = false;
          break;
        }
      }
      if(hasPointerAvailable){
        touchActive = false;
      }
    }
  }

  public static boolean isAnyKeyPressed() {
    boolean result = false;
    GameCanvas canvas = SceneManager.getCanvas();
    for (byte keyCode : controlKeys) {
      if (canvas.keyIsPressed(keyCode)) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Checks only the pressed flag, so a pointer that is dragging does not count.
   */
  public static boolean isAnyPointerPressed() {
    boolean pressed = false;
    for (Pointer pointer : pointers) {
      pressed |= pointer.isPressed();
    }
    return pressed;
  }

  public static void clearDirtyFlags() {
    for (int i = 0, count = pointers.length; i < count; i += 1) {
      pointers[i].changed = false;
    }
  }

  public static boolean isPointerOn(int pointerIndex, Sprite2 node) {
    return pointers[pointerIndex].isPointerInside(node);
  }

  public static Pointer getPointer(int pointerIndex) {
    return pointers[pointerIndex];
  }

  public static void reset() {
	  multitouchAvailable = Gdx.input.isPeripheralAvailable(Input.Peripheral.MultitouchScreen);
	  touchActive = false;
	  for (int i = 0, count = pointers.length; i < count; i += 1) {
    	  Pointer pointer = pointers[i];
    	  pointer.id = i;
    	  pointer.reset();
    }
  }

  private static void updatePointers() {
    Scene scene = SceneManager.getActiveScene();
    // Without an active scene the per-batch flags are left as they were.
    if (scene == null) {
        return;
    }
    scene.getPointerKeyManager().clearReleased();
    for (Pointer pointer : pointers) {
        pointer.update();
    }
  }

  public static void dispatchEvent(PointerEvent event) {
    Scene scene = SceneManager.getActiveScene();
    if (scene == null) {
      return;
    }
    scene.getPointerKeyManager().processEvent(event);
    // event.id must be in the range 0 to 4.
    Pointer pointer = pointers[event.id];
    pointer.processEvent(event);
    if (event.consumed) {
      return;
    }
    Sprite2 target = scene.findLayerAt(pointer.x, pointer.y);
    if (target != null) {
      if (!pointer.dragged) {
        scene.removeLayer(target);
      }
      // The first layer pressed while nothing is grabbed becomes the grab node; a release in
      // Pointer.processEvent clears it.
      if (pointer.pressed && pointer.getGrabNode() == null) {
        pointer.setGrabNode(target);
      }
      if (target.focused.get() && pointer.dragged && (pointer.getGrabNode() == target)) {
        pointer.setHoverNode(target);
      }
      Sprite2 hoverNode = pointer.getHoverNode();
      // While another node holds the hover, the layer under the pointer gets nothing; otherwise
      // the target handles the event and each ancestor is told through onEventAt.
      if ((hoverNode == null) || (hoverNode == target)) {
        target.dispatchEvent(event);
        Sprite2 parentNode = target.getParent();
        while (parentNode != null) {
          parentNode.onEventAt(event, target);
          parentNode = parentNode.getParent();
        }
      }
    }
    if (event.consumed) {
      return;
    }
    // Scene-wide handlers see only events that no node consumed.
    InputEventDispatcher inputHandlers = scene.getInputHandlers();
    if (inputHandlers != null) {
      inputHandlers.dispatch(event);
    }
  }

  public static void update() {
		updatePointers();
		PointerEventQueue buffer = SceneManager.getCanvas().pointerInputBuffer;
		// Once set, touchActive stays true until a batch ends with no pointer pressed or dragged,
		// or until reset.
		touchActive |= multitouchAvailable && buffer.hasMultiTouch();
		while (buffer.hasEvents()) {
			// One event object is reused for every poll.
			buffer.poll(scratchEvent);
			dispatchEvent(scratchEvent);
		}
		updateTouchActive();
	}
}
