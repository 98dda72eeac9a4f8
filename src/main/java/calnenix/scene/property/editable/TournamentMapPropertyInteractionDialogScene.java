/*
 * Dialog for a map property inside a drop-down, offering edit, remove, move up and move down
 * buttons. Each button's listener discards the dialog, then acts on the shared property and
 * dropDown fields. The title shows the property's map.
 */
package calnenix.scene.property.editable;

import tbs.scene.widget.Sprite2;

import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.ExpandableItem;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.support.MenuDialogScene;

public class TournamentMapPropertyInteractionDialogScene extends MenuDialogScene {
    final ListScene navigator;
    final MapProperty property;
    final ExpandableItem dropDown;

    public TournamentMapPropertyInteractionDialogScene(ListScene navigator, MapProperty property) {
        MarkupBuilder builder = layoutHelper;
        builder.reset();
        builder.appendRankedName(property.content);
        title = builder.toString();
        this.navigator = navigator;
        this.property = property;
        dropDown = property.dropDown;
        // The remove and move listeners dereference dropDown without checks, so a null drop-down
        // is rejected before any button is created.
        if (dropDown == null) {
            throw new RuntimeException("DropDown can not be null");
        }
        init();
    }

    private void init() {
        addLabelledButton(87, 273, new EditPropertyListener(this));
        addLabelledButton(75, 305, new RemovePropertyListener(this));
        Sprite2 moveUpButton = addButtonWithText(71, "Move up", new MoveUpListener(this));
        Sprite2 moveDownButton = addButtonWithText(72, "Move down", new MoveDownListener(this));
        // Move buttons depend on position. With 3 properties, index 0 disables Move up and index 2
        // disables Move down. An absent property (index -1) disables both.
        int index = dropDown.properties.indexOf(property);
        moveUpButton.enabled.set(index > 0);
        moveDownButton.enabled.set(index >= 0 && index < dropDown.properties.size() - 1);
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();
        frame.setPadding(gameContext.dialogBorder);
    }
}
