/*
 * Server command that sends the login method, token and user id of an OAuthCredentials object
 * inside one child element. Without credentials it sends an empty main element, and its response
 * is accepted without being read.
 */
package calnenix.account;

import app.platform.OAuthCredentials;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.command.ServerCommand;

/**
 * Request that sends the credentials of an external login profile, if any.
 */
public class ProfileRequest extends ServerCommand {

    private final OAuthCredentials profile;

    public ProfileRequest(OAuthCredentials profile) {
        super((byte) 80);
        this.profile = profile;
    }

    @Override
    protected Message buildRequest() {
        Message msg = buildRequest(id);

        MessageBuilder mainElem = addMainElement(msg);
        // With a null profile the message still goes out, carrying only the main element.
        if (profile != null) {
            MessageBuilder profileElem = addChild(mainElem, (short) 359);
            setIntAttribute(profileElem, (short) 358, profile.loginMethod.ordinal());
            setStringAttribute(profileElem, (short) 353, profile.token);
            setStringAttribute(profileElem, (short) 354, profile.userId);
        }
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        return true;
    }
}
