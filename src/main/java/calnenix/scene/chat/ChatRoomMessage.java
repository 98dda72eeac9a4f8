/*
 * A chat room message with its sender, read from and written to bytes in a fixed field order. When
 * its text parses as a link, the text is replaced by a link view. Copies keep the thread id, and
 * messages merged into this one are collected in mergedMessages.
 */
package calnenix.scene.chat;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.ui.DeepLink;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChatRoomMessage extends ChatMessage {

	/**
	 * Matches "#HEX" followed by letters or digits and an optional colon, ignoring case; group 1
	 * is the whole tag.
	 */
	public static Pattern hexTagPattern = Pattern.compile( "(#HEX([A-Z0-9]+)[:]{0,1})", Pattern.CASE_INSENSITIVE );

	public static Pattern repTagPattern = Pattern.compile( "(#RepA([0-9]+))", Pattern.CASE_INSENSITIVE );

	public List<ChatRoomMessage> mergedMessages = new ArrayList<ChatRoomMessage>();

	/**
	 * Set when a message is read from the network and kept by the copy constructor, but never
	 * written by writeTo.
	 */
	public transient int threadId;

	public ChatRoomMessage() {
	}

	@Override
	public void readFrom( ByteArrayReader in ) {
		this.id = in.readLong();

		this.sender.id = in.readInt();
		this.time = in.readLong();
		this.text = in.readUTF();

		this.sender.name = in.readUTF();
		this.sender.country = in.readUTF();
		this.sender.accessRights = in.readInt();

		parseText();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		this.appendTime( sb );
		sb.append( this.isUnread() ? "unread" : "" ).append( ", sender:" + this.sender );
		return sb.toString();
	}

	public boolean isUnread() {
		return this.hasFlag( 8192L );
	}

	public void parseText() {
		// When the text parses as a link, the text is replaced by the link's serialized form.
		this.view = DeepLink.parseLink( this.text );
		if( this.view != null )
			this.text = this.view.serialize();
	}

	public ChatRoomMessage( int senderId, String dndText ) {
		this.sender.id = senderId;
		this.text = dndText;
		parseText();
	}

	public ChatRoomMessage( ChatRoomMessage copy ) {
		super( copy );
		this.threadId = copy.threadId;
	}

	@Override
	public void writeTo( ByteArrayWriter out ) {
		// A null country is replaced with "UW" before writing, which also changes the message
		// itself.
		if( this.sender.country == null )
			this.sender.country = "UW";
		out.writeLong( this.id );
		out.writeInt( this.sender.id );
		out.writeLong( this.time );
		out.writeUTF( this.text );
		out.writeUTF( this.sender.name );
		out.writeUTF( this.sender.country );
		// Access rights are written as an int to match readInt in readFrom; the order of fields
		// here must mirror readFrom.
		out.writeInt( (int) this.sender.accessRights );
	}

}
