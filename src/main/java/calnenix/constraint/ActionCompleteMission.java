/*
 * Ends the mission with a victory or defeat outcome chosen by one boolean. That same boolean is
 * what gets serialized and what picks the display text.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.ai.bot.Mission;

public class ActionCompleteMission extends Action {
    private boolean victory;

    public ActionCompleteMission(boolean result) {
        super();
        this.victory = result;
    }

    @Override
    ActionType getType() {
        return ActionType.COMPLETE_MISSION;
    }

    public boolean isVictory() {
        return victory;
    }

    @Override
    public void apply(Game game) {
        // True maps to `VICTORY` and false to `DEFEAT`, so every application sets one of the two
        // outcomes.
        if (victory) {
            game.missionState.setOutcome(Mission.Outcome.VICTORY);
        } else {
            game.missionState.setOutcome(Mission.Outcome.DEFEAT);
        }
    }

    public void setVictory(boolean victory) {
        this.victory = victory;
    }

    @Override
    Action copy() {
        return new ActionCompleteMission(this.victory);
    }

    @Override
    public String toString() {
        // The display text is fetched from the UI text table each time, with one text id for
        // victory and another for defeat.
        return victory ? UiFactory.getInstance().getText(1566) : UiFactory.getInstance()
                .getText(1567);
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        super.readFrom(r);
        this.victory = r.readBoolean();
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        super.writeTo(w);
        w.writeBoolean(victory);
    }

    @Override
    public int getOrderIndex() {
        return 1555;
    }
}
