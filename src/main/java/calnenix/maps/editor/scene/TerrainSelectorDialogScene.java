/*
 * Abstract dialog that shows one preview button per terrain type, drawn with the edited map's
 * theme. Each button gets a TerrainSelectListener bound to its terrain, and subclasses decide what
 * onTerrainSelected does.
 */
package calnenix.maps.editor.scene;

import java.util.List;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.TerrainType;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.TerrainPreviewActor;

public abstract class TerrainSelectorDialogScene extends DialogScene {

	private final List<TerrainType> terrains;

	private MapEditSprite mapSprite;

	public TerrainSelectorDialogScene(List<TerrainType> terrains, MapEditSprite mapSprite) {
		this.terrains = terrains;
		this.mapSprite = mapSprite;
		this.title = uiFactory.getText(143);
		setShowCloseButton(false);
	}

	private Sprite2 buildTerrainGrid() {
		Sprite2 panel = new Sprite2();

		// Buttons are added in list order, so the grid follows the order of the terrains list
		// passed to the constructor.
		for (TerrainType terrain : terrains) {
			TerrainPreviewActor previewActor = new TerrainPreviewActor(mapSprite.getTheme(), terrain);
			ButtonSprite btnTerrain = new LabeledButton(previewActor);
			btnTerrain.setActionListener(new TerrainSelectListener(this, terrain));
			panel.addChild(btnTerrain);
		}

		// The layout is applied only after every button is added, with a fixed 4 passed where the
		// unit selector passes its computed column count.
		panel.setLayout(new TerrainSelectorPanel(this, 4, 0, uiFactory.spaceWidth, uiFactory.rowHeight));
		return panel;
	}

	@Override
	protected void buildContent() {
		super.buildContent();

		Sprite2 gridUnits = buildTerrainGrid();
		Sprite2 body = frame.getBody();
		body.addChild(gridUnits);
	}

	public abstract void onTerrainSelected(TerrainType terrain);
}
