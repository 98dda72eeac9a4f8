/*
 * Base for shop server commands. The default request is an empty main element. isResponseValid
 * parses the common reply: a success flag, an error type, an optional error text and player fields
 * that refresh the logged player. On failure it shows a dialog chosen by the error type,
 * suggesting a shop item picked by the command id, and subclasses read success after calling it.
 */
package calnenix.net.request;

import protocol.message.Message;

import calnenix.CalneNixCanvas;
import calnenix.reward.shop.ShopItem2;
import calnenix.command.ServerCommand;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.iap.ShopScene;

public class ShopRequest extends ServerCommand {

    protected boolean success;
    protected int errorType;
    protected String errorMessage;

    public ShopRequest(byte id) {
        super(id);
        retryTextId = 102;
    }

    // text shown when the request fails for lack of tokens or funds
    private int getErrorTextId() {
        if (id == 37) {
            return 962;
        }
        if (id == 85) {
            return 529;
        }
        if (id == 59) {
            return 956;
        }
        if (id == 24) {
            return 673;
        }
        if (id == 4) {
            return 234;
        }
        if (id == 1) {
            return 255;
        }
        return 1011;
    }

    // shop item suggested when the request fails for lack of tokens or funds
    private ShopItem2 getErrorSku() {
        if (id == 37) {
            return ShopItem2.EXTRA_ARCHIVE;
        }
        if (id == 85) {
            return ShopItem2.BUILD_UNIT_TOKEN;
        }
        if (id == 59) {
            return ShopItem2.UNDO_TURN_TOKEN;
        }
        if (id == 24) {
            return ShopItem2.UPLOAD_MAP_TOKEN;
        }
        if (id == 4 || id == 1) {
            return ShopItem2.EXTRA_GAME;
        }
        return null;
    }

    @Override
    protected Message buildRequest() {
        final Message msg = createMessage(id);

        addMainElement(msg);

        return msg;
    }

    @Override
    public boolean isResponseValid() {
        // The fields are reset first, so a reply without the tag-6 element leaves success false
        // for subclasses.
        success = false;
        errorType = 0;
        errorMessage = null;

        xmlParser.setInput(response);
        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }
        success = xmlParser.getAttributeBoolean((short) 290);

        if (!success) {
            errorType = xmlParser.getAttributeInt((short) 195);
        }

        boolean exit;
        int type;
        do {
            type = xmlParser.nextTag();

            // Tag 15 carries the error text. Every other tag goes to
            // PlayerInfoRequest.readPlayerField for the logged player, until the end of element 6
            // or a type of 1.
            if ((exit = xmlParser.isEndTagOf(type, (short) 6)) || type == 1) {
                break;
            } else if (xmlParser.matchesTag(type, (short) 15)) {
                xmlParser.next();
                errorMessage = xmlParser.getText();
            } else {
                PlayerInfoRequest.readPlayerField(xmlParser, canvas.loggedPlayer, type);
            }
        } while (!exit);

        // Error type 1 opens the shop suggestion, type 2 the suggestion dialog with text 1005, and
        // any other type only the server's text if one was sent. The method still returns true,
        // meaning only that the reply was readable.
        if (!success) {
            if (errorType == 1) {
                final ShopItem2 sku = getErrorSku();
                ShopScene.suggestToShop(getText(getErrorTextId()), null, sku);
            } else if (errorType == 2) {
                final ShopItem2 sku = getErrorSku();
                ShopScene.showSuggestionDialog(getText(getErrorTextId()), getText(1005), null, sku);
            } else if (!CalneNixCanvas.isEmpty(errorMessage)) {
                DialogScene.createErrorDialog(errorMessage);
            }
        }

        return true;
    }
}
