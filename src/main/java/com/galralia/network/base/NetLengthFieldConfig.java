/*
 * Frames messages by a length field. The ByteBuf overload of getMessage cuts one complete message
 * out of an accumulated receive buffer, and the byte[] overload puts an encoded length in front of
 * an outgoing message. Both directions share one set of rules built by newInstance from a group
 * record: where the field sits, how many bytes it takes, how its value is adjusted or stripped,
 * and whether it is decimal text (ASCII or a named charset) or binary. The createLengthInfo flag
 * ties the two sides together: it decides whether a received frame keeps its header and whether a
 * header is added on send.
 */
package com.galralia.network.base;

import com.galralia.network.enums.LengthFieldCharTypeEnum;
import com.galralia.network.enums.YesNoEnum;
import com.galralia.network.exception.NetException;
import com.galralia.network.model.GroupInfoVO;
import com.galralia.network.util.ByteUtils;
import com.galralia.network.util.CharacterSetUtils;
import com.galralia.network.util.StringUtils;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 전문길이 관리
 *
 *
 */
public class NetLengthFieldConfig {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /** Bit shift per byte position when decoding a binary length field */
    private final static int[] BINARY_LENGTH_SHIFT = { 0, 8, 16, 24, 32, 40, 48, 56 };

    /**
     * The offset of the length field
     */
    private int lengthFieldOffset = 0;

    /**
     * The number of bytes occupied by the length field
     */
    private int lengthFieldLength = 4;

    /**
     * Length adjustment added when building the outgoing length field
     */
    private int lengthAdjustment = 0;

    /**
     * The number of bytes that should be stripped from the decoded frame
     */
    private int initialBytesToStrip = 0;

    /**
     * Length field char type
     */
    private LengthFieldCharTypeEnum lengthFieldType = LengthFieldCharTypeEnum.ASCII;

    /**
     * Length field char set (when lengthFieldType is CHARSET)
     */
    private Charset charset = Charset.defaultCharset();

    /**
     * 소켓 수신 전문에 길이정보 포함
     */
    private boolean createLengthInfo = false;

    /**
     * Private so that every instance is filled from a group record by newInstance.
     */
    private NetLengthFieldConfig() {

    }

    /**
     * Copies the group's framing values. createLengthInfo is true only when the group flag equals
     * YesNoEnum.YES, so any other value means no header is added on send and received frames
     * exclude the length field.
     */
    public static NetLengthFieldConfig newInstance(GroupInfoVO groupVO) {

        NetLengthFieldConfig config = new NetLengthFieldConfig();

        config.setLengthFieldOffset(groupVO.getLengthFieldOffset());
        config.setLengthFieldLength(groupVO.getLengthFieldLength());
        config.setLengthAdjustment(groupVO.getLengthAdjustment());
        config.setInitialBytesToStrip(groupVO.getInitialBytesToStrip());
        config.setLengthFieldType(groupVO.getLengthFieldCharType());
        config.setCharset(groupVO.getLengthFieldCharset());
        config.setCreateLengthInfo(YesNoEnum.YES == groupVO.getCreateLengthInfoYn());

        return config;
    }

    /**
     * 수신 전문
     *
     * @param buf byte 배열
     * @return ByteBuf byte 배열
     * @throws NetException
     */
    public ByteBuf getMessage(ByteBuf buf) throws NetException {
        // Returns null when the buffer does not yet hold a full frame, leaving its bytes in place
        // for the next call. The reader index is reset to 0 on entry and on exit, so each call
        // parses again from the start of the buffer.
        ByteBuf decoded = null;

        buf.readerIndex(0);

        if (this.logger.isDebugEnabled()) {
            this.logger.debug("getMessage: " + this);
        }

        // A positive field length selects length-based framing; zero or a negative value hands
        // back everything received as one message.
        if (0 < this.lengthFieldLength) {
            // If even the length field has not fully arrived, nothing is read and null is
            // returned.
            if (this.lengthFieldOffset + this.lengthFieldLength <= buf.writerIndex()) {

                byte[] lengthByte =  new byte[this.lengthFieldLength];
                buf.readerIndex(this.lengthFieldOffset);
                buf.readBytes(lengthByte, 0, this.lengthFieldLength);

                // Example with ASCII, offset 0, field length 4, createLengthInfo false and buffer
                // "0005HELLOxx" (11 bytes): the field reads 5 and leaves the reader index at 4.
                int lengthValue = getLengthValue(lengthByte);

                if (this.logger.isDebugEnabled()) {
                    logger.debug("lengthValue:{}, buf.writerIndex:{}, buf.readIndex:{}",
                            lengthValue, buf.writerIndex(), buf.readerIndex());
                }
                // A negative value, from signed text or from a four-byte binary field whose first
                // byte is 0x80 or above, is rejected instead of being used as a read size.
                if (lengthValue < 0) {
                    throw new NetException("Invalid length value: " + lengthValue);
                }
                // The needed size is counted from the buffer start. When the header is kept it is
                // the body plus initialBytesToStrip; otherwise it is the body plus the bytes
                // already passed (offset plus field length). The long cast keeps a huge length
                // from wrapping the sum. In the example, 5 + 4 = 9 <= 11, so a frame is cut.
                if ((long) lengthValue + (this.createLengthInfo ? this.initialBytesToStrip : buf.readerIndex()) <= buf.writerIndex()) {

                    int length;
                    // Keeping the header rewinds to 0, so the frame is initialBytesToStrip bytes
                    // from the buffer start plus the body. Without it, the read starts right after
                    // the field, so bytes before and inside the field are not part of the frame;
                    // in the example the decoded frame is "HELLO".
                    if (this.createLengthInfo) {
                        buf.readerIndex(0);
                        length = lengthValue + this.initialBytesToStrip;
                    } else {
                        length = lengthValue;
                    }

                    decoded = buf.readBytes(length);

                    // Drops everything up to the end of the frame, including header bytes before
                    // it, so the leftover "xx" moves to index 0 for the next call. readBytes
                    // returned a new buffer, which the caller must release.
                    buf.discardReadBytes();
                }
            }
        } else {

            // The slice shares memory and reference count with buf, and retain gives the caller
            // its own reference to release. clear resets both indices so later writes start again
            // at index 0.
            decoded = buf.slice();
            decoded.retain();

            buf.clear();
        }

        buf.readerIndex(0);

        return decoded;
    }

    /**
     * 송신 전문
     *
     * @param msg byte 배열
     * @return byte[] byte 배열
     * @throws IOException
     */
    public byte[] getMessage(byte[] msg) throws IOException {

        // The length bytes always go in front of the message, whatever lengthFieldOffset is; the
        // offset only enters the value computed by getLengthValue(int).
        byte[] sndMsg = null;

        if (this.createLengthInfo) {
            // 소켓 수신 전문에 길이정보 포함 - 전문길이 추가
            sndMsg = ByteUtils.concatByte(getLengthValue(msg.length), msg);
        } else {
            // 소켓 수신 전문에 길이정보 미포함 - 전문길이 미추가
            sndMsg = msg;
        }

        return sndMsg;
    }

    /**
     * 송신 전문 길이정보
     *
     * @MethodName getLengthValue
     * @param length 송신 전문 길이
     * @return byte 배열 길이정보
     * @throws IOException
     */
    private byte[] getLengthValue(int length) throws IOException {
        // Example: a 5-byte message with offset 0, field length 4, adjustment 0 and strip 4 gives
        // 5 + 0 + 4 + 0 - 4 = 5, written as ASCII "0005". With strip 0, the same message gives 9,
        // written as "0009".
        int realLength = length + this.lengthFieldOffset + this.lengthFieldLength + this.lengthAdjustment - this.initialBytesToStrip;

        if (this.logger.isDebugEnabled()) {
            this.logger.debug("getLengthValue: " + this);
            this.logger.debug("getLengthValue: realLength = " + realLength);
        }

        // Binary fields come from ByteUtils.long2byte sized to lengthFieldLength; both text forms
        // share the decimal formatting below.
        if (LengthFieldCharTypeEnum.BINARY == this.lengthFieldType) {
            return ByteUtils.long2byte(realLength, this.lengthFieldLength);
        } else {
            // Text forms write decimal digits, left-padded to the field width by
            // StringUtils.leftPadZero.
            String lengthInfo = String.format("%d", realLength);

            lengthInfo = StringUtils.leftPadZero(lengthInfo, this.lengthFieldLength);

            if (LengthFieldCharTypeEnum.ASCII == lengthFieldType) {
                // String.getBytes() with no argument uses the platform default charset; the
                // CHARSET type encodes through CharacterSetUtils with the configured charset name
                // instead.
                return lengthInfo.getBytes();
            } else {
                return CharacterSetUtils.encode(this.charset.name(), lengthInfo);
            }
        }
    }

    /**
     * 수신 전문 길이정보
     *
     * @param lengthByte 수신 전문
     * @return 수신 전문 길이
     * @throws NetException
     */
    private int getLengthValue(byte[] lengthByte) throws NetException {
        int length = 0;

        // Text fields go through Integer.parseInt, so spaces or other non-digit bytes raise
        // NumberFormatException rather than NetException. Binary fields are read big-endian.
        switch(this.lengthFieldType) {
            case ASCII:
                length = Integer.parseInt(new String(lengthByte));
                break;
            case CHARSET:
                length = Integer.parseInt(new String(lengthByte, this.charset));
                break;
            case BINARY:

                // Shifts are indexed from the last byte of the field. For example, {0x00, 0x00,
                // 0x01, 0x02} adds 0x02 << 0 and 0x01 << 8 for 258. Masking with 0xFF keeps bytes
                // of 0x80 and above from being sign-extended.
                for (int i=this.lengthFieldLength-1, j=0; i>=0; i--, j++) {
                    int ch = lengthByte[i] & 0xFF;
                    length += (ch << BINARY_LENGTH_SHIFT[j]);
                }

                break;
            default:
                throw new NetException("Invalid length field type.");
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getLengthValue: length = " + length);
        }

        return length;
    }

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

    public LengthFieldCharTypeEnum getLengthFieldType() {
        return lengthFieldType;
    }

    public void setLengthFieldType(LengthFieldCharTypeEnum lengthFieldType) {
        this.lengthFieldType = lengthFieldType;
    }

    public Charset getCharset() {
        return charset;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    /**
     * An empty name keeps the current charset, which is the platform default unless set earlier.
     * An unknown name makes Charset.forName throw.
     */
    public void setCharset(String charsetName) {
        if (StringUtils.isEmpty(charsetName))
            return;

        this.charset = Charset.forName(charsetName);
    }

    public boolean isCreateLengthInfo() {
        return createLengthInfo;
    }

    public void setCreateLengthInfo(boolean createLengthInfo) {
        this.createLengthInfo = createLengthInfo;
    }

    /**
     * Lists every framing field and is used by the debug logs of the receive path and of the
     * outgoing length computation.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("\n[PRINT-");
        sb.append(getClass().getName());

        sb.append("\n    lengthFieldOffset:");
        sb.append(this.lengthFieldOffset);

        sb.append("\n    lengthFieldLength:");
        sb.append(this.lengthFieldLength);

        sb.append("\n    lengthAdjustment:");
        sb.append(this.lengthAdjustment);

        sb.append("\n    initialBytesToStrip:");
        sb.append(this.initialBytesToStrip);

        sb.append("\n    lengthFieldType:");
        sb.append(this.lengthFieldType);

        sb.append("\n    charset:");
        sb.append(this.charset);

        sb.append("\n    createLengthInfo:");
        sb.append(this.createLengthInfo);

        sb.append("]");

        return sb.toString();
    }
}
