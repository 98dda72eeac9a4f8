/*
 * Mutable float width and height pair with equality checks, parsing from "WxH", and in-place
 * uniform scaling to fit a box.
 */
package app.anim;

public class Size
{
	public Size()
	{}

	public boolean sameSizeAs(Size other)
	{
		// Uses ==, so -0 equals +0 and NaN never matches, unlike equals, which uses Float.compare.
		return width == other.width && height == other.height;
	}

	public void copyFrom(Size other)
	{
		width = other.width;
		height = other.height;
	}


	@Override
	public boolean equals(Object o)
	{
		if( this == o ) return true;
		if( !(o instanceof Size) ) return false;

		Size size = (Size) o;

		if( Float.compare(size.width, width) != 0 ) return false;
		return Float.compare(size.height, height) == 0;

	}

	@Override
	public int hashCode()
	{
		// +0 and -0 both hash to 0, which stays consistent with equals.
		int result = (width != +0.0f ? Float.floatToIntBits(width) : 0);
		result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
		return result;
	}

	public static Size fromString(String s) throws Exception
	{
		// Splits on lowercase 'x' and parses integers, so "640x480" gives 640x480; a non-integer
		// part throws NumberFormatException.
		final String[] strings = s.split("x");
		if( strings.length != 2 )
			throw new Exception("incorrect format:" + s + ", expected:###X###");

		return new Size((float)Integer.parseInt(strings[0]), (float)Integer.parseInt(strings[1]));
	}

	public boolean isEmpty()
	{
		return width <= 0 || height <= 0;
	}

	public boolean matches(float width, float height)
	{
		return this.width == width && this.height == height;
	}

	public void fitInsideXY(float width, float height)
	{
		float currentWidth = this.width;
		float currentHeight = this.height;

		// Crosses the axes: scaled height must fit the target width and scaled width the target
		// height, so 200x100 with (100, 20) becomes 20x10.
		float scaleX = (currentHeight == 0.0f ? 0.0f : width / currentHeight);
		float scaleY = (currentWidth == 0.0f ? 0.0f : height / currentWidth);
		float scaleFactor = Math.min(scaleX, scaleY);

		this.width = (currentWidth * scaleFactor);
		this.height = (currentHeight * scaleFactor);
	}

	public void fitInside(float width, float height)
	{
		float currentWidth = this.width;
		float currentHeight = this.height;

		// Uniform scale keeps the aspect ratio: 200x100 into (100, 20) uses min(0.5, 0.2) and
		// becomes 40x20; a zero side gives scale 0.
		float scaleX = (currentWidth == 0.0f ? 0.0f : width / currentWidth);
		float scaleY = (currentHeight == 0.0f ? 0.0f : height / currentHeight);
		float scaleFactor = Math.min(scaleX, scaleY);

		this.width = (currentWidth * scaleFactor);
		this.height = (currentHeight * scaleFactor);
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString()
	{
		return "" + width + "x" + height;
	}

	public Size(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public float width;
	public float height;
}
