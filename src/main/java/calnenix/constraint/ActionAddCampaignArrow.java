/*
 * A mission action built in one of three forms: it marks a board cell, adds a trigger point at a
 * map coordinate, or highlights the undo or info button. The constructor used decides the form.
 * `apply` and `copy` test the forms in the same order: a valid board position wins, then
 * `INVALID_BUTTON` selects the map-point form, and otherwise the button is used. `notifyChanged`
 * shifts the board position when the map is remapped. Serialization stores the board position and
 * the button ordinal after the base action data.
 */
package calnenix.constraint;

import app.anim.Point;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.ui.Shader;

public class ActionAddCampaignArrow extends Action {
    /**
     * `INVALID` here means one of the two non-cell forms is in use. The button field then tells
     * them apart.
     */
    private BoardPosition position;
    private short mapX;
    private short mapY;
    private ArrowButton button;

    public ActionAddCampaignArrow(BoardPosition position) {
        super();
        this.position = position;
        button = ArrowButton.INVALID_BUTTON;
    }

    @Override
    ActionType getType() {
        return ActionType.ADD_CAMPAIGN_ARROW;
    }


    @Override
    public void notifyChanged(int dx, int dy) {
        // Shifting an `INVALID` position is delegated to `BoardPosition.offset`. The button and
        // map forms rely on it staying not valid.
        position = position.offset(dx, dy);
    }

    @Override
    public void apply(Game game) {
        // The order of these tests matters: a map-point action also holds `INVALID_BUTTON`, so the
        // position test must come first to keep cell actions out of the later branches.
        if (this.position.isValid()) {
            game.missionState.markCell(position);
        } else if (this.button == ArrowButton.INVALID_BUTTON) {
            game.missionState.addTrigger(new Point(mapX, mapY));
        } else if (this.button == ArrowButton.UNDO_BUTTON) {
            game.gameButtons.getUndoButton().shader = UiFactory.getCanvas()
                    .getCachedShader(Shader.BLUE_TO_GREEN);

            // Both button branches do the same thing on different buttons: swap in the cached
            // blue-to-green shader, then restart the alpha animation ranging from 75 up to 255.
            game.gameButtons.getUndoButton().alpha.setRange(75, 255, 750).start();
        } else if (this.button == ArrowButton.INFO_BUTTON) {
            game.gameButtons.getInfoButton().shader = UiFactory.getCanvas()
                    .getCachedShader(Shader.BLUE_TO_GREEN);

            game.gameButtons.getInfoButton().alpha.setRange(75, 255, 750).start();
        }
    }

    @Override
    Action copy() {
        if (this.position.isValid()) {
            return new ActionAddCampaignArrow(this.position);
        } else if (this.button == ArrowButton.INVALID_BUTTON) {
            return new ActionAddCampaignArrow(this.mapX, this.mapY);
        } else {
            return new ActionAddCampaignArrow(this.button);
        }
    }

    public ActionAddCampaignArrow(short mapX, short mapY) {
        super();
        position = BoardPosition.INVALID;
        this.mapX = mapX;
        this.mapY = mapY;
        button = ArrowButton.INVALID_BUTTON;
    }

    public ActionAddCampaignArrow(ArrowButton button) {
        super();
        position = BoardPosition.INVALID;
        mapX = -1;
        mapY = -1;
        this.button = button;
    }


    @Override
    public void readFrom(ByteArrayReader r) {
        super.readFrom(r);
        this.position = BoardPosition.read(r);

        short buttonId = r.readShort();

        // The stored id is mapped back through the enum ordinals. For example, 2 gives
        // `INFO_BUTTON`, while -1 or 3 fall back to `INVALID_BUTTON` instead of throwing.
        if (buttonId >= 0 && ArrowButton.values().length > buttonId) {
            this.button = ArrowButton.values()[buttonId];
        } else {
            this.button = ArrowButton.INVALID_BUTTON;
        }
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        super.writeTo(w);

        this.position.writeTo(w);
        // The ordinal is written, so the order of the `ArrowButton` constants is part of the
        // stored format.
        w.writeShort((short) button.ordinal());
    }

    @Override
    public String toString() {
        return "ActionAddCampaignArrow";
    }

    /**
     * `INVALID_BUTTON` must stay at ordinal 0: it is both the "no button" marker and the fallback
     * for unknown stored ids.
     */
    public enum ArrowButton {
        INVALID_BUTTON,
        UNDO_BUTTON,
        INFO_BUTTON,
    }
}
