/*
 * Selects the tab whose button received the pointer input, found by the button's index in the
 * container; input on any other child is ignored.
 */
package tbs.scene.widget;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;

class TabSelectListener implements InputHandler {
    final TabContainer container;

    TabSelectListener(TabContainer container) {
        this.container = container;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 activeChild) {
        int i = this.container.tabButtons.indexOf(activeChild);
        if (i != -1) {
            this.container.selectTab(i);
        }
    }
}
