package calnenix.account;

import app.platform.OAuthCredentials;
import g.a.h_2;
import g.a.i;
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
    protected h_2 buildRequest() {
        h_2 msg = buildRequest(id);

        i mainElem = addMainElement(msg);
        if (profile != null) {
            i profileElem = addChild(mainElem, (short) 359);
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
