/*
 * Runs one cloud scan request at a time through a single shared instance. start stores the
 * listener, result handler and scan type, checks the network, then starts a worker thread that
 * builds the request bytes into responseData and posts message 1100 to workHandler.
 * sendHttpRequest posts those bytes, onComplete puts the reply into the same field, and a parse
 * thread decodes it into result and posts 1101 so that handleResult can report success. Failures
 * go through notifyError instead, and every ending path shown calls release, which clears all
 * state and the singleton so the next getInstance builds a new object. For types 16 and 31 the
 * send and receive callbacks time the connect, upload and response phases into statsLogger.
 */
package com.nq.antivirus.sdk.cloud;

import android.accounts.NetworkErrorException;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.netqin.codec.DataEncoder;
import com.netqin.codec.ManifestEncoder;
import com.netqin.system.TelephonyUtil;
import com.nq.antivirus.sdk.core.ScanIdStore;
import com.nq.antivirus.sdk.cloud.response.CloudResponseParser;
import com.nq.antivirus.sdk.cloud.response.UploadRequest;
import com.nq.antivirus.sdk.progress.ProgressListener;
import com.nq.antivirus.sdk.nqhttp.NqHttpCallback;
import com.nq.antivirus.sdk.nqhttp.NqHttpTransaction;
import com.nq.antivirus.sdk.util.AVLog;
import com.nq.antivirus.sdk.util.CommonUtil;
import com.nq.antivirus.sdk.util.NQSPFManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CloudScanner implements NqHttpCallback
{
	/**
	 * Cleared by release, so a finished or failed scan always leaves the next getInstance call to
	 * construct a new scanner.
	 */
	private static CloudScanner instance = null;

	private ProgressListener listener = null;
	private Context context = null;
	private Handler workHandler = null;
	private NqHttpTransaction httpClient = null;
	private ScanIdStore statsLogger = null;
	/**
	 * Worker threads read this before posting to workHandler. It is cleared by cancel, by
	 * handleResult and by a failed parse, and a thread that finds it cleared drops its bytes
	 * instead of going on.
	 */
	public volatile boolean running = false;
	/**
	 * Selects the request that startNetworkRequest builds and the message code sent to
	 * resultHandler on success or failure.
	 */
	public int scanType;
	private ArrayList<ScanResultItem> suspectList = null;
	private UploadController uploader = null;
	private CloudResponseParser result;
	private String reportUrl = "";
	private String apkNeed = "";
	/**
	 * Carries the request bytes until sendHttpRequest posts them, then the reply bytes from
	 * onComplete until the parse thread decodes them.
	 */
	private byte[] responseData = null;
	private String networkInfo = null;
	/**
	 * When this is null, completion and errors only release; when set, it receives a code chosen
	 * by scanType followed by 1205 from sendDoneMessage.
	 */
	private Handler resultHandler;

	private Long startTime;
	/**
	 * Timing phase: 1 once the request is posted, 2 after the first send progress, 3 once all
	 * totalLength bytes are sent, 0 after the first receive progress.
	 */
	private int stage;
	/**
	 * Request size in bytes. onSendProgress compares it with the reported length to detect the end
	 * of the upload.
	 */
	private int totalLength;


	@SuppressLint("HandlerLeak")
	private CloudScanner(Context context)
	{
		// Kept as the application context so the long-lived singleton does not hold on to a
		// caller's Activity.
		this.context = context.getApplicationContext();
		httpClient = new NqHttpTransaction(this.context, this);
		statsLogger = new ScanIdStore(this.context);

		// A no-arg Handler binds to the Looper of the thread that first calls getInstance.
		// sendHttpRequest and handleResult run on that thread.
		workHandler = new Handler()
		{
			@Override
			public void handleMessage(final Message msg)
			{
				try
				{
					// 1100: send the request, 1101: response parsed
					if (msg.what == 1100)
						sendHttpRequest();
					else if (msg.what == 1101)
					{
						AVLog.d("CloudHandler", "else if (msg.what == MessageDefine.CLOUD_PARSE_PACKET_COMPLETED) {");
						handleResult();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					AVLog.d("cloud", "Exception e");
					// A failure while sending maps to error 4 and a failure while handling the
					// parsed result maps to 6. handleResult throws IllegalStateException for an
					// unmapped scanType, for example, and that ends up here as 6.
					int error = (msg.what == 1100) ? 4 : 6;
					notifyError(error);
				}
			}
		};
	}

	/**
	 * The context is used only when no instance exists, so later calls ignore their argument until
	 * release clears the instance.
	 */
	public static CloudScanner getInstance(Context context)
	{
		if (instance == null)
			instance = new CloudScanner(context);
		return instance;
	}

	public static String getFileDate(String path)
	{
		File file = new File(path);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// File.lastModified returns 0 for a missing file, so a path that does not exist yields
		// today's date instead of 1970-01-01.
		if (file.lastModified() > 0)
		{
			return sdf.format(new Date(file.lastModified()));
		}

		return sdf.format(new Date());
	}

	/**
	 * Cancels the transfer, gives the listener onFinish(error), then sends a failure code by
	 * scanType: 12 gives 1003, 14 gives 1004, 15 gives 1001, and 16 or 31 give 1006. release then
	 * adds 1205, so resultHandler sees the failure code followed by the done code.
	 */
	private void notifyError(final int error)
	{
		cancel();

		if (listener != null)
			listener.onFinish(error);

		if (resultHandler == null)
			release();
		else
		{
			switch (scanType)
			{
				case 12:
				{
					Message msg = new Message();
					msg.what = 1003;
					resultHandler.sendMessage(msg);
				}
				break;
				case 14:
				{
					Message msg = new Message();
					msg.what = 1004;
					resultHandler.sendMessage(msg);
				}
				break;
				case 15:
				{
					Message msg = new Message();
					msg.what = 1001;
					resultHandler.sendMessage(msg);
				}
				break;
				case 16:
				case 31:
				{
					Message msg = new Message();
					msg.what = 1006;
					resultHandler.sendMessage(msg);
				}
				break;
				default:
					break;
			}
			release();
		}
	}

	/**
	 * Does nothing when data is null, and overwrites an existing file. Creation or write failures
	 * are printed, not thrown, so callers cannot tell that the write failed.
	 */
	public static void writeFile(String path, byte[] data)
	{
		if (data != null)
		{
			File file = new File(path);
			if (!file.exists())
			{
				try
				{
					file.createNewFile();
				} catch (IOException e)
				{
					e.printStackTrace();
					return;
				}
			}

			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(file);
				try
				{
					fos.write(data);
				} finally
				{
					fos.close();
				}
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * Writes one line per item as replyPackageName###installPath###fileSize###progress
	 * ###sha1 and replaces any earlier file. A null field is written as "null". The sha1 is taken
	 * over the install path and stays empty when that fails.
	 */
	public static void writeUploadInfo(ArrayList<ScanResultItem> suspectApks, Context context) throws IOException
	{
		{
			StringBuilder sb = new StringBuilder();
			for (ScanResultItem resultItem : suspectApks)
			{
				sb.append(resultItem.getReplyPackageName() + "###");
				sb.append(resultItem.getInstallPath() + "###");
				sb.append(resultItem.getFileSize() + "###");
				sb.append(resultItem.getProgress() + "###");

				String sha = "";
				try
				{
					// sha starts as "" and the append happens only after sha1OfFile returns, so a
					// failure leaves the field empty rather than null.
					sha += CommonUtil.sha1OfFile(resultItem.getInstallPath());
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
				sb.append(sha + "\n");
			}

			// Same path as getUploadInfoPath, which cannot be used here because this method is
			// static.
			String uploadInfoPath = context.getFilesDir() + "/upload_info.txt";

			File uploadInfo = new File(uploadInfoPath);
			FileOutputStream out = null;
			if (uploadInfo.exists())
			{
				uploadInfo.delete();
			}
			uploadInfo.createNewFile();
			try
			{
				out = new FileOutputStream(uploadInfo);
				out.write(sb.toString().getBytes());
			} finally
			{
				if (out != null)
				{
					out.close();
				}
			}
		}
	}

	/**
	 * Returns true only when the reply named at least one APK and the list file was written. An
	 * empty or missing list deletes any old file, so no earlier upload list outlives a new reply,
	 * and a write failure returns false.
	 */
	private boolean saveUploadList(final CloudResponseParser cloudResult)
	{
		ArrayList<ScanResultItem> suspectApks = cloudResult.takeUploadApks();
		if (suspectApks != null && suspectApks.size() > 0)
		{
			try
			{
				writeUploadInfo(suspectApks, context);
				return true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			try
			{
				String uploadInfoPath = getUploadInfoPath();

				File uploadInfo = new File(uploadInfoPath);
				if (uploadInfo.exists())
				{
					uploadInfo.delete();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Returns the certificate read for signType. For the ".RSA" case a null result gets one more
	 * try with ".DSA"; otherwise null is returned.
	 */
	public static byte[] readCertificate(String pkgName, String signType)
	{
		byte[] code = ManifestEncoder.readCertFile(pkgName, signType);
		if (code != null)
			return code;

		if (signType == ".RSA")
			return ManifestEncoder.readCertFile(pkgName, ".DSA");

		return null;
	}


	/**
	 * Checks only whether an su file exists under bin, xbin or sbin of the system root directory;
	 * the file is not run.
	 */
	public static boolean isRooted()
	{
		String su = "su";

		String targetLocationOne = Environment.getRootDirectory().getPath().trim() + "/bin/" + su;

		String targetLocationTwo = Environment.getRootDirectory().getPath().trim() + "/xbin/" + su;

		String targetLocationThree = Environment.getRootDirectory().getPath().trim() + "/sbin/" + su;

		File checkRootOne = new File(targetLocationOne);
		File checkRootTwo = new File(targetLocationTwo);
		File checkRootThree = new File(targetLocationThree);

		if (checkRootOne.exists() || checkRootTwo.exists() || checkRootThree.exists())
		{
			return true;
		} else
		{
			return false;
		}
	}


	@SuppressWarnings("deprecation")
	public static boolean isUnknownSourceAllowed(Context context)
	{
		// A missing setting reads as 0, so an absent value counts as not allowed.
		return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0;
	}

	/**
	 * Returns null when the file does not exist or an IOException occurs. The buffer is sized from
	 * file.length() cast to int and filled by one read call.
	 */
	public static byte[] readFileBytes(String fileName)
	{
		byte[] buffer = null;
		try
		{
			File file = new File(fileName);
			if (file.exists())
			{
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), 4096);
				int sz = (int) (file.length());
				buffer = new byte[sz];
				try
				{
					in.read(buffer, 0, sz);
				} finally
				{
					in.close();
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			buffer = null;
		}

		return buffer;
	}

	private String getUploadInfoPath()
	{
		return context.getFilesDir() + "/upload_info.txt";
	}


	/**
	 * sendDoneMessage has to run first, because resultHandler is nulled a few lines below. After
	 * this call every field except workHandler and the public running and scanType is null, so the
	 * object must not be reused; getInstance builds a new one.
	 */
	private void release()
	{
		sendDoneMessage();

		if (httpClient != null)
		{
			httpClient.cancel();
			httpClient = null;
		}
		if (result != null)
		{
			result.release();
			result = null;
		}

		suspectList = null;
		uploader = null;
		responseData = null;
		statsLogger = null;
		context = null;
		resultHandler = null;

		listener = null;

		instance = null;
	}

	private void sendDoneMessage()
	{
		if (resultHandler != null)
		{
			resultHandler.sendEmptyMessage(1205);
		}
	}

	/**
	 * Only types 16 and 31 start a request. Any other type throws IllegalStateException, and
	 * start answers that with release() and a rethrow.
	 */
	private void startNetworkRequest() throws NetworkErrorException
	{
		// start catches this exception, releases and rethrows it to its caller.
		if (!TelephonyUtil.isNetworkAvailable(context))
			throw new NetworkErrorException();

		// 16 sends the suspect list, 31 sends the request without a list
		switch (scanType)
		{
			case 16:
				startUploadThread();
				break;

			case 31:
				startScanThread();
				break;

			default:
				throw new IllegalStateException();
		}
	}

	/**
	 * Runs on workHandler's thread after message 1100. A null responseData, left by a failed
	 * request build, throws here, and the handler turns that into error 4.
	 */
	private void sendHttpRequest() throws Exception
	{
		if (responseData == null)
			throw new InvalidParameterException();

		if (scanType == 31 || scanType == 16)
		{
			// Starts the connect phase and records the request size that onSendProgress waits for.
			startTime = System.currentTimeMillis();
			stage = 1;
			totalLength = responseData.length;
		}

		// cancel and release null httpClient, so it is rebuilt here when needed.
		if (httpClient == null)
			httpClient = new NqHttpTransaction(context, this);

		networkInfo = TelephonyUtil.getNetworkType(context);

		// Sets the two timeouts to 10,000 and 5,000 ms before posting to the URL from CommonUtil.
		httpClient.setTimeouts(10 * 1000, 5 * 1000);
		httpClient.post(CommonUtil.getCloudScanUrl(), responseData);
		// Cleared after posting because onComplete reuses this field for the reply.
		responseData = null;
	}

	/**
	 * Request fields: device IMEI and subscriber id, plus the unknown-sources and root checks from
	 * the static helpers above.
	 */
	private ContentValues buildRequestValues()
	{
		ContentValues values = new ContentValues();
		values.put("IMEI", CommonUtil.getImei(context));
		values.put("IMSI", CommonUtil.getSubscriberId(context));
		values.put("isAllowInstallOther", isUnknownSourceAllowed(context));
		values.put("isRootPower", isRooted());

		return values;
	}

	/**
	 * Builds the request without a suspect list off the handler thread. If building throws,
	 * responseData stays null, and 1100 is still posted when running is set, so sendHttpRequest
	 * fails and error 4 is reported.
	 */
	private void startScanThread()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Returning here posts nothing, so a scan cancelled before the thread ran ends
					// with no callback from this thread.
					if (!running)
						return;

					UploadRequest cloudRequest = new UploadRequest(CloudScanner.this, buildRequestValues(), null, context);
					responseData = cloudRequest.buildRequestBytes();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				// A cancel that arrives while the bytes are being built discards them instead of
				// sending.
				if (running)
					workHandler.sendMessage(workHandler.obtainMessage(1100));
				else
					responseData = null;
			}
		}).start();
	}

	/**
	 * Like startScanThread, but it also sends suspectList set earlier through setSuspectList. A
	 * cancel raised while building is ignored quietly, and the running check below decides what
	 * happens next.
	 */
	private void startUploadThread()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					AVLog.d("CloudHandler", "begin CloudRequest");
					UploadRequest cloudRequest = new UploadRequest(CloudScanner.this, buildRequestValues(), suspectList, context);
					responseData = cloudRequest.buildRequestBytes();
					AVLog.d("CloudHandler", "end CloudRequest");
				} catch (OperationCanceledException e)
				{
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				if (running)
					workHandler.sendMessage(workHandler.obtainMessage(1100));
				else
					responseData = null;
			}
		}).start();
	}


	/**
	 * Throws NullPointerException synchronously when there is no reply, and onComplete maps that
	 * to error 6. A cancel or parse failure inside the thread clears running and releases without
	 * calling notifyError, so the listener gets no onFinish.
	 */
	private void parseResponseAsync()
	{
		if (responseData == null)
			throw new NullPointerException();

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					AVLog.e("cloud", "parseResponse size=" + responseData.length / 1024 + "k");
					byte[] data = DataEncoder.decode(responseData);
					// The reply bytes are dropped once decoded, so only the decoded copy is held
					// while parsing.
					responseData = null;

					// Returning here also skips the cancel and release at the end of run, so
					// whoever cleared running is left with cleanup.
					if (!running)
						return;

					// result is written on this thread and read by handleResult on workHandler's
					// thread after message 1101.
					result = new CloudResponseParser(CloudScanner.this, data, context, suspectList);

					AVLog.d("cloud", "CLOUD_COMMAND_ADD_PROTECTION");
					AVLog.d("cloud", "parseResponse");

					result.parse();
				} catch (OperationCanceledException e)
				{
					running = false;
					AVLog.d("cloud", "OperationCanceledException");
				} catch (final Exception e)
				{
					running = false;
					AVLog.d("cloud", "Exception e");
					e.printStackTrace();
				}


				if (running)
				{
					AVLog.d("cloud", "obtainMessage(MessageDefine.CLOUD_PARSE_PACKET_COMPLETED)");
					workHandler.sendMessage(workHandler.obtainMessage(1101));
				} else
				{
					AVLog.d("cloud", "mIsRun == false");
					cancel();
					release();
				}
			}
		}).start();
	}


	/**
	 * Runs on workHandler's thread after 1101. On success the listener gets only onProgress(1000),
	 * not onFinish. A null result throws, and the handler maps that to error 6.
	 */
	private void handleResult()
	{
		AVLog.d("CloudHandler", "handleResult() throws Exception ");

		if (result == null)
			throw new NullPointerException();

		// Cleared first, so a start call made from here on does not treat this finished scan as
		// still running.
		running = false;

		reportUrl = result.getReportUrl();
		apkNeed = result.getNeedFlag();
		if (listener != null)
		{
			listener.onProgress(1000);

			AVLog.d("CloudHandler", "mListener.complete(CloudListener.CLOUD_SCAN_SUCCEES);");
		}

		// An automatic upload needs both a written upload list and a report URL. The URL is always
		// saved to preferences in that case, but the upload starts only on Wi-Fi; on other
		// networks only the list file and URL are kept.
		if (saveUploadList(result) && !TextUtils.isEmpty(reportUrl))
		{
			AVLog.d("CloudHandler", "if (isAutoUploadList(mCloudResult) && !TextUtils.isEmpty(mReportUploderUrl))");
			NQSPFManager.getInstance(context).configStore.setString(NQSPFManager.EnumConfigKey.upload_suspect_2_server_url, reportUrl);

			boolean isWifiConn = TelephonyUtil.isWifiConnected(context);
			if (isWifiConn)
			{
				AVLog.d("CloudHandler", "if (isWifiConn)");
				// uploader is reused if present and is given workHandler for its messages.
				if (uploader == null)
				{
					uploader = new UploadController(context, workHandler);
				}

				uploader.startUpload();
			}
		}

		if (resultHandler == null)
			release();
		else
		{
			// Success codes by scanType: 12 gives 1202, 14 gives 1203, 15 gives 1200 with
			// apkIsNeed and reportUrl in its Bundle, and 16 or 31 give 1201. release then adds
			// 1205.
			switch (scanType)
			{
				case 12:
					if (resultHandler != null)
					{
						Message msg = new Message();
						msg.what = 1202;
						resultHandler.sendMessage(msg);
					}
					break;

				case 14:
					if (resultHandler != null)
					{
						Message msg = new Message();
						msg.what = 1203;
						resultHandler.sendMessage(msg);
					}
					break;

				case 15:
					if (resultHandler != null)
					{
						Message msg = new Message();
						msg.what = 1200;

						Bundle data = new Bundle();
						data.putString("apkIsNeed", apkNeed);
						data.putString("reportUrl", reportUrl);
						msg.setData(data);

						resultHandler.sendMessage(msg);
					}
					break;

				case 31:
					// Only type 31 records the cloud_scan_state flag before sharing type 16's
					// success message.
					NQSPFManager.getInstance(context).configStore.setBoolean(NQSPFManager.EnumConfigKey.cloud_scan_state, true);
					// falls through

				case 16:
					if (resultHandler != null)
					{
						Message msg = new Message();
						msg.what = 1201;
						resultHandler.sendMessage(msg);
					}
					break;

				default:
					// Releases before throwing. The handler's catch then calls notifyError(6),
					// which finds the listener and resultHandler already cleared and only releases
					// again.
					release();
					throw new IllegalStateException();
			}
			release();
		}
	}

	/**
	 * Stops the current scan and drops the HTTP transaction, buffers, suspect list and parsed
	 * result. It does not notify anyone or release, so listener, resultHandler and context stay
	 * set.
	 */
	public void cancel()
	{
		AVLog.d("CloudHandler", "cancel");

		running = false;

		if (httpClient != null)
		{
			httpClient.cancel();
			httpClient = null;
		}

		responseData = null;
		suspectList = null;

		if (result != null)
		{
			result.release();
			result = null;
		}
	}

	@Override
	public void onComplete(int code, byte[] data)
	{
		// Any nonzero status is treated as a send failure, error 4, and the reply bytes are
		// ignored.
		if (code != 0)
			notifyError(4);
		else
		{
			responseData = data;
			try
			{
				// Cleared before parsing so handleResult never acts on an earlier parse.
				result = null;
				parseResponseAsync();
			} catch (Exception e)
			{
				notifyError(6);
			}
		}
	}

	@Override
	public void onContentLength(long length)
	{
	}

	/**
	 * Example with a 2048-byte request: a first call with 512 logs the connect time, and a later
	 * call with 2048 logs the upload time. If the first call already reports 2048, both phases
	 * close in that one call, since stage reaches 2 before the length check.
	 */
	@Override
	public void onSendProgress(long length)
	{
		if (scanType == 31 || scanType == 16)
		{
			if (stage == 1)
			{
				stage = 2;
				Long elapsed = System.currentTimeMillis() - startTime;

				statsLogger.setConnectTime(elapsed.toString());
				startTime = System.currentTimeMillis();
			}

			if (totalLength == length && stage == 2)
			{
				Long elapsed = System.currentTimeMillis() - startTime;
				statsLogger.setUploadTime(elapsed.toString());
				startTime = System.currentTimeMillis();

				stage = 3;
			}
		}
	}

	@Override
	public void onRecvProgress(long length)
	{
		// Only the first receive callback after the upload finishes counts. Setting stage to 0
		// makes later calls do nothing.
		if ((scanType == 31 || scanType == 16) && stage == 3)
		{
			stage = 0;

			Long elapsed = System.currentTimeMillis() - startTime;
			statsLogger.setResponseTime(elapsed.toString());
		}
	}


	/**
	 * A scan that is still running gets its done message sent to the old resultHandler before
	 * cancel, and before the fields below are replaced. If the request cannot start, for example
	 * with no network or an unsupported type, the scanner is released and the exception is
	 * rethrown.
	 */
	public void start(ProgressListener listener, final int type, final Handler resultHandler) throws NetworkErrorException
	{
		if (running)
		{
			sendDoneMessage();
			cancel();
		}

		this.listener = listener;
		this.resultHandler = resultHandler;
		scanType = type;
		// Clears leftover bytes so a stale request from an earlier scan cannot be sent.
		responseData = null;

		running = true;
		try
		{
			startNetworkRequest();
		} catch (Exception e)
		{
			running = false;
			release();
			throw e;
		}
	}

	/**
	 * cancel() clears this list. Setting it before start while an earlier scan is still running
	 * loses it.
	 */
	public void setSuspectList(ArrayList<ScanResultItem> list)
	{
		suspectList = list;
	}

}
