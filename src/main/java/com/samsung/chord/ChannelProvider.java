package com.samsung.chord;

/* package */interface ChannelProvider {
    /**
     * DataEvent implements this by returning its id field.
     */
    public String getId();

}
