/*
 * Business callbacks for a channel: received message bytes, channel activation and channel
 * deactivation.
 */
package com.galralia.network.net.controller;

import com.galralia.network.net.channel.INetChannel;

public interface IBusinessWork {

	public void proceed(INetChannel channel, byte[] msg);

	public void active(INetChannel channel);

	public void inactive(INetChannel channel);

}
