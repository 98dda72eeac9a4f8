/*
 * Handles text typed into a dialog opened from the map menu: on confirm it closes the menu, parses
 * the text as a deep link and, for either map view link type, downloads the map without using the
 * cache. The download's listener then takes over with the result.
 */
package calnenix.maps.editor.scene;

import app.platform.TextInputDialog;
import config.BuildConfig;
import calnenix.net.map.SavedGameRequest;
import calnenix.game.ui.DeepLink;
import calnenix.city.view.MapInfo;

 class MapViewResponseHandler implements TextInputDialog.DialogCallback {
	final MapMenuDialogScene scene;

	MapViewResponseHandler(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onResult(boolean cancelled, String input) {
		if (cancelled) {
			return;
		}
		// The menu closes before parsing, so it closes even when the link is invalid or of another
		// type.
		this.scene.discard();
		DeepLink r = DeepLink.parseLink(input);
		if (r == null) {
			return;
		}
		if (r.type != DeepLink.LinkType.VIEW_OGRES_MAP && r.type != DeepLink.LinkType.VIEW_CALNENIX_MAP) {
			return;
		}
		MapInfo info = r.buildMap();
		SavedGameRequest downloadRequest = new SavedGameRequest(info);
		downloadRequest.setSkipCache(true);
		downloadRequest.addListener(new MapEditorOpenListener(this, downloadRequest));
		// A Calnenix link on a build where isCalnenixServer is true gets the Calnenix command
		// servlet URL, and an Ogres link on any other build gets the Ogres one; every other case
		// keeps the request's default URL.
		if (r.type == DeepLink.LinkType.VIEW_CALNENIX_MAP && BuildConfig.isCalnenixServer()) {
			downloadRequest.setUrl(BuildConfig.getCalnenixServerUrl() + "servlet/CommandServlet");
		}
		if (r.type == DeepLink.LinkType.VIEW_OGRES_MAP && !BuildConfig.isCalnenixServer()) {
			downloadRequest.setUrl(BuildConfig.getOgresServerUrl() + "servlet/CommandServlet");
		}
		downloadRequest.showOrSend();
	}
}
