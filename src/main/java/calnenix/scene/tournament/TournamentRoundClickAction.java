/*
 * Selects a tournament entry when it is tapped, using the entry's tag as the list index.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class TournamentRoundClickAction implements InputHandler {
	final TournamentListScene.TournamentInfoSprite info;
	final TournamentListScene list;

	TournamentRoundClickAction(TournamentListScene.TournamentInfoSprite info, TournamentListScene list) {
		this.info = info;
		this.list = list;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sprite) {
		// clicking the selected entry again clears the selection first when toggling is enabled
		if (list.isToggleSelection() && list.tournamentList.getSelectedIndex() == info.tag) {
			list.tournamentList.setSelectedIndex(-1);
		}
		// The entry is selected in every case; with toggling on and the entry already selected,
		// the selection passes through -1 before returning to the same tag.
		list.tournamentList.setSelectedIndex(info.tag);
	}
}
