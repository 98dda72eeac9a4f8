/*
 * Shows continents, each followed by rows of country flags while that pack's hidden flag is true,
 * all flattened into one list model built from the parsed ContinentCountries catalog. createCell
 * picks a header cell or a flag-row cell by item type. Clicking a header toggles the pack and
 * rebuilds the model. Clicking a flag goes through onCountryClicked, which opens a purchase for
 * locked packs and otherwise reports the country to the selection listener.
 */
package calnenix.scene.player;

import java.util.List;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.ContinentCountries;
import calnenix.audio.Country;
import calnenix.audio.CountryGroup;
import calnenix.audio.CountryPack;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.iap.ShopScene;

public class CountrySelectionScene
  extends PlayerListBase
{
  public ContinentCountries catalog;
  private ValueObserver<Country> selectionListener;
  public ArrayListSpriteModel<Country> countryList;
  private final MarkupBuilder textBuilder = new MarkupBuilder();
  
  public CountrySelectionScene()
  {
    // Wrap sizing and zero weights make the list size itself to its content instead of stretching
    // inside its parent.
    policyHeight = (this.policyWidth = SizeSource.WRAP);
    layoutWeightX = 0.0F;
    layoutWeightY = 0.0F;
    
    // initLayout parses the catalog before rebuilding, because rebuildCountryList iterates
    // catalog.continents.
    initLayout();
    
    setToggleSelection(true);
  }
  
  private void initLayout()
  {
    countryList = new ArrayListSpriteModel<>();
    loadCatalog();
    rebuildCountryList();
    setModel(countryList);
  }
  
  private void loadCatalog()
  {
    catalog = ContinentCountries.parse();
  }
  
  // Each continent header is followed, when toggled, by rows of up to six country flags.
  final void rebuildCountryList()
  {
    // Clearing first stops each header toggle, which calls this method again, from appending
    // duplicates.
    countryList.list.clear();
    for (CountryPack pack : catalog.continents)
    {
      // The pack is itself the header item; CountryCell casts it back to CountryPack when
      // isPlaceholder() is true.
      countryList.list.add(pack);
      // Flag rows are emitted only while hidden is true. For example, 14 countries give rows of 6,
      // 6 and 2.
      if (pack.hidden)
      {
        CountryGroup line = new CountryGroup();
        for (Country country : pack.countries)
        {
          line.countries.add(country);
          if (line.countries.size() == 6)
          {
            countryList.list.add(line);
            line = new CountryGroup();
          }
        }
        // Avoids an empty trailing row when the count is a multiple of six or the pack has no
        // countries.
        if (line.countries.size() > 0) {
          countryList.list.add(line);
        }
      }
    }
  }
  
  public void setSelectionListener(ValueObserver<Country> listener)
  {
    selectionListener = listener;
  }
  
  @Override
  public Sprite2 createCell(Sprite2 recyclableCell, int index, Object item)
  {
    // Every CountryGroup gets a RowCell and every other item gets a CountryCell; a recycled cell
    // is reused only when its class matches.
    if ((item instanceof CountryGroup)) {
      return (recyclableCell instanceof RowCell) ? recyclableCell : new RowCell();
    }
    return (recyclableCell instanceof CountryCell) ? recyclableCell : new CountryCell();
  }
  
  public void onCountryClicked(Country country)
  {
    CountryPack pack = catalog.continentByCountry.get(country);
    // Built-in packs and packs the player already has skip the shop. For other packs, selection
    // waits until PurchaseThenSelectRunnable sees the purchase accepted. A country with no pack
    // goes straight to notifySelection.
    if ((pack != null) && (!pack.builtIn) && (!pack.isAvailableToPlayer()))
    {
      ShopScene.openPurchase(pack.sku, new PurchaseThenSelectRunnable(this, pack, country));
      return;
    }
    notifySelection(country);
  }
  
  public void notifySelection(Country country)
  {
    ValueObserver<Country> listener = selectionListener;
    if (listener != null) {
      listener.onValueChanged(country);
    }
  }
  
  class CountryCell
    extends StyledSprite
  {
    /**
     * Overwritten with the bound item on each onLayoutChanged.
     */
    Country country = Country.getDefault();
    private final LabeledButton label;
    
    public CountryCell()
    {
      setLayout(new ColumnLayout());
      gameContext.applyCellStyle(getSelectionOverlay());
      width.setClamped(720.0F);
      policyWidth = SizeSource.FIXED;
      policyHeight = SizeSource.WRAP;
      
      label = new LabeledButton(gameContext.labelFont, "");
      label.policyWidth = SizeSource.FILL;
      // The listener reads this cell's country when clicked, so it stays correct when the cell is
      // recycled for another item.
      label.setClickHandler(new ToggleCountryListener(this, CountrySelectionScene.this));
      label.padding.set(gameContext.halfLineHeight / 2.0F, 0.0F, gameContext.halfLineHeight / 2.0F, 0.0F);
      
      addChild(label);
      addChild(gameContext.createSeparator());
    }
    
    @Override
    public void onLayoutChanged()
    {
      // The bound item is either a plain country or a CountryPack header; isPlaceholder() decides
      // which label is built.
      country = ((Country)boundItem);
      setFocusable(true);
      MarkupBuilder mb = textBuilder;
      String labelText;
      if (country.isPlaceholder())
      {
        CountryPack continent = (CountryPack)country;
        mb.reset();
        mb.appendChar('\u2002');
        // The marker glyph depends on the pack's hidden flag, so the header shows the current
        // expand state.
        mb.appendChar(continent.hidden ? '\u281D' : '\u281E');
        mb.appendChar('\u2002');
        // Only packs that are neither built-in nor available get the extra colored marker segment
        // before the name.
        if ((!continent.builtIn) && (!continent.isAvailableToPlayer())) {
          mb.appendChar('\u250E');
          mb.appendColor(16711680);
          mb.appendChar('\u2844');
          mb.appendChar('\u2510');
          mb.appendChar('\u2002');
        }
        mb.append(continent.name);
        mb.appendChar('\u2501');
        mb.appendChar('\u2002');
        mb.append("(");
        // The count covers every country in the pack, whether or not its rows are currently shown.
        mb.add(continent.countries.size());
        mb.append(")");
        mb.appendChar('\u2505');
        mb.appendChar('\u2002');
        labelText = mb.toString();
      }
      else
      {
        mb.reset();
        mb.appendChar('\u2001');
        mb.appendChar('\u2004');
        mb.appendFlag(country.iso3166, false);
        mb.appendCountryName(country.iso3166);
        labelText = mb.toString();
      }
      label.setText(labelText);
    }
  }
  
  class RowCell
    extends StyledSprite
  {
    /**
     * Six slots match the six-per-row grouping in rebuildCountryList.
     */
    private final LabeledButton[] buttons = new LabeledButton[6];
    CountryGroup row = new CountryGroup();
    private final Sprite2 buttonRow;
    
    public RowCell()
    {
      setLayout(new ColumnLayout());
      gameContext.applyCellStyle(getSelectionOverlay());
      width.setClamped(720.0F);
      policyWidth = SizeSource.FIXED;
      policyHeight = SizeSource.WRAP;
      
      buttonRow = new Sprite2();
      buttonRow.layoutWeightX = 1.0F;
      buttonRow.policyWidth = SizeSource.FILL;
      buttonRow.policyHeight = SizeSource.WRAP;
      buttonRow.setLayout(new LinearLayout());
      buttonRow.addSpring();
      for (int i = 0; i < buttons.length; i++)
      {
        LabeledButton button = new LabeledButton();
        buttons[i] = button;
        button.padding.set(gameContext.halfLineHeight / 2.0F, 0.0F, gameContext.halfLineHeight / 2.0F, 0.0F);
        // A placeholder flag is set so measure() can compute a real button width before any
        // country is bound.
        button.setIcon(Country.getFlagByCode("ZZ"));
        button.getPictureIcon().setScaleToFit(true);
        button.setLayoutFirstAlign(Alignment.CENTER);
        button.measure();
        button.resetLayoutState();
        // Each handler keeps its slot index i and resolves the country from row when clicked.
        button.setClickHandler(new CountryButtonAction(this, CountrySelectionScene.this, i));
        
        // Negative side margins let the flags overlap their neighbours' padding.
        float shift = button.width.get() * 0.75F;
        // For example, a measured width of 40 gives a shift of 30, so the side margins become -30
        // and 60.
        button.setMargins(-shift, -0.0F, shift * 2.0F, 0.0F);
        buttonRow.addChild(button);
        buttonRow.addSpring();
      }
      addChild(buttonRow);
      addChild(gameContext.createSeparator());
    }
    
    @Override
    public void onLayoutChanged()
    {
      row = ((CountryGroup)boundItem);
      setFocusable(true);
      List<Country> countries = row.countries;
      for (int i = 0; i < buttons.length; i++)
      {
        LabeledButton button = buttons[i];
        Country country = i < countries.size() ? countries.get(i) : null;
        // Slots beyond the row's size get a null icon and appear blank.
        button.setIcon(country == null ? null : Country.getFlagByCode(country.iso3166));
      }
    }
  }
}
