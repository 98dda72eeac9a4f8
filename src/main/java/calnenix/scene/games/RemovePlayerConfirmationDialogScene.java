/*
 * A confirmation dialog for removing a player from a seat list; its message shows the player's
 * flag and full name. The confirm button hands the player and seat list to RemovePlayerListener.
 * The static remove method sends a UnitRemoveCommand with a LeaveGameCallback attached.
 */
package calnenix.scene.games;

import app.util.text.StringUtils;
import calnenix.command.CommandListener;
import calnenix.net.command.UnitRemoveCommand;
import calnenix.game.session.GamePlayer;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.game.SeatListScene;

public class RemovePlayerConfirmationDialogScene
        extends ConfirmationDialogScene {

    private final GamePlayer gamePlayer;
    private final SeatListScene seatList;

    public RemovePlayerConfirmationDialogScene(GamePlayer gamePlayer, SeatListScene seatList) {
        super(348, 347);
        this.gamePlayer = gamePlayer;
        this.seatList = seatList;
        MarkupBuilder gameHelper = this.gameHelper;
        gameHelper.reset();
        gameHelper.appendPlayerFlag(gamePlayer.player);
        gameHelper.appendPlayerFull(gamePlayer.player);
        final String str = gameHelper.toString();
        // The '#' in text 347 is replaced with the player markup, so "Remove #?" becomes "Remove "
        // plus the flag and name plus "?".
        this.message = StringUtils.replaceCharWithString(getText(347), '#', str);

        this.confirmButton.setInputHandler(new RemovePlayerListener(this, gamePlayer, seatList));
    }
    
    public static void remove(GamePlayer gamePlayer, SeatListScene seatList, CommandListener completionListener) {
        UnitRemoveCommand command;
        command = new UnitRemoveCommand(gamePlayer.game, gamePlayer.player.id);
        command.addListener(new LeaveGameCallback(command, gamePlayer, seatList));
        // The optional listener is added after LeaveGameCallback, and a null listener adds
        // nothing.
        if (completionListener != null) {
            command.addListener(completionListener);
        }
        command.showOrSend();
    }
}
