package calnenix.maps.editor.sprite;

import app.scene.sprite.gui.SingleLineLabel;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.ColorFillSprite;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Team;
import calnenix.scene.game.MarkupBuilder;

/**
 * One player of a game: the player's piece symbol, then the player's name. A light fill behind
 * them marks the player in turn.
 */
public class PlayerPanel extends BackgroundWidget {

	private final MarkupBuilder textBuilder = new MarkupBuilder();
	private final SingleLineLabel symbolLabel;
	private final PlayerInfoLabel highlight;
	private final ColorFillSprite highlightFill;

	/**
	 * @param game the game whose players are shown
	 */
	public PlayerPanel(Game game) {
		LinearLayout row = new LinearLayout(UiFactory.getInstance().spaceWidth);
		row.setAnchors(Alignment.START, Alignment.CENTER);
		setLayout(row);
		policyWidth = SizeSource.FROM_CHILDREN;
		policyHeight = SizeSource.FROM_CHILDREN;
		symbolLabel = UiFactory.getInstance().createTextLabel("");
		highlight = new PlayerInfoLabel();
		addChild(symbolLabel);
		addChild(highlight);
		highlightFill = new ColorFillSprite(0, 0, 0, 0, 0xFFFFFF);
		highlightFill.alpha.set(64);
	}

	/**
	 * The label with the player's name.
	 */
	public PlayerInfoLabel getHighlight() {
		return highlight;
	}

	/**
	 * Shows the player's piece symbol and name; a seat without a player shows the seat's label.
	 */
	public void updatePlayer(GamePlayer player) {
		textBuilder.reset();
		textBuilder.appendPlayerState(player);
		symbolLabel.setText(textBuilder.toString());
		if (player.player != null) {
			highlight.setPlayer(player.player);
		} else {
			highlight.setStatusText(player.seat.getLabel());
		}
	}

	/**
	 * Shows a team instead of a single player.
	 */
	public void refresh(Team team) {
		symbolLabel.setText("");
		highlight.setTeam(team);
	}

	public void setShowHighlight(boolean show) {
		setBackground(show ? highlightFill : null);
	}
}
