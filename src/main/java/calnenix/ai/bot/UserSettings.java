/*
 * Holds the player's options and login details and keeps them in storage record 0. load first
 * applies resetDefaults and then overlays whatever the record holds. readFrom reads a fixed head,
 * then reads each later field only while bytes remain, so shorter records still load with defaults
 * for the rest. writeTo always writes the full layout in the same order, so any new field has to
 * be appended at the end and read behind the same isEmpty guard. Several setters also push values
 * into the canvas, audio player or platform services, and some of them save immediately.
 */
package calnenix.ai.bot;

import app.AppContext;
import app.GameCanvas;
import app.collections.DateUtil;
import app.platform.AudioPlayer;
import app.platform.LoginMethod;
import app.platform.PersistentStorage;
import app.platform.PlatformServices;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

import java.util.Date;
import java.util.Locale;

import calnenix.CalneNixCanvas;
import calnenix.audio.Language;
import calnenix.game.session.BasePlayer;
import calnenix.game.session.PlayerInfo;

public class UserSettings
        extends ByteSerializer {
    /**
     * Join-date threshold that checkDeadline compares against to hide tips for older accounts.
     */
    private static final Date cutoffDate = DateUtil.parseDate("2017-08-14");
    public byte language = 0;
    public boolean musicEnabled;
    public boolean hintsEnabled;
    public boolean autoSave;
    public boolean showTips;
    public boolean notifications;
    public int orientation;
    public short flags;
    public byte gameSpeed;
    public boolean showCoords;
    public boolean showGrid;
    public boolean showHealth;
    public boolean showNames;
    public boolean showTrail;
    public boolean showFps;
    public boolean animations;
    public boolean confirmMoves;
    public boolean confirmActions;
    public boolean highlightReadyUnits = true;
    public boolean showMoveRangeOutlines = true;
    public boolean showUnitHighlights = true;
    public int teamLabelStyle;
    public boolean leftHanded;
    /** The option with text 790: the in-game button with that text always shows (GameButtons). */
    public boolean autoRotate;
    public boolean chatEnabled = true;
    public boolean zoomEnabled = true;
    public boolean largeTextEnabled;
    public boolean hiddenOptionsEnabled;
    public boolean adsConsent;
    public boolean adsConsentPending = true;
    public boolean rewardedVideoCooldown = true;
    public boolean mergeSameSender = true;
    public boolean specialOffersEnabled;
    public boolean showAllShopItems;
    public boolean ignoreIapErrors;
    public boolean todPromptSeen;
    public boolean hideHouseBanners;
    private boolean resetEnabled;
    public String name;
    public String password;
    /**
     * Set once the user flips tips, after which checkDeadline leaves showTips alone.
     */
    private boolean tipsToggled;
    /**
     * Campaign progress, capped at 29 by both setProgress and getProgress.
     */
    private byte progress;
    private boolean rememberLogin;
    private boolean socialShare;
    private LoginMethod loginMode = LoginMethod.Unknown;
    private final CalneNixCanvas canvas;

    public UserSettings(CalneNixCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Sets the values that apply when the record is missing or short, with the language taken from
     * a system property. It also enables vibration, sound and music and clears the logged player's
     * name, so it changes state outside this object.
     */
    private void resetDefaults() {
        this.language = Language.findIdByPrefix(System.getProperty("tbs.games.iso639"));
        this.canvas.vibrationSetEnabled(true);
        AudioPlayer a = this.canvas.resources.audio.soundPlayer;
        a.setSoundEnabled(true);
        a.setMusicEnabled(true);
        this.orientation = 0;
        this.musicEnabled = true;
        this.notifications = true;
        this.autoSave = true;
        this.animations = false;
        this.hintsEnabled = false;
        this.showCoords = true;
        this.showGrid = true;
        this.showHealth = true;
        this.showNames = true;
        this.canvas.loggedPlayer.name = "";
        this.gameSpeed = 3;
        this.rememberLogin = false;
        this.socialShare = true;
        this.loginMode = LoginMethod.Unknown;
        this.name = "";
        this.password = "";
        this.showTips = true;
        this.tipsToggled = false;
        this.showFps = true;
    }

    /**
     * Walks from the end so that deleting a character never shifts one not yet checked. Every char
     * below a space is dropped, so "a\tb\n" becomes "ab".
     */
    public static String stripControlChars(String text) {
        StringBuilder sb = new StringBuilder(text);
        int i = sb.length() - 1;
        while (i >= 0) {
            if (sb.charAt(i) < ' ') {
                sb.deleteCharAt(i);
            }
            --i;
        }
        return sb.toString();
    }

    private PersistentStorage getStorage() {
        return AppContext.get().getInputManager();
    }

    /**
     * Saves only when the value changes, and does so through the canvas's settings object.
     */
    public void setRememberLogin(boolean rememberLogin) {
        if (this.rememberLogin != rememberLogin) {
            this.rememberLogin = rememberLogin;
            this.canvas.settings.save();
        }
    }

    /**
     * The flag is always stored, but setDebugMode is called only when hasPendingPurchases reports
     * a value different from the new one.
     */
    public void setSocialShare(boolean socialShare) {
        this.socialShare = socialShare;
        PlatformServices pl = AppContext.get().getPlatformFacade();
        boolean debugCurrent = pl.hasPendingPurchases();
        if (debugCurrent != socialShare) {
            pl.setDebugMode(socialShare);
        }
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        try {
            // validId maps the stored byte to a known language id. The default locale changes only
            // when that language has a locale.
            this.language = Language.validId(r.readByte());
            Locale locale = this.getLanguage().getLocale();
            if (locale != null) {
                Locale.setDefault(locale);
            }
            this.musicEnabled = r.readBoolean();
            this.canvas.vibrationSetEnabled(r.readBoolean());
            // Skips a boolean and a byte that writeTo always fills with false and 0, keeping the
            // layout aligned.
            r.readBoolean();
            r.readByte();
            this.flags = r.readShort();
            this.progress = r.readByte();
            // Control characters are stripped from the stored name and password before use.
            this.name = UserSettings.stripControlChars(r.readUTF());
            this.password = UserSettings.stripControlChars(r.readUTF());
            AudioPlayer a = this.canvas.resources.audio.soundPlayer;
            // From here on every field is optional, so a record that ends early leaves the
            // remaining fields at their defaults.
            if (!r.isEmpty()) {
                a.setSoundEnabled(r.readBoolean());
            }
            if (!r.isEmpty()) {
                a.setMusicEnabled(r.readBoolean());
            }
            if (!r.isEmpty()) {
                // Only 0, 1 and 2 change the canvas orientation. Any other value is kept in the
                // field without effect.
                this.orientation = r.readByte();
                if (this.orientation == 0) {
                    this.canvas.setOrientation(GameCanvas.Orientation.UNSPECIFIED);
                } else if (this.orientation == 1) {
                    this.canvas.setOrientation(GameCanvas.Orientation.ROTATE_NONE);
                } else if (this.orientation == 2) {
                    this.canvas.setOrientation(GameCanvas.Orientation.ROTATE_90);
                }
            }
            if (!r.isEmpty()) {
                this.gameSpeed = r.readByte();
            }
            if (!r.isEmpty()) {
                // Skips the boolean that writeTo always writes as true.
                r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.showCoords = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.showGrid = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.showHealth = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.showNames = r.readBoolean();
            }
            if (!r.isEmpty()) {
                // An out-of-range ordinal throws and deletes the record. Records without this
                // field fall back to CalneNix when credentials are filled.
                this.loginMode = LoginMethod.values()[r.readByte()];
            } else if (this.canvas.areLoginCredentialFilled()) {
                this.loginMode = LoginMethod.CalneNix;
            }
            if (!r.isEmpty()) {
                // The player info is a nested byte block. An exception while reading or applying
                // it is only logged, and reading continues with the next field. A valid id becomes
                // the platform auth token as its decimal text.
                PlayerInfo p;
                try {
                    p = new PlayerInfo();
                    p.readFrom(new ByteArrayReader(r.readBytes()));
                    this.canvas.loggedPlayer.copyFrom(p);
                    if (this.canvas.loggedPlayer.hasValidId()) {
                        AppContext.get().getPlatformFacade().setAuthToken("" + this.canvas.loggedPlayer.id);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!r.isEmpty()) {
                this.rememberLogin = r.readBoolean();
            }
            if (!r.isEmpty()) {
                // Goes through setSocialShare so the platform debug mode follows the stored value.
                this.setSocialShare(r.readBoolean());
            }
            if (!r.isEmpty()) {
                this.showTips = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.tipsToggled = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.notifications = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.autoSave = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.animations = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.hintsEnabled = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.showTrail = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.showFps = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.leftHanded = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.autoRotate = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.chatEnabled = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.zoomEnabled = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.largeTextEnabled = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.hiddenOptionsEnabled = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.resetEnabled = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.adsConsent = r.readBoolean();
            }
            if (!r.isEmpty()) {
                this.adsConsentPending = r.readBoolean();
            }
        }
        catch (Exception e) {
            // A failure anywhere else deletes the whole record, but fields already read keep their
            // new values until the next save.
            e.printStackTrace();
            this.getStorage().deleteRecord(0);
        }
    }

    /**
     * Progress only rises and never goes past 29. From 10, a call with 40 stores and saves 29,
     * while a call with 5 changes nothing.
     */
    public void setProgress(byte progress) {
        byte newProgress = (byte) Math.min(progress, 29);
        if (this.progress < newProgress) {
            this.progress = newProgress;
            this.save();
        }
    }

    /**
     * Writes every field unconditionally in readFrom's order. The vibration and audio slots come
     * from the canvas and audio player rather than from fields.
     */
    @Override
    public void writeTo(ByteArrayWriter w) {
        w.writeByte(this.language);
        w.writeBoolean(this.musicEnabled);
        w.writeBoolean(this.canvas.vibrationIsEnabled());
        // Placeholder boolean and byte that readFrom skips.
        w.writeBoolean(false);
        w.writeByte((byte) 0);
        w.writeShort(this.flags);
        w.writeByte(this.progress);
        w.writeUTF(this.name);
        w.writeUTF(this.password);
        AudioPlayer a = this.canvas.resources.audio.soundPlayer;
        w.writeBoolean(a.isSoundEnabled());
        w.writeBoolean(a.isMusicEnabled());
        w.writeByte((byte) this.orientation);
        w.writeByte(this.gameSpeed);
        // Constant written in the slot where readFrom skips a boolean.
        w.writeBoolean(true);
        w.writeBoolean(this.showCoords);
        w.writeBoolean(this.showGrid);
        w.writeBoolean(this.showHealth);
        w.writeBoolean(this.showNames);
        w.writeByte((byte) this.loginMode.ordinal());
        // The logged player is copied into a fresh PlayerInfo and written as one byte block, which
        // readFrom reads back with readBytes.
        PlayerInfo p = new PlayerInfo();
        p.copyFrom(this.canvas.loggedPlayer);
        w.writeBytes(p.toByteArray());
        w.writeBoolean(this.rememberLogin);
        w.writeBoolean(this.socialShare);
        w.writeBoolean(this.showTips);
        w.writeBoolean(this.tipsToggled);
        w.writeBoolean(this.notifications);
        w.writeBoolean(this.autoSave);
        w.writeBoolean(this.animations);
        w.writeBoolean(this.hintsEnabled);
        w.writeBoolean(this.showTrail);
        w.writeBoolean(this.showFps);
        w.writeBoolean(this.leftHanded);
        w.writeBoolean(this.autoRotate);
        w.writeBoolean(this.chatEnabled);
        w.writeBoolean(this.zoomEnabled);
        w.writeBoolean(this.largeTextEnabled);
        w.writeBoolean(this.hiddenOptionsEnabled);
        w.writeBoolean(this.resetEnabled);
        w.writeBoolean(this.adsConsent);
        w.writeBoolean(this.adsConsentPending);
    }

    /**
     * Saves only on a change, through the canvas's settings object.
     */
    public void setLoginMode(LoginMethod loginMode) {
        if (this.loginMode != loginMode) {
            this.loginMode = loginMode;
            this.canvas.settings.save();
        }
    }

    public Language getLanguage() {
        return Language.getLanguage(this.language);
    }

    /**
     * A missing or empty record leaves the defaults from resetDefaults in place.
     */
    public void load() {
        this.resetDefaults();
        byte[] data = this.getStorage().loadRecord(0);
        if (data != null && data.length > 0) {
            this.readFrom(new ByteArrayReader(data));
        }
    }

    public int getProgress() {
        return Math.min(this.progress, 29);
    }

    public LoginMethod getLoginMode() {
        return this.loginMode;
    }

    /**
     * Same result as getLoginMode.
     */
    public LoginMethod getLoginMethod() {
        return getLoginMode();
    }

    public void save() {
        // Overwrites record 0 with the full serialized layout.
        this.getStorage().saveRecord(0, this.toByteArray());
    }

    public boolean isShowTips() {
        return this.showTips;
    }

    public boolean isRememberLogin() {
        return this.rememberLogin;
    }

    public boolean isSocialShare() {
        return this.socialShare;
    }

    /**
     * Hides tips once for a logged player with a valid id who joined before the cutoff, unless the
     * user has toggled tips. It saves only if it changed showTips.
     */
    public void checkDeadline() {
        boolean modified = false;
        if (!this.tipsToggled && this.showTips && this.canvas.loggedPlayer.hasValidId() && BasePlayer.parseJoinDate(this.canvas.loggedPlayer).before(UserSettings.cutoffDate)) {
            this.showTips = false;
            modified = true;
        }
        if (modified) {
            this.save();
        }
    }

    /**
     * Marks tips as user-chosen so that checkDeadline no longer changes them. This method does not
     * save.
     */
    public void toggleTips() {
        this.tipsToggled = true;
        this.showTips = !this.showTips;
    }

    public boolean isAnimationEnabled() {
        return animations;
    }

    public boolean isResetEnabled() {
        return resetEnabled;
    }

    /**
     * Flips the reset option; this method does not save.
     */
    public void toggleReset() {
        this.resetEnabled = !this.resetEnabled;
    }

    /**
     * The editor's advanced mode is kept in the stored grid flag.
     */
    public boolean isAdvancedMode() {
        return showGrid;
    }

    /**
     * Writes showGrid and saves at once, so it also changes the stored grid option.
     */
    public void setAdvancedMode(boolean advancedMode) {
        this.showGrid = advancedMode;
        this.save();
    }
}
