/*
 * When refreshed, starts a mission from the stored setup's difficulty, the game map, and the
 * battle map's current state, passing true as the last argument.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.Refreshable;
import calnenix.game.session.GameLauncher;
import calnenix.ai.bot.GameSetup;
import calnenix.city.view.GameMap;
import calnenix.map.BattleMap;

class MissionLaunchListener implements Refreshable {
    final MapMenuDialogScene scene;
    final GameSetup setup;
    final GameMap gameMap;
    final BattleMap battleMap;

    MissionLaunchListener(MapMenuDialogScene s, GameSetup setup, GameMap map, BattleMap place) {
        this.scene = s;
        this.setup = setup;
        gameMap = map;
        battleMap = place;
    }

    @Override
    public void refresh() {
        GameLauncher.loadMission(setup.difficulty, gameMap, battleMap.getMapState(), true);
    }
}
