/*
 * Grades a combat outcome and gives each grade a display time in ms and a result sprite: NORMAL
 * uses frame8Sprite, KILL uses frame7Sprite for Khraleans and frame6Sprite otherwise, and NONE has
 * no sprite.
 */
package calnenix.action;

import app.anim.AnimPlayer;
import calnenix.GameAssets;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;

public enum KillSeverity {

    NONE(0),
    NORMAL(400),
    KILL(800);

    private int millis;

    KillSeverity(int millis) {
        this.millis = millis;
    }

    public AnimPlayer getAnimation(BoardUnit unit, GameAssets resources) {
        if (this == NORMAL) {
            return resources.frame8Sprite;
        } else if (this == KILL) {
            if (unit.unit.race == Race.Khraleans) {
                return resources.frame7Sprite;
            } else {
                return resources.frame6Sprite;
            }
        }
        return null;
    }

    public int getMillis() {
        return millis;
    }
}
