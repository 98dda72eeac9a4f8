/*
 * A sprite that wraps one combo button showing the chosen country code as a flag plus a name.
 * Pressing the button pushes a country dialog, and the result comes back through setCountry.
 * setCountry swaps in the default country for empty input, refreshes the label only when the code
 * changes, and notifies an optional listener.
 */
package calnenix.scene.player;

import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.CalneNixCanvas;
import calnenix.audio.Country;
import calnenix.audio.UiFactory;
import calnenix.scene.game.MarkupBuilder;

public class CountryPicker
  extends Sprite2
{
  private ValueObserver<String> selectionListener;
  private final MarkupBuilder textBuilder = new MarkupBuilder();
  /**
   * Initial code until setCountry is called; the constructor builds the first label from it.
   */
  String country = "UW";
  private final boolean showFlag;
  
  private final UiFactory gameContext;
  private final LabeledButton countryButton;
  
  public CountryPicker(Scene sourceScene, boolean useFlag)
  {
    showFlag = useFlag;
    gameContext = UiFactory.getInstance();
    countryButton = gameContext.createComboButton(sourceScene, new OpenCountryDialogAction(this));
    countryButton.setCaption(gameContext.createCaption(gameContext.getUiText(1142)));
    
    LayoutBase comboLayout = new LinearLayout(gameContext.itemSpacing);
    comboLayout.setAlignment(Alignment.CENTER);
    Sprite2 pickerBox = new Sprite2(comboLayout);
    pickerBox.addChild(countryButton.getListener());
    pickerBox.addChild(countryButton);
    
    setLayout(new ColumnLayout());
    addChild(pickerBox);
    
    // Must come after countryButton is created, because updateLabel writes the button's text.
    updateLabel();
  }
  
  public void resetView()
  {
    // Fires the button's action, which is OpenCountryDialogAction, so this opens the selection
    // dialog.
    countryButton.fireAction();
  }
  
  public void updateLabel()
  {
    MarkupBuilder mb = textBuilder;
    // textBuilder is shared across calls, so it is reset before each label is built.
    mb.reset();
    mb.appendFlag(country, showFlag);
    mb.appendCountryName(country);
    String text = mb.toString();
    countryButton.setText(text);
  }
  
  public void setSelectionListener(ValueObserver<String> listener)
  {
    selectionListener = listener;
  }
  
  public String getCountry()
  {
    return country;
  }
  
  public void setCountry(String newCountry)
  {
    String oldCountry = country;
    if (CalneNixCanvas.isEmpty(newCountry)) {
      newCountry = Country.getDefault().iso3166;
    }
    // The label is rebuilt only on a real change, but the listener below runs on every call and
    // receives the resolved code, so an empty input is reported as the default code.
    if (!oldCountry.equals(newCountry))
    {
      country = newCountry;
      updateLabel();
    }
    if (selectionListener != null) {
      selectionListener.onValueChanged(newCountry);
    }
  }
}
