/*
 * Manages the download of an APK expansion (OBB) file to external storage. Binding registers the
 * manager, stores the public key and calls startDownload. startDownload reads the expected size
 * from obbFileSize.txt and compares it with the file on disk. When a download is needed, it starts
 * DownloaderService and listens for progress broadcasts. The receiver updates the manager's
 * progress, state and error, and on finish or error stops listening and hands the file to
 * AndroidFiles. Permission requests show a rationale popup first, then ask the system, and the
 * replies come back through onRequestPermissionsResult.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.APKExpansionSupport;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;

import lorvario.common.api.billing.BillingApiInfo;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityAdapter;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.common.gdx.android.RequestPermissionsResult;
import lorvario.common.gdx.expansion.ExpansionDownloadError;
import lorvario.common.gdx.expansion.ExpansionManager;
import lorvario.common.gdx.expansion.ExpansionManagerState;
import lorvario.context.annotations.Info;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.ProgressFloat;

public class DownloadAdapter extends GdxActivityAdapter implements Runnable {
	/**
	 * Request code matched in onRequestPermissionsResult to pick out this adapter's own permission
	 * replies.
	 */
	static final int REQUEST_PERMISSION = Math.abs("REQUEST_PERMISSION".hashCode());

	@Info
	public BillingApiInfo info;

	/**
	 * Registered as a bean in onBind; retry restarts the download without clearing the error,
	 * unlike run().
	 */
	public final ExpansionManager manager = new ExpansionManager() {
		public void openSettings() {
			openPermissionsMenu(false);
		}

		public void retry() {
			startDownload();
		}
	};

	final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// percent is a fraction from 0 to 1, so value = max * progress; e.g. totalLength 200
			// and percent 0.25 give value 50.
			final float progress = intent.getFloatExtra("percent", 0f);
			long maxValue = intent.getLongExtra("totalLength", 0);

			ProgressFloat.Default pf = manager.downloadProgress;
			pf.max = maxValue;
			pf.value = pf.max * progress;

			String errorMsg = intent.getStringExtra("error");
			int type = intent.getIntExtra("errorType", ExpansionDownloadError.NoError.ordinal());
			ExpansionDownloadError[] errors = ExpansionDownloadError.values();
			// An unknown ordinal returns before any state change, and the receiver stays
			// registered.
			if (type < 0 || type >= errors.length) {
				log.error("download notification ignored, unknown errorType=%s", type);
				return;
			}
			ExpansionDownloadError de = errors[type];

			// On error the receiver stops listening and records the error, but any file already
			// present is still handed to AndroidFiles.
			if (de != ExpansionDownloadError.NoError) {
				log.error("download error, type=%s, message=%s", de, errorMsg);
				unregisterReceiver();
				setError(de);
				enableGDXExtensionFile();
			} else if (progress >= 1f) {
				unregisterReceiver();
				enableGDXExtensionFile();
				manager.state.set(ExpansionManagerState.ok);
			} else {
				manager.state.set(ExpansionManagerState.downloading);
			}
		}
	};

	boolean firstRationalePopupShown = false;
	/**
	 * -1 means not read yet; getFileSize caches the result, with 0 after a failed read.
	 */
	long fileSize = -1;
	AndroidFiles androidFiles;

	/**
	 * For an activity that drives the adapter itself, without binding it through the context.
	 */
	public void setContext(GdxActivity activity) {
		model = activity;
	}

	public void setAndroidFiles(AndroidFiles androidFiles) {
		this.androidFiles = androidFiles;
	}

	AndroidFiles getAndroidFiles() {
		// A file handler given through setAndroidFiles takes precedence over the activity's own.
		return androidFiles != null ? androidFiles : model.getAndroidFiles();
	}

	/**
	 * Starts the download again, clearing the last error.
	 */
	@Override
	public void run() {
		setError(null);
		startDownload();
	}

	/**
	 * Downloaded part, 0 to 1; 1 once the expansion file is usable.
	 */
	public float getProgress() {
		if (manager.isOk()) {
			return 1f;
		}
		ProgressFloat.Default p = manager.downloadProgress;
		// Guards against division by zero; e.g. value 50 of max 200 gives 0.25.
		return p.max > 0 ? p.value / p.max : 0f;
	}

	public ExpansionDownloadError getError() {
		ExpansionDownloadError e = manager.error.get();
		return e == null ? ExpansionDownloadError.NoError : e;
	}

	public void setFirstRationalePopupShown() {
		firstRationalePopupShown = true;
	}

	public void onStart() {
		// Resumes only a download that was in progress, so a finished or failed state is left as
		// it is.
		if (manager.state.get() == ExpansionManagerState.downloading) {
			startDownload();
		}
	}

	public void onStop() {
		unregisterReceiver();
	}

	/**
	 * None of the adapter's intents is started for a result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onBind(GdxActivity context) {
		super.onBind(context);
		this.context.registerBean(ExpansionManager.class, manager);
		// The key is stored before the download starts; chunk size 5 must pass setPublicKey's
		// range check against the key length.
		setPublicKey(info.publicKey, 5);
		startDownload();
	}

	@Override
	protected void onActivityEvent(GdxActivityEvent event, PayloadEvent e) {
		super.onActivityEvent(event, e);
		switch (event) {
			// Every activity start re-runs startDownload, which registers the receiver again;
			// onStop unregisters it to balance.
			case onStart:
				startDownload();
				break;
			case onStop:
				unregisterReceiver();
				break;
			case onRequestPermissionsResult: {
				RequestPermissionsResult rs = (RequestPermissionsResult) e.getPayload();
				onRequestPermissionsResult(rs.requestCode, rs.permissions, rs.grantResults);
			}
			break;
		}
	}

	public void startDownload() {
		// Without a positive size from obbFileSize.txt the feature is off, and the state goes
		// straight to ok.
		if (!isObbSupport()) {
			manager.state.set(ExpansionManagerState.ok);
			return;
		}

		if (isDownloadRequired()) {
			manager.state.set(ExpansionManagerState.downloading);
			startDownloadService();
			model.registerReceiver(receiver, filter);
		} else {
			enableGDXExtensionFile();
		}
	}

	public boolean isObbSupport() {
		long size = getFileSize();
		if (size <= 0) {
			log.error("download will not start due the obb size is not provided, feature disabled; size from file obbFileSize.txt: %s", size);
			return false;
		}

		return true;
	}

	void unregisterReceiver() {
		try {
			// Android throws IllegalArgumentException for a receiver that is not registered; it is
			// swallowed so the stop and finish paths can call this regardless.
			model.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	public void openPermissionsMenu(boolean fromUser) {
		model.runOnUiThread(new Runnable() {
			public void run() {
				// Opens this app's system settings page and exits, so a changed permission takes
				// effect after a relaunch.
				Uri uri = Uri.parse("package:" + model.getPackageName());
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Logger.d("SafeDK-Special|SafeDK: Call> Ljmaster/common/gdx/android/GdxActivity;->startActivity(Landroid/content/Intent;)V");
				model.startActivity(intent);
				Gdx.app.exit();
			}
		});
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION) {
			// READ granted hands the existing file to AndroidFiles, and WRITE granted restarts the
			// download. A denial sets PermissionRequiredRetry while the system would still show a
			// rationale for WRITE, else PermissionRequired.
			for (int i = 0; i < permissions.length; i++) {
				String p = permissions[i];
				boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				if (granted) {
					if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(p)) {
						enableGDXExtensionFile();
					}
					if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) {
						startDownload();
					}
				} else {
					boolean shouldRetry = ActivityCompat.shouldShowRequestPermissionRationale(model, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					ExpansionDownloadError err = shouldRetry ? ExpansionDownloadError.PermissionRequiredRetry : ExpansionDownloadError.PermissionRequired;
					setError(err);
				}
			}
		}
	}

	public void enableGDXExtensionFile() {
		if (!isObbSupport()) {
			manager.state.set(ExpansionManagerState.ok);
			return;
		}

		File expansionFile = getExpansionFile();
		// A missing file leaves the state unchanged.
		if (expansionFile.exists()) {
			int versionCode = 0;
			try {
				AndroidFiles files = getAndroidFiles();
				// The expansion is registered with AndroidFiles only once, using versionCode as
				// the main version and 0 as the patch.
				if (files != null && files.getExpansionFile() == null) {
					versionCode = model.versionCode;
					files.setAPKExpansion(versionCode, 0);
				}
				manager.state.set(ExpansionManagerState.ok);
			} catch (final Exception e) {
				log.error(e);
				try {
					// Falls back to opening the zip directly; FileNotFoundException while the file
					// exists is treated as missing read permission.
					APKExpansionSupport.getAPKExpansionZipFile(model, versionCode, 0);
				} catch (FileNotFoundException e1) {
					if (expansionFile.exists()) {
						requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
					} else {
						log.error(e1);
					}
				} catch (Exception e2) {
					log.error(e2);
				}
			}
		}
	}

	void startDownloadService() {
		// If the file can be read or written directly, no permission is asked. Otherwise the
		// service starts only once permission is granted, and the state stays downloading until
		// the reply.
		if (isObbAccessTest() || requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Intent intent = model.getIntent();
			// Copies the launching intent's action and categories so the pending intent the
			// service gets reopens this activity.
			Intent notifierIntent = new Intent(model, model.getClass());
			notifierIntent.setAction(intent.getAction());
			if (intent.getCategories() != null) {
				for (String category : intent.getCategories()) {
					notifierIntent.addCategory(category);
				}
			}

			PendingIntent pendingIntent = PendingIntent.getActivity(model, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			DownloaderService.startDownloadService(model, pendingIntent, DownloaderServiceImpl.class);
		}
	}

	private boolean isObbAccessTest() {
		File file = getExpansionFile();
		boolean result = true;
		// An existing file is probed by reading one char; a missing one by creating parent dirs
		// and writing one byte.
		if (file.exists()) {
			try {
				FileReader r = new FileReader(file);
				r.read();
				r.close();
			} catch (Throwable e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			try {
				file.getParentFile().mkdirs();
				FileOutputStream o = new FileOutputStream(file, file.exists());
				o.write(1);
				IOHelper.safeClose(o);
			} catch (Throwable e) {
				e.printStackTrace();
				result = false;
			} finally {
				// the file was only written to test access, so it is removed again
				try {
					file.delete();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	boolean isDownloadRequired() {
		try {
			File expansionFile = getExpansionFile();
			if (expansionFile.exists()) {
				long actualSize = expansionFile.length();
				long expectedSize = getFileSize();

				// An exact size match counts as complete. Otherwise any non-zero DownloaderService
				// status means a download is still required.
				if (actualSize == expectedSize) {
					return false;
				} else {
					boolean result = DownloaderService.getDownloadStatus(model) != 0;

					return result;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			log.error(e);
			return false;
		}

		// No file on disk means the download is required.
		return true;
	}

	File getExpansionFile() {
		File path = Environment.getExternalStorageDirectory();
		// E.g. package com.example at versionCode 12 gives
		// Android/obb/com.example/main.12.com.example.obb.
		String name = StringHelper.format("Android/obb/%s/main.%d.%s.obb", model.packageName, model.versionCode, model.packageName);

		return new File(path, name);
	}

	boolean requestPermission(String p) {
		if (model.isPermissionGranted(p)) {
			return true;
		}

		// The first refusal only raises the rationale popup error; later calls ask the system.
		// Both return false, so callers wait for the permission reply.
		if (!firstRationalePopupShown) {
			setError(ExpansionDownloadError.PermissionRequiredRationalePopup);
			firstRationalePopupShown = true;
		} else {
			ActivityCompat.requestPermissions(model, new String[]{p}, REQUEST_PERMISSION);
		}

		return false;
	}

	void setError(ExpansionDownloadError p) {
		manager.setError(p);
	}

	static IntentFilter filter = new IntentFilter("DOWNLOAD_EXTENSION_NOTIFY_UPDATE");

	/**
	 * @param publicKey  public key to store
	 * @param extraChunk chunk size used to reverse the key
	 */
	public void setPublicKey(String publicKey, int extraChunk) {
		if (publicKey == null) LangHelper.throwRuntime("key must not be null");
		// Reversing by chunks twice must give back the original key; only then are the reversed
		// key and chunk size committed to default shared preferences.
		String data = DownloaderService.reverseByChunks(publicKey, extraChunk);
		String check = DownloaderService.reverseByChunks(data, extraChunk);

		// E.g. a 10-character key accepts chunk sizes 3 to 10; 2 or 11 throw.
		if (extraChunk < 3 || extraChunk > publicKey.length()) {
			LangHelper.throwRuntime("chunk size is not in appropriate range, chunkSize: " + extraChunk + " must be more then 3, less then " + publicKey.length());
		}
		if (!check.equals(publicKey)) {
			LangHelper.throwRuntime("key is not match after reverse chunks");
		}

		PreferenceManager.getDefaultSharedPreferences(model)
				.edit()
				.putInt("chunk", extraChunk)
				.putString("key", data)
				.commit();
	}

	/**
	 * Retrieves the obb file size from the internal obbFileSize.txt file.
	 *
	 * @return long The size of the expansion/obb file, 0 if it can not be read
	 */
	public long getFileSize() {
		// Read once; a missing file or a parse failure caches 0, which isObbSupport treats as
		// disabled.
		if (fileSize == -1) {
			try {
				AndroidFiles files = getAndroidFiles();
				fileSize = Long.parseLong(files.internal("obbFileSize.txt").readString());
			} catch (Exception e) {
				fileSize = 0;
			}
		}
		return fileSize;
	}
}
