/*
 * Saves and looks up ScanResultItem records through a CacheEngine built on the application
 * context. close frees the engine, and repeated calls do nothing. After close, storeRecord and
 * queryRecord throw IllegalStateException. queryRecord passes only path, sign and suspicious on to
 * the engine.
 */
package com.nq.antivirus.sdk.cloud;

import android.content.Context;

import com.nq.antivirus.sdk.core.cache.db.CacheEngine;

public class ResultStore
{
	private Context appContext = null;
	private CacheEngine cacheEngine = null;

	public ResultStore(Context context)
	{
		appContext = context.getApplicationContext();

		cacheEngine = new CacheEngine(appContext);
	}

	public void storeRecord(ScanResultItem item)
	{
		if (cacheEngine == null)
			throw new IllegalStateException();

		cacheEngine.saveRecord(item);
	}

	public ScanResultItem queryRecord(final String path, final String packageName, final String sdcard, final byte[] sign, final boolean suspicious)
	{
		if (cacheEngine == null)
			throw new IllegalStateException();

		return cacheEngine.queryRecord(path, sign, suspicious);
	}

	public void close()
	{
		if (cacheEngine != null)
		{
			cacheEngine.close();
			cacheEngine = null;
		}
	}


}
