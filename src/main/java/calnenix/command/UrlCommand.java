/*
 * Command sent as a GET to a caller-given URL with no body, so no reply error scan; its retry
 * dialog uses text 322.
 */
package calnenix.command;

import protocol.message.Message;

public abstract class UrlCommand extends ServerCommand {
    public UrlCommand(byte commandTag, String url) {
        super(commandTag);
        setUrl(url);
        retryTextId = 322;
    }

    @Override
    final boolean needsRequestBody() {
        return false;
    }

    @Override
    protected final Message buildRequest() {
        return null;
    }
}
