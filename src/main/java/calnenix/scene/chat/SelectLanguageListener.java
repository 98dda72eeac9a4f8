/*
 * Applies the language chosen in the language dialog.
 */
package calnenix.scene.chat;

import app.scene.sprite.gui.ValueObserver;
import calnenix.audio.Language;

class SelectLanguageListener implements ValueObserver<Language> {
	final SelectLanguageDialogScene scene;

	SelectLanguageListener( SelectLanguageDialogScene selectLanguageDialogScene ) {
		this.scene = selectLanguageDialogScene;
	}

	@Override
	public void onValueChanged( Language selectedLanguage ) {
		// A null selection is ignored; otherwise the dialog is discarded before the language is
		// applied.
		if( selectedLanguage != null ) {
			this.scene.discard();
			this.scene.applyLanguage( selectedLanguage );
		}
	}
}
