/*
 * Shows a compact dialog with one button per victory condition for choosing a battle map's defeat
 * mode. Each button gets the mode's icon, display name, a letter shortcut and a choice action, and
 * the button of the map's current mode becomes the default layer. The choice is kept in
 * selectedMode and reaches the map only through applySelectedMode.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.game.session.VictoryCondition;
import calnenix.map.BattleMap;
import calnenix.scene.menu.support.MenuDialogScene;

public class MapDefeatModeSelectorDialogScene
    extends MenuDialogScene
{

    protected final BattleMap map;
    protected VictoryCondition selectedMode;
    private LabeledButton selectedButton;

    public MapDefeatModeSelectorDialogScene(String title, BattleMap map) {
        this.title = title;
        this.map = map;
        selectedMode = map.getDefeatMode();
        compact = true;
        anchor = Alignment.TOP;
        contentLayout.gapY = ui.menuGap;
        VictoryCondition vals[] = VictoryCondition.values();
        for (int i = 0; i < vals.length; i++) {
            VictoryCondition mode = vals[i];
            LabeledButton btn = addButtonWithText(mode.icon, mode.getDisplayName(), new MapDefeatModeChoiceAction(this, mode));
            ((DrawableSprite)btn.getIcon()).setShortcut(btn.getFont().withMnemonic((char)('A' + i)));
            if (mode == map.getDefeatMode()) {
                selectedButton = btn;
            }
        }

    }

    protected void applySelectedMode() {
        map.setDefeatMode(selectedMode);
    }

    @Override
    public Sprite2 getDefaultLayer() {
        return selectedButton;
    }
}
