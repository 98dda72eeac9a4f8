/*
 * Sends command 34 to validate a single name or email. The static helpers send it only for
 * non-empty input and otherwise show an error dialog. hasName chooses the field written into the
 * message, the retry text and the label of the result dialog.
 */
package calnenix.account;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.CalneNixCanvas;
import calnenix.command.ServerCommand;
import calnenix.scene.dialog.DialogScene;

public class FieldValidationRequest extends ServerCommand {
  private final boolean hasName;
  private final String name;
  private final String email;

  public FieldValidationRequest(String name, String email) {
    super((byte) 34);

    // A null or empty name switches the request to email mode. If both values are given, only the
    // name is checked.
    hasName = CalneNixCanvas.isNotEmpty(name);
    retryTextId = hasName ? 336 : 338;
    this.name = name;
    this.email = email;
  }

  public static void validateName(String name) {
    final ServerCommand command = new FieldValidationRequest(name, null);

    if (CalneNixCanvas.isNotEmpty(name)) {
      command.showOrSend();
    } else {
      DialogScene.createErrorDialog(command.getText(74));
    }
  }

  public static void validateEmail(String email) {
    final ServerCommand command = new FieldValidationRequest(null, email);

    if (CalneNixCanvas.isNotEmpty(email)) {
      command.showOrSend();
    } else {
      DialogScene.createErrorDialog(command.getText(77));
    }
  }

  @Override
  protected Message buildRequest() {
    final Message message = createMessage(id);
    final MessageBuilder messageBuilder = addMainElement(message);

    // In email mode the message also carries an int child 14 with value 1 ahead of the email text.
    if (hasName) {
      addTextChild(messageBuilder, (short) 20, name);
    } else {
      // constant field request type
      addIntChild(messageBuilder, (short) 14, 1);
      addTextChild(messageBuilder, (short) 190, email);
    }

    return message;
  }

  @Override
  public boolean isResponseValid() {
    // Any response is accepted: a dialog with title text 483 and a label for the checked field is
    // shown, and true lets the command finish.
    final String label = getText(hasName ? 337 : 339);

    showDialog(getText(483), label);
    return true;
  }
}
