/*
 * Applies a Mission.Objective value as the mission's tutorial restriction. It is serialized as the
 * enum ordinal in two bytes after the base action data.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.ai.bot.Mission;
import calnenix.game.session.Game;

public class SetTutorialRestrictionAction extends Action {

    private Mission.Objective restriction;

    public SetTutorialRestrictionAction(Mission.Objective restriction) {
        this.restriction = restriction;
    }

    @Override
    ActionType getType() {
        return ActionType.SET_TUTORIAL_RESTRICTION;
    }

    @Override
    public void apply(Game game) {
        game.missionState.setTutorialRestriction(restriction);
    }

    @Override
    Action copy() {
        return new SetTutorialRestrictionAction(restriction);
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);
        // Reading maps the stored number back through Mission.Objective.fromIndex, so that mapping
        // must match the ordinal that writeTo writes.
        restriction = Mission.Objective.fromIndex(byteArrayReader.readShort());
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);
        int i = restriction.ordinal();
        if (i > 65535) throw new RuntimeException("Unsupported value");
        byteArrayWriter.writeShort((short) i);
    }

    @Override
    public String toString() {
        return "ActionSetTutorialRestriction";
    }

}
