/*
 * Handles a press by building a new MessageRequest and executing it each time, so repeated presses
 * send repeated requests.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.account.MessageRequest;

class AccountReportHandler implements InputHandler {
  AccountReportHandler(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    new MessageRequest().execute();
  }

  final PlayerAccountScene owner;
}
