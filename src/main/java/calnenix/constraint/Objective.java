/*
 * Holds an objective's title, description and status. New objectives start as `CURRENT`. The
 * stored form is two UTF strings followed by the status ordinal byte, read back in the same order.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

/**
 * Data representation of a quest.
 */
public class Objective extends ByteSerializer {
    private String title;
    private String description;
    private ObjectiveStatus status;

    public Objective(String title, String description) {
        super();
        this.title = title;
        this.description = description;
        this.status = ObjectiveStatus.CURRENT;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Both texts are replaced together, and the status is left unchanged.
     */
    public void setTitleAndDescription(String title, String description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        title = r.readUTF();
        description = r.readUTF();
        int codeOrdinal = r.readByte();
        ObjectiveStatus[] statuses = ObjectiveStatus.values();
        // An out-of-range ordinal falls back to `CURRENT`, the same status a newly constructed
        // objective gets.
        status = codeOrdinal >= 0 && codeOrdinal < statuses.length ? statuses[codeOrdinal] : ObjectiveStatus.CURRENT;
    }

    public void setStatus(ObjectiveStatus status) {
        this.status = status;
    }

    public ObjectiveStatus getStatus() {
        return status;
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        w.writeUTF(title);
        w.writeUTF(description);
        // The ordinal is written, so the order of the `ObjectiveStatus` constants is part of the
        // stored format.
        w.writeByte((byte) status.ordinal());
    }

    public enum ObjectiveStatus {
        CURRENT,
        PASSED,
        FAILED,
        DEFAULT,
        HIDDEN;
    }
}
