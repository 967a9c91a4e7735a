/*
 * Maps the one-letter codes Y and N to yes/no constants, found by exact, case-sensitive
 * comparison.
 */
package com.galralia.network.enums;

import com.galralia.network.util.StringUtils;

public enum YesNoEnum implements BaseEnum {
	YES("Y", "yes"),
	NO("N", "no");

	private final String code;
	private final String description;

	YesNoEnum(String code, String description) {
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

	public static YesNoEnum getByCode(String code) {
		for (YesNoEnum value : values()) {
			if (StringUtils.equals(code, value.getCode())) {
				return value;
			}
		}

		return null;
	}

	/**
	 * A null or lower-case code is not valid here; getByCode returns null for the same codes,
	 * while this only answers whether one of the two codes matches.
	 */
	public static boolean isValid(String code) {
		for (YesNoEnum enumObject : YesNoEnum.values()) {
			if (enumObject.getCode().equals(code)) {
				return true;
			}
		}

		return false;
	}
}
