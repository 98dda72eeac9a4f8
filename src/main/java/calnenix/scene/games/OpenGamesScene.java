/*
 * A full-screen scene that lists open games below a toolbar holding a sort button and rated and
 * team toggles. Settings are read from storage in the constructor, and the toolbar and list are
 * built in load. The toolbar listeners change the scene's settings, save them and reapply them to
 * the list. An update notification only marks a refresh as pending, and show performs it the next
 * time the scene is shown.
 */
package calnenix.scene.games;

import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.UpdateListener;

public class OpenGamesScene extends BackgroundFullscreenScene implements UpdateListener {
    /**
     * Set by onUpdate and cleared by show, so several updates between two shows cause a single
     * refresh.
     */
    private boolean refreshPending;
    OpenGameList gameList;
    private LabeledButton teamToggle;
    private Sprite2 toolbar;
    /**
     * The same object is passed to the list and changed by the sort, rated and team listeners.
     */
    public final OpenGameSettings settings = new OpenGameSettings();
    private LabeledButton sortButton;
    LabeledButton ratedToggle;

    public OpenGamesScene() {
        // Loaded before load builds the toggles, so they start out showing the stored rated and
        // team values.
        settings.load();
    }

    private void buildLayout() {
        buildToolbar();
        gameList = new OpenGameList(this);
        viewport.addChild(gameList);

        contentPanel.addChild(toolbar);
        contentPanel.addChild(viewport);
        contentPanel.addChild(platform.createDivider());

        addLayerAt(0, contentPanel);
        addLayerAt(2, createWindowButton());
        addLayerAt(2, createDefaultButton());
        addLayerAt(2, platform.createOverlayLayer());

        // refresh localized text:
        setTitle();

        // The first load uses list type 312 whatever the stored sort, rated and team values are.
        gameList.applySettings(settings, 312);
    }


    private void buildToolbar() {
        createSortButton();
        createRatedToggle();
        createTeamToggle();

        LayoutBase linearLayout = new LinearLayout();
        linearLayout.setAnchorY(Alignment.CENTER);
        linearLayout.padding.set(platform.halfLineHeight, 0, platform.halfLineHeight, 0);
        toolbar = new Sprite2(linearLayout);
        toolbar.policyWidth = SizeSource.FILL;
        toolbar.addSpring();
        toolbar.addChild(sortButton);
        toolbar.addSpring();
        toolbar.addChild(ratedToggle);
        toolbar.addSpring();
        toolbar.addChild(teamToggle);
        toolbar.addSpring();
    }

    private void createSortButton() {
        sortButton = platform.createTextButton(this, 124, new SortOrderClickListener(this));
    }

    private void createRatedToggle() {
        ratedToggle = platform.createToggleButton(this, "\u2802");
        ratedToggle.setSelected(settings.rated);
        ratedToggle.setToggleListener(new RatedToggleListener(this));
    }

    private void createTeamToggle() {
        teamToggle = platform.createToggleButton(this, "\u280D");
        teamToggle.setSelected(settings.team);
        teamToggle.setToggleListener(new TeamToggleListener(this));
    }

    private void setTitle() {
        contentPanel.getTitleLabel().setText(getText(112));
    }

    @Override
    public void show() {
        // Performs at most one deferred refresh each time the scene is shown.
        super.show();
        if (refreshPending) {
            refreshPending = false;
            gameList.refresh();
        }
    }


    @Override
    public void unload() {
        super.unload();
        // Cancels outstanding server commands of type 26 when the scene unloads.
        ServerCommand.cancelAll((byte) 26);
    }

    @Override
    public void onUpdate() {
        refreshPending = true;
    }

    @Override
    public void load() {
        // gameList exists only after this has run, and show uses it.
        super.load();
        buildLayout();
    }
}
