package com.samsung.chord;

/**
 * Callbacks are invoked from the manager's event looper, through the channel's relayEvent.
 */
public interface IChordChannelListener {

    /**
     * Node that joined the channel.
     * 
     * @param nodeName node name
     * @param channelName channel name
     */
    public void onNodeJoined(String nodeName, String channelName);

    /**
     * Node that left the channel.
     * 
     * @param nodeName node name
     * @param channelName channel name
     */
    public void onNodeLeft(String nodeName, String channelName);

    /**
     * Data received successfully.
     * 
     * @param nodeName node name
     * @param channelName channel name
     * @param payloadType : type of payload
     * @param payload : array of byte arrays
     */
    public void onDataReceived(String nodeName, String channelName, String payloadType, byte[][] payload);

    /**
     * File data is will be received from nodeName.
     * 
     * @param nodeName node name
     * @param channelName channel name
     * @param payloadFileName : file name
     * @param payloadId : payload ID
     * @param payloadType : type of payload
     * @param prefix : prefix string
     * @param payloadFileSize : file size
     */
    public void onFileWillReceive(String nodeName, String channelName, String payloadFileName, String payloadId,
            String payloadType, String prefix, long payloadFileSize);

    /**
     * File data is received from nodeName.
     * 
     * @param nodeName node name
     * @param channelName channel name
     * @param payloadFileName file name
     * @param payloadId payload id
     * @param payloadType type of file payload
     * @param prefix prefix string
     * @param payloadFileSize file size
     * @param payloadFilePath file path
     */
    public void onFileReceived(String nodeName, String channelName, String payloadFileName, String payloadId,
            String payloadType, String prefix, long payloadFileSize, String payloadFilePath);

    /**
     * File failed.
     * 
     * @param nodeName node name
     * @param channelName channel name
     * @param originalFileName the file name
     * @param payloadId payload id
     * @param prefix prefix string
     * @param errorCode error code
     */
    public void onFileFailed(String nodeName, String channelName, String originalFileName, String payloadId,
            String prefix, int errorCode);

    /**
     * File data is sent to nodeName.
     * 
     * @param nodeName node name
     * @param channelName channel name
     * @param payloadFileName : file name
     * @param payloadId : payload id
     * @param payloadType : type of file payload
     * @param prefix : prefix string
     */
    public void onFileSent(String nodeName, String channelName, String payloadFileName, String payloadId,
            String payloadType, String prefix);

    /**
     * Chunk is sending to nodeName.
     * 
     * @param nodeName node name
     * @param channelName channel name
     * @param payloadFileName file name
     * @param filePayloadId file payload id
     * @param filePayloadType file payload type
     * @param prefix prefix string
     * @param payloadFileSize file size
     * @param sent sent size of the chunk
     * @param totalSent total sent size
     */
    public void onFileChunkSent(String nodeName, String channelName, String payloadFileName, String filePayloadId,
            String filePayloadType, String prefix, long payloadFileSize, long sent, long totalSent);

    /**
     * Chunk is receiving from nodeName.
     * 
     * @param nodeName node name
     * @param channelName channel name
     * @param payloadFileName file name
     * @param filePayloadId file payload id
     * @param filePayloadType file payload type
     * @param prefix prefix string
     * @param payloadFileSize file size
     * @param received received size of the chunk
     */
    public void onFileChunkReceived(String nodeName, String channelName, String payloadFileName, String filePayloadId,
            String filePayloadType, String prefix, long payloadFileSize, long received);

    /**
     * File error codes passed to onFileFailed.
     */
    public static final int ERROR_FILE_SEND_FAILED = 2000;
    /**
     * mapErrorCode in ChordAgent produces these values from native file error reasons; 2000 is the
     * fallback for any reason not listed.
     */
    public static final int ERROR_FILE_REJECTED = 2001;
    public static final int ERROR_FILE_CANCELED = 2002;
    public static final int ERROR_FILE_CREATE_FAILED = 2003;
    public static final int ERROR_FILE_NO_RESOURCE = 2004;
    public static final int ERROR_FILE_TIMEOUT = 2005;
}
