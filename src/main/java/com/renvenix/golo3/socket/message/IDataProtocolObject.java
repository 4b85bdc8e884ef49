package com.renvenix.golo3.socket.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A part of a box frame that writes and reads itself. */
public interface IDataProtocolObject {
	void encode(DataOutputStream out) throws IOException;

	void decode(DataInputStream in) throws IOException;
}
