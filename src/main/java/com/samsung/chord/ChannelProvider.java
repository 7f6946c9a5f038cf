package com.samsung.chord;

/* package */interface ChannelProvider {
    /**
     * Gives the name of the channel the event belongs to.
     */
    public String getChannelName();

}
