/*
 * Holds one file-transfer event as plain public fields for a named node and channel: name, type,
 * size, the offset and chunk size reached, a failure reason and a temporary file path. Every value
 * is set once by the constructor. getChannelName returns the channel so the event can be handled
 * through ChannelProvider.
 */
package com.samsung.chord;

/* package */class FileEvent implements ChannelProvider {
    public String channelName;
    public String nodeName;
    public String fileName;
    public String hash;
    public String fileType;
    public String exchangeId;
    public long fileSize;
    public long offset;
    public long chunkSize;
    public int reason;
    public String tmpFilePath;

    /**
     * hash carries the transfer id, exchangeId the prefix; reason is -1 unless the transfer failed.
     */
    FileEvent(String channelName, String nodeName, String fileName, String hash, String fileType,
            String exchangeId, long fileSize, long offset, long chunkSize, int reason, String tmpFilePath) {
        this.channelName = channelName;
        this.nodeName = nodeName;
        this.fileName = fileName;
        this.hash = hash;
        this.fileType = fileType;
        this.exchangeId = exchangeId;
        this.fileSize = fileSize;
        this.offset = offset;
        this.chunkSize = chunkSize;
        this.reason = reason;
        this.tmpFilePath = tmpFilePath;
    }

    @Override
    public String getChannelName() {
        // Returns the field as it stands; a later write to the public channelName changes what
        // callers see.
        return channelName;
    }
}
