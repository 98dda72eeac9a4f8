package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintNoFreeBases;

/**
 * Dialog scene used to edit a {@link ConstraintNoFreeBases} {@link Constraint}.
 */
public class EditConstraintHasNoFreeBasesDialogScene extends EditActionOrConstraintDialogScene {
    private SelectBox playerSelect;
    private WrappedLabel playerLabel;
    private ConstraintNoFreeBases constraint;
    /**
     * The mission is used only to build the player list.
     */
    private Mission mission;

    /**
     * Creates an instance of this scene to edit a {@link ConstraintNoFreeBases} {@link Constraint}.
     *
     * @param constraint {@link ConstraintNoFreeBases} to edit.
     * @param mission    {@link Mission} used for retrieving player titles.
     */
    public EditConstraintHasNoFreeBasesDialogScene(ConstraintNoFreeBases constraint, Mission mission) {
        // The player is loaded as index plus one and saved as index minus one, so index 0 stands
        // for player -1.
        super(1543, -1);
        this.constraint = constraint;
        this.mission = mission;
    }

    // Inherit docs.
    @Override
    void loadValues() {
        // Load player.
        playerSelect.getModel().selectIndex(constraint.getPlayerIndex() + 1);
    }

    // Inherit docs.
    @Override
    void saveValues() {
        // Save player.
        constraint.setPlayerIndex(playerSelect.getModel().getIndex() - 1);
    }

    // Inherit docs.
    @Override
    void createControls() {
        // Create controls.
        playerLabel = app.createLabel(getText(383));
        // The player select lists the mission's players; index 0 is player -1.
        playerSelect = createMapSelector(mission);
        addElement(playerLabel);
        addElement(playerSelect);
    }
}
