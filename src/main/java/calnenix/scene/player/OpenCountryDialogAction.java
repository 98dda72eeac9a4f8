/*
 * Pushes a country selection dialog seeded with the picker's current code; the chosen code comes
 * back through PickerCountrySelectedListener into the picker's setCountry.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenCountryDialogAction
  implements InputHandler
{
  final CountryPicker picker;
  
  OpenCountryDialogAction(CountryPicker picker)
  {
    this.picker = picker;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    SceneManager.pushScene(new SelectCountryDialogScene(picker.country, new PickerCountrySelectedListener(this)));
  }
}
