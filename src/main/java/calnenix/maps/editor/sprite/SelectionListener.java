package calnenix.maps.editor.sprite;

import calnenix.city.view.GameMap;

/**
 * Receives the map picked in a map browser or a map selector.
 */
public interface SelectionListener {

    /**
     * @param map the picked map
     */
    void onSelect(GameMap map);
}
