/*
 * Carries one group's length-field framing settings, which NetLengthFieldConfig.newInstance turns
 * into a codec config; a new instance reads a 4-byte ASCII length at offset 0 with no adjustment,
 * no strip, no charset and no length info created.
 */
package com.galralia.network.model;

import com.galralia.network.enums.LengthFieldCharTypeEnum;
import com.galralia.network.enums.YesNoEnum;

public class GroupInfoVO {
	private int lengthFieldOffset = 0;
	private int lengthFieldLength = 4;
	private int lengthAdjustment = 0;
	private int initialBytesToStrip = 0;
	/**
	 * In NetLengthFieldConfigTest a length of 5 is written as 30303035 for ASCII, as f0f0f0f5 for
	 * the second constant with charset IBM037, and as 00000005 for BINARY.
	 */
	private LengthFieldCharTypeEnum lengthFieldCharType = LengthFieldCharTypeEnum.ASCII;
	private String lengthFieldCharset;
	/**
	 * In the tests YES prepends the length field on send and keeps it on received frames; NO sends
	 * messages unchanged and delivers frames without it.
	 */
	private YesNoEnum createLengthInfoYn = YesNoEnum.NO;

	public int getLengthFieldOffset() {
		return lengthFieldOffset;
	}

	public void setLengthFieldOffset(int lengthFieldOffset) {
		this.lengthFieldOffset = lengthFieldOffset;
	}

	public int getLengthFieldLength() {
		return lengthFieldLength;
	}

	public void setLengthFieldLength(int lengthFieldLength) {
		this.lengthFieldLength = lengthFieldLength;
	}

	public int getLengthAdjustment() {
		return lengthAdjustment;
	}

	public void setLengthAdjustment(int lengthAdjustment) {
		this.lengthAdjustment = lengthAdjustment;
	}

	public int getInitialBytesToStrip() {
		return initialBytesToStrip;
	}

	public void setInitialBytesToStrip(int initialBytesToStrip) {
		this.initialBytesToStrip = initialBytesToStrip;
	}

	public LengthFieldCharTypeEnum getLengthFieldCharType() {
		return lengthFieldCharType;
	}

	public void setLengthFieldCharType(LengthFieldCharTypeEnum lengthFieldCharType) {
		this.lengthFieldCharType = lengthFieldCharType;
	}

	public String getLengthFieldCharset() {
		return lengthFieldCharset;
	}

	public void setLengthFieldCharset(String lengthFieldCharset) {
		this.lengthFieldCharset = lengthFieldCharset;
	}

	public YesNoEnum getCreateLengthInfoYn() {
		return createLengthInfoYn;
	}

	public void setCreateLengthInfoYn(YesNoEnum createLengthInfoYn) {
		this.createLengthInfoYn = createLengthInfoYn;
	}
}
