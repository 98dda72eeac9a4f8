/*
 * Mission-script action that reveals an objective, chosen by its index in the mission's page list,
 * and can push a dialog showing its title and description. apply changes the objective's status
 * only if it is HIDDEN: exclusive mode demotes every CURRENT objective to DEFAULT and makes this
 * one CURRENT, otherwise it just becomes DEFAULT. The dialog is built lazily and cached; execute
 * attaches the continuation so it runs when the dialog is dismissed. Serialization writes the
 * index and both flags after the base fields.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import app.scene.SceneManager;
import calnenix.game.session.Game;
import calnenix.ai.bot.Mission;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.dialog.DialogScene;

/**
 * action within a mission script that reveals one of the mission's objectives and optionally shows it in a dialog.
 *
 */
public class ActionShowObjective extends DeferredAction implements Indexed {

    private boolean showDialog;
    /**
     * Built on first use by execute or apply and reused after that.
     */
    private DialogScene dialogScene;
    private int objectiveIndex;
    private boolean exclusive;

    public ActionShowObjective(int objectiveIndex) {
        this(objectiveIndex, true, true);
    }

    private void createDialog(Mission mission) {
        Objective o = mission.getPages().get(objectiveIndex);
        dialogScene = new DialogScene(o.getTitle(), EmoticonTable.convertKeywords(o.getDescription()));
        // A freshly built dialog has no dismissal callback until execute supplies one.
        dialogScene.unloadCallback = null;
    }

    @Override
    Action.ActionType getType() {
        return Action.ActionType.SHOW_OBJECTIVE;
    }

    @Override
    public void execute(Runnable action, Mission mission) {
        // execute builds the dialog from the mission it is given, while apply uses g.missionState.
        if (dialogScene == null) {
            createDialog(mission);
        }
        // set the callback to be invoked on scene dismissal
        dialogScene.unloadCallback = action;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        // The base class's ordered flag always follows showDialog.
        setOrdered(showDialog);
    }

    @Override
    Action copy() {
        // Copies index and flags only; the cached dialog is not shared, so the copy builds its
        // own.
        return new ActionShowObjective(objectiveIndex, showDialog, exclusive);
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    @Override
    public int getIndex() {
        return objectiveIndex;
    }

    @Override
    public void setIndex(int index) {
        this.objectiveIndex = index;
    }

    public ActionShowObjective(int objectiveIndex, boolean showDialog, boolean exclusive) {
        this.objectiveIndex = objectiveIndex;
        this.exclusive = exclusive;
        // Goes through setShowDialog rather than a plain assignment so the ordered flag is set
        // too.
        setShowDialog(showDialog);
    }

    @Override
    void apply(Game g) {
        // A negative index or one at or beyond the page count makes apply do nothing, not even
        // show the dialog.
        if (objectiveIndex >= g.missionState.getPages().size() || objectiveIndex < 0) {
            // this objective index is invalid
            return;
        }
        Objective o = g.missionState.getPages().get(objectiveIndex);
        // Objectives that are already visible keep their status, though the dialog is still pushed
        // when showDialog is set.
        if (o.getStatus() == Objective.ObjectiveStatus.HIDDEN) {
            // E.g. statuses [CURRENT, HIDDEN] with index 1 and exclusive set become [DEFAULT,
            // CURRENT].
            if (exclusive) {
                // first change the status of all other current objectives
                for (Objective so : g.missionState.getPages()) {
                    if (so.getStatus() == Objective.ObjectiveStatus.CURRENT) {
                        so.setStatus(Objective.ObjectiveStatus.DEFAULT);
                    }
                }
                // now set ourself to CURRENT
                o.setStatus(Objective.ObjectiveStatus.CURRENT);
            } else {
                // just make this hidden objective visible
                o.setStatus(Objective.ObjectiveStatus.DEFAULT);
            }
        }
        if (showDialog) {
            if (dialogScene == null) {
                createDialog(g.missionState);
            }
            SceneManager.pushScene(dialogScene);
        }
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        super.readFrom(r);
        // Order must match writeTo: int index, then showDialog, then exclusive. showDialog is
        // assigned directly here, so setOrdered is not called.
        objectiveIndex = r.readInt();
        showDialog = r.readBoolean();
        exclusive = r.readBoolean();
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        super.writeTo(w);
        w.writeInt(objectiveIndex);
        w.writeBoolean(showDialog);
        w.writeBoolean(exclusive);
    }
}
