/*
 * Tap handler for a player row that selects the row's player in the panel's list model.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PlayerItemSelectAction
  implements InputHandler
{
  final PlayerListPanel.PlayerListItem item;
  final PlayerListPanel panel;
  
  PlayerItemSelectAction(PlayerListPanel.PlayerListItem item, PlayerListPanel panel)
  {
    this.item = item;
    this.panel = panel;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    // With toggle selection on, tapping the player that is already selected first clears the
    // selection to index -1, and then selectItem is called for that same player.
    if ((panel.isToggleSelection()) && (item.player.equals(panel.players.getSelectedItem()))) {
      panel.players.setSelectedIndex(-1);
    }
    panel.players.selectItem(item.player);
  }
}
