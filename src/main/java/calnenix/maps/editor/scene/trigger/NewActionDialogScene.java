/*
 * Menu dialog listing the kinds of action that can be added to a trigger. Each button's listener
 * receives this dialog, so it can read setup, trigger, actionsPanel and playerIndex. The buttons
 * are built before the base buildContent runs. When the mission setup has no pages, three
 * objective-related buttons are taken off the menu.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Trigger;
import calnenix.maps.editor.scene.MapBrowserScene;
import calnenix.maps.editor.sprite.trigger.ActionListSprite;
import calnenix.scene.menu.support.ScrollableMenuDialogScene;

public class NewActionDialogScene
        extends ScrollableMenuDialogScene {

    private LabeledButton changeOwnerButton;
    private LabeledButton completeObjectiveButton;
    private LabeledButton completeMissionButton;
    private LabeledButton currentObjectiveButton;
    private LabeledButton allowedUnitsButton;
    private LabeledButton setVarButton;
    private LabeledButton setVarRandomButton;
    private LabeledButton showDialogButton;
    private LabeledButton showObjectiveButton;
    private LabeledButton spawnUnitButton;
    private LabeledButton customMessageButton;
    private LabeledButton setMissionButton;
    final MapBrowserScene mapBrowser = new MapBrowserScene();
    Mission setup;
    Trigger trigger;
    ActionListSprite actionsPanel;
    int playerIndex;

    public NewActionDialogScene(Trigger trigger, Mission setup, ActionListSprite actionsPanel) {
        super(1541, -1);
        this.setup = setup;
        this.trigger = trigger;
        this.actionsPanel = actionsPanel;
        // For a conditional trigger this picks the other of two players: humanIndex 0 gives 1, and
        // 1 gives 0. Otherwise it uses the human's index.
        if (trigger.isConditional()) {
            playerIndex = (setup.humanIndex + 1) % 2;
        } else {
            playerIndex = setup.humanIndex;
        }
    }

    @Override
    public void buildContent() {
        // The buttons must exist in content before the base buildContent runs.
        buildButtons();
        super.buildContent();
    }

    public void buildButtons() {
        completeObjectiveButton = addButton(1555, new CreateCompleteMissionListener(this));
        completeMissionButton = addButton(1583, new CreateCompleteObjectiveListener(this));
        currentObjectiveButton = addButton(1584, new CreateCurrentObjectiveListener(this));
        showObjectiveButton = addButton(1588, new CreateShowObjectiveListener(this));
        showDialogButton = addButton(1587, new CreateShowDialogListener(this));
        customMessageButton = addButton(1557, new CustomMessageActionListener(this));
        setVarButton = addButton(1556, new SetVarActionListener(this));
        setVarRandomButton = addButton(1586, new SetVarRandomActionListener(this));
        setMissionButton = addButton(1913, new SetMissionActionListener(this));
        allowedUnitsButton = addButton(1585, new CreateAllowedUnitsActionListener(this));
        spawnUnitButton = addButton(1558, new CreateSpawnUnitListener(this));
        changeOwnerButton = addButton(1611, new CreateChangeOwnerListener(this));

        // Removing a button only detaches it from content; its field and listener stay set.
        if (setup.setup.getPages().size() == 0) {
            content.removeChild(completeMissionButton);
            content.removeChild(currentObjectiveButton);
            content.removeChild(showObjectiveButton);
        }
    }
}
