/*
 * Marks one objective page of the running mission as the current one, after first demoting any
 * page already marked current. The page index is stored as two bytes after the base action data.
 * Implementing Indexed lets TriggerList rewrite that index when objectives are swapped.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.game.session.Game;

public class CurrentObjectiveAction extends Action implements Indexed {
    private int index;

    public CurrentObjectiveAction(int index) {

        this.index = index;
    }

    @Override
    ActionType getType() {
        return ActionType.CURRENT_OBJECTIVE;
    }

    @Override
    public void apply(Game game) {
        // An index past the last page leaves every page unchanged, including the pages already
        // marked current.
        if (index >= game.missionState.getPages().size())
            return;
        // Example: statuses [CURRENT, DEFAULT, PASSED] with index 1 become [DEFAULT, CURRENT,
        // PASSED]. With index 2 they become [DEFAULT, DEFAULT, PASSED], because a passed page is
        // not set back to current and so no page stays current.
        for (Objective objective : game.missionState.getPages()) {
            if (objective.getStatus() != ObjectiveStatus.CURRENT) continue;
            objective.setStatus(ObjectiveStatus.DEFAULT);
        }

        Objective objective = game.missionState.getPages().get(index);
        if (objective.getStatus() != ObjectiveStatus.PASSED) {
            objective.setStatus(ObjectiveStatus.CURRENT);
        }

    }

    @Override
    Action copy() {
        return new CurrentObjectiveAction(index);
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);
        index = byteArrayReader.readShort();
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);
        if(index > 65535) throw new RuntimeException("Unsupported objective index value");
        byteArrayWriter.writeShort((short) index);
    }

    @Override
    public String toString() {
        return "ActionCurrentObjective";
    }

}
