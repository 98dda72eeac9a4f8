package calnenix.maps.editor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;
import calnenix.model.unit.UnitType;
import calnenix.scene.dialog.ConfirmationDialogScene;
import tbs.scene.widget.Sprite2;

public class MapSlotTest {

    /**
     * A map drawn with the brushes and saved to a slot comes back the same when the editor is
     * opened again (it opens the slot saved last), and when the slot is loaded after a clear.
     */
    @Test
    public void mapSavedToSlotLoadsBackTheSame() throws Exception {
        EditorSession first = EditorSession.open();
        clear(first);
        first.tap(first.brush(Brush.createTileBrush(14)));
        first.tapCell(1, 1);
        first.tapCell(2, 1);
        first.tap(first.brush(Brush.createUnitBrush(UnitType.BASE.ordinal())));
        first.tapCell(3, 3);
        first.tap(first.brush(Brush.createUnitBrush(UnitType.UNIT1.ordinal())));
        first.tapCell(5, 4);
        List<String> drawn = first.game.call(() -> EditorSession.contents(first.editor.getMap()));
        assertTrue(drawn.toString(), drawn.contains("tile 14 at 1,1") && drawn.contains("BASE of 0 at 3,3")
                && drawn.contains("UNIT1 of 0 at 5,4"));
        useSlot(first, 672, 1);

        EditorSession s = EditorSession.open();
        assertEquals(drawn, s.game.call(() -> EditorSession.contents(s.editor.getMap())));
        clear(s);
        assertEquals(new ArrayList<String>(), s.game.call(() -> EditorSession.contents(s.editor.getMap())));

        useSlot(s, 671, 1);
        assertEquals(drawn, s.game.call(() -> EditorSession.contents(s.editor.getMap())));
    }

    /** Saving over a used slot replaces its map. */
    @Test
    public void overwrittenSlotLoadsTheNewerMap() throws Exception {
        EditorSession s = EditorSession.open();
        clear(s);
        s.tap(s.brush(Brush.createTileBrush(1)));
        s.tapCell(4, 4);
        useSlot(s, 672, 0);
        s.tap(s.brush(Brush.createTileBrush(13)));
        s.tapCell(4, 4);
        s.tapCell(6, 6);
        useSlot(s, 672, 0);
        // the menu's load list is offered for the slot the editor was opened on
        EditorSession again = EditorSession.open();
        clear(again);

        useSlot(again, 671, 0);
        List<String> loaded = again.game.call(() -> EditorSession.contents(again.editor.getMap()));
        assertEquals("[tile 13 at 4,4, tile 13 at 6,6]", loaded.toString());
        assertFalse(loaded.contains("tile 1 at 4,4"));
    }

    /** The editor opened on the slot saved last (not slot 0) is left unchanged without a question. */
    @Test
    public void unchangedMapOfTheLastSavedSlotLeavesWithoutConfirmation() throws Exception {
        EditorSession first = EditorSession.open();
        clear(first);
        first.tap(first.brush(Brush.createTileBrush(14)));
        first.tapCell(1, 1);
        useSlot(first, 672, 1);

        EditorSession s = EditorSession.open();
        s.tap(s.button(s.editor, 340));
        s.game.waitUntil(() -> SceneManager.getActiveScene() != s.editor);
        assertFalse(s.game.activeScene() instanceof ConfirmationDialogScene);
    }

    /** Menu, then Clear and its confirmation: the edited map is emptied. */
    private static void clear(EditorSession s) throws Exception {
        MapMenuDialogScene menu = s.openMenu();
        s.tap(s.button(menu, 1195));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        s.waitFor(MapEditorScene.class);
    }

    /** Menu, then the save (672) or load (671) list, the slot's row and the confirmation. */
    private static void useSlot(EditorSession s, int listTextId, int slot) throws Exception {
        MapSlotMenuDialogScene slots = open(s, listTextId);
        s.tap(slotButtons(s, slots).get(slot));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        s.waitFor(MapEditorScene.class);
    }

    private static MapSlotMenuDialogScene open(EditorSession s, int listTextId) throws Exception {
        MapMenuDialogScene menu = s.openMenu();
        s.tap(s.button(menu, listTextId));
        MapSlotMenuDialogScene slots = s.waitFor(MapSlotMenuDialogScene.class);
        return slots;
    }

    /** The button of each slot row, the row that also holds the slot's preview. */
    private static List<LabeledButton> slotButtons(EditorSession s, MapSlotMenuDialogScene scene) throws Exception {
        List<LabeledButton> buttons = new ArrayList<LabeledButton>();
        for (Sprite2 sprite : s.sprites(scene)) {
            if (sprite instanceof MapDetailsScene) {
                for (Sprite2 sibling : sprite.getParent().sprites) {
                    if (sibling instanceof LabeledButton) {
                        buttons.add((LabeledButton) sibling);
                    }
                }
            }
        }
        return buttons;
    }
}
