/*
 * Says how the length field of a message is written: as ASCII characters, in a configured charset,
 * or as raw binary. The ASCII code is "ASC", unlike its constant name.
 */
package com.galralia.network.enums;

import com.galralia.network.util.StringUtils;

public enum LengthFieldCharTypeEnum implements BaseEnum {
	ASCII("ASC", "Ascii character"),
	CHARSET("CHARSET", "custom character"),
	BINARY("BINARY", "binary");

	private final String code;
	private final String description;

	LengthFieldCharTypeEnum(String code, String description) {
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
	 * Compares against the code rather than the name, so "ASC" finds ASCII while "ASCII" returns
	 * null.
	 */
	public static LengthFieldCharTypeEnum getByCode(String code) {
		for (LengthFieldCharTypeEnum value : values()) {
			if (StringUtils.equals(code, value.getCode())) {
				return value;
			}
		}

		return null;
	}

	/**
	 * "ASCII" is not a valid code here. Only "ASC", "CHARSET" and "BINARY" pass.
	 */
	public static boolean isValid(String code) {
		for (LengthFieldCharTypeEnum enumObject : LengthFieldCharTypeEnum.values()) {
			if (enumObject.getCode().equals(code)) {
				return true;
			}
		}

		return false;
	}
}
