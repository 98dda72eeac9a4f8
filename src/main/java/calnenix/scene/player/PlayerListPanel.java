/*
 * Backs the list with an ArrayListSpriteModel that setPlayers refills in place. Rows are
 * PlayerListItem sprites that createCell builds once and then reuses. Each row's text is rebuilt
 * on layout from its bound Player, using one MarkupBuilder shared by every row.
 */
package calnenix.scene.player;

import java.util.List;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Player;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.tournament.TournamentSummary;

/**
 * List of players shown one per row; selection toggles, and each row's name button is wired to a
 * PlayerItemSelectAction.
 */
public class PlayerListPanel extends PlayerListBase {

  public PlayerListPanel(List<Player> players) {
    // Preferred size on both axes and zero layout weight, so the panel keeps its own size instead
    // of stretching into free space in the parent.
    policyHeight = policyWidth = SizeSource.PREFERRED;
    layoutWeightX = 0.0f;
    layoutWeightY = 0.0f;
    initPlayers(players);
    setToggleSelection(true);
  }

  private void initPlayers(List<Player> players) {
    this.players = new ArrayListSpriteModel<>();
    setPlayers(players);
    setModel(this.players);
  }

  /**
   * Clears and refills the same list object, so the model attached in initPlayers holds the new
   * rows without another setModel call.
   */
  public void setPlayers(List<Player> visibleItems) {
    this.players.list.clear();
    for (Player player : visibleItems) {
      if (player.isValidPlayerId()) {
        continue;
      }
      this.players.list.add(player);
    }
  }

  @Override
  public Sprite2 createCell(Sprite2 reuse, int rowIndex, Object item) {
    return reuse == null ? new PlayerListItem() : reuse;
  }

  public ArrayListSpriteModel<Player> players;
  private final MarkupBuilder textBuilder = new MarkupBuilder();

  class PlayerListItem extends StyledSprite {

    public PlayerListItem() {
      setLayout(new ColumnLayout());
      PlayerListPanel.this.gameContext.attachEffects(getSelectionOverlay());
      // The row has a fixed width of 633, and its height follows its content.
      width.setWidth(633.0f);
      policyWidth = SizeSource.FIXED;
      policyHeight = SizeSource.PREFERRED;
      nameLabel = new LabeledButton(PlayerListPanel.this.gameContext.labelFont, "");
      nameLabel.layoutWeightX = 1.0f;
      nameLabel.padding.set(PlayerListPanel.this.gameContext.halfLineHeight / 2.0f, PlayerListPanel.this.gameContext.verticalGap, PlayerListPanel.this.gameContext.halfLineHeight / 2.0f, 0.0f);
      nameLabel.setAction(new PlayerItemSelectAction(this, PlayerListPanel.this));
      addChild(PlayerListPanel.this.gameContext.getHeaderSprite());
      addChild(nameLabel);
    }

    @Override
    public void onLayoutChanged() {
      // Each layout pass casts the bound item to Player; an item of any other type would fail this
      // cast.
      this.player = (Player) boundItem;
      nameLabel.setFocusable(false);
      MarkupBuilder textBuilder = PlayerListPanel.this.textBuilder;
      textBuilder.reset();
      int rank = player.rank;
      // Ranks 1 to 32 get a symbol and a space before the name: rank 3 gets the prefix, rank 0 or
      // 33 does not.
      if (rank > 0 && rank <= 32)
        textBuilder.appendChar(TournamentSummary.plainSymbol(player.rank)).appendChar(' ');

      // Text order is flag, player tag, a space, then the spaced pair.
      nameLabel.setText(textBuilder.appendFlag(player).appendPlayerTag(player).appendChar(' ').appendPairSpaced(player).toString());
    }

    Player player;
    private final LabeledButton nameLabel;
  }
}
