package calnenix.scene.game;

import app.scene.sprite.gui.ArrayListSpriteModel;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;

/**
 * A list model holding {@link GamePlayer} entries of a {@link Game}.
 *
 * @see GamePlayer
 * @see Game
 */
public class GameEventList
        extends ArrayListSpriteModel<GamePlayer> {

    /**
     * The battle this list belongs to.
     */
    public final Game battle;

    public GameEventList(Game battle) {
        this.battle = battle;
    }

    /**
     * Appends in call order. No duplicate check is made here.
     */
    public void addItem(GamePlayer r) {
        list.add(r);
    }

}
