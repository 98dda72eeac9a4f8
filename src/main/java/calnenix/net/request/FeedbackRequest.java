/*
 * Sends user feedback under command 90 as the category ordinal (97), an index (3) and free text
 * (384).
 */
package calnenix.net.request;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.command.ServerCommand;
import calnenix.audio.NotepadLauncher;

public class FeedbackRequest extends ServerCommand {
    private int index;
    private NotepadLauncher.ExportScope category;
    private String text;

    public FeedbackRequest(NotepadLauncher.ExportScope category, int index, String text) {
        super((byte) 90);
        this.category = category;
        this.index = index;
        this.text = text;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(this.id);
        MessageBuilder body = getBody(request);
        // Using the ordinal ties the wire value to the enum's declaration order.
        addIntChild(body, (short) 97, this.category.ordinal());
        addIntChild(body, (short) 3, this.index);
        addTextChild(body, (short) 384, this.text);

        return request;
    }

    @Override
    public boolean isResponseValid() {
        // Every response is accepted without reading it.
        return true;
    }
}
