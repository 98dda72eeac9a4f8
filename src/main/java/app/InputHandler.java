/*
 * Turns libGDX key and touch callbacks into canvas input. Keys are remapped and queued as deferred
 * presses or releases, and touches are scaled to virtual coordinates and queued as pointer events.
 */
package app;

import app.input.PointerEvent;

import com.badlogic.gdx.InputAdapter;

import app.scene.SceneManager;

class InputHandler extends InputAdapter {

	final GameCanvas canvas;

	InputHandler(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Coordinates are multiplied by the canvas scale factor and truncated. When the iOS axis flag
	 * is set they are rotated by orientationAngle: at 90, the point (10, 20) becomes (20, height -
	 * 10). Events are dropped while the canvas is paused.
	 */
	private void sendPointerEvent(float x, float y, int pointer, PointerEvent.EventType eventType) {
		float currentX = (int) (x * canvas.physicalToLogicalScaleFactor);
		float currentY = (int) (y * canvas.physicalToLogicalScaleFactor);
		float f = currentX;
		float f2 = currentY;
		// Work around the swapped input axes on some iOS versions
		if (GameCanvas.iOS6And7bug_invertInputAxis) {
			if (GameCanvas.orientationAngle == 90) {
				f = currentY;
				f2 = SceneManager.getHeight() - currentX;
			} else if (GameCanvas.orientationAngle == 270) {
				f = SceneManager.getWidth() - currentY;
				f2 = currentX;
			}
		}
		if (!canvas.paused) {
			canvas.pointerInputBuffer.enqueue(eventType, (byte) pointer, (short) ((int) f), (short) ((int) f2), System.currentTimeMillis());
		}
	}

	/**
	 * Unmapped keys return false so that other input processors can handle them.
	 */
	private boolean handleKey(int keycode, boolean pressed) {
		int key = mapKeyCode(keycode);
		if (key == 0) {
			return false;
		}
		GameCanvas.displayFocusRequired = true;
		canvas.keyProcessEvent(key, pressed);
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		return handleKey(keycode, true);
	}

	@Override
	public boolean keyUp(int keycode) {
		return handleKey(keycode, false);
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		sendPointerEvent(x, y, pointer, PointerEvent.EventType.PRESSED);
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		sendPointerEvent(x, y, pointer, PointerEvent.EventType.DRAGGED);
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		sendPointerEvent(x, y, pointer, PointerEvent.EventType.RELEASED);
		return true;
	}

	/**
	 * Three ranges are shifted: 29-54 to 65-90, and both 144-153 and 7-16 to 48-57, so 29 becomes
	 * 65. The listed codes map to fixed values, other codes up to 127 map to 0, and higher codes
	 * pass through unchanged.
	 */
	private int mapKeyCode(int keyCode) {
		if (keyCode >= 29 && keyCode <= 54) {
			keyCode += 65;
			keyCode -= 29;
		} else if (keyCode >= 144 && keyCode <= 153) {
			keyCode += 48;
			keyCode -= 144;
		} else if (keyCode >= 7 && keyCode <= 16) {
			keyCode += 48;
			keyCode -= 7;
		} else {
			switch (keyCode) {
				case 4:
					return 8;
				case 69:
					return 45;
				case 66:
					return 5;
				case 67:
					return 8;
				case 81:
					return 43;
				case 82:
					return 7;
				case 19:
					return 1;
				case 20:
					return 4;
				case 21:
					return 2;
				case 22:
					return 3;
				default:
					if (keyCode <= 127) {
						return 0;
					}
			}
		}
		return keyCode;
	}
}
