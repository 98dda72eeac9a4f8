/*
 * Grid showing how many units of each type a player owns in a given list, laid out as an optional
 * "Nx" count label followed by a half-size unit icon. The constructor counts units per type, finds
 * the largest count and the number of types used, sizes the grid, and then populates it. Count
 * labels appear only when some type has more than one unit. Each icon is a PlayerPositionButton,
 * which refreshes the owner's unit resources whenever it is drawn.
 */
package calnenix.scene.ingame.unitbuilder;

import app.anim.Drawable;
import tbs.scene.layout.GridLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;

import java.util.ArrayList;

import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;
import calnenix.audio.UiFactory;
import calnenix.scene.game.MarkupBuilder;

/**
 * A view of units owned by the same player.
 */

public class UnitSummaryPanel extends Sprite2 {


	private final GamePlayer owner;
	private final Game game;
	private final MarkupBuilder unitCounter;
	private final int[] unitCounts;
	private final int maxCount;
	private final int usedTypeCount;
	private final UiFactory gameUi;
	private final GridLayout layout;


	public UnitSummaryPanel(GamePlayer owner, ArrayList<BoardUnit> filteredList) {
		super();
		this.owner = owner;
		this.game = owner.game;
		this.unitCounter = new MarkupBuilder();
		this.unitCounts = countUnitsByType( this.game, filteredList );
		this.maxCount = maxCount( this.unitCounts );
		this.usedTypeCount = countUsedTypes( this.unitCounts );
		this.gameUi =  UiFactory.getInstance();

		// Two cells per type, for the label and the icon; for example, 6 used types gives min(4,
		// 6) * 2 = 8 columns, and no used types gives 0.
		int columns = Math.min( 4, this.usedTypeCount ) * 2;

		this.layout = new GridLayout( columns, 0 );
		this.layout.maxWidthPerColumn = true;
		this.layout.maxHeightPerRow = false;
		this.layout.setAnchors( Alignment.CENTER, Alignment.CENTER );
		this.layout.setFillY( false );
		this.layout.setFillX( false );
		setLayout( this.layout );
		layoutWeightX = 0;
		policyHeight = policyWidth = SizeSource.PREFERRED;
		this.populate();
	}


	/**
	 * Looks up or creates the type's unit data and builds the same icon as
	 * createUnitButtonForUnit.
	 */
	public static DrawableSprite createUnitButtonForType(
			UnitData.UnitType type, GamePlayer owner) {

		return createUnitButtonForUnit(UnitData.getOrCreate(type), owner);
	}


	private int[] countUnitsByType( Game game, ArrayList<BoardUnit> filteredList ) {

		// One slot per map unit type, indexed by UnitType ordinal, so every ordinal in the list
		// must be below the map's unit count.
		int[] counts = new int[game.getMap().getUnits().length];
		for (int i = 0; i < filteredList.size(); i++) {
			BoardUnit unit = filteredList.get( i );
			counts[unit.unit.unitType.ordinal()]++;
		}

		return counts;
	}


	private void addCountLabel( int count ) {
		// Label text such as "3x", padded and widened by one space width.
		Sprite2 smallTextLabel = new WrappedLabel( game.fonts.smallFont, count + "x" );
		smallTextLabel.padding.set( 0, gameUi.spaceWidth, 0, 0 );
		smallTextLabel.width.add( gameUi.spaceWidth );
		smallTextLabel.resetWidthLayout();
		smallTextLabel.resetHeightLayout();
		addChild( smallTextLabel );
	}


	private void addUnitButton( UnitData.UnitType unitType ) {
		DrawableSprite unitIcon = createUnitButtonForType( unitType, owner );
		addChild( unitIcon );
	}


	private static int countUsedTypes( int[] unitCounts2 ) {
		int used = 0;
		int i;
		for ( i = 0; i < unitCounts2.length; i++) {
			used += unitCounts2[i] > 0 ? 1 : 0; 
		}
		return used;
	}


	private int maxCount( int[] unitCounts2 ) {
		int maxcount = 0;
		for (int i = 0; i < unitCounts2.length; i++) {
			maxcount = Math.max( maxcount, unitCounts2[i] );
		}
		return maxcount;
	}


	/**
	 * Walks the types in ordinal order, skipping zero counts and types whose race differs from the
	 * owner's.
	 */
	private void populate() {
		int i = 0;
		while( i < this.unitCounts.length ) {
			int count = unitCounts[i];
			if( count != 0 ) {
				final UnitData unitData = UnitData.getOrCreate( UnitData.UnitType.values()[i] );
				if (unitData.race == this.owner.race) {				
					if (this.maxCount > 1) {
						addCountLabel( count );
					}
					addUnitButton(UnitData.UnitType.values()[i]);
				}
			}
			++i;
		}
	}


	/**
	 * The animation uses the owner's color index; the icon is marked for redraw, centered, and
	 * halved in width and height.
	 */
	public static DrawableSprite createUnitButtonForUnit(
			UnitData unit, GamePlayer owner) {

		Drawable drawable = UiFactory.getInstance().createAnimation(
				unit, owner.getColorIndex() );
		DrawableSprite button = new PlayerPositionButton(drawable, owner);

		button.needsRedraw = true;
		button.setCentered(true);
		button.setSize( button.width.get() * 0.5f,
				button.height.get() * 0.5f );

		return button;
	}



}
