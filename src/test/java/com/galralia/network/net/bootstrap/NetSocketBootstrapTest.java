/*
 * Starts real TCP server and client bootstraps on a local port and checks framed echo for every
 * length-field type, a client's bounded retries, and reconnection of a kept connection until its
 * session is invalidated. startServer and connect each bootstrap, add the connection and wait
 * until the session reports RUN, so a test only writes on a running session.
 */
package com.galralia.network.net.bootstrap;

import static com.galralia.network.net.bootstrap.NetTestSupport.await;
import static com.galralia.network.net.bootstrap.NetTestSupport.freePort;
import static com.galralia.network.net.bootstrap.NetTestSupport.register;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.enums.ChannelStatusEnum;
import com.galralia.network.enums.ConnectionTypeEnum;
import com.galralia.network.enums.LengthFieldCharTypeEnum;
import com.galralia.network.enums.SocketTypeEnum;
import com.galralia.network.enums.YesNoEnum;
import com.galralia.network.model.GroupInfoVO;
import com.galralia.network.net.bootstrap.NetTestSupport.RecordingBusiness;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.net.controller.NetConnectionEventExecutor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class NetSocketBootstrapTest {

	private static GroupInfoVO group(LengthFieldCharTypeEnum type) {
		// Same framing as NetLengthFieldConfigTest: with YES the 4-byte length field stays on
		// received frames.
		GroupInfoVO group = new GroupInfoVO();
		group.setInitialBytesToStrip(4);
		group.setLengthFieldCharType(type);
		group.setLengthFieldCharset("IBM037");
		group.setCreateLengthInfoYn(YesNoEnum.YES);
		return group;
	}

	private static NetSessionInfo startServer(String id, int port, GroupInfoVO group, RecordingBusiness business) throws Exception {
		NetServerBootstrap server = new NetServerBootstrap() {
			@Override
			public void loadServerInfo() {
				register(id, ConnectionTypeEnum.SERVER, SocketTypeEnum.TCPIP_SOCKET, port, group, false, business);
			}
		};
		server.socketBootstrap();
		NetSessionInfo session = server.addConnection(id);
		await(() -> session.getChannelStatus() == ChannelStatusEnum.RUN);
		return session;
	}

	private static NetSessionInfo connect(NetClientBootstrap client, String id) throws Exception {
		client.socketBootstrap();
		NetSessionInfo session = client.addConnection(id);
		await(() -> session.getChannelStatus() == ChannelStatusEnum.RUN);
		return session;
	}

	@ParameterizedTest
	@EnumSource(LengthFieldCharTypeEnum.class)
	void serverAndClientExchangeMessagesWrittenBackToBack(LengthFieldCharTypeEnum type) throws Exception {
		int port = freePort();
		RecordingBusiness echo = new RecordingBusiness() {
			@Override
			public void proceed(INetChannel channel, byte[] msg) {
				super.proceed(channel, msg);
				// The server also sees the field, so the echo skips 4 bytes before upper-casing;
				// for ASCII, "0005hello" comes back to the client as "0005HELLO".
				channel.writeAndFlush(new String(msg, 4, msg.length - 4).toUpperCase().getBytes());
			}
		};
		startServer("TS-" + type, port, group(type), echo);

		RecordingBusiness business = new RecordingBusiness();
		NetSessionInfo session = connect(new NetClientBootstrap() {
			@Override
			public void loadClientInfo() {
				register("TC-" + type, ConnectionTypeEnum.CLIENT, SocketTypeEnum.TCPIP_SOCKET, port, group(type), false, business);
			}
		}, "TC-" + type);

		String[] messages = { "hello", "world", "two words" };
		for (String message : messages) {
			// All three are written without waiting for replies, so the receiver's decoder must
			// split frames that may arrive together.
			session.getChannel().writeAndFlush(message.getBytes());
		}
		for (String message : messages) {
			// A reply missing after 5 s makes answer null and fails the test.
			String answer = business.received.poll(5, TimeUnit.SECONDS);
			assertEquals(message.toUpperCase(), answer.substring(4));
		}
		assertEquals(1, echo.actives.get());
	}

	@Test
	void clientRetriesUpToMaxRetryCountThenFinishes() throws Exception {
		int port = freePort();
		AtomicInteger fails = new AtomicInteger();
		NetClientBootstrap client = new NetClientBootstrap() {
			// Counts each fail event, then hands it to the default handling.
			private final NetConnectionEventExecutor events = new NetConnectionEventExecutor() {
				@Override
				public void fail(INetChannel channel, Throwable e) {
					fails.incrementAndGet();
					super.fail(channel, e);
				}
			};

			@Override
			public NetConnectionEventExecutor getEventExecutor() {
				return events;
			}

			@Override
			public void loadClientInfo() {
				// No server is started on this port, so each connection attempt fails.
				register("TC-RETRY", ConnectionTypeEnum.CLIENT, SocketTypeEnum.TCPIP_SOCKET, port, new GroupInfoVO(), true, new RecordingBusiness());
			}
		};
		client.socketBootstrap();
		NetSessionInfo session = client.addConnection("TC-RETRY");

		await(() -> session.getChannelStatus() == ChannelStatusEnum.FINI);
		// Reaching FINI after exactly 3 failures shows the retries stop at a bound.
		assertEquals(3, fails.get());
	}

	@Test
	void keptConnectionReconnectsUntilInvalidated() throws Exception {
		int port = freePort();
		RecordingBusiness server = new RecordingBusiness();
		startServer("TS-KEEP", port, new GroupInfoVO(), server);
		NetSessionInfo session = connect(new NetClientBootstrap() {
			@Override
			public void loadClientInfo() {
				register("TC-KEEP", ConnectionTypeEnum.CLIENT, SocketTypeEnum.TCPIP_SOCKET, port, new GroupInfoVO(), true, new RecordingBusiness());
			}
		}, "TC-KEEP");

		for (int drops = 1; drops <= 3; drops++) {
			// Copied into an effectively final local for the lambda. After drop n the server has
			// seen n + 1 activations, the first connect plus one per reconnect, so drop 3 expects
			// 4.
			int actives = drops + 1;
			session.getChannel().close();
			await(() -> server.actives.get() == actives && session.getChannelStatus() == ChannelStatusEnum.RUN);
		}

		// Invalidating before the close keeps the client from reconnecting, so the session ends in
		// FINI.
		session.setInvalidate(true);
		session.getChannel().close();
		await(() -> session.getChannelStatus() == ChannelStatusEnum.FINI);
		// Gives a stray reconnect 500 ms to show up before checking the count stayed at 4.
		Thread.sleep(500);
		assertEquals(4, server.actives.get());
		assertEquals(ChannelStatusEnum.FINI, session.getChannelStatus());
	}
}
