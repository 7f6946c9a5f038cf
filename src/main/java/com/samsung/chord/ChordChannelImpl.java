/*
 * Represents one named channel: it keeps the list of nodes currently in it, relays events from the
 * agent to the channel listener, and forwards outgoing data and file operations to the shared
 * ChordAgent under the channel's name. The owner drives it through the package methods. setState
 * switches it between usable (the initial 0, or any value other than 1 and 2), stopped (1) and
 * invalid (2). updateNodeList replaces the membership, and relayEvent feeds in join, leave, data
 * and file events. Public operations pass checkState first and, where a recipient is named,
 * isValidNode, so a node must already be in the list before it can be addressed.
 */
package com.samsung.chord;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* package */class ChordChannelImpl implements IChordChannel {

    /**
     * Channel name passed to every agent call and listener callback; isName dereferences it, so it
     * must be non-null.
     */
    private String                name     = null;

    /**
     * Receives relayed events; while it is null, relayEvent drops every event.
     */
    private IChordChannelListener listener = null;

    private ChordAgent            agent    = null;

    /**
     * Created once in the constructor and afterwards only cleared or refilled, so the unmodifiable
     * view from getJoinedNodeList keeps reflecting later changes.
     */
    private List<String>          nodes    = null;

    /**
     * Starts at 0, which checkState treats as usable; setState is the only writer.
     */
    private int                   state    = 0;

    ChordChannelImpl(ChordAgent agent, String name, IChordChannelListener listener) {
        this.agent = agent;
        this.name = name;
        this.listener = listener;
        this.nodes = new ArrayList<String>();
    }

    /* package */void setState(int state) {
        this.state = state;

        // Remove nodes
        if (1 == this.state) {
            // Stopped (1) forgets the membership but keeps the agent; any value other than 1 or 2
            // leaves both untouched.
            nodes.clear();
        }

        // Remove other objects
        else if (2 == this.state) {
            // Once invalid, the channel holds no agent and no nodes. The send and transfer methods
            // check state first and return before reaching the agent.
            agent = null;
            nodes.clear();
        }
    }

    /* package */int getState() {
        return state;
    }

    /* package */void setListener(IChordChannelListener listener) {
        this.listener = listener;
    }

    /* package */void updateNodeList(List<String> nodeList) {
        // Replaces the contents in place rather than the list object, which keeps the view from
        // getJoinedNodeList live; duplicates in nodeList are kept, and no onNodeJoined or
        // onNodeLeft callbacks fire.
        nodes.clear();
        for (String nodeName : nodeList) {
            nodes.add(nodeName);
        }
    }

    /* package */void relayEvent(int eventType, Object event) {
        // With no listener the whole event is dropped, so joins and leaves that arrive then do not
        // change nodes either.
        if (listener == null || event == null) {
            return;
        }

        switch (eventType) {
            case 3101: {
                String nodeName = ((ChannelNodePair) event).nodeName;
                // A repeated join for a listed node is logged and ignored, so the listener sees at
                // most one onNodeJoined per node while that node stays listed.
                if (nodes.contains(nodeName)) {
                    Log.w("chord_api",
                            "IChordChannel : relayEvent : Already added! " + nodeName);
                    break;
                }

                nodes.add(nodeName);
                listener.onNodeJoined(nodeName, this.name);
                break;
            }
            case 3102: {
                String nodeName = ((ChannelNodePair) event).nodeName;
                // Removing an unlisted node changes nothing, yet onNodeLeft is still reported.
                nodes.remove(nodeName);
                listener.onNodeLeft(nodeName, this.name);
                break;
            }

            /* Message */
            case 3200: {
                DataEvent de = (DataEvent) event;
                // Data from an unlisted node first adds it and reports onNodeJoined, so the
                // listener always sees a join before that node's data, and later sends to it pass
                // isValidNode.
                if (!nodes.contains(de.nodeName)) {
                    Log.d("chord_api",
                            "IChordChannel : relayEvent : "
                                    + "Add node first! ");
                    nodes.add(de.nodeName);
                    listener.onNodeJoined(de.nodeName, this.name);
                }
                listener.onDataReceived(de.nodeName, this.name, de.payloadType, de.payload);
                break;
            }

            /* File, Chunk */
            case 3304:
            case 3300:
            case 3301:
            case 3302:
            case 3305:
            case 3306:
                // All six file event types share one FileEvent cast, then the inner switch picks
                // the callback by the same eventType.
                FileEvent fe = (FileEvent) event;
                switch (eventType) {
                    case 3301:
                        listener.onFileChunkReceived(fe.nodeName, this.name, fe.fileName, fe.hash,
                                fe.fileType, fe.exchangeId, fe.fileSize, fe.offset);
                        break;
                    case 3300:
                        // Only 3300, which calls onFileWillReceive, adds an unknown sender the way
                        // 3200 does; the other file events are relayed without checking
                        // membership.
                        if (!nodes.contains(fe.nodeName)) {
                            Log.d("chord_api",
                                    "IChordChannel : relayEvent : "
                                            + "Add node first! ");
                            nodes.add(fe.nodeName);
                            listener.onNodeJoined(fe.nodeName, this.name);
                        }
                        listener.onFileWillReceive(fe.nodeName, this.name, fe.fileName, fe.hash,
                                fe.fileType, fe.exchangeId, fe.fileSize);
                        break;
                    case 3302:
                        listener.onFileReceived(fe.nodeName, this.name, fe.fileName, fe.hash,
                                fe.fileType, fe.exchangeId, fe.fileSize, fe.tmpFilePath);
                        break;
                    case 3306:
                        listener.onFileFailed(fe.nodeName, this.name, fe.fileName, fe.hash,
                                fe.exchangeId, fe.reason);
                        break;
                    case 3305:
                        listener.onFileSent(fe.nodeName, this.name, fe.fileName, fe.hash,
                                fe.fileType, fe.exchangeId);
                        break;
                    case 3304:
                        listener.onFileChunkSent(fe.nodeName, this.name, fe.fileName,
                                fe.hash, fe.fileType, fe.exchangeId, fe.fileSize, fe.offset, fe.chunkSize);
                        break;
                }
                break;
            // Unrecognised event types are ignored without logging.
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isName(String name) {
        // A null argument gives false, since String.equals rejects null.
        return this.name.equals(name);
    }

    @Override
    public List<String> getJoinedNodeList() {
        // Callers get a read-only live view, not a copy, so what they see changes as nodes
        // changes.
        return Collections.unmodifiableList(nodes);
    }

    private boolean checkState() {
        // Example: state 1 logs a warning and gives false, state 2 logs an error and gives false,
        // and state 0 gives true.
        boolean rv = false;

        if (1 == this.state) {
            Log.w("chord_api",
                    "IChordChannel : " + this.name + " is stopped. "
                            + "It cann't be operated util chord is re-connected");
        } else if (2 == this.state) {
            Log.e("chord_api",
                    "IChordChannel : " + this.name + " is invalid. " + "Please remove it!");
        } else {
            rv = true;
        }
        return rv;
    }

    private boolean isValidNode(String nodeName) {
        boolean rv = true;
        // A node is valid only when it is non-empty and currently in nodes; for example, every
        // name fails after setState(1) clears the list, until updateNodeList or a join event adds
        // it back.
        if (nodeName == null || nodeName.isEmpty()
                || nodes.isEmpty() || false == nodes.contains(nodeName)) {
            rv = false;
            Log.e("chord_api",
                    "IChordChannel : Invalid node name > " + nodeName);
        }
        return rv;
    }

    /* Message */
    @Override
    public boolean sendData(String to, String payloadType, byte[][] payload) {
        boolean rv = false;

        // The checks run in the order state, recipient, payloadType, then the agent call, so the
        // agent is reached only when all of them pass; the payload itself is not checked here.
        if (false == checkState()) {
            Log.w("chord_api",
                    "IChordChannel : sendData: invalid state");
        } else if (isValidNode(to)) {
            if (payloadType == null || payloadType.isEmpty()) {
                Log.e("chord_api",
                        "IChordChannel : sendData: invalid payloadType");
            } else if (0 != agent.sendData(to, name, payloadType, payload)) {
                Log.e("chord_api",
                        "IChordChannel : fail to sendData to" + to + " on " + name);
            } else {
                rv = true;
            }
        }
        return rv;
    }

    @Override
    public boolean sendDataToAll(String payloadType, byte[][] payload) {
        boolean rv = false;

        if (false == checkState()) {
            Log.w("chord_api",
                    "IChordChannel : sendDataToAll: invalid state");
        } else if (payloadType == null || payloadType.isEmpty()) {
            Log.e("chord_api",
                    "IChordChannel : sendDataToAll: invalid payloadType");
        } else if (!(0 == agent.sendData(null, name, payloadType, payload))) {
            Log.e("chord_api",
                    "IChordChannel : fail to sendData to all on " + name);
        } else {
            rv = true;
        }
        return rv;
    }

    /* File */
    @Override
    public String sendFile(String to, String payloadType, String filePath, long options) {

        String rv = null;

        if (false == checkState()) {
            Log.w("chord_api",
                    "IChordChannel : sendFile: invalid state");
        } else if (false == isValidNode(to)) {
            // isValidNode(String) returns false if to is an invalid parameter.
        } else if (filePath == null || filePath.isEmpty()) {
            Log.e("chord_api",
                    "IChordChannel : sendFile: invalid filePath");
        } else {
            rv = agent.shareFile(to, name, payloadType, filePath, options);
            // An empty id from the agent is turned into null, so null is the one failure value for
            // every failed step in this method.
            if (rv == null || rv.isEmpty()) {
                Log.e("chord_api",
                        "IChordChannel : sendFile: failed!");
                rv = null;
            }
        }

        return rv;
    }

    @Override
    public boolean acceptFile(String transferId, long startOffset, int option, long extra) {
        boolean rv = false;

        // acceptFile, rejectFile and cancelFile share one shape: the state, then a non-empty
        // transferId, then the agent's boolean result; none of them checks a node, because only
        // the id and the channel name reach the agent.
        if (false == checkState()) {
            // checkState() already prints log.
        } else if (transferId == null || transferId.isEmpty()) {
            Log.e("chord_api",
                    "IChordChannel : acceptFile : invalid exchangeId");
        } else if (false == agent.acceptFile(name, transferId, startOffset, option, extra)) {
            Log.e("chord_api",
                    "IChordChannel : acceptFile : failed! "
                            + "Id <" + transferId + "> "
                            + "channel <" + name + ">");
        } else {
            rv = true;
        }
        return rv;
    }

    @Override
    public boolean rejectFile(String transferId) {
        boolean rv = false;

        if (false == checkState()) {
            // checkState() already prints log.
        } else if (transferId == null || transferId.isEmpty()) {
            Log.e("chord_api",
                    "IChordChannel : rejectFile : invalid exchangeId");
        } else if (false == agent.rejectFile(name, transferId)) {
            Log.e("chord_api",
                    "IChordChannel : rejectFile : failed! "
                            + "Id <" + transferId + "> "
                            + "channel <" + name + ">");
        } else {
            rv = true;
        }
        return rv;
    }

    @Override
    public boolean cancelFile(String transferId) {
        boolean rv = false;

        if (false == checkState()) {
            // checkState() already prints log.
        } else if (transferId == null || transferId.isEmpty()) {
            Log.e("chord_api",
                    "IChordChannel : cancelFile : invalid exchangeId");
        } else if (false == agent.cancelFile(name, transferId)) {
            Log.e("chord_api",
                    "IChordChannel : cancelFile : failed! "
                            + "Id <" + transferId + "> "
                            + "channel <" + name + ">");
        } else {
            rv = true;
        }
        return rv;
    }

    @Override
    public String getNodeIpAddress(String node) {
        String rv = null;

        // Unlike the other operations there is no checkState here; only listed nodes reach the
        // agent, and an empty address from it becomes null.
        if (false == isValidNode(node)) {
            // isValidNode(String) returns false if node is an invalid parameter.
        } else {
            String ipAddr = agent.getNodeIpAddress(node, this.name);
            if (ipAddr == null || ipAddr.isEmpty()) {
                Log.e("chord_api",
                        "IChordChannel : fail to getNodeIpAddress : " + node);
            } else {
                rv = ipAddr;
            }
        }
        return rv;
    }
}
