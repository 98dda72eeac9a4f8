/*
 * Callback that receives a child sprite and an int index.
 */
package tbs.scene.widget;

public interface IndexedAction {
    void visitChild(Sprite2 child, int index);
}
