package calnenix.scene.player;

import app.scene.sprite.gui.ValueObserver;
import calnenix.audio.Country;

class CountrySelectedListener implements ValueObserver<Country> {
  final SelectCountryDialogScene outer;

  CountrySelectedListener(final SelectCountryDialogScene outerContext) {
    this.outer = outerContext;
  }

  /**
   * Any non-null pick closes the scene.
   */
  @Override
  public void onValueChanged(Country value) {
    // ignore an empty selection
    if (value != null) {
      // discard self and notify listener
      outer.discard();
      // notify listener if the selected country has changed
      if (!outer.countryCode.equals(value.iso3166) && outer.callback != null) {
        // callback fires only when the ISO 3166 code differs from the current one and a listener
        // is set.
        outer.callback.onValueChanged(value.iso3166);
      }
    }
  }
}
