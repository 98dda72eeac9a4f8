/*
 * Full-screen editor for the logged-in player's account. open sends an AccountRequest and hands
 * the pending EditAction to AccountCreateCallback; the constructor merges logged-player values
 * into the given Account and keeps a copy, load builds and fills the form, and an update after the
 * first frame applies the pending edit once. submitIfValid validates the fields and asks for
 * confirmation when the name changes and no free change is left; saving copies the controls into
 * the account and sends an AccountUpdateRequest. The account link buttons depend on the saved
 * login method, and each one starts a logout request.
 */
package calnenix.scene.player;

import app.anim.CharUtils;
import app.platform.LoginMethod;
import app.util.text.StringUtils;
import app.scene.SceneManager;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Direction;
import tbs.scene.widget.Sprite2;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.command.ServerCommand;
import calnenix.account.Account;
import calnenix.account.AccountRequest;
import calnenix.account.AccountUpdateRequest;
import calnenix.account.ContactType;
import calnenix.account.LogoutRequest;
import calnenix.account.PrivacyLevel;
import calnenix.audio.UiFactory;
import calnenix.map.MapTheme;
import calnenix.game.session.PlayerCounters;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.BackgroundType;
import calnenix.scene.account.AccountFormPanel;
import calnenix.scene.account.AccountOptionsPanel;
import calnenix.scene.account.CredentialValidator;
import calnenix.scene.account.ThemePaletteGrid;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;

public class PlayerAccountScene extends BackgroundFullscreenScene {

  /**
   * Form panel holding the username, password, profile and email fields; buildLayout appends every
   * other control to this same panel.
   */
  private AccountFormPanel fields;
  private AccountOptionsPanel accountTypePanel;
  private LabeledButton emailCheckbox;
  private ThemePaletteGrid colorPicker;
  private CountryPicker countrySelector;
  private LabeledButton passwordButton;

  /**
   * Either may stay null, since createAccountButtons sets them only for certain login methods.
   */
  LabeledButton primaryAccountButton, secondaryAccountButton;
  private Sprite2 accountButtons;

  /**
   * Placed under the email field only while the account's email is unverified, though initFields
   * creates it every time.
   */
  LabeledButton actionButton; // e-mail verification
  boolean dirty;

  private EditAction pendingAction;
  final Account account;
  final Account originalAccount; // copy of the account as loaded

  /**
   * Edits the scene can open on. confirmFirst is false only for SELECT_COUNTRY and EDIT_BIOGRAPHY,
   * and for those applyPendingAction attaches an extra listener to the country picker or the
   * profile field.
   */
  public static enum EditAction {
    NONE(true),
    EDIT_NAME(true),
    SELECT_COLOR(true),
    SELECT_COUNTRY(false),
    EDIT_BIOGRAPHY(false);

    /**
     * A mutable field on an enum constant is shared by every holder of that constant, so a colour
     * set on SELECT_COLOR stays until it is overwritten; applyPendingAction skips it when it is
     * null.
     */
    public MapTheme selectedColor;
    final boolean confirmFirst;

    private EditAction(boolean confirmFirst) {
      this.confirmFirst = confirmFirst;
    }

    /**
     * Clamps the index into the ordinal range instead of throwing: with five constants, -3 gives
     * NONE, 2 gives SELECT_COLOR and 9 gives EDIT_BIOGRAPHY.
     */
    public static EditAction fromIndex(int index) {
      // return the last if the index is bigger
      // return the first if the index is smaller
      index = Math.max(0, Math.min(index, values().length - 1));
      return EditAction.values()[index];
    }
  }

  public PlayerAccountScene(final Account account, final EditAction pendingAction) {
    this.pendingAction = pendingAction;

    // save the original known password of current player
    {
      // get current context player
      PlayerCounters player = canvas.loggedPlayer;

      // The passed Account is changed in place from the logged player, so the caller's object
      // carries these values too.
      account.password = player.password;
      account.avatar = player.password;
      account.accessRights = player.accessRights;
      account.timeSpent = player.timeSpent;

      this.account = account;
      // Taken after the overwrite, so the snapshot holds the logged player's password, rights and
      // time spent, not the values the account arrived with.
      originalAccount = account.copy();
    }


    background = BackgroundType.GalaxyLowDef;
  }

  private String normalizeText(String str) {
    return CharUtils.normalize(str);
  }

  /**
   * validateFields shows its own error dialog on failure, so nothing else happens when it returns
   * false.
   */
  final void submitIfValid() {
    if (validateFields()) {
      saveOrConfirm();
    }
  }

  /**
   * initFields runs first because it creates every control placed below. All of them are added to
   * the fields panel, which then goes into the viewport; the viewport goes into contentPanel, and
   * contentPanel becomes a layer.
   */
  private void buildLayout() {
    initFields();

    Sprite2 form = fields;
    form.addChild(countrySelector);
    form.addSpacing(platform.itemSpacing);
    {
      fields.addUsernameField();
      fields.applyGap();
      fields.addPasswordField();
      fields.applyGap();
      fields.addProfileField();
      fields.applyGap();

      fields.password.getTextSprite().setText(platform.getString(137));

      fields.addEmailField();
      fields.addSpacing(platform.itemSpacing);

      // unverified email
      if (!account.emailVerified) {
        LayoutBase buttonLayout = new LinearLayout();
        buttonLayout.setAnchorX(Alignment.CENTER);

        Sprite2 buttonLine = new Sprite2(buttonLayout);
        buttonLine.layoutWeightX = 1;
        buttonLine.addChild(actionButton);
        fields.addChild(buttonLine);

        fields.addSpacing(platform.halfLineHeight);
      }

      form.addChild(passwordButton);
      form.addSpacing(platform.itemSpacing);

      form.addChild(colorPicker);
      form.addSpacing(platform.itemSpacing);

      // emailRow is the same panel as form, so the checkbox and its label become separate children
      // of the form rather than one row.
      Sprite2 emailRow = form;
      emailRow.addChild(emailCheckbox);
      emailRow.addChild(platform.createLabel(getText(540)));
      emailRow.addSpacing(platform.itemSpacing);

      form.addChild(accountTypePanel);
      form.addSpacing(platform.itemSpacing);

      // The container is attached only when createAccountButtons added children to it; a login
      // method with no buttons leaves it empty, so it stays out of the form.
      form.attachOrRemove(accountButtons, accountButtons.size() > 0);
    }
    form.addSpacing(platform.getSpacing());

    // add form to viewport
    viewport.addChild(form);
    viewport.setPadding(platform.getDefaultPadding());

    // content dialog
    String title = getText(271);
    contentPanel.setTitle(title);
    contentPanel.addChild(viewport);

    // dialog
    addLayer(contentPanel);

    addLayer(platform.createPrimaryButton(this, new AccountEditHandler(this)));
    addLayer(createSideButton(new AccountSaveHandler(this)));
  }

  /**
   * Normalized names are compared ignoring case, so a name that differs only in letter case saves
   * at once, as does any change while freeNameChange is set. Otherwise a confirmation showing the
   * name-change token cost is pushed, with AccountConfirmClearHandler on its confirm button.
   */
  private void saveOrConfirm() {
    // confirm change username if we have previously selected a different username
    PlayerCounters loggedPlayer = canvas.loggedPlayer;
    String name1 = normalizeText(fields.usernameField.getText());
    String name2 = normalizeText(loggedPlayer.name);
    if (name1.equalsIgnoreCase(name2) || loggedPlayer.freeNameChange) {
      // just save
      saveAccount();
    } else {
      // confirm the paid name change
      String title = platform.getText(1187);

      // format price
      MarkupBuilder gameState = this.gameState;
      // gameState is a builder shared with initFields, so it is reset before each use.
      gameState.reset();
      gameState.appendStatusLabel(ShopItem2.CHANGE_USERNAME_CONSUMABLE.getTokenCost());
      String price = gameState.toString();
      String message = StringUtils.replaceCharWithString(platform.getText(1188), '#', price);

      // pop up confirmation
      ConfirmationDialogScene dialog = new ConfirmationDialogScene(title, message);
      dialog.confirmButton.setActionListener(new AccountConfirmClearHandler(this, dialog));
      SceneManager.pushScene(dialog);
    }
  }

  final void showDiscardConfirmation() {
    ConfirmationDialogScene dialog = new ConfirmationDialogScene(getText(151), getText(155));

    // assign listeners
    dialog.confirmButton.setActionListener(new AccountFinishHandler(this, dialog));
    dialog.cancelButton.setActionListener(new AccountEnableConfirmHandler(this, dialog));

    // push dialog
    SceneManager.pushScene(dialog);
  }

  final void showSwitchAccountConfirmation() {
    // get usual login method
    LoginMethod method = canvas.settings.getLoginMethod();

    String title = getText(151);
    // String.replace swaps every '#' for the enum constant's name, so a Google login inserts the
    // word Google; only the confirm button gets a handler.
    String message = getText(1839).replace("#", method.name());
    ConfirmationDialogScene dialog = new ConfirmationDialogScene(title, message);

    // assign listeners
    dialog.confirmButton.setActionListener(new AccountBioHandler(this, dialog));

    // push dialog
    SceneManager.pushScene(dialog);
  }

  /**
   * Always builds the accountButtons container, even when the login method leaves both buttons
   * null, because buildLayout reads its size.
   */
  private void createAccountButtons() {
    // get usual login method
    LoginMethod method = canvas.settings.getLoginMethod();

    // create the account buttons for the login method
    if (method == LoginMethod.Facebook) {
      // Facebook, Google and Guest get two buttons with their own icon id. CalneNix gets only a
      // primary button, and any other method gets none; the null checks below handle both cases.
      primaryAccountButton = createAccountButton(145, getText(121));
      secondaryAccountButton = createAccountButton(145, getText(1210));
    } else if (method == LoginMethod.Google) {
      primaryAccountButton = createAccountButton(143, getText(121));
      secondaryAccountButton = createAccountButton(143, getText(1210));
    } else if (method == LoginMethod.Guest) {
      primaryAccountButton = createAccountButton(146, getText(121));
      secondaryAccountButton = createAccountButton(146, getText(1210));
    } else if (method == LoginMethod.CalneNix) {
      primaryAccountButton = createAccountButton(146, getText(121));
    }

    // add credential buttons (if any)
    {
      LayoutBase buttonLayout = new ColumnLayout();
      buttonLayout.setAnchorX(Alignment.CENTER);
      buttonLayout.setFillY(true);
      accountButtons = new Sprite2(buttonLayout);
      accountButtons.setDebugTag(Sprite2.getTypeName(this) + ".accountButtons");
      accountButtons.layoutWeightX = 1;

      if (primaryAccountButton != null) {
        primaryAccountButton.setActionListener(new AccountEnableHandler(this));
        // Spacing goes in only together with a button, so the container has no children when
        // neither button exists.
        accountButtons.addSpacing(platform.itemSpacing);
        accountButtons.addChild(primaryAccountButton);
      }
      if (secondaryAccountButton != null) {
        secondaryAccountButton.setActionListener(new AccountRefreshHandler(this));
        accountButtons.addSpacing(platform.itemSpacing);
        accountButtons.addChild(secondaryAccountButton);
      }
    }
  }

  private LabeledButton createAccountButton(final int method, final String label) {
    LoginMethod provider = canvas.settings.getLoginMethod();
    return platform.createActionButton(this, provider, method, label);
  }

  /**
   * Assumes primaryAccountButton exists. Disabling it first stops a second tap from starting
   * another logout while this one runs; AccountSaveFailureCallback is the request's listener.
   */
  final void linkPrimaryAccount() {
    // disable the button during the operation
    primaryAccountButton.enabled.set(false);

    // perform logout request
    LogoutRequest.Config config = new LogoutRequest.Config();
    config.addListener(new AccountSaveFailureCallback(this));
    LogoutRequest.logout(config);
  }

  /**
   * Same flow as linkPrimaryAccount, but with logoutAll set and AccountEnableCallback as the
   * listener; secondaryAccountButton exists only for Facebook, Google and Guest logins.
   */
  final void linkSecondaryAccount() {
    // disable the button during the operation
    secondaryAccountButton.enabled.set(false);

    // perform logout request
    LogoutRequest.Config config = new LogoutRequest.Config();
    config.logoutAll = true;
    config.addListener(new AccountEnableCallback(this));
    LogoutRequest.logout(config);
  }

  /**
   * Creates every control buildLayout places and fills them from the account last, once every
   * widget that populateFieldsFromAccount touches exists.
   */
  private void initFields() {
    fields = new AccountFormPanel();
    // The username text is drawn at alpha 128 of 255, half opacity, when the field is disabled,
    // and fully opaque otherwise.
    fields.usernameField.getTextSprite().alpha.set(fields.usernameField.enabled.get() ? 255 : 128);

    fields.emailField.addTextListener(new AccountNameMatchListener(this));

    // send for email verification
    actionButton = platform.createActionButton(this, getText(665), new AccountReportHandler(this));

    // if email is not verified, mark the email field with a red dot
    if (!account.emailVerified) {
      WrappedLabel label = fields.emailField.getTextSprite();

      // add red dot to label
      MarkupBuilder gameState = this.gameState;
      // Reset first because gameState is shared. The new label is the old text followed by the
      // marker glyph, its appended value and text 664 in brackets.
      gameState.reset();
      gameState.appendString(label.getText());
      gameState.appendChar((char) 0x250e);
      gameState.appendIntPair(0xff0000);

      // add description
      gameState.appendString("  (");
      gameState.appendText(664);
      gameState.appendString(")");

      label.setText(gameState.toString());
    }

    accountTypePanel = new AccountOptionsPanel(this);

    // created sub-panel
    boolean premium = canvas.loggedPlayer.hasRights(16384L);
    countrySelector = new CountryPicker(this, premium);

    // created color picker
    colorPicker = new ThemePaletteGrid(this, account);

    // create password button
    passwordButton = platform.createButton(this, new AccountPushHandler(this));
    passwordButton.setText(getText(725));

    // create checkbox
    emailCheckbox = platform.createCheckbox(this);

    // prepare platform
    platform.prepare();

    // create account type related buttons
    createAccountButtons();

    // initialize fields with proper data
    populateFieldsFromAccount();
  }

  public static void openDefault() {
    open(EditAction.NONE);
  }

  /**
   * Creates no scene itself: the request and the pending action go to AccountCreateCallback, and
   * showOrSend starts the request.
   */
  public static void open(final EditAction pendingAction) {
    AccountRequest request = new AccountRequest();
    request.addListener(new AccountCreateCallback(request, pendingAction));
    request.showOrSend();
  }

  /**
   * Fields are copied into account before the update request is built from it, so the request
   * carries the edited values.
   */
  final void saveAccount() {
    copyFieldsToAccount();
    sendAccountUpdate();
  }

  final void showLeaveConfirmation() {
    // push confirmation dialog
    ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene(151, 683);
    confirmationDialog.confirmButton.setActionListener(new AccountConfirmYesHandler(this, confirmationDialog));
    SceneManager.pushScene(confirmationDialog);
  }

  /**
   * Writes each editable control back into account; freeNameChange is taken from the logged
   * player, not from a control.
   */
  final void copyFieldsToAccount() {
    // update from fields
    account.name = fields.usernameField.getText();
    account.freeNameChange = canvas.loggedPlayer.freeNameChange;
    account.password = fields.password.getText();
    account.country = countrySelector.getCountry();
    account.email = fields.emailField.getText();
    account.profile = fields.profile.getText();
    account.accountType = emailCheckbox.isSelected() ? ContactType.EMAIL : ContactType.NONE;
    // The selected index of passwordModel is used as a PrivacyLevel ordinal, matching
    // populateFieldsFromAccount, so the model's order must follow PrivacyLevel's; an index outside
    // that range throws ArrayIndexOutOfBoundsException.
    account.league = PrivacyLevel.values()[accountTypePanel.passwordModel.getSelectedIndex()];
    account.leagueLevel = (short) accountTypePanel.profileModel.getIndex();
  }

  /**
   * Checks run in order and stop at the first failure, so at most one error dialog shows. Checks
   * after the username apply only to CalneNix logins, and an empty password skips the length check.
   */
  public boolean validateFields() {
    // username too short
    if (CredentialValidator.isUsernameTooShort(fields.usernameField.getText())) {
      // error dialog
      DialogScene.createErrorDialogById(74);
      // validation failed
      return false;
    }

    // check proper password length
    if (canvas.settings.getLoginMethod() == LoginMethod.CalneNix && fields.password.getText().length() > 0 && CredentialValidator.isPasswordTooShort(fields.password.getText())) {
      // error dialog
      DialogScene.createErrorDialogById(75);
      // validation failed
      return false;
    }

    // check the e-mail field
    if (canvas.settings.getLoginMethod() == LoginMethod.CalneNix && CredentialValidator.isEmailTooShort(fields.emailField.getText())) {
      // error dialog
      DialogScene.createErrorDialogById(77);
      // validation failed
      return false;
    }

    return true;
  }

  /**
   * Username and password come from the logged player and the other values from account; these are
   * the same controls that copyFieldsToAccount writes back.
   */
  private void populateFieldsFromAccount() {
    fields.usernameField.setText(canvas.loggedPlayer.name);
    fields.password.setText(canvas.loggedPlayer.password);

    fields.emailField.setText(account.email);
    fields.profile.setText(account.profile);
    countrySelector.setCountry(account.country);
    emailCheckbox.setSelected(account.accountType == ContactType.EMAIL);
    accountTypePanel.passwordModel.selectAt(account.league.ordinal());
    accountTypePanel.profileModel.selectIndex(account.leagueLevel);
  }

  private void sendAccountUpdate() {
    ServerCommand request = new AccountUpdateRequest(account);
    request.addListener(new AccountSaveCallback(this));
    request.showOrSend();
  }

  /* Sprite overrides */
  @Override
  public void layout() {
    // In portrait the content panel starts below UiFactory's top inset, in landscape at the
    // origin; its position is set before super.layout runs.
    if (SceneManager.get().isPortrait()) {
      contentPanel.setLocation(0, UiFactory.getInstance().topInset);
    } else {
      contentPanel.setLocation(0, 0);
    }
    super.layout();
  }

  /**
   * Runs on every frame after the first but acts once. After the switch, pendingAction becomes
   * NONE, which matches no case, so later calls leave viewable null and only reset NONE again.
   */
  public void applyPendingAction() {
    Sprite2 viewable = null;
    switch (pendingAction) {
      // name selected
      case EDIT_NAME:
        fields.usernameField.startEditing();
        viewable = fields.usernameField;
        break;

      case SELECT_COLOR:
        // check for selection
        if (pendingAction.selectedColor != null) {
          colorPicker.resetPalette(pendingAction.selectedColor);
        }
        // show color selection
        viewable = colorPicker;
        break;

      // country selected
      case SELECT_COUNTRY:
        countrySelector.resetView();
        viewable = countrySelector;
        // immediately apply country selection
        if (!pendingAction.confirmFirst) {
          countrySelector.setSelectionListener(new PlayerNameChangedListener(this));
        }
        break;

      // biography selected
      case EDIT_BIOGRAPHY:
        fields.profile.startEditing();
        viewable = fields.profile;
        // immediately apply biography changes
        if (!pendingAction.confirmFirst) {
          fields.profile.addTextListener(new AccountTextListener(this));
        }
        break;
    }

    // scroll to pending selection
    if (viewable != null) {
      viewport.scrollToChildAligned(viewable, Direction.None, false);
    }

    // consume action
    pendingAction = EditAction.NONE;
  }

  @Override
  public void load() {
    super.load();
    buildLayout();
  }

  @Override
  public void update(int millis) {
    super.update(millis);
    // apply pending action if any
    if (!isFirstFrame()) {
      applyPendingAction();
    }
  }
}
