/*
 * Lists the lifecycle states of a channel, each with a code equal to its constant name. Lookup
 * helpers turn a stored code back into a constant or test whether it is known.
 */
package com.galralia.network.enums;

import com.galralia.network.util.StringUtils;

public enum ChannelStatusEnum implements BaseEnum {
	INIT("INIT", "initial status"),
	STARTING("STARTING", "starting status"),
	RUN("RUN", "run status"),
	STOP("STOP", "stop status"),
	FINI("FINI", "finish status");

	private final String code;
	private final String description;

	ChannelStatusEnum(String code, String description) {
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
	 * Scans constants in declaration order and returns the first code match, or null when nothing
	 * matches, so callers must check the result.
	 */
	public static ChannelStatusEnum getByCode(String code) {
		for (ChannelStatusEnum value : values()) {
			if (StringUtils.equals(code, value.getCode())) {
				return value;
			}
		}

		return null;
	}

	/**
	 * A null code gives false, since String.equals(null) is false, and matching is case-sensitive,
	 * so "run" is rejected.
	 */
	public static boolean isValid(String code) {
		for (ChannelStatusEnum enumObject : ChannelStatusEnum.values()) {
			if (enumObject.getCode().equals(code)) {
				return true;
			}
		}

		return false;
	}
}
