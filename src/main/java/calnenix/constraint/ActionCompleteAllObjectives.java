/*
 * When applied, sets every objective page in the mission to one stored status. The status is kept
 * in serialized form as a single ordinal byte.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.Game;

public class ActionCompleteAllObjectives extends Action {
    private Objective.ObjectiveStatus status;

    public ActionCompleteAllObjectives(Objective.ObjectiveStatus status) {
        super();
        this.status = status;
    }

    @Override
    ActionType getType() {
        return ActionType.COMPLETE_ALL_OBJECTIVES;
    }

    @Override
    public void apply(Game game) {
        for (Objective page : game.missionState.getPages()) {
            // Pages already at the target status are skipped, so only pages that differ get
            // `setStatus` called.
            if (page.getStatus() != status) {
                page.setStatus(status);
            }
        }
    }

    @Override
    Action copy() {
        return new ActionCompleteAllObjectives(status);
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        super.readFrom(r);
        byte ordinal = r.readByte();
        Objective.ObjectiveStatus[] statuses = Objective.ObjectiveStatus.values();
        // An unknown ordinal, for example 7 or a negative byte, falls back to `DEFAULT` rather
        // than throwing.
        status = ordinal >= 0 && ordinal < statuses.length ? statuses[ordinal] : Objective.ObjectiveStatus.DEFAULT;
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        super.writeTo(w);
        w.writeByte((byte) status.ordinal());
    }

    @Override
    public String toString() {
        return "ActionCompleteAllObjectives";
    }
}
