/*
 * Shows map types as list entries, each with an icon from the shared icon sheet; getIcon reads the
 * current value through getValue() on each call.
 */
package calnenix.audio;

import app.anim.Drawable;
import app.scene.sprite.gui.ObjectListModel;
import calnenix.city.view.GameMap;

class MapTypeListModel extends ObjectListModel<GameMap.MapType> {

    final UiFactory uiFactory;

    MapTypeListModel(UiFactory uiFactory, GameMap.MapType[] mapTypes) {
        super(mapTypes);
        this.uiFactory = uiFactory;
    }

    @Override
    public Drawable getIcon() {
        final GameMap.MapType value = getValue();
        // Icon sheet index: MAP uses 64, CUSTOM_STATS uses 323, and every other type uses 65.
        final int icon = value == GameMap.MapType.MAP ? 64 : value == GameMap.MapType.CUSTOM_STATS ? 323 : 65;
        // The icon is looked up again on every call, and nothing is cached.
        return UiFactory.getInstance().iconSheet.getGob(icon);
    }
}
