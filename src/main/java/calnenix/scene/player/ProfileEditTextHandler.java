/*
 * Handles a press by checking the rights of the logged-in player. With the right, it opens the
 * text editor on the viewed player's badge; without it, it opens the notepad.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.NotepadLauncher;

class ProfileEditTextHandler implements InputHandler {
  ProfileEditTextHandler(PlayerProfileScene.ProfileTab tab) {
    owner = tab;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    if (owner.owner.canvas.loggedPlayer.hasRights(281474976710656L))
      owner.owner.canvas.getTextEditor().showDialog(owner.owner.getText(1859),
          owner.owner.player.badge, 1000, 0, owner.owner.avatarLoader);
    else
      NotepadLauncher.openNotepad();
  }

  final PlayerProfileScene.ProfileTab owner;
}
