/*
 * Handles a tap on a team row by selecting that row's team in the menu's model, first clearing the
 * selection when toggle mode is on and the same team is already selected.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class TeamToggleListener implements InputHandler {

    final TeamListMenu.TeamListItem listItem;
    final TeamListMenu menu;

    TeamToggleListener(TeamListMenu.TeamListItem listItem, TeamListMenu menu) {
        this.listItem = listItem;
        this.menu = menu;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // A second tap on the selected team clears the selection first
        if (menu.isToggleSelection() && listItem.team.equals(menu.teamList.getSelectedItem())) {
            menu.teamList.setSelectedIndex(-1);
        }

        // selectItem runs on every tap, including right after the clear.
        menu.teamList.selectItem(listItem.team);
    }

}
