package com.renvenix.golo3.socket.message;

import com.renvenix.golo3.tools.CodeUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One box frame: the 9-byte head, the body, and a one-byte XOR check. The head's pack length
 * counts the counter, the two command bytes and the body, so the body is that length minus 3.
 */
public class Msg implements IDataProtocolObject {
	private MsgHead head = new MsgHead();
	private byte[] body = new byte[0];
	private byte[] blockCheck = new byte[1];

	public MsgHead getHead() {
		return head;
	}

	public void setHead(MsgHead head) {
		this.head = head;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public byte[] getBlockCheck() {
		return blockCheck;
	}

	public void setBlockCheck(byte[] blockCheck) {
		this.blockCheck = blockCheck;
	}

	@Override
	public void encode(DataOutputStream out) throws IOException {
		head.encode(out);
		out.write(body);
		out.write(blockCheck);
	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		head.decode(in);
		int len = Math.max(0, CodeUtils.getPackageLength(head.getPackLength()) - 3);
		body = new byte[len];
		in.readFully(body);
		blockCheck = new byte[1];
		if (in.available() > 0)
			in.readFully(blockCheck);
	}
}
