/*
 * Selects plain TCP/IP sockets or WebSockets. Each code equals its constant name, so code and
 * name() give the same string.
 */
package com.galralia.network.enums;

import com.galralia.network.util.StringUtils;

public enum SocketTypeEnum implements BaseEnum {
	TCPIP_SOCKET("TCPIP_SOCKET", "tcpip socket"),
	WEB_SOCKET("WEB_SOCKET", "web socket");

	private final String code;
	private final String description;

	SocketTypeEnum(String code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the constant whose code matches exactly, or null when none does.
	 */
	public static SocketTypeEnum getByCode(String code) {
		for (SocketTypeEnum value : values()) {
			if (StringUtils.equals(code, value.getCode())) {
				return value;
			}
		}

		return null;
	}

	/**
	 * Case-sensitive. "web_socket" and null both return false.
	 */
	public static boolean isValid(String code) {
		for (SocketTypeEnum enumObject : SocketTypeEnum.values()) {
			if (enumObject.getCode().equals(code)) {
				return true;
			}
		}

		return false;
	}
}
