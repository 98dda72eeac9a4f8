/*
 * Shows an animated hint from the GUI sheet until the hint is used, then counts that use. Each key
 * maps to an IntSetting in the canvas's green-arrow store. commitArrowUse increments that setting,
 * writes it back and stops playback, and update advances only while active.
 */
package app.scene.sprite.gui;

import app.anim.GobSet;
import tbs.scene.sprite.BoundSprite;
import calnenix.audio.IntSetting;
import calnenix.audio.SettingsStore;
import calnenix.audio.UiFactory;

public class GreenArrowSprite extends BoundSprite {
	private final String name;
	private final SettingsStore greenArrowMap;
	private boolean active = false;
	private IntSetting data;
	//CHECKSTYLE:OFF
	public GreenArrowSprite(String arrowKey, int anim) {
		userTag = arrowKey;
		name = arrowKey;
		greenArrowMap = UiFactory.getCanvas().greenArrowMap;
		data = greenArrowMap.getSetting(arrowKey);
		startPlayback();
	}
	
	public GreenArrowSprite(String arrowKey) {
		this(arrowKey, 1);
	}
	//CHECKSTYLE:ON
	private void startPlayback() {
		// A sprite that is already playing keeps its current sequence, and active stays unchanged.
		if (sprite.isPlaying()) {
			return;
		}
		UiFactory demoUi = UiFactory.getInstance();
		GobSet guiSheet = demoUi.guiSheet;
		sprite.setAnimSet(guiSheet.getAnimSet());
		sprite.startSequence(18);
		active = true;
	}
	
	private void stopPlayback() {
		if (sprite.isPlaying()) {
			sprite.reset();
			active = false;
		}
	}

	public void commitArrowUse() {
		// Counts only while active; after stopPlayback clears active, further calls change
		// nothing.
		if (active) {
			data.value++;
			greenArrowMap.putSetting(name, data);
			stopPlayback();
		}
	}

	@Override
	public void update(int delta) {
		if (active) {
			super.update(delta);
		}
	}

}
