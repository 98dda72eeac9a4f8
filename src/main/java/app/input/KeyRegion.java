/*
 * Maps a rectangle to a key code and turns pointer events inside it into key press and release
 * calls on the current canvas. It tracks the pointer ids holding it down, so a pointer dragged out
 * of the area releases the key. It keeps the ids released inside it until clearReleasedIds is
 * called.
 */
package app.input;

import app.AppContext;
import app.CanvasGraphics;
import app.GameCanvas;
import app.collections.IntList;

public class KeyRegion {
	public	       float   x, y, width, height;
	public	       byte    keyCode;
	public boolean  enabled;
	private IntList pressedIds = new IntList();
	private IntList releasedIds = new IntList();

	public void processEvent(final PointerEvent event) {
		final byte id =  event.id;
		boolean containsPointer = contains(event.x, event.y);
		if (containsPointer) {
			// PRESSED and DRAGGED both count as pressed, so each drag inside sends another key
			// press.
			boolean pressed = event.type != PointerEvent.EventType.RELEASED;
			if (pressed) {
				if (!pressedIds.contains(id))  pressedIds.add(id);
				notifyKey(pressed);
			} else {
					pressedIds.removeValue(id);
					if (!releasedIds.contains(id)) releasedIds.add(id);
					notifyKey(pressed);
				}
		} else {
			//don't check for inactive ids
			if(pressedIds.contains(id)) {
				// A pointer that leaves the area while down releases the key, and pointers never
				// pressed here are ignored.
				pressedIds.removeValue(id);
				notifyKey(false);
			}
		}
		if (PointerKeyManager.DEBUG)
		System.err.println("    region:"+this);
	}
	/**
	 * The bounds are half-open: with x=10 and width=20, pointer x values 10 through 29 hit and 30
	 * does not.
	 */
	public boolean	contains(int x, int y) {return  this.x <= x && x < this.x + width && this.y <= y && y < this.y + height;}

	@Override
	public boolean	equals(final Object obj) {
		if (this == obj)                return true;
		if (obj instanceof KeyRegion) {
			final KeyRegion r = (KeyRegion)obj;
			if (x == r.x && y == r.y && width == r.width && height == r.height || keyCode == r.keyCode) return true;
		}
		return  false;
	}
	protected void notifyKey(boolean pressed) {
		GameCanvas canvas = AppContext.get().getCanvas();if (canvas == null)return;
		if (pressed) canvas.keyPressed(keyCode);
		else         canvas.keyReleased(keyCode);
	}
	@Override
	public String toString() {
		return      ", x/y:"+x+ ","+y+", w/h:"+width+","+height+", keyCode:"+keyCode+", enabled:"+enabled+", pressedIds:"+pressedIds+", releasedIds:"+releasedIds;
	}
	public void releasePressed() {
		// One release is sent per pointer still holding the region, before both id lists are
		// emptied.
		for (int c = 0, SIZE = pressedIds.size(); c < SIZE; c++) {notifyKey(false);}
		pressedIds.clear();
		releasedIds.clear();
	}
	public void clearReleasedIds() {
		releasedIds.clear();
	}

	public void draw(final CanvasGraphics g, int color) {
		float x = this.x - g.getTranslateX(), y = this.y - g.getTranslateY();
		// Three outlines, each inset one more pixel, thicken the border, and the small corner box
		// is green when enabled and dark red otherwise.
		for (int i = 0; i < 3; ++i) g.drawRect(x + i, y + i, width - 1 - (i << 1), height - 1 - (i << 1), color);
		g.drawRect(x, y, 9, 9, -0x1000000);g.fillRect(x + 1, y + 1, 8, 8, enabled ? 0xFF008000 : 0xFF800000);
	}
}
