/*
 * Runs after a pack purchase flow. When the logged-in player accepts the pack's sku, it closes the
 * shop scene and reports the originally clicked country as selected; otherwise it does nothing.
 */
package calnenix.scene.player;

import app.scene.SceneManager;
import calnenix.audio.Country;
import calnenix.audio.CountryPack;
import calnenix.scene.iap.ShopScene;

class PurchaseThenSelectRunnable
  implements Runnable
{
  final CountrySelectionScene scene;
  final CountryPack pack;
  final Country country;
  
  PurchaseThenSelectRunnable(CountrySelectionScene scene, CountryPack pack, Country country)
  {
    this.scene = scene;
    this.pack = pack;
    this.country = country;
  }
  
  @Override
  public void run()
  {
    if (scene.canvas.loggedPlayer.accept(pack.sku))
    {
      SceneManager.removeOptionalScene(SceneManager.findScene(ShopScene.class));
      scene.notifySelection(country);
    }
  }
}
