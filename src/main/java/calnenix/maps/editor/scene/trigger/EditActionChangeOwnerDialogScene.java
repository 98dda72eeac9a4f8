/*
 * Edits the from and to owners of an ActionChangeOwner with two player selectors built by
 * createMapSelector. Each selector's model is kept in a field so that loadValues and saveValues
 * can convert between model index and stored owner with a one-step offset. Each model also gets a
 * listener that refers back to this scene. The base initContent runs createControls before
 * loadValues, so the models exist when they are filled.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.SelectionModel;
import calnenix.audio.UiFactory;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionChangeOwner;

public class EditActionChangeOwnerDialogScene extends EditActionOrConstraintDialogScene {

    private SelectBox firstOwnerSelector;
    private SelectBox secondOwnerSelector;
    SelectionModel firstOwnerModel;
    SelectionModel secondOwnerModel;
    private ActionChangeOwner ownerAction;
    private Mission mapSetup;

    public EditActionChangeOwnerDialogScene(ActionChangeOwner ownerAction, Mission mapSetup) {
        super(1611, -1);
        this.ownerAction = ownerAction;
        this.mapSetup = mapSetup;
    }

    @Override
    void loadValues() {
        // Shifts each stored owner up by one, so owner 0 selects index 1 and owner -1 selects
        // index 0.
        this.firstOwnerModel.selectIndex((this.ownerAction.getFromOwner() + 1));
        this.secondOwnerModel.selectIndex((this.ownerAction.getToOwner() + 1));
    }

    @Override
    void saveValues() {
        // Undoes the offset and narrows the result to short, so index 1 is saved as owner 0.
        this.ownerAction.setFromOwner((short) (this.firstOwnerModel.getIndex() - 1));
        this.ownerAction.setToOwner((short) (this.secondOwnerModel.getIndex() - 1));
    }

    @Override
    void createControls() {
        this.firstOwnerSelector = this.createMapSelector(this.mapSetup);
        this.firstOwnerModel = this.firstOwnerSelector.getModel();
        this.secondOwnerSelector = this.createMapSelector(this.mapSetup);
        this.secondOwnerModel = this.secondOwnerSelector.getModel();
        this.firstOwnerSelector.getModel().addListener(new OwnerTargetAdvanceListener(this));
        this.secondOwnerSelector.getModel().addListener(new OwnerPrimaryAdvanceListener(this));
        UiFactory app2 = app;
        this.addElement(app2.createLabel(app2.getLabelText(1612)));
        this.addElement(this.firstOwnerSelector);
        app2 = app;
        this.addElement(app2.createLabel(app2.getLabelText(1613)));
        this.addElement(this.secondOwnerSelector);
    }

}
