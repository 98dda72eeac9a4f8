/*
 * Stores each value picked in a race selector as the race of the custom game being created.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;

class CustomGameRaceSelectListener implements ValueObserver<Race> {
    final CreateCustomOnlineGameScene outer;

    CustomGameRaceSelectListener(CreateCustomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onValueChanged(Race race) {
        outer.onlineGame.race = race;
    }
}
