/*
 * Records which mission comes next, stored as one int after the base action data.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.campaign.levels.CampaignManager;
import calnenix.game.session.Game;

public class SetNextMissionAction extends Action {
    private int missionNumber;

    public SetNextMissionAction(int aid) {
        super();
        this.missionNumber = aid;
    }

    @Override
    ActionType getType() {
        return ActionType.SET_NEXT_MISSION;
    }

    @Override
    public void apply(Game game) {

        // Numbers above 100 go to game.updateCounter instead of CampaignManager.pendingMission.
        // For example, 5 sets pendingMission to 5 and 150 sets updateCounter to 150, while 100
        // itself still counts as a mission number.
        if (missionNumber > 100) {
             game.updateCounter = missionNumber;
        } else {
            CampaignManager.pendingMission = missionNumber;
        }
    }

    @Override
    Action copy() {
        return new SetNextMissionAction(missionNumber);
    }

    @Override
    public String toString() {
        return "Next Mission: " + missionNumber;
    }

    public void setMissionNumber(int aid) {
        this.missionNumber = aid;
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);
        this.missionNumber = byteArrayReader.readInt();
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);

        byteArrayWriter.writeInt(missionNumber);
    }
}
