/*
 * Keeps a shared list of app records in a file named d under an elmetia folder on external
 * storage, so each app calling syncPackageRecord adds itself once and can pick up a debug flag
 * stored for it. syncPackageRecord reads and decodes the file and scans for the current package.
 * On a match it may enable debug mode; otherwise it appends a new record through saveRecords. The
 * file holds a big-endian int count followed by each Record's fields, and invertBytes complements
 * every byte on both write and read.
 */
package com.elmetia.cache;

import android.content.Context;
import android.os.Environment;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PackageRecords {
	public static final void syncPackageRecord(Context context) {
		final String storageState = Environment.getExternalStorageState();
		// Nothing is read or written when external storage is not mounted, so debugMode keeps its
		// current value.
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			String filePathRoot = Environment.getExternalStorageDirectory() + "/elmetia";
			File fileDir = new File(filePathRoot);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			String filePath = filePathRoot + "/d";
			File file = new File(filePath);
			String currentPackageName = SysUtils.getPackageName(context);
			try {
				if (file.exists()) {
					InputStream is = new FileInputStream(file);
					byte[] data = new byte[is.available()];
					is.read(data);
					is.close();
					// Undoes the complement applied in saveRecords; for example stored bytes FF FF
					// FF FE become 00 00 00 01, a count of one.
					data = invertBytes(data);
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
					int size = dis.readInt();
					boolean currAppFound = false;
					ArrayList<Record> records = new ArrayList<Record>();
					for (int i = 0; i < size; i++) {
						Record record = new Record();
						records.add(record);
						record.readFrom(dis);
						if (currentPackageName.equals(record.packageName)) {
							currAppFound = true;
							
							if (record.debugEnabled) {
								debugMode = true;
								KTLog.setLogOn(true);
							}
							
							// Stops at the first match, so later records stay unread; that partial
							// list is never saved because a match skips the rewrite.
							break;
						}
					}
					if (!currAppFound) {
						// The rewrite holds every record read plus a new one for this app, so the
						// next sync finds it.
						saveRecords(context, records);
					}
				} else {
					saveRecords(context, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static boolean debugMode;
	
	public static boolean getDebugMode() {
		return debugMode;
	}
	
	private static final void saveRecords(Context context, ArrayList<Record> records) throws IOException {
		String filePathRoot = Environment.getExternalStorageDirectory() + "/elmetia";
		File fileDir = new File(filePathRoot);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		String filePath = filePathRoot + "/d";

		if (records == null) {
			records = new ArrayList<Record>();
		}
		Record record = new Record();
		record.packageName = SysUtils.getPackageName(context);
		record.appName = SysUtils.getAppName(context);
		records.add(record);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int size = records.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			records.get(i).writeTo(dos);
		}
		dos.close();
		byte[] data = bos.toByteArray();
		data = invertBytes(data);

		OutputStream os = new FileOutputStream(filePath);
		try {
			os.write(data, 0, data.length);
		} finally {
			os.close();
		}

		return;
	}
	
	private static final byte[] invertBytes(byte[] bytes) {
		byte[] ansBytes = new byte[bytes.length];
		for (int i = 0; i < ansBytes.length; i++) {
			ansBytes[i] = (byte) (~bytes[i]);
		}
		return ansBytes;
	}

	static class Record {
		String packageName;
		String appName;
		/**
		 * Records added by saveRecords leave this false, while re-saved records keep the value
		 * read from the file.
		 */
		boolean debugEnabled;

		void writeTo(DataOutputStream dos) throws UnsupportedEncodingException, IOException {
			dos.writeUTF(packageName);
			dos.writeBoolean(debugEnabled);
			dos.writeUTF(appName);
			return;
		}

		void readFrom(DataInputStream dis) throws IOException {
			packageName = dis.readUTF();
			debugEnabled = dis.readBoolean();
			appName = dis.readUTF();
			return;
		}
	}
}
