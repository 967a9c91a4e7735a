/*
 * Names the two client modes, active and passive, with the same letters "A" and "P" that
 * ChannelTypeEnum uses for its client roles.
 */
package com.galralia.network.enums;

import com.galralia.network.util.StringUtils;

public enum ClientChannelTypeEnum implements BaseEnum {
	ACTIVE("A", "active mode"),
	PASSIVE("P", "passive mode");

	private final String code;
	private final String description;

	ClientChannelTypeEnum(String code, String description) {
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
	 * Returns the matching constant, so "A" gives ACTIVE, or null when the code is unknown.
	 */
	public static ClientChannelTypeEnum getByCode(String code) {
		for (ClientChannelTypeEnum value : values()) {
			if (StringUtils.equals(code, value.getCode())) {
				return value;
			}
		}

		return null;
	}

	/**
	 * True only for an exact, case-sensitive match. A null code yields false.
	 */
	public static boolean isValid(String code) {
		for (ClientChannelTypeEnum enumObject : ClientChannelTypeEnum.values()) {
			if (enumObject.getCode().equals(code)) {
				return true;
			}
		}

		return false;
	}
}
