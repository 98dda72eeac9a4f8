/*
 * Opens the translator link after logging the tap and discarding the dialog.
 */
package calnenix.scene.menu.shared;

import app.AppContext;
import app.collections.Md5Digest;
import app.input.PointerEvent;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.Language;

class TranslatorListener implements InputHandler {
    final SettingsMenuPanel panel;

    TranslatorListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        panel.log("TRANSLATOR_BUTTON");
        panel.parentScene.discard();
        // The device id is hashed with MD5 and rendered as text before it is placed in the URL.
        String deviceId = Md5Digest.digestToText(AppContext.get().getPlatformFacade().getDeviceId());
        String languageTo = Language.getLanguage(panel.canvas.settings.language).languageCode.toLowerCase();
        // The source placeholder is always en, and the target is the current language code
        // lower-cased, so a code DE becomes de.
        String url = BuildConfig.getTranslatorUrl()
                .replace("%LanguageFrom%", "en")
                .replace("%DeviceId%", deviceId)
                .replace("%LanguageTo%", languageTo);
        AppContext.get().openUrl(url);
    }
}
