/*
 * Scrolls the thread scene's list so the given item is visible, looking up its current index in
 * the list view at the moment it runs.
 */
package calnenix.scene.chat;

import calnenix.scene.menu.ExpandableItem;

class SelectThreadRunnable implements Runnable {
    final PrivateMessageThreadScene scene;
    final ExpandableItem listItem;

    SelectThreadRunnable(PrivateMessageThreadScene scene, ExpandableItem listItem) {
        this.scene = scene;
        this.listItem = listItem;
    }

    @Override
    public void run() {
        scene.listRoot.ensureVisible(scene.listView.list.indexOf(listItem));
    }
}
