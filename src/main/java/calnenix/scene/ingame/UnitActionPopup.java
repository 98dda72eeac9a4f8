/*
 * Builds and runs a popup for one selected board unit: a header row of title, owner, team and
 * option buttons, two info panels comparing the unit with the action controller's target unit, a
 * unit summary, and one button per allowed action. setActions detaches any current content, stores
 * the unit and action list, fills the cached left and right column slots through rebuildLayout,
 * places them with layoutSlots and attaches them to the in-game scene root; hide detaches them
 * again and queues an input reset. In portrait everything stacks in the left column, while in
 * landscape the action buttons move to the right column as a vertical list. An orientation change
 * rebuilds from the stored unit and actions, and onUpdate turns off hit testing while the map is
 * dragged far enough.
 */
package calnenix.scene.ingame;

import java.util.ArrayList;

import app.anim.ColorUtils;
import app.anim.NinePatchLayout;
import app.anim.SpriteFrame;
import config.BuildConfig;
import app.CanvasGraphics;
import app.collections.IntMap;
import app.util.text.StringUtils;
import app.scene.Pointer;
import app.scene.PointerManager;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ScaledSprite;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.Tile;
import calnenix.game.ui.SpineAnimationPlayer;
import calnenix.action.Action.ActionType;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.scene.game.MarkupBuilder;

public class UnitActionPopup extends InGameActionMenuScene {

	/**
	 * Header row with the unit title button, owner and team buttons, and the optional power and
	 * fog buttons; a new one is created on every rebuildLayout.
	 */
	ButtonSprite buttonGroup;
	/**
	 * Row with the two info panels, the vertical unit header when it is not moved to extraPanel,
	 * and, in portrait, the action panel.
	 */
	ButtonSprite unitPanel;
	/**
	 * Second row that gets the horizontal unit header when portrait has more than three action
	 * buttons, and the warning label in landscape or when any action button exists.
	 */
	ButtonSprite extraPanel;

	UnitInfoPanel ownUnitPanel;
	UnitInfoPanel otherUnitPanel;
	ArrayList<ActionType> actions;
	BoardUnit unit;
	ButtonSprite actionsPanel;
	/**
	 * Filled lazily by getOrCreateSlot with keys 0 (left column), 1 (right column) and 2
	 * (overlay); the same widgets are reused across rebuilds, so hide removes the instances
	 * setActions added.
	 */
	IntMap<BackgroundWidget> slotCache = new IntMap<>(2);
	boolean layoutPending = false;

    public UnitActionPopup(Game game) {
        super(game);
    }

    /**
     * Adds a "P<n>" button with a one-based owner number (owner 0 shows P1) and, in team matches,
     * a "T<tag>" button from the owner's teamPos. Fill and text colors are both chosen by whether
     * the unit belongs to the current team, so own units and other units get different color
     * pairs.
     */
    private void addOwnerButtons() {
        LabeledButton btn = new LabeledButton();
        int fillColor;
        if (game.isUnitOfTeam(unit, game.getCurrentTeamByte())) {
            fillColor = 25600;
        } else {
            fillColor = 9109504;
        }
        // Replacing the alpha with 80 makes the label's section background translucent while
        // keeping the chosen color.
        fillColor = ColorUtils.replaceAlpha(80, fillColor);
        int textColor;
        if (game.isUnitOfTeam(unit, game.getCurrentTeamByte())) {
            textColor = 65280;
        } else {
            textColor = 16711680;
        }

        btn.updateListener = new MoveUnitPressHandler(this, btn, textColor);

        MarkupBuilder mb = new MarkupBuilder();
        // The same builder is reset again before the team label, so each button text holds only
        // its own section.
        mb.reset();
        mb.openSection(fillColor, true, false);
        mb.appendString("P" + (unit.owner + 1));
        mb.appendChar('\u2511');
        mb.closeOpenSection();
        btn.setText(mb.toString());

        this.buttonGroup.addChild(btn);

        {
            if (game.isTeamMatch()) {
                btn = new LabeledButton();
                // teamPos of the owning player is both the label number and the tag given to the
                // press handler.
                byte tag = game.getPlayerAt(unit.owner).teamPos;
                btn.updateListener = new MoveSlotPressHandler(this, btn, tag, textColor);

                mb.reset();
                mb.openSection(fillColor, true, false);
                mb.appendString("T" + tag);
                mb.appendChar('\u2511');
                mb.closeOpenSection();
                btn.setText(mb.toString());

                this.buttonGroup.addChild(btn);
            }
        }

    }

    /**
     * Called by rebuildLayout only when the logged player's score is above 1500; the button gets
     * both an action listener and an update listener that handles unit panel visibility.
     */
    private void addPowerButton() {
        LabeledButton btn = new LabeledButton();
        btn.addListener(new ProbabilityDemoButtonHandler(this));

        int fillColor;
        fillColor = 16766720;
        fillColor = ColorUtils.replaceAlpha(80, fillColor);

        MarkupBuilder mb = new MarkupBuilder();
        mb.reset();
        mb.openSection(fillColor, true, false);
        mb.appendString("p(x)");
        mb.appendChar('\u2511');
        mb.closeOpenSection();
        btn.setText(mb.toString());

        btn.updateListener = new UnitPanelVisibilityUpdater(this, btn);

        this.buttonGroup.setSpaceWidth(app.spaceWidth);
        this.buttonGroup.addChild(btn);
    }

    private void addFogButton() {
        LabeledButton btn = new LabeledButton();
        MarkupBuilder mb = new MarkupBuilder();

        mb.reset();
        // Alpha 80 over color 0 gives this label a translucent background of its own.
        mb.openSection(ColorUtils.replaceAlpha(80, 0), true, false);
        mb.appendString("FoW");
        mb.appendChar('\u2511');
        mb.closeOpenSection();
        btn.setText(mb.toString());

        btn.updateListener = new PressedFlagUpdater(this, btn);

        this.buttonGroup.setSpaceWidth(app.spaceWidth);
        this.buttonGroup.addChild(btn);
    }

  /**
   * Collects unit warnings in the shared app.gameHelper buffer and returns null when nothing was
   * appended, so rebuildLayout adds a warning label only when there is text. The text is read into
   * the sprite here, so later resets of the shared helper leave it intact.
   */
  private Sprite2 createInfoLabel() {
      app.gameHelper.reset();
      game.statusPanel.appendUnitWarnings(app.gameHelper.buffer, unit, "");
      if ( app.gameHelper.buffer.length()>0) {
        return new ScaledSprite(app.errorIcon,app.gameHelper.toString(),0.7f);
      }
    return null;
  }

	private BackgroundWidget getOverlay(){
		return getOrCreateSlot(2);
	}

	private BackgroundWidget getLeftColumn(){
		return getOrCreateSlot(0);
	}

	private BackgroundWidget getRightColumn(){
		return getOrCreateSlot(1);
	}

	/**
	 * Builds the unit summary: speed plus terrain bonus beside a 64x64 tile preview, then the unit
	 * stats. horizontal picks a row layout for the panel and details, otherwise a column.
	 */
	private ButtonSprite createUnitHeader(boolean horizontal) {
	  Tile cell = game.getCellForCoord(unit.position);

		ButtonSprite panel;
		ButtonSprite header;
		Sprite2 details;
		Sprite2 unitInfo ;
		ScaledSprite title;
		ScaledSprite info;

		panel = new ButtonSprite(horizontal ? new LinearLayout() : new ColumnLayout());
		panel.setPolicies(SizeSource.WRAP_CONTENT, SizeSource.WRAP_CONTENT);

		title = new ScaledSprite(app.errorIcon, "\u2855 " + unit.unit.getLocalizedName(), 1.0f);
		header = new ButtonSprite(new LinearLayout());
		header.setPolicies(SizeSource.WRAP_CONTENT, SizeSource.WRAP_CONTENT);

		header.addChild(title);
		header.setActionListener(new CloseBannerAction(this));

		details = new Sprite2(horizontal ? new LinearLayout() : new ColumnLayout());
		details.setPolicies(SizeSource.WRAP_CONTENT, SizeSource.WRAP_CONTENT);

  app.gameHelper.reset();
  MarkupBuilder mb = app.gameHelper;
  mb.appendChar('\u2860');
  mb.add(unit.unit.getSpeed());

		// city bonus
		short bonus = cell.terrain.getBonusFor(unit).endY;
		Sprite2 iconBox =  new Sprite2();
		// Zero appends nothing; a positive bonus gets " +" and a negative one only a space, since
		// the number carries its own minus sign: 2 shows " +2", -1 shows " -1", each in its own
		// color section.
		if (bonus != 0) {
		  if (bonus>0) {
		    mb.appendChar('\u250e');
		    mb.appendIntPair(65280);
		    mb.appendString(" +");
		    mb.add(bonus);
		    mb.appendChar('\u2511');

		  } else {
		    mb.appendChar('\u250e');
		    mb.appendIntPair(16711680);
		    mb.appendString(" ");
		    mb.add(bonus);
		    mb.appendChar('\u2511');
		  }
		}
		// The fixed 64x64 box has no children; AlphaRenderCallback draws the cell into it.
		iconBox.width.setValue(64);
		iconBox.height.setValue(64);
    iconBox.resetWidthLayout();
    iconBox.resetHeightLayout();

    iconBox.overlayBack = new AlphaRenderCallback(this, this,cell);

		unitInfo = new Sprite2(new LinearLayout());
		unitInfo.addChild(iconBox);
		// The speed and bonus text is taken from the helper here, before the reset below reuses
		// the buffer for the stats.
		info = new ScaledSprite(app.errorIcon, app.gameHelper.toString(), 0.7f);
		unitInfo.addChild(info);
		panel.setHalfLineHeight(app.halfLineHeight);
		panel.addChild(unitInfo);

		app.gameHelper.reset();
		game.statusPanel.appendUnitStats(app.gameHelper.buffer, unit, "");
		// The stats label is added only when appendUnitStats produced text, so an empty details
		// container can remain.
		if (app.gameHelper.toString().length() > 0) {
			info = new ScaledSprite(app.errorIcon, app.gameHelper.toString(), 0.7f);
			details.addChild(info);
		}
		panel.addChild(details);

		return panel;
	}

  /**
   * Creates a BackgroundWidget with a column layout spaced by gapWidth on first use of a key;
   * later calls return that same instance.
   */
  private BackgroundWidget getOrCreateSlot(int position) {
		if (!this.slotCache.containsKey(position)) {
			this.slotCache.put(position, new BackgroundWidget(new ColumnLayout(app.gapWidth)));
		}

		return this.slotCache.get(position);
	}

  /**
   * Runs after every rebuild and on each onUpdate, so the slots follow the current scene size. In
   * the first tutorial mission (index 0) both columns anchor Y at START, otherwise at END; both
   * are placed at the scene height.
   */
  public void layoutSlots() {

		if(game.isTutorial() && game.missionState.index == 0){

			getLeftColumn().anchorY = Alignment.START;
			getRightColumn().anchorY = Alignment.START;
		} else {
			getLeftColumn().anchorY = Alignment.END;
			getRightColumn().anchorY = Alignment.END;
		}

		// The right column sits at x = scene width with its X anchor at END, while the left column
		// sits at x = 0.
		getRightColumn().anchorX  = Alignment.END;

		getLeftColumn().xProp.setValue(0);
		getRightColumn().xProp.setValue(SceneManager.getWidth());

		getLeftColumn().yProp.setValue(SceneManager.getHeight());
		getRightColumn().yProp.setValue(SceneManager.getHeight());

		getOverlay().xProp.setValue(0);
		getOverlay().anchorY=Alignment.END;
		getOverlay().padding.set(app.spaceWidth, app.spaceWidth, app.spaceWidth, app.spaceWidth);

	}

	/**
	 * Draws a tile, the unit sprite, its indicators and hitpoints at (x, y) scaled by height. With
	 * useSpineTransform the tile is drawn at 0,0 inside a transform set by SpineAnimationPlayer
	 * and restored afterwards; any exception is printed and drawing goes on.
	 */
	public void drawUnit(CanvasGraphics g, float height, int alpha, float x, float y, Tile cell,
	                     boolean onCurrentDay, BoardUnit unit, BoardUnit otherUnit,
	                     boolean endTurn) {

	  boolean isOurUnit = game.isUnitOfTeam(unit, game.getCurrentTeamByte());
	  if (BuildConfig.useSpineTransform) {
	    try {
        SpineAnimationPlayer.setupTransform(g, x, y, height);
        game.gameUi.getTileBatch().drawTile(g, cell, height, alpha, 0, 0);
        SpineAnimationPlayer.restoreTransform(g);
      } catch (Exception e){
        e.printStackTrace();
      }
    } else {
      game.gameUi.getTileBatch().drawTileAt(g, cell, height, alpha, x,y);

    }
    game.gameUi.drawTileScaled(g, cell, height, alpha, x,y);
    // alpha << 24 | 0xffffff keeps all color channels full and sets only alpha, so alpha 128 gives
    // 0x80ffffff. The position is divided by height, so it is passed in tile units.
    game.gameUi.drawUnitSprite(unit, g, alpha << 24 | 0xffffff, height, 160, cell, x / height, y / height);
    game.gameUi.drawUnitIndicators(unit, g, cell, x  , y  );

    // A non-null otherUnit turns on the opponent part of the hitpoint display and passes that
    // unit; otherwise false and null are passed.
    if (otherUnit != null) {
      game.gameUi.drawHitpoints(unit, isOurUnit, g, cell, x, y, !isOurUnit, true, onCurrentDay, true, otherUnit, endTurn);
    } else {
      game.gameUi.drawHitpoints(unit, isOurUnit, g, cell, x, y, !isOurUnit, true, onCurrentDay, false, null, endTurn);
    }


  }

	/**
	 * Maps the action type to an icon, creates a fixed 128x128 button with the icon fitted to 96,
	 * and adds the capitalized action text as an overlay label. ATTACK, and TRANSFORM for a race
	 * other than the three listed, leave iconId 0 and icon null, so the method returns null and
	 * rebuildLayout skips that action; any other unlisted type falls back to icon 369.
	 */
	public LabeledButton createActionButton(ActionType type, BoardUnit unit) {
		boolean isAttack = type.equals(ActionType.ATTACK);
		String tooltip = null;
		int iconId = 0;
		SpriteFrame icon = null;
		if (!isAttack) {
			if (type.equals(ActionType.MOVE)) {
				iconId = 100;
			} else if (type.equals(ActionType.MENU_STAY)) {
				iconId = 69;
			} else if (type.equals(ActionType.CAPTURE_TERRAIN)) {
				iconId = 60;
			} else if (type.equals(ActionType.ABILITY_DELIVER_PLAGUE)) {
				iconId = 280;
			} else if (type.equals(ActionType.ABILITY_DETONATE_EMP)) {
				iconId = 423;
			} else if (type.equals(ActionType.BUILD)) {
				iconId = 125;
			} else if (type.equals(ActionType.ABILITY_DETONATE_UV)) {
				iconId = 422;
			} else if (type.equals(ActionType.MENU_UNDO)) {
				// Undo is the only type that uses a frame from iconFrames instead of an icon id,
				// which leads to createFrameButton below.
				icon = app.iconFrames.getFrame(153);
			} else if (type.equals(ActionType.MENU_SWITCH_UNIT)) {
				iconId = 430;
			} else if (type.equals(ActionType.TRANSFORM)) {
				if (unit.unit.race == Race.Khraleans) {
					iconId = 425;
				} else if (unit.unit.race == Race.Titans) {
					iconId = 427;
				} else if (unit.unit.race == Race.Sapiens) {
					iconId = 426;
				}
			} else if (type.equals(ActionType.TELEPORT)) {
				iconId = 424;
			} else if (type.equals(ActionType.REPAIR)) {
				iconId = 433;
			} else if (type.equals(ActionType.BURY)) {
				if (unit.getUnitType() == UnitData.MovementClass.GROUND_LIGHT)
					iconId = 431;
				else
					iconId = 428;
			} else if (type.equals(ActionType.RESURFACE)) {
				if (unit.getUnitType() == UnitData.MovementClass.GROUND_LIGHT)
					iconId = 432;
				else
					iconId = 429;
			} else {
				iconId = 369;
			}

		}
		LabeledButton actionBtn = null;

		if (iconId > 0) {
			actionBtn = this.app.createIconButton(game.inGameScene, iconId, null);
		} else {
			if (icon != null) {
				actionBtn = this.app.createFrameButton(game.inGameScene, icon, "", null);
			}
		}
		if (actionBtn == null) {
			return actionBtn;
		}

		actionBtn.setPolicies(SizeSource.FIXED, SizeSource.FIXED);
		actionBtn.width.setValue(128);

		addChild(actionBtn);
		addSpring();

		actionBtn.setActionListener(new SelectUnitAction(this, type));
		actionBtn.setContentAlignment(Alignment.CENTER);
		actionBtn.height.setValue(128);
		actionBtn.resetHeightLayout();

		actionBtn.getIcon().clearDirty();

		actionBtn.getIcon().fitInside(96);

		// The tooltip text id depends on the game, the type and the unit, so the same type can
		// show different text.
		tooltip = getText(InGameActionMenuScene.textIdFor(game, type, unit));

		String overlayText;
		overlayText = StringUtils.capitalize(tooltip);

		WrappedLabel wl = this.app.createWrappedLabel(overlayText);
		// These four types get their overlay label at alpha fraction 0.35.
		if (type == ActionType.MOVE || type == ActionType.MENU_STAY||type == ActionType.REPAIR  ||type == ActionType.MENU_UNDO ) {
			wl.setAlphaFraction(0.35f);
		}
		actionBtn.overlayBack = new ScaledSpriteRenderer(this,wl,actionBtn);

		updateButton(type, actionBtn);

		return actionBtn;
	}

	@Override
  public void validateLayout() {
	// On an orientation change the content is rebuilt from the stored unit and actions, then laid
	// out, then the slots are placed for the new size. This needs a prior setActions, because
	// rebuildLayout reads unit fields without a null check.
	if(getScene().isOrientationChanged()){
		rebuildLayout(unit, actions);
		super.validateLayout();
		layoutSlots();
	}else {
		super.validateLayout();
	}
  }

	@Override
	public boolean hide() {
	  boolean visibleBefore = visible.get();
		game.actionController.popupOpen = false;
		if (visibleBefore) {
			visible.set(false);
			InGameScene ig = game.inGameScene;
			ig.getRoot().removeChild(this);
			ig.getRoot().removeChild(getLeftColumn());
			ig.getRoot().removeChild(getRightColumn());
			ig.getRoot().removeChild(getOverlay());

			// The input reset task is queued only while the in-game scene is still registered with
			// SceneManager.
			if(SceneManager.containsScene(ig)){
				SceneManager.addPreUpdateTask(new InputResetTask(this, ig));
			}
		}
		return visibleBefore;
	}

	@Override
  public void update(int delta) {
    super.update(delta);
    // The action buttons are hidden while the controller reports popupOpen.
    actionsPanel.visible.set(!game.actionController.popupOpen);
    BoardUnit ou = this.game.actionController.targetUnit;
    // A new non-null target becomes the other panel's unit and the own panel's opponent; a null
    // target keeps the last one shown.
    if (ou != null && this.otherUnitPanel.unit != ou) {
      this.otherUnitPanel.unit = ou;
      this.ownUnitPanel.opponent = ou;

    }

  }

  @Override
  public void onUpdate(int delta) {
    super.onUpdate(delta);
    layoutSlots();
    if(isShown()){
      if(this.game.mapDraggedFlag || this.game.pointerHeld){
        float pointerDisplacement = 0;
        for (int i = 0; i < 5; i++) {
          Pointer p = PointerManager.getPointer(i);
          if (p.isDragged() || p.tapCancelled) {
            pointerDisplacement+=(p.x-p.dragStartX)*(p.x-p.dragStartX)+(p.y-p.dragStartY)*(p.y-p.dragStartY);
          }
        }
        if(pointerDisplacement > 80*80 && hittable ){
          setHittable(false);
        }
      } else {
        if (!hittable) {
          setHittable(true);

        }
      }
    }

  }

  @Override
  public void setActions(BoardUnit unit, ArrayList<ActionType> actions) {
    this.hide();
    this.hittable = false;
    this.unit = unit;
    this.actions = actions;
    this.visible.set(true);


    rebuildLayout(unit, actions);
    layoutSlots();
		revalidateLater();

		InGameScene ig = game.inGameScene;
		ig.getRoot().addChild(this);
		ig.getRoot().addChild(getLeftColumn());
		ig.getRoot().addChild(getRightColumn());
		ig.layout();
		ig.resetInput();

		PointerManager.reset();
		alpha.animateTo(255,0);
  }

	/**
	 * Clears both columns and this popup's children, then rebuilds every row. unit must be
	 * non-null, as its name is read before the later null check.
	 */
	private void rebuildLayout(BoardUnit unit, ArrayList<ActionType> actions) {

    ScaledSprite title;
    ButtonSprite unitTitle;

		System.out.println("UnitActionPopup resetLayout");
		getLeftColumn().removeAll();
		getRightColumn().removeAll();
		removeAll();
		buttonGroup = new ButtonSprite(new LinearLayout(app.spaceWidth));

    title = new ScaledSprite(app.errorIcon, unit.unit.getLocalizedName() + " \u2855", 1.0f);
    unitTitle = new ButtonSprite(new LinearLayout());
    unitTitle.setPolicies(SizeSource.WRAP_CONTENT, SizeSource.WRAP_CONTENT);

    unitTitle.addChild(title);
    unitTitle.setActionListener(new CloseDialogAction(this));

    this.buttonGroup.padding.set(app.gapWidth, 0, app.gapWidth, 0);
    this.buttonGroup.setSpaceWidth(app.spaceWidth);

    this.buttonGroup.addChild(unitTitle);

		addOwnerButtons();

		if (canvas.loggedPlayer.score > 1500) {
			addPowerButton();
		}

		// The fog button is added only when fog of war is off.
		if (!game.fow) {
			addFogButton();
		}

    unitPanel = new ButtonSprite(new LinearLayout(app.spaceWidth));
    extraPanel = new ButtonSprite(new LinearLayout(app.spaceWidth));

		MarkupBuilder mb;

		if (unit != null) {
		  mb = app.gameHelper;
		  mb.reset();
		  game.statusPanel.appendPlayerName(mb.buffer, game.getPlayerAt(unit.owner));

			if (game.isLiveGame() && game.gamePlayers.length > 2) {
			  mb.appendString(" (p" + (unit.owner + 1) + ")");
			}
      // The two panels mirror each other: the own panel shows the unit against the target, and the
      // other panel shows the target against the unit.
      ownUnitPanel = new UnitInfoPanel(game, unit, game.actionController.targetUnit, true);
      otherUnitPanel = new UnitInfoPanel(game, game.actionController.targetUnit, unit, false);

      this.unitPanel.setSpaceWidth(app.spaceWidth);
      this.unitPanel.addChild(ownUnitPanel);
      this.unitPanel.addChild(otherUnitPanel);

			ownUnitPanel.setActionListener(new CloseOverlayAction(this));
			// Clears the flag bit with value 4 in unitPanel's dirty flags.
			this.unitPanel.dirtyFlags &= ~4;
		}

		addBackdrop(getLeftColumn());

    actionsPanel = new ButtonSprite(new LinearLayout(app.spaceWidth));
    actionsPanel.setPolicies(SizeSource.WRAP_CONTENT, SizeSource.WRAP_CONTENT);
    if (SceneManager.get().isPortrait()) {
      actionsPanel.padding.set(app.halfLineHeight, app.spaceWidth, app.lineSpacing, app.spaceWidth);
    } else {
      actionsPanel.padding.set(app.halfLineHeight, app.spaceWidth, app.halfLineHeight, app.spaceWidth + app.bottomInset);
    }

    boolean hasUnitActions = false;
    int actionCount = 0;
		if (this.game.actionController.canSelectAction() ) {
      for (int i = 0; i < actions.size(); i++) {
        ActionType type = actions.get(i);
        // The currently selected action gets no button, and in single-player mode the mission
        // state must allow the action for this unit.
        if (type != this.game.actionController.selectedAction && (!game.isSinglePlayerMode() || this.game.missionState.isActionAllowed(type, unit))) {
          // the stay action is left out once the menu is crowded
          if (type == ActionType.MENU_STAY && actions.size() >= 5) {
            continue;
          }
          LabeledButton actionBtn = createActionButton(type, unit);
          if (actionBtn != null) {
            actionsPanel.addChild(actionBtn);
            actionCount++;
            hasUnitActions = true;
          }
        }
      }
    }

    Sprite2 errorMessages = createInfoLabel();
    Sprite2 infoBar;
    // With more than three action buttons in portrait the summary is built as a row in extraPanel,
    // otherwise as a column inside unitPanel.
    if (actionCount > 3 && SceneManager.get().isPortrait()) {
      infoBar = createUnitHeader(true);
      extraPanel.setSpaceWidth(
          app.spaceWidth
      );
      this.extraPanel.addChild(infoBar);

    } else {
      infoBar = createUnitHeader(false);
      this.unitPanel.addChild(infoBar);

    }
    // unitPanel gets a spring and a horizontal layout weight of 1 only when at least one action
    // button was made.
    if (hasUnitActions) {
      unitPanel.addSpring();
      if (SceneManager.get().isPortrait()) {
        unitPanel.addChild(actionsPanel);
      } else {
        getRightColumn().addChild(actionsPanel);
      }
      unitPanel.layoutWeightX = 1;
    } else {
      unitPanel.setSpaceWidth(
          app.spaceWidth);
    }

    // The warning label goes into the unit summary only in portrait with no action buttons; in
    // landscape, or in portrait with buttons, it goes to extraPanel.
    Sprite2 target = infoBar;
    if (errorMessages != null) {
      if ((SceneManager.get().isPortrait() && hasUnitActions) || SceneManager.get().isLandscape()) {
        target = this.extraPanel;
      }
      if (hasUnitActions) {
        this.extraPanel.setSpaceWidth(app.spaceWidth);
      }
      target.addChild(errorMessages);
    }

    // Portrait makes the left column exactly the canvas width and stacks the three rows in it.
    if (SceneManager.get().isPortrait()) {
      getLeftColumn().setPolicies(SizeSource.FIXED, SizeSource.WRAP_CONTENT);
      getLeftColumn().width.setValue(canvas.getWidth());
      getLeftColumn().addChild(this.buttonGroup);

      getLeftColumn().addChild(unitPanel);
      getLeftColumn().addChild(this.extraPanel);
    } else {
      setPolicies(SizeSource.FILL, SizeSource.WRAP_CONTENT);
      getLeftColumn().setPolicies(SizeSource.WRAP_CONTENT, SizeSource.WRAP_CONTENT);
      getRightColumn().setPolicies(SizeSource.WRAP_CONTENT, SizeSource.WRAP_CONTENT);

      // In landscape the action buttons are stacked vertically with lineSpacing, and the three
      // rows get topInset as their left padding.
      actionsPanel.setLayout(new ColumnLayout(app.lineSpacing));
      this.buttonGroup.setSpaceWidth(app.spaceWidth);
      getLeftColumn().addChild(this.buttonGroup);

      getLeftColumn().addChild(unitPanel);
      getLeftColumn().addChild(this.extraPanel);
      this.buttonGroup.padding.left = app.topInset;
      unitPanel.padding.left = app.topInset;
      this.extraPanel.padding.left = app.topInset;
    }

    getLeftColumn().setHalfLineHeight(app.bottomInset);
    getRightColumn().setHalfLineHeight(app.bottomInset);

  }

  /**
   * Uses background frame 59 as a nine-patch at 0.85 alpha fraction, and highlightFrame as header
   * backdrop, with its content insets as the container's margins.
   */
  private void addBackdrop(BackgroundWidget container) {
		SpriteFrame bg = app.backgroundFrames.getFrame(59);

		NinePatchSprite backSprite;
		backSprite = new NinePatchSprite(bg.getNinePatch());
		backSprite.setAlphaFraction(0.85f);
		container.setBackground(backSprite);

		NinePatchLayout background = app.highlightFrame;
    container.setHeaderBackdrop(background);
    container.setContentMargins(background.content);
  }

	/**
	 * Square panel for one unit; isOwn marks the selected unit's panel, and popupOpen is a local
	 * copy of the controller flag so that a change can be detected.
	 */
	class UnitInfoPanel extends ButtonSprite {

		public final Game game;
	  public boolean isOwn = true;
		public boolean popupOpen;
		public BoardUnit unit;
		public BoardUnit opponent;

		UnitInfoPanel(Game g, BoardUnit self, BoardUnit opponent, boolean isSelf) {
			super();
			this.game = g;
			this.unit = self;
			this.opponent = opponent;

			this.isOwn = isSelf;
      setPolicies(SizeSource.FIXED, SizeSource.FIXED);
			overlayBack = new HighlightRenderCallback(this,  UnitActionPopup.this, g, this, isOwn);
		}

		/**
		 * Side length is 0 with no unit, 240 while the controller popup is open, else 160; the
		 * opponent's panel collapses to 0 unless its copy of popupOpen is true. The panel is
		 * visible only with a non-zero width, and the parent is asked to relayout, so this needs
		 * the panel to be attached.
		 */
		private void refreshSize() {
		  float h = 0;
		  if ( unit == null) {
		    h = 0;
	    } else if (game.actionController.popupOpen ) {
        h = 240.0f;
      } else {
        h = 160.0f;
	    }
      float w = unit == null? 0 :h;
      if(!popupOpen && !isOwn){
          w = h = 0;
      }
		  visible.set(w > 0);

      clearDirty();
      setSize(w, h);
      resetLayoutState();
      parent.revalidateLater();
    }

		@Override
		public void validateLayout() {
				super.validateLayout();
		    refreshSize();
			}

		@Override
		public void update(int delta) {
		  super.update(delta);

		  boolean flag = this.popupOpen;
		  boolean flag2 = game.actionController.popupOpen;

		  if (flag != flag2) {
        this.popupOpen = (flag2);

        refreshSize();
		  }
		}
	}

}
