/*
 * Holds the game's shared presentation objects: the UI factory, the sound manager, the purchase
 * manager, the effects animations and the unit sprites. The constructor picks a desktop or default
 * UI factory, registers it with GuiSettings and passes it to the purchase manager. The effects
 * atlas loads lazily on first access, and setting it up starts the animation players. Unit sprites
 * are taken from the UI factory's unit atlas at fixed indices. Most audio methods delegate to
 * SoundManager. setLanguage swaps the canvas's string table and refreshes the text that depends on
 * it.
 */
package calnenix;

import app.platform.BaseDialog;
import app.resource.ResourceCache;
import app.resource.ResourceLoader;
import config.BuildConfig;
import app.anim.AnimPlayer;
import app.anim.Animation;
import app.anim.Gob;
import app.anim.GobPacker;
import app.anim.GobSet;
import bytes.codec.StringTable;
import tbs.scene.sprite.DrawableSprite;
import app.scene.sprite.gui.GuiSettings;
import calnenix.audio.Country;
import calnenix.audio.DesktopUiFactory;
import calnenix.audio.Language;
import calnenix.audio.UiFactory;
import calnenix.game.session.Race;
import calnenix.map.PlayerColor;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.iap.PurchaseManager;

public class GameAssets {

	public Gob cursorSprite;
	public Gob selectorSprite;
	/**
	 * Indexed by race ordinal minus one, so only races with ordinals 1 to 3 fit. An ordinal of 0
	 * or above 3 makes initUnitSprites throw ArrayIndexOutOfBoundsException.
	 */
	public Gob[] colorSprites = new Gob[3];
	public Gob[][] colorSpriteSets = new Gob[3][];
	public GobSet effectsAtlas;
	/**
	 * Kept so that setLanguage can install the new string table on the canvas.
	 */
	private final CalneNixCanvas canvas;
	public final UiFactory sceneRenderer;
	public final SoundManager audio;
	public final PurchaseManager iapScene;
	public AnimPlayer frame3Sprite;
	public AnimPlayer frame1Sprite;
	public AnimPlayer frame2Sprite;
	public AnimPlayer frame8Sprite;
	public AnimPlayer frame6Sprite;
	public AnimPlayer frame7Sprite;
	public AnimPlayer frame0Sprite;
	public AnimPlayer frame5Sprite;
	public AnimPlayer frame9Sprite;
	public DrawableSprite effectsPanel;

	public GameAssets(CalneNixCanvas canvas) {
		this.canvas = canvas;
		// sceneRenderer must be assigned before PurchaseManager is built, because it is passed
		// into that constructor.
		if (BuildConfig.isDesktop) {
			sceneRenderer = new DesktopUiFactory(canvas);
		} else {
			sceneRenderer = new UiFactory(canvas);
		}
		GuiSettings.setInstance(sceneRenderer);
		audio = new SoundManager(canvas);
		iapScene = new PurchaseManager(sceneRenderer);
	}

	/**
	 * Reached only from getEffectsAtlas while the atlas is first being loaded. The players are
	 * created once, under the frame3Sprite null check, but every call rebinds them to the atlas's
	 * animation set and restarts their sequences.
	 */
	private void setupEffects() {
		Animation animSet = getEffectsAtlas().getAnimSet();
		if (frame3Sprite == null) {
			frame3Sprite = new AnimPlayer();
			frame1Sprite = new AnimPlayer();
			frame2Sprite = new AnimPlayer();
			frame8Sprite = new AnimPlayer();
			frame6Sprite = new AnimPlayer();
			frame7Sprite = new AnimPlayer();
			frame0Sprite = new AnimPlayer();
			frame5Sprite = new AnimPlayer();
			frame9Sprite = new AnimPlayer();
			// Created with no drawable; the drawable is assigned further down, once the atlas is
			// available.
			effectsPanel = new DrawableSprite(null);
		}
		frame3Sprite.setAnimSet(animSet);
		frame3Sprite.startSequence(3);
		frame1Sprite.setAnimSet(animSet);
		frame1Sprite.startSequence(1);
		frame2Sprite.setAnimSet(animSet);
		frame2Sprite.startSequence(2);
		frame8Sprite.setAnimSet(animSet);
		frame8Sprite.startSequence(8);
		frame6Sprite.setAnimSet(animSet);
		frame6Sprite.startSequence(6);
		frame7Sprite.setAnimSet(animSet);
		frame7Sprite.startSequence(7);
		frame0Sprite.setAnimSet(animSet);
		frame0Sprite.startSequence(0);
		frame5Sprite.setAnimSet(animSet);
		frame5Sprite.startSequence(5);
		frame9Sprite.setAnimSet(animSet);
		frame9Sprite.startSequence(9);
		effectsPanel.setDrawable(animSet.getGobSet().getGob(78));
		// Over 750 ms the panel moves x from 0 to 40 and y from -10 to -50.
		effectsPanel.xProp.animate(0, 40, 750);
		effectsPanel.yProp.animate(-10, -50, 750);
		// Grows from the current size to 1.35 times it, truncated to int. A width of 200 animates
		// from 200 to 270.
		effectsPanel.width.animate((int) (effectsPanel.width.get() * 1.0F), (int) (effectsPanel.width.get() * 1.35F), 750);
		effectsPanel.height.animate((int) (effectsPanel.height.get() * 1.0F), (int) (effectsPanel.height.get() * 1.35F), 750);
	}

	public void pauseAudio() {
		audio.restartCurrent();
	}

	public void resumeAudio() {
		audio.stopAndClear();
	}

	public void stopAudio() {
		audio.stopPlayback();
	}

	public boolean isMusicOn() {
		return audio.soundPlayer.isMusicEnabled();
	}

	public boolean isSoundOn() {
		return audio.soundPlayer.isSoundEnabled();
	}

	/**
	 * effectsAtlas is assigned before setupEffects runs. setupEffects calls back into this method,
	 * and with the field still null that call would recurse without end.
	 */
	public GobSet getEffectsAtlas() {
		if (effectsAtlas == null) {
			effectsAtlas = ResourceCache.getLinkedDefinition("tiles/effects.rsc");
			setupEffects();
		}
		return effectsAtlas;
	}

	public GobSet getMapIcons() { return getEffectsAtlas(); }

	/**
	 * Loads the named sounds ahead of their first use.
	 */
	public void preload(String[] sounds) {
		for (String sound : sounds) {
			audio.soundPlayer.loadSound(sound);
		}
	}

	public void buildTextureAtlas() {
		// Packing runs only on large screens. It combines the unit atlas, the flag atlas and the
		// texture source into one 2048 by 2048 page.
		if (GobPacker.isLargeScreen()) {
			GobPacker packer = new GobPacker();
			packer.addGobSet(sceneRenderer.unitAtlas);
			packer.addGobSet(Country.getFlagAtlas());
			packer.addSource(sceneRenderer.textureSource);
			packer.pack(2048, 2048);
		}
	}

	public void updateAudio(float deltaTime) {
		audio.setVolume(deltaTime);
	}

	public void initUnitSprites() {
		Gob[] gameUnitSprites = sceneRenderer.unitAtlas.getGobs();
		cursorSprite = gameUnitSprites[194];
		selectorSprite = gameUnitSprites[193];
		// Each race starts at gob 198 with RED by default. Ordinal 3 switches to 230 and GREEN,
		// and ordinal 2 to 214 and BLUE.
		for (final Race race : Race.DEFAULT_ORDER) {
			PlayerColor color = PlayerColor.RED;
			int startIndex = 198;
			// first sprite index and color depend on the race ordinal
			switch (race.ordinal()) {
				case 3:
					startIndex = 230;
					color = PlayerColor.GREEN;
					break;
				case 2:
					startIndex = 214;
					color = PlayerColor.BLUE;
					break;
			}
			// Copies one gob per PlayerColor value from consecutive slots; for ordinal 2 the copy
			// starts at index 214. colorSprites then keeps the copy at the race's own color index.
			Gob[] sprites = new Gob[PlayerColor.values().length];
			colorSpriteSets[race.ordinal() - 1] = sprites;
			System.arraycopy(gameUnitSprites, startIndex, sprites, 0, sprites.length);
			colorSprites[race.ordinal() - 1] = sprites[color.getIndex()];
		}
	}

	/**
	 * The new table is read and installed on the canvas before the dialog defaults are read from
	 * it. The purchase catalog is marked uninitialized and the emoticon table is reset, so both
	 * pick up the new language.
	 */
	public void setLanguage(byte language) {
		StringTable newLanguage = ResourceLoader.loadPixmap(Language.getTextFile(language));
		sceneRenderer.setLanguage(language);
		canvas.translation = newLanguage;
		iapScene.setCatalogInitialized(false);
		// The default dialog title and message come from fixed entries 150 and 151 of the new
		// table.
		BaseDialog.defaultTitle = newLanguage.get(150);
		BaseDialog.defaultMessage = newLanguage.get(151);
		EmoticonTable.reset(true);
	}

	public void playSound(String sound) {
		audio.playSound(sound);
	}

	public void releaseAudio() {
		audio.stopIfPlaying();
	}

	public void playMusic(String track) {
		audio.playTrack(track);
	}
}
