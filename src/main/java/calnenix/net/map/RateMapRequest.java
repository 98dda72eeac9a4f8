/*
 * Sends a vote on a map and records it locally once a reply arrives. A positive mapId goes to the
 * user-map rating store; otherwise the vote is kept as feedback for feedbackMapId.
 */
package calnenix.net.map;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.city.view.GameMap;
import calnenix.maps.editor.scene.RateUserMapScene;
import calnenix.command.ServerCommand;

public class RateMapRequest extends ServerCommand {

    private final int mapId;
    private final int feedbackMapId;
    private final boolean positive;

    public RateMapRequest(int mapId, int mapId2, boolean positive) {
        super((byte) 35);
        retryTextId = 668;
        this.mapId = mapId;
        this.feedbackMapId = mapId2;
        this.positive = positive;
    }

    @Override
    protected Message buildRequest() {
        Message msg = createMessage(id);
        MessageBuilder builder = addMainElement(msg);
        addIntChild(builder, (short) 13, mapId);
        // Example: mapId 0, feedbackMapId 12 and a negative vote send 13=0 and 79=12 with no child
        // 234; a negative vote is expressed only by leaving 234 out.
        addIntChild(builder, (short) 79, (mapId > 0) ? 0 : feedbackMapId);
        if (positive) {
            addIntChild(builder, (short) 234, 1); // Positive vote
        }
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        // The response body is not read; any reply that reaches here is recorded and accepted.
        if (mapId > 0) {
            RateUserMapScene.storeRating(mapId);
        } else {
            canvas.mapFeedbackHelper.setFeedbackForGame(feedbackMapId, positive ? GameMap.Polarity.POSITIVE : GameMap.Polarity.NEGATIVE);
        }
        return true;
    }

}
