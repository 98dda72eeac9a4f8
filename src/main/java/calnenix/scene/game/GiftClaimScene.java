/*
 * Builds the reward panel for the player whose turn it is, showing either a claim button or a
 * status line depending on that player's RewardState. The constructor builds both widgets once;
 * setup clears the children, re-adds the one that fits the current state, then re-lays out the
 * parent scene. requestClaim sends a claim request whose RewardCallback calls setup again when it
 * completes. onUpdate also reruns setup whenever the static pendingBonus moves away from the value
 * seen last. The static formatCountdown helpers turn a millisecond count into the markup text used
 * for timers.
 */
package calnenix.scene.game;

import app.anim.AnimPlayer;
import app.anim.Margin;
import java.util.concurrent.TimeUnit;
import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.FontWidget;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.command.ServerCommand;
import calnenix.net.request.GameClaimRequest;
import calnenix.audio.UiFactory;
import calnenix.game.ui.Shader;
import calnenix.game.session.ClaimResponse;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.ReminderType;
import calnenix.game.session.RewardState;
import calnenix.reward.shop.ShopItem2;

public class GiftClaimScene extends Sprite2 {

    /**
     * Shared by every instance; a change made by any code is noticed by each panel on its next
     * onUpdate, which rebuilds the claimed text with the bonus added.
     */
    public static int pendingBonus;
    /**
     * Value of pendingBonus at the last setup, compared in onUpdate.
     */
    private int lastBonus = 0;
    final Scene parentScene;
    final UiFactory app;
    final Game game;
    final GamePlayer player;
    final MarkupBuilder rewardText;
    private final LabeledButton claimButton;
    private final FontWidget statusLabel;

    public GiftClaimScene(Scene parentScene, Game g) {
        super(null);
        this.parentScene = parentScene;
        this.app = UiFactory.getInstance();
        this.game = g;
        this.player = g.getCurrentTurnPlayer();
        this.rewardText = new MarkupBuilder();
        LayoutBase layout = new ColumnLayout(this.app.lineSpacing);
        layout.setAnchorX(Alignment.CENTER);
        this.setLayout(layout);
        // Runs before the button is built because buildClaimButton reads player.handicap, which
        // grantGift replaces.
        if (g.isTutorial() && this.player.state.equals(Player.PlayerState.WON)) {
            grantGift();
        }
        // Both widgets are built once here and only re-attached by setup, so the button's
        // readiness and countdown text stay as they were at construction.
        this.claimButton = buildClaimButton();
        this.statusLabel = buildStatusLabel();
        // Resetting to zero matches lastBonus, so onUpdate will not call setup on its own; the
        // sprite has no children until setup is called.
        pendingBonus = 0;
    }


    final void requestClaim(boolean needRain) {
        ServerCommand command = new GameClaimRequest(this.game);
        // The callback calls setup whether or not the request succeeds, so the panel is redrawn
        // after every reply.
        command.addListener(new RewardCallback(this, needRain));
        command.showOrSend();
    }

    private LabeledButton buildClaimButton() {
        String buttonText = this.app.getText(1173);
        long cooldownMs = this.player.handicap.millisBeforeNextReward;
        // Zero or negative remaining time counts as ready.
        boolean rewardReady = cooldownMs <= 0;
        LabeledButton button = this.app.createButton(this.parentScene, "", new BonusOfferListener(this, rewardReady, cooldownMs));
        Sprite2 container = new Sprite2();
        container.layoutWeightX = 1.0f;
        LayoutBase layout = new ColumnLayout(this.app.lineSpacing / 2.0f);
        layout.setAnchorX(Alignment.CENTER);
        container.setLayout(layout);
        if (rewardReady) {
            container.addVerticalSpace(this.app.lineSpacing);
        } else {
            // Countdown row shown while the reward is still cooling down
            LayoutBase rowLayout = new LinearLayout(this.app.spaceWidth / 2.0f);
            rowLayout.setAnchorY(Alignment.CENTER);
            Sprite2 row = new Sprite2(rowLayout);
            row.addChild(new DrawableSprite(new AnimPlayer(this.app.timerAnim, 4)));
            UiFactory uiFactory = this.app;
            // The label text is formatted once from the captured cooldown; formatting resets
            // rewardText, which setup also reuses.
            FontWidget timerLabel = uiFactory.createLabel(formatCountdown(cooldownMs, this.rewardText, uiFactory));
            timerLabel.withJustify(Alignment.CENTER);
            row.addChild(timerLabel);
            container.addChild(row);
        }
        // The value from titleTextSize picks which icon is shown for the player's race.
        container.addChild(new DrawableSprite(this.app.icons.getIcon(titleTextSize())));
        FontWidget labelWidget = this.app.createLabel(buttonText);
        labelWidget.withJustify(Alignment.CENTER);
        container.addChild(labelWidget);
        button.addChild(container);
        // The createButton alias makes a button 96 high; the column is higher, so the button wraps it.
        button.policyHeight = SizeSource.WRAP;
        // A ready button gets the gradient both normally and when pressed, while each child of the
        // column is explicitly set to the default shader.
        if (rewardReady) {
            button.shader = this.app.canvas.getCachedShader(Shader.BLUE_TO_GREEN);
            button.setPressedShader(button.shader);
            for (int i = 0; i < container.size(); i++) {
                container.get(i).shader = this.app.canvas.getCachedShader(Shader.DEFAULT);
            }
        }
        return button;
    }

    private FontWidget buildStatusLabel() {
        SingleLineLabel label = this.app.createSingleLineLabel("");
        label.withJustify(Alignment.CENTER);
        Margin margin = label.padding;
        float s = this.app.spaceWidth;
        // Only the second and fourth margin values get one space width; the other two stay zero.
        margin.set(0.0f, s, 0.0f, s);
        return label;
    }

    /**
     * Result is only used as an icon index: Khraleans give 6, Titans 5, any other race 4.
     */
    private int titleTextSize() {
        switch (this.player.race) {
            case Khraleans:
                return 6;
            case Titans:
                return 5;
            default:
                return 4;
        }
    }

    public void grantGift() {
        this.player.availability = RewardState.AVAILABLE;
        this.player.handicap = new ClaimResponse(ShopItem2.GIFT_TO_PLAYER, 5, 0);
    }

    public void setup() {
        // Recorded first so onUpdate stops calling setup until pendingBonus changes again.
        this.lastBonus = pendingBonus;
        // Exactly one child is added below, or none for a state not listed.
        removeAll();
        boolean active = this.player.availability == RewardState.AVAILABLE;
        // An available reward fills the width; each status message keeps its preferred width.
        if (active) {
            this.policyWidth = SizeSource.FILL;
        } else {
            this.policyWidth = SizeSource.PREFERRED;
        }
        switch (this.player.availability) {
            case AVAILABLE:
                addChild(this.claimButton);
                break;
            case CLAIMED:
                this.rewardText.reset();
                ShopItem2 reward = this.player.handicap.sku;
                // A gift shows its quantity through appendStatusLabel; any other item is written
                // as its title between the delimiter characters, with a count prefix only above
                // one, e.g. quantity 3 gives "3x " then the title, and quantity 1 gives the title
                // alone.
                switch (reward) {
                    case GIFT_TO_PLAYER:
                        this.rewardText.appendStatusLabel(this.player.handicap.quantity);
                        break;
                    default:
                        this.rewardText.appendChar('\u250e');
                        this.rewardText.appendIntPair(16753920);
                        if (this.player.handicap.quantity > 1) {
                            this.rewardText.appendString(this.player.handicap.quantity + "x ");
                        }
                        this.rewardText.appendString(reward.getTitle());
                        this.rewardText.appendChar('\u2511');
                        break;
                }
                // A positive bonus follows the reward, e.g. pendingBonus 20 appends " + " and then
                // 20.
                if (pendingBonus > 0) {
                    this.rewardText.appendString(" + ");
                    this.rewardText.appendStatusLabel(pendingBonus);
                }
                // The "#" placeholder in text 1179 is replaced by the whole reward markup built
                // above.
                String claimedText = MarkupBuilder.formatDefault(this.app.getMarkupText(1179).replace("#", this.rewardText.toString()));
                this.statusLabel.setText(claimedText);
                addChild(this.statusLabel);
                break;
            case EXPIRED:
                String expiredText = MarkupBuilder.formatDefault(this.app.getText(1177));
                this.statusLabel.setText(expiredText);
                addChild(this.statusLabel);
                break;
            case NOT_AVAILABLE:
                String statusText = this.app.getPlainText(1192);
                int holdHours = ReminderType.getCooldownHours(this.game);
                Game game = this.game;
                // The hold message is added only while the round is below the cooldown hours, e.g.
                // with holdHours 3 it shows in rounds 0 to 2 and not from round 3; rated games use
                // one text, others another, each with "#" replaced by holdHours.
                if (game.round < holdHours) {
                    String holdMessage = this.app.getText(game.isRated() ? 1193 : 1194);
                    statusText = statusText + " " + holdMessage.replace("#", "" + holdHours);
                }
                String formatted = MarkupBuilder.formatDefault(statusText);
                this.statusLabel.setText(formatted);
                addChild(this.statusLabel);
                break;
            default:
                break;
        }
        // The parent re-lays out because both the child set and the width policy may have changed.
        this.parentScene.layoutAll();
    }

    /**
     * Uses the stored millisBeforeNextReward as it is; nothing here counts it down.
     */
    public boolean canClaim() {
        return this.player.availability == RewardState.AVAILABLE && this.player.handicap.millisBeforeNextReward <= 0;
    }


    @Override
    protected void onUpdate(int dt) {
        super.onUpdate(dt);
        // Checked every frame; setup runs only when the value differs.
        if (pendingBonus != this.lastBonus) {
            setup();
        }
    }

    /**
     * Adds both the leading space and the sign character before the time.
     */
    public static String formatCountdownWithSign(long remainingMs, MarkupBuilder builder, UiFactory ui) {
        return formatCountdownFull(remainingMs, builder, ui, true, true);
    }

    /**
     * Adds the leading space but not the sign character.
     */
    public static String formatCountdown(long remainingMs, MarkupBuilder builder, UiFactory ui) {
        return formatCountdownFull(remainingMs, builder, ui, true, false);
    }

    public static String formatCountdownOptional(long remainingMs, MarkupBuilder builder, UiFactory ui, boolean leadingSpace) {
        return formatCountdownFull(remainingMs, builder, ui, leadingSpace, false);
    }

    // Shows hours and minutes, or minutes and seconds when under an hour
    public static String formatCountdownFull(long remainingMs, MarkupBuilder builder, UiFactory ui, boolean leadingSpace, boolean showSign) {
        // The builder passed in is cleared first, so any earlier content is lost; the result is
        // its text at return.
        builder.reset();
        // Only exactly zero takes this branch, producing the ready text instead of a time.
        if (remainingMs == 0) {
            builder.appendChar('\u250e');
            builder.appendIntPair(10551200);
            builder.appendText(1180);
            builder.appendChar('\u2511');
            return builder.toString();
        }

        if (showSign) {
            builder.appendChar('\u2847');
        }

        if (leadingSpace) {
            builder.appendChar('\u2004');
        }

        // Worked example, 3,725,000 ms: hours 1, leaving 125,000 ms, minutes 2, leaving 5,000 ms,
        // seconds 5; since hours is above zero the output is hours then minutes, and the 5 seconds
        // are dropped. For 125,000 ms hours is 0, so minutes 2 and seconds 5 are written.
        long hours = TimeUnit.MILLISECONDS.toHours(remainingMs);
        long remainingSec = remainingMs - TimeUnit.HOURS.toMillis(hours);
        long mins = TimeUnit.MILLISECONDS.toMinutes(remainingSec);
        remainingSec -= TimeUnit.MINUTES.toMillis(mins);
        long secs2 = TimeUnit.MILLISECONDS.toSeconds(remainingSec);
        if (hours > 0) {
            builder.add(hours);
            builder.appendString(ui.getText(249));
            builder.appendString(" ");
        }

        builder.add(mins);
        builder.appendString(ui.getText(246));
        if (hours == 0) {
            builder.appendString(" ");
            builder.add(secs2);
            builder.appendString(ui.getText(262));
        }
        builder.appendChar('\u2511');
        return builder.toString();
    }
}
