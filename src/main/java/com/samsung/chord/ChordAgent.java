package com.samsung.chord;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Bridge between the native library and Java: native methods drive the core, and the *CB methods
 * are called back from native code and turned into handler messages.
 */
class ChordAgent {

    // =========================================================================
    // Common Implementation
    // =========================================================================

    static {
        // Loaded in a static block so the native methods are bound before any instance is created;
        // a missing library fails class loading.
        System.loadLibrary("chord");
    }

    /**
     * Null until setHandler is called; every callback checks it, so events that arrive while it is
     * null are logged and dropped.
     */
    private Handler handler = null;

    // should be called before ChordStart
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // =========================================================================
    // Native Functions.
    // =========================================================================

    /**
     * Initializes the native core.
     * 
     * @param tempDir Temporary directory path used for file transfer.
     * @return Result code, 0 on success.
     */
    native int ChordInit(String tempDir);

    /**
     * Starts Chord operation.
     * @return Start result.
     */
    native boolean ChordStart();

    /**
     * Initializes the native core with a network name.
     * 
     * @param networkName name of network
     * @param tempDir Temporary directory path used for file transfer.
     * @return Result code.
     */
    native int ChordInit(String networkName, String tempDir);

    /**
     * Stops Chord operation.
     * 
     * @return Stop result.
     */
    native boolean ChordStop();

    /**
     * Release global information of chord session.
     * @return Release result.
     */
    native boolean ChordRelease();

    /**
     * Join a channel to communicate in this channel.
     * 
     * @param channelName name of channel to join
     * @param reliability the reliability of message delivery
     * @return result code.
     */
    native int joinChannel(String channelName, int reliability);

    /**
     * Leave from channel.
     * 
     * @param channelName name of channel.
     * @return result code.
     */
    native int leaveChannelEx(String channelName);

    /**
     * Sends data to the destination node.
     * 
     * @param channelName name of channel.
     * @param destinationNode
     *            The destination node name.
     * @param payloadType
     *            Type of payload. It can be used to help application to
     *            interpreting payload data.
     * @param datalist
     *            array of byte arrays.
     * @return result code.
     */
    native int sendData(String destinationNode, String channelName, String payloadType, byte[][] datalist);

    /**
     * Returns chord agent state.
     * 
     * @return Chord agent state.
     */
    native int getChordAgentState();

    /**
     * Returns joined node list in specified channel.
     *  
     * @param channelName name of channel.
     * @return joined node name list.
     */
    native String[] getConnectedNodeList(String channelName);

    /**
     * Get the channel list which I was joined
     * 
     * @return channel list which I was joined.
     */
    native String[] getJoinedChannelList();


    /**
     * Share file to participants in channel.
     * 
     * @param channelName name of channel.
     * @param destinationNode destination node name.
     * @param payloadType payload type.
     * @param filePaths path(s) of the shared files.
     * @param options option value.
     * @return file transfer id
     */
    native String shareFile(String destinationNode, String channelName, String payloadType, String filePaths, long options);

    /**
     * Cancel file which is being sent or received.
     * 
     * @param channelName name of channel.
     * @param transferId file transfer id.
     * @return Cancel result.
     */
    native boolean cancelFile(String channelName, String transferId);

    /**
     * Accept file as destination node.
     * 
     * @param channelName name of channel.
     * @param transferId file transfer id.
     * @param startOffset startOffset value.
     * @param reserved Reserved.
     * @param extra additional transfer value.
     * @return Acceptation result.
     */
    native boolean acceptFile(String channelName, String transferId, long startOffset, int reserved, long extra);

    /**
     * Decline accept file.
     * 
     * @param channelName name of channel.
     * @param transferId file transfer id.
     * @return Reject result.
     */
    native boolean rejectFile(String channelName, String transferId);

    /**
     * Get node's IP address
     * 
     * @param channelName ID of channel
     * @param nodeName Name of node to find
     * @return IP address
     */
    native String getNodeIpAddress(String nodeName, String channelName);

    /**
     * Sets the interface to be used.
     * 
     * @param ifName interface name
     */
    native void setUsingInterface(String ifName);

    /**
     * Get interface name to be using.
     * 
     * @return interface name
     */
    native String getUsingInterfaceName();

    /**
     * Sets peer liveness timeout value.
     * 
     * @param livenessTimeout liveness timeout
     */
    native void setLivenessTimeout(long livenessTimeout);

    /**
     * Sets UDP discover.
     * 
     * @param enable enable/disable UDP discovery.
     */
    native void setUdpDiscover(boolean enable);

    /**
     * Sends node join information.
     * 
     * @param sessionId session id.
     */
    native void onNodeJoinedSender(String sessionId);

    /**
     * Gets discovery IP address.
     * @return Discovery IP.
     */
    native String getDiscoveryIP();

    /**
     * Gets discovery port number.
     * @return Discover port number.
     */
    native int getDiscoveryPortNumber();

    /**
     * Set node expiry.
     * @param enable Enable/disable node expiry.
     */
    native void setNodeExpiry(boolean enable) ;

    /**
     * The status value is taken directly from ConnectivityListener.onConnectivityChanged for the
     * active interface.
     */
    native void setConnectivityState(int connectivity);

    /**
     * Posts message 3002, which makes ChordManager report ERROR_UNEXPECTED_STOP, stop and release
     * the agent.
     */
    void onServiceTerminatedCB() {
        Log.d("chord_jni", "#### onServiceTerminatedCB");
        // notify to APP with ErrorCode
        if (handler != null)
            handler.sendEmptyMessage(3002);
    }

    /**
     * Only logs; no message reaches the application.
     */
    void onInvalidSDKCB() {
        Log.d("chord_jni", "#### onInvalidSDKCB");
    }

    /**
     * Posts 3000 with the network name as the message object; ChordManager reads it back as the
     * assigned name.
     */
    void onCoreListeningCB(String networkName) {
        Log.d("chord_jni", "#### onCoreListeningCB : V1.0");
        Log.d("chord_jni", "#### onCoreListeningCB : Name[" + networkName + "]");
        // This log line calls two native getters, so it runs native code even when no handler is
        // set.
        Log.d("chord_jni", "#### onCoreListeningCB : IP[" + getDiscoveryIP() + ":" + getDiscoveryPortNumber() + "]");
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3000, networkName);
            handler.sendMessage(msg);
        }
    }

    /**
     * Only codes 1001 to 1004 are forwarded, all as 3004, which ChordManager reports as
     * ERROR_START_FAIL. Any other code is only logged.
     */
    void onNotifyServiceErrorCB(int errorCode) {
        Log.d("chord_jni", "#### onNotifyServiceErrorCB (" + errorCode + ")");
        // notify to APP with ErrorCode
        if (handler != null) {
            switch (errorCode) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    handler.sendEmptyMessage(3004);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Peer presence callbacks only log and do not change manager state.
     */
    void onChordPeersCB() {
        Log.d("chord_jni", "#### onChordPeersCB");
    }

    void onChordNoPeersCB() {
        Log.d("chord_jni", "#### onChordNoPeersCB");
    }

    void onActiveInterfaceCB(String ifaceName) {
        Log.d("chord_jni", "#### onActiveInterfaceCB : " + ifaceName);
    }

    /**
     * Posts 3001. ChordManager reads this as a start failure while it is starting, and otherwise
     * as a network disconnect.
     */
    void onCoreStoppedCB() {
        Log.d("chord_jni", "#### onCoreStoppedCB");
        // notify to APP by callback
        if (handler != null)
            handler.sendEmptyMessage(3001);
    }

    /**
     * Join and leave events carry a ChannelNodePair, so the dispatcher can read the channel name
     * through ChannelProvider and the node name from the pair.
     */
    void onJoinedEventCB(String nodeName, String channelName) {
        Log.d("chord_jni", "#### onJoinedEventCB : channel(" + channelName + ") node(" + nodeName + ")");
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3101, new ChannelNodePair(channelName, nodeName));
            handler.sendMessage(msg);
        }
    }

    /**
     * The leave reason is only logged; it is not passed in the message.
     */
    void onLeaveEventCB(String nodeName, String channelName, int reason) {
        Log.d("chord_jni", "#### onLeaveEventCB : channel(" + channelName + ") node(" + nodeName + ") reason("
                + reason + ")");
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3102, new ChannelNodePair(channelName, nodeName));
            handler.sendMessage(msg);
        }
    }

    /**
     * The data arrays are passed on by reference inside the DataEvent and are not copied here.
     */
    void onDataReceivedCB(String nodeName, String channelName, String payloadType, byte[][] data) {
        Log.d("chord_jni", "#### onDataReceivedCB : channel(" + channelName + ") node(" + nodeName + ") type("
                + payloadType + ")");
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3200, new DataEvent(channelName, nodeName,
                    payloadType, data));
            handler.sendMessage(msg);
        }
    }

    /**
     * Current and total sizes are set to 0 and the error to -1, because this only announces an
     * incoming file. tmpPath is not forwarded.
     */
    void onFileNotifiedCB(String nodeName, String channelName, String fileName, String payloadId, String payloadType,
            String prefix, long fileSize, String tmpPath) {
        Log.d("chord_jni", "#### onFileNotifiedCB : channel(" + channelName + ") node(" + nodeName + ") type("
                + payloadType + ")");
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3300, new FileEvent(channelName,
                    nodeName, fileName, payloadId, payloadType, prefix, fileSize, 0L, 0L, -1, null));
            handler.sendMessage(msg);
        }
    }

    /**
     * No log line here, since this runs once for every chunk.
     */
    void onChunkReceivedCB(String nodeName, String channelName, String fileName, String payloadId, String payloadType,
            String prefix, long fileSize, long currentSize) {
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3301, new FileEvent(channelName,
                    nodeName, fileName, payloadId, payloadType, prefix, fileSize, currentSize, 0L, -1, null));
            handler.sendMessage(msg);
        }
    }

    /**
     * savedPath is the only path forwarded to the application for a received file.
     */
    void onFileReceivedCB(String nodeName, String channelName, String fileName, String payloadId, String payloadType,
            String prefix, long fileSize, String savedPath) {
        Log.d("chord_jni", "#### onFileReceivedCB : channel(" + channelName + ") node(" + nodeName + ") type("
                + payloadType + ")");
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3302, new FileEvent(channelName,
                    nodeName, fileName, payloadId, payloadType, prefix, fileSize, 0L, 0L, -1, savedPath));
            handler.sendMessage(msg);
        }
    }

    /**
     * The native reason is converted with mapErrorCode so the listener gets IChordChannelListener
     * codes, 2000 to 2005. The payload type is null.
     */
    void onFileFailedCB(String nodeName, String channelName, String originalName, String payloadId, String prefix,
            int reason) {
        Log.d("chord_jni", "#### onFileFailedCB : channel(" + channelName + ") node(" + nodeName + ") reason("
                + reason + ") originalName (" + originalName + ")");
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3306, new FileEvent(channelName,
                    nodeName, originalName, payloadId, null, prefix, 0L, 0L, 0L, mapErrorCode(reason), null));
            handler.sendMessage(msg);
        }
    }

    /**
     * sentSize is passed as the current size and totalSentSize as the total.
     */
    void onChunkSentCB(String nodeName, String channelName, String fileName, String payloadId, String payloadType,
            String prefix, long fileSize, long sentSize, long totalSentSize) {
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3304, new FileEvent(channelName, nodeName,
                    fileName, payloadId, payloadType, prefix, fileSize, sentSize, totalSentSize, -1, null));
            handler.sendMessage(msg);
        }
    }

    /**
     * sentSize fills the file size slot of FileEvent, not the current size slot.
     */
    void onFileSentCB(String nodeName, String channelName, String fileName, String payloadId, String payloadType,
            String prefix, long sentSize) {
        Log.d("chord_jni", "#### onFileSentCB : channel(" + channelName + ") node(" + nodeName + ")");
        // notify to APP by callback
        if (handler != null) {
            Message msg = handler.obtainMessage(3305, new FileEvent(channelName, nodeName,
                    fileName, payloadId, payloadType, prefix, sentSize, 0L, 0L, -1, null));
            handler.sendMessage(msg);
        }
    }

    /**
     * The message is built before the null check, unlike the other callbacks; the object is the
     * bare channel name, not a ChannelProvider.
     */
    void onNotifyChannelErrorCB(String channelName, int reason) {
        Log.d("chord_jni", "#### onNotifyChannelErrorCB : channel(" + channelName + ") reason(" + reason + ")");
        // notify to APP by callback
        Message msg = new Message();
        msg.what = 3100;
        msg.obj = channelName;

        if (handler != null)
            handler.sendMessage(msg);
    }

    // Maps a native file transfer error to a listener error code
    int mapErrorCode(int fileErrorReason) {
        // Any code not listed, including unknown ones, falls back to ERROR_FILE_SEND_FAILED. For
        // example, 5002 and 5007 both become 2004.
        switch (fileErrorReason) {
            case 5002:
            case 5007:
                return IChordChannelListener.ERROR_FILE_NO_RESOURCE;
            case 5003:
                return IChordChannelListener.ERROR_FILE_CREATE_FAILED;
            case 5006:
                return IChordChannelListener.ERROR_FILE_TIMEOUT;
            case 5011:
                return IChordChannelListener.ERROR_FILE_REJECTED;
            case 5012:
                return IChordChannelListener.ERROR_FILE_CANCELED;
            default:
                return IChordChannelListener.ERROR_FILE_SEND_FAILED;
        }
    }
}
