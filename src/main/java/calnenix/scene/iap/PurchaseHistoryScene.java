/*
 * Tab page that shows the purchase history, requesting it on the first update and again after each
 * onUpdate call. displayInventory shows either the transaction list or an empty-state message,
 * never both. The requested flag alone decides when to reload, so onUpdate followed by update
 * sends one new request.
 */
package calnenix.scene.iap;

import java.util.ArrayList;

import app.scene.Scene;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.TabContainer;
import tbs.scene.viewport.Viewport;
import calnenix.CalneNixCanvas;
import calnenix.audio.LoadingScreen;
import calnenix.audio.UiFactory;
import calnenix.reward.shop.UnicoinTransaction;
import calnenix.net.request.GiftListRequest;

public class PurchaseHistoryScene extends Viewport implements TabContainer.TabPage {

	private final UiFactory game;
	private final CalneNixCanvas canvas;
	private final PurchaseHistoryList purchaseList;
	private final LoadingScreen emptyMessage;
	private boolean requested;

	{
		game = UiFactory.getInstance();
		canvas = game.canvas;
	}

	public PurchaseHistoryScene(final Scene pushedScene) {
		policyWidth = SizeSource.FILL;
		purchaseList = new PurchaseHistoryList();
		emptyMessage = new LoadingScreen(pushedScene);
		addChild(emptyMessage);
		game.initViewport(this);
	}

	void displayInventory(ArrayList<UnicoinTransaction> skuItems) {
		// Clearing first keeps exactly one of the list or the message as the child.
		removeAll();
		if (skuItems.size() > 0) {
			purchaseList.setItems(skuItems);
			addChild(purchaseList);
		} else {
			// For an empty result the retry action and loading indicator are removed, so only the
			// text is shown.
			emptyMessage.clearRetryAction();
			emptyMessage.setLoadingVisible(false);
			emptyMessage.setText(game.getText(1015) + "\n\n" + game.getText(1847));
			addChild(emptyMessage);
		}
		revalidateLater();
	}

	public void loadPurchases() {
		final GiftListRequest request = new GiftListRequest();
		request.addListener(new InventoryCallback(this, request));
		request.showOrSend();
	}

	@Override
	public void onUpdate() {
		requested = false;
	}

	@Override
	public void update(int elapsedGameMillis) {
		super.update(elapsedGameMillis);
		// The flag makes update send the request once rather than on every call.
		if (!requested) {
			requested = true;
			loadPurchases();
		}
	}

	@Override
	public void onTabActivated(Scene newScene, boolean pushed) {
		// do nothing
	}
}
