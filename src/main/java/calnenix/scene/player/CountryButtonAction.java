/*
 * Click handler for one flag slot in a country row. It takes the country at its fixed slot index
 * from the row cell's current group and passes it to the scene's click handling.
 */
package calnenix.scene.player;

import java.util.List;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.Country;

class CountryButtonAction
  implements InputHandler
{
  final CountrySelectionScene.RowCell cell;
  final CountrySelectionScene scene;
  final int index;
  
  CountryButtonAction(CountrySelectionScene.RowCell cell, CountrySelectionScene scene, int index)
  {
    this.cell = cell;
    this.scene = scene;
    this.index = index;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    List<Country> countries = cell.row.countries;
    // Rows can hold fewer than six countries, so a slot past the end of a short row yields null,
    // and that null is passed on unchanged.
    Country country = index < countries.size() ? countries.get(index) : null;
    scene.onCountryClicked(country);
  }
}
