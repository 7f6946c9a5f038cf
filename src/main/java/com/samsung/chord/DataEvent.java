package com.samsung.chord;

/* package */class DataEvent implements ChannelProvider {
    public String channelName;
    public String nodeName;
    public String payloadType;
    public byte[][] payload;

    /**
     * Fields stay public and mutable; getChannelName returns the channel name passed here.
     */
    DataEvent(String channelName, String nodeName, String payloadType, byte[][] payload) {
        this.channelName = channelName;
        this.nodeName = nodeName;
        this.payloadType = payloadType;
        this.payload = payload;
    }

    @Override
    public String getChannelName() {
        return this.channelName;
    }
}
