/*
 * Completion callback for a player search: it keeps the request it was built with and, only on
 * success, hands that same request to the scene's handleSearchResult; failures are dropped here.
 */
package calnenix.scene.dialog;

import calnenix.command.CommandListener;
import calnenix.net.request.PlayerSearchRequest;

class FindProfileLoadListener implements CommandListener {
    final FindPlayerProfileDialogScene scene;
    final PlayerSearchRequest profileCallback;
    
    FindProfileLoadListener(FindPlayerProfileDialogScene scene, PlayerSearchRequest profileCallback) {
        this.scene = scene;
        this.profileCallback = profileCallback;
    }
    
    @Override
    public void onComplete(boolean success) {
        if (success) {
            scene.handleSearchResult(profileCallback);
        }
    }
}
