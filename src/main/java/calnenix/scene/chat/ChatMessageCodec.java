/*
 * Turns parsed chat records into message objects and ties chat rooms to a game. readRecord fills a
 * PrivateMessage from a WbxmlReader's attributes. readAndRoute builds a ChatRoomMessage and stores
 * it in the selected room or in one of the game's three rooms. notifyChatListeners and saveChats
 * load and save those rooms, creating them on first use. sendSwitchTagMessage sends a command
 * through a ChatRoom built only for that one request.
 */
package calnenix.scene.chat;

import calnenix.CalneNixCanvas;
import calnenix.audio.Language;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.net.chat.ChatSendRequest;
import calnenix.game.session.Game;
import calnenix.wbxml.TagNames;
import calnenix.wbxml.WbxmlReader;

public
class ChatMessageCodec
implements TagNames {

	public static void readRecord( WbxmlReader parser , PrivateMessage message ) {
		message.id = parser.getAttributeLong( (short) 3 );
		message.text = parser.getAttributeValue( (short) 15 );
		message.time = parser.getAttributeLong( (short) 2 );
		message.url = parser.getAttributeValue( (short) 202 );
		message.parseLink();

		message.thread = parser.getAttributeLong( (short) 315 );
		message.sender.parseFrom( parser.getAttributeValue( (short) 333 ) );
		message.to.parseFrom( parser.getAttributeValue( (short) 334 ) );

		message.recipientState = PrivateMessage.State.fromIndex( parser.getAttributeInt( (short) 49 ) );
		message.senderState = PrivateMessage.State.fromIndex( parser.getAttributeInt( (short) 332 ) );
		message.status = parser.getAttributeInt( (short) 160 );
		message.subject = parser.getAttributeValue( (short) 322 );
		message.source = PrivateMessage.Source.fromIndex( parser.getAttributeInt( (short) 298 ) );
		message.category = PrivateMessage.Category.fromIndex( parser.getAttributeInt( (short) 323 ) );
		message.modified = parser.getAttributeLong( (short) 328 );
		message.thread = parser.getAttributeLong( (short) 315 );

		// The moderation fields are read only for REPORT_ABUSE records; for any other category
		// they keep whatever values the message already held.
		if( message.category == PrivateMessage.Category.REPORT_ABUSE ) {
			message.moderatedBy.parseFrom( parser.getAttributeValue( (short) 336 ) );
			message.reportedBy.parseFrom( parser.getAttributeValue( (short) 335 ) );
			message.reportCount = parser.getAttributeInt( (short) 13 );
			message.reportFlags = (short) parser.getAttributeInt( (short) 248 );
		}
	}

	public static void notifyChatListeners( Game game ) {
		// Rooms are created on first use, while globalRoom still holds the NONE marker, so
		// setTagAndLoad always receives an existing room.
		if( game.globalRoom == ChatRoom.NONE )
			game.createChatRooms();

		setTagAndLoad( game.globalRoom , game.id , (byte) 64 );
		setTagAndLoad( game.publicRoom , game.id , (byte) 63 );
		setTagAndLoad( game.teamRoom , game.id , (byte) 65 );

		UiFactory.getInstance().canvas.chatNotificationHelper.applyFlagsTo( game );
	}

	public static void readAndRoute( WbxmlReader parser , Game game , ChatRoom selectedThread ) {
		ChatRoomMessage message = new ChatRoomMessage();
		message.id = parser.getAttributeLong( (short) 3 );
		message.sender.id = parser.getAttributeInt( (short) 5 );
		message.sender.name = parser.getAttributeValue( (short) 14 );
		message.sender.country = parser.getAttributeValue( (short) 229 );
		message.sender.accessRights = parser.getAttributeLong( (short) 265 );
		message.text = parser.getAttributeValue( (short) 15 );
		message.time = parser.getAttributeLong( (short) 2 );
		message.url = parser.getAttributeValue( (short) 202 );
		message.parseText();

		message.threadId = parser.getAttributeInt( (short) 13 );

		// When the routing attribute is missing the default is -1, so the message is routed like a
		// global room message.
		int threadType = parser.getAttributeIntOr( (short) 211 , -1 );
		ChatRoom room = null;

		// If selected thread is correct thread by either GameId or ChannelId then
		// use that thread
		if( selectedThread != null && ( message.threadId == selectedThread.gameId || message.threadId == -147 ) )
			room = selectedThread;

		// Second attempt to route message to correct thread but using the game
		if( room == null && game != null && ( message.threadId == game.id || message.threadId == -147 ) ) {
			// Routing by type: -1 goes to globalRoom, -2 to publicRoom, and any other value, for
			// example 7, goes to teamRoom.
			if( threadType == -1 )
				room = game.globalRoom;
			else if( threadType == -2 )
				room = game.publicRoom;
			else
				room = game.teamRoom;

		}
		// A room is marked for saving, and a notification may be raised, only when addMessage
		// accepts the message; a rejected add changes neither.
		if( room != null && room.addMessage( message ) ) {
			room.needsSave = true;
			if( game != null ) {
				// If message is on the current thread and it is unread then flag notification
				// at the game level.
				if( message.isUnread() ) {
					// The first flag is true only for the global room and the second only for the
					// team room, so type 7 gives notifyChat(false, true) and type -2 gives
					// notifyChat(false, false).
					game.notifyChat( threadType == -1 , threadType != -1 && threadType != -2 );
				}
			}
		}
	}

	/**
	 * Tag and load ChatRoom.
	 */
	public static void setTagAndLoad( ChatRoom room , int id , byte typeChat ) {
		// setRoom runs before load, so the load works with the id and type just assigned.
		room.setRoom( id , typeChat );
		room.load();
	}

	/**
	 * The selected chat is saved even when there is no game. With a game, the global room is
	 * always saved, the team room only while a team member is active, and the public room only in
	 * a full replay.
	 */
	public static void saveChats( Game game , ChatRoom selectedChat ) {
		if( selectedChat != null ) {
			selectedChat.save();
		}

		if( game != null ) {
			game.globalRoom.save();
			if( game.isTeamMemberActive() ) {
				game.teamRoom.save();
			}
			if( game.isFullReplay() ) {
				game.publicRoom.save();
			}
		}
	}

	public static void sendSwitchTagMessage( int tagId , Runnable onComplete ) {
		CalneNixCanvas cv = UiFactory.getInstance().canvas;
		// For tagId 12 the text is "#switchtag SPC on map 12".
		String chatText = "#switchtag SPC on map " + tagId;
		ChatRoom debugChat = new ChatRoom();
		debugChat.setRoom( -146 , Language.toChatCode( (byte) 16 ) );
		// The message is sent in the logged player's name.
		ChatRoomMessage message = new ChatRoomMessage( cv.loggedPlayer.id , chatText );
		ServerCommand cmd = new ChatSendRequest( debugChat , message );
		// The callback is attached before execute, so it is already registered whenever the
		// command completes.
		cmd.addCallback( onComplete );
		cmd.execute();
	}
}
