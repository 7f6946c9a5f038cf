// Stands in for the ad SDK's ad web view controller that GMSG handlers receive.
package unnamed;

public class AdWebView {
}
