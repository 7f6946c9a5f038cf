/*
 * Tests the ad support classes under Robolectric at xhdpi. mraidView's loadUrl records each script
 * instead of loading it, and its getState returns a field the test sets, so assertions can read
 * the exact JavaScript pushed. Private fields are read or set by reflection wherever the classes
 * offer no accessor. Each test builds its own objects. Only scripts, state and the stop and cancel
 * counters are shared within one test run.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.mraid.controller.*;
import com.mraid.view.MraidView;
import com.ormma.view.OrmmaView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdContainerTest {
	final Application app = RuntimeEnvironment.getApplication();
	final List<String> scripts = new ArrayList<String>();
	/**
	 * Every mraidView returns this value from getState, so changing it changes what the next
	 * updateState pushes.
	 */
	String state = "default";

	/**
	 * With iframe true, scripts go to window.adHubSdk.adHubView instead of window.mraidview, as
	 * the network test shows.
	 */
	MraidView mraidView(boolean iframe) {
		return new MraidView(app, iframe) {
			@Override
			public void loadUrl(String url) {
				scripts.add(url);
			}

			@Override
			public String getState() {
				return state;
			}
		};
	}

	/**
	 * Reads field name as declared on class c, private or not. With a null owner it reads a static
	 * field.
	 */
	static Object field(Object owner, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void bridgeControllerRegistersPushesStateAndPassesThrough() throws Exception {
		MraidView view = mraidView(false);
		JsBridgeController controller = new JsBridgeController(view, app);
		// Each of the four controllers is bound to the view under its MRAID…ControllerBridge name.
		for (String name : new String[] { "Assets", "Display", "Location", "Network" })
			assertNotNull(shadowOf(view).getJavascriptInterface("MRAID" + name + "ControllerBridge"));

		DisplayMetrics m = app.getResources().getDisplayMetrics();
		// This is the screen size in dp, truncated. At density 2, a screen of 720 by 1280 pixels
		// would give 360 by 640.
		String screen = "{ width: " + (int) (m.widthPixels / m.density) + ", height: " + (int) (m.heightPixels / m.density) + " }";
		int[] frame = { 20, 40, 220, 140 }; // a WebView's frame is set by its engine, absent here
		// The frame becomes 20,40 to 220,140, a box of 200 by 100 pixels.
		for (int i = 0; i < 4; i++)
			ReflectionHelpers.setField(view, new String[] { "mLeft", "mTop", "mRight", "mBottom" }[i], frame[i]);
		// At density 2 the frame gives x 10, y 20, width 100, height 50 in dp, which is pos below.
		controller.updateState(m.density);
		// One update pushes three scripts: loading, then the full default state, then the state
		// alone.
		assertEquals(3, scripts.size());
		assertEquals("javascript:var jsResult = window.mraidview.pushChange({ state: 'loading' }); ", scripts.get(0));
		String pos = "{x:10, y: 20, width: 100, height: 50 }";
		assertTrue(scripts.get(1), scripts.get(1).startsWith("javascript:var jsResult = window.mraidview.pushChange({ state: 'default', size: { width: 100, height: 50 }, maxSize: "
				+ screen + ", screenSize: " + screen + ", defaultPosition: " + pos + ", currentPosition: " + pos));
		assertTrue(scripts.get(1).contains("placement: 'inline',  orientation:0,supports: [ 'sms'"));
		assertTrue(scripts.get(2).endsWith("pushChange({ state: 'default' }); "));
		// A second update appends three more, so indexes 4 and 5 hold the expanded state.
		state = "expanded";
		controller.updateState(m.density);
		assertTrue(scripts.get(4).contains("state: 'expanded', size"));
		assertTrue(scripts.get(5).contains("state: 'expanded' }"));

		// 300 by 200 pixels at density 2 gives a max size of 150 by 100. The screen size is
		// unchanged.
		controller.setDisplaySize(300, 200);
		assertEquals("{ width: 150, height: 100 }", controller.getMaxSize());
		assertEquals(screen, controller.getScreenSize());

		// The asset is stored under the name ab12 with extension png, the name getAssetPath is
		// asked for.
		String path = controller.storeAsset(new ByteArrayInputStream("pixels".getBytes()), "http://ad/a.png", false, "ab12", "png", "0");
		assertEquals("pixels", new String(Files.readAllBytes(new File(path).toPath())));
		assertEquals(path, controller.invokeAssets("getAssetPath", "ab12.png"));
		controller.clearAssets();
		assertFalse(new File(path).exists());

		// The controller's receiver is replaced with one registered here, so shutdownControllers
		// must unregister it.
		NetworkController network = (NetworkController) field(controller, JsBridgeController.class, "networkController");
		BroadcastReceiver receiver = new NetworkReceiver() {
			public void onReceive(Context c, Intent i) {
			}
		};
		app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		Field f = NetworkController.class.getDeclaredField("receiver");
		f.setAccessible(true);
		f.set(network, receiver);
		controller.shutdownControllers();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		network.stopMonitoring(); // a receiver no longer registered is ignored
	}

	void setNetwork(NetworkInfo.State state, int type) {
		// A null state sets no active network at all.
		NetworkInfo info = state == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.IDLE, type, 0, true, state);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void networkTypeFollowsStateAndTypeAndIsPushedToTheAdsScript() {
		// The iframe view pushes to adHubView, the other view to mraidview.
		NetworkController iframe = new NetworkController(mraidView(true), app);
		setNetwork(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI);
		iframe.pushNetworkChange();
		assertEquals("javascript:window.adHubSdk.adHubView.pushChange({ network: 'wifi'});", scripts.get(0));
		NetworkController controller = new NetworkController(mraidView(false), app);
		// CONNECTING on mobile still reads as cell.
		setNetwork(NetworkInfo.State.CONNECTING, ConnectivityManager.TYPE_MOBILE);
		controller.pushNetworkChange();
		assertEquals("javascript:window.mraidview.pushChange({ network: 'cell'});", scripts.get(1));

		// No network, or a disconnected one, reads offline. An unknown state, or a type other than
		// Wi-Fi or mobile, reads unknown.
		setNetwork(null, 0);
		assertEquals("offline", controller.getNetworkType());
		setNetwork(NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI);
		assertEquals("offline", controller.getNetworkType());
		setNetwork(NetworkInfo.State.UNKNOWN, ConnectivityManager.TYPE_WIFI);
		assertEquals("unknown", controller.getNetworkType());
		setNetwork(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_ETHERNET);
		assertEquals("unknown", controller.getNetworkType());
		controller.stopMonitoring(); // never registered: ignored
	}

	/**
	 * Shared by every watcher made in one test, so the assertions are cumulative.
	 */
	int stops, cancels;

	/**
	 * Each run reads the next value from readings. A run past the end throws, so the run counts
	 * must match the readings.
	 */
	LoadProgressWatcher watcher(final int... readings) {
		OrmmaView view = new OrmmaView(app) {
			int i;

			@Override
			public int getProgress() {
				return readings[i++];
			}

			@Override
			public void stopLoading() {
				stops++;
			}
		};
		// cancel is overridden only to count its calls.
		return new LoadProgressWatcher(view) {
			@Override
			public boolean cancel() {
				cancels++;
				return true;
			}
		};
	}

	static void run(LoadProgressWatcher w, int times) {
		for (int i = 0; i < times; i++)
			w.run();
	}

	@Test
	public void progressWatcherStopsAfterThreeEqualReadingsAndEndsAtFullProgress() {
		// Four readings of 10 give three repeats, so loading is stopped and the watcher cancelled
		// once.
		run(watcher(10, 10, 10, 10), 4);
		assertEquals(1, stops);
		assertEquals(1, cancels);
		// The repeats at 10, 20 and 30 add up to a stop even though progress rose between them.
		run(watcher(10, 10, 20, 20, 30, 30, 40), 7);
		assertEquals("stalls count in total, not only in a row", 2, stops);
		assertEquals(2, cancels);
		// Reaching 100 cancels the watcher without stopping the load.
		run(watcher(50, 100), 2);
		assertEquals(2, stops);
		assertEquals(3, cancels);
	}

	@Test
	public void overlayIsRemovedAndTouchesAndCustomViewsAreSwallowed() {
		FrameLayout root = new FrameLayout(app);
		OrmmaView view = new OrmmaView(app);
		FrameLayout overlay = new FrameLayout(app);
		// Id 101 marks the overlay that dismiss takes out of the parent, and the hidden ad view
		// becomes visible again.
		overlay.setId(101);
		root.addView(view);
		root.addView(overlay);
		view.setVisibility(View.INVISIBLE);
		new OverlayRemover(view).dismiss();
		assertNull(root.findViewById(101));
		assertEquals(View.VISIBLE, view.getVisibility());

		// Both listeners consume the touch, even with a null event.
		assertTrue(new ViewTouchBlocker(view).onTouch(view, null));
		assertTrue(new ViewTouchConsumer(view).onTouch(view, null));
		final boolean[] hidden = { false };
		// The client calls onCustomViewHidden right away, so the custom view is never kept.
		new HiddenCustomViewChromeClient(null).onShowCustomView(new View(app), 0, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		assertTrue(hidden[0]);
	}

	@Test
	public void openGmsgIsRoutedByItsActionKey() {
		final List<String> sent = new ArrayList<String>();
		OpenGmsgHandler handler = new OpenGmsgHandler(new GmsgDispatcher() {
			@Override
			public void dispatch(AdWebView adWebView, Gmsg gmsg) {
				sent.add(gmsg.name + ":" + gmsg.keys.get("u"));
			}
		});
		// webapp and expand are dispatched under their own names, market as intent, and a null
		// action only logs an error under the Ads tag.
		for (String action : new String[] { "webapp", "expand", "market", null }) {
			HashMap<String, String> keys = new HashMap<String, String>();
			keys.put("a", action);
			keys.put("u", "x");
			handler.handleGmsg(null, keys, null);
		}
		assertEquals(Arrays.asList("webapp:x", "expand:x", "intent:x"), sent);
		assertEquals("Could not get the action parameter for open GMSG.", ShadowLog.getLogsForTag("Ads").get(0).msg);
	}

	@Test
	public void creatorsReadEachDataClassFromAParcel() {
		// One parcel feeds two creators in turn. The calendar event reads two strings and two
		// longs, then the dimensions read the ints 1 to 4. The fifth int is left unread.
		Parcel p = Parcel.obtain();
		p.writeString("party");
		p.writeString("home");
		p.writeLong(5);
		p.writeLong(9);
		for (int i = 1; i <= 5; i++)
			p.writeInt(i);
		p.setDataPosition(0);
		MraidController$CalendarEvent event = (MraidController$CalendarEvent) new CalendarEventCreator().createFromParcel(p);
		assertEquals("party home 5 9", event.description + " " + event.location + " " + event.start + " " + event.end);
		MraidController$Dimensions d = (MraidController$Dimensions) new DimensionsCreator().createFromParcel(p);
		assertEquals("1 2 3 4", d.x + " " + d.y + " " + d.width + " " + d.height);
		// Rewriting from the start gives thirteen ints for three creators in turn: expand takes
		// four, player four and resize five.
		p.setDataPosition(0);
		for (int i : new int[] { 320, 50, 1, 0, 1, 0, 1, 1, 200, 100, 5, 6, 1 })
			p.writeInt(i);
		p.setDataPosition(0);
		MraidController$ExpandProperties e = (MraidController$ExpandProperties) new ExpandPropertiesCreator().createFromParcel(p);
		assertTrue(e.width == 320 && e.height == 50 && e.useCustomClose && !e.isModal);
		MraidController$PlayerProperties pp = (MraidController$PlayerProperties) new PlayerPropertiesCreator().createFromParcel(p);
		assertTrue(pp.autoPlay && !pp.showControls && pp.loop && pp.muted);
		MraidController$ResizeProperties r = (MraidController$ResizeProperties) new ResizePropertiesCreator().createFromParcel(p);
		assertTrue(r.width == 200 && r.height == 100 && r.offsetX == 5 && r.offsetY == 6 && r.allowOffscreen);
		p.recycle();
		// newArray only returns a typed array of the given length.
		assertEquals(3, ((MraidController$ResizeProperties[]) new ResizePropertiesCreator().newArray(3)).length);
		assertEquals(2, ((MraidController$CalendarEvent[]) new CalendarEventCreator().newArray(2)).length);
	}

	/**
	 * There are two subclasses so that counts can be seen kept per concrete class.
	 */
	static class Banner extends CountedState {
	}

	static class Slot extends CountedState {
	}

	@Test
	public void countedStatesTakeIdsCountLiveInstancesAndOwnTheirProperties() throws Throwable {
		// The static map from class to live-instance count, read by reflection.
		Map<?, ?> counts = (Map<?, ?>) field(null, CountedState.class, "instanceCounts");
		Banner a = new Banner(), b = new Banner();
		Slot slot = new Slot();
		// Ids follow creation order, so b's id is a's plus one.
		assertEquals(a.id + 1, b.id);
		assertEquals(2, counts.get(Banner.class));
		assertEquals(1, counts.get(slot.getClass()));
		// Calling finalize by hand lowers the count as collection would.
		a.finalize();
		assertEquals(1, counts.get(Banner.class));

		// The property registers itself with its owner b, which then lists it as its only
		// property. toString shows the owner's class and id, the name and the value.
		StateProperty<String> colour = new StateProperty<String>(b, "colour") {
		};
		colour.value = "red";
		assertEquals("Banner[" + b.id + "].colour = red", colour.toString());
		assertEquals(Arrays.asList(colour), field(b, CountedState.class, "properties"));
	}
}
