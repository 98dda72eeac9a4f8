package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import calnenix.action.Action.ActionType;
import calnenix.scene.menu.support.ScrollableMenuDialogScene;
import calnenix.audio.UiFactory;

/**
 * This dialog allows the user to select an action type, when creating a new event action trigger item.
 */
public class SelectActionTypeDialogScene extends ScrollableMenuDialogScene {
    /**
     * The buttons appear in this order. Every entry needs a case in getActionLabel, or its button
     * gets a null label.
     */
    private ActionType[] actionTypes = {ActionType.ATTACK,
            ActionType.BUILD, ActionType.BURY, ActionType.CAPTURE_TERRAIN,
            ActionType.ABILITY_DETONATE_EMP, ActionType.ABILITY_DETONATE_UV, ActionType.MOVE,
            ActionType.ABILITY_DELIVER_PLAGUE, ActionType.REPAIR, ActionType.RESURFACE,
            ActionType.TELEPORT, ActionType.TRANSFORM};

    ActionTypeListener listener;

    /**
     * Create a new dialog for choosing an action type.
     *
     * @param listener The action to perform when an action type is chosen.
     */
    public SelectActionTypeDialogScene(ActionTypeListener listener) {
        super(1614, -1);

        this.listener = listener;
    }

    @Override
    public void createContent() {
        // Add the action buttons.
        addActionButtons();

        super.createContent();
    }

    /**
     * Adds a text button with an action which will process the associated {@link ActionType}.
     *
     * @param action The type of action to create.
     */
    public LabeledButton addActionButton(ActionType action) {
        return addTextButton(getActionLabel(action, app), new ActionTypeChosenClickListener(this, action));
    }

    /**
     * Adds all the action buttons.
     */
    public void addActionButtons() {
        for (ActionType actionType : actionTypes) {
            addActionButton(actionType);
        }
    }

    /**
     * Retrieves the display string of the action type.
     *
     * @param action The action type to label.
     * @param t      The {@link UiFactory} out of which we will pull the translated label.
     * @return The translated label for this action type, or <code>null</code> for other types.
     */
    public static String getActionLabel(ActionType action, UiFactory t) {
        switch (action) {
            case BUILD:
                return t.getText(84);
            case REPAIR:
                return t.getText(85);
            case MOVE:
                return t.getText(86);
            case ATTACK:
                return t.getText(87);
            case CAPTURE_TERRAIN:
                return t.getText(88);
            case TRANSFORM:
                return t.getText(1619);
            case TELEPORT:
                return t.getText(89);
            case BURY:
                return t.getText(90) + "/" + t.getText(1348);
            case RESURFACE:
                return t.getText(91);
            case ABILITY_DETONATE_EMP:
                return t.getText(1836);
            case ABILITY_DETONATE_UV:
                return t.getText(92);
            case ABILITY_DELIVER_PLAGUE:
                return t.getText(1882);
        }
        return null;
    }

}
