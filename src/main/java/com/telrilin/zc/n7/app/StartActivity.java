/*
 * Launcher activity that, on first start, unpacks zip archives bundled as assets into the app data
 * directory and external storage, then opens ZooActivity. onCreate skips extraction when neither
 * archive asset is present, or when a shared-preferences flag records an earlier run. Otherwise it
 * shows a non-cancelable progress dialog and extracts on a background thread. When that thread
 * finishes, it messages mHandler on the main thread, which stores the flag only if no entry failed
 * and then launches the game. Destination paths are templates whose marker tokens getPath
 * replaces.
 */
package com.telrilin.zc.n7.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.telrilin.zc.ZooActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StartActivity extends Activity {
	
	private ProgressDialog progressDialog = null;
	
	//配置数据
	private String fileName = "ccdata";  
	private String key = "state";  
	private String noticeTitle  = "游戏提示";
	private String noticeMsg = "第一次进入需要解压数据，请稍后...";
	private boolean once = false;  
	private String dataDirMarker = "$$Da";  
	private String sdDirMarker = "$$Sd";  
	private String packageMarker = "$$pack";  
	private String assetsData = "data.cfbe";  
	private String assetsObb = "obb.cfbe";
	/**
	 * Written by the extraction thread and read by mHandler on the main thread, hence volatile; it
	 * is set when reading or writing an entry throws.
	 */
	private volatile boolean unpackFailed = false;
	
	/**
	 * Runs on the main thread once the extraction thread finishes; stores the done flag, if every
	 * entry was unpacked, so later launches skip extraction.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!unpackFailed) {
				getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();;
			}
			startWelcome();
		};
	};
	
	
	private void startWelcome(){
        Intent intent = new Intent(StartActivity.this,ZooActivity.class);  
        startActivity(intent);
		finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			String files[] = getAssets().list("");
			List<String> list = Arrays.asList(files);
			// Extraction is needed only if at least one archive is bundled; if listing the assets
			// throws, the flag check below still runs.
			if (! (list.contains(assetsData) || list.contains(assetsObb)) ){
				startWelcome();
				return;
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		
		once = getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
		if(once){
			startWelcome();
			return;
		}
		
		progressDialog = new ProgressDialog(StartActivity.this);
		progressDialog.setProgress(0);
		progressDialog.setProgress(1);
		progressDialog.setTitle(noticeTitle);
		progressDialog.setMessage(noticeMsg);
		progressDialog.setCancelable(false);//不能使用手机返回键
		progressDialog.show();
		
		// Extraction runs off the main thread; the empty message only signals completion so that
		// mHandler resumes on the main thread.
		new Thread() {
			public void run() {
				super.run();
				ccplaydata();
				Message msg = new Message();
				mHandler.sendMessage(msg);
			};
		} .start();
	}
	
	/**
	 * For example, "$$Da/$$pack/" becomes "/data/data/" plus the package name and a slash, and
	 * "$$Sd/" becomes the external storage root plus a slash.
	 */
	public String getPath(String name){
		String ret = name.replace(dataDirMarker, "/data/data");
		ret = ret.replace(sdDirMarker, Environment.getExternalStorageDirectory().toString());
		ret = ret.replace(packageMarker, getPackageName());
		return ret;
	}
	
	private void ccplaydata(){
		//解压数据
		copyfile(dataDirMarker + "/" + packageMarker + "/", assetsData);
		copyfile(sdDirMarker + "/", assetsObb);
	}
	
	/**
	 * Entry names are appended to destDirPath without a separator, so prePath must end with a
	 * slash. Existing files are skipped rather than overwritten, and a file whose copy fails is
	 * deleted, so a later run rewrites only the missing entries.
	 */
	private void copyfile(String prePath, String fileName){
		AssetManager assets = getAssets();
		final int BUFF_SIZE = 1024 * 2;
		byte[] buffer = new byte[BUFF_SIZE];
		String destDirPath = getPath(prePath);
		//目的目录
		File file = new File(destDirPath);
		if (!file.exists()) { // 如果文件夹不存在，则创建新的文件夹
			file.mkdirs();
		}
		try {
			InputStream is = assets.open(fileName);
			ZipInputStream zipIs = new ZipInputStream(is);
			try {
				ZipEntry ze = null;
				while ((ze = zipIs.getNextEntry()) != null) {
					File destFile = new File(destDirPath + ze.getName());
					if (!destFile.exists()) {
						if (ze.isDirectory()) {// 这里是 ZIP 压缩文件中的某一条目为文件夹
							destFile.mkdirs();// 此时创建含有子文件夹的大文件夹 .
						} else {// 当前条目为压缩文件中的某文件 .
							int readLen = 0;
							File destFileParent = new File(destFile.getParent());// 获取当前文件的上级目录
							if (!destFileParent.exists()) {// 如果上级目录不存在则创建新目录 .
								destFileParent.mkdirs();
							}
							FileOutputStream fos = new FileOutputStream(destFile);
							BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);
							boolean written = false;
							try {
								// read returns -1 at the end of the current entry, not of the
								// whole archive, so this loop copies exactly one entry.
								while ((readLen = zipIs.read(buffer, 0, buffer.length)) != -1) {
									bos.write(buffer, 0, readLen);
								}
								bos.flush();
								written = true;
							} finally {
								try {
									bos.close();
								} finally {
									if (!written) {
										destFile.delete();
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				unpackFailed = true;
				e.printStackTrace();
			} finally {
				zipIs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is created only on the extraction path, so it may still be null here.
		if(null != progressDialog){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
