package calnenix.scene.account;

import tbs.scene.widget.TabContainer;

/**
 * Refreshes the tab panel of the scene while the scene is visible.
 */
class TabRefreshTask implements Runnable {
    final TabScene scene;
    TabRefreshTask(TabScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        // Does nothing for a hidden scene or one without a tab panel.
        if(scene.visibleState.get()) {
            TabContainer tabPanel = scene.tabPanel;
            if(tabPanel!=null) {
                tabPanel.onSelectionChanged();
            }
        }
    }
}
