/*
 * Holds the log-folder settings that LogcatThread reads and deletes log files whose names start
 * with an 8-digit yyyyMMdd date. deleteLogsBefore builds a cutoff date shifted by retainDays and
 * removes each file in logDir whose leading date is on or before it. checkStorage decides when
 * LogcatThread asks for that cleanup. The shared formats also name the log files and stamp each
 * line.
 */
package com.galmelin.prism.log;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogFileCleaner {

	private static LogFileCleaner instance = null;
	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Its first eight characters are yyyyMMdd, and deleteLogsBefore relies on that prefix.
	 */
	static SimpleDateFormat fileNameFormat = new SimpleDateFormat(
			"yyyyMMdd_HH_mm_ss");
	/**
	 * LogcatThread passes this as the day offset to deleteLogsBefore.
	 */
	int sizeLimit;
	String logDir;
	private LogcatThread logcatThread;
	private int retainDays;

	/**
	 * 获取相对于保留天数偏移后的日期
	 */
	private Date getDateBefore(int days) {
		// Result is today minus retainDays plus days. With retainDays 7 and days 2, that is five
		// days ago. Calendar rolls an out-of-range day of month back into the earlier month.
		Date d = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH)
				- retainDays + days);
		if (days + 1 == retainDays) {

		}
		return now.getTime();
	}

	/**
	 * 判断根目录可用空间是否小于总空间
	 */
	final boolean checkStorage() {
		boolean status;
		File root = Environment.getRootDirectory();
		String str = root.getPath();
		StatFs stat = new StatFs(str);
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		// Sizes are compared in kilobytes.
		long totalSize = (totalBlocks * blockSize) / 1024;
		long availSize = (availableBlocks * blockSize) / 1024;
		// Returns false only when available space equals total space. With 10 used blocks of 4096
		// bytes it is true, so LogcatThread does not clean.
		status = availSize < totalSize;
		return status;
	}

	/**
	 * 停止任务
	 */
	public void stopTask() {
		if (logcatThread != null) {
			logcatThread.stopLogging();
			// Cleared so that a second stopTask call does nothing.
			logcatThread = null;
		}
	}

	/**
	 * 删除文件名日期不晚于指定日期的日志
	 * 
	 * @param days 相对于保留天数的偏移天数
	 */
	public void deleteLogsBefore(int days) {
		try {
			Date date = getDateBefore(days);
			// 获得8位年月日 yyyyMMdd
			int date32 = Integer.parseInt(fileNameFormat.format(date)
					.substring(0, 8));// yyyyMMdd_HH_mm_ss
			File fileList = new File(logDir);
			if (!fileList.exists() && !fileList.isDirectory()) {
				return;
			}
			File[] files;

			files = fileList.listFiles();

			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					// Concatenation gives the file's full path, and the text after the last '/' is
					// the name.
					String fName = files[i] + "";
					// 获取文件名
					String fileName = fName.substring(
							fName.lastIndexOf("/") + 1, fName.length());
					// 文件名前8位为日期
					int fileDate = Integer.parseInt(fileName.substring(0, 8));
					if (fileDate <= date32) {
						files[i].delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
