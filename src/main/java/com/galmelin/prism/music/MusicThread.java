/*
 * Measures microphone loudness on its own thread and posts it to a UI handler. startRecording
 * requests transient audio focus and, once it is granted, releases it again and starts the thread.
 * run reads 16-bit PCM at 8000 Hz and sends one decibel value per buffer as message 1 with the
 * value in arg1. The static recording flag drives the loop, and stopRecording clears it.
 * AudioFocusListener and FocusGainHandler share focusLost and the focus fields to restart
 * recording after a focus loss.
 */
package com.galmelin.prism.music;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MusicThread extends Thread {
	/**
	 * Handler() binds to the Looper of the thread that constructs MusicThread, so construction
	 * must happen on a thread with a Looper; delayed restarts then run on that thread.
	 */
	private Handler handler = new FocusGainHandler(this);
	/**
	 * Static and shared by every instance. MusicServer reads it to skip the silence player while
	 * recording. Volatile so the reading thread sees a stop made on another thread.
	 */
	public static volatile boolean recording = false;
	AudioRecord audioRecord;
	private int minBufferSize;
	private final Object lock;
	private Handler uiHandler;

	private static int sampleRate = 8000;
	private AudioManager audioManager;
	boolean focusLost = false;
	AudioManager.OnAudioFocusChangeListener focusListener;

	public MusicThread(Handler handler) {
		this.uiHandler = handler;
		this.minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

		this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				sampleRate, AudioFormat.CHANNEL_IN_DEFAULT,
				AudioFormat.ENCODING_PCM_16BIT, this.minBufferSize);
		this.lock = new Object();
	}

	void sendGainDelayMessage(int delayTime) {
		Message message = this.handler.obtainMessage();
		message.what = 1;
		this.handler.sendMessageDelayed(message, delayTime);
		Log.d("RecordThread", "sendGainFocusDelayMessage!");
	}

	void releaseAudioFocus(
			AudioManager.OnAudioFocusChangeListener focusListener) {
		if ((this.audioManager != null) && (focusListener != null)) {
			Log.d("RecordThread", "releaseTheAudioFocus!");
			this.audioManager.abandonAudioFocus(focusListener);
			this.audioManager = null;
		}
	}

	/**
	 * Returns 0 below API 8, which is not AUDIOFOCUS_REQUEST_GRANTED, so startRecording then does
	 * nothing. The manager and listener are created on first use, and releaseAudioFocus nulls the
	 * manager so the next request fetches it again.
	 */
	private int requestAudioFocus(Context context) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (this.audioManager == null) {
				this.audioManager = ((AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE));
			}
			if (this.focusListener == null) {
				this.focusListener = new AudioFocusListener(this);
			}

			result = this.audioManager
					.requestAudioFocus(this.focusListener,
							AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		return result;
	}

	final void beginRecording() {
		// start() may be called only once per Thread object; a second call throws
		// IllegalThreadStateException.
		start();
		recording = true;
	}

	public void stopRecording() {
		if (recording)
			recording = false;

		// A started reading thread releases the recorder itself once its loop has ended.
		if (this.audioRecord != null && !isAlive()) {
			this.audioRecord.release();
			this.audioRecord = null;
		}

	}

	public void startRecording(Context context) {
		if (!recording) {
			int ret = requestAudioFocus(context);
			Log.d("RecordThread", "requestAudioFocus , ret=" + ret);
			if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				releaseAudioFocus(this.focusListener);
				beginRecording();
			}
		}
	}

	@Override
	public void run() {
		audioRecord.startRecording();
		short[] readBuffer = new short[minBufferSize];
		// Set here too, so the loop does not depend on beginRecording's assignment having already
		// run.
		recording = true;

		while (recording) {
			int bufferReadResult = this.audioRecord.read(readBuffer, 0,
					this.minBufferSize);
			if ((bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION)
					|| (bufferReadResult == AudioRecord.ERROR_BAD_VALUE)) {
				break;
			}
			if (bufferReadResult == 0) {
				break;
			}

			long squareSum = 0;
			// 将 buffer 内容取出，进行平方和运算
			for (int i = 0; i < bufferReadResult; i++) {
				// The product of two shorts is an int of at most 32768 squared = 1073741824, so it
				// fits before being added to the long sum.
				squareSum += (readBuffer[i] * readBuffer[i]);
			}
			// 平方和除以数据总长度，得到音量大小。
			double mean = (double) squareSum / bufferReadResult;
			// Example: a mean square of 10000 gives 10 * log10(10000) = 40, scaled by 1.1 to 44
			// and sent as arg1 44. An all-zero buffer gives mean 0 and a log10 of negative
			// infinity, which the int cast turns into Integer.MIN_VALUE.
			double volume = 10 * Math.log10(mean);
			volume *= 1.1D;

			Message message = new Message();
			message.what = 1;
			message.arg1 = (int) volume;
			this.uiHandler.sendMessage(message);
			Log.d("RecordThread", "recordThread db is :" + volume);

			// No shown code notifies lock, so the wait acts as a pause of up to 100 ms between
			// reads.
			synchronized (this.lock) {
				try {
					this.lock.wait(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Callers interrupt after stopRecording, so the loop ends here too.
					break;
				}
			}
		}
		// Released here by the reading thread; stopRecording skips its own release while the
		// thread is alive.
		this.audioRecord.release();
		this.audioRecord = null;
	}

	public static int levelMax = 100;
	public static int levelStep = 10;
	public static int levelMin = 0;
	/**
	 * Computed once at class load as 100 - 10 = 90; assigning levelMax or levelStep later does not
	 * change it.
	 */
	public static int levelRange = levelMax - levelStep;
}
