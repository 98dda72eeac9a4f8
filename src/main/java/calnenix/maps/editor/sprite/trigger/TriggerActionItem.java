/*
 * Wraps one trigger Action as a list row whose edit opens an editor matched to the action's
 * runtime type, handing the Mission context to the editors that take it. Setting the next mission
 * has no dialog: edit builds a map browser and a MissionMapCallback, and showEditorScene installs
 * the select callback before pushing the browser. The row name comes from localized text when the
 * action has an order index, otherwise from its class name.
 */
package calnenix.maps.editor.sprite.trigger;

import app.scene.SceneManager;
import calnenix.ai.bot.Mission;
import calnenix.audio.UiFactory;
import calnenix.constraint.Action;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionChangeOwner;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowObjective;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.SetNextMissionAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.SetVarRandomAction;
import calnenix.constraint.SpawnUnit;
import calnenix.maps.editor.scene.MapBrowserScene;
import calnenix.maps.editor.scene.trigger.EditActionAddObjectiveDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionAllowedUnitsDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionChangeOwnerDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionCompleteMissionDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionCompleteObjectiveDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionCurrentObjectiveDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionSetVarDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionSetVarRandomDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionShowDialogDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionShowObjectiveDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionShowToastDialogScene;
import calnenix.maps.editor.scene.trigger.EditActionSpawnUnitDialogScene;
import calnenix.maps.editor.sprite.SelectionListener;

public class TriggerActionItem extends TriggerListItem<Action> {
    /**
     * The wrapped action; getValue returns this same object, and each editor is constructed with
     * it directly.
     */
    private Action action;
    /**
     * Passed only to the editor constructors that take a second argument.
     */
    private Mission context;

    public TriggerActionItem(Action action, Mission context) {
        this.action = action;
        this.context = context;
    }

    /**
     * Wraps the listener in a MapBrowserConfirmListener and sets it as the browser's select
     * callback before the push, so the callback is already in place when the scene appears.
     */
    public static void showEditorScene(MapBrowserScene mapBrowser, SelectionListener listener) {
        mapBrowser.setSelectCallback(new MapBrowserConfirmListener(mapBrowser, listener));
        SceneManager.pushScene(mapBrowser);
    }

    @Override
    public void edit() {
        // The instanceof tests run top-down, so if one listed type extends another, the earlier
        // branch wins; an action that matches no branch leaves edit with no effect.
        if (action instanceof ActionAddObjective) {
            SceneManager.pushScene(new EditActionAddObjectiveDialogScene((ActionAddObjective) action));
        } else if (action instanceof ActionChangeOwner) {
            SceneManager.pushScene(new EditActionChangeOwnerDialogScene((ActionChangeOwner) action, context));
        } else if (action instanceof ActionCompleteMission) {
            SceneManager.pushScene(new EditActionCompleteMissionDialogScene((ActionCompleteMission) action));
        } else if (action instanceof ObjectiveStatusAction) {
            SceneManager.pushScene(new EditActionCompleteObjectiveDialogScene((ObjectiveStatusAction) action, context));
        } else if (action instanceof CurrentObjectiveAction) {
            SceneManager.pushScene(new EditActionCurrentObjectiveDialogScene((CurrentObjectiveAction) action, context));
        } else if (action instanceof ActionAllowedUnits) {
            SceneManager.pushScene(new EditActionAllowedUnitsDialogScene((ActionAllowedUnits) action, context));
        } else if (action instanceof SetVarAction) {
            SceneManager.pushScene(new EditActionSetVarDialogScene((SetVarAction) action));
        } else if (action instanceof SetVarRandomAction) {
            SceneManager.pushScene(new EditActionSetVarRandomDialogScene((SetVarRandomAction) action));
        } else if (action instanceof DialogAction) {
            SceneManager.pushScene(new EditActionShowDialogDialogScene((DialogAction) action));
        } else if (action instanceof ActionShowObjective) {
            SceneManager.pushScene(new EditActionShowObjectiveDialogScene((ActionShowObjective) action, context));
        } else if (action instanceof ActionShowToast) {
            SceneManager.pushScene(new EditActionShowToastDialogScene((ActionShowToast) action));
        } else if (action instanceof SpawnUnit) {
            SceneManager.pushScene(new EditActionSpawnUnitDialogScene((SpawnUnit) action, context));
        } else if (action instanceof SetNextMissionAction) {
            // This action is edited by picking a map rather than through a dialog; the callback
            // holds both this row and the action.
            SetNextMissionAction nextMissionAction = (SetNextMissionAction) action;
            MapBrowserScene mapBrowser = new MapBrowserScene();
            MissionMapCallback missionMapCallback = new MissionMapCallback(this, nextMissionAction);

            showEditorScene(mapBrowser, missionMapCallback);
        }
    }

    @Override
    public String getDescription() {
        // The action's own toString serves as the detail text shown under the selected row.
        return action.toString();
    }

    @Override
    public String getName() {
        // -1 marks an action without a localized name: an ActionShowToast with index -1 is listed
        // as "ActionShowToast", and any other index is looked up in the UI text table.
        int orderIndex = action.getOrderIndex();
        if (orderIndex == -1) {
            return action.getClass().getSimpleName();
        } else {
            return UiFactory.getInstance().getText(orderIndex);
        }
    }

    @Override
    public Action getValue() {
        return action;
    }

    @Override
    public boolean isRemovable() {
        // Every action row can be removed, edited and moved, so the panel never pins an action in
        // place.
        return true;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isMovable() {
        return true;
    }
}
