/*
 * Holds a list of key regions, forwards each pointer event to every enabled one, and draws them
 * all as colored debug outlines. releaseKeys and clearReleased act on every region, disabled ones
 * included.
 */
package app.input;

import app.CanvasGraphics;
import app.GameCanvas;

import java.util.ArrayList;

public class PointerKeyManager {
	public static boolean DEBUG;
	public void processEvent(final PointerEvent event) {
		if (DEBUG)
		System.err.println("  PointerKeyManager.processEvent frame:"+GameCanvas.get().frameIndex+", event:"+event);
		int s = regions.size();
		for (int i = 0; i < s; i++) {
			final KeyRegion region = regions.get(i);
			// Disabled regions receive no events, so pointers they already hold stay recorded
			// until releaseKeys.
			if (region.enabled) region.processEvent(event);
		}
	}

	public void dump() {
		System.out.println("PointerInputKeyManager has "+regions.size()+" key regions defined.");
		for (int i = 0; i<regions.size(); i++) {System.out.println("    #"+(i+1)+":"+regions.get(i));}
	}
	private final ArrayList<KeyRegion> regions = new ArrayList<KeyRegion>(0);
	public void render(final CanvasGraphics g) {
		for (KeyRegion region : regions) {
			// The alpha byte is 0x80 for enabled and 0x40 for disabled regions, and the low three
			// key-code bits pick the color: keyCode 10 gives index 2, so an enabled region draws
			// as 0x800000FF.
			region.draw(g, (region.enabled ? 0x80 : 0x40) << 24 | regionColors[region.keyCode & 7]);
		}
	}
	private static final int[] regionColors = {0xFF0000, 0x00FF00, 0x0000FF, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0xF0A060, 0x60A0F0};

	/** Sends a key release for every pressed pointer of each region and forgets all pointer ids. */
	public             void	releaseKeys() {
		final int count = regions.size();
		for (int i = 0; i < count; i++) {regions.get(i).releasePressed();}
	}
	public void clearReleased() {
		for (int keyId = 0, count = regions.size(); keyId < count; keyId++) {regions.get(keyId).clearReleasedIds();}
	}
}
