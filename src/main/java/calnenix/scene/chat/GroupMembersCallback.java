/*
 * Closes the group send dialog when the request succeeds, then shows a dialog listing the
 * recipient count and each recipient.
 */
package calnenix.scene.chat;

import calnenix.command.CommandListener;
import calnenix.net.chat.SendGroupMessageRequest;
import calnenix.game.session.Player;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;

class GroupMembersCallback implements CommandListener {

	final SendGroupMessageDialogScene scene;
	final SendGroupMessageRequest request;

	GroupMembersCallback( SendGroupMessageDialogScene sendGroupMessageScene, SendGroupMessageRequest req ) {
		this.scene = sendGroupMessageScene;
		this.request = req;
	}

	@Override
	public void onComplete( boolean success ) {
		// On failure nothing happens, and the send dialog stays open.
		if( !success )
			return;
		this.scene.discard();

		MarkupBuilder mk = new MarkupBuilder();
		// The first line is request.recipientCount followed by " players (including you)". Then comes
		// one line per player.
		mk.add( this.request.recipientCount );
		mk.appendString( " players (including you)" );
		mk.appendString( "\n" );

		// Each recipient line holds the player's flag, full name and spaced pair text, in that
		// order.
		for( Player p : this.request.recipients ) {
			mk.appendPlayerFlag( p );
			mk.appendPlayerFull( p );
			mk.appendPairSpaced( p );
			mk.appendString( "\n" );
		}
		DialogScene.createTextDialog( "Messages sent to" , mk.toString() );
	}
}
