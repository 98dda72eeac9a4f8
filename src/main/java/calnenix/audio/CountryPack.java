/*
 * Named Country with key -1 that carries a pack's countries and the flags and sku
 * ContinentCountries sets while parsing; it always reports itself a placeholder and prints as its
 * name.
 */
package calnenix.audio;

import java.util.ArrayList;
import java.util.List;

import calnenix.CalneNixCanvas;
import calnenix.reward.shop.ShopItem2;

public class CountryPack extends Country {

	public final List<Country> countries = new ArrayList<>();
	public boolean sorted;
	public boolean builtIn;
	public boolean nonSelectable;
	public ShopItem2 sku;
	public boolean hidden;

	public CountryPack(String name) {
		super(-1, name, "", null);
	}

	public boolean isAvailableToPlayer() {
		// Built-in wins; otherwise a pack with no sku is never available.
		if (builtIn) return true;
		final CalneNixCanvas canvas = UiFactory.getCanvas();
		return sku!=null && sku.isAllowedBy(canvas.loggedPlayer);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override public final boolean isPlaceholder() {
		return true;
	}
}
