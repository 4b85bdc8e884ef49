/*
 * Builds, sends and parses framed byte commands exchanged over Bluetooth through ChatController,
 * along with the hex and byte conversions these frames need. An outgoing frame is the header 55 aa
 * f0 f8, a two-byte big-endian length, a counter, main and sub command bytes, optional content and
 * a final XOR checksum byte. The static counter countNUM is shared: initCmd and the two-argument
 * sendCommonCmd stamp it into the frame and then advance it, while initCmd2 takes the counter from
 * its caller and leaves countNUM alone. Incoming data is hex-encoded and cut at the reply header
 * by departData; the parse methods then turn that hex payload back into bytes with toByteArray and
 * decode strings, lists or id/value maps. getDb opens a database file in the external cache and
 * falls back to an asset-backed manager when that fails.
 */
package common.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import common.bluetooth.ChatController;

import golo.iov.mechanic.mdiag.sql.AssetsDatabaseManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandUtil {

	private static final String TAG = "lee__";
	/**
	 * Shared frame counter. As a byte it wraps from 127 to -128; the no-content sendCommonCmd
	 * masks it to 7 bits, but initCmd writes it unmasked.
	 */
	private static byte countNUM = 0; // 计数器
	/**
	 * Lowercase, so it matches the lowercase output of bytesToHexString that departData splits.
	 */
	private static final String REPLY_HEAD = "55aaf8f0";
	private static String[] Dpu_title = { "Boot版本:", "Download版本:", "诊断软件版本:",
			"产品功能软件版本:" };

	/**
	 * Returns null for null or empty input, never an empty string; e.g. {0x0A, (byte) 0xFF} gives
	 * "0aff".
	 */
	@Nullable
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		String result = null;
		if (src != null && src.length > 0) {
			for (int i = 0; i < src.length; i++) {
				// Masking keeps negative bytes positive, so -1 gives "ff" instead of "ffffffff".
				int v = src[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hv);
			}
			result = stringBuilder.toString();
		}
		return result;
	}

	/**
	 * Always two lowercase digits, e.g. 0x05 gives "05".
	 */
	public static String byteToHexString(byte bt) {
		String hexStr = "";
		int i = bt & 0xFF;
		hexStr = Integer.toHexString(i);
		if (hexStr.length() < 2)
			return 0 + hexStr;

		return hexStr;
	}

	/**
	 * Returns the first segment after a reply header that is longer than 10 hex digits (over 5
	 * bytes), or "" when input is null or no segment qualifies. A segment runs up to the next
	 * header, so only one reply is returned per call.
	 */
	public static String departData(byte[] data) {
		String string = bytesToHexString(data);
		Log.d(TAG, "reply returned: " + string);
		String repHex = "";
		if (string == null) {
			return "";
		}
		String[] departDatas = string.split(REPLY_HEAD);
		// Starts at 1 because element 0 holds whatever preceded the first header, which is
		// discarded.
		for (int i = 1; i < departDatas.length; i++) {
			if ("".equals(departDatas[i].trim())) {
			} else {
				if (departDatas[i].length() > 10) {
					try {
						repHex = departDatas[i];
						return repHex;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}

		return "";
	}

	/**
	 * Reads records of a 2-byte big-endian length L followed by L bytes, decodes the first L - 1
	 * bytes as characters and returns only the second record. E.g. "0003414200" + "00024300" holds
	 * "AB" then "C", so "C" is returned. Empty input throws from toByteArray.
	 */
	public static String parseDpuString(String str) {
		byte pa[];
		pa = toByteArray(str);
		int i = 0;
		int k = 0;
		StringBuilder builder = new StringBuilder();
		while (k + 1 < pa.length) {

			int length = (pa[k] & 0xff) * 256 + (pa[k + 1] & 0xff);
			// Ends on a zero length or when the record claims more bytes than remain, so the copy
			// below never runs past the array.
			if (length < 1 || length - 1 > pa.length - (k + 2)) {
				break;
			}
			byte b[] = new byte[length - 1];
			System.arraycopy(pa, k + 2, b, 0, length - 1);
			String string = byteToString(b);

			// Skips the two length bytes plus all L bytes, including the last one that was not
			// decoded.
			k += length + 2;
			if (i == 1) {
				builder.append(string);

			}
			i++;
		}
		return builder.toString();
	}

	/**
	 * Skips the first 8 bytes, then takes 8-byte chunks at offsets 8, 24, 40 and so on, skipping 8
	 * bytes between them. E.g. 32 bytes yield chunks at 8 and 24, so two trimmed entries; a
	 * partial chunk at the end is ignored.
	 */
	public static List<String> parseDpuList(String str) {
		List<String> list = new ArrayList<>();
		byte pa[];
		pa = toByteArray(str);
		int i = 0;
		for (i = 8; i + 8 <= pa.length;) {
			byte b[] = new byte[8];
			System.arraycopy(pa, i, b, 0, 8);
			String string = byteToString(b);

			i += 8 + 8;
			list.add(string.trim());
		}
		return list;
	}

	/**
	 * Decodes the whole hex payload, one character per byte, with the same result as
	 * parseVInString.
	 */
	public static String bytetoString(String str) {
		StringBuilder builder = new StringBuilder();
		byte pa[];
		pa = toByteArray(str);
		String string = byteToString(pa);
		return builder.append(string).toString();

	}

	/* 数据流 */
	public static Map<String, String> parseDataStreamString(String str) {
		byte pa[];
		int k = 0;
		pa = toByteArray(str);
		Map<String, String> dstreamitems = new HashMap<String, String>();

		// Consumes 6-byte records, a 2-byte id and a 4-byte value, both kept as hex; e.g.
		// "00010000000a" gives {"0001" -> "0000000a"}. Fewer than 6 trailing bytes are ignored,
		// and a repeated id keeps its last value.
		while (k + 2 + 4 <= pa.length) {
			byte id[] = new byte[2];
			byte b[] = new byte[4];
			System.arraycopy(pa, k, id, 0, 2);
			System.arraycopy(pa, k + 2, b, 0, 4);
			String item_id = bytesToHexString(id);
			String item_value = bytesToHexString(b);
			dstreamitems.put(item_id, item_value);
			k += 2+4;
		}
		return dstreamitems;
	}

	/**
	 * Each byte becomes the char with the same code 0-255, with no charset decoding, so a
	 * multi-byte UTF-8 sequence comes out as one char per byte.
	 */
	private static String byteToString(byte[] b) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < b.length; i++) {

			String format = String.format("%c", b[i] & 0xff);
			builder.append(format);
		}
		return builder.toString();

	}

	public static String parseVInString(String str) {
		StringBuilder builder = new StringBuilder();
		byte pa[];
		pa = toByteArray(str);
		String string = byteToString(pa);
		return builder.append(string).toString();

	}

	/**************************************
	 * Transfer hex string to byte array.
	 * 
	 * @param s
	 * @return byte array
	 **************************************/
	public static byte[] hexStringToByteArray(String s) {
		// Expects an even number of hex digits; with an odd length the final charAt(i + 1) runs
		// past the end of the string.
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/***************************************************************************
	 * Transfer hex string to byte array.
	 * 
	 * @param hexString
	 * @return byte[]
	 ***************************************************************************/
	public static byte[] toByteArray(String hexString) {
		// Null or empty input throws. The length is halved with rounding down, so an odd trailing
		// digit is dropped: "abc" gives {0xab}.
		if (TextUtils.isEmpty(hexString))
			throw new IllegalArgumentException(
					"this hexString must not be empty");

		hexString = hexString.toLowerCase();
		final byte[] byteArray = new byte[hexString.length() / 2];
		int k = 0;
		for (int i = 0; i < byteArray.length; i++) {
			byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
			byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
			// High nibble shifted over the low one, e.g. 'a', 'b' give 0xab.
			byteArray[i] = (byte) (high << 4 | low);
			k += 2;

		}

		return byteArray;
	}

	/**
	 * 将byte转化为无符号整型
	 * 
	 * @param b
	 * @return
	 */
	public static int byteToInt(byte b) {
		int i = b & 0xff;
		return i;
	}

	/**
	 * 向蓝牙发送带内容的指令
	 * 
	 * @param mainCmd
	 *            主命令
	 * @param subCmd
	 *            子命令
	 * @param otaContent
	 *            指令内容
	 */
	public static void sendCommonCmd(byte mainCmd, byte subCmd,
			byte[] otaContent) {
		// initCmd stamps the current countNUM into the frame and advances it before the frame is
		// sent.
		byte[] cmd = initCmd(mainCmd, subCmd, otaContent);
		Log.d("lee...", "apk->dpu【发送指令】" + bytesToHexString(cmd));
		ChatController.getInstance().sendMessage(cmd);
	}

	/**
	 * 向蓝牙发送不带内容的指令
	 * 
	 * @param mainCmd
	 *            主命令
	 * @param subCmd
	 *            子命令
	 */
	public static void sendCommonCmd(byte mainCmd, byte subCmd) {
		// A frame without content is always 10 bytes: 4 header, length 0x0003, counter, main
		// command, sub command and checksum.
		byte cmd[] = new byte[10];
		cmd[0] = 0x55;
		cmd[1] = (byte) 0xaa;
		cmd[2] = (byte) 0xf0;
		cmd[3] = (byte) 0xf8;
		cmd[4] = (byte) 0;
		cmd[5] = (byte) 3;
		cmd[6] = (byte) (countNUM & 0x7f);
		cmd[7] = mainCmd;
		cmd[8] = subCmd;
		// Seeding with 0xf0, the value of cmd[2], and XOR-ing indices 3 to 8 gives the same
		// checksum as calCheckSum over indices 2 to 8 in initCmd.
		byte checkSum = (byte) 0xf0;
		for (int i = 3; i < cmd.length - 1; i++) {
			checkSum = (byte) (cmd[i] ^ checkSum);
		}
		cmd[cmd.length - 1] = checkSum;
		Log.d("lee...", "apk->dpu【发送指令】" + bytesToHexString(cmd));
		ChatController.getInstance().sendMessage(cmd);
		// Advanced after sending, so the next frame carries the next value.
		countNUM++;
	}

	/**
	 * 向蓝牙发送OTA压缩包数据
	 * 
	 * @param count
	 *            计数器
	 * @param mainCmd
	 *            主命令
	 * @param subCmd
	 *            子命令
	 * @param otaContent
	 *            OTA固件内容
	 */
	public static void sendCommonCmd(byte count, byte mainCmd, byte subCmd,
			byte[] otaContent) {
		// The counter comes from the caller; countNUM is neither read nor changed.
		byte[] cmd = initCmd2(count, mainCmd, subCmd, otaContent);
		Log.d("lee...", "apk->dpu【发送指令】" + bytesToHexString(cmd));
		ChatController.getInstance().sendMessage(cmd);
	}

	/**
	 * 组装指令，计数器由调用方指定
	 * 
	 */
	public static byte[] initCmd2(byte count, byte mainCmd, byte subCmd,
			byte[] otaContent) {
		// len1 counts the counter, commands and content. The frame is 7 + len1 bytes: 4 header, 2
		// length, len1 and 1 checksum. E.g. 2 content bytes give len1 = 5, length bytes 00 05 and
		// a 12-byte frame.
		int len1 = 0;
		if (otaContent != null) {
			len1 = 3 + otaContent.length;
		} else {
			len1 = 3;
		}
		// Split into big-endian bytes; only the low 16 bits of len1 are stored.
		byte length = (byte) (len1 & 0xFF);
		byte length1 = (byte) ((len1 >> 8) & 0xFF);
		byte cmd[] = new byte[] { 0x55, (byte) 0xaa, (byte) 0xf0, (byte) 0xf8,
				length1, length, count, mainCmd, subCmd };
		byte[] finalValue = new byte[7 + len1];
		// 添加头部
		System.arraycopy(cmd, 0, finalValue, 0, cmd.length);

		// 添加内容

		if (otaContent != null && otaContent.length > 0) {
			System.arraycopy(otaContent, 0, finalValue, cmd.length,
					otaContent.length);
		}
		// 添加校验和
		finalValue[finalValue.length - 1] = calCheckSum(finalValue, 2,
				finalValue.length - 3);
		return finalValue;
	}

	/**
	 * mainCmd 主命令 subCmd 子命令 otaContent OTA固件内容
	 * 
	 * 长度包括 计数器 主命令 子命令 内容 总共是3+content的长度；校验和从第3个字节起异或到内容末尾
	 * 
	 */
	public static byte[] initCmd(byte mainCmd, byte subCmd, byte[] otaContent) {
		// Same layout as initCmd2, but the counter byte is the shared countNUM.
		int len1 = 0;
		if (otaContent != null) {
			len1 = 3 + otaContent.length;
		} else {
			len1 = 3;
		}
		byte length = (byte) (len1 & 0xFF);
		byte length1 = (byte) ((len1 >> 8) & 0xFF);
		byte cmd[] = new byte[] { 0x55, (byte) 0xaa, (byte) 0xf0, (byte) 0xf8,
				length1, length, countNUM, mainCmd, subCmd };
		byte[] finalValue = new byte[7 + len1];
		// 添加头部
		System.arraycopy(cmd, 0, finalValue, 0, cmd.length);

		// 添加内容

		if (otaContent != null && otaContent.length > 0) {

			System.arraycopy(otaContent, 0, finalValue, cmd.length,
					otaContent.length);
		}
		// 添加校验和
		finalValue[finalValue.length - 1] = calCheckSum(finalValue, 2,
				finalValue.length - 3);
		// Advanced after the frame is built, whether or not the caller sends it.
		countNUM++;
		return finalValue;
	}

	/**
	 * 计算校验和 采用异或运算
	 * 
	 * @param b
	 *            byte[]
	 * @param startpos
	 *            校验和计算起始索引
	 * @param len
	 *            参与校验和计算的长度
	 * @return
	 */
	public static byte calCheckSum(byte[] b, int startpos, int len) {
		// XOR of len bytes starting at startpos; a len of 0 gives 0. The caller must keep startpos
		// + len within the array.
		byte checkSum = 0;
		for (int i = 0; i < len; i++) {
			checkSum = (byte) (b[startpos + i] ^ checkSum);
		}
		return checkSum;
	}

	/**
	 * 将int按大尾序转化为固定长度的byte[]
	 * 
	 * @param x
	 * @param s
	 * @return
	 */
	public static byte[] convertToBigEndian(int x, int s) {
		// Writes the low s bytes of x, most significant first, e.g. x = 0x1234 with s = 3 gives 00
		// 12 34.
		int sum = s;
		byte[] b = new byte[sum];
		int c = 0;
		for (int i = sum - 1; i >= 0; i--) {
			int offset = i * 8;
			b[c] = (byte) ((x >> offset) & 0xFF);
			c++;
		}

		return b;
	}

	/**************************************
	 * Transfer long variable to byte array
	 * 
	 * @param num
	 * @return byte array
	 **************************************/
	public static byte[] long2Bytes(long num) {
		// Big-endian, e.g. 1 gives seven zero bytes and then 01.
		byte[] byteNum = new byte[8];
		for (int ix = 0; ix < 8; ++ix) {
			int offset = 64 - (ix + 1) * 8;
			byteNum[ix] = (byte) ((num >> offset) & 0xff);
		}
		return byteNum;
	}

	/**
	 * 将NSSring转成设备识别的协议帧
	 * 
	 * @param str
	 *            String
	 * @return
	 */

	public static byte[] changeNSStringToDPUString(String str) {
		// The 2-byte prefix holds the UTF-8 byte count + 1 to count the trailing zero byte, the
		// layout parseDpuString reads back.
		byte b[] = new byte[str.length() + 1 + 2];
		// This character-count buffer is replaced below; it is returned only if UTF-8 encoding
		// throws, holding just the prefix and zero bytes.
		b[0] = (byte) ((str.length() + 1) >> 8);
		b[1] = (byte) (str.length() + 1);
		try {
			// The byte count can exceed str.length(): "é" is 2 UTF-8 bytes, so the prefix is 00
			// 03.
			byte[] bs = str.getBytes("utf-8");
			b = new byte[bs.length + 1 + 2];
			b[0] = (byte) ((bs.length + 1) >> 8);
			b[1] = (byte) (bs.length + 1);
			System.arraycopy(bs, 0, b, 2, bs.length);
			b[b.length-1] = 0;
			Log.d(TAG, "changeNSStringToDPUString() returned: " + bytesToHexString(b));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return b;

	}

	// 十六进制常量替换为十进制
	public static String replaceox(String string) {
		// Only the first constant found, in this order, is replaced, though every occurrence of it
		// is. Longer constants are checked first because "0x100" is a prefix of "0x10000":
		// "x*0x10000" becomes "x*65536" and not "x*25600". "a*0x100+b*0x01" gets only its 0x100
		// replaced.
		if (string.contains("0x1000000")) {
			string = string.replace("0x1000000", "16777216");
		} else if (string.contains("0x10000")) {
			string = string.replace("0x10000", "65536");
		} else if (string.contains("0x100")) {
			string = string.replace("0x100", "256");
		} else if (string.contains("0x7f")) {
			string = string.replace("0x7f", "127");
		} else if (string.contains("0x01")) {
			string = string.replace("0x01", "1");
		}
		return string;
	}

	public static SQLiteDatabase getDb(Context context) {
		SQLiteDatabase contextDatabase = null;
		try {
			// Any exception while opening this file, such as a missing file, falls through to the
			// asset manager below.
			String path = context.getExternalCacheDir()+File.separator+"Diag.sqlite";
			File filePath = context.getDatabasePath(path);
			contextDatabase = SQLiteDatabase.openDatabase(
					filePath.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			// Initialized on each fallback, before getManager is called.
			AssetsDatabaseManager.initManager(context);
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();

			contextDatabase = mg.getDatabase("Diag.sqlite");
		}
		return contextDatabase;
	}
}
