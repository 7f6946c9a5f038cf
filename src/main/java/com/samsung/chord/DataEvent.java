package com.samsung.chord;

/* package */class DataEvent implements ChannelProvider {
    public String id;
    public String nodeName;
    public String payloadType;
    public byte[][] payload;

    /**
     * Fields stay public and mutable; getChannelName returns the id passed here.
     */
    DataEvent(String id, String nodeName, String payloadType, byte[][] payload) {
        this.id = id;
        this.nodeName = nodeName;
        this.payloadType = payloadType;
        this.payload = payload;
    }

    @Override
    public String getChannelName() {
        return this.id;
    }
}
