/*
 * Measures a 3x3 grid of Gob cells stored row-major (index row * 3 + column): the constructor
 * derives column widths, row heights, total size and border spans, and the margin setters fill the
 * content and title Margins against that size, throwing if one leaves no room.
 */
package app.anim;

public class NinePatchLayout
{

	public static final int[] cellIndexBuffer = new int[9];

	/**
	 * Filled with -1; the two-argument constructor passes it as rowSizes.
	 */
	public static final int[] NO_INDEX = new int[9];
	static
	{
		for( int i = 0; i < NO_INDEX.length; i++ )
		{
			NO_INDEX[i] = -1;
		}
	}

	public static float defaultScale = 0.500000f;
	public static boolean defaultFlag = false;

	public final float width;
	public final float height;
	public final float horizontalSpan;
	public final float verticalSpan;

	public final Gob[] cells;
	public final int[] columnSizes;
	public final int[] rowSizes;
	public final int cellCount;

	public boolean flipped = defaultFlag;

	public final float[] columnWidths;
	public final float[] rowHeights;

	public int rowSpan = 0x1;
	public int colSpan = 0x1;
	public final Margin content = new Margin();
	public final Margin title = new Margin();
	public float scale = defaultScale;

    public NinePatchLayout(Gob[] cells, int[] columnSizes) {
        this(cells, columnSizes, NO_INDEX);
    }

	private void validateMargins(Margin margin)
	{
		if( margin.left + margin.right >= this.width )
			throw new RuntimeException("Invalid margin: (Left + Right >= width) not allowed");
		if( margin.top + margin.bottom >= this.height )
			throw new RuntimeException("Invalid margin: (Top + Bottom >= height) not allowed");
	}


	public void setContentRegion(Gob gob)
	{
		this.content.left = gob.collLeft;
		this.content.top = gob.collTop;
		this.content.right = Math.max(0, gob.width-(gob.collLeft+gob.collRight));
		this.content.bottom = Math.max(0, gob.height-(gob.collTop+gob.collBottom));
		validateMargins(content);
	}

	public void setContentMargins(int[] margins)
	{
		// Array order is left, top, right, bottom.
		applyMargins(content, margins[0], margins[1], margins[2], margins[3]);
	}

	public void setTitleMargins(int[] margins)
	{
		applyMargins(title, margins[0], margins[1], margins[2], margins[3]);
	}

	public NinePatchLayout(Gob[] cells, int[] columnSizes, int[] rowSizes)
	{
		this.cells = cells;
		this.columnSizes = columnSizes;
		this.rowSizes = rowSizes;

		int cellCount = 0;
		// Reads indices 0..8, so cells must hold at least nine entries; null slots are empty
		// cells.
		for( int i = 0; i < 9; i++ )
		{
			cellCount += cells[i] != null ? 1 : 0;
		}

		this.cellCount = cellCount;

		this.columnWidths = new float[3];
		this.rowHeights = new float[3];

		for( int i = 0; i < 3; i++ )
		{
			columnWidths[i] = 0;
			rowHeights[i] = 0;
		}

		for( int rowIndex = 0; rowIndex < 3; rowIndex++ )
		{
			for( int columnIndex = 0; columnIndex < 3; columnIndex++ )
			{
				Gob gob = cells[rowIndex * 3 + columnIndex];
				if( gob != null )
				{
					// A later non-null cell in the same column or row overwrites the earlier
					// value, so the last one wins.
					columnWidths[columnIndex] = gob.width;
					rowHeights[rowIndex] = gob.height;
				}
			}
		}

		int totalWidth = 0;
		int totalHeight = 0;

		for( int i = 0; i < 3; i++ )
		{
			// The int += truncates after each float addition, so 10.5 and 10.5 sum to 20, not 21.
			totalWidth += columnWidths[i];
			totalHeight += rowHeights[i];
		}

		horizontalSpan = columnWidths[0] + columnWidths[2];
		verticalSpan = rowHeights[0] + rowHeights[2];

		this.width = totalWidth;
		this.height = totalHeight;
	}

	private void applyMargins(Margin margin, float left, float top, float right, float bottom)
	{
		margin.left = left;
		margin.top = top;
		// right and bottom store width minus (left + given right); e.g. width 30, left 5, right 5
		// gives 20. validateMargins then throws when the given right is 0 or less, or left reaches
		// width, and the Margin keeps the new values.
		margin.right = Math.max(0,width - (margin.left+right));
		margin.bottom = Math.max(0,height - (margin.top+bottom));

		validateMargins(margin);
	}
}
