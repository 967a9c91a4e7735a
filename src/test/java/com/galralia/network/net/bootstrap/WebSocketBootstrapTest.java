/*
 * Drives the WebSocket server and client bootstraps end to end over loopback. One server is
 * started before all tests and shared by them, and startup waits until its channel pool holds one
 * channel. Each test gets fresh listener queues and futures, which open() wires into a JDK
 * WebSocket listener so tests can await text replies, pongs and close codes. The tests cover
 * upper-cased echoes, ping and pong, closing, refusal of a plain POST, sending through a
 * client-side business, and what monitoring reports before and after a client leaves.
 */
package com.galralia.network.net.bootstrap;

import static com.galralia.network.net.bootstrap.NetTestSupport.await;
import static com.galralia.network.net.bootstrap.NetTestSupport.register;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.enums.ConnectionTypeEnum;
import com.galralia.network.enums.SocketTypeEnum;
import com.galralia.network.exception.NetException;
import com.galralia.network.model.GroupInfoVO;
import com.galralia.network.monitoring.INetMonitoring;
import com.galralia.network.monitoring.NetChannelMonitoringInfo;
import com.galralia.network.monitoring.NetMonitoring;
import com.galralia.network.net.bootstrap.NetTestSupport.RecordingBusiness;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.test.TestWebSocketServerBoorstrap;
import com.galralia.network.test.TestWebSocketServerRun;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs against the program's own WebSocket test server, started once on its fixed port. */
class WebSocketBootstrapTest {

	private static final String URL = "ws://127.0.0.1:" + TestWebSocketServerBoorstrap.PORT + "/";

	private static TestWebSocketServerRun serverRun;

	/**
	 * JUnit builds a new instance for each test method by default, so these queues and futures
	 * start empty in every test.
	 */
	private final HttpClient http = HttpClient.newHttpClient();
	private final BlockingQueue<String> texts = new LinkedBlockingQueue<>();
	private final CompletableFuture<Void> pong = new CompletableFuture<>();
	private final CompletableFuture<Integer> closed = new CompletableFuture<>();

	@BeforeAll
	static void startServer() throws Exception {
		serverRun = new TestWebSocketServerRun();
		serverRun.run();
		// One channel in the pool is taken as the server being ready. Tests would otherwise race
		// its startup.
		await(() -> serverRun.getBootstrap().getChannelManager().getChannelPool().size() == 1);
	}

	private WebSocket open() throws Exception {
		return http.newWebSocketBuilder().buildAsync(URI.create(URL), new WebSocket.Listener() {
			@Override
			public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
				texts.add(data.toString());
				// The JDK WebSocket delivers messages only on demand. Without request(1), no
				// further text or pong would reach the listener.
				webSocket.request(1);
				return null;
			}

			@Override
			public CompletionStage<?> onPong(WebSocket webSocket, ByteBuffer message) {
				pong.complete(null);
				webSocket.request(1);
				return null;
			}

			@Override
			public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
				closed.complete(statusCode);
				return null;
			}
		}).get(5, TimeUnit.SECONDS);
	}

	@Test
	void serverAnswersTextUpperCasedPingAndClose() throws Exception {
		WebSocket webSocket = open();
		webSocket.sendText("hello", true).get();
		webSocket.sendText("web socket", true).get();
		// Replies must come back in send order, each upper-cased by the server.
		assertEquals("HELLO", texts.poll(5, TimeUnit.SECONDS));
		assertEquals("WEB SOCKET", texts.poll(5, TimeUnit.SECONDS));

		webSocket.sendPing(ByteBuffer.wrap("ping".getBytes())).get();
		pong.get(5, TimeUnit.SECONDS);

		webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get();
		assertEquals(WebSocket.NORMAL_CLOSURE, closed.get(5, TimeUnit.SECONDS));

		// A plain HTTP POST to the same port must be answered with 403 rather than upgraded.
		HttpResponse<String> post = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + TestWebSocketServerBoorstrap.PORT + "/"))
				.POST(HttpRequest.BodyPublishers.ofString("x")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(403, post.statusCode());
	}

	@Test
	void clientBootstrapSendsTextAndReceivesTheAnswers() throws Exception {
		RecordingBusiness business = new RecordingBusiness() {
			@Override
			public void active(INetChannel channel) {
				// Writing from active sends both messages once the channel is ready, with no race
				// against the test thread.
				channel.writeAndFlush("hello");
				channel.writeAndFlush("world");
			}
		};
		WebSocketClientBootstrap client = new WebSocketClientBootstrap() {
			@Override
			public void loadClientInfo() {
				// Registers id WC-1 with keep-connection off, the id that addConnection looks up
				// below.
				register("WC-1", ConnectionTypeEnum.CLIENT, SocketTypeEnum.WEB_SOCKET, TestWebSocketServerBoorstrap.PORT, new GroupInfoVO(), false, business);
			}
		};
		client.websocketBootstrap(URL);
		NetSessionInfo session = client.addConnection("WC-1");

		assertEquals("HELLO", business.received.poll(5, TimeUnit.SECONDS));
		assertEquals("WORLD", business.received.poll(5, TimeUnit.SECONDS));
		// Closing this channel lets the shared server go back to the single session the monitoring
		// test starts from.
		session.getChannel().close();

		// A host with a space cannot form a valid URI, and the bootstrap must report it as
		// NetException.
		assertThrows(NetException.class, () -> client.websocketBootstrap("ws://bad host/"));
	}

	@Test
	void monitoringListsTheLiveSessionsAndChannels() throws Exception {
		INetMonitoring monitoring = new NetMonitoring(serverRun.getBootstrap());
		// One session, the server's own, is the baseline. Clients from other tests may still be
		// closing, hence the wait.
		await(() -> monitoring.getSessionInfo().size() == 1);
		WebSocket webSocket = open();
		await(() -> monitoring.getSessionInfo().size() == 2);

		Map<String, NetChannelMonitoringInfo> sessions = monitoring.getSessionInfo();
		for (String sessionId : sessions.keySet()) {
			assertEquals("RUN", monitoring.getSessionInfo(sessionId).getChannelStatus());
		}
		Map<String, NetChannelMonitoringInfo> servers = monitoring.getServerChannelInfo();
		Map<String, NetChannelMonitoringInfo> clients = monitoring.getClientChannelInfo();
		assertEquals(1, servers.size());
		assertEquals(1, clients.size());
		NetChannelMonitoringInfo server = servers.values().iterator().next();
		NetChannelMonitoringInfo client = clients.values().iterator().next();
		// The session type tells the listening side (SERVER) apart from the accepted connection
		// (PASSIVE_CLIENT).
		assertEquals("SERVER", sessions.get(server.getSessionId()).getChannelType());
		assertEquals("PASSIVE_CLIENT", sessions.get(client.getSessionId()).getChannelType());
		assertEquals("127.0.0.1", ((InetSocketAddress) client.getRemoteAddress()).getAddress().getHostAddress());
		// S001 is the server's registered connection id, whose port and business class come from
		// the test server's setup.
		assertEquals(TestWebSocketServerBoorstrap.PORT, monitoring.getConnectionInfo("S001").getPort());
		assertEquals("com.galralia.network.test.WebSocketBusiness", monitoring.getConnectionInfo("S001").getBusinessBeanName());

		webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get();
		// Both maps are awaited because sessions and client channels may be removed at different
		// moments.
		await(() -> monitoring.getSessionInfo().size() == 1 && monitoring.getClientChannelInfo().isEmpty());
		// Once closed, the client's session id no longer resolves to any session.
		assertNull(monitoring.getSessionInfo(client.getSessionId()));
	}
}
