/*
 * Runs the library end to end on loopback: a TCP server that answers in upper case and the
 * WebSocket test server, plus a TCP and a WebSocket client that send every command-line argument
 * once active and print each reply. The static waiting queue starts with one expected line per
 * argument and client. A client removes a line when it prints it, and main waits until the queue
 * empties or about 5 seconds pass, then exits with status 0 or 1.
 */
package com.galralia.network.test;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.enums.ConnectionTypeEnum;
import com.galralia.network.enums.SocketTypeEnum;
import com.galralia.network.enums.YesNoEnum;
import com.galralia.network.exception.NetException;
import com.galralia.network.model.ConnectionInfoVO;
import com.galralia.network.model.GroupInfoVO;
import com.galralia.network.net.bootstrap.NetClientBootstrap;
import com.galralia.network.net.bootstrap.NetServerBootstrap;
import com.galralia.network.net.bootstrap.WebSocketClientBootstrap;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.net.controller.IBusinessWork;
import com.galralia.network.net.controller.NetConnectionManager;

import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 라이브러리 사용 예제 프로그램이다.<br>
 * TCP Server 와 WebSocket 테스트 서버를 띄우고, TCP Client 와 WebSocket Client 가 인자를 하나씩 보내서 받은 응답(대문자)을 출력한다.
 */
public class TestExampleRun {

    /** TCP Server PORT */
    private static final int TCP_PORT = 18081;

    /** 4 byte ASCII 길이정보 */
    private static final int LENGTH_FIELD_LENGTH = 4;

    /** 아직 오지 않은 응답 */
    private static final Queue<String> waiting = new ConcurrentLinkedQueue<>();

    /**
     * 연결정보를 등록한다. 길이정보는 4 byte ASCII 이며 송신 시 붙이고 수신 전문에 포함된다.
     */
    private static void putConnectionInfo(String connectionId, ConnectionTypeEnum connectionType, SocketTypeEnum socketType, int port, IBusinessWork businessWork) {
        ConnectionInfoVO connectionVO = new ConnectionInfoVO();
        connectionVO.setConnectionId(connectionId);
        connectionVO.setIp("127.0.0.1");
        connectionVO.setPort(port);
        connectionVO.setConnectionType(connectionType);
        connectionVO.setSocketType(socketType);
        // 서버가 아직 bind 전이면 다시 연결한다.
        connectionVO.setKeepConnection(connectionType == ConnectionTypeEnum.CLIENT);
        connectionVO.setRetryWaitMilliSec(300);
        connectionVO.setMaxRetryCount(10);
        connectionVO.setBusinessWork(businessWork);

        GroupInfoVO groupVO = new GroupInfoVO();
        groupVO.setLengthFieldLength(LENGTH_FIELD_LENGTH);
        // Stripping 4 bytes together with YES still leaves the length field on received frames, as
        // NetLengthFieldConfigTest shows, which is why body() skips 4 bytes.
        groupVO.setInitialBytesToStrip(LENGTH_FIELD_LENGTH);
        groupVO.setCreateLengthInfoYn(YesNoEnum.YES);

        try {
            NetConnectionManager.getInstance().putConnectionInfo(NetConnectionInfo.newInstance(connectionVO, groupVO));
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            throw new NetException(e);
        }
    }

    /**
     * 수신 전문에서 길이정보를 뺀 본문
     */
    private static String body(byte[] message) {
        // For "0003ABC" it decodes 3 bytes from offset 4, giving "ABC"; a message shorter than 4
        // bytes gives a negative length and an IndexOutOfBoundsException.
        return new String(message, LENGTH_FIELD_LENGTH, message.length - LENGTH_FIELD_LENGTH, StandardCharsets.UTF_8);
    }

    /**
     * 연결되면 인자를 하나씩 보내고, 받은 응답을 출력하는 Client 업무처리
     */
    private static IBusinessWork printer(String name, String[] args, boolean isTcp) {
        return new IBusinessWork() {
            @Override
            public void active(INetChannel channel) {
                for (String arg : args) {
                    // TCP sends UTF-8 bytes and lets the pipeline add the length field; WebSocket
                    // writes the String as it is.
                    channel.writeAndFlush(isTcp ? arg.getBytes(StandardCharsets.UTF_8) : arg);
                }
            }

            @Override
            public void proceed(INetChannel channel, byte[] message) {
                // The line must match a waiting entry exactly: for argument "abc" the TCP reply
                // "0003ABC" prints "TCP: ABC" and removes it. remove drops one equal entry per
                // reply, so a repeated argument needs one reply per copy.
                String answer = name + ": " + (isTcp ? body(message) : new String(message, StandardCharsets.UTF_8));
                System.out.println(answer);
                waiting.remove(answer);
            }

            @Override
            public void inactive(INetChannel channel) {}
        };
    }

    public static void main(String[] args) throws NetException, InterruptedException {
        for (String arg : args) {
            waiting.add("TCP: " + arg.toUpperCase());
            waiting.add("WebSocket: " + arg.toUpperCase());
        }

        // TCP Server : 받은 메시지를 대문자로 바꾸어서 응답한다.
        NetServerBootstrap tcpServer = new NetServerBootstrap() {
            @Override
            public void loadServerInfo() {
                putConnectionInfo("E001", ConnectionTypeEnum.SERVER, SocketTypeEnum.TCPIP_SOCKET, TCP_PORT, new IBusinessWork() {
                    @Override
                    public void proceed(INetChannel channel, byte[] message) {
                        // Echoes in upper case: "0003abc" becomes "ABC", and the pipeline sends it
                        // as "0003ABC".
                        channel.writeAndFlush(body(message).toUpperCase().getBytes(StandardCharsets.UTF_8));
                    }

                    @Override
                    public void active(INetChannel channel) {}
                    @Override
                    public void inactive(INetChannel channel) {}
                });
            }
        };
        tcpServer.socketBootstrap();
        tcpServer.addConnection("E001");

        // TCP Client
        NetClientBootstrap tcpClient = new NetClientBootstrap() {
            @Override
            public void loadClientInfo() {
                putConnectionInfo("E002", ConnectionTypeEnum.CLIENT, SocketTypeEnum.TCPIP_SOCKET, TCP_PORT, printer("TCP", args, true));
            }
        };
        tcpClient.socketBootstrap();
        tcpClient.addConnection("E002");

        // WebSocket 테스트 서버와 WebSocket Client
        new TestWebSocketServerRun().run();
        // The WebSocket entries in waiting expect upper-case replies from the test server started
        // just above.
        WebSocketClientBootstrap webSocketClient = new WebSocketClientBootstrap() {
            @Override
            public void loadClientInfo() {
                putConnectionInfo("E003", ConnectionTypeEnum.CLIENT, SocketTypeEnum.WEB_SOCKET, TestWebSocketServerBoorstrap.PORT, printer("WebSocket", args, false));
            }
        };
        // The URL uses the server's PORT constant so both ends stay on the same port.
        webSocketClient.websocketBootstrap("ws://127.0.0.1:" + TestWebSocketServerBoorstrap.PORT + "/");
        webSocketClient.addConnection("E003");

        // At most 50 sleeps of 100 ms, leaving early once every expected reply has arrived.
        for (int i = 0; i < 50 && !waiting.isEmpty(); i++) {
            Thread.sleep(100);
        }

        if (!waiting.isEmpty()) {
            System.out.println("did not come: " + waiting);
        }
        // Exit status 0 means every reply arrived and 1 that some are missing.
        System.exit(waiting.isEmpty() ? 0 : 1);
    }
}
