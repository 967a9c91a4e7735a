/*
 * Names the three roles a channel can play, coded "S", "A" and "P". Monitoring records the
 * constant name, not this code.
 */
package com.galralia.network.enums;

import com.galralia.network.util.StringUtils;

public enum ChannelTypeEnum implements BaseEnum {
	SERVER("S", "server"),
	ACTIVE_CLIENT("A", "active client"),
	PASSIVE_CLIENT("P", "passive client");

	private final String code;
	private final String description;

	ChannelTypeEnum(String code, String description) {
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
	 * Matches on the letter code, so "P" gives PASSIVE_CLIENT while "PASSIVE_CLIENT" or any
	 * unknown code gives null.
	 */
	public static ChannelTypeEnum getByCode(String code) {
		for (ChannelTypeEnum value : values()) {
			if (StringUtils.equals(code, value.getCode())) {
				return value;
			}
		}

		return null;
	}

	/**
	 * Case-sensitive scan. A null code returns false.
	 */
	public static boolean isValid(String code) {
		for (ChannelTypeEnum enumObject : ChannelTypeEnum.values()) {
			if (enumObject.getCode().equals(code)) {
				return true;
			}
		}

		return false;
	}
}
