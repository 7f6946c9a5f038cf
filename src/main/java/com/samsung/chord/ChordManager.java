package com.samsung.chord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.chord.udp.UDPUnicastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manage Chord operations. With this class more than one channel can be
 * managed.
 */
public class ChordManager {
    /**
     * Define available error code : No error.
     */
    public static final int ERROR_NONE = 0;

    /**
     * Define available error code : Error failed.
     */
    public static final int ERROR_FAILED = 1;

    /**
     * Define available error code : Invalid parameter.
     */
    public static final int ERROR_INVALID_PARAM = 2;

    /**
     * Define available error code : Invalid state.
     */
    public static final int ERROR_INVALID_STATE = 3;

    /**
     * Define available error code : Invalid interface.
     */
    public static final int ERROR_INVALID_INTERFACE = 4;

    /**
     * Define available interface type : Wifi.
     */
    public static final int INTERFACE_TYPE_WIFI = 0;
    
    /**
     * Define available interface type : Wifi P2P.
     */
    public static final int INTERFACE_TYPE_WIFIP2P = 1;

    /**
     * Define available interface type : Wifi AP.
     */
    public static final int INTERFACE_TYPE_WIFIAP = 2;

    /**
     * Default Public channel name. Use this channel, if you want discover Chord
     * devices without joining a specific channel.
     */
    public static final String PUBLIC_CHANNEL = "Chord";

    // Singleton
    private static ChordManager instance = null;

    // Handle ChordAgent
    ChordAgent agent = null;

    // Android context
    private Context context = null;

    // Event Handler
    Handler handler = null;
    
    // Temp directory for file transfer
    private String tempDirectory = null;

    // Application Listener
    private IChordManagerListener listener = null;

    // Manager status: 0 stopped, 1 starting, 2 started, 3 stopping, 4 interface disconnected
    private int state = 0;

    /**
     * Created in the constructor and never reset, so the null check in getAvailableInterfaceTypes
     * cannot trigger after construction.
     */
    InterfaceManager interfaceManager = null;
    /**
     * -1 means no interface is active; start sets it and stop resets it.
     */
    int activeInterface = -1;

    private String networkName = null;
    private String localIp = null;

    // Joined channel list
    private List<IChordChannel> joinedChannels = new ArrayList<IChordChannel>();

    // Joined node list (In case just joined Chord Public channel)
    private List<String> joinedNodes = new ArrayList<String>();

    /**
     * Connectivity events are forwarded only while this is set and a handler exists.
     */
    INetworkListener networkListener = null;

    /**
     * Kept so a timeout set before start is applied inside start; the keepAliveEnabled flag is set
     * by the first call to setNodeKeepAliveTimeout.
     */
    private long keepAliveTimeout = 0;
    private boolean keepAliveEnabled = false;

    /**
     * Default constructor.
     *
     * @param context Android runtime context.
     */
    private ChordManager(Context context) {
        this.context = context;
        this.agent = new ChordAgent();
        interfaceManager = new InterfaceManager(this.context);
    }

    /**
     * Creates only one instance in the application process.
     *
     * @param context Android runtime context.
     * @return ChordManager instance.
     */
    public static ChordManager getInstance(Context context) {
        // A call with a different context replaces the singleton. The old instance is not stopped,
        // so its native session and handler stay as they were.
        if (instance == null || !instance.isSameContext(context)) {
            // Create or re-create instance with context
            instance = new ChordManager(context);
        }

        return instance;
    }

    /**
     * Gets currently available interface types.
     *
     * @return The list of available interface types.
     */
    public List<Integer> getAvailableInterfaceTypes() {
        List<Integer> availableInterfaces = new ArrayList<Integer>();

        if (interfaceManager == null) {
            Log.w("chord_api", "ChordManager : getAvailableInterfaceTypes : Invalid condition. Call this after initialize");
            return availableInterfaces;
        }

        // Interfaces are added in the order AP, Wi-Fi, P2P, not in the order of their constant
        // values.
        if (interfaceManager.isInterfaceAvailable(INTERFACE_TYPE_WIFIAP)) {
            availableInterfaces.add(INTERFACE_TYPE_WIFIAP);
        }
        if (interfaceManager.isInterfaceAvailable(INTERFACE_TYPE_WIFI)) {
            availableInterfaces.add(INTERFACE_TYPE_WIFI);
        }
        if (interfaceManager.isInterfaceAvailable(INTERFACE_TYPE_WIFIP2P)) {
            availableInterfaces.add(INTERFACE_TYPE_WIFIP2P);
        }

        return availableInterfaces;
    }

    /**
     * Sets temporary directory.
     * When file transfer, files will be stored into this directory until transfer completed.
     *
     * @param tempDirectory Path to set the temporary directory.
     */
    public void setTempDirectory(String tempDirectory) {
        // The value is stored even when it is null or empty; start only warns about it.
        this.tempDirectory = tempDirectory;
        if (this.tempDirectory == null || this.tempDirectory.isEmpty()) {
            Log.w("chord_api", "ChordManager : setTempDirectory : ERROR_INVALID_PARAM");
        } else {
            File dir = new File(this.tempDirectory);
            if (!dir.exists()) {
                // Make directory
                if (!dir.mkdirs()) {
                    Log.e("chord_api", "ChordManager : setTempDirectory : fail to create dir");
                }
            }
        }
    }

    /**
     * Sets Looper instance to handle event from Chord service.
     *
     * @param looper Looper instance to handle events.
     */
    public void setHandleEventLooper(Looper looper) {
        if (looper == null) {
            Log.w("chord_api", "ChordManager : setHandleEventLooper : ERROR_INVALID_PARAM");
        } else {
            // Every message posted by the agent is delivered on this looper's thread, so
            // dispatchMessage and all listener callbacks run there.
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    ChordManager.this.dispatchMessage(msg);
                }
            };
        }
    }

    /**
     * Sets network listener.
     *
     * @param listener Listener to get network status.
     * @return Setting result of network listener.
     */
    public boolean setNetworkListener(INetworkListener listener) {
        boolean result = true;
        // The handler must exist first; otherwise the listener is cleared and false is returned.
        if (handler == null) {
            this.networkListener = null;
            result = false;
        } else {
            this.networkListener = listener;
            if (this.networkListener != null) {
                this.interfaceManager.setListener(connectivityListener);
            } else if (state == 0) {
                this.interfaceManager.setListener(null);
            }
        }
        return result;
    }

    /**
     * Starts Chord Manager with given interface to discover peers in the same network.
     *
     * @param activeInterface Interface to be using for network.
     * @param listener Listener to get manager status.
     * @return Result code.
     */
    public int start(int activeInterface, IChordManagerListener listener) {


        // Start is only allowed from state 0. Once start succeeds, calling it again returns
        // ERROR_INVALID_STATE until stop or a failure returns the state to 0.
        if (state != 0) {
            Log.e("chord_api", "ChordManager : start : ERROR_INVALID_STATE - " + state);
            return ERROR_INVALID_STATE;
        }
        // Validate active interface.
        if (!interfaceManager.isInterfaceAvailable(activeInterface)) {
            Log.e("chord_api", "ChordManager : start : ERROR_INVALID_INTERFACE");
            return ERROR_INVALID_INTERFACE;
        }
        // Validate listener.
        if (listener == null) {
            Log.e("chord_api", "ChordManager : start : ERROR_INVALID_PARAM - listener is required ");
            return ERROR_INVALID_PARAM;
        }

        if (this.tempDirectory == null || this.tempDirectory.isEmpty()) {
            Log.w("chord_api", "ChordManager : start : Please call setTempDirectory before start!");
        }

        // Initialize agent.
        int ret = agent.ChordInit(this.tempDirectory);
        // On an init failure nothing has been assigned yet, so no cleanup is needed.
        if (ret != 0) {
            Log.e("chord_api", "ChordManager : start : ERROR_FAILED - internal error " + ret);
            return ERROR_FAILED;
        }

        this.listener = listener;
        this.activeInterface = activeInterface;
        this.interfaceManager.setListener(connectivityListener);

        // With no looper set, events are delivered on the main thread of the context.
        if (this.handler == null) {
            setHandleEventLooper(this.context.getMainLooper());
        }
        // The handler must be set before ChordStart, because callbacks can arrive as soon as the
        // core starts.
        agent.setHandler(this.handler);

        agent.setUdpDiscover(true);
        agent.setNodeExpiry(true);
        String ifname = this.interfaceManager.getInterfaceName(this.activeInterface);
        Log.d("chord_api", "ChordManager : start : interface(" + ifname + ")");
        this.localIp = this.interfaceManager.getIpAddress(this.activeInterface);

        // access all address
        String ifAddr = ifname + ":*";
        // The interface name is followed by ":*" to bind every address on that interface.
        agent.setUsingInterface(ifAddr);
        if (keepAliveEnabled) {
            Log.d("chord_api", "ChordManager : start : KeepAliveTimeout(" + keepAliveTimeout + ")");
            agent.setLivenessTimeout(keepAliveTimeout);
        }

        // On failure, every field set above is undone and the agent released, so a later start
        // begins again from state 0.
        if (!agent.ChordStart()) {
            Log.e("chord_api", "start : ERROR_FAILED - internal error (fail to start)");
            this.listener = null;
            this.activeInterface = -1;
            this.localIp = null;
            this.interfaceManager.setListener(null);
            agent.setHandler(null);
            agent.ChordRelease();
            return ERROR_FAILED;
        }
        // State 1 (starting) lasts until callback 3000 moves it to 2, or 3001 reports a start
        // failure.
        state = 1;

        if (this.interfaceManager.isEmulator()) {
            Log.d("chord_api", "Call Emulator_translator while running in AVD");
            UDPUnicastReceiver UDPUnicast_Receiver = new UDPUnicastReceiver(context);
            UDPUnicast_Receiver.start();
        }

        return ERROR_NONE;
    }

    /**
     * Stops Chord Manager. All channels in the manager will be left.
     */
    public void stop() {
        this.listener = null;
        this.activeInterface = -1;
        if (this.networkListener == null) {
            this.interfaceManager.setListener(null);
        }
        this.localIp = null;
        // Channel state 2 marks each returned IChordChannel as stopped, so handles the application
        // still holds are invalid.
        if (!this.joinedChannels.isEmpty()) {
            for (IChordChannel channel : joinedChannels) {
                // channel state 2: stopped
                ((ChordChannelImpl)channel).setState(2);
            }
        }
        this.joinedChannels.clear();
        this.joinedNodes.clear();

        this.networkName = null;

        // While starting, the core cannot be stopped yet. State 3 is set instead, and the next
        // 3000 event calls stop again to finish.
        if (1 == state) {
            state = 3;
        } else {
            agent.setHandler(null);
            if (state != 0) {
                agent.ChordStop();
                agent.ChordRelease();
            }
            state = 0;
        }
    }

    /**
     * Joins to a channel.
     *
     * @param channelName channel name
     * @param listener listener to get channel status.
     * @return IChordChannel instance.
     */
    public IChordChannel joinChannel(String channelName, IChordChannelListener listener) {
        Log.d("chord_api", "ChordManager : joinChannel : " + channelName);

        // Validate state.
        if ((2 != state) && (4 != state)) {
            Log.e("chord_api", "ChordManager : joinChannel : ERROR_INVALID_STATE - " + state);
            return null;
        }
        // Validate listener.
        if (listener == null) {
            Log.e("chord_api", "ChordManager : joinChannel : ERROR_INVALID_PARAM - listener is required ");
            return null;
        }

        // Validate channel name.
        if (channelName == null || channelName.isEmpty()) {
            Log.e("chord_api", "ChordManager : joinChannel : ERROR_INVALID_PARAM - invalid channel name");
            return null;
        }
        // Already joined?
        IChordChannel channel = getJoinedChannel(channelName);
        // A channel found in state 0 or 1 is reused with its listener replaced; one in any other
        // state is dropped and created again.
        if (channel != null) {
            ChordChannelImpl channelImp = (ChordChannelImpl)channel;
            // channel state 0: started, 1: interface disconnected
            if (channelImp.getState() == 0) {
                Log.w("chord_api", "joinChannel : Already joined!");
                channelImp.setListener(listener);
                return channel;
            } else if (1 == channelImp.getState()) {
                Log.d("chord_api", "joinChannel : re-joined!");
                channelImp.setListener(listener);
                return channel;
            } else {
                joinedChannels.remove(channel);
            }
        }

        channel = new ChordChannelImpl(agent, channelName, listener);

        if (4 == state) {
            ((ChordChannelImpl) channel).setState(1);
        }

        joinedChannels.add(channel);

        // The public channel is never joined natively; it starts from a copy of the manager's
        // joinedNodes list, and later joins reach it through relayEvent.
        if (channelName.equals(PUBLIC_CHANNEL)) {
            ((ChordChannelImpl)channel).updateNodeList(joinedNodes);
        } else {
            // The channel was added before the native call and is removed again if that call
            // fails, so the list never holds a failed join.
            int ret = agent.joinChannel(channelName, 0);
            if (ret != 0) {
                Log.e("chord_api", "ChordManager : joinChannel : ERROR_FAILED - internal error " + ret);
                joinedChannels.remove(channel);
                return null;
            }
        }

        return channel;
    }

    /**
     * Leaves from channel.
     *
     * @param channelName channel name
     */
    public void leaveChannel(String channelName) {

        // Validate state.
        if ((2 != state) && (4 != state)) {
            Log.e("chord_api", "ChordManager : leaveChannel : ERROR_INVALID_STATE - " + state);
            return;
        }

        IChordChannel channel = this.getJoinedChannel(channelName);
        if (channel == null) {
            Log.w("chord_api", "ChordManager : leaveChannel : ERROR_INVALID_PARAM - Have not joined @" + channelName);
            return;
        }
        ((ChordChannelImpl)channel).setState(2);

        // The channel is marked stopped and removed before the native leave, so a native failure
        // is only logged and the channel stays gone.
        this.joinedChannels.remove(channel);
        if (channelName.equals(PUBLIC_CHANNEL)) {
            return;
        }

        int ret = agent.leaveChannelEx(channelName);
        if (ret != 0) {
            Log.e("chord_api", "ChordManager : leaveChannel : ERROR_FAILED - internal error " + ret);
            return;
        }
    }

    /**
     * Gets joined channel instance.
     *
     * @param channelName channel name to get
     * @return IChordChannel instance if found. 
     */
    public IChordChannel getJoinedChannel(String channelName) {
        if (!this.joinedChannels.isEmpty()) {
            for (IChordChannel channel : joinedChannels) {
                if (channel.isName(channelName))
                    return channel;
            }
        }
        return null;
    }

    /**
     * Gets list of joined channels.
     *
     * @return All IChordChannel instances.
     */
    public List<IChordChannel> getJoinedChannelList() {
        // A read-only view of the live list, not a copy; it changes as channels are joined or
        // left.
        return Collections.unmodifiableList(joinedChannels);
    }

    /**
     * Gets assigned name.
     *
     * @return assigned name
     */
    public String getName() {
        return networkName;
    }

    /**
     * Gets local IP address.
     *
     * @return local IP address
     */
    public String getIp() {
        return localIp;
    }

    /**
     * Sets node keep-alive timeout.
     *
     * @param timeout keep-alive timeout value.
     */
    public void setNodeKeepAliveTimeout(long timeout){
        this.keepAliveEnabled = true;
        this.keepAliveTimeout = timeout;

        // Applied at once only while starting or started; otherwise it waits for the next start.
        if (2 == state || 1 == state) {
            agent.setLivenessTimeout(timeout);
        }
    }

    /**
     * Handle API event.
     * @param msg Message instance from handler.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 3000: // core is listening
                // A stop requested while starting is completed here, once the core reports it is
                // listening.
                if (3 == state) {
                    stop();
                } else {
                    networkName = (String)msg.obj;

                    int reason = IChordManagerListener.STARTED_BY_USER;
                    // Reaching here from state 4 means the network came back: the IP is read
                    // again, channels return to state 0, and the reason is
                    // STARTED_BY_RECONNECTION.
                    if (4 == state) {
                        this.localIp = interfaceManager.getIpAddress(activeInterface);
                        for (IChordChannel channel : joinedChannels) {
                            ((ChordChannelImpl)channel).setState(0);
                        }
                        reason = IChordManagerListener.STARTED_BY_RECONNECTION;
                    }
                    state = 2;

                    if (this.listener != null) {
                        this.listener.onStarted(this.networkName, reason);
                    }
                }
                break;

            case 3001: // core stopped
                // A core stop while starting means start failed. The state is set to 4 before
                // stop(), so stop() takes its release branch and not the deferred stop path.
                if (1 == state) {
                    state = 4;
                    if (this.listener != null) {
                        this.listener.onError(IChordManagerListener.ERROR_START_FAIL);
                    }
                    this.stop();
                } else {
                    // Channels are marked disconnected and the IP cleared only when a listener is
                    // set.
                    state = 4;
                    if (this.listener != null) {
                        for (IChordChannel channel : joinedChannels) {
                            ((ChordChannelImpl)channel).setState(1);
                        }
                        this.localIp = null;
                        this.listener.onNetworkDisconnected();
                    }
                }
                break;

            case 3002: // service terminated
                // The state is set to 0 before stop(), so stop() skips ChordStop and ChordRelease;
                // release is then called once here.
                state = 0;
                if (this.listener != null) {
                    this.listener.onError(IChordManagerListener.ERROR_UNEXPECTED_STOP);
                }
                this.stop();
                agent.ChordRelease();
                break;

            case 3004: // service error
                state = 0;
                if (this.listener != null) {
                    this.listener.onError(IChordManagerListener.ERROR_START_FAIL);
                }
                this.stop();
                agent.ChordRelease();
                break;

            case 3100: { // channel error
                    IChordChannel channel = getJoinedChannel((String)msg.obj);
                    if (channel != null) {
                        ((ChordChannelImpl)channel).relayEvent(msg.what, msg.obj);
                    }
                }
                break;

            case 3101: // node joined
            case 3102: // node left
            case 3200:
            case 3300:
            case 3305:
            case 3304:
            case 3301:
            case 3302:
            case 3306: {
                    // Every message in this group must carry a ChannelProvider object, or the cast
                    // fails.
                    String channelName = ((ChannelProvider)msg.obj).getChannelName();

                    if (channelName.equals(PUBLIC_CHANNEL)) {
                        if (3101 == msg.what){
                            String nodeName = ((ChannelNodePair)msg.obj).nodeName;
                            // The contains check keeps repeated join events from adding the same
                            // node twice to the public node list.
                            if (!joinedNodes.contains(nodeName)) {
                                joinedNodes.add(nodeName);
                            }
                        } else if (3102 ==  msg.what){
                            String nodeName = ((ChannelNodePair)msg.obj).nodeName;
                            joinedNodes.remove(nodeName);
                        }
                    }
                    IChordChannel channel = getJoinedChannel(channelName);
                    if (channel != null) {
                        ((ChordChannelImpl)channel).relayEvent(msg.what, msg.obj);
                    }
                }
                break;
            case 3400: // connectivity changed
                if (this.networkListener != null) {
                    // arg2 holds the status: 0 means connected, any other value means
                    // disconnected. arg1 is the interface type.
                    if (msg.arg2 == 0) {
                        this.networkListener.onConnected(msg.arg1);
                    } else {
                        this.networkListener.onDisconnected(msg.arg1);
                    }
                }
                break;

            default:
                break;
        }
    }

    private ConnectivityListener connectivityListener = new ConnectivityListener() {
        @Override
        public void onConnectivityChanged(int interfaceType, int status) {
            // Posted to the handler so networkListener callbacks run on the event looper, not on
            // the thread that reports the change.
            if (networkListener != null && handler != null) {
                Message msg = handler.obtainMessage(3400, interfaceType, status);
                handler.sendMessage(msg);
            }

            // Only a change on the active interface is passed to the native core; changes on other
            // interfaces only reach networkListener.
            if (activeInterface == interfaceType) {
                Log.d("chord_api", "ChordManager : onConnectivityChanged : interface[" + interfaceManager.getInterfaceName(interfaceType) + "] status[" + status + "]");
                agent.setConnectivityState(status);
            }
        }
    };

    private boolean isSameContext(Context context) {
        // Compares by Context.equals, so getInstance rebuilds the singleton whenever it is given a
        // different context object.
        return this.context.equals(context);
    }

    /**
     * Interface to notify network status changes.
     */
    public interface INetworkListener {

        /**
         * Called when the interface is connected.
         * 
         * @param interfaceType interface type
         */
        public void onConnected(int interfaceType);

        /**
         * Called when the interface is disconnected.
         * 
         * @param interfaceType interface type
         */
        public void onDisconnected(int interfaceType);
    }
}
