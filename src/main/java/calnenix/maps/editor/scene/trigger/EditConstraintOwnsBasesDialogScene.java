package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintOwns;

/**
 * Dialog scene used for editing a {@link ConstraintOwns} {@link Constraint}.
 */
public class EditConstraintOwnsBasesDialogScene extends EditRecurringConstraintDialogScene {
    private SelectBox playerSelect;
    private WrappedLabel playerLabel;
    private WrappedLabel baseLabel;
    private SelectBox comparatorSelect;
    private SelectBox baseCountSelect;
    private ConstraintOwns constraint;
    private Mission mission;

    /**
     * Creates an instance for editing a {@link ConstraintOwns} {@link Constraint}.
     *
     * @param p Constraint to edit.
     */
    public EditConstraintOwnsBasesDialogScene(ConstraintOwns p, Mission mission) {
        // The recurring base class receives the constraint as well.
        super(p, 1544, -1);
        constraint = p;
        this.mission = mission;
    }

    @Override
    void loadValues() {
        // The base class loads first. The player is selected at index plus one, and the base count
        // at its own value.
        super.loadValues();
        // Load player.
        playerSelect.getModel().selectIndex(constraint.getPlayer() + 1);
        // Load comparison.
        setEnumValue(comparatorSelect, constraint.getComparison());
        // Load base count.
        baseCountSelect.getModel().selectIndex(constraint.getValue());
    }

    @Override
    void saveValues() {
        // The base class saves first. One is subtracted from the player index, and the count is
        // taken from the select index.
        super.saveValues();
        // Save player.
        constraint.setPlayer(playerSelect.getModel().getIndex() - 1);
        // Save comparison.
        constraint.setComparison(readEnumValue(comparatorSelect));
        // Save base count.
        constraint.setCount(baseCountSelect.getModel().getIndex());
    }

    @Override
    void createControls() {
        // Create controls.
        playerLabel = app.createLabel(getText(383));
        playerSelect = createMapSelector(mission);
        baseLabel = app.createLabel(getText(179));
        comparatorSelect = createEnumSelector();
        // The upper bound is the campaign's base count: a map with 3 bases offers 0 to 3.
        baseCountSelect = createRangeSelector(0, mission.getCampaign().getBases().size());

        // Add to scene.
        addElement(playerLabel);
        addElement(playerSelect);
        addElement(baseLabel);
        addElement(comparatorSelect);
        addElement(baseCountSelect);

        // Format base text.
        buildLayout(1, 5, 1, 0, 30, 1, "base(s)");
    }
}
