/*
 * Base dialog whose frame content is replaced by a tab container that subclasses fill through
 * populateTabs. createContent builds that container from a disabled, horizontally stretching
 * template button, then strips the frame's title and children and makes the tab content the frame
 * body. Each layout pass caps the panel size to the screen, then queues a DialogTabRefresher.
 * Update ticks are forwarded to the selected page.
 */
package calnenix.scene.account;

import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.TabButton;
import tbs.scene.widget.TabContainer;
import calnenix.scene.UpdateListener;
import calnenix.scene.dialog.DialogScene;

public abstract class DialogTabScene
        extends DialogScene
        implements UpdateListener {

    protected TabContainer tabPanel;

    public DialogTabScene() {
    }

    private void updateSizes() {
        this.resizeTabPanel();
    }

    private void resizeTabPanel() {
        if (this.tabPanel != null) {
            // The panel is capped at 75% of screen width and 90% of height. For example, a widest
            // child of 1200 on a 1280-wide screen gives min(1200, 960) = 960.
            this.tabPanel.width.setValue(Math.min(this.tabPanel.maxChildWidth(), (SceneManager.getWidth() * 0.75f)));
            this.tabPanel.height.setValue(Math.min(this.tabPanel.maxChildHeight(), (SceneManager.getHeight() * 0.9f)));
        }
    }

    @Override
    protected void createContent() {
        super.createContent();

        LabeledButton tabTemplate = uiFactory.createButton(this, -1, "");
        tabTemplate.enabled.set(false);
        tabTemplate.layoutWeightX = 1.0f;

        // createTab already calls populateTabs, so the tabs are filled before the frame is cleared
        // and rebuilt around the panel.
        this.tabPanel = this.createTab(tabTemplate);
        this.frame.removeTitleLabel();
        this.frame.removeAll();
        this.frame.setBackgroundPatch(uiFactory.frameStyles.get(49).getDefaultLayout());
        this.frame.setBody(this.tabPanel.getContent());
        this.frame.addChild(this.tabPanel);
    }

    protected abstract void populateTabs(TabContainer tabPanel);

    protected TabButton createTab(LabeledButton tabTemplate) {
        TabButton tabPanel = new TabButton(this, tabTemplate);
        tabPanel.setPolicies(SizeSource.FIXED, SizeSource.FIXED);
        this.populateTabs(tabPanel);
        return tabPanel;
    }

    @Override
    public void layout() {
        // Sizes are set before super.layout so the parent layout works with the capped panel size.
        this.updateSizes();
        super.layout();
        SceneManager.addPreUpdateTask(new DialogTabRefresher(this));
    }

    @Override
    public void onUpdate() {
        // Assumes createContent has already run, since tabPanel is assigned there.
        UpdateListener selectedPage = this.tabPanel.getSelectedPage();
        if (selectedPage != null) {
            selectedPage.onUpdate();
        }
    }
}
