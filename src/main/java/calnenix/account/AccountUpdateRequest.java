/*
 * Builds a shop request that sends every editable field of the given Account to the server. After
 * a valid response, it copies the new name, and the new password if one is set, into the canvas
 * when the account belongs to the logged-in player. The account is read only when the message is
 * built and when the response is checked, so changes made to it before sending are included.
 */
package calnenix.account;

import app.collections.Md5Digest;
import app.resource.Base64Codec;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.CalneNixCanvas;
import calnenix.net.request.ShopRequest;

/**
 * Request that updates the account data on the server.
 */
public class AccountUpdateRequest extends ShopRequest {

    private final Account account;

    public AccountUpdateRequest(Account p) {
        super((byte) 13);
        retryTextId = 331;
        account = p;
    }

    @Override
    protected Message buildRequest() {
        Message msg = buildRequest(id);

        MessageBuilder rootElem = addMainElement(msg);

        // Email and password are transformed only when non-empty; a null or empty value is sent
        // unchanged, so an empty password is never passed to the digest.
        String email = CalneNixCanvas.isNotEmpty(account.email) ? Base64Codec.encode(account.email) : account.email;
        String passwordHash = CalneNixCanvas.isNotEmpty(account.password) ? Md5Digest.digestToText(account.password) : account.password;

        // Enum fields are sent by ordinal, so reordering the constants of any of these enums
        // changes the values the server receives.
        addIntChild(rootElem, (short) 358, canvas.settings.getLoginMode().ordinal());
        addTextChild(rootElem, (short) 14, account.name);
        addTextChild(rootElem, (short) 90, passwordHash);
        addTextChild(rootElem, (short) 190, email);
        addTextChild(rootElem, (short) 238, account.profile);
        addIntChild(rootElem, (short) 93, account.league.ordinal());
        addIntChild(rootElem, (short) 230, account.leagueLevel);
        addIntChild(rootElem, (short) 154, account.accountType.ordinal());
        addIntChild(rootElem, (short) 264, account.notificationFlags);
        addLongChild(rootElem, (short) 337, account.timeSpent);
        addLongChild(rootElem, (short) 65, account.sessionTimeout);
        addTextChild(rootElem, (short) 229, account.country);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        if (!super.isResponseValid()) {
            return false;
        }
        // keep the locally stored credentials in sync when the own account was changed
        if (canvas.loggedPlayer.id == account.id) {
            canvas.updateUsername(account.name);
            if (CalneNixCanvas.isNotEmpty(account.password)) {
                canvas.updatePassword(account.password);
            }
        }
        return true;
    }
}
