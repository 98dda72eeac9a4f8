/*
 * Passes a code chosen in the country dialog back to the picker that opened it, reached through
 * the action's picker field.
 */
package calnenix.scene.player;

import app.scene.sprite.gui.ValueObserver;

class PickerCountrySelectedListener
  implements ValueObserver<String>
{
  final OpenCountryDialogAction action;
  
  PickerCountrySelectedListener(OpenCountryDialogAction action)
  {
    this.action = action;
  }
  
  @Override
  public void onValueChanged(String country)
  {
    // setCountry handles empty codes and notifies the picker's own listener.
    action.picker.setCountry(country);
  }
}
