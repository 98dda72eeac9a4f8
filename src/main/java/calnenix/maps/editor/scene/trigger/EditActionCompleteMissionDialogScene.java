/*
 * Edits whether an ActionCompleteMission is a victory or a defeat, shown as a two-entry selector
 * of localized texts. The choice is held only as the displayed string, so saveValues compares it
 * with successText and stores any other value as a defeat.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectBox;
import calnenix.constraint.ActionCompleteMission;

public class EditActionCompleteMissionDialogScene extends EditActionOrConstraintDialogScene {

    private SelectBox messageSelector;
    private ActionCompleteMission action;
    private String successText;
    private String failureText;

    public EditActionCompleteMissionDialogScene(ActionCompleteMission action) {
        super(1555, -1);
        this.action = action;
        // Both texts are fetched once here because createControls, loadValues and saveValues all
        // compare against these same strings.
        this.successText = getText(1566);
        this.failureText = getText(1567);
    }

    @Override
    void loadValues() {
        if (action.isVictory()) {
            messageSelector.getModel().setValue(successText);
        } else {
            messageSelector.getModel().setValue(failureText);
        }
    }

    @Override
    void saveValues() {
        action.setVictory(messageSelector.getModel().getValue().equals(successText));
    }

    @Override
    void createControls() {
        messageSelector = app.createSelectBox(this);
        messageSelector.setValues(new Object[]{successText, failureText});
        addElement(messageSelector);
    }

}
