package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class NegativeVoteListener implements InputHandler {
    final MapRatingScene outer;

    NegativeVoteListener(MapRatingScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        // The vote is sent only if the press left the negative button selected; a press that
        // leaves it unselected sends nothing.
        if (outer.negativeButton.isSelected()) {
            outer.submitVote(false);
        }
    }
}
