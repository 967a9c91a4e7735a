/*
 * Tracks one connection attempt and its live channel through the states INIT, STARTING, RUN, STOP
 * and FINI, and acts as the Netty listener for its own bind or connect. connect starts a bind
 * (server) or dial (client) and registers this object on the future; operationComplete then
 * classifies the channel and calls active on success or inactive on failure. inactive unregisters
 * the channel and then either queues this session on the connection executor for another connect,
 * counting retries, or ends it with fini. fini clears all state and removes the session from the
 * session manager. Channel registration and success or failure events go through the bootstrap's
 * channel manager and event executor.
 */
package com.galralia.network.base;

import com.galralia.network.enums.ChannelStatusEnum;
import com.galralia.network.enums.ChannelTypeEnum;
import com.galralia.network.exception.NetException;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.net.channel.NetServerSocketChannel;
import com.galralia.network.net.controller.NetConnectionExecutor;
import com.galralia.network.net.controller.NetSessionManager;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetSessionInfo implements ChannelFutureListener {

    final Logger logger = LoggerFactory.getLogger(this.getClass());

    /** Session Manager */
    private final NetSessionManager sessionManager;

    /** Network Connection Executor */
    private final NetConnectionExecutor connectionExecutor;

    /** 연결정보 */
    private NetConnectionInfo connectionInfo = null;


    /** Session ID */
    private String sessionId = null;

    /** Channel ID */
    private String channelId = null;

    /** Channel 상태 값 */
    private ChannelStatusEnum channelStatus = ChannelStatusEnum.INIT;

    /** Channel Type 값 */
    private ChannelTypeEnum channelType = null;

    /** Netty Channel */
    private INetChannel channel = null;

    /** 재시도 여부 */
    private boolean isRetry = false;

    /** 재시도 횟수 */
    private int retryCount = 0;

    /** 오류 원인 */
    private Throwable cause = null;

    /** Invalidate */
    private boolean isInvalidate = false;

    /**
     * The connection executor is fetched once here, so the session manager must already have its
     * bootstrap when a session is built.
     */
    public NetSessionInfo(NetSessionManager sessionManager) {
        this.sessionManager = sessionManager;
        this.connectionExecutor = sessionManager.getBootstrap().getConnectionExecutor();
    }

    /**
     * 초기화
     *
     * @MethodName init
     * @param connectionInfo
     * @param sessionId
     *
     * @return
     */
    public NetSessionInfo init(NetConnectionInfo connectionInfo, String sessionId) {
        // Resets only the status. The retry flag, retry count and cause keep whatever an earlier
        // run left; fini is what clears them.
        this.connectionInfo = connectionInfo;

        this.sessionId = sessionId;

        this.channelStatus = ChannelStatusEnum.INIT;

        if (logger.isDebugEnabled()) {
            logger.debug("init: sessionId: {}, connectionInfo: {}", sessionId, connectionInfo);
        }

        return this;
    }

    /**
     * 연결시도 시작
     *
     * @MethodName starting
     * @return
     */
    public NetSessionInfo starting() {
        this.channelStatus = ChannelStatusEnum.STARTING;

        return this;
    }

    /**
     * 세션 활성화
     *
     * @MethodName run
     * @return
     */
    public NetSessionInfo run() {
        // Clears the cause and retry count but leaves isRetry set. After a successful reconnect,
        // the next drop therefore counts from 1 again, and the next connect still waits
        // retryWaitMilliSec first.
        this.channelStatus = ChannelStatusEnum.RUN;
        this.cause = null;
        this.retryCount = 0;

        return this;
    }

    /**
     * 세션 중지
     *
     * @MethodName stop
     * @return
     */
    public NetSessionInfo stop() {
        this.channelStatus = ChannelStatusEnum.STOP;

        return this;
    }

    /**
     * 초기화
     *
     * @MethodName fini
     */
    public void fini() {
        // After this, connectionInfo is null, so connect, inactive and the role checks need a
        // fresh init before use. The session is removed from the manager only after its fields are
        // cleared.
        this.connectionInfo = null;

        this.sessionId = null;
        this.channelId = null;

        this.channelStatus = ChannelStatusEnum.FINI;

        this.isRetry = false;
        this.retryCount = 0;

        this.channel = null;
        this.cause = null;

        this.isInvalidate = false;

        this.sessionManager.removeSession(this);
    }

    /**
     * Channel 활성화
     *
     * @MethodName active
     * @return
     */
    public NetSessionInfo active() {

        // The status becomes RUN before the channel is published to the channel manager and the
        // success event fires, so listeners already see a running session.
        run();

        this.sessionManager.getBootstrap().getChannelManager().putChannel(this.channel);
        this.sessionManager.getBootstrap().getEventExecutor().success(this.channel);

        if (logger.isDebugEnabled()) {
            logger.debug("[ACTIVE] channel:{}", this.channel);
        }

        return this;
    }

    /**
     * Channel 연결 해제 (재시도 가능)
     *
     * @MethodName inactive
     */
    public void inactive(Throwable cause) {
        // Passes isRetryDone as false, so the invalidate flag and the keep-alive rules below
        // decide whether to retry.
        inactive(cause, false);
    }

    /**
     * Channel 연결 해제
     *
     * @MethodName inactive
     * @param cause
     * @param isRetryDone
     */
    private void inactive(Throwable cause, boolean isRetryDone) {
        if (logger.isDebugEnabled()) {
            logger.debug("[INACTIVE] isRetryDone:{}, channel:{}, cause:{}", isRetryDone, this.channel,
                    (cause == null ? this.cause : cause));
        }

        // On every path, the session is stopped and its channel unregistered before the retry
        // decision.
        stop();

        this.sessionManager.getBootstrap().getChannelManager().inactiveChannel(this.channel);

        // An exhausted retry or a user invalidation always ends the session, even with keep-alive
        // on.
        if (isRetryDone || this.isInvalidate) {
            fini();
        } else {
            // A PASSIVE_CLIENT channel ends when it drops; other channel types are retried under
            // keep-alive. Example with maxRetryCount 3: the first failure sets retryCount to 1,
            // and connect gives up once the count reaches 4, so the first attempt is followed by
            // at most three retries.
            if (this.connectionInfo.isKeepConnection() && this.channelType != ChannelTypeEnum.PASSIVE_CLIENT) {
                this.isRetry = true;
                this.retryCount++;

                // Queues this same object on the connection executor instead of reconnecting on
                // the current thread.
                this.connectionExecutor.add(this);
            } else {
                fini();
            }
        }

    }

    /**
     * Network 연결 시도
     *
     * @MethodName connect
     */
    public void connect() {
        starting();

        if (this.isRetry) {
            // Checked before sleeping, so a session over the limit ends at once. With
            // maxRetryCount 0, the first failure already ends it.
            if (this.retryCount > this.connectionInfo.getMaxRetryCount()) {
                inactive(new NetException(String.format("max retry count reached. [%d/%d]", this.retryCount, this.connectionInfo.getMaxRetryCount())), true);

                return;
            }

            try {
                // Sleeps on the thread that called connect, holding that thread for the whole
                // wait.
                Thread.sleep(connectionInfo.getRetryWaitMilliSec());
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the session is ended without retry.
                Thread.currentThread().interrupt();
                inactive(e, true);

                return;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("[TRY_TO_CONNECT] retryCount:{}, sessionInfo:{}", this.retryCount, this);
        }

        // A server binds only its port and does not use the ip; a client dials ip and port. Either
        // way, this object receives the result in operationComplete.
        if (this.connectionInfo.isServer()) {
            this.connectionExecutor.bind(this.connectionInfo.getPort()).addListener(this);
        } else {
            this.connectionExecutor.connect(this.connectionInfo.getIp(), this.connectionInfo.getPort()).addListener(this);
        }
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {

        // 연결 완료 시 호출됨
        this.channel = (INetChannel) future.channel();

        // This also runs for failed futures, so the channel is stored and linked to this session
        // before success is checked. The future's channel must implement INetChannel, or the cast
        // above fails.
        this.channel.setSessionInfo(this).setChannel(this.channel);

        if (logger.isDebugEnabled()) {
            logger.debug("[COMPLETE] channel:{}", this.channel);
        }

        // Same classification as setChannel: a NetServerSocketChannel is SERVER, other channels
        // under a server config are PASSIVE_CLIENT, and channels under a client config are
        // ACTIVE_CLIENT.
        if (this.channel instanceof NetServerSocketChannel) {
            this.channelType = ChannelTypeEnum.SERVER;
        } else {
            if (this.connectionInfo.isServer()) {
                this.channelType = ChannelTypeEnum.PASSIVE_CLIENT;
            } else {
                this.channelType = ChannelTypeEnum.ACTIVE_CLIENT;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("[COMPLETE] channelType:{}", this.channelType);
            logger.debug("[COMPLETE] isSuccess:{}", future.isSuccess());
            logger.debug("[COMPLETE] sessionInfo:{}", this);
        }

        if (future.isSuccess()) {
            active();
        } else {
            // The cause is recorded and the failure event fired before inactive, which may queue a
            // retry or end the session.
            this.cause = future.cause();
            this.sessionManager.getBootstrap().getEventExecutor().fail(this.channel, future.cause());

            inactive(future.cause());
        }
    }

    public NetConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getChannelId() {
        return channelId;
    }

    public NetSessionInfo setChannelId(String channelId) {
        this.channelId = channelId;

        return this;
    }

    public ChannelStatusEnum getChannelStatus() {
        return channelStatus;
    }

    public INetChannel getChannel() {
        return channel;
    }

    /**
     * Unlike operationComplete, this also copies the channel's id. It needs connectionInfo to be
     * set, since it reads the server flag.
     */
    public NetSessionInfo setChannel(INetChannel channel) {
        this.channel = channel;
        this.channelId = channel.getChannelId();

        if (this.channel instanceof NetServerSocketChannel) {
            this.channelType = ChannelTypeEnum.SERVER;
        } else {
            if (this.connectionInfo.isServer()) {
                this.channelType = ChannelTypeEnum.PASSIVE_CLIENT;
            } else {
                this.channelType = ChannelTypeEnum.ACTIVE_CLIENT;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("[SETCHANNEL] channelType:{}, sessionInfo:{}", this.channelType, this);
        }

        return this;
    }

    /**
     * Each role check needs the configured role and the channel type to agree; while channelType
     * is null, all three return false.
     */
    public boolean isServer() {
        return this.connectionInfo.isServer() && this.channelType == ChannelTypeEnum.SERVER;
    }

    public boolean isActiveClient() {
        return !this.connectionInfo.isServer() && this.channelType == ChannelTypeEnum.ACTIVE_CLIENT;
    }

    public boolean isPassiveClient() {
        return this.connectionInfo.isServer() && this.channelType == ChannelTypeEnum.PASSIVE_CLIENT;
    }

    public Throwable getCause() {
        return cause;
    }

    /**
     * The first cause is kept, and later ones are ignored until run or fini clears it.
     */
    public NetSessionInfo setCause(Throwable cause) {
        if (this.cause == null) {
            this.cause = cause;
        }

        return this;
    }

    public boolean isInvalidate() {
        return isInvalidate;
    }

    public void setInvalidate(boolean isInvalidate) {
        // The cause is overwritten whatever the argument is, even over one kept by setCause. The
        // flag takes effect at the next inactive, which then ends the session without retry.
        this.cause = new NetException("invalidated by user.");
        this.isInvalidate = isInvalidate;

        if (logger.isDebugEnabled()) {
            logger.debug("[setInvalidate] sessionInfo:{}", this);
        }
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("\n[PRINT-");
        sb.append(getClass().getName());

        sb.append("\n    sessionId:");
        sb.append(this.sessionId);

        sb.append("\n    channelId:");
        sb.append(this.channelId);

        // channelType stays null until a channel is classified, hence the guard. connectionInfo
        // prints through its own toString, or as null after fini.
        if (this.channelType != null) {
            sb.append("\n    channelType:");
            sb.append(this.channelType.getCode());
        }

        sb.append("\n    cause:");
        sb.append(this.cause);

        sb.append("\n    channelStatus:");
        sb.append(this.channelStatus.getCode());

        sb.append("\n    isInvalidate:");
        sb.append(this.isInvalidate);

        sb.append("\n    connectionInfo:");
        sb.append(this.connectionInfo);

        sb.append("]");

        return sb.toString();
    }
}
