/*
 * Holds the settings for one network endpoint, and instances are created only through newInstance
 * from a connection record and its group record. newInstance copies the address, role, keep-alive
 * flag and retry limits from the connection record. It builds the length-field rules from the
 * group record, derives the network key from the half-built object, then attaches the business
 * handler. isServer is the one role test here; the rest are plain accessors and a multi-line
 * toString used in debug logs.
 */
package com.galralia.network.base;

import com.galralia.network.enums.ConnectionTypeEnum;
import com.galralia.network.enums.SocketTypeEnum;
import com.galralia.network.model.ConnectionInfoVO;
import com.galralia.network.model.GroupInfoVO;
import com.galralia.network.net.controller.IBusinessWork;
import com.galralia.network.util.ChannelUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 소켓 정보 관리
 *
 */
public class NetConnectionInfo {

    private final static Logger logger = LoggerFactory.getLogger(NetConnectionInfo.class);

    /** 연결식별자 */
    private String connectionId;

    /** IP */
    private String ip;
    /** PORT */
    private int port;

    /** 연결방식 (Server, Client) */
    private ConnectionTypeEnum connectionType;
    /** Socket Type */
    private SocketTypeEnum socketType;

    /** 연결유지 여부 */
    private boolean isKeepConnection;

    /** 장애 발생 시 재연결 대기 시간 (milli sec.) */
    private long retryWaitMilliSec;
    /** 장애 발생 시 재연결 최대 시도 횟수 */
    private int maxRetryCount;

    /** Network Session Key */
    private String networkKey;

    /** Socket 업무정보 생성 Bean 이름 */
    private String businessBeanName;

    /** Socket 업무처리 */
    private IBusinessWork businessWork;

    /** 전문길이 관리 */
    private NetLengthFieldConfig lengthInfo;

    /**
     * Private so that every instance comes from newInstance, with its length config and network
     * key already filled in.
     */
    private NetConnectionInfo() {

    }

    /**
     * Fields are copied in a fixed order. The network key is computed from this object after ip,
     * port, connection type, socket type, retry settings and length config are set, but before the
     * business bean name and business work, so ChannelUtils.getNetworkKey sees those two as null.
     * Moving a setter below the key computation changes what the key can be built from.
     */
    public static NetConnectionInfo newInstance(ConnectionInfoVO connectionVO, GroupInfoVO groupVO) throws InstantiationException, IllegalAccessException, ClassNotFoundException {

        // Guarded so the connection id is formatted only when debug logging is on.
        if (logger.isDebugEnabled()) {
            logger.debug("connectionId: {}", connectionVO.getConnectionId());
        }

        NetConnectionInfo connectionInfo = new NetConnectionInfo();

        connectionInfo.setConnectionId(connectionVO.getConnectionId());

        connectionInfo.setIp(connectionVO.getIp());
        connectionInfo.setPort(connectionVO.getPort());

        connectionInfo.setConnectionType(connectionVO.getConnectionType());
        connectionInfo.setSocketType(connectionVO.getSocketType());

        connectionInfo.setKeepConnection(connectionVO.isKeepConnection());
        connectionInfo.setRetryWaitMilliSec(connectionVO.getRetryWaitMilliSec());
        connectionInfo.setMaxRetryCount(connectionVO.getMaxRetryCount());
        // A new NetLengthFieldConfig is built on each call, so connections of the same group get
        // equal but separate length settings.
        connectionInfo.setLengthInfo(NetLengthFieldConfig.newInstance(groupVO));

        connectionInfo.setNetworkKey(ChannelUtils.getNetworkKey(connectionInfo));

        connectionInfo.setBusinessBeanName(connectionVO.getBusinessBeanName());

        connectionInfo.setBusinessWork(connectionVO.getBusinessWork());

        return connectionInfo;
    }

    /**
     * Compared with ==, so a null connection type reads as not a server, and
     * NetSessionInfo.connect then dials out instead of binding.
     */
    public boolean isServer() {
        return ConnectionTypeEnum.SERVER == this.connectionType;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ConnectionTypeEnum getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionTypeEnum connectionType) {
        this.connectionType = connectionType;
    }

    public SocketTypeEnum getSocketType() {
        return socketType;
    }

    public void setSocketType(SocketTypeEnum socketType) {
        this.socketType = socketType;
    }

    public boolean isKeepConnection() {
        return isKeepConnection;
    }

    public void setKeepConnection(boolean isKeepConnection) {
        this.isKeepConnection = isKeepConnection;
    }

    public long getRetryWaitMilliSec() {
        return retryWaitMilliSec;
    }

    public void setRetryWaitMilliSec(long retryWaitMilliSec) {
        this.retryWaitMilliSec = retryWaitMilliSec;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }

    public String getBusinessBeanName() {
        return businessBeanName;
    }

    public void setBusinessBeanName(String businessBeanName) {
        this.businessBeanName = businessBeanName;
    }

    public IBusinessWork getBusinessWork() {
        return businessWork;
    }

    public void setBusinessWork(IBusinessWork businessWork) {
        this.businessWork = businessWork;
    }

    public NetLengthFieldConfig getLengthInfo() {
        return lengthInfo;
    }

    public void setLengthInfo(NetLengthFieldConfig lengthInfo) {
        this.lengthInfo = lengthInfo;
    }

    /**
     * connectionType must be non-null here because its getCode() is called. Socket type, retry
     * wait and network key are not printed.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("\n[PRINT-");
        sb.append(getClass().getName());

        sb.append("\n    cnntId:");
        sb.append(this.connectionId);

        sb.append("\n    ip:");
        sb.append(this.ip);

        sb.append("\n    port:");
        sb.append(this.port);

        sb.append("\n    cnntType:");
        sb.append(this.connectionType.getCode());

        sb.append("\n    isKeepConnection:");
        sb.append(this.isKeepConnection);

        sb.append("\n    maxRetryCount:");
        sb.append(this.maxRetryCount);

        sb.append("\n    businessBeanName:");
        sb.append(this.getBusinessBeanName());

        sb.append("]");

        return sb.toString();
    }
}
