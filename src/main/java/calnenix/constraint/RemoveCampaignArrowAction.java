/*
 * Removes a marked cell from the running mission and resets both game-button overlays, clearing
 * their shaders and setting their alpha to 255. The cell position follows board offsets through
 * notifyChanged. It is serialized in BoardPosition's own format after the base action data.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;

public class RemoveCampaignArrowAction extends Action {
    private BoardPosition Coordinate;

    /**
     * Unlike MandatoryCoordinateAction, the position is stored exactly as given. Callers must pass
     * a non-null value, because notifyChanged and writeTo call methods on it.
     */
    public RemoveCampaignArrowAction(BoardPosition BoardPosition) {
        super();
        this.Coordinate = BoardPosition;
    }

    @Override
    ActionType getType() {
        return ActionType.REMOVE_CAMPAIGN_ARROW;
    }

    @Override
    public void notifyChanged(int offsetX, int offsetY) {
        Coordinate = Coordinate.offset(offsetX, offsetY);
    }


    @Override
    public void apply(Game game) {
        game.missionState.removeMarkedCell(Coordinate);
        game.gameButtons.getFirstOverlay().shader = null;
        game.gameButtons.getFirstOverlay().alpha.set(255);
        game.gameButtons.getSecondOverlay().shader = null;
        game.gameButtons.getSecondOverlay().alpha.set(255);
    }

    @Override
    Action copy() {
        return new RemoveCampaignArrowAction(Coordinate);
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);
        Coordinate = BoardPosition.read(byteArrayReader);

    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);
        Coordinate.write(byteArrayWriter);
    }

    @Override
    public String toString() {
        return "ActionRemoveCampaignArrow";
    }
}
