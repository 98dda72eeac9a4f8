/*
 * Base fullscreen scene that builds its content as a tab container on load. layoutTabs removes the
 * content panel's title and builds the container from a disabled, stretching template button. It
 * then makes the tab content the panel body and lets the subclass fill the tabs. Finally it layers
 * the content panel at index 0 and a menu button at index 2. Each layout queues a TabRefreshTask,
 * and update ticks are forwarded to the selected page.
 */
package calnenix.scene.account;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.TabButton;
import tbs.scene.widget.TabContainer;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.UpdateListener;

public abstract class TabScene
        extends BackgroundFullscreenScene
        implements UpdateListener {

    protected TabContainer tabPanel;

    protected void layoutTabs() {
        this.contentPanel.removeTitleLabel();

        LabeledButton tabTemplate = uiFactory.createButton(this, -1, "");
        tabTemplate.enabled.set(false);
        tabTemplate.layoutWeightX = 1.0f;

        this.tabPanel = createTab(tabTemplate);
        this.contentPanel.setBody(tabPanel.getContent());
        // Unlike DialogTabScene, this createTab does not populate, so populateTabs is called here
        // after the body is set.
        populateTabs(tabPanel);

        this.contentPanel.addChild(tabPanel);
        this.addLayerAt(0, contentPanel);
        this.addLayerAt(2, uiFactory.createMenuButton());
    }

    public TabContainer getTabPanel() {
        return tabPanel;
    }

    protected abstract void populateTabs(TabContainer tabPanel);

    protected TabButton createTab(LabeledButton tabTemplate) {
        return new TabButton(this, tabTemplate);
    }

    @Override
    public void layout() {
        super.layout();
        SceneManager.addPreUpdateTask(new TabRefreshTask(this));
    }

    @Override
    public void onUpdate() {
        UpdateListener selectedPage = tabPanel.getSelectedPage();
        if (selectedPage != null) {
            selectedPage.onUpdate();
        }
    }

    @Override
    public void load() {
        super.load();
        // The tabs are built after super.load, so a subclass's populateTabs runs during load
        // rather than in its constructor.
        this.layoutTabs();
    }
}
