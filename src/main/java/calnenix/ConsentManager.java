/*
 * Holds the ad-consent status and decides, by region, whether to ask for consent. resolveConsent
 * sets the static status from settings and from the region flags in player properties. It then
 * either registers a platform listener or, in the GDPR region with nothing decided, shows the
 * consent dialog. The dialog's buttons call applyStatus, which saves the choice and reloads the
 * status. Ads are allowed only after update has seen the platform connected while consent is
 * authorized.
 */
package calnenix;

import app.AppContext;
import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.scene.dialog.MoreButtonsDialogScene;

public class ConsentManager {

	public static ConsentStatus status = ConsentStatus.NOT_DETERMINED;
	static ConsentManager instance;
	public static Runnable listener = null;
	public boolean consentVerified = false;

	public static void applyStatus(ConsentStatus consentStatus) {
		ConsentManager.status = consentStatus;

		// applyConsent reloads status from the saved setting, so the final status is AUTHORIZED or
		// DENIED whatever value is passed in.
		getInstance().applyConsent(consentStatus == ConsentStatus.AUTHORIZED);
	}

	public static ConsentManager getInstance() {
		if (instance == null) {
			instance = new ConsentManager();
		}
		return instance;
	}

	public void applyConsent(boolean consent) {
		// Clearing the pending flag makes a later resolveConsent read the stored choice instead of
		// the regional default.
		UiFactory.getCanvas().settings.adsConsent = consent;
		UiFactory.getCanvas().settings.adsConsentPending = false;
		UiFactory.getCanvas().settings.save();

		loadStatusFromSettings();
		AppContext.get().getPlatformFacade().setMuted(consent);
	}

	public void resolveConsent() {
		if (isGdprRegion()) {
			// A pending GDPR choice defaults to no consent and leaves the status NOT_DETERMINED.
			// In every other region, a pending choice defaults to consent. These defaults are set
			// in memory only and are not saved.
			if (UiFactory.getCanvas().settings.adsConsentPending) {
				status = ConsentStatus.NOT_DETERMINED;
				UiFactory.getCanvas().settings.adsConsent = false;
			} else {
				loadStatusFromSettings();
			}
		} else if (isCcpaRegion()) {
			if (UiFactory.getCanvas().settings.adsConsentPending) {
				UiFactory.getCanvas().settings.adsConsent = true;
				status = ConsentStatus.AUTHORIZED;
			} else {
				loadStatusFromSettings();
			}
		} else {
			// consent NOT required
			if (UiFactory.getCanvas().settings.adsConsentPending) {
				UiFactory.getCanvas().settings.adsConsent = true;
				status = ConsentStatus.AUTHORIZED;
			} else {
				loadStatusFromSettings();
			}
		}

		boolean hasListener = registerConsentListener();
		if (!hasListener && isGdprRegion()) {
			if (status == ConsentStatus.NOT_DETERMINED) {
				showConsentIfGdpr();
			}
		}
	}

	public boolean isAdsAllowed() {
		// consentVerified is set only in update and nothing here resets it.
		return consentVerified && status == ConsentStatus.AUTHORIZED;
	}

	public boolean isCcpaRegion() {
		return UiFactory.getCanvas().loggedPlayer.getLong("ccpa_region", 0L) == 1L;

	}

	public boolean isGdprRegion() {
		// A missing property counts as GDPR (default 1), while CCPA defaults to 0, so a player
		// with neither flag is treated as GDPR.
		return UiFactory.getCanvas().loggedPlayer.getLong("gdpr_region", 1L) == 1L;
	}

	public boolean isRegulated() {
		return isCcpaRegion() || isGdprRegion();
	}

	public void loadStatusFromSettings() {
		status = UiFactory.getCanvas().settings.adsConsent ? ConsentStatus.AUTHORIZED : ConsentStatus.DENIED;
	}

	public void showConsentIfGdpr() {
		init();
		if (isGdprRegion()) {
			showConsentDialog();
		}
	}

	public void showConsentDialog() {
		//region Show consent dialog
		init();
		MoreButtonsDialogScene consentDialog = new MoreButtonsDialogScene(1911, 1910);
		consentDialog.positiveButton.setText("OK");
		consentDialog.positiveButton.setInputHandler(new AuthorizedCallback(this, consentDialog));
		consentDialog.negativeButton.setText(UiFactory.getCanvas().getText(150));
		consentDialog.negativeButton.setInputHandler(new DeniedCallback(this, consentDialog));
		SceneManager.pushScene(consentDialog);
		//endregion
	}

	public boolean registerConsentListener() {
		init();

		// A true result, given only for platform type 0 with OS major version 14 or later, makes
		// resolveConsent skip the dialog.
		if (AppContext.get().getPlatformFacade().getPlatformType() == 0
				&& AppContext.get().getPlatformFacade().getOperatingSystem().getMajor() >= 14) {
			AppContext.get().getPlatformFacade().onDownloadComplete(listener);
			return true;
		} else {
			return false;
		}
	}

	public void init() {
		if (listener == null) {
			listener = new EmptyRunnable(this);
		}
	}

	public void update(int i) {
		// Polls connectivity while authorized until it succeeds. The argument is unused.
		if (!consentVerified) {
			if (status == ConsentStatus.AUTHORIZED) {
				consentVerified = AppContext.get().getPlatformFacade().isConnected();
			}
		}
	}

	public void setCcpaRegion(boolean value) {
		UiFactory.getCanvas().loggedPlayer.getProperties().put("ccpa_region", value ? 1 : 0);
	}

	public void setGdprRegion(boolean ivalue) {
		UiFactory.getCanvas().loggedPlayer.getProperties().put("gdpr_region", ivalue ? 1 : 0);
	}

	public enum ConsentStatus {
		NOT_DETERMINED,
		RESTRICTED,
		DENIED,
		AUTHORIZED
	}
}
