/*
 * Picks a virtual buffer size for a screen so that its shorter side lies between 960 and 1708
 * units and its effective dpi lies near 320 to 480. The fitter also keeps the ratios that convert
 * between screen and buffer coordinates.
 */
package app.platform;

import app.anim.Size;

public class ScreenFitter {
	/**
	 * Replaced in the constructor by dpi times screenToBufferRatio; it is used only by toString.
	 */
	private int scaledDpi = 480;
	private final String name;
	private final Size screenSize;
	private final int dpi;
	private final Size virtualSize = new Size();
	private float bufferToScreenRatio;
	private float screenToBufferRatio;
	
	//constants
	private int minVirtualSide = 960;
	private int maxVirtualSide = 1708;
	private int minDpi = 320;
	private int maxDpi = 480;
	
	public ScreenFitter(Size screenSize, int dpi, String name){
		this.screenSize = screenSize;
		this.dpi = dpi;
		this.name = name;

		// When the short side is already in range and dpi is between 320 and 480, the buffer
		// equals the screen with ratio 1.
		float screenMinSide = Math.min(screenSize.width, screenSize.height);
		if(screenMinSide >= minVirtualSide && screenMinSide <= maxVirtualSide
			&& dpi >= minDpi
			&& dpi <= maxDpi){
			bufferToScreenRatio = 1;
			virtualSize.copyFrom(screenSize);
		}else{
			// Clamps the short side into [960, 1708]. Example: a 720x1280 screen at dpi 320 gives
			// 960, so scaledDpi = 320*960/720 ≈ 426.7, which is in range.
			float bufferMinSide = Math.max(minVirtualSide, Math.min(screenMinSide, maxVirtualSide));
			float scaledDpi = dpi * (bufferMinSide / screenMinSide);
			if(scaledDpi < minDpi){
				//increase minSide to match dpi
				bufferMinSide = Math.max(minVirtualSide, Math.min(bufferMinSide * (minDpi / scaledDpi), maxVirtualSide));
			}else{
				if(scaledDpi > maxDpi){
					//decrease minSide to match dpi
					bufferMinSide = Math.max(minVirtualSide, Math.min(bufferMinSide * (maxDpi / scaledDpi), maxVirtualSide));
				}
			}
					
			// Width equal to height counts as portrait. For the example, ratio = 720/960 = 0.75
			// and height = ceil(1280/0.75) = 1707.
			if(screenSize.width <= screenSize.height){
				//portrait
				virtualSize.width = bufferMinSide;
				bufferToScreenRatio = screenSize.width / virtualSize.width;
				virtualSize.height = (float) Math.ceil((screenSize.height) / bufferToScreenRatio);
			}else{
				//landscape
				virtualSize.height = bufferMinSide;
				bufferToScreenRatio = screenSize.height / virtualSize.height;
				virtualSize.width = (float) Math.ceil((screenSize.width) / bufferToScreenRatio);
			}
		}
		// For the example this gives 1/0.75 ≈ 1.333 and a stored scaledDpi of 426.
		screenToBufferRatio = 1 / bufferToScreenRatio;
		this.scaledDpi = (int) (dpi * screenToBufferRatio);
	}
	
	public float getScreenToBufferRatio(){
		return screenToBufferRatio;
	}
	
	public Size getVirtualSize() {
		// Returns the fitter's own Size object, so a change made by the caller changes the fitter
		// too.
		return virtualSize;
	}
	
	@Override
	public String toString() {
		return "screen:"+screenSize+", buffer:"+virtualSize+", dpi:"+dpi+", scaledDpi:"+scaledDpi +", buffer2screen:"+bufferToScreenRatio +
				", screen2buffer:"+screenToBufferRatio+", device:"+name;
	}
}
