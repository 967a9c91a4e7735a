/*
 * Distinguishes server-side from client-side connections by the codes "S" and "C". Monitoring
 * stores name(), so snapshots read "SERVER" or "CLIENT".
 */
package com.galralia.network.enums;

import com.galralia.network.util.StringUtils;

public enum ConnectionTypeEnum implements BaseEnum {
	SERVER("S", "server mode"),
	CLIENT("C", "client mode");

	private final String code;
	private final String description;

	ConnectionTypeEnum(String code, String description) {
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
	 * Looks up by code, so "C" gives CLIENT, but "CLIENT" gives null.
	 */
	public static ConnectionTypeEnum getByCode(String code) {
		for (ConnectionTypeEnum value : values()) {
			if (StringUtils.equals(code, value.getCode())) {
				return value;
			}
		}

		return null;
	}

	/**
	 * Case-sensitive. Null or unknown codes give false.
	 */
	public static boolean isValid(String code) {
		for (ConnectionTypeEnum enumObject : ConnectionTypeEnum.values()) {
			if (enumObject.getCode().equals(code)) {
				return true;
			}
		}

		return false;
	}
}
