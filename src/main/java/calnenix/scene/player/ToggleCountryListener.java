/*
 * Click handler for a country list label. A header entry has its pack's hidden flag flipped and
 * the list rebuilt; any other entry goes to the scene's country click handling.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.CountryPack;

class ToggleCountryListener
  implements InputHandler
{
  final CountrySelectionScene.CountryCell cell;
  final CountrySelectionScene scene;
  
  ToggleCountryListener(CountrySelectionScene.CountryCell cell, CountrySelectionScene scene)
  {
    this.cell = cell;
    this.scene = scene;
  }
  
  /**
   * The CountryPack cast is valid only for header cells, which onInput checks with isPlaceholder()
   * before calling this.
   */
  public void toggleHidden()
  {
    ((CountryPack)cell.country).hidden = (!((CountryPack)cell.country).hidden);
    
    scene.rebuildCountryList();
    // The flat list is rebuilt first and then the model is refreshed, so the view picks up the
    // added or removed rows.
    scene.refreshModel();
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    if (cell.country.isPlaceholder()) {
      toggleHidden();
    } else {
      scene.onCountryClicked(cell.country);
    }
  }
}
