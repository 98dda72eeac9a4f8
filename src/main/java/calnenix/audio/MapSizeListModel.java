/*
 * List model of map sizes whose text depends on a separate player-count selector. When that
 * selector's value passes MapFilter's player-number check, it shows the selected size's enum name;
 * otherwise it shows an asterisk.
 */
package calnenix.audio;

import app.scene.sprite.gui.NumberListModel;
import app.scene.sprite.gui.ObjectListModel;
import calnenix.city.view.GameMap;
import calnenix.map.MapFilter;

class MapSizeListModel extends ObjectListModel<GameMap.MapSize> {

    final UiFactory uiFactory;
    final NumberListModel selector;

    MapSizeListModel(UiFactory uiFactory, GameMap.MapSize[] mapSize, NumberListModel selectorNumberSprite) {
        super(mapSize);
        this.uiFactory = uiFactory;
        this.selector = selectorNumberSprite;
    }

    @Override
    public String getText() {
        if (MapFilter.isValidPlayerNumber(selector.getIndex())) {
            return getValue().name();
        } else {
            return "*";
        }
    }
}
