/*
 * Edits a ConstraintDifficulty with a comparator select and a difficulty panel. The difficulty is
 * not held in a select. The constructor builds a campaign-mode GameSetup, seeds its difficulty
 * from the constraint, and hands that setup to DifficultySelectorPanel. So saveValues reads the
 * chosen difficulty back from setup.difficulty, while loadValues only restores the comparator.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectBox;
import calnenix.game.session.GameMode;
import calnenix.ai.bot.GameSetup;
import calnenix.constraint.ConstraintDifficulty;
import calnenix.scene.menu.offline.DifficultySelectorPanel;

/**
 * Dialog used to edit a {@link ConstraintDifficulty} {@link Constraint}.
 */
public class EditConstraintDifficultyDialogScene extends EditActionOrConstraintDialogScene {
    private DifficultySelectorPanel difficultyPanel;
    private SelectBox comparatorSelect;
    private ConstraintDifficulty constraint;
    private GameSetup setup;

    public EditConstraintDifficultyDialogScene(ConstraintDifficulty constraint) {
        super(548, -1);
        this.constraint = constraint;
        this.setup = GameSetup.fromSession(GameMode.CAMPAIGN);
        setup.difficulty = constraint.getDifficulty();
    }

    @Override
    void loadValues() {
        setEnumValue(comparatorSelect, constraint.getComparator());
    }

    @Override
    void saveValues() {
        constraint.setComparator(readEnumValue(comparatorSelect));
        constraint.setDifficulty(setup.difficulty);
    }

    @Override
    void createControls() {
        comparatorSelect = createEnumSelector();
        difficultyPanel = new DifficultySelectorPanel(this, setup, null);
        addElement(comparatorSelect);
        addElement(difficultyPanel);
    }
}
