/*
 * Caches cloud verdicts in a SQLite table. saveRecord writes an item's verdict fields keyed by
 * install path and a SHA-1 hex of its signature block, and queryRecord rebuilds a ScanResultItem
 * from the matching row. Both sides hash the block through signKey, so the same bytes at the same
 * path always reach the same row.
 */
package com.nq.antivirus.sdk.core.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nq.antivirus.sdk.cloud.ScanResultItem;
import com.nq.antivirus.sdk.util.CommonUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SQLite cache of cloud verdicts, one row per APK path and signature block; a new verdict for the
 * same pair replaces the old one.
 */
public class CacheEngine extends SQLiteOpenHelper {
	private static final String TABLE = "verdict";

	public CacheEngine(Context context) {
		super(context, "cloud_cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key is what lets CONFLICT_REPLACE in saveRecord overwrite the
		// earlier verdict for the same path and signature.
		db.execSQL("CREATE TABLE " + TABLE + " (path TEXT NOT NULL, sign TEXT NOT NULL, pkg TEXT, name TEXT,"
				+ " security TEXT, virus_name TEXT, rclass TEXT, dclass TEXT, reason TEXT, PRIMARY KEY (path, sign))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveRecord(ScanResultItem item) {
		ContentValues values = new ContentValues();
		values.put("path", item.getInstallPath());
		// A null cert stores "" as sign, so all items without a signature at one path share a
		// single row.
		values.put("sign", signKey(item.getCert()));
		values.put("pkg", item.getPackageName());
		values.put("name", item.getName());
		// The result code is stored as text and restored unchanged by queryRecord.
		values.put("security", item.getResultCode());
		values.put("virus_name", item.getVirusName());
		values.put("rclass", item.getExtraInfo());
		values.put("dclass", item.getDescription());
		values.put("reason", item.getReason());
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The cached verdict for this APK and signature, or null; with suspicious, only a verdict that
	 * flags the APK is answered.
	 */
	public ScanResultItem queryRecord(String path, byte[] sign, boolean suspicious) {
		// The path must match exactly, and sign is hashed the same way as on save.
		Cursor c = getReadableDatabase().query(TABLE, null, "path = ? AND sign = ?",
				new String[] {path, signKey(sign)}, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			ScanResultItem item = new ScanResultItem();
			item.setInstallPath(path);
			// The caller's own sign array is put back into the item; the table keeps only its
			// hash.
			item.setCert(sign);
			item.setPackageName(c.getString(c.getColumnIndexOrThrow("pkg")));
			item.setName(c.getString(c.getColumnIndexOrThrow("name")));
			item.setResultCode(c.getString(c.getColumnIndexOrThrow("security")));
			item.setVirusName(c.getString(c.getColumnIndexOrThrow("virus_name")));
			item.setExtraInfo(c.getString(c.getColumnIndexOrThrow("rclass")));
			item.setDescription(c.getString(c.getColumnIndexOrThrow("dclass")));
			item.setReason(c.getString(c.getColumnIndexOrThrow("reason")));
			// With suspicious, a cached clean verdict answers null, the same as a miss.
			return suspicious && !item.isAcknowledged() ? null : item;
		} finally {
			c.close();
		}
	}

	/** The block's SHA-1 in hex, "" without one. */
	private static String signKey(byte[] sign) {
		try {
			// MessageDigest.getInstance is called on every use, so no digest object is shared
			// between threads.
			return sign == null ? "" : CommonUtil.bytesToHex(MessageDigest.getInstance("SHA-1").digest(sign));
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide SHA-1, so this wraps an exception that standard runtimes
			// never throw.
			throw new IllegalStateException(e);
		}
	}
}
