/*
 * Renders a chat room's messages as a scrolling list of styled text rows. setThread copies the
 * room's messages into messageList and drops rows that fail the active filter. While copying it
 * merges close messages from one sender and inserts a date line for each day. It then marks the
 * user's name and hex tags in the copied text. Each row is a MessageItem, drawn as a header (time,
 * country flag and sender name, colored by the MessageStyler) followed by the body. Selecting a
 * row opens the player dialog through PlayerSelectListener, and closing the dialog clears the
 * selection.
 */
package calnenix.scene.chat;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.CanvasGraphics;
import app.collections.IntMap;
import app.platform.TextInputDialog;
import app.anim.ColorUtils;
import app.anim.GlyphRenderer;
import app.anim.Gob;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.TextHighlight;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ShaderEffect;
import tbs.scene.widget.Sprite2;
import calnenix.audio.Country;
import calnenix.game.ui.Shader;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.player.PlayerInteractionDialogScene;
import calnenix.scene.player.PlayerListBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessageList
extends PlayerListBase {
	/**
	 * Supplies the colors used to draw the header of each message.
	 */
	public interface MessageStyler {

		public int getBackgroundColor( ChatRoomMessage message );

		public int getHighlightColor( ChatRoomMessage message );

	}

	private final MessageStyler styler;
	/**
	 * When this is set and no filter player is chosen, only messages that carry a parsed link view
	 * are shown.
	 */
	private boolean filterEnabled;
	/**
	 * Takes precedence over filterEnabled: a message is kept when its sender name or text contains
	 * this player's name, ignoring case. This name is also highlighted in place of the logged
	 * player's name.
	 */
	private Player filterPlayer;

	/** True if messages should be scrolled after next {@link #setThread(ChatRoom)}. */
	public boolean pendingScroll;
	/**
	 * Adds a blank spacer row at the top of each rebuilt list.
	 */
	public boolean showSpacer;

	/**
	 * The spacer rows are shared instances, so getPlayerList recognizes them by identity.
	 */
	private static final ChatRoomMessage spacerMessage = new ChatRoomMessage( 0, "\u2001" );
	private static final ChatRoomMessage spacerMessageNewline = new ChatRoomMessage( 0, "\u2001\n\u2001" );
	public final ArrayListSpriteModel<ChatRoomMessage> messageList;
	private static final Pattern PUNCTUATION = Pattern.compile( "\\p{P}" );

	/**
	 * Holds the room's own list, not a copy; rebuildMessages swaps it in and getPlayerList reads
	 * senders from it.
	 */
	private ArrayList<ChatRoomMessage> messages;
	private TextInputDialog.DialogCallback interactionContext;

	/**
	 * Creates a new ChatMessageList that uses the provided styler to compute background
	 * colors for each message.
	 */
	public ChatMessageList( MessageStyler styler ) {
		this.messages = new ArrayList<ChatRoomMessage>();
		this.filterEnabled = false;
		this.styler = styler;

		setAutoScroll( true );
		setCellAlignment( Alignment.LEFT );
		messageList = new ArrayListSpriteModel<ChatRoomMessage>();
		messageList.addObserver( new PlayerSelectListener( this ) );
		setModel( messageList );
	}

	/**
	 * Wraps every hex tag, in every row, in a translucent magenta section. This changes only the
	 * row copies.
	 */
	private void highlightHexTags() {

		MarkupBuilder mkb = new MarkupBuilder();
		for( int j = 0; j < messageList.list.size(); j++ ) {
			ChatRoomMessage m = this.messageList.list.get( j );
			String text = m.text;
			Matcher matcher = ChatRoomMessage.hexTagPattern.matcher( text );

			if( !matcher.find() ) {
				m.text = text;
				continue;
			}
			mkb.reset();
			mkb.openSection( ColorUtils.replaceAlpha( 0x40, 0xFF00FF ), true, false );
			mkb.appendChar( '\u250F' );
			mkb.appendIntPair( 0xFFFFFFFF );

			// The "$1" placed in the markup depends on Matcher.replaceAll expanding it to the
			// matched tag, so each tag keeps its own text inside the wrapper.
			mkb.appendString( "$1" );
			mkb.appendChar( '\u2511' );
			mkb.closeOpenSection();

			text = matcher.replaceAll( mkb.toString() );
			m.text = text;
		}
	}

	private void highlightOwnName() {
		String selfNick;
		if( this.filterPlayer != null )
			selfNick = this.filterPlayer.name.toLowerCase();
		else
			selfNick = this.canvas.loggedPlayer.name.toLowerCase();
		MarkupBuilder mkb = new MarkupBuilder();
		for( int j = 0; j < messageList.list.size(); j++ ) {
			ChatRoomMessage m = this.messageList.list.get( j );
			String text = m.text;
			int from = 0;
			int i;
			// The empty-name check is needed: indexOf with an empty string would match at from on
			// every pass and never end.
			while( !selfNick.isEmpty() && ( i = text.toLowerCase().indexOf( selfNick, from ) ) != -1 ) {
				int len = selfNick.length();

				// A leading '@' and a trailing ':' are included in the highlight. For the name
				// "bob" and the text "hi @Bob: yo", the match starts at 4, moves to 3 and grows to
				// 5 characters, covering "@Bob:".
				if( i > 0 && text.charAt( i - 1 ) == '@' ) {
					len++;
					i--;
				}
				if( i + len < text.length() && text.charAt( i + len ) == ':' ) {
					len++;
				}
				mkb.reset();
				mkb.appendString( text.substring( 0, i ) );
				mkb.openSection( ColorUtils.replaceAlpha( 0xC0, 0xFF00 ), true, false );
				mkb.appendChar( '\u250F' );
				mkb.appendIntPair( 0xFFFFFFFF );
				mkb.appendString( text.substring( i, i + len ) );
				mkb.appendChar( '\u2511' );
				mkb.closeOpenSection();
				int index = mkb.buffer.length();
				mkb.appendString( text.substring( i + len ) );
				text = mkb.toString();
				// The search resumes after the closing section, so neither the inserted markup nor
				// the highlighted name is matched again.
				from = index;
			}
			m.text = text;
		}
	}

	private void scrollIfPending() {
		if( this.pendingScroll ) {
			this.pendingScroll = false;
			// Scrolls to the last row, which is always the trailing spacer added by
			// rebuildMessages.
			ensureVisible( this.messageList.size() - 1 );
		}
	}

	void openPlayerDialog( ChatRoomMessage arg0 ) {
		if( arg0 != null && !isSelf( arg0 ) ) {
			// Rows with sender id -1, such as the date lines built in rebuildMessages, open no
			// dialog.
			if( arg0.sender.id == -1 )
				return;
			PlayerInteractionDialogScene interactionScene = new PlayerInteractionDialogScene( arg0, this.interactionContext );
			interactionScene.showJoinOption = false;
			// Resets the selection to -1 when the dialog unloads, so no row stays selected behind
			// it.
			interactionScene.unloadCallback = new RemoveSelectionRunnable( this );
			SceneManager.pushScene( interactionScene );
		}
	}

	private boolean isSelf( ChatRoomMessage arg0 ) {
		// Sender id 0 marks the user's own messages: they get no header, flag or focus, and
		// tapping them opens nothing.
		return arg0.sender.id == 0;
	}

	private boolean matchesFilter( ChatRoomMessage message ) {
		if( this.filterPlayer != null ) {
			String filter = this.filterPlayer.name.toLowerCase();
			if( message.sender.name.toLowerCase().contains( filter ) || message.text.toLowerCase().contains( filter ) )
				return true;
			else
				return false;
		} else if( this.filterEnabled ) {
			return message.view != null;
		} else
			return true;
	}

	public Player getFilterPlayer() {
		return this.filterPlayer;
	}

	public boolean isFilterEnabled() {
		return this.filterEnabled;
	}

	/**
	 * Collects distinct senders with positive ids, builds one Player per id from the first message
	 * seen, and sorts them by name. While a filter player is set, a pseudo-entry with id 0 goes
	 * first; setFilterPlayer treats id 0 as clearing the filter.
	 */
	public ArrayList<Player> getPlayerList() {
		IntMap<Player> players = new IntMap<Player>( this.messages.size() );
		for( ChatRoomMessage m : this.messages ) {
			int senderId = m.sender.id;
			if( ( m != spacerMessage && m != spacerMessageNewline ) && PlayerInfo.isPositiveId( senderId ) ) {
				if( !players.containsKey( senderId ) ) {
					Player player = new Player( m );
					players.put( senderId, player );
				}
			}
		}
		ArrayList<Player> playerList = new ArrayList<Player>( players.values() );
		Collections.sort( playerList, Player.NAME_COMPARATOR );
		if( this.filterPlayer != null ) {
			Player removeFilterPlayer = new Player();
			removeFilterPlayer.id = 0;
			removeFilterPlayer.name = "<REMOVE FILTER>";
			playerList.add( 0, removeFilterPlayer );
		}
		return playerList;
	}

	public void clearFilterFlag() {
		this.filterEnabled = false;
	}

	public void toggleFilterFlag() {
		this.filterEnabled = !this.filterEnabled;
	}

	public void setFilterPlayer( Player selectedPlayer ) {
		// Null, or id 0 (the "<REMOVE FILTER>" entry from getPlayerList), clears the filter.
		if( selectedPlayer == null || selectedPlayer.id == 0 )
			this.filterPlayer = null;
		else
			this.filterPlayer = selectedPlayer;

	}

	/**
	 * Rebuilds messageList from scratch. Each message is copied first, so merging, normalizing and
	 * highlight markup change only the copies.
	 */
	private void rebuildMessages( ChatRoom threadToShow ) {
		messageList.clearSelection();
		messageList.list.clear();

		if( this.showSpacer ) {
			messageList.list.add( spacerMessage );
		}
		this.messages = threadToShow.messages;
		ChatRoomMessage previousMessage = null;
		StringBuilder sb = new StringBuilder();
		MarkupBuilder mkb = new MarkupBuilder();

		for( ChatRoomMessage m : this.messages ) {
			ChatRoomMessage message = new ChatRoomMessage( m );
			message.normalizeText();
			message.markUnavailable();

			boolean hasHex = ChatRoomMessage.hexTagPattern.matcher( message.text ).find();
			boolean hasHttpResponse = ChatRoomMessage.repTagPattern.matcher( message.text ).find();

			// Consecutive plain messages of one sender within ten minutes are merged
			boolean canMerge = canvas.settings.mergeSameSender && !hasHex && !hasHttpResponse
					&& message.sender.getId().intValue() != -1 && message.view == null && previousMessage != null
					&& previousMessage.view == null && message.sender.id == previousMessage.sender.id
					&& Math.abs( message.time - previousMessage.time ) <= 600000L;

			// Ten minutes is 600000 ms. Messages with hex or response tags, link views or sender
			// id -1 never merge. previousMessage is always the last row actually shown.
			if( canMerge ) {
				String s = previousMessage.text;
				if( s.length() > 0 ) {
					char t = s.charAt( s.length() - 1 );
					sb.setLength( 0 );
					sb.append( t );
					// A period is added only when the previous text does not already end in
					// punctuation or an emoticon character. So "hi" followed by "there" becomes
					// "hi. there", while "hi!" followed by "there" becomes "hi! there".
					if( !PUNCTUATION.matcher( sb ).find() && !EmoticonTable.isSpecialChar( t ) ) {
						previousMessage.text += ".";
					}
					previousMessage.text += " ";
					previousMessage.text += message.text;
					previousMessage.mergedMessages.add( message );
				}
			} else {
				if( matchesFilter( message ) ) {
					// A date line is added when the day differs from the last shown row's day.
					// With no row shown yet the comparison is against "", so the first shown
					// message always gets a date line.
					if( !new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date( message.time ) ).equals(
							previousMessage != null ? new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date( previousMessage.time ) ) : "" ) ) {

						mkb.reset();
						mkb.appendChar( '\u250F' );
						mkb.appendIntPair( 0x66FFFFFF );

						mkb.appendString( new SimpleDateFormat( " --------- yyyy-MM-dd --------- " ).format( new Date( message.time ) ) );

						mkb.appendChar( '\u2511' );

						// Sender id -1 stops this date line from opening a player dialog.
						ChatRoomMessage timestamp = new ChatRoomMessage( -1, mkb.toString() );
						timestamp.time = message.time;
						timestamp.trimTimeToDay();

						messageList.list.add( timestamp );
					}
					messageList.list.add( message );

					// previousMessage changes only for shown rows, so later merges and date checks
					// compare against visible messages.
					previousMessage = message;
				}
			}
		}
		// Highlighting runs after all merges, on the final row texts, and before the trailing
		// spacer is added.
		highlightOwnName();
		highlightHexTags();
		messageList.list.add( spacerMessageNewline );

		// A selection past the new last row is dropped.
		if( messageList.getSelectedIndex() >= messageList.size() )
			messageList.setSelectedIndex( -1 );
		this.refreshModel();
	}

	public void setInteractionContext( TextInputDialog.DialogCallback arg0 ) {
		this.interactionContext = arg0;
	}

	public void setThread( ChatRoom selectedThread ) {
		// An earlier scroll request is kept, and a new one is added when isFullyVisible() is true
		// before the rebuild; scrollIfPending then uses it up.
		this.pendingScroll |= this.isFullyVisible();
		rebuildMessages( selectedThread );
		scrollIfPending();
	}

	@Override
	public Sprite2 createCell( Sprite2 currentWidget, int index, Object item ) {
		if( currentWidget == null ) {
			// Create the widget with the appropriate formatting.
			currentWidget = new MessageItem();
		}
		return currentWidget;
	}

	class MessageItem
	extends StyledSprite {

		private boolean showFlag;
		private boolean highlighted;
		private Gob flagIcon;
		/**
		 * The x offset at which the flag icon is drawn, measured as the width of the header text
		 * before the flag slot.
		 */
		private float flagOffset;
		/**
		 * Reused on every bind to build the header and body text.
		 */
		private final StringBuilder buffer = new StringBuilder( 512 );
		private final GlyphRenderer font;
		final SingleLineLabel textWidget;

		public MessageItem() {
			gameContext.register( getSelectionOverlay() );
			font = gameContext.fontRenderer;
			setLayout( new ColumnLayout() );
			policyWidth = SizeSource.FILL;
			policyHeight = SizeSource.WRAP;
			textWidget = new SingleLineLabel( gameContext.fontRenderer, "" );
			textWidget.policyWidth = SizeSource.FILL;
			padding.set( 0f, 0f, 4f, 0f );
			addChild( textWidget );

			setInputHandler( new ChatTouchListener( this, ChatMessageList.this ) );
		}

		private void bindMessage( ChatRoomMessage message ) {
			TextHighlight highlight = textWidget.getOutline();
			if( isSelf( message ) ) {
				showFlag = false;
				textWidget.setText( message.text );
				highlight.remove();
			} else {
				showFlag = true;
				buffer.setLength( 0 );
				// The header is a space, the time, a space, a flag slot character, a space, the
				// name and a space. The flag icon is drawn over the slot at flagOffset, and a
				// highlighted row uses a blank slot instead of the country's emoticon character.
				buffer.append( '\u2006' );
				message.appendTime( buffer );

				int country = Country.stringToKey( message.sender.country );
				flagIcon = Country.getFlag( country );

				buffer.append( '\u2003' );
				flagOffset = font.measureBuilder( buffer );
				buffer.append( highlighted ? '\u2001' : EmoticonTable.charForCode( country ) );
				buffer.append( '\u2003' );

				buffer.append( message.sender.name );
				buffer.append( '\u2006' );
				// Only the text before highlightStart, the header, is tinted with the styler's
				// colors; the body after the extra space is not.
				int highlightStart = buffer.length();
				buffer.append( ' ' );
				// A message with a link view shows the view's text instead of its raw text.
				buffer.append( message.view != null ? message.view.toString() : message.text );

				textWidget.setText( buffer.toString() );

				highlight.setAlphaColor( 0.25f, styler.getHighlightColor( message ) );
				highlight.setHighlightBackground( styler.getBackgroundColor( message ) );
				highlight.setRange( 0, highlightStart );
			}
		}

		@Override
		public void onLayoutChanged() {
			ChatRoomMessage message = (ChatRoomMessage) this.boundItem;
			// Any of these three flags marks the row as highlighted, which blanks the flag slot
			// and draws the flag with the FLAG shader.
			highlighted = message.checkFlag( 4L ) || message.checkFlag( 8L )
					|| message.checkFlag( 16384L );
			setFocusable( !isSelf( message ) );
			bindMessage( message );
		}

		@Override
		protected void drawContent( CanvasGraphics g, float x, float y ) {
			super.drawContent( g, x, y );
			if( showFlag ) {
				if( highlighted ) {
					// The current shader is saved and restored around the flag, so later drawing
					// is unaffected.
					ShaderEffect flagShader = canvas.getCachedShader( Shader.FLAG );
					ShaderProgram savedShader = g.getShader();
					g.setShader( flagShader );
					Country.setFlagUniforms( flagShader, flagIcon );
					flagIcon.draw( g, x + flagOffset, y, 0 );
					g.setShader( savedShader );
				} else {
					flagIcon.draw( g, x + flagOffset, y, 0 );
				}
			}
		}
	}
}
