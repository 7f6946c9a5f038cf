package unnamed;

import android.content.Context;

import com.mraid.controller.MraidController;
import com.mraid.view.MraidView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Container controller for JS bridge interfaces.
 */
public class JsBridgeController extends MraidController {
    private MraidView view;
    private Context context;
    private AssetsBridge assetsBridge;
    private DisplayBridge displayBridge;
    private LocationBridge locationBridge;
    private NetworkController networkController;

    /**
     * Creates the bridges and registers them as JavaScript interfaces on the
     * view.
     */
    public JsBridgeController(MraidView view, Context context) {
        super(view, context);

        this.view = view;
        this.context = context;
        this.assetsBridge = new AssetsBridge(view, context);
        this.displayBridge = new DisplayBridge(view, context);
        this.locationBridge = new LocationBridge(view, context);
        this.networkController = new NetworkController(view, context);

        // Page scripts reach each bridge under these global names. Renaming one breaks every
        // script that calls it.
        view.addJavascriptInterface(assetsBridge, "MRAIDAssetsControllerBridge");
        view.addJavascriptInterface(displayBridge, "MRAIDDisplayControllerBridge");
        view.addJavascriptInterface(locationBridge, "MRAIDLocationControllerBridge");
        view.addJavascriptInterface(networkController, "MRAIDNetworkControllerBridge");
    }

    /**
     * Pushes the current state of the view to the JS side.
     */
    public void updateState(float density) {

        String script = buildStateScript(density);
        // Order matters: buildStateScript has already pushed 'loading', this pushes the full
        // state, and the next push repeats the state alone.
        a.injectJavaScript(script);

        script = "var jsResult = window.mraidview.pushChange({ state: '" + (a.isExpanded() ? "expanded" : "default")
                + "' }); ";
        a.injectJavaScript(script);
    }

    /**
     * Injects the loading state and returns the JS that updates the display
     * object to the current state of the view.
     */
    public String buildStateScript(float density) {
        String script = "var jsResult = window.mraidview.pushChange({ state: 'loading' }); ";
        a.injectJavaScript(script);
        // Placement is always 'inline' and isViewable is always true. Default and current position
        // are both taken from the same current bounds.
        script = "var jsResult = window.mraidview.pushChange({ state: '" + (a.isExpanded() ? "expanded" : "default")
                + "', size: " + displayBridge.getSize() + ", maxSize: " + displayBridge.getMaxSize() + ", screenSize: "
                + displayBridge.getScreenSize() + ", defaultPosition: {" + getPositionString(density)
                + " }, currentPosition: {" + getPositionString(density) + " }, isViewable: true, " + " placement: '"
                + "inline" + "', " + " orientation:" + displayBridge.getOrientation() + "," + supportedFeatures()
                + " }); ";
        return script;
    }

    /**
     * Returns a JS fragment representing the features supported by the
     * container.
     */
    public String supportedFeatures() {
        String script = "supports: [";

        // Each later entry starts with ", ", so the first entry must not. The result reads
        // "supports: [ 'sms', 'tel', ... 'orientation' ]".
        script += " 'sms'";
        script += ", 'tel'";
        script += ", 'email'";
        script += ", 'calendar'";
        script += ", 'storePicture'";
        script += ", 'inlineVideo'";
        script += ", 'orientation' ]";

        return script;
    }

    public String getPositionString(float density) {
        // Converts pixels to density-independent units and truncates toward zero. For example,
        // left 301 at density 2.0 gives x:150. density must be positive.
        String script = "x:" + (int) (a.getLeft() / density) + ", y: " + (int) (a.getTop() / density) + ", width: "
                + (int) (a.getWidth() / density) + ", height: " + (int) (a.getHeight() / density);
        return script;
    }

    /**
     * Passthrough function to the assetsBridge member.
     * 
     * @param method
     * @param parameter
     * @return The result of the JS method invocation
     * @see AssetsBridge#invokeAssets(String, String)
     */
    public String invokeAssets(String method, String parameter) {
        return assetsBridge.invokeAssets(method, parameter);
    }

    /**
     * Passthrough function to the displayBridge member.
     * 
     * @param width
     *            The width of the display
     * @param height
     *            The height of the display
     * @see DisplayBridge#setDisplaySize(int, int)
     */
    public void setDisplaySize(int width, int height) {
        displayBridge.setDisplaySize(width, height);
    }

    /**
     * Passthrough function to the assetsBridge member.
     * 
     * @param assetStream
     *            The input stream for the asset contents
     * @param url
     *            The ad URL for the asset
     * @param bPersistent
     *            Whether the asset should be persisted
     * @param hexId
     *            The hex Id for the asset
     * @param fileType
     *            The file type for the asset
     * @param orientation
     *            The orientation for the asset
     * @see AssetsBridge#storeAsset(InputStream, String, boolean, String,
     *      String, String)
     */
    public String storeAsset(InputStream assetStream, String url, boolean bPersistent, String hexId, String fileType,
            String orientation) throws IOException {
        return assetsBridge.storeAsset(assetStream, url, bPersistent, hexId, fileType, orientation);
    }

    /**
     * Passthrough function to the assetsBridge member.
     * 
     * @see AssetsBridge#clearAssets()
     */
    public void clearAssets() {
        assetsBridge.clearAssets();
    }

    /**
     * Shuts down any controllers that have explicit shutdown logic, ignoring
     * any errors.
     */
    public void shutdownControllers() {
        // One try covers every step, so an exception skips all the steps after it. The order
        // decides which shutdowns still run.
        try {
            assetsBridge.shutdown();
            // The display bridge is closed only when the view is not expanded.
            if (!view.getState().equals("expanded")) {
                displayBridge.close();
            }
            locationBridge.shutdown();
            networkController.stopMonitoring();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Passthrough function to the displayBridge member.
     * 
     * @return A string representation of the maximum size
     * @see DisplayBridge#getMaxSize()
     */
    public String getMaxSize() {
        return displayBridge.getMaxSize();
    }

    /**
     * Passthrough function to the displayBridge member.
     * 
     * @return A string representation of the screen size
     * @see DisplayBridge#getScreenSize()
     */
    public String getScreenSize() {
        return displayBridge.getScreenSize();
    }
}
