package calnenix.maps.editor.scene;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.scene.sprite.gui.SelectBox;
import calnenix.map.BattleMap;
import tbs.scene.widget.Sprite2;

public class MapRacesTest {

    /**
     * The properties dialog's races button lists one race row for each player of the map, and
     * follows the player count chosen in the dialog, as its label does.
     */
    @Test
    public void theRaceRowsFollowThePlayerCount() throws Exception {
        EditorSession s = EditorSession.open();
        BattleMap map = s.map();
        assertEquals(2, (int) s.game.call(map::getMaxPlayers));
        s.tap(s.button(s.openMenu(), 681));
        MapPropertiesDialogScene properties = s.waitFor(MapPropertiesDialogScene.class);
        assertEquals(2, raceRows(s, properties));

        // one step on: from 2 players to 3
        s.tap(properties.themeSelector.get(2));
        assertEquals(s.game.call(() -> map.raceLocks.describeOrBlank(3, map.getTheme())),
                s.game.call(properties.secondOptionCheckbox::getText));
        assertEquals(3, raceRows(s, properties));
    }

    /** Opens the races dialog, counts its race choices, and closes it again. */
    private static int raceRows(EditorSession s, MapPropertiesDialogScene properties) throws Exception {
        s.tap(properties.secondOptionCheckbox);
        MapRaceSelectorDialogScene races = s.waitFor(MapRaceSelectorDialogScene.class);
        int rows = 0;
        for (Sprite2 sprite : s.sprites(races)) {
            if (sprite instanceof SelectBox) {
                rows++;
            }
        }
        s.tap(races.cancelButton);
        s.waitFor(MapPropertiesDialogScene.class);
        return rows;
    }
}
