/*
 * Streams a command's output into a log file until it is stopped or the output ends. When
 * LogFileCleaner's storage check fails, it prunes old logs first. The process, reader and file
 * opened in run are released in its finally block whether the loop ends normally or through an
 * IOException.
 */
package com.galmelin.prism.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Runs command and appends each non-empty output line to output, a new file in the manager's log
 * folder named after the start time, prefixed with a timestamp.
 */
class LogcatThread extends Thread {
	String command;
	/**
	 * Must be set before start, because run reads logDir from it at once.
	 */
	LogFileCleaner manager;

	private FileOutputStream output;
	private Process process;
	private BufferedReader reader;
	private boolean running = true;

	/**
	 * The loop checks running between lines. A thread blocked in readLine stops after the next
	 * line arrives or the stream ends.
	 */
	public void stopLogging() {
		running = false;
		interrupt();
	}

	@Override
	public void run() {
		String line;
		try {
			output = new FileOutputStream(new File(manager.logDir,
					LogFileCleaner.fileNameFormat.format(new Date()) + ".log"));
			process = Runtime.getRuntime().exec(command);
			System.out.println("LogcatHelper start enter cmds:" + command);
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()), 1024);
			while (running && (line = reader.readLine()) != null) {
				// 空间检查未通过时删除旧日志
				if (!manager.checkStorage()) {
					// sizeLimit is used here as the day offset for the cutoff date.
					manager.deleteLogsBefore(manager.sizeLimit);
				}
				// Checked again because the cleanup may take a while, and stopLogging may have
				// been called meanwhile.
				if (!running) {
					break;
				}
				if (line.length() == 0 || output == null) {
					continue;
				}
				// Each line is written straight to the file stream without buffering.
				output.write((LogTimestamp.currentTimestamp() + "  " + line + "\n")
						.getBytes());
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (process != null) {
				// Ends the command so it does not keep running after logging stops.
				process.destroy();
				process = null;
			}
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				output = null;
			}
			System.out.println("LogcatHelper logcomplete!");
		}
	}
}
