/*
 * Runnable that prints the server channel table and then the client channel table to standard
 * output, sleeps for the interval, and repeats forever. Each print step creates a new
 * NetChannelMonitoring from the bootstrap, so every cycle reads current channel data. A section
 * with no channels prints nothing, not even its title. The interval is read from a volatile field
 * on each cycle, so a change made from another thread takes effect at the next sleep.
 */
package com.galralia.network.monitoring;

import com.galralia.network.net.bootstrap.INetBootstrap;
import com.galralia.network.util.DateTimeUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class NetMonitoringConsolWrite implements Runnable {

	/**
	 * Sleep time in milliseconds, so the default of 10000 is 10 seconds. It is volatile because
	 * setMonitoringInterval runs on the caller's thread while run reads it on the monitoring
	 * thread.
	 */
	private volatile long monitoringWaitingTime	= 10000;
	private final INetBootstrap bootstrap;
	
	public NetMonitoringConsolWrite(INetBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	public void setMonitoringInterval(long interval) {
		// No range check is done. Zero makes the loop print again immediately, and a negative
		// value makes Thread.sleep throw IllegalArgumentException, which is not caught and ends
		// run.
		monitoringWaitingTime = interval;
	}
	
	@Override
	public void run() {

		// There is no exit condition, and waiting drops InterruptedException, so an interrupt only
		// shortens one sleep and does not stop the loop.
		while(true) {
			serverChannelMonitoring();
			clientChannelMonitoring();
			// The field is read again on every pass. A new interval therefore does not cut short
			// the current sleep; it applies from the following one.
			waiting(monitoringWaitingTime);
		}
	}
	
	private void serverChannelMonitoring() {
		NetChannelMonitoring channelMon = new NetChannelMonitoring(bootstrap);
		Map<String, NetChannelMonitoringInfo> serverChannel = channelMon.getServerChannelInfo();
		// Return before printing the title, so an empty or null result produces no header block at
		// all.
		if (serverChannel == null || serverChannel.isEmpty()) {
			return ;
		}

		printServerTitle();
		Iterator<Entry<String, NetChannelMonitoringInfo>> iter = serverChannel.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, NetChannelMonitoringInfo> entry = iter.next();
			NetChannelMonitoringInfo channelInfo = entry.getValue();
			printServerChannel(channelInfo);
		}
	}
	
	private void printServerTitle() {
		System.out.println("");
		System.out.println("==============================================================");
		System.out.println("======== Server Information : " + DateTimeUtils.getDateTimeMilFormat() + " ========");
		System.out.println("==============================================================");		
	}
	
	private void printServerChannel(NetChannelMonitoringInfo channelInfo) {
		System.out.println("Connection Id       : " + channelInfo.getConnectionInfo().getConnectionId());
		// The server block shows the configured IP from the connection info. When none is
		// configured, the word localhost is printed in its place.
		if (channelInfo.getConnectionInfo().getIp() == null) {
			System.out.println("IP Addr             : " + "localhost");
		} else {
			System.out.println("IP Addr             : " + channelInfo.getConnectionInfo().getIp());			
		}
		System.out.println("Port Number         : " + channelInfo.getConnectionInfo().getPort());
		// The server block prints the configured connection type, while the client block prints
		// the channel's own type.
		System.out.println("Connection Type     : " + channelInfo.getConnectionInfo().getConnectionType());	
		System.out.println("Is KeepConnection   : " + channelInfo.getConnectionInfo().isKeepConnection());
		System.out.println("Businessk Bean      : " + channelInfo.getConnectionInfo().getBusinessBeanName());
		System.out.println("Length Field Length : " + channelInfo.getConnectionInfo().getLengthFieldLength());
		System.out.println("Length Field Offset : " + channelInfo.getConnectionInfo().getLengthFieldOffset());
		System.out.println("Length Adjustment   : " + channelInfo.getConnectionInfo().getLengthAdjustment());
		System.out.println("Length Field Type   : " + channelInfo.getConnectionInfo().getLengthFieldType());
		System.out.println("Character Set       : " + channelInfo.getConnectionInfo().getCharset());
		System.out.println("Session Id          : " + channelInfo.getSessionId());
		System.out.println("Channel Id          : " + channelInfo.getChannelId());
		System.out.println("Channel Status      : " + channelInfo.getChannelStatus());
		System.out.println("==============================================================");
	}
	
	private void clientChannelMonitoring() {
		NetChannelMonitoring channelMon = new NetChannelMonitoring(bootstrap);
		Map<String, NetChannelMonitoringInfo> clientChannel = channelMon.getClientChannelInfo();
		if (clientChannel == null || clientChannel.isEmpty()) {
			return ;
		}

		printClientTitle();
		Iterator<Entry<String, NetChannelMonitoringInfo>> iter = clientChannel.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, NetChannelMonitoringInfo> entry = iter.next();
			NetChannelMonitoringInfo channelInfo = entry.getValue();
			printClientChannel(channelInfo);
		}
	}
	
	private void printClientTitle() {
		System.out.println("");
		System.out.println("==============================================================");
		System.out.println("======== Client Information : " + DateTimeUtils.getDateTimeMilFormat() + " ========");
		System.out.println("==============================================================");		
	}

	private void printClientChannel(NetChannelMonitoringInfo channelInfo) {
		System.out.println("Connection Id       : " + channelInfo.getConnectionInfo().getConnectionId());
		// The client block uses the channel's remote address instead of the configured IP. A null
		// address is printed as localhost.
		if (channelInfo.getRemoteAddress() == null) {
			System.out.println("IP Addr             : " + "localhost");
		} else {
			System.out.println("IP Addr             : " + channelInfo.getRemoteAddress());			
		}
		System.out.println("Port Number         : " + channelInfo.getConnectionInfo().getPort());
		System.out.println("Connection Type     : " + channelInfo.getChannelType());	
		System.out.println("Is KeepConnection   : " + channelInfo.getConnectionInfo().isKeepConnection());
		System.out.println("Businessk Bean      : " + channelInfo.getConnectionInfo().getBusinessBeanName());
		System.out.println("Length Field Length : " + channelInfo.getConnectionInfo().getLengthFieldLength());
		System.out.println("Length Field Offset : " + channelInfo.getConnectionInfo().getLengthFieldOffset());
		System.out.println("Length Adjustment   : " + channelInfo.getConnectionInfo().getLengthAdjustment());
		System.out.println("Length Field Type   : " + channelInfo.getConnectionInfo().getLengthFieldType());
		System.out.println("Character Set       : " + channelInfo.getConnectionInfo().getCharset());
		System.out.println("Session Id          : " + channelInfo.getSessionId());
		System.out.println("Channel Id          : " + channelInfo.getChannelId());
		System.out.println("Channel Status      : " + channelInfo.getChannelStatus());
		System.out.println("==============================================================");		
	}

	/**
	 * Any InterruptedException is discarded and the thread's interrupt flag stays cleared, so the
	 * caller's loop simply continues with the next cycle.
	 */
	private void waiting(long waitTime) {

		try {
		    Thread.sleep(waitTime);
		} catch (InterruptedException ex) {
		}
	}
}
