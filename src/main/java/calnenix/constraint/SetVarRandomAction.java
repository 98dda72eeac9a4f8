/*
 * Gives a named mission variable a random value when applied. Drawing the value is left to
 * Mission.setRandomVariable, which receives the stored lower and upper bounds.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.Game;

public class SetVarRandomAction extends Action {
    private String name;
    private int minVal;
    private int maxVal;

    /**
     * The bounds are stored as given, with no check that minVal is at most maxVal.
     */
    public SetVarRandomAction(String name, int minVal, int maxVal) {

        this.name = name;
        this.minVal = minVal;
        this.maxVal = maxVal;
    }

    public void setMaxValue(int maxValue) {
        this.maxVal = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minVal = minValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    ActionType getType() {
        return ActionType.SET_VAR_RANDOM;
    }

    public String getName() {
        return name;
    }

    public int getMaxValue() {
        return maxVal;
    }

    public int getMinValue() {
        return minVal;
    }

    @Override
    void apply(Game game) {
        game.missionState.setRandomVariable(name, minVal, maxVal);
    }

    @Override
    Action copy() {
        return new SetVarRandomAction(name, minVal, maxVal);
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);

        // Fields are read in the order writeTo writes them: the name as UTF, then minVal and
        // maxVal as ints.
        name = byteArrayReader.readUTF();
        minVal = byteArrayReader.readInt();
        maxVal = byteArrayReader.readInt();
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);
        byteArrayWriter.writeUTF(name);
        byteArrayWriter.writeInt(minVal);
        byteArrayWriter.writeInt(maxVal);
    }
}
