// Stands in for the ad SDK's GMSG dispatcher; ads are not rebuilt, so a dispatched GMSG is only logged.
package unnamed;

public class GmsgDispatcher {
	public void dispatch(AdWebView adWebView, Gmsg gmsg) {
		com.google.ads.util.b.d("GMSG dispatched: " + gmsg.name + " " + gmsg.keys);
	}
}
