/*
 * Shape subclass whose two constructors both pass 3 to Shape.
 */
package app.anim;

public class Quad extends Shape
{
	public Quad()
	{
		super(3);
	}

	public Quad(float x, float y, float width, float height)
	{
		super(x, y, width, height, 3);
	}
}
