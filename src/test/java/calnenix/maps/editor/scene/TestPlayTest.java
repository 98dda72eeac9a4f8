package calnenix.maps.editor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.map.BattleMap;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;
import calnenix.maps.editor.sprite.MapEditorSidebar;
import calnenix.model.unit.UnitType;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.SelectLocalGameRacesScene;
import calnenix.scene.ingame.InGameScene;

public class TestPlayTest {

    /**
     * The map drawn in the editor is played against the computer from the editor's menu: the
     * races are picked, the game starts on that map with the units the editor showed for each
     * player's race (Sapiens and Titans), and the second seat is the computer's.
     */
    @Test
    public void drawnMapIsPlayedAgainstTheComputer() throws Exception {
        EditorSession s = EditorSession.open();
        s.tap(s.button(s.openMenu(), 1195));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        s.waitFor(MapEditorScene.class);
        s.tap(s.brush(Brush.createUnitBrush(UnitType.BASE.ordinal())));
        s.tapCell(2, 2);
        s.tap(s.brush(Brush.createUnitBrush(UnitType.UNIT1.ordinal())));
        s.tapCell(3, 3);
        // the second button of the top toolbar moves on to the next player
        s.tap(s.sprites(s.editor).stream().filter(sprite -> sprite instanceof MapEditorSidebar).findFirst().get().get(1));
        s.tap(s.brush(Brush.createUnitBrush(UnitType.BASE.ordinal())));
        s.tapCell(7, 7);
        s.tap(s.brush(Brush.createUnitBrush(UnitType.UNIT4.ordinal())));
        s.tapCell(6, 6);
        BattleMap drawn = s.map();
        short shown = s.game.call(() -> UnitType.UNIT1.dataFor(drawn.raceLocks.slots[0].race).id);
        short shown2 = s.game.call(() -> UnitType.UNIT4.dataFor(drawn.raceLocks.slots[1].race).id);

        s.tap(s.button(s.openMenu(), 103));
        SelectLocalGameRacesScene races = s.waitFor(SelectLocalGameRacesScene.class);
        s.tap(s.button(races, 144));
        InGameScene inGame = s.waitFor(InGameScene.class);
        Game game = s.game.call(inGame::getGame);

        assertEquals(GameMode.LOCAL_COMPUTER, game.playMode);
        BoardUnit unit = s.game.call(() -> game.getUnitAt(BoardPosition.get(3, 3)));
        assertNotNull(unit);
        assertEquals(0, unit.owner);
        assertEquals(shown, unit.unit.id);
        assertEquals(shown2, (short) s.game.call(() -> game.getUnitAt(BoardPosition.get(6, 6)).unit.id));
        assertFalse(s.game.call(() -> game.getPlayerAt(0).player.hasSession()));
        assertTrue(s.game.call(() -> game.getPlayerAt(1).player.hasSession()));
    }
}
