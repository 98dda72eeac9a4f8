/*
 * Builds a menu dialog for one map. The title is the player count followed by the map description,
 * and init() then adds the action buttons, each wired to a listener that receives this dialog.
 */
package calnenix.scene.game;

import app.platform.TextInputDialog;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.MapInfo;
import calnenix.scene.menu.support.MenuDialogScene;

/**
 * Menu dialog with actions for a map.
 */
public class MapInteractionDialogScene extends MenuDialogScene {

    TextInputDialog.DialogCallback forceRatedAction;

    final MapInfo mapInfo;

    public MapInteractionDialogScene(final MapInfo mapInfo) {
        super();
        this.mapInfo = mapInfo;
        textBuilder.appendCount(mapInfo.getPlayerCount());
        textBuilder.appendString(mapInfo.describe(false, true, true));
        // The builder's text becomes the title that setupFrame shows in the title font.
        title = textBuilder.toString();

        init();
    }

    private void init() {
        addLabelledButton(85, 0x102, new MapPreviewListener(this));
        addLabelledButton(46, 0x2a2, new ShowConfirmDialogListener(this));
        addLabelledButton(66, 0x443, new ShareMapListener(this));
        Sprite2 unitubeAction = addLabelledButton(412, 0x1fd, new UnitubeMapListener(this));
        // Maps with a revision below 10 keep this button, but it is disabled.
        if (mapInfo.revision < 10) {
            unitubeAction.enabled.set(false);
        }
        // Only accounts that pass hasRights(2L) get the force-rated button; for all others
        // forceRatedAction stays null.
        if (canvas.loggedPlayer.hasRights(2L)) {
            forceRatedAction = new ChatSendCallback(this);
            addButtonWithText(152, "Force rated...", new ForceRatedListener(this));
        }
    }

    @Override
    protected void setupFrame() {
        super.setupFrame();
        frame.getTitleLabel().setFont(app.titleFont);
    }
}
