package calnenix.maps.editor.scene;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.AppContext;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.HeadlessGame;
import calnenix.audio.UiFactory;
import calnenix.map.BattleMap;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;
import calnenix.maps.editor.sprite.MapEditorSidebar;
import calnenix.model.unit.UnitEntity;
import calnenix.scene.menu.online.CommunityMenuScene;
import tbs.scene.widget.Sprite2;

/**
 * Test helper for the editor jobs: the headless game with the map editor opened the way a player
 * opens it (Community, then Map editor), and the taps a player makes in it. Buttons are found by
 * their text (the text table's entry for the id), by their brush, or by their place.
 */
public final class EditorSession {

    public final HeadlessGame game;
    public final MapEditorScene editor;

    private EditorSession(HeadlessGame game, MapEditorScene editor) {
        this.game = game;
        this.editor = editor;
    }

    /** Opens Community and taps its Map editor entry; the editor opens the last saved slot. */
    public static EditorSession open() throws Exception {
        HeadlessGame game = HeadlessGame.start();
        CommunityMenuScene community = game.call(() -> {
            CommunityMenuScene scene = new CommunityMenuScene();
            SceneManager.pushScene(scene);
            return scene;
        });
        game.waitUntil(() -> SceneManager.getActiveScene() == community);
        EditorSession session = new EditorSession(game, null);
        session.tap(session.button(community, 669));
        MapEditorScene editor = session.waitFor(MapEditorScene.class);
        return new EditorSession(game, editor);
    }

    public MapEditSprite mapSprite() {
        return editor.mapEditorSprite;
    }

    public BattleMap map() throws Exception {
        return game.call(() -> editor.getMap());
    }

    public String text(int id) throws Exception {
        return game.call(() -> UiFactory.getInstance().getText(id));
    }

    /** Waits until a scene of the class is the active one and shown, and returns it. */
    public <T extends Scene> T waitFor(Class<T> type) throws Exception {
        game.waitUntil(() -> type.isInstance(SceneManager.getActiveScene())
                && SceneManager.getActiveScene().visibleState.get());
        return type.cast(game.activeScene());
    }

    /** Every sprite of the scene, depth first in drawing order. */
    public List<Sprite2> sprites(Scene scene) throws Exception {
        return game.call(() -> spritesOf(scene));
    }

    /** The same on the game loop itself, e.g. inside a waitUntil condition. */
    public static List<Sprite2> spritesOf(Scene scene) throws Exception {
        Field root = Scene.class.getDeclaredField("root");
        root.setAccessible(true);
        List<Sprite2> all = new ArrayList<Sprite2>();
        collect((Sprite2) root.get(scene), all);
        return all;
    }

    private static void collect(Sprite2 sprite, List<Sprite2> all) {
        all.add(sprite);
        for (Sprite2 child : new ArrayList<Sprite2>(sprite.sprites)) {
            collect(child, all);
        }
    }

    /**
     * The button of the scene that shows the text with the id, or, for an icon button, that the
     * scene's factory tagged with it.
     */
    public LabeledButton button(Scene scene, int textId) throws Exception {
        String text = text(textId).trim();
        Field tag = Sprite2.class.getDeclaredField("debugTag");
        tag.setAccessible(true);
        for (Sprite2 sprite : sprites(scene)) {
            if (sprite instanceof LabeledButton && (text.equals(((LabeledButton) sprite).getText().trim())
                    || text.equals(tag.get(sprite)))) {
                return (LabeledButton) sprite;
            }
        }
        throw new AssertionError("no button \"" + text + "\" in " + scene.getClass().getSimpleName());
    }

    /** The toolbar button of the editor that selects the brush. */
    public LabeledButton brush(Brush brush) throws Exception {
        for (Sprite2 sprite : sprites(editor)) {
            if (sprite instanceof LabeledButton && brush.equals(sprite.userTag)) {
                return (LabeledButton) sprite;
            }
        }
        throw new AssertionError("no button for " + brush);
    }

    /** Opens the editor menu with the first button of the top toolbar. */
    public MapMenuDialogScene openMenu() throws Exception {
        for (Sprite2 sprite : sprites(editor)) {
            if (sprite instanceof MapEditorSidebar) {
                tap(sprite.get(0));
                return waitFor(MapMenuDialogScene.class);
            }
        }
        throw new AssertionError("no top toolbar");
    }

    /** Taps the middle of the map cell, as a finger on the map would. */
    public void tapCell(int x, int y) throws Exception {
        float[] at = game.call(() -> {
            MapEditSprite sprite = mapSprite();
            float tile = sprite.getTheme().getCellSize(sprite.isLargeTiles());
            float left = sprite.getAbsoluteBounds().x + x * tile + (y % 2 == 1 ? tile / 2 : 0);
            float top = sprite.getAbsoluteBounds().y + y * tile * 3 / 4;
            return new float[] {left + tile / 2, top + tile / 2};
        });
        tapAt(at[0], at[1]);
    }

    public void tap(Sprite2 target) throws Exception {
        game.tap(target);
    }

    /** A press and a release in two frames at the point, in the scenes' coordinates. */
    public void tapAt(float x, float y) throws Exception {
        float scale = game.call(() -> AppContext.get().getCanvas().getPhysicalToLogicalScaleFactor());
        int px = Math.round(x / scale), py = Math.round(y / scale);
        game.run(() -> Gdx.input.getInputProcessor().touchDown(px, py, 0, Input.Buttons.LEFT));
        game.run(() -> Gdx.input.getInputProcessor().touchUp(px, py, 0, Input.Buttons.LEFT));
        game.run(() -> {
        });
    }

    /** What the map holds: each placed tile and each base and unit, in a fixed order. */
    public static List<String> contents(BattleMap map) {
        List<String> contents = new ArrayList<String>();
        for (int y = 0; y < map.getRows(); y++) {
            for (int x = 0; x < map.getColumns(); x++) {
                if (map.getCellAtXY(x, y) != calnenix.city.view.TerrainType.INVALID) {
                    contents.add("tile " + map.getCellAtXY(x, y).id + " at " + x + "," + y);
                }
                for (boolean base : new boolean[] {true, false}) {
                    UnitEntity unit = map.getUnit(x, y, base);
                    if (unit != null) {
                        contents.add(unit.type + " of " + unit.owner + " at " + x + "," + y);
                    }
                }
            }
        }
        return contents;
    }
}
