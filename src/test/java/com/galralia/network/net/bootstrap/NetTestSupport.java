/*
 * Helpers for the bootstrap tests. A business records each received message and counts
 * activations. A registration helper builds a loopback connection entry and stores it in the
 * connection manager singleton. The other two helpers find a free local port and poll a condition,
 * failing the test after five seconds.
 */
package com.galralia.network.net.bootstrap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.enums.ConnectionTypeEnum;
import com.galralia.network.enums.SocketTypeEnum;
import com.galralia.network.exception.NetException;
import com.galralia.network.model.ConnectionInfoVO;
import com.galralia.network.model.GroupInfoVO;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.net.controller.IBusinessWork;
import com.galralia.network.net.controller.NetConnectionManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Helpers shared by the bootstrap tests. */
final class NetTestSupport {

	/** A business that keeps what it receives and counts the channels that became active. */
	static class RecordingBusiness implements IBusinessWork {
		final BlockingQueue<String> received = new LinkedBlockingQueue<>();
		final AtomicInteger actives = new AtomicInteger();

		@Override
		public void proceed(INetChannel channel, byte[] msg) {
			// new String uses the platform default charset, so payloads outside ASCII may decode
			// differently from one machine to another.
			received.add(new String(msg));
		}

		@Override
		public void active(INetChannel channel) {
			actives.incrementAndGet();
		}

		@Override
		public void inactive(INetChannel channel) {}
	}

	/**
	 * Short retry settings (100 ms wait, 2 retries) make failed connects end quickly. Reflection
	 * failures from building the connection info are rethrown unchecked as NetException.
	 */
	static void register(String connectionId, ConnectionTypeEnum type, SocketTypeEnum socketType, int port,
			GroupInfoVO group, boolean isKeepConnection, IBusinessWork business) {
		ConnectionInfoVO connectionVO = new ConnectionInfoVO();
		connectionVO.setConnectionId(connectionId);
		connectionVO.setIp("127.0.0.1");
		connectionVO.setPort(port);
		connectionVO.setConnectionType(type);
		connectionVO.setSocketType(socketType);
		connectionVO.setKeepConnection(isKeepConnection);
		connectionVO.setRetryWaitMilliSec(100);
		connectionVO.setMaxRetryCount(2);
		connectionVO.setBusinessWork(business);
		try {
			NetConnectionManager.getInstance().putConnectionInfo(NetConnectionInfo.newInstance(connectionVO, group));
		} catch (ReflectiveOperationException e) {
			throw new NetException(e);
		}
	}

	static int freePort() throws IOException {
		// Port 0 asks the OS for any free port. The socket closes on return, so something else
		// could take the port before the test binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 5000 ms. The condition is checked once more after the loop,
		// so one that turns true at the deadline still passes.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean(), "condition not met in 5 s");
	}
}
