/*
 * Receives connectivity changes as an interface type and a status code.
 */
package com.samsung.chord;

interface ConnectivityListener {

    public void onConnectivityChanged(int interfaceType, int changedStatus);
}
