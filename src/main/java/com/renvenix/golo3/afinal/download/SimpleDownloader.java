package com.renvenix.golo3.afinal.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the bytes of an image from an http(s) address or a local file path.
 */
public class SimpleDownloader {

	/** The bytes at uri, or null when they can't be had. */
	public byte[] download(String uri) {
		if (uri == null || uri.length() == 0)
			return null;
		InputStream in = null;
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
					in = c.getErrorStream();
					c.disconnect();
					return null;
				}
				in = c.getInputStream();
			} else {
				in = new FileInputStream(new File(uri.startsWith("file://") ? uri.substring(7) : uri));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException ignored) {
					// closing a finished stream
				}
		}
	}
}
