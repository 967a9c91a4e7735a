/*
 * When the bootstrap loads its server info, this builds the settings of connection S001 and
 * resolves its business work from a class name. It then registers both with a default GroupInfoVO
 * in the shared NetConnectionManager.
 */
package com.galralia.network.test;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.enums.ConnectionTypeEnum;
import com.galralia.network.enums.SocketTypeEnum;
import com.galralia.network.exception.NetException;
import com.galralia.network.model.ConnectionInfoVO;
import com.galralia.network.model.GroupInfoVO;
import com.galralia.network.net.bootstrap.WebSocketServerBootstrap;
import com.galralia.network.net.controller.BusinessWorkManager;
import com.galralia.network.net.controller.NetConnectionManager;

/**
 * WebSocket Server 테스트 프로그램의 bootstrap 이다.<br>
 * 연결 S001 : WebSocket Server, PORT 18080
 */
public class TestWebSocketServerBoorstrap extends WebSocketServerBootstrap {

	/** WebSocket Server PORT */
	public static final int PORT = 18080;

	@Override
	public void loadServerInfo() {
		ConnectionInfoVO connectionVO = new ConnectionInfoVO();
		connectionVO.setConnectionId("S001");
		connectionVO.setPort(PORT);
		connectionVO.setConnectionType(ConnectionTypeEnum.SERVER);
		connectionVO.setSocketType(SocketTypeEnum.WEB_SOCKET);
		// A fully qualified class name, loaded reflectively as the caught exceptions show;
		// renaming that class means changing this string.
		connectionVO.setBusinessBeanName("com.galralia.network.test.WebSocketBusiness");

		try {
			connectionVO.setBusinessWork(BusinessWorkManager.getInstance(connectionVO.getBusinessBeanName()));
			NetConnectionManager.getInstance().putConnectionInfo(NetConnectionInfo.newInstance(connectionVO, new GroupInfoVO()));
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			// Reflection failures are rethrown as the unchecked NetException because
			// loadServerInfo declares no checked exceptions.
			throw new NetException(e);
		}
	}
}
