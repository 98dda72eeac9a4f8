/*
 * A dialog that shows one special offer, with relabeled primary and secondary buttons, the
 * secondary one disabled, and an optional decline button. A label showing the remaining time is
 * placed under the title only if the offer has not expired when the frame is built, and update
 * rewrites its text every frame. load asks the billing service for inventory through a
 * SpecialOfferPriceListener and shows the offer's description when it has one.
 */
package calnenix.scene.iap;

import app.AppContext;
import app.platform.billing.PurchaseService;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.reward.shop.ShopItemState;
import calnenix.scene.dialog.MoreButtonsDialogScene;

/**
 * Dialog scene that presents a special store offer together with its remaining time.
 */
public class SpecialIapOfferDialogScene extends MoreButtonsDialogScene {

    ShopItemState offer;
    private WrappedLabel priceLabel;
    private boolean showButton = false;

    /**
     *
     * @param offer - offer to show.
     * @param showButton - whether to add the decline button.
     */
    public SpecialIapOfferDialogScene(ShopItemState offer, boolean showButton) {
        super(UiFactory.getInstance().getText(1907), offer.getTitle());
        this.offer = offer;
        priceLabel = UiFactory.getInstance().createLabel("");
        this.showButton = showButton;
    }

    @Override
    protected void createContent() {
        super.createContent();
    }

    @Override
    protected void addWidgets() {
        super.addWidgets();
        // The decline button's icon is resized to a square one line high, and its layout state is
        // reset after resizing.
        if (showButton) {
            LabeledButton btnCancel = ui.createDialogButton(this, getText(1909));
            btnCancel.getIcon().clearDirty();
            Sprite2 bEnd = btnCancel.getIcon();
            bEnd.setSize(ui.lineHeight, ui.lineHeight);
            btnCancel.getIcon().resetLayoutState();
            btnCancel.setPaddingValues(ui.spaceWidth, ui.spaceWidth, ui.spaceWidth, ui.spaceWidth);
            frame.addVerticalSpace(ui.lineHeight);
            frame.addChild(ui.createSeparator());
            btnCancel.addToggleListener(new SpecialOfferBannerListener(this));
            frame.addChild(btnCancel);
        }
    }

    @Override
    protected void buildFrame() {
        super.buildFrame();
        secondaryButton.enabled.set(false);
        secondaryButton.setText(getText(381));
        primaryButton.setText(getText(150));
        // The expiry is checked only when the frame is built. An offer that expires later keeps
        // its label, while the label of an already expired offer is never inserted, although
        // update still sets its text.
        if (offer.getExpiryDate().getTime() - System.currentTimeMillis() > 0L) {
            frame.insertChildAfter(priceLabel, frame.getTitleLabel());
        }
    }

    @Override
    public void load() {
        super.load();
        PurchaseService iab = AppContext.get().getPlatformFacade().getBillingService();
        // The inventory request is skipped when there is no billing service.
        if (iab != null) {
            iab.requestInventory(new SpecialOfferPriceListener(this));
        }
        // The default message is replaced only by a non-null, non-empty description.
        if (offer.getDescription() != null && offer.getDescription().length() > 0) {
            setMessage(offer.getDescription());
        }
    }

    @Override
    public void update(int millisElapsed) {
        super.update(millisElapsed);
        // Refreshed every frame, so the remaining time counts down while the dialog is open.
        priceLabel.setText(offer.getRemainingTime());
    }
}
