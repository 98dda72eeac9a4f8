/*
 * Refreshes an open game or chat room from the server. The request always has a chat element
 * holding the game id and the last chat time or message id. It adds a game element only for a game
 * with interactive rendering. applyResponse routes chat messages, the online player count, logged
 * player fields and game state changes from the reply. isResponseValid then saves the chats, may
 * start a replay or offer the next playable game, and tells the current games scene that the game
 * changed. The public constructors set exactly one of game and chatRoom.
 */
package calnenix.account;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.command.ServerCommand;
import calnenix.online.request.GameRequest;
import calnenix.net.command.PendingAnswerCommand;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.action.ReplayController;
import calnenix.action.SavedGames;
import calnenix.game.session.Game;
import calnenix.game.session.InvitationState;
import calnenix.scene.chat.ChatMessageCodec;
import calnenix.scene.chat.ChatRoom;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Asks for data to update the current screen.
 */
public class GameRefreshRequest extends ServerCommand {

	final Game game;
	private final ChatRoom chatRoom;

	public GameRefreshRequest(Game game) {
		this(game, null);
	}

	public GameRefreshRequest(ChatRoom chatRoom) {
		this(null, chatRoom);
	}

	private GameRefreshRequest(Game game, ChatRoom chatRoom) {
		super((byte) 22);
		// Refresh requests run with the command's dialog turned off.
		setShowDialog(false);
		this.game = game;
		this.chatRoom = chatRoom;
	}

	@Override
	protected Message buildRequest() {
		Message req = createMessage(id);
		MessageBuilder mainElem = addMainElement(req);

		// game request
		if (game != null && game.renderingMode.isInteractive()) {
			MessageBuilder gameRequest = addChild(mainElem, (short) 7);
			setIntAttribute(gameRequest, (short) 3, game.id);
		}

		// chat request
		MessageBuilder chatRequest = addChild(mainElem, (short) 8);
		// When game is null, the chat room supplies the id and last message id, so chatRoom must
		// then be non-null.
		setIntAttribute(chatRequest, (short) 13, game != null ? game.id : chatRoom.gameId);
		setLongAttribute(chatRequest, (short) 9, game != null ? game.getLastChatTime() : chatRoom.getLastMessageId());

		return req;
	}

	@Override
	public boolean isResponseValid() {
		if (!applyResponse())
			return false;
		// Chats are saved only after the whole reply has been applied.
		ChatMessageCodec.saveChats(game, chatRoom);

		if (game != null) {
			if (game.replayRequested) {
				// A pending replay carries the next-game offer forward instead of showing it. For
				// example, if the offer was available the request flag becomes true, and a flag
				// that is already true stays true.
				game.nextPlayableGameRequested |= game.nextPlayableGameAvailable;
				game.startReplay();
			} else if (game.nextPlayableGameAvailable && !game.anotherGameInTurnAdvised && !game.isMyTurn() && SceneManager.getActiveScene() == game.inGameScene) {
				showConfirmDialog();
			}
			canvas.currentGamesScene.onGameChanged(game);
		}

		return true;
	}

	private boolean applyResponse() {
		xmlParser.setInput(response);
		if (!xmlParser.seekTag((short) 6, 2))
			return false;

		if (game != null)
			game.nextPlayableGameAvailable = false;
		while (!xmlParser.isEndOfDocument()) {
			xmlParser.nextTag();

			if (xmlParser.isStartTag((short) 12)) {
				// mensagens de chat recebidas
				ChatMessageCodec.readAndRoute(xmlParser, this.game, this.chatRoom);
			} else if (xmlParser.isStartTag((short) 271)) {
				CalneNixCanvas.onlinePlayerCount = xmlParser.getAttributeInt((short) 161);
			} else if (xmlParser.getDepth() == 4 && xmlParser.isParentTag((short) 271)) {
				PlayerInfoRequest.readPlayerField(xmlParser, canvas.loggedPlayer, xmlParser.getType());
			} else if (game != null && game.playback.mode != ReplayController.ReplayMode.FULL_REPLAY) {
				if (xmlParser.isStartTag((short) 48)) {
					// estado atual do jogo mudou
					Game.GameState prevState = game.state;
					game.state = Game.GameState.fromIndex(xmlParser.getAttributeInt((short) 49));
					// A replay is requested only on a change into FINISHED from another state. An
					// earlier request is kept by the OR.
					game.replayRequested |= (game.state != prevState && game.state == Game.GameState.FINISHED);

					// com um replay solicitado, o jogo não é recarregado
					if (game.replayRequested) {
						// A replay replaces reloading, so any pending reload is cancelled.
						game.reloadRequired = false;
					}
				} else if (xmlParser.isStartTag((short) 59)) {
					GameRequest.parseSlots(xmlParser, (short) 59, game);
				} else if (xmlParser.isStartTag((short) 251)) {
					// relatório sobre o estado dos outros jogadores
					GameRequest.parsePlayers(xmlParser, (short) 251, game);
				} else if (xmlParser.isStartTag((short) 124)) {
					game.setPlayerFlags(xmlParser.nextInt());
				} else if (xmlParser.isStartTag((short) 67)) {
					game.nextPlayableGameAvailable = xmlParser.nextInt() != 0;
				} else if (xmlParser.isStartTag((short) 10)) {
					short positionInTurn = (short) xmlParser.getAttributeInt((short) 3);
					// isMyTurn is checked before positionInTurn is updated, so the save is deleted
					// only when the turn just left the logged player.
					if (game.positionInTurn != positionInTurn) {
						// turno foi passado para outro jogador
						if (game.isMyTurn()) {
							// meu turno acabou: apaga o último save do jogo
							SavedGames.deleteGame(game, true);
						}
						game.positionInTurn = positionInTurn;
						// recarrega o jogo se ainda não terminou
						game.reloadRequired = !game.isFinished();
					}
				} else if (xmlParser.isStartTag((short) 214)) {
					PendingAnswerCommand.applyAnswer(game.getLoggedPlayer(), InvitationState.fromIndex(xmlParser.nextInt()));
				} else if (xmlParser.isStartTag((short) 186) && (byte) xmlParser.nextInt() > 0) {
					// pulou a vez; marca o jogo para recarga
					game.turnSkipped = true;
					game.reloadRequired = !game.isFinished();
					// apaga o último save do jogo
					SavedGames.delete(game);
				}
			}
		}
		return true;
	}

	/**
	 * O jogador possui outro jogo para jogar. Aguarda confirmação para carregar
	 * o outro jogo.
	 */
	private void showConfirmDialog() {
		// Set before the dialog is pushed, so later refreshes don't offer the same game again.
		game.anotherGameInTurnAdvised = true;
		// aguarda confirmação
		ConfirmationDialogScene confirmDialog = new ConfirmationDialogScene(340, 498);

		// The listener gets this request and the dialog, which gives it access to the game.
		confirmDialog.confirmButton.setActionListener(new ConfirmationListener(this, confirmDialog));

		// mostra o painel de confirmação
		SceneManager.pushScene(confirmDialog);
	}
}
