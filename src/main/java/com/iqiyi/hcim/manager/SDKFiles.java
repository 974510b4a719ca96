/*
 * Keeps one root storage path for the app and derives subdirectories and files of each kind from
 * it. init first checks external storage with checkSDCard. Only when that returns no error message
 * does makeFilesDir set rootDir under the app's external cache directory (or external files
 * directory) and create every folder in DIR_ARRAY. The getters only join rootDir with fixed folder
 * names and create nothing. Until init succeeds rootDir is null, so the joined paths begin with
 * "null".
 */
package com.iqiyi.hcim.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.hcim.utils.L;

import java.io.File;

public class SDKFiles {

	private static SDKFiles instance = new SDKFiles();
	/**
	 * Every folder that makeFilesDir creates; DIR_AVATAR is nested under image, and mkdirs creates
	 * the parent as needed.
	 */
	private static final String[] DIR_ARRAY;
	public static final String DIR_IMAGE = "image";//图片
	public static final String DIR_UPDATE = "update";//版本更新
	public static final String DIR_AUDIO = "audio";//音频文件
    public static final String DIR_AVATAR = DIR_IMAGE + File.separator + "avatar";//头像
	public static final String DIR_CRASH = "crash";//崩溃信息
	public static final String DIR_VIDEO = "video";//视频文件
	public static final String DIR_LOG = "log";//日志
	public static final String DIR_DATA = "data";//数据

	static {
		DIR_ARRAY = new String[]{DIR_IMAGE, DIR_UPDATE, DIR_AUDIO, DIR_CRASH, DIR_LOG, DIR_DATA, DIR_AVATAR,
				DIR_VIDEO};
	}

	public static SDKFiles getInstance(){
		return instance;
	}
	
	/**
	 * Any exception from the check or the directory setup is caught and printed, so init does not
	 * throw for them.
	 */
	public static void init(Context context, String rootDir){
		try {
			//SD卡不可用或空间不足100M时,不创建存储目录
			if(TextUtils.isEmpty(instance.checkSDCard())){
				instance.makeFilesDir(context, rootDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String rootDir;
	
	/**
	 * Joins the path with the separator and does not create the directory.
	 */
	public File getPublicDirectory(String targetPath){
		return new File(rootDir + File.separator + targetPath);
	}
	
	public File getPublicImageDirectory(){
		return new File(rootDir + File.separator + DIR_IMAGE);
	}
	
	public File getPublicUpdateDirectory(){
		return new File(rootDir + File.separator + DIR_UPDATE);
	}
	
	public File getPublicAudioDirectory(){
		return new File(rootDir + File.separator + DIR_AUDIO);
	}
	
	public File getPublicVideoDirectory(){
		return new File(rootDir + File.separator + DIR_VIDEO);
	}

	public File getPublicDataDirectory(){
		return new File(rootDir + File.separator + DIR_DATA);
	}
	
	public File getPublicCrashDirectory(){
		return new File(rootDir + File.separator + DIR_CRASH);
	}
	
	public File getPublicLogDirectory(){
		return new File(rootDir + File.separator + DIR_LOG);
	}

    public File getPublicAvatarDirectory() {
        return new File(rootDir + File.separator + DIR_AVATAR);
    }

	/**
	 * For example, getFile("audio", "a.amr") gives <rootDir>/audio/a.amr.
	 */
	public File getFile(String parent, String child){
		return new File(rootDir + File.separator + parent + File.separator + child);
	}
	
	public File getImageFile(String child){
		return new File(getPublicImageDirectory(), child);
	}

    public File getAvatarFile(String child){
        return new File(getPublicAvatarDirectory(), child);
    }
	
	public File getCrashFile(String child) {
		return new File(getPublicCrashDirectory(), child);
	}
	
	public File getLogFile(String child) {
		return new File(getPublicLogDirectory(), child);
	}

	public File getDataFile(String child){
		return new File(getPublicDataDirectory(), child);
	}
	
	public File getAudioFile(String child){
		return new File(getPublicAudioDirectory(), child);
	}
	
	public File getVideoFile(String child){
		return new File(getPublicVideoDirectory(), child);
	}
	
	public File getUpdateFile(String child){
		return new File(getPublicUpdateDirectory(), child);
	}
	
	public String getPublicDirectoryPath(String targetPath) {
		return rootDir + File.separator + targetPath;
	}
	/**
	 * 创建存储目录
	 * @param context
	 * @param sdcardDirName
	 */
	private void makeFilesDir(Context context, String sdcardDirName) {
		// rootDir becomes <external cache dir>/<sdcardDirName>, and the external files dir is
		// tried when the cache dir is null. If both are null, the thrown NullPointerException goes
		// to the catch, which shows a toast and leaves rootDir unset.
		try {
			File cacheDir = context.getExternalCacheDir();
			if(cacheDir == null){
				L.i("获cache取存储空间失败");
				cacheDir = context.getExternalFilesDir(null);
			}
			if(cacheDir == null){
				throw new NullPointerException();
			}
			rootDir = cacheDir + File.separator + sdcardDirName;
			for (String target : DIR_ARRAY) {
				File targetFile = new File(rootDir + File.separator + target);
				if (null != targetFile) {
					if (!targetFile.exists()) {
						targetFile.mkdirs();
					}
				} else {
					L.i("创建root目录失败");
				}
			}
		} catch (NullPointerException e) {
			L.i("获取存储空间失败");
            Toast.makeText(context, "加载失败，重启应用再试试吧", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 检查SD卡存储空间是否满足（最小100M）
	 * @return 错误信息
	 */
	@SuppressLint("NewApi")
	private String checkSDCard(){
		// Returns an error message, or the initial empty message when storage looks usable. Free
		// space is availableBlocks * blockSize in whole MiB: 51200 blocks of 4096 bytes give 200,
		// which meets the 100 MiB minimum. A storage state other than mounted or removed, or a
		// StatFs failure, also returns no error.
		String errorMsg = "";
		// 判断SDCard是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File pathFile = Environment.getExternalStorageDirectory();
			if (pathFile.exists()) {
				try {
					// 获取存储状态
					StatFs sf = new StatFs(pathFile.getPath());
					long blockSize=0;
					long availableBlocks=0;
					// The long getters exist only from API 18 (JELLY_BEAN_MR2), so older devices
					// use the int versions; this check is why the NewApi lint warning is
					// suppressed.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
						// 获取单个数据块的大小（Byte）
						blockSize = sf.getBlockSize();
						// 空闲的数据块的数量
						availableBlocks = sf.getAvailableBlocks();
					}else{
						blockSize = sf.getBlockSizeLong();
						availableBlocks = sf.getAvailableBlocksLong();
					}
                    // 返回SD卡空闲大小
                    long blocks = availableBlocks * blockSize / 1024 / 1024;
                    L.t("SD卡剩余空间为：" + blocks);//单位M
					// 计算SD卡剩余存储空间是否小于100M
					if (blocks < 100) {
						errorMsg = "SD卡存储空间不足100M，请清空冗余数据";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_REMOVED))
			errorMsg = "SD卡不存在";
		
		return errorMsg;
	}

}
