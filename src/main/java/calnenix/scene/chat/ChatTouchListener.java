/*
 * Handles taps on a chat row. A tap outside the text outline's area, on a row with a link view,
 * opens the link. Any other tap selects the row and shows help text.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import app.anim.Shape;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.ArrayListSpriteModel;
import tbs.scene.widget.Sprite2;

class ChatTouchListener implements InputHandler {

	final ChatMessageList.MessageItem item;
	final ChatMessageList scene;

	ChatTouchListener( ChatMessageList.MessageItem messageItem, ChatMessageList chatMessageList ) {
		this.item = messageItem;
		this.scene = chatMessageList;
	}

	@Override
	public void onInput( PointerEvent input, Sprite2 sprite ) {
		Shape s = new Shape();
		// The hit area starts from the row's bounds and takes the outline rectangle's width and
		// height.
		this.item.fillBounds( s );

		Shape ts = this.item.textWidget.getOutline().rect;
		s.setSize( ts.width, ts.height );

		ChatRoomMessage m = (ChatRoomMessage) this.item.boundItem;
		if( m != null && m.view != null && !s.contains( input.x, input.y ) ) {
			m.view.open();
		} else {
			ChatMessageList.MessageItem mi = this.item;
			ArrayListSpriteModel<ChatRoomMessage> messageList = this.scene.messageList;
			// The row's tag is its list index, and setting the selection lets messageList's
			// observers react.
			messageList.setSelectedIndex( mi.tag );

			this.scene.showHelpText();
		}
	}
}
