package calnenix.scene.chat;

import calnenix.command.CommandListener;
import calnenix.net.chat.ReportRequest;
import calnenix.game.session.Player;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;

class GroupMembersCallback implements CommandListener {

	final SendGroupMessageDialogScene scene;
	final ReportRequest request;

	GroupMembersCallback( SendGroupMessageDialogScene sendGroupMessageScene, ReportRequest req ) {
		this.scene = sendGroupMessageScene;
		this.request = req;
	}

	@Override
	public void onComplete( boolean success ) {
		// On failure the dialog stays open and no summary is shown.
		if( !success )
			return;
		this.scene.discard();

		MarkupBuilder mk = new MarkupBuilder();
		// The first line is request.reportId followed by " players (including you)". Then comes
		// one line per player.
		mk.add( this.request.reportId );
		mk.appendString( " players (including you)" );
		mk.appendString( "\n" );

		for( Player p : this.request.reportedItems ) {
			mk.appendPlayerFlag( p );
			mk.appendPlayerFull( p );
			mk.appendPairSpaced( p );
			mk.appendString( "\n" );
		}
		DialogScene.createTextDialog( "Messages sent to" , mk.toString() );
	}
}
