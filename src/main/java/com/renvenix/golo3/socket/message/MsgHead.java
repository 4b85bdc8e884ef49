/*
 * Reads and writes the fixed 9-byte frame header. The layout is: two start bytes, a 2-byte
 * address, a 2-byte packet length, a 1-byte counter and a 2-byte command. decode copies a header
 * from a stream into the existing field arrays, and encode rebuilds the bytes from those fields
 * through compoundMsgHead. The offsets used in decode and in compoundMsgHead must stay identical,
 * or a header written by one side is misread by the other.
 */
package com.renvenix.golo3.socket.message;

import com.renvenix.golo3.tools.CodeUtils;
import com.renvenix.golo3.tools.GoloLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 报文头命令字对应关系
 * CmdCode
 * 
 *
 */
public class MsgHead implements IDataProtocolObject {
	public static final byte[] MSG_HEAD_BEGIN_IDENTIFIER = new byte[] { 0x55,(byte)(0xAA)};
	public static final byte MSG_HEAD_DEVICE_CLIENT_ADDR = (byte)0xf8;
	public static final byte MSG_HEAD_DEVICE_DPU_ADDR = (byte)0xf0;
	public static final byte CMD_RECV_GOLO_TO_CLIENT = (byte) 0x6f;
	public static final byte CMD_SEND_CLIENT_TO_DPU = (byte) 0x2F;
	/**
	 * 2 start bytes + 2 address + 2 length + 1 counter + 2 command = 9.
	 */
	public static final int MSG_HEAD_LENGTH = 9;
	private static final int MSG_HEAD_BEGIN_POSITON = 0;
	/**
	 * These command constants repeat the values in CmdCode.
	 */
	public static final byte CMD_OPEN_WIFI = 0x01;
	public static final byte CMD_CAR_REAL_MONITORING = 0x02;
	public static final byte CMD_SET_WIFI_PASSWORD = 0x03;
	public static final byte CMD_QUERY_WIFI_PASSWORD = 0x04;
	public static final byte CMD_SET_WIFI_SlEEP_TIME = 0x05;
	public static final byte CMD_QUERY_WIFI_SLEEP_TIME = 0x06;
	public static final byte CMD_QUERY_WIFI_SSID = 0x08;
	public static final byte CMD_SET_WIFI_SSID = 0x09;
	public static final byte CMD_SET_WIFI_PASSWORD_AND_SSID = 0x0a;
	public static final byte CMD_SWITCH_NET_MODEL = 0x0c;
	/**
	 * decode copies 2 bytes into whatever array this holds, so an array shorter than 2 passed to
	 * setCommand makes decode throw.
	 */
	byte[] command = new byte[2];

	byte counter = (byte) 0x00;

	byte[] packLength = new byte[2];

	/**
	 * Reused on every decode, so it holds the last raw header until the next read.
	 */
	private byte[] buffer = new byte[MSG_HEAD_LENGTH];

	byte[] addr = new byte[2];
	

	public MsgHead() {

	}

	/**
	 * Keeps the caller's array itself, so later changes to that array show up in the next encoded
	 * header.
	 */
	public void setCommand(byte[] command) {
		this.command = command;
	}

	public byte[] getCommand() {
		return command;
	}

	public void setCounter(byte counter) {
		this.counter = counter;
	}

	public byte getCounter() {
		return counter;
	}

	public byte[] getPackLength() {
		return packLength;
	}

	public void setPackLength(byte[] packLength) {
		this.packLength = packLength;
	}



	@Override
	public void encode(DataOutputStream out) throws IOException {
		byte[] head = compoundMsgHead();
		GoloLog.d("golo", "encode head:"+CodeUtils.bytesToHexString(head));
		out.write(head);
	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		// readFully blocks until all 9 bytes arrive and throws EOFException if the stream ends
		// first.
		in.readFully(buffer, MSG_HEAD_BEGIN_POSITON, MSG_HEAD_LENGTH);
		System.arraycopy(buffer, 2, addr, 0, addr.length);
		System.arraycopy(buffer, 4, packLength, 0, packLength.length);
		byte[] bCounter = new byte[1];
		System.arraycopy(buffer, 6, bCounter, 0, 1);
		counter = bCounter[0];
		// Bytes 7 and 8 are the command; MsgListenerContainer routes on the second of them.
		System.arraycopy(buffer, 7, command, 0, 2);
		GoloLog.d("golo", "decode MSG HEAD RECV TO CMD "+CodeUtils.bytesToHexString(buffer));

	}

	public byte[] getAddr() {
		return addr;
	}

	public void setAddr(byte[] addr) {
		this.addr = addr;
	}

	public byte[] compoundMsgHead() {
		byte[] msgHeadBytes = new byte[MSG_HEAD_LENGTH];
		// addr, packLength and command are expected to be 2 bytes each so the fields land at
		// offsets 2, 4 and 7 without overflowing the 9-byte array.
		System.arraycopy(MSG_HEAD_BEGIN_IDENTIFIER, 0, msgHeadBytes, MSG_HEAD_BEGIN_POSITON, MSG_HEAD_BEGIN_IDENTIFIER.length);
		System.arraycopy(addr, 0, msgHeadBytes, 2, this.addr.length);
		System.arraycopy(packLength, 0, msgHeadBytes, 4, this.packLength.length);
		// Example: addr {F8,F0}, length {00,0A}, counter 0x01 and command {2F,01} give 55 AA F8 F0
		// 00 0A 01 2F 01.
		System.arraycopy(new byte[] { counter }, 0, msgHeadBytes, 6, 1);
		System.arraycopy(command, 0, msgHeadBytes, 7, command.length);
		return msgHeadBytes;
	}
}
