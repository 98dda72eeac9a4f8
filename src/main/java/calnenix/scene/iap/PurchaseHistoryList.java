/*
 * Shows the player's coin transactions as a selectable list. setItems builds the model with a
 * header row first, and each row cell fills its date, description and amount columns from its
 * bound transaction during layout. A single MarkupBuilder is shared by all cells and reset before
 * each use. The header is recognized by reference against a sentinel transaction, so the first row
 * shows column titles.
 */
package calnenix.scene.iap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.scene.SceneManager;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.FillLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Player;
import calnenix.reward.shop.ShopItem2;
import calnenix.reward.shop.UnicoinTransaction;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.player.PlayerListBase;

public class PurchaseHistoryList extends PlayerListBase {

	/**
	 * Shared by every cell and reset on each use, so any text built in it must be turned into a
	 * String before the builder is used again.
	 */
	private final MarkupBuilder textBuilder = new MarkupBuilder();
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat dateFormat;

	/**
	 * Sentinel row, compared by reference and never shown as a real transaction.
	 */
	private UnicoinTransaction headerEntry = new UnicoinTransaction();

	public ArrayListSpriteModel<UnicoinTransaction> skuList;

	public PurchaseHistoryList() {
		policyWidth = SizeSource.FILL;
		policyHeight = SizeSource.PREFERRED;
		layoutWeightX = 1.0f;
		layoutWeightY = 0;
		// Landscape rows use the full timestamp format; portrait rows use only month and day.
		this.timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.dateFormat = new SimpleDateFormat("MM-dd");
		setToggleSelection(true);
		setPadding(gameContext.getListPadding());
	}

	@Override
	public Sprite2 createCell(Sprite2 cell, int index, Object item) {
		// A new cell is created only when none is recycled; its content is filled later in
		// onLayoutChanged, not here.
		if (cell == null) {
			cell = this.new PurchaseHistoryItem();
		}
		return cell;
	}

	/**
	 * Must run before replaceItems, which uses skuList without a null check.
	 */
	public void setItems(ArrayList<UnicoinTransaction> skuItems) {
		skuList = new ArrayListSpriteModel<UnicoinTransaction>();
		replaceItems(skuItems);
		setModel(skuList);
	}

	public void replaceItems(ArrayList<UnicoinTransaction> skuItems) {
		// The header sentinel is added again at index 0 on each call, so n transactions give n + 1
		// rows.
		skuList.list.clear();
		skuList.list.add(headerEntry);
		skuList.list.addAll(skuItems);
		refreshModel();
	}

	private class PurchaseHistoryItem extends Sprite2 {

		private UnicoinTransaction entry;
		private Sprite2 group;
		private WrappedLabel dateLabel;
		private SingleLineLabel description;
		private WrappedLabel amountLabel;

		public PurchaseHistoryItem() {
			setLayout(new FillLayout());
			gameContext.initEffects(getSelectionOverlay());
			policyWidth = SizeSource.FILL;
			policyHeight = SizeSource.PREFERRED;

			group = new Sprite2(new LinearLayout());
			group.padding.set(gameContext.spacingX, 0, gameContext.spacingX, 0);
			group.policyWidth = SizeSource.FILL;
			group.layoutWeightX = 1;

			dateLabel = gameContext.createWrappedLabel("");
			dateLabel.setAlphaFraction(0.75f);
			dateLabel.padding.set(0, gameContext.spacingY * 2, 0, gameContext.spacingY * 2);

			description = gameContext.createSingleLineLabel("");

			// The placeholder text sizes the amount column for a sign and five digits, and its
			// horizontal padding is then added to that width.
			amountLabel = gameContext.createWrappedLabel("+99999");
			amountLabel.padding.set(0, gameContext.spacingY, 0, gameContext.spacingY * 2);
			amountLabel.width.set(amountLabel.width.get() + amountLabel.getPadding().getHorizontal());
			amountLabel.resetWidthLayout();

			group.addChild(dateLabel);
			group.addChild(description);
			group.addChild(amountLabel);

			addChild(gameContext.createRowBackground());
			addChild(group);
		}

		private String describePlayer(Player player) {
			// Resets the shared builder, so any unfinished markup in it is lost.
			final MarkupBuilder mkb = textBuilder;
			mkb.reset();
			mkb.appendPlayerFlag(player);
			mkb.appendPlayerTag(player);
			return mkb.toString();
		}

		private String describeEntry(UnicoinTransaction entry) {
			final ShopItem2 sku = entry.getSku();

			String description = "";

			switch (entry.getSource()) {
			case SHOP: {
				// Quantity 1 gets no prefix; quantity 3 puts "3x " before the title.
				description = entry.getQuantity() != 1 ? entry.getQuantity() + "x " : "";
				description += sku.getTitle();
				// For a gift the text is highlighted, and the receiver's tag fills the "#" slot of
				// the gift text.
				if (sku == ShopItem2.GIFT_TO_PLAYER)
					description = gameContext.formatHighlighted(description) + " "
							+ PurchaseHistoryList.this.getText(1032).replace("#", describePlayer(entry.getReceiver()));
				break;
			}

			case REFUND: {
				// A refund with no sku substitutes an empty title.
				description = PurchaseHistoryList.this.getText(1024).replace("#", sku != null ? sku.getTitle() : "");
				break;
			}
			
			case TOURNAMENT_PRIZE: {
				description = PurchaseHistoryList.this.getText(1026) + " " + entry.getNotes(); 
				break;
			}

			case PARTIAL_REFUND: {
				description = PurchaseHistoryList.this.getText(1028).replace("#", sku != null ? sku.getTitle() : "");
				break;
			}

			case CLIENT_SIDE_ONLY_GIFT_RECEIVED: {
				description = PurchaseHistoryList.this.getText(1025).replace("#", describePlayer(entry.getPlayer()));
				break;
			}

			case CLIENT_SIDE_ONLY_PURCHASE_FROM_BANK: {
				// Picks the first text when the unicoin change equals the token change and the
				// unicoin balance is unchanged, otherwise the second.
				if (entry.getUnicoinsChange() == entry.getTokensChange() && entry.getUnicoinsAfter() == entry.getUnicoinsBefore())
					description = PurchaseHistoryList.this.getText(1874);
				else
					description = PurchaseHistoryList.this.getText(1029);
				break;
			}

			case REWARD:
				if (sku == ShopItem2.REWARDED_VIDEO_FOR_UNICOINS || sku == ShopItem2.REWARDED_VIDEO_FOR_UNICOINS_COOLDOWN) {
					description = PurchaseHistoryList.this.getText(1027) + ": " + PurchaseHistoryList.this.getText(1323);
					break;
				}
				// other rewards fall through to the default text
			default: {
				description = PurchaseHistoryList.this.getText(1027) + ": " + entry.getNotes();
				break;
			}
			}
			return description;
		}

		@Override
		public void onLayoutChanged() {
			// boundItem is the model entry for this row; a recycled cell may be bound to a
			// different entry on each layout.
			entry = (UnicoinTransaction) boundItem;
			if (entry == headerEntry) {
				dateLabel.setAlignment(Alignment.CENTER);
				dateLabel.setText(PurchaseHistoryList.this.getText(1030));

				description.setAlignment(Alignment.CENTER);
				description.setText(PurchaseHistoryList.this.getText(1031));

				amountLabel.setAlignment(Alignment.CENTER);
				amountLabel.setText("\u2886/\u2852");
			} else {
				dateLabel.setAlignment(Alignment.LEFT);
				// The format is chosen at each layout, so a change of orientation changes the date
				// text on the next layout.
				final SimpleDateFormat dateFormat = SceneManager.get().isLandscape() ? PurchaseHistoryList.this.timeFormat : PurchaseHistoryList.this.dateFormat;
				dateLabel.setText(dateFormat.format(entry.getDate()));

				description.setAlignment(Alignment.LEFT);
				// describeEntry runs before the amount markup is built because it can reset the
				// shared builder through describePlayer.
				description.setText(describeEntry(entry));

				int a = entry.getUnicoinsAfter();
				int b = entry.getUnicoinsChange();
				// received gifts are shown with the opposite sign
				if (entry.getSource() == UnicoinTransaction.TransactionSource.CLIENT_SIDE_ONLY_GIFT_RECEIVED) {
					b = -b;
					a = -a;
				}
				// bank purchases show a single amount
				if (entry.getSource() == UnicoinTransaction.TransactionSource.CLIENT_SIDE_ONLY_PURCHASE_FROM_BANK) {
					// This runs after the sign flip, but the two sources differ, so at most one
					// adjustment applies to an entry.
					b = a;
					a = 0;
				}

				amountLabel.setAlignment(Alignment.RIGHT);
				// Example: b = -50 and a = 200 give two lines, -50 in the first colour then +200
				// in the second; b = 0 and a = 200 give only +200; both zero show the plain
				// quantity.
				if (b != 0) {
					final MarkupBuilder mkb = textBuilder;
					mkb.reset();
					mkb.appendChar('\u250e');
					mkb.appendColor(0x66DDFF);
					// Only positive values get an explicit plus here.
					mkb.append(b > 0 ? "+" : "");
					mkb.add(b);
					textBuilder.appendChar('\u2510');

					if (a != 0) {
						mkb.append("\n");
						mkb.appendChar('\u250e');
						mkb.appendColor(0xFFFF00);
						mkb.append(a > 0 ? "+" : "");
						mkb.add(a);
						textBuilder.appendChar('\u2510');
					}
				} else if (a != 0) {
					final MarkupBuilder mkb = textBuilder;
					mkb.reset();
					mkb.appendChar('\u250e');
					mkb.appendColor(0xFFFF00);
					mkb.append(a > 0 ? "+" : "");
					mkb.add(a);
					textBuilder.appendChar('\u2510');
				} else {
					final MarkupBuilder mkb = textBuilder;
					mkb.reset();
					mkb.add(entry.getQuantity());
				}

				amountLabel.setText(textBuilder.toString());
			}
		}
	}
}
