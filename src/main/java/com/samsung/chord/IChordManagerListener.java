package com.samsung.chord;

public interface IChordManagerListener {

    /**
     * Manager is started.
     * 
     * @param name manager name
     * @param reason reason why manager starts the operation
     */
    public void onStarted(String name, int reason);

    /**
     * Network interface was disconnected.
     */
    public void onNetworkDisconnected();

    /**
     * This error shall be notified to the listener if an invalid scenario is
     * recognized in ChordManager. The received error type describes the reason
     * why the listener receives this method invocation.
     * 
     * @param error error type
     */
    public void onError(int error);

    /**
     * Global error types are listed below.
     */
    public static final int ERROR_START_FAIL = 1000;
    /**
     * Sent when the service terminates (3002). ERROR_START_FAIL is sent for a failed start and for
     * service errors 1001 to 1004.
     */
    public static final int ERROR_UNEXPECTED_STOP = 1001;

    /**
     * Reasons are listed below.
     */
    public static final int STARTED_BY_USER = 0;
    /**
     * Passed to onStarted when the manager was in the disconnected state (4) before the core
     * reported listening again.
     */
    public static final int STARTED_BY_RECONNECTION = 1;
}
