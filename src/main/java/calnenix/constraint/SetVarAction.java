/*
 * Assigns a fixed integer to a named mission variable when applied. It is serialized as the name
 * in UTF form followed by the value as an int.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.Game;

public class SetVarAction extends Action {
    private String name;
    private int value;

    public SetVarAction(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    ActionType getType() {
        return ActionType.SET_VAR;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public void apply(Game game) {
        game.missionState.setVariable(name, value);
    }

    @Override
    Action copy() {
        return new SetVarAction(name, value);
    }

    @Override
    public String toString() {
        return "Set var: " + name + " := " + value;
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);
        name = byteArrayReader.readUTF();
        value = byteArrayReader.readInt();
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);
        byteArrayWriter.writeUTF(name);
        byteArrayWriter.writeInt(value);
    }

    @Override
    public int getOrderIndex() {
        return 1556;
    }

}
