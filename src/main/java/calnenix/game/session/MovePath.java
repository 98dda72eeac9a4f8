/*
 * Ordered list of board positions a unit travels, built step by step and readable by index or as a
 * text listing.
 */
package calnenix.game.session;

import java.util.ArrayList;
import java.util.Collections;

public class MovePath
{

    public final BoardUnit unit;

    public final ArrayList<BoardPosition> steps;

    /**
     * pathSize only presizes the list; steps start empty.
     */
    public MovePath(BoardUnit w, int pathSize) {
        this.unit = w;
        this.steps = new ArrayList<BoardPosition>(pathSize);
    }

    public void addStep(BoardPosition pos) {
        this.steps.add(pos);
    }

    /**
     * The index must be below size(), or ArrayList throws IndexOutOfBoundsException.
     */
    public int getX(int index) {
        return this.steps.get(index).x;
    }

    public int getY(int index) {
        return this.steps.get(index).y;
    }

    public void reverse() {
        Collections.reverse(this.steps);
    }

    public int size() {
        return this.steps.size();
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Path has " + size() + " step(s)\n");

        int i = 0;
        for (int len = size(); i < len; ++i) {
            buffer.append("  ");
            buffer.append(i + 1);
            buffer.append(") ");
            buffer.append(getX(i));
            buffer.append(",");
            buffer.append(getY(i));
            buffer.append('\n');
        }
        return buffer.toString();
    }


}
