// Stand-in for the legacy AdMob SDK (an ad service not served).
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Width in dp. */
	public int getWidth() {
		return width;
	}

	/** Height in dp. */
	public int getHeight() {
		return height;
	}
}
