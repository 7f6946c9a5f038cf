// Stands in for the ad SDK's banner configuration (width and height in dp).
package unnamed;

public class AdConfig {
	public static final AdConfig BANNER = new AdConfig(320, 50), DEFAULT_CONFIG = BANNER;

	final int width, height;

	AdConfig(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
