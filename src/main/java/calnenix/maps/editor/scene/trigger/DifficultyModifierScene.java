/*
 * Builds a three-tab editor over one Mission: credit adjusters per difficulty, unit definitions,
 * and initial units per player. Each tab extends ModifierTab, whose constructor lays out a player
 * selector, the tab's own controls from createSprites, and an add button. Activating a tab
 * normalises the shared selectedIndex, selects the matching list entry and calls loadValues;
 * saveValues writes the tab's controls back into the Mission for selectedIndex. Because
 * selectedIndex lives on the scene, the chosen player carries over when switching tabs.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.IntRangeModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.SelectionModel;
import app.scene.sprite.gui.SingleLineLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.widget.TabContainer;
import tbs.scene.viewport.Viewport;
import calnenix.ai.bot.Mission;
import calnenix.ai.bot.PlayerState;
import calnenix.maps.editor.sprite.trigger.DifficultyPanel;
import calnenix.maps.editor.sprite.trigger.LinkedSpinner;
import calnenix.scene.account.TabScene;

/**
 * Tabbed editor for a mission's per-player difficulty values, unit types and initial units.
 * All tabs share selectedIndex and the same Mission.
 */
public class DifficultyModifierScene extends TabScene
{
	/**
	 * Player currently being edited, shared by all tabs; -1 means no single player, which
	 * DifficultyValuesTab.saveValues treats as every eligible player.
	 */
	int selectedIndex;
	Mission modifiers;

	public DifficultyModifierScene( Mission mission )
	{
		modifiers = mission;
	}

	@Override
	public void load()
	{
		// The tab bar is added at layer 1 only after the base scene has loaded.
		super.load();
		addLayerAt( 1, uiFactory.createTabBar( this ) );
	}

	@Override
	protected void populateTabs( TabContainer tabs )
	{
		// Tabs appear in the order added here; the two unit tabs pass the same icon argument and
		// differ only in their text id.
		tabs.addTab( tabs.createTabButton( this, 13, 1631 ), new DifficultyValuesTab( this ) );
		tabs.addTab( tabs.createTabButton( this, 59, 1629 ), new UnitTypesTab( this ) );
		tabs.addTab( tabs.createTabButton( this, 59, 1630 ), new InitialUnitsTab( this ) );
	}

	class InitialUnitsTab extends ModifierTab
	{
		private DifficultyPanel valueSprite;

		public InitialUnitsTab( Scene scene )
		{
			super( scene );
		}

		@Override
		protected void saveValues()
		{
			// This tab stores initial units, and the unit types tab stores definitions, on the same
			// DifficultyPanel type.
			valueSprite.storeInitialUnits( selectedIndex, modifiers );
		}

		@Override
		protected void loadValues( int selectedIndex )
		{
			valueSprite.loadInitialUnits( selectedIndex, modifiers );
			// The panel's contents change on load, so its layout is revalidated afterward.
			valueSprite.revalidateLater();
		}

		@Override
		protected void createSprites( Scene scene )
		{
			// Runs during the ModifierTab constructor; valueSprite must therefore have no field
			// initializer, which would reset it once the superclass constructor returns.
			valueSprite = new DifficultyPanel( scene, uiFactory );
			valueSprite.policyWidth = SizeSource.FIXED;
			valueSprite.width.bind( scene.dynamicWidth );
			contentPanel.addChild( uiFactory.createLabel( uiFactory.getString( 1630 ) ) );
			contentPanel.addChild( valueSprite );
		}
	}

	class UnitTypesTab extends ModifierTab
	{
		private DifficultyPanel valueSprite;

		public UnitTypesTab( Scene scene )
		{
			super( scene );
		}

		@Override
		protected void saveValues()
		{
			valueSprite.storeDefinitions( selectedIndex, modifiers );
		}

		@Override
		protected void loadValues( int selectedIndex )
		{
			valueSprite.loadDefinitions( selectedIndex, modifiers );
			valueSprite.revalidateLater();
		}

		@Override
		protected void createSprites( Scene scene )
		{
			// Same layout as the initial units tab; only the label text and the load and store
			// methods differ.
			valueSprite = new DifficultyPanel( scene, uiFactory );
			valueSprite.policyWidth = SizeSource.FIXED;
			valueSprite.width.bind( scene.dynamicWidth );
			contentPanel.addChild( uiFactory.createLabel( uiFactory.getString( 1629 ) ) );
			contentPanel.addChild( valueSprite );
		}
	}

	class DifficultyValuesTab extends ModifierTab
	{
		private SelectBox easyColumn;
		private SelectBox normalColumn;
		private SelectBox hardColumn;

		private LinkedSpinner easySlider;
		private LinkedSpinner normalSlider;
		private LinkedSpinner hardSlider;

		public DifficultyValuesTab( Scene scene )
		{
			super( scene );
		}

		@Override
		protected SelectionModel createListModel()
		{
			// Unlike the default IntRangeModel(1, players.length, 1) in ModifierTab, this tab's
			// selector is a WrappingNumberPicker starting at 0 and tied to this tab.
			WrappingNumberPicker model = new WrappingNumberPicker( this, 0, modifiers.players.length, 1 );
			return model;
		}

		@Override
		protected void saveValues()
		{
			// No single player selected: apply the values to every other eligible player
			if ( selectedIndex == -1 )
			{
				// Example: four players, humanIndex 0, sharedCredits on, energies 2, 2, 3, 4:
				// player 0 is skipped as the human, player 1 for sharing the human's energy, and
				// players 2 and 3 get the three spinner values.
				byte humanEnergy = modifiers.players[ modifiers.humanIndex ].energy;
				for ( int i1 = 0; i1 < modifiers.players.length; i1++ )
				{
					if ( i1 == modifiers.humanIndex ) continue;
					if ( modifiers.sharedCredits && humanEnergy == modifiers.players[ i1 ].energy ) continue;
					modifiers.setCreditAdjustersFor( i1, easySlider.getIndex(), normalSlider.getIndex(), hardSlider.getIndex() );
				}
			}
			else
				modifiers.setCreditAdjustersFor( selectedIndex, easySlider.getIndex(), normalSlider.getIndex(), hardSlider.getIndex() );
		}

		@Override
		protected void loadValues( int selectedIndex )
		{
			// With -1 the spinners keep whatever they last showed, since no single player's
			// counters apply.
			if ( selectedIndex != -1 )
			{
				PlayerState player = modifiers.players[ selectedIndex ];
				easySlider.setValue( player.getCounter( Mission.Difficulty.EASY ).amount );
				normalSlider.setValue( player.getCounter( Mission.Difficulty.NORMAL ).amount );
				hardSlider.setValue( player.getCounter( Mission.Difficulty.HARD ).amount );
			}
		}

		@Override
		protected void createSprites( Scene scene )
		{
			easyColumn = uiFactory.createSelectBox( scene );
			// All three spinners take the same arguments (-75, 100, 25) and have wrapping turned
			// off.
			easySlider = new LinkedSpinner( -75, 100, 25 );
			easySlider.setWrapping( false );
			easyColumn.setModel( easySlider );
			normalColumn = uiFactory.createSelectBox( scene );
			normalSlider = new LinkedSpinner( -75, 100, 25 );
			// The chain runs easy to normal to hard, each link made once the next spinner exists.
			easySlider.chainTo( normalSlider );
			normalColumn.setModel( normalSlider );
			normalSlider.setWrapping( false );
			hardColumn = uiFactory.createSelectBox( scene );
			hardSlider = new LinkedSpinner( -75, 100, 25 );
			normalSlider.chainTo( hardSlider );
			hardColumn.setModel( hardSlider );
			hardSlider.setWrapping( false );
			// A header first, then each difficulty label added directly before its column, in
			// easy, normal, hard order.
			contentPanel.addChild( new SingleLineLabel( uiFactory.labelFont, DifficultyModifierScene.this.getText( 1628 ) ) );
			contentPanel.addChild( uiFactory.createLabel( DifficultyModifierScene.this.getText( 550 ) ) );
			contentPanel.addChild( easyColumn );
			contentPanel.addChild( uiFactory.createLabel( DifficultyModifierScene.this.getText( 549 ) ) );
			contentPanel.addChild( normalColumn );
			contentPanel.addChild( uiFactory.createLabel( DifficultyModifierScene.this.getText( 551 ) ) );
			contentPanel.addChild( hardColumn );
		}
	}

	abstract class ModifierTab extends Viewport implements TabContainer.TabPage
	{
		final DifficultyModifierScene dialog = DifficultyModifierScene.this;
		protected SelectBox difficultyList;
		LabeledButton addButton;
		protected Sprite2 contentPanel;

		public ModifierTab( Scene scene )
		{
			// buildLayout calls createListModel and createSprites, so subclass overrides of those
			// run before any subclass constructor body or field initializer.
			buildLayout( scene );
		}

		private void buildLayout( Scene scene )
		{
			LayoutBase layout = new ColumnLayout( uiFactory.spacing );
			layout.setAnchorX( Alignment.CENTER );
			contentPanel = new Sprite2( layout );
			contentPanel.policyWidth = SizeSource.FIXED;
			contentPanel.width.bind( DifficultyModifierScene.this.dynamicWidth );
			difficultyList = uiFactory.createSelectBox( scene );
			SelectionModel difficultyModel = createListModel();
			difficultyList.setModel( difficultyModel );
			// The listener is registered after the model is installed and is given both this tab
			// and that model.
			difficultyModel.addListener( new DifficultyChangeListener( this, difficultyModel ) );
			addButton = uiFactory.createButton( scene, 44, DifficultyModifierScene.this.getText( 1626 ), new ReturnToSceneClickListener( this ) );
			uiFactory.setEnabled( addButton, true );
			contentPanel.setHeight( 38.0F );
			contentPanel.addChild( uiFactory.createLabel( DifficultyModifierScene.this.getText( 383 ) ) );
			contentPanel.addChild( difficultyList );
			contentPanel.addChild( uiFactory.createSpacer() );
			// Tab-specific controls land between the two spacers, below the player selector and
			// above the add button's caption and the button.
			createSprites( scene );
			contentPanel.addChild( uiFactory.createSpacer() );
			contentPanel.addChild( new SingleLineLabel( uiFactory.labelFont, DifficultyModifierScene.this.getText( 1627 ) ) );
			contentPanel.addChild( addButton );
			contentPanel.setHeight( 44.0F );
			addChild( contentPanel );
		}

		protected SelectionModel createListModel()
		{
			IntRangeModel model = new IntRangeModel( 1, modifiers.players.length, 1 );
			return model;
		}

		@Override
		public void onUpdate()
		{
		}

		@Override
		public void onTabActivated( Scene scene, boolean active )
		{
			// Only activation does work; deactivation neither saves nor reloads. Example:
			// selectedIndex -1 becomes 1, the list model is told to select index 2, and player 1's
			// values are loaded.
			if ( active )
			{
				uiFactory.setEnabled( DifficultyModifierScene.this.viewport, true );
				if ( selectedIndex == -1 )
					selectedIndex = 1;
				difficultyList.getModel().selectIndex( selectedIndex + 1 );
				loadValues( selectedIndex );
				contentPanel.validateLayout();
			}
		}

		/**
		 * Subclasses write their controls into modifiers using the scene's selectedIndex, not a
		 * parameter.
		 */
		protected abstract void saveValues();

		protected abstract void loadValues( int selectedIndex );

		protected abstract void createSprites( Scene scene );
	}
}
