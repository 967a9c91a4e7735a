package com.galralia.network.util;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.enums.ConnectionTypeEnum;

import io.netty.channel.Channel;

public class ChannelUtils {

    /**
     * Gets network key.
     *
     * @param channel the channel
     * @return the network key
     */
    public static String getNetworkKey(Channel channel) {
        // 부모 채널이 없는 경우 (서버 채널 또는 클라이언트 채널)
        if (channel.parent() == null) {
            // 원격 주소가 없으면 서버 채널이므로 로컬 주소를 사용한다.
            if (channel.remoteAddress() == null) {
                return channel.localAddress().toString().split("/")[1];
            } else {
                return channel.remoteAddress().toString().split("/")[1];
            }

        }

        // childChannel 일 경우 부모 채널의 로컬 주소를 사용한다.
        return channel.parent().localAddress().toString().split("/")[1];
    }

    /**
     * Gets network key.
     *
     * @param connectionInfo the connection info
     * @return the network key
     */
    public static String getNetworkKey(NetConnectionInfo connectionInfo) {
        // Server 채널은 IP 가 0.0.0.0 이다.
        if (ConnectionTypeEnum.SERVER == connectionInfo.getConnectionType()) {
            return String.format("%s:%d", "0.0.0.0", connectionInfo.getPort());
        } else {
            return String.format("%s:%d", connectionInfo.getIp(), connectionInfo.getPort());
        }
    }

    /**
     * Gets channel id.
     *
     * @param channel the channel
     * @return the channel id
     */
    public static String getChannelId(Channel channel) {
        // Zero-padded to 8 hex digits, e.g. 0x1a2b gives "00001a2b"; negative hash codes print as
        // 32-bit two's complement.
        return String.format("%08x", channel.hashCode());
    }
}
