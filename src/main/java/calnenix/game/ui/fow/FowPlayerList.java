/*
 * Selectable list of fog-of-war view choices built over a player array. The constructor fills an
 * ArrayListSpriteModel with a no-fog entry followed by the players, hands it to the base list and
 * turns on toggle selection. createCell supplies FowPlayerItem rows. Each row reads its bound
 * model item when its layout changes, to pick its icon and label, and routes name-button clicks
 * back to this list through FowItemClickListener.
 */
package calnenix.game.ui.fow;

import java.util.Collections;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.PlayerInfo;
import calnenix.scene.player.PlayerListBase;

public class FowPlayerList extends PlayerListBase {

    // List entry that stands for "no fog of war"
    public static final GamePlayer NO_FOG_PLAYER = GamePlayer.INVALID;
    public ArrayListSpriteModel<GamePlayer> playerList;

    public FowPlayerList(GamePlayer[] gamePlayer) {
        super();
        this.policyWidth = SizeSource.PREFERRED;
        this.policyHeight = SizeSource.PREFERRED;
        this.layoutWeightX = 0;
        this.layoutWeightY = 0;
        populate(gamePlayer);
        setToggleSelection(true);
    }

    private void populate(GamePlayer[] gamePlayer) {
        playerList = new ArrayListSpriteModel<GamePlayer>();
        // The no-fog entry sits at index 0, so players start at index 1; with three players the
        // model holds four items.
        playerList.list.add(FowPlayerList.NO_FOG_PLAYER);
        Collections.addAll(playerList.list, gamePlayer);
        setModel((playerList));
    }

    @Override
    public Sprite2 createCell(Sprite2 cell, int index, Object cellItem) {
        // Cells handed back by the list are reused as they are; their content is set in
        // onLayoutChanged from boundItem, not here.
        return cell == null ? new FowPlayerItem() : cell;
    }

    class FowPlayerItem extends StyledSprite {

        GamePlayer player;
        private final LabeledButton nameLabel;
        private final DrawableSprite icon;

        public FowPlayerItem() {
            setLayout(new ColumnLayout());
            FowPlayerList.this.gameContext.initEffects(getSelectionOverlay());
            getSelectionOverlay().selectedSprite = FowPlayerList.this.gameContext.createHighlight();
            this.width.setValue(633.0F);
            this.policyWidth = SizeSource.FIXED;
            this.policyHeight = SizeSource.PREFERRED;
            nameLabel = new LabeledButton(FowPlayerList.this.gameContext.itemFont, "");
            nameLabel.layoutWeightX = 1;
            nameLabel.padding.set(FowPlayerList.this.gameContext.horizontalMargin / 2.0F, FowPlayerList.this.gameContext.verticalMargin, FowPlayerList.this.gameContext.horizontalMargin / 2.0F, 0.0F);
            nameLabel.setActionListener(new FowItemClickListener(this, FowPlayerList.this));

            this.icon = new DrawableSprite(null);
            icon.needsRedraw = false;
            icon.setSize(48.0F, 48.0F);
            icon.resetWidthLayout();
            nameLabel.setIcon(icon);

            addChild(FowPlayerList.this.gameContext.createSelectionIndicator());// SELECTION INDICATOR
            addChild(nameLabel);
        }

        @Override
        public void onLayoutChanged() {
            // The player field is refreshed here so the click listener compares against the item
            // currently bound to this row.
            player = (GamePlayer) boundItem;
            boolean noFog = false;
            nameLabel.setFocusable(false);
            if (player == FowPlayerList.NO_FOG_PLAYER) {
                noFog = true;
            }
            icon.setDrawable(noFog ? FowPlayerList.this.gameContext.icons.get(176) : player.getRaceIcon());
            PlayerInfo playerInfo = player.player;
            this.nameLabel.setText(noFog ? "No Fog of war" : playerInfo != null ? playerInfo.name : "");
        }
    }
}
