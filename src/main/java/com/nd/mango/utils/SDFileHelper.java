/*
 * Writes byte data into a vmall folder on external storage, and saves an image URL into the system
 * gallery via Glide, reporting true or false to a WebView page through appSaveImgResult. Both save
 * methods need the Context that getInstance stores.
 */
package com.nd.mango.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 导出图片等文件的工具类
 *
 */
public class SDFileHelper {

	private final static String VMALL_PATH = "/vmall";

	private Context context;

	/**
	 * Leaves context null, so the save methods need an instance from getInstance instead.
	 */
	public SDFileHelper() {
	}

	private SDFileHelper(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Builds a new instance on each call; nothing is shared between calls.
	 */
	public static SDFileHelper getInstance(Context ctx) {
		return new SDFileHelper(ctx);
	}

	/**
	 * 获取系统图片保存路径 如果不存在 则新建
	 */
	public static String getSystemPicturePath() {
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 保存数据到sd卡里面
	 * 
	 * @param fileName
	 * @param data
	 * @throws Exception
	 */
	public void savaFileToSD(String fileName, byte[] data) throws Exception {
		// 如果手机已插入sd卡
		String sdcardDir = "";
		String filePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Resolves the storage root to its canonical path and appends VMALL_PATH.
			sdcardDir = Environment.getExternalStorageDirectory()
					.getCanonicalPath() + VMALL_PATH;
			File parent = new File(sdcardDir);
			if (!parent.exists()) {
				parent.mkdirs();
			}
			filePath = sdcardDir + "/" + fileName;
			// Overwrites any existing file of that name; the finally block closes the stream even
			// if write throws.
			FileOutputStream output = new FileOutputStream(filePath);
			try {
				output.write(data);
			} finally {
				output.close();
			}

			Toast.makeText(context,
					sdcardDir, Toast.LENGTH_SHORT)
					.show();
		} else {
			// When storage is not mounted, nothing is written and no exception reaches the caller.
			Toast.makeText(context, "", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void savePicture(final WebView view, final String url){
		Glide.with(context).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
			@Override
			public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
				try {
					// Called only so the Pictures directory exists; its return value is ignored.
					getSystemPicturePath();
					String[] names = url.split("/");
					String fileName = names[names.length - 1];
					// A non-empty returned URI string is treated as success.
					String res = MediaStore.Images.Media.insertImage(context
									.getContentResolver(),
							BitmapFactory.decodeByteArray(resource, 0, resource.length), fileName,
							fileName);
					// evaluateJavascript needs KitKat or later; older versions run the same call
					// through a javascript: URL.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						view.evaluateJavascript("javascript:appSaveImgResult("
								+ (!TextUtils.isEmpty(res) ) + ")", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {

							}
						});
					} else {
						view.loadUrl("javascript:appSaveImgResult("
								+ (!TextUtils.isEmpty(res)) + ")");
					}
				}catch(Exception e) {
					// On failure the page receives no appSaveImgResult call.
					e.printStackTrace();
				}
			}
		});
	}

}
