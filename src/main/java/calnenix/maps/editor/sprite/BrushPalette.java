package calnenix.maps.editor.sprite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.BuildConfig;
import app.anim.Drawable;
import app.anim.GobSet;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.maps.editor.scene.TerrainSelectorDialogScene;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;
import calnenix.city.view.TerrainType;
import calnenix.audio.UiFactory;
import calnenix.map.MapTheme;
import calnenix.scene.ingame.TerrainPreviewActor;

/**
 * Represents a palette with brush buttons for the map editor.
 */
public class BrushPalette extends UnitSlotSprite {

	/** Brush ID for the erase tool */
	public static final int TERRAIN_ERASE = -1;
	/** Brush ID of the scroll tool */
	public static final int SCROLL_TOOL = -3;
	/** Open the tile chooser */
	public static final int TERRAIN_OTHER = -5;
	/** Brush ID for the trigger tool */
	public static final int TRIGGER = -7;
	/** Button ID of the theme reset button */
	public static final int RESET_THEME = -2;
	/** Inspect unit on map */
	public static final int UNIT_DATA = -8;

	/** The tile IDs shown on the palette. */
	private static final int[] paletteTileIds = {1, 14, 16, 13};

	/**
	 * The tile buttons of the palette.
	 */
	private final List<LabeledButton> paletteSprites = new ArrayList<>();
	
	/**
	 * Create a new brush palette.
	 * @param parent the parent scene
	 * @param sprite the editor to send input to
	 */
	public BrushPalette(Scene parent, MapEditSprite sprite) {
		super(parent, sprite);
		final GobSet icons = UiFactory.getInstance().iconSheet;
		// Buttons are added in display order: erase, scroll, more tiles, the palette tiles, then
		// the reset button.
		addIcon(icons.getFrame(23), TERRAIN_ERASE);
		addSpring();
		addIcon(icons.getFrame(25), SCROLL_TOOL);
		addSpring();
		addIcon(icons.getGob(119), TERRAIN_OTHER);
		// Only these tile buttons go into paletteSprites, so only their tiles are left out of the
		// terrain selector.
		for (int tileId : paletteTileIds) {
			addSpring();
			paletteSprites.add(createTileIcon(tileId));
		}
		// The reset button exists only when BuildConfig.buildLevel is above 1.
		if (BuildConfig.buildLevel > 1) {
			addSpring();
			addIcon(icons.getFrame(7), RESET_THEME);
		}

		// set child layout properties
		applyLayout();
	}

	/**
	 * Open an "other tiles" scene and allow the user to pick a tile that is not on the palette.
	 * The picked tile becomes the current brush.
	 */
	final void openTerrainSelector() {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and remove
		// would throw.
		List<TerrainType> others = new ArrayList<>(Arrays.asList(TerrainType.ALL));
		// remove nulls
		others.remove(null);
		others.remove(TerrainType.INVALID);
		// remove tiles that are on the palette already
		for (LabeledButton sprite : paletteSprites) {
			Brush brush = (Brush) sprite.userTag;
			if(brush.isPlaceableTile()) {
				others.remove(TerrainType.forId(brush.id));
			}
		}

		// open dialog
		final TerrainSelectorDialogScene dialog = new TerrainSelectorDialogScene(others, editor) {
			@Override
			public void onTerrainSelected(TerrainType newType) {
				// A null type means nothing was picked, so the current brush stays.
				if(newType == null) {
					return;
				}
				Brush tile = Brush.createTileBrush(newType.id);
				createEvent(tile);
				shiftSlots(paletteSprites, tile);
				refreshPaletteIcons();
			}
		};
		SceneManager.pushScene(dialog);
	}
	
	private LabeledButton createTileIcon(int id) {
		TerrainType tile = TerrainType.forId(id);
		// Starts with the first theme; refreshPaletteIcons later switches it to the editor's
		// theme.
		final TerrainPreviewActor sprite = new TerrainPreviewActor(MapTheme.first(), tile);
		return addButton(sprite, id);
	}
	
	/**
	 * Sync the tile icons with their brushes and the editor theme.
	 */
	@SuppressWarnings("unchecked")
	public void refreshPaletteIcons() {
		for (LabeledButton b : (ArrayList<LabeledButton>) (ArrayList) buttons) {
			final Brush brush = (Brush) b.userTag;
			// Only real tiles, id 1 and up, have preview icons to update.
			if(brush.isPlaceableTile()) {
				final Sprite2 s = b.getIcon();
				if(s instanceof TerrainPreviewActor) {
					TerrainPreviewActor sprite = (TerrainPreviewActor) s;
					sprite.terrain = TerrainType.forId(brush.id);
					sprite.theme = this.editor.getTheme();
				}
			}
		}
	}
	
	private LabeledButton addIcon(Drawable icon, int id) {
		final DrawableSprite sprite = new DrawableSprite(icon);
		return addButton(sprite, id);
	}
	
	/**
	 * Every button, even those with negative virtual ids, carries a tile brush as its user tag.
	 */
	private LabeledButton addButton(Sprite2 s, int id) {
		s.fitInside(80);
		LabeledButton b = new LabeledButton(s);
		b.userTag = Brush.createTileBrush(id);
		b.foregroundSprite = createForegroundSprite();
		// The reset button stays out of the radio group, so it never shows as selected or changes
		// the brush.
		if (id == RESET_THEME) {
			b.setActionListener(new NextThemeHandler(this));
		} else {
			buttons.add(b);
			b.setRadioGroup(buttons);
			b.setRadioButtonBehaviorEnabled(true);
			b.setActionListener(new BrushClickListener(this, b));
			b.selectedOverlay = selectionOverlay;
		}
		addChild(b);
		return b;
	}
}
