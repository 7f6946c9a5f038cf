package com.samsung.chord;

/**
 * 
 * Class is used to inform a channel event to the registered listener, e.g. join or left node of channel.
 * 
 */
class ChannelNodePair implements ChannelProvider {
	/**
	 * Public, so the dispatcher reads nodeName directly after casting the message object.
	 */
	public String channelName;
	public String nodeName;

	/**
	 * Note the argument order: channel first, then node. This is the reverse of the agent
	 * callbacks, which give the node first.
	 */
	ChannelNodePair(String channel, String node) {
		channelName = channel;
		nodeName = node;
	}

	@Override
	public String getChannelName() {
		return channelName;
	}
}
