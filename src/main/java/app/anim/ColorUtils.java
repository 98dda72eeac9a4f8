/*
 * Static helpers for colours packed as 0xAARRGGBB ints, built on the channel getters and the argb
 * and rgb packers: they multiply, interpolate, average and re-alpha colours and convert RGB to a
 * packed HSL triple, keeping no state.
 */
package app.anim;

public abstract class ColorUtils
{
	public static int blendColors(int src, int dst)
	{
		// Opaque white is the identity of the channel multiply below, so either argument equal to
		// it returns the other.
		if( src == 0xFFFFFFFF )
			return dst;
		else if( dst == 0xFFFFFFFF )
			return src;

		int sA = src >>> 24;
		int sR = (src >> 16) & 0xFF;
		int sG = (src >> 8) & 0xFF;
		int sB = src & 0xFF;

		int dA = dst >>> 24;
		int dR = (dst >> 16) & 0xFF;
		int dG = (dst >> 8) & 0xFF;
		int dB = dst & 0xFF;

		// Example: 0x80FF0000 with 0xFF808080 gives a=128, r=128, g=0, b=0, so 0x80800000.
		int a = (sA * dA) / 255;
		int r = (sR * dR) / 255;
		int g = (sG * dG) / 255;
		int b = (sB * dB) / 255;
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	public static int rgbToHsl(int rgb)
	{
		// Each channel becomes component << 6, plus 63 when nonzero, so 255 maps to 16383.
		int red = (rgb & 0xFF0000) >> 10;
		int green = (rgb & 0xFF00) >> 2;
		int blue = (rgb & 255) << 6;
		if( red != 0 )
		{
			red += 63;
		}

		if( green != 0 )
		{
			green += 63;
		}

		if( blue != 0 )
		{
			blue += 63;
		}

		int max = Math.max(red, Math.max(green, blue));
		int min = Math.min(red, Math.min(green, blue));

		// Any grey, black and white included, returns -1.
		if( max == min )
		{
			return -1;
		}
		else
		{
			int hue;
			if( max == red )
			{
				hue = 2730 * (green - blue) / (max - min);
				if( green < blue )
				{
					hue += 16384;
				}
			}
			else if( max == green )
			{
				hue = 2730 * (blue - red) / (max - min) + 5461;
			}
			else
			{
				hue = 2730 * (red - green) / (max - min) + 10922;
			}

			int sum = max + min;
			int lightness = sum >> 1;
			int saturation;
			if( lightness < 8192 )
			{
				saturation = 16384 * (max - min) / sum;
			}
			else
			{
				saturation = 16384 * (max - min) / (32768 - sum);
			}

			// Example 0xFF0000: hue 0, lightness 8191, saturation 16384; shifting and clamping
			// returns rgb(0, 255, 127), i.e. 0x00FF7F.
			hue >>= 6;
			saturation >>= 6;
			lightness >>= 6;
			hue = Math.min(255, hue);
			saturation = Math.min(255, saturation);
			lightness = Math.min(255, lightness);
			return rgb(hue, saturation, lightness);
		}
	}

	public static int withAlpha(float alpha, int argb)
	{
		// 1.0 gives 256, capped to 255; 0.5 gives 128.
		return replaceAlpha(Math.min(255, (int) (alpha * (float) (1 << 8))), argb);
	}

	public static int rgbaFromFloats(float a, float r, float g, float b)
	{
		return argb(toByte(a), toByte(r), toByte(g), toByte(b));
	}

	public static int argbFromFloats(float r, float g, float b, float a)
	{
		return argb(toByte(a), toByte(r), toByte(g), toByte(b));
	}

	/**
	 * t=255 returns x's colour, t=0 returns y's; the result alpha is always 255.
	 */
	public static int interpolate(int x, int y, int t)
	{
		return argb(
				255,
				((((x >> 16) & 0xFF) * t) + (((y >> 16) & 0xFF) * (255 - t))) / 255,
				((((x >> 8) & 0xFF) * t) + (((y >> 8) & 0xFF) * (255 - t))) / 255,
				((((x) & 0xFF) * t) + (((y) & 0xFF) * (255 - t))) / 255);
	}

	/**
	 * Multiplies the two colours channel by channel, alpha included.
	 */
	public static int multiply(int a, int b)
	{
		return argb(alphaOf(a) * alphaOf(b) / 255, redOf(a) * redOf(b) / 255, greenOf(a) * greenOf(b) / 255,
				blueOf(a) * blueOf(b) / 255);
	}

	public static int toByte(float value)
	{
		return Math.min((int) (255.0f * value), 255);
	}

	public static int applyAlpha(int argb, float alpha)
	{
		// Fades toward black: alpha 0.5 gives weight 128, roughly halving each channel; the result
		// is opaque.
		return interpolate(argb, 0, Math.max(0, Math.min((int) (alpha * 256.f), 255)));
	}

	public static int replaceAlpha(int alpha, int argb)
	{
		return ((alpha & 0xFF) << 24) + (argb & 0x00FFFFFF);
	}

	public static int averageOpaque(int a, int b)
	{
		// Clearing the low bit of red and green stops a halved sum spilling into the next channel;
		// 0x0000FF and 0x000001 give 0xFF000080.
		return ((a & 0xfefeff) + (b & 0xfefeff) >> 1) | 0xff000000;
	}

	public static int alphaOf(int i)
	{
		return i >>> 24;
	}

	public static int blueOf(int rgb)
	{
		return rgb & 0xFF;
	}

	public static int greenOf(int rgb)
	{
		return (rgb >> 8) & 0xFF;
	}

	public static int rotateAlphaLeft(int argb)
	{
		return (argb >>> 24) | (argb << 8);
	}

	public static int redOf(int rgb)
	{
		return (rgb >> 16) & 0xFF;
	}

	public static int rgb(int r, int g, int b)
	{
		return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF));
	}

	public static int argb(int a, int r, int g, int b)
	{
		return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF));
	}

	public static int rgbPacked(int r, int g, int b) { return ((r & 0xFF) << 16) + ((g & 0xFF) << 8) + (b & 0xFF); }

	public static int redComponent(int a)
	{
		return (a >> 16) & 0xFF;
	}
}
