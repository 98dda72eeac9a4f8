package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectBox;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ConstraintCredits;

/**
 * Dialog scene used for editing a {@link ConstraintCredits} {@link Constraint}.
 */
public class EditConstraintHasCreditDialogScene extends EditRecurringConstraintDialogScene {
    private SelectBox playerSelect;
    private SelectBox creditsSelect;
    private SelectBox comparatorSelect;
    private ConstraintCredits constraint;
    private Mission mission;

    /**
     * Creates an instance for editing a {@link ConstraintCredits} {@link Constraint}.
     *
     * @param constraint {@link ConstraintCredits} to edit.
     * @param mission    {@link Mission} used for retrieving player titles.
     */
    public EditConstraintHasCreditDialogScene(ConstraintCredits constraint, Mission mission) {
        // The recurring base class receives the constraint as well.
        super(constraint, 1599, -1);
        this.constraint = constraint;
        this.mission = mission;
    }

    // Inherit docs.
    @Override
    void loadValues() {
        // The base class loads first. The player index is stored plus one, so player -1 is index
        // 0. The credit amount is used as the select index directly.
        super.loadValues();
        // Load player.
        playerSelect.getModel().selectIndex(constraint.getPlayerIndex() + 1);
        // Load comparison.
        setEnumValue(comparatorSelect, constraint.getComparator());
        // Load credit count.
        creditsSelect.getModel().selectIndex(constraint.getCredits());
    }

    // Inherit docs.
    @Override
    void saveValues() {
        // The base class saves first. One is subtracted from the player index, and the credits are
        // taken from the select index.
        super.saveValues();
        // Save player.
        constraint.setPlayerIndex(playerSelect.getModel().getIndex() - 1);
        // Save comparison.
        constraint.setComparator(readEnumValue(comparatorSelect));
        // Save credit count.
        constraint.setCredits(creditsSelect.getModel().getIndex());
    }

    // Inherit docs.
    @Override
    void createControls() {
        // Create controls.
        playerSelect = createMapSelector(mission);
        comparatorSelect = createEnumSelector();
        creditsSelect = app.createNumberSelector(this);
        // The range goes from 100 to 2000 in steps of 50.
        creditsSelect.setRange(100, 2000, 50);

        // Add to scene.
        addElement(app.createLabel(getText(383)));
        addElement(playerSelect);
        addElement(app.createLabel(getText(98)));
        addElement(comparatorSelect);
        addElement(creditsSelect);

        // Format credit text.
        buildLayout(25, 1000, 25, 0, 3000, 100, "credit(s)");
    }
}
