package calnenix.maps.editor.sprite;

import java.util.ArrayList;

import app.anim.AnimPlayer;
import app.input.PointerEvent;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.input.InputHandler;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.map.MapTheme;
import calnenix.maps.editor.scene.MapEditorScene;
import calnenix.maps.editor.scene.MapMenuDialogScene;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;
import calnenix.model.unit.UnitType;

/**
 * Top toolbar of the map editor: the button that opens the editor menu, a button that switches the
 * player whose units are placed, then one unit brush per {@link UnitType}, the base first. The
 * brushes show the selected player's units in the player's colours.
 */
public class MapEditorSidebar extends UnitSlotSprite implements InputHandler {

	private final MapEditorScene scene;
	private final LabeledButton menuButton;
	private final LabeledButton playerButton;
	private final ArrayList<LabeledButton> unitButtons = new ArrayList<LabeledButton>();
	/** Player index the unit icons were drawn for, -1 before the first refresh. */
	private int shownPlayer = -1;
	/** Theme the unit icons were drawn for. */
	private MapTheme shownTheme;

	public MapEditorSidebar(MapEditorScene scene, MapEditSprite editor) {
		super(scene, editor);
		this.scene = scene;
		DrawableSprite menuIcon = new DrawableSprite(UiFactory.getInstance().iconSheet.getGob(46));
		menuIcon.fitInside(ICON_SIZE);
		menuButton = new LabeledButton(menuIcon);
		menuButton.setActionListener(this);
		addChild(menuButton);
		playerButton = new LabeledButton(UiFactory.getInstance().textFont, "");
		playerButton.setActionListener(this);
		addChild(playerButton);
		for (UnitType type : UnitType.values()) {
			LabeledButton b = new LabeledButton(new Sprite2());
			b.userTag = Brush.createUnitBrush(type.ordinal());
			b.foregroundSprite = createForegroundSprite();
			buttons.add(b);
			b.setRadioGroup(buttons);
			b.setRadioButtonBehaviorEnabled(true);
			b.setActionListener(this);
			b.selectedOverlay = selectionOverlay;
			unitButtons.add(b);
			addChild(b);
		}
		refreshUnitIcons();
		applyLayout();
	}

	/**
	 * Redraws the player button and the unit icons for the editor's player and theme.
	 */
	public void refreshUnitIcons() {
		shownPlayer = editor.getPlayerIndex();
		shownTheme = editor.getTheme();
		playerButton.setText(String.valueOf(shownPlayer + 1));
		for (LabeledButton b : unitButtons) {
			UnitType type = UnitType.get(((Brush) b.userTag).id);
			AnimPlayer unit = type.applyThemed(new AnimPlayer(), editor.getMap(), shownPlayer);
			DrawableSprite icon = new DrawableSprite(unit);
			icon.fitInside(ICON_SIZE);
			b.setIcon(icon);
		}
	}

	/**
	 * The menu button opens the editor menu, the player button moves on to the next player of the
	 * map, and a unit button makes its brush the editor's brush.
	 */
	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		if (source == menuButton) {
			SceneManager.pushScene(new MapMenuDialogScene(editor, scene));
		} else if (source == playerButton) {
			editor.setPlayerIndex((editor.getPlayerIndex() + 1) % editor.getMap().getMaxPlayers());
			refreshUnitIcons();
		} else if (source.userTag instanceof Brush) {
			createEvent((Brush) source.userTag);
		}
	}

	@Override
	public void update(int dt) {
		super.update(dt);
		// The scene clamps the player to the map's player count and the theme may change in the
		// properties dialog, so the icons follow both.
		if (shownPlayer != editor.getPlayerIndex() || shownTheme != editor.getTheme()) {
			refreshUnitIcons();
		}
	}
}
