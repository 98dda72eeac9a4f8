/*
 * Property whose content is a game map. Its label shows the map's player count and themed
 * description, and its value shows the map name. Activation opens a MapBrowserScene directly, or,
 * when the property sits in a drop-down, first pushes a dialog with edit, remove and move actions.
 * The browser reports its pick back through MapBrowserCallback.
 */
package calnenix.scene.property.editable;

import app.scene.SceneManager;

import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.maps.editor.scene.MapBrowserScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.ExpandableItem;
import calnenix.scene.menu.ListScene;

/**
 * Edits a map.
 */
public abstract class MapProperty extends EditableProperty<GameMap> {
    /**
     * While null, activation opens the browser directly; once set, it goes through the interaction
     * dialog.
     */
    public ExpandableItem dropDown;

    public MapProperty(GameMap initialMap) {
        // The label starts empty and is built right after super returns. Both buildLabel and
        // format dereference the map, so the initial map must be non-null.
        super("", initialMap);
        labelScale = 1f;
        label = buildLabel(initialMap);
    }

    final String buildLabel(GameMap map) {
        MapInfo info = map.info;
        MarkupBuilder builder = new MarkupBuilder();
        builder.reset();
        builder.appendCount(info.getPlayerCount());
        return builder.toString() + info.describeWithTheme();
    }

    @Override
    public void activate(ListScene navigator) {
        if (!isEditable()) {
            showNotEditable();
            return;
        }
        if (dropDown == null) {
            openMapBrowser(navigator);
        }
        else {
            SceneManager.pushScene(new TournamentMapPropertyInteractionDialogScene(navigator, this));
        }
    }

    public void openMapBrowser(ListScene navigator) {
        MapBrowserScene scene = new MapBrowserScene();
        // Both calls position the browser on the current map before it is pushed.
        scene.selectMap(content);
        scene.applyMapInfo(content);
        scene.setSelectCallback(new MapBrowserCallback(this, scene, navigator));
        SceneManager.pushScene(scene);
    }

    @Override
    public String format(GameMap value) {
        String name = value.info.name;
        return !isEditable() ? "\u2844 " + name : name;
    }

    public void setDropDown(ExpandableItem dropDown) {
        this.dropDown = dropDown;
    }
}
