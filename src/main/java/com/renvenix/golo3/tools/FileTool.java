package com.renvenix.golo3.tools;

import android.graphics.Bitmap;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's file store (faces, pictures, voice, downloads) below its external files folder,
 * and zip extraction.
 */
public class FileTool {

	public interface UnZipFileListener {
		void onUnZipFileFinish(String zipFilePath, String unzipfileDir);
	}

	private static FileTool instance;

	public static synchronized FileTool getInstance() {
		if (instance == null)
			instance = new FileTool();
		return instance;
	}

	private File dir(String... parts) {
		File base = ApplicationConfig.context.getExternalFilesDir(null);
		if (base == null)
			base = ApplicationConfig.context.getFilesDir();
		for (String p : parts)
			if (p != null && p.length() > 0)
				base = new File(base, p);
		base.mkdirs();
		return base;
	}

	public File createFaceFile(String name) {
		return new File(dir("face"), name);
	}

	public File createPictureFile(String name, String userId) {
		return new File(dir(userId, "picture"), name + ".jpg");
	}

	/** A new voice file in userId's voice folder; FileNotFoundException when the folder can't be made. */
	public File createVoiceFile(String name, String userId) throws FileNotFoundException {
		return new File(madeDir(userId, "voice"), name + ".amr");
	}

	private File madeDir(String... parts) throws FileNotFoundException {
		File dir = dir(parts);
		if (!dir.isDirectory())
			throw new FileNotFoundException(dir.getPath());
		return dir;
	}

	/** A new file in folder's file folder; FileNotFoundException when the folder can't be made. */
	public File createFile(String name, String folder) throws FileNotFoundException {
		return new File(madeDir(folder, "file"), name);
	}

	/** Saves the bitmap as PNG named after name and returns its path; IOException when writing fails. */
	public String saveMyBitmap(String name, Bitmap bitmap) throws IOException {
		File file = new File(dir("qrcode"), name.replaceAll("[^\\w.-]", "_") + ".png");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/** Extracts zip into the folder destDir, then tells the listener; false when it could not. */
	public static boolean unZipFiles(File zip, String destDir, UnZipFileListener listener) {
		try {
			ZipFile zf = new ZipFile(zip);
			try {
				java.util.Enumeration<? extends ZipEntry> entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					File out = new File(destDir, entry.getName());
					if (!out.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator))
						continue;
					if (entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					out.getParentFile().mkdirs();
					InputStream in = zf.getInputStream(entry);
					OutputStream os = new FileOutputStream(out);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;)
							os.write(buf, 0, n);
					} finally {
						in.close();
						os.close();
					}
				}
			} finally {
				zf.close();
			}
			if (listener != null)
				listener.onUnZipFileFinish(zip.getAbsolutePath(), destDir);
			return true;
		} catch (IOException e) {
			GoloLog.e("FileTool", e);
			return false;
		}
	}
}
