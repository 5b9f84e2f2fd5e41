package com.velnora.student.app.utils;

import com.velnora.student.app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects across restarts, one file per key in the app's files dir. Java
 * serialization returns the stored types exactly (e.g. the HashMap inside CityInfoModel).
 * No method throws: failures are printed, and a missing or unreadable entry reads as null.
 */
public class Storage {

	private static File file(String key) {
		return new File(AppContext.getInstance().getFilesDir(), key + ".ser");
	}

	public static void saveObject(String key, Object obj) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object getObject(String key, Class<?> cls) {
		try {
			File f = file(key);
			if (!f.exists()) {
				return null;
			}
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			try {
				Object obj = in.readObject();
				return cls.isInstance(obj) ? obj : null;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void clearObject(String key) {
		try {
			file(key).delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
