/*
 * Saves the account scene each time the observed name changes; the passed value itself is not used
 * here.
 */
package calnenix.scene.player;

import app.scene.sprite.gui.ValueObserver;

class PlayerNameChangedListener
  implements ValueObserver<String>
{
  final PlayerAccountScene scene;
  
  PlayerNameChangedListener(PlayerAccountScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public void onValueChanged(String value)
  {
    scene.saveAccount();
  }
}
