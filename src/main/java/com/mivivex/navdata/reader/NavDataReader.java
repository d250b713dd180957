/*
 * open must come first: it reads the whole encrypted file into memory, decrypts it with AES and
 * writes the plaintext to a temporary file opened as a read-only SQLite database.
 * GetNearestVORList scans every row of the vor table, keeps those within the radius by Android's
 * great-circle distance and sorts them by that distance. close releases the database and deletes
 * the temporary file; until then the decrypted copy stays on disk.
 */
package com.mivivex.navdata.reader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.mivivex.navdata.common.Position;
import com.mivivex.navdata.common.RadioNavigationObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// Reads the downloaded NavData: an SQLite database encrypted with AES
public class NavDataReader {

	/**
	 * 1 / 1852, a nautical mile being 1852 m; for example 13140 m gives about 7.1 NM.
	 */
	private static final float M_TO_NM = 0.0005399568f; // meters to NM

	private File mTempFile;
	private SQLiteDatabase mDatabase;

	// Decrypts the file, with the cipher string as key, to a temporary file and opens that read-only
	public void open(String path, String cipher) throws Exception {
		File file = new File(path);
		// The whole file is held in one array, so its length must fit in an int.
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key is the string's UTF-8 bytes, so it must encode to 16, 24 or 32 bytes or init
		// throws; a wrong key of a valid length usually fails in doFinal on the padding check.
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cipher.getBytes("UTF-8"), "AES"));
		data = aes.doFinal(data);
		mTempFile = File.createTempFile("navdata", ".db");
		FileOutputStream out = new FileOutputStream(mTempFile);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		mDatabase = SQLiteDatabase.openDatabase(mTempFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	// The VORs within radiusNM of pos, nearest first, or null when there are none
	public ArrayList<RadioNavigationObject> GetNearestVORList(final Position pos, int radiusNM) {
		ArrayList<RadioNavigationObject> list = new ArrayList<RadioNavigationObject>();
		// With no WHERE clause every station is read and its distance worked out in Java, so the
		// cost grows with the whole table, not with the radius.
		Cursor c = mDatabase.rawQuery("SELECT frequency, elevation, range, ident, name, latitude, longitude FROM vor", null);
		try {
			while (c.moveToNext()) {
				RadioNavigationObject r = new RadioNavigationObject();
				r.Frequency = c.getInt(0);
				r.Elevation = c.getInt(1);
				r.Range = c.getInt(2);
				r.Ident = c.getString(3);
				r.Name = c.getString(4);
				r.SetPosition(c.getDouble(5), c.getDouble(6));
				if (distanceNM(pos, r) <= radiusNM) {
					list.add(r);
				}
			}
		} finally {
			c.close();
		}
		// The comparator recomputes both distances on every comparison instead of reusing those
		// from the scan.
		Collections.sort(list, new Comparator<RadioNavigationObject>() {
			@Override
			public int compare(RadioNavigationObject a, RadioNavigationObject b) {
				return Float.compare(distanceNM(pos, a), distanceNM(pos, b));
			}
		});
		// Callers get null, never an empty list, when nothing is in range.
		return list.isEmpty() ? null : list;
	}

	public void close() {
		if (mDatabase != null) {
			mDatabase.close();
		}
		if (mTempFile != null) {
			mTempFile.delete();
		}
	}

	private static float distanceNM(Position from, Position to) {
		float[] results = new float[1];
		Location.distanceBetween(from.Latitude(), from.Longitude(), to.Latitude(), to.Longitude(), results);
		return results[0] * M_TO_NM;
	}
}
