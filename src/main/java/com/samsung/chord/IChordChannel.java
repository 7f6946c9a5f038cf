package com.samsung.chord;

import java.util.List;

/**
 * Provides Chord channel operations. Instances of this interface can be
 * obtained from ChordManager.
 */

public interface IChordChannel {

	/**
	 * Gets joined node list.
	 *
	 * @return joined node ID list.
	 */
	public List<String> getJoinedNodeList();

	/**
	 * Sends data to the other devices in the channel.
	 *
	 * @param payloadType type of payload
	 * @param datalist array of byte arrays
	 * @return If the data can be sent physically or not.
	 */
	public boolean sendDataToAll(String payloadType, byte[][] datalist);

	/**
	 * Sends data to the other device in the channel.
	 *
	 * @param toNodeName destination node name
	 * @param payloadType type of payload
	 * @param datalist array of byte arrays
	 * @return If the data can be sent physically or not.
	 */
	public boolean sendData(String toNodeName, String payloadType, byte[][] datalist);

  /**
	 * Sends file to the other device in the channel.
	 *
	 * @param destinationNode destination node name
	 * @param type type of payload
	 * @param paths file path(s)
	 * @param options option value
	 * @return transfer ID.
	 */
	public String sendFile(String destinationNode, String type, String paths, long options);

	/**
	 * Cancel the specified file tranfer.
	 *
	 * @param transferId transfer ID
	 * @return If the file can be canceled or not.
	 */
	public boolean cancelFile(String transferId);

	/**
	 * Accept the file transfer.
	 *
	 * @param transferId transfer ID
	 * @param startOffset start offset to receive file
	 * @param option Reserved
	 * @param extra additional transfer value
	 * @return If the file transfer can be accepted or not.
	 */
	public boolean acceptFile(String transferId, long startOffset, int option, long extra);

	/**
	 * Reject the file transfer.
	 *
	 * @param transferId transfer ID
	 * @return If the file transfer can be rejected or not.
	 */
	public boolean rejectFile(String transferId);

	/**
	 * Get the channel name.
	 *
	 * @return Channel name
	 */
	public String getName();

	/**
	 * Get the node Ip address.
	 *
	 * @param nodeName node name
	 * @return Node Ip address
	 */
	public String getNodeIpAddress(String nodeName);

	/**
	 * Check the channel name.
	 *
	 * @param channelName channel name
	 * @return check result. {@code true} means that channel name matches.
	 */
	public boolean isName(String channelName);
}
