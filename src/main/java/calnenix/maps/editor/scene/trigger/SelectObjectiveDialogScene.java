package calnenix.maps.editor.scene.trigger;

import java.util.List;

import app.scene.SceneManager;
import tbs.scene.viewport.Viewport;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Objective;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.menu.support.MenuDialogScene;

/**
 * This dialog is used where we need to select a single objective from a list, and then perform an action on it.
 */
public class SelectObjectiveDialogScene extends MenuDialogScene {
    private Mission scenario;

    UnitChoiceListener listener;

    public SelectObjectiveDialogScene(Mission scenario, UnitChoiceListener listener) {
        super("Select objective", null);
        this.scenario = scenario;
        this.listener = listener;
    }

    @Override
    public void createContent() {
        // Add the objective buttons.
        List<Objective> values = scenario.setup.getPages();
        // The list position is stored with each objective so the listener gets its index as well
        // as the object. An empty list gives a dialog with no buttons.
        for (int i = 0; i < values.size(); i++) {
            Objective objective = values.get(i);
            ObjectiveEntry select = new ObjectiveEntry(i, objective);
            addTextButton(objective.getTitle(), new ObjectiveChosenClickListener(this, select));
        }
        super.createContent();
        // validateLayout has to run first so the height is measured. Content taller than maxHeightRatio
        // of the screen height is moved into a scrolling viewport.
        content.validateLayout();
        if (content.height.get() > SceneManager.getHeight() * DialogScene.maxHeightRatio) {
            frame.getBody().removeChild(content);
            Viewport windows = app.createViewport(content, DialogScene.maxHeightRatio);
            frame.getBody().addChild(windows);
        }
    }

    /**
     * This is where we keep track of the list index, and the objective which we will perform operations on.
     */
    class ObjectiveEntry {
        private int index;
        private Objective objective;

        ObjectiveEntry(int index, Objective objective) {
            this.index = index;
            this.objective = objective;
        }

        public int getIndex() {
            return index;
        }

        public Objective getObjective() {
            return objective;
        }
    }
}
