/*
 * Opens the billing help page for the current platform.
 */
package calnenix.scene.iap;

import app.AppContext;
import app.GameCanvas;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

final class SupportLinkListener implements InputHandler {

	@Override
	public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
		String link;

		// Android and emulators get one page, and iOS is checked afterwards and overrides it; any
		// other platform passes an empty string to openUrl.
		if (GameCanvas.isAndroid() || GameCanvas.isEmulator())
			link = "https://support.google.com/googleplay/answer/1050566";
		else
			link = "";

		if (GameCanvas.isIOS())
			link = "https://support.apple.com/en-us/HT204530";

		AppContext.get().openUrl(link);
	}

}
