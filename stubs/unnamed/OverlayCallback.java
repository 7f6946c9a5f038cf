// Stands in for the ad SDK's overlay callback interface.
package unnamed;

public interface OverlayCallback {
	void onShown();

	void dismiss();

	void removeOverlay();
}
