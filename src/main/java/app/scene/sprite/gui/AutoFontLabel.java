package app.scene.sprite.gui;

import app.anim.GlyphRenderer;
import app.anim.NinePatchLayout;

/**
 * Label that switches to the smaller font from GuiSettings when its text is longer than 24 characters.
 */
public class AutoFontLabel extends LabeledButton
{
	public AutoFontLabel(NinePatchLayout background, GlyphRenderer font) {
		this(background, font, null);
	}

	/**
	 * @return true if font was changed
	 */
	public boolean switchFontIfLong(String text) {
		// Only text over 24 characters switches, and only once. Shorter text never switches back.
		if (text != null && text.length() > 24) {
			GlyphRenderer errorFont = GuiSettings.get().errorIcon;
			if (errorFont != null && getFont() != errorFont) {
				setFont(errorFont);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setText(String newText) {
		switchFontIfLong(newText);
		return super.setText(newText);
	}

	public AutoFontLabel(NinePatchLayout background, GlyphRenderer font, String text)
	{
		// Null or empty text is replaced with "X".
		super(background, font, text == null || text.length() == 0 ? "X" : text);

		switchFontIfLong(text);

		resetLayout();
	}
}
