/*
 * Shows a full-screen settings page of push-notification checkboxes and saves the choices. load
 * builds the layout, and creating the checkboxes also loads their values: four general toggles
 * come from a four-byte local record, and one checkbox for each valid notification type comes from
 * the account's flags. saveSettings writes both back in the same shapes. layout sizes the panel
 * built during load, so load must run first. A static helper separately pushes a confirmation
 * dialog about push notifications.
 */
package calnenix.scene.player;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.audio.UiFactory;
import calnenix.game.session.NotificationTypes;
import calnenix.account.Account;
import calnenix.scene.FullscreenScene;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class PushNotificationScene
        extends FullscreenScene
{

    private LabeledButton generalCheckbox;
    LabeledButton chatCheckbox;
    LabeledButton gameCheckbox;
    LabeledButton inviteCheckbox;
    private TitledPanel dialog;
    private Viewport viewport;
    private final Account account;
    /**
     * One checkbox for each valid notification type, each tagged with its type so saving and
     * loading can map it back to an account flag.
     */
    List<LabeledButton> typeCheckboxes =
            new ArrayList<LabeledButton>();

    public PushNotificationScene(Account loginAccount) {

        // Replaced by a new viewport when buildLayout runs.
        this.viewport = app.createViewport();
        this.account = loginAccount;
    }

    private void buildLayout() {
        this.createCheckboxes();

        Sprite2 leftCol = new Sprite2(new ColumnLayout(app.spacing / 2.0F));
        leftCol.padding.left = 3f * 16f;
        leftCol.policyWidth = SizeSource.FILL;

        // The chat, game and invite checkboxes are shown only when the platform letter code is
        // 'a'; elsewhere they still exist and are loaded and saved, but are not added to the
        // layout.
        if (AppContext.get().getPlatformFacade().getLetterCode()
                == 'a') {
            leftCol.addChild(chatCheckbox);
            leftCol.addChild(gameCheckbox);
            leftCol.addChild(inviteCheckbox);
        }

        Sprite2 rightColumn = new Sprite2(new ColumnLayout(app.spacing / 2.0F));
        rightColumn.policyWidth = SizeSource.FILL;
        // The right column holds header text 1013 followed by the per-type checkboxes.
        rightColumn.addChild(
                app.createHeaderLabel(
                        app.getHeaderText(1013)));

        for (LabeledButton check : typeCheckboxes)
            rightColumn.addChild(check);

        Sprite2 main = new Sprite2();
        ColumnLayout col = new ColumnLayout(app.spacing / 2.0F);
        col.setFillY(false);
        main.setLayout(col);
        main.policyWidth = SizeSource.FILL;

        // Main column order: margin space, general checkbox, left column, right column, then space
        // equal to the footer height.
        main.addSpacing(app.margin);
        main.addChild(this.generalCheckbox);
        main.addChild(leftCol);
        main.addChild(rightColumn);
        main.addSpacing(app.getFooterHeight());

        // create viewport
        viewport = app.createViewport();
        viewport.addChild(main);
        viewport.scrollBarY = app.createScrollbar();

        // create container that will hold all
        dialog = app.createToggleDialog(this, true);
        dialog.setTitle(getText(725));

        dialog.addChild(viewport);
        addLayer(dialog);

        // The primary button with PushOkListener and the default button are layered above the
        // dialog.
        addLayer(app.createPrimaryButton(this, new PushOkListener(this)));
        addLayer(createDefaultButton());
    }

    final void saveSettings() {
        // The local record is written first, then the account flags; both read the current
        // checkbox states.
        this.saveToPreferences();
        this.saveAccountSettings();
    }

    private void saveToPreferences() {
        // Byte order is general, chat, game, invite, each 1 when selected and 0 otherwise;
        // loadSettings reads the same order.
        byte[] data = new byte[4];
        data[0] = (byte) (this.generalCheckbox.isSelected() ? 1 : 0);
        data[1] = (byte) (this.chatCheckbox.isSelected() ? 1 : 0);
        data[2] = (byte) (this.gameCheckbox.isSelected() ? 1 : 0);
        data[3] = (byte) (this.inviteCheckbox.isSelected() ? 1 : 0);

        // Record id -194 is the same one loadSettings reads.
        AppContext.get().getInputManager().saveRecord(-194, data);
    }

    private void saveAccountSettings() {
        for (LabeledButton check : typeCheckboxes) {
            // The tag set in createCheckboxes is cast back to its type, and the account flag takes
            // the checkbox state.
            NotificationTypes.NotificationType type = (NotificationTypes.NotificationType) check.getUserTag();
            this.account.setFlag(type, check.isSelected());
        }
    }

    private void createCheckboxes() {
        this.generalCheckbox = app.createCheckbox(this,
                this.getText(726));
        this.generalCheckbox.setToggleListener(
                new PushNotificationToggleListener(this));

        this.chatCheckbox = app.createCheckbox(this,
                this.getText(727));
        this.gameCheckbox = app.createCheckbox(this,
                this.getText(728));
        this.inviteCheckbox = app.createCheckbox(this,
                this.getText(729));
        LabeledButton check;
        // Types whose isValid is false get no checkbox, so they are neither shown nor saved here.
        for (NotificationTypes.NotificationType type : NotificationTypes.NotificationType.values()) {
            if (!type.isValid()) {
                continue;
            }

            check = app.createCheckbox(this,
                    this.getText(type.code));
            check.setUserTag(type);
            this.typeCheckboxes.add(check);
        }

        // Loading runs last, once every checkbox it sets exists.
        this.loadSettings();
    }

    private void loadSettings() {
        byte[] data = AppContext.get().getInputManager().loadRecord(-194);

        // A missing record or one shorter than 4 bytes falls back to all four on; a 2-byte record,
        // for example, is ignored entirely.
        if (data == null || data.length < 4) {
            data = new byte[]{1, 1, 1, 1};
        }

        // update UI
        this.generalCheckbox.setSelected(data[0] != 0);
        this.chatCheckbox.setSelected(data[1] != 0);
        this.gameCheckbox.setSelected(data[2] != 0);
        this.inviteCheckbox.setSelected(data[3] != 0);

        for (LabeledButton check : typeCheckboxes) {
            NotificationTypes.NotificationType type = (NotificationTypes.NotificationType) check.getUserTag();
            // Per-type checkboxes reflect the account, not the local record.
            check.setSelected(this.account.hasFlag(type));
        }
    }

    /**
     * Static and instance-free: pushes a dialog with texts 725 and 1386 onto the active stack,
     * with ConfirmExitListener on confirm and CloseDialogListener on cancel.
     */
    public static void showPushNotificationDialog() {

        String title = UiFactory.getInstance().canvas.getText(725);
        String message = UiFactory.getInstance().canvas.getText(1386);
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(title, message);
        dialog.confirmButton.setActionListener(new ConfirmExitListener(dialog));
        dialog.cancelButton.setActionListener(new CloseDialogListener(dialog));

        // remap button labels
        dialog.confirmButton.setText("  OK    ");
        dialog.cancelButton.setText(UiFactory.getInstance().canvas
                .getText(150));

        // add dialog into active scene
        SceneManager.pushScene(dialog);
    }

    @Override
    public void layout() {
        dialog.setSize(SceneManager.getWidth(), SceneManager.getHeight());
        // In portrait the panel starts below the top inset; in landscape it starts at the origin.
        if (SceneManager.get().isPortrait())
            dialog.setPosition(0f, UiFactory.getInstance().topInset);
        else
            dialog.setPosition(0f, 0f);

        // The base layout runs after the panel is sized and positioned.
        super.layout();
    }

    @Override
    public void load() {

        super.load();

        // buildLayout runs after the base load, on every load.
        this.buildLayout();
    }

}
