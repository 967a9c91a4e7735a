/*
 * Starts a test WebSocket server with one connection named "S001", then builds a monitoring object
 * from that server's bootstrap and calls its consolWrite. The bootstrap field stays null until
 * run() creates it, so getBootstrap() is only meaningful after run(), which is the order main
 * uses.
 */
package com.galralia.network.test;

import com.galralia.network.exception.NetException;
import com.galralia.network.monitoring.INetMonitoring;
import com.galralia.network.monitoring.NetMonitoring;
import com.galralia.network.net.bootstrap.INetBootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server 쪽 테스트 프로그램이다.<br>
 */
public class TestWebSocketServerRun {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Set only by run(); null before that.
     */
    private TestWebSocketServerBoorstrap bootstrap = null;

    /**
     * 서버 쪽 연결 및 구동
     */
    public void run() throws NetException {
        logger.info("RUN START.");

        bootstrap = new TestWebSocketServerBoorstrap();
        bootstrap.websocketBootstrap(null);

        try {
            logger.info("RUN SERVER.");

            // A failure here is printed and swallowed, so run() still logs its end line and
            // returns normally.
            bootstrap.addConnection("S001");

            logger.info("RUN SERVER: S001");
        } catch (NetException e) {
            e.printStackTrace();
        }

        logger.info("RUN SERVER: run end");
    }

    /**
     * bootstrap을 반환한다.
     */
    public INetBootstrap getBootstrap() {
        return bootstrap;
    }

    public static void main(String[] args) throws NetException, InterruptedException {
        final TestWebSocketServerRun serverRun = new TestWebSocketServerRun();
        serverRun.run();

        final INetMonitoring monitoring = new NetMonitoring(serverRun.getBootstrap());
        monitoring.consolWrite();
    }
}
