package calnenix.maps.editor.scene.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import app.scene.sprite.gui.SelectBox;
import calnenix.HeadlessGame;
import calnenix.audio.UiFactory;
import app.scene.Scene;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.Trigger;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.map.BattleMap;
import calnenix.maps.editor.scene.EditorSession;
import calnenix.maps.editor.scene.MapEditorScene;
import calnenix.maps.editor.scene.MapMenuDialogScene;
import calnenix.maps.editor.scene.MissionEditorScene;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;
import calnenix.maps.editor.sprite.MapEditorSidebar;
import calnenix.maps.editor.sprite.trigger.TriggerListItem;
import calnenix.model.unit.UnitType;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.GameResultScene;
import calnenix.scene.ingame.CampaignResultScene;
import calnenix.scene.menu.offline.SelectDifficultyLevelMenuScene;
import tbs.scene.widget.Sprite2;

public class MissionTriggerTest {

    /**
     * A trigger made in the mission editor (when met: rounds elapsed at most 15, then complete the
     * mission as won) fires when the mission is test-played from the editor.
     */
    @Test
    public void triggerMadeInTheEditorFiresInPlay() throws Exception {
        // the mission button is offered to players above 1800 points
        HeadlessGame.start().run(() -> UiFactory.getCanvas().loggedPlayer.score = 1801);
        EditorSession s = EditorSession.open();
        MapMenuDialogScene menu = s.openMenu();
        s.tap(s.button(menu, 1195));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        s.waitFor(MapEditorScene.class);
        // a base for each of the two players, so that neither default end trigger fires
        s.tap(s.brush(Brush.createUnitBrush(UnitType.BASE.ordinal())));
        s.tapCell(2, 2);
        s.tap(sidebar(s).get(1));
        s.tapCell(7, 7);

        s.tap(s.button(s.editor, 273));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        MissionEditorScene missionEditor = s.waitFor(MissionEditorScene.class);
        s.tap((Sprite2) field(missionEditor, MissionEditorScene.class, "triggerButton"));
        EditTriggerDialogScene triggerDialog = s.waitFor(EditTriggerDialogScene.class);

        s.tap(s.button(triggerDialog, 1524));
        s.tap(s.button(s.waitFor(NewConstraintDialogScene.class), 1545));
        EditConstraintRoundsElapsedDialogScene rounds = s.waitFor(EditConstraintRoundsElapsedDialogScene.class);
        SelectBox comparison = (SelectBox) field(rounds, EditConstraintRoundsElapsedDialogScene.class, "comparatorSelect");
        // from "at least" two steps back to "at most"
        s.tap(comparison.get(0));
        s.tap(comparison.get(0));
        tapOutside(s);
        s.waitFor(EditTriggerDialogScene.class);

        s.tap(s.button(triggerDialog, 1525));
        s.tap(s.button(s.waitFor(NewActionDialogScene.class), 1555));
        s.waitFor(EditActionCompleteMissionDialogScene.class);
        tapOutside(s);
        s.waitFor(EditTriggerDialogScene.class);
        // the trigger's type, one step back from "every action": "when met", checked as play goes on
        s.tap(triggerDialog.typeSpinner.get(0));
        tapOutside(s);
        s.waitFor(MissionEditorScene.class);
        // the footer's back button
        s.tap(s.button(missionEditor, 340));
        s.waitFor(MapEditorScene.class);

        s.tap(s.button(s.openMenu(), 103));
        s.tap(s.button(s.waitFor(SelectDifficultyLevelMenuScene.class), 550));
        // the trigger ends the mission at once: its result screen tells a win
        CampaignResultScene result = s.waitFor(CampaignResultScene.class);
        assertTrue(s.game.call(() -> result.game.missionState.victory));
        assertEquals(GameResultScene.Outcome.VICTORY, field(result, GameResultScene.class, "result"));
    }

    /**
     * An allowed-units action switched to the second player (of another race than the first) keeps
     * the units the dialog then shows, those of the second player's race.
     */
    @Test
    public void allowedUnitsOfAnotherPlayersRaceAreKept() throws Exception {
        HeadlessGame.start().run(() -> UiFactory.getCanvas().loggedPlayer.score = 1801);
        EditorSession s = EditorSession.open();
        s.tap(s.button(s.editor, 273));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        MissionEditorScene missionEditor = s.waitFor(MissionEditorScene.class);
        s.tap((Sprite2) field(missionEditor, MissionEditorScene.class, "triggerButton"));
        EditTriggerDialogScene triggerDialog = s.waitFor(EditTriggerDialogScene.class);
        s.tap(s.button(triggerDialog, 1525));
        s.tap(s.button(s.waitFor(NewActionDialogScene.class), 1585));
        EditActionAllowedUnitsDialogScene units = s.waitFor(EditActionAllowedUnitsDialogScene.class);
        // the player selector's right arrow: from player 1 (Sapiens) to player 2 (Titans)
        s.tap(units.countSlider.get(2));
        tapOutside(s);
        s.waitFor(EditTriggerDialogScene.class);

        ActionAllowedUnits action = (ActionAllowedUnits) field(units, EditActionAllowedUnitsDialogScene.class, "action");
        assertEquals(1, action.getGroupIndex());
        assertTrue(action.getAllowedUnits().length > 0);
        for (UnitData.UnitType type : action.getAllowedUnits()) {
            assertEquals(Race.Titans, type.race);
        }
    }

    /**
     * A mission map's unit-built constraint on a Titans unit opens with the race selector on the
     * Titans, the race of the unit its button shows.
     */
    @Test
    public void aUnitBuiltConstraintOpensOnItsUnitsRace() throws Exception {
        HeadlessGame.start().run(() -> UiFactory.getCanvas().loggedPlayer.score = 1801);
        EditorSession s = EditorSession.open();
        // the map is a mission whose trigger waits for an eclipse to be built
        ConstraintUnitBuilt built = new ConstraintUnitBuilt(UnitData.getOrCreate(UnitData.UnitType.ECLIPSE));
        BattleMap map = s.map();
        s.game.run(() -> map.createMapState().getScript().addTrigger().addConstraint(built));
        s.tap(s.button(s.editor, 273));
        MissionEditorScene missionEditor = s.waitFor(MissionEditorScene.class);
        editRow(s, missionEditor, built);
        EditTriggerDialogScene triggerDialog = s.waitFor(EditTriggerDialogScene.class);
        editRow(s, triggerDialog, built);
        EditConstraintUnitBuiltDialogScene dialog = s.waitFor(EditConstraintUnitBuiltDialogScene.class);
        SelectBox races = (SelectBox) field(dialog, EditConstraintUnitBuiltDialogScene.class, "unitList");
        assertEquals(Race.Titans, s.game.call(() -> races.getModel().getValue()));
    }

    /** Taps the list row of the trigger or constraint that holds the constraint, then its edit button. */
    private static void editRow(EditorSession s, Scene scene, ConstraintUnitBuilt built) throws Exception {
        s.tap(row(s, scene, built));
        s.game.waitUntil(() -> ((Sprite2) field(row(s, scene, built), row(s, scene, built).getClass(), "actionBar")).getParent() != null);
        Sprite2 row = row(s, scene, built);
        s.tap((Sprite2) field(row, row.getClass(), "editButton"));
    }

    private static Sprite2 row(EditorSession s, Scene scene, ConstraintUnitBuilt built) throws Exception {
        for (Sprite2 row : EditorSession.spritesOf(scene)) {
            if (row.getClass().getSimpleName().equals("ItemView")) {
                Object value = ((TriggerListItem<?>) field(row, row.getClass(), "item")).getValue();
                if (value == built || value instanceof Trigger && ((Trigger) value).constraints.contains(built)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row for the constraint in " + scene.getClass().getSimpleName());
    }

    private static Sprite2 sidebar(EditorSession s) throws Exception {
        for (Sprite2 sprite : s.sprites(s.editor)) {
            if (sprite instanceof MapEditorSidebar) {
                return sprite;
            }
        }
        throw new AssertionError("no top toolbar");
    }

    /** A tap on the screen's bottom left corner, outside the dialog's frame, closes the dialog. */
    private static void tapOutside(EditorSession s) throws Exception {
        s.tapAt(10, 2900);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
