/*
 * Relays UDP datagrams from one port to a broadcast address. The constructor binds the receive
 * socket on port 7200 with address reuse, and run() then holds a full wake lock, opens a
 * broadcast-enabled sending socket and loops forever. Each pass receives one datagram, points it
 * at the relay address on port 9006 and sends it on. The only way out of the loop is an exception,
 * which closes both sockets and releases the wake lock. The Context is used only to reach the
 * power service.
 */
package com.samsung.chord.udp;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Listens on UDP port 7200 and re-sends each datagram to the broadcast address (system property
 * chord.relayAddress, default 10.0.2.255) on port 9006,
 * keeping a full wake lock while it runs.
 */
public class UDPUnicastReceiver extends Thread  {
	 private DatagramSocket receiveSocket;
	 private DatagramSocket broadcastSocket;
	 /**
	  * Read once per instance; setting the system property before construction overrides the
	  * default.
	  */
	 private String broadcastAddress=System.getProperty("chord.relayAddress", "10.0.2.255");
	 private Context context = null;
	 private PowerManager.WakeLock wakeLock = null;

	    
	    
	    public UDPUnicastReceiver(Context context){
	    	this.context = context;
	    	try {
				// Created unbound so that setReuseAddress takes effect before bind, which Java
				// requires.
				this.receiveSocket = new DatagramSocket(null);
				receiveSocket.setReuseAddress(true);
				receiveSocket.bind(new InetSocketAddress(7200));
			} catch (SocketException e) {
		        // The closed socket stays in the field, so receive() in run() throws and goes
		        // straight to run()'s cleanup.
		        System.out.println("Exception in UDPUnicastReceiver():"+e.getMessage());
		        if (receiveSocket != null) receiveSocket.close();
			}
	    }
	    
	    public void acquireWakeLock() {
	    	// Created on first call and reused afterwards.
	    	if (wakeLock == null) {
	    		PowerManager mgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	    		wakeLock = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Chord Wake Lock");
	      		Log.d("UDPUnicastReceiver","acqureWakeLock : new");
	  		}
	  		// Wake locks count acquisitions by default, so releasing one already held keeps the
	  		// count at one after the acquire below.
	  		if (wakeLock.isHeld()) {
	  			Log.w("UDPUnicastReceiver","acqureWakeLock : already acquire");
	  			wakeLock.release();
			}
			Log.d("UDPUnicastReceiver","acqureWakeLock : acquire");
	  		wakeLock.acquire();
		}

	   	public void releaseWakeLock() {
			if (wakeLock != null && wakeLock.isHeld()) {
		    	Log.d("UDPUnicastReceiver","releaseWakeLock");
		    	wakeLock.release();
			}
		}
	   	
	    public void run() {
	    	acquireWakeLock();
	        try {
	            // An unknown host throws here and ends run() through the catch before any packet
	            // is read.
	            InetAddress serverAddr = InetAddress.getByName(broadcastAddress);  
	            // Socket used to re-broadcast the received packets
	            broadcastSocket=new DatagramSocket();
	            broadcastSocket.setReuseAddress(true);
	            broadcastSocket.setBroadcast(true);
	        	Log.i("UDPUnicastReceiver", "started UDP server to listen discovery packets from HOST_RELAY_SERVER");

	            while (true) {
	                //Receive a packet from Host-Relay-server
	            	byte[] buf = new byte[255];
	                DatagramPacket packet = new DatagramPacket(buf, buf.length);
	                    receiveSocket.receive(packet);
		            // Set the destination port and address to all AVDs in the LAN broadcast domain
	                    packet.setAddress(serverAddr);
	                    packet.setPort(9006);
		        	Log.i("UDPUnicastReceiver", "Broadcast discovery packet inside AVD network at port: "+9006);
	                    broadcastSocket.send(packet);
	            }
	        } catch (Exception e) {
	        	Log.e("-----------------EXCEPTION--------------","Exception"+e.getMessage());
	        	if (broadcastSocket != null) broadcastSocket.close();
	        	if (receiveSocket != null) receiveSocket.close();
	        	releaseWakeLock();
	        }
	    }



	

}
