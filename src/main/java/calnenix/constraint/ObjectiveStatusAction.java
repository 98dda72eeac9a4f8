/*
 * Sets one objective page of the running mission to a chosen status and refreshes the objectives
 * shown in the in-game info panel. Implementing Indexed lets objective swaps in TriggerList
 * rewrite its index. It is stored as the status ordinal in one byte, followed by the index in two
 * bytes.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.game.session.Game;

public class ObjectiveStatusAction extends Action implements Indexed {

    private ObjectiveStatus status;
    private int index;
    public ObjectiveStatusAction(ObjectiveStatus objectiveStatus, int index) {
        status = objectiveStatus;
        this.index = index;
    }

    @Override
    ActionType getType() {
        return ActionType.COMPLETE_OBJECTIVE;
    }

    public void setStatus(ObjectiveStatus objectiveStatus) {
        status = objectiveStatus;
    }

    @Override
    Action copy() {
        return new ObjectiveStatusAction(status, index);
    }

    public ObjectiveStatus getStatus() {
        return status;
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
    public String toString() {
        // The index is shown one-based, so index 0 prints as "#1 - " followed by the status.
        return "#" + (index + 1) + " - " + status.toString();
    }

    @Override
    public void apply(Game game) {
        // An index past the last page is ignored, and in that case the info panel is not refreshed
        // either.
        if (index >= game.missionState.getPages().size()) {
            return;
        }

        game.missionState.getPages().get(index).setStatus(status);
        game.inGameScene.infoPanel.refreshObjectives();
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);

        // The byte holds the enum ordinal, so reordering the ObjectiveStatus constants changes how
        // saved data is read back.
        byte b = byteArrayReader.readByte();
        this.status = ObjectiveStatus.values()[b];
        index = byteArrayReader.readShort();
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);

        byteArrayWriter.writeByte((byte) this.status.ordinal());
        if(index > 65535) throw new RuntimeException("unsupported objective index size");
        byteArrayWriter.writeShort((short) index);
    }
}
