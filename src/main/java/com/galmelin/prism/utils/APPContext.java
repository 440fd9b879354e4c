/*
 * Process-wide Android Application that holds the app's shared state: per-channel switch and
 * selection flags for four channels, UI setting values, the song list, and the BLE connection.
 * onCreate publishes the static instance, replaces the sans-serif font, binds the BLE service,
 * registers the GATT receiver, starts the command-sender and battery-query threads, and starts the
 * music service. Device writes go into commandQueue only while connected. writeChunked sends them
 * as 20-byte packets to the target characteristic that handleServices finds. Delayed work is
 * posted to the static messageHandler under what codes 0 to 6, and getInstance returns null until
 * onCreate has run.
 */
package com.galmelin.prism.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.BatteryActivity;
import com.galmelin.prism.R;
import com.galmelin.prism.bean.BleDevice;
import com.galmelin.prism.log.LogFileCleaner;
import com.galmelin.prism.notification.CloseCallback;
import com.galmelin.prism.notification.NotificationHelper;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.service.BluetoothLeService;
import com.galmelin.prism.service.MusicServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class APPContext extends Application {

	public APPContext() {
		// channelNames has five slots, while every per-channel flag array has four, one for each
		// channel 0 to 3.
		channelNames = new String[5];
		channelSwitches = new boolean[4];
		colorChannelSelected = new boolean[4];
		themeChannelSelected = new boolean[4];
		musicChannelSelected = new boolean[4];
		lampChannelSelected = new boolean[4];
		colorMode = 0;
		tone = 255;
		speedLevel = 1;
		selectedTheme = -1;
		editedTheme = -1;
		themeBrightness = 255;
		themeSpeed = 1;
		musicPlayMode = 0;
		selectedMusicStyle = -1;
		editedMusicStyle = -1;
		musicColorMode = 1;
		soundSource = 0;
		musicFreqWidth = 50;
		selectedLampRing = -1;
		editedLampRing = -1;
		brightness = 255;
		speed = 1;
		deviceDisconnected = false;
		reconnectRetryCount = 0;
		commandQueue = new ObjectQueue();
		// The thread is only created here. startBleService starts it.
		commandSender = new CommandSenderThread(this);
		characteristicLists = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		batteryScreenShown = false;
		// Created here and started in onCreate.
		batteryQueryThread = new BatteryQueryThread(this);
		autoConnectPending = true;
		logCleaner = null;
		notificationHelper = null;
		// onClear proceeds only in state 1. It moves the state to 2, and onTerminate sets 3.
		terminateState = 1;
		serviceConnection = new BluetoothServiceConnection(this);
		gattReceiver = new GattEventReceiver(this);
		visibilityListener = new AppVisibilityHandler(this);
		closeCallback = new PromptCallback(this);
	}

	// Replaces the default sans-serif typeface with the bundled font
	private void initTypeface() {
		typeface = Typeface.createFromAsset(getAssets(), "prototype.ttf");
		try {
			// Reflection replaces the static Typeface.SANS_SERIF, so text drawn with the default
			// sans-serif face uses the bundled font. If the lookup fails, the error is only
			// printed and the default stays.
			Field field = Typeface.class
					.getDeclaredField("SANS_SERIF");
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the device as not connected and forgets the characteristic, so every write is refused
	 * until handleServices finds it again. The switches are cleared directly, without
	 * updateChannelSwitch, so the per-page selection flags keep their values.
	 */
	final void resetState() {
		if (connectedDevice != null)
			connectedDevice.connected = false;
		targetCharacteristic = null;
		PrismCommand.clearLedNums();
		for (int i = 0; i < ledQueryRetryCounts.length; i++)
			ledQueryRetryCounts[i] = 0;

		brakeTurnConfigSendCount = 0;
		batterySaverSendCount = 0;
		for (int j = 0; j < channelSwitches.length; j++)
			channelSwitches[j] = false;

	}

	private boolean writeCharacteristicPacket(byte bytes[]) {
		// Locks on the instance because the characteristic is shared: setValue and the following
		// write must stay paired, or another caller's bytes could be written instead. A false
		// result makes writeChunked abandon the rest of the message.
		synchronized (APPContext.this) {
			boolean flag = true;
			if (mBluetoothLeService == null) {
				flag = false;
				Log.d("PRISM_APPContext", "mBluetoothLeService is null!");
			} else if (targetCharacteristic == null) {
				flag = false;
				Log.d("PRISM_APPContext", "can't find target characteristic yet!");
			} else {
				targetCharacteristic.setValue(bytes);
				mBluetoothLeService.writeCharacteristic(targetCharacteristic);
			}
			return flag;
		}
	}

	public static APPContext getInstance() {
		return instance;
	}

	static void showLowPowerDialog(Context context, int messageId, float voltage) {
		Log.d("PRISM_APPContext", (new StringBuilder(
				"showLogPowerDialog voltage:")).append(voltage).toString());
		// The message is the string resource with the voltage appended, e.g. the text followed by
		// "3.5". The dialog cannot be cancelled with back. It is kept in promptDialog so onClear
		// can dismiss it.
		View view = View.inflate(context,
				R.layout.view_dialog_prompt_single_button_ok_no_title, null);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context, R.style.AlertDialogCircle);
		builder.setView(view);
		builder.setCancelable(false);
		TextView textview = (TextView) view.findViewById(R.id.textMsg);
		TextView textview1 = (TextView) view.findViewById(R.id.textOk);
		String s = context.getResources().getString(messageId);
		textview.setText((new StringBuilder(String.valueOf(s))).append(voltage)
				.toString());
		textview1.setText(R.string.text_ok);
		promptDialog = builder.show();
		textview1.setOnClickListener(new DismissClickListener());
	}

	static void showToast(String s) {
		// A toast may come without a view to resize.
		Toast toast = Toast.makeText(instance, "", Toast.LENGTH_LONG);
		if (toast.getView() != null) {
			TextView textview = (TextView) ((LinearLayout) toast.getView())
					.getChildAt(0);
			textview.setTextSize(15F);
		}
		toast.setText(s);
		toast.show();
	}

	/**
	 * A null list changes nothing. Otherwise characteristicLists is rebuilt with one list per
	 * service, in discovery order.
	 */
	void handleServices(List list) {
		if (list != null) {
			Iterator serviceIterator = list.iterator();
			ArrayList serviceMaps = new ArrayList();
			ArrayList characteristicMapGroups = new ArrayList();
			characteristicLists = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
			do {
				if (!serviceIterator.hasNext())
					break;
				BluetoothGattService service = (BluetoothGattService) serviceIterator.next();
				HashMap<String, String> serviceMap = new HashMap<String, String>();
				String serviceUuidString = service.getUuid().toString();
				serviceMaps.add(serviceMap);
				System.out.println((new StringBuilder("Service uuid:")).append(serviceUuidString).toString());
				ArrayList characteristicMaps = new ArrayList();
				List gattCharacteristics = service.getCharacteristics();
				ArrayList characteristics = new ArrayList();
				Iterator characteristicIterator = gattCharacteristics.iterator();
				while (characteristicIterator.hasNext()) {
					BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristicIterator.next();
					characteristics.add(characteristic);
					HashMap characteristicMap = new HashMap();
					String characteristicUuidString = characteristic.getUuid().toString();
					System.out.println((new StringBuilder("Characteristic uuid:")).append(characteristicUuidString).toString());
					// The match is a plain string comparison, so it relies on UUID.toString giving
					// lowercase hex, like the constant. If several characteristics match, the last
					// one becomes the target, and each match enables notification and schedules
					// its own write task after 200 ms.
					if (characteristic.getUuid().toString().equals(characteristicUuid)) {
						messageHandler.postDelayed(new CharacteristicWriteTask(this, characteristic), 200L);
						mBluetoothLeService.setCharacteristicNotify(characteristic, true);
						targetCharacteristic = characteristic;
					}
					List descriptors = characteristic.getDescriptors();
					BluetoothGattDescriptor descriptor;
					// The loop's update clause calls writeDescriptor after the body logs each
					// descriptor, so every descriptor of every characteristic is written.
					for (Iterator descriptorIterator = descriptors.iterator(); descriptorIterator.hasNext(); mBluetoothLeService.writeDescriptor(descriptor)) {
						descriptor = (BluetoothGattDescriptor) descriptorIterator.next();
						System.out.println((new StringBuilder(
								"---descriptor UUID:")).append(descriptor.getUuid()).toString());
					}

					characteristicMaps.add(characteristicMap);
				}

				characteristicLists.add(characteristics);
				characteristicMapGroups.add(characteristicMaps);
			} while (true);
		}
	}

	// Writes the data in packets of at most 20 bytes
	void writeChunked(byte bytes[], int length, int type) {
		// Each failed precondition only logs and sends nothing.
		if (bytes == null || length <= 0)
			Log.d("PRISM_APPContext", (new StringBuilder("mBluetoothConnected bytes:")).append(bytes).append(" len:").append(length).toString());
		else if (!isDeviceConnected())
			Log.d("PRISM_APPContext", "device is not connect, don't writeCharacteristic!\n");
		else if (mBluetoothLeService == null)
			Log.d("PRISM_APPContext", "mBluetoothLeService is null!");
		else if (targetCharacteristic == null)
			Log.d("PRISM_APPContext", "can't find target characteristic yet!");
		else {
			// For length 45 this gives segments 2 and lastPiece 5: bytes 0-19 and 20-39 go as full
			// packets, each followed by 20 ms, then bytes 40-44. For length 40 there is no tail.
			// bytes must hold at least length entries, or arraycopy throws.
			int segments = length / 20;
			int lastPiece = length % 20;
			Log.d("PRISM_APPContext", (new StringBuilder("writeCharacteristic len:")).append(length).append(" segements: ").append(segments).append("lastPiece:").append(lastPiece).toString());
			int index = 0;
			do {
				if (index >= segments)
					break;
				byte packet[] = new byte[20];
				System.arraycopy(bytes, index * 20, packet, 0, 20);
				// A refused packet aborts the rest of the message and skips the closing pause.
				if (!writeCharacteristicPacket(packet))
					return;
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				index++;
			} while (true);
			if (lastPiece != 0) {
				byte lastPacket[] = new byte[lastPiece];
				System.arraycopy(bytes, segments * 20, lastPacket, 0, lastPiece);
				if (!writeCharacteristicPacket(lastPacket))
					return;
			}
			try {
				// This pause blocks the calling thread after the whole message: 300 ms for type 3,
				// otherwise 80 ms with a tail or 60 ms without. The 45-byte example sleeps
				// 20+20+80 = 120 ms in total.
				if (type == 3) {
					Thread.sleep(300L);
					Log.d("PRISM_APPContext", "writeCharacteristic lamp sleep 300");
				} else if (lastPiece != 0) {
					Thread.sleep(80L);
					Log.d("PRISM_APPContext", "writeCharacteristic sleep 80");
				} else {
					Thread.sleep(60L);
					Log.d("PRISM_APPContext", "writeCharacteristic sleep 60");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e("PRISM_APPContext", "writeCharacteristic sleep interrupt");
			}
		}
	}

	/**
	 * A what-0 message carrying the channel in both arg1 and obj, delivered after delayMillis ms.
	 */
	static void sendLedQueryDelayed(int channel, int delayMillis) {
		Message message = messageHandler.obtainMessage();
		message.what = 0;
		message.arg1 = channel;
		message.obj = Integer.valueOf(channel);
		// onLedNumQueryComplete sends the matching what-1 message for the same channel through
		// sendLedQueryTimerStop.
		messageHandler.sendMessageDelayed(message, delayMillis);
		Log.d("PRISM_APPContext", (new StringBuilder("ch:")).append(channel).append(" sendLedQueryDelayMessage!").toString());
	}

	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public static boolean isMusicPlaying() {
		// false before onCreate creates the player.
		if (mediaPlayer == null)
			return false;
		else
			return mediaPlayer.isPlaying();
	}

	static void sendTestVersionWarningDelayed(int delayMillis) {
		Message message = messageHandler.obtainMessage();
		// Carries no arguments. Only the what code 2 identifies it.
		message.what = 2;
		messageHandler.sendMessageDelayed(message, delayMillis);
	}

	private void sendLedQueryTimerStop(int channelIdx) {
		Message message = messageHandler.obtainMessage();
		// Sent without delay and keyed by channel in the same way as the what-0 query message.
		message.what = 1;
		message.arg1 = channelIdx;
		message.obj = Integer.valueOf(channelIdx);
		messageHandler.sendMessage(message);
	}

	public int getEditedLampRing() {
		return editedLampRing;
	}

	public int getBrightness() {
		return brightness;
	}

	public int getSpeed() {
		return speed;
	}

	public void startBleService() {
		// Thread.start throws IllegalThreadStateException on a second call, so this method must
		// run only once (onCreate calls it). While mBluetoothLeService is still null,
		// connectDevice and writeChunked refuse to send.
		commandSender.start();
		Intent intent = new Intent(this, BluetoothLeService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.galmelin.ble.ACTION_GATT_CONNECTED");
		intentfilter.addAction("com.galmelin.ble.ACTION_GATT_DISCONNECTED");
		intentfilter.addAction("com.galmelin.ble.ACTION_GATT_SERVICES_DISCOVERED");
		intentfilter.addAction("com.galmelin.ble.ACTION_DATA_AVAILABLE");
		registerReceiver(gattReceiver, intentfilter);
	}

	public void disconnectDevice() {
		Log.d("PRISM_APPContext", "disconnectDevice");
		// The flag is set before disconnect. All four channels are then switched off through
		// updateChannelSwitch, which also clears their selection on every page.
		deviceDisconnected = true;
		mBluetoothLeService.disconnect();
		for (int i = 0; i < 4; i++)
			updateChannelSwitch(i, false);

	}

	public boolean isDeviceDisconnected() {
		return deviceDisconnected;
	}

	public void closeDelayTurnOut() {
		Log.d("PRISM_APPContext", "closeDelayTurnOut");
		// Drops commands still waiting in the queue. The battery-saver-off command is sent only
		// while the device flag reads connected.
		commandQueue.clear();
		if (isDeviceConnected()) {
			BatteryActivity.sendBatterySaverCommand(instance, false);
		}

	}

	public boolean isDeviceConnected() {
		// Reflects the stored BleDevice's own flag. isBleConnected asks the service instead.
		boolean flag = false;
		if (connectedDevice != null)
			flag = connectedDevice.connected;
		return flag;
	}

	public boolean isBleConnected() {
		return mBluetoothLeService.isConnected();
	}

	public boolean isConnecting() {
		return mBluetoothLeService != null && mBluetoothLeService.isConnecting();
	}

	public BleDevice getConnectedDevice() {
		return connectedDevice;
	}

	public void sendBatteryCompleteBroadcast() {
		Intent intent = new Intent("com.galmelin.ACTION_BATTERY_POWER_COMPLETE");
		sendBroadcast(intent);
	}

	public void startAllLedNumQuery() {
		// The counts and retry counters are reset, all channels are queried, and each channel 0-3
		// gets a what-0 message 3000 ms later. onLedNumQueryComplete cancels it through what 1.
		PrismCommand.clearLedNums();
		for (int i = 0; i < ledQueryRetryCounts.length; i++)
			ledQueryRetryCounts[i] = 0;

		Log.d("PRISM_APPContext", "startAllLedNumQuery");
		PrismCommand.queryAllLedNums();
		for (int j = 0; j < 4; j++)
			sendLedQueryDelayed(j, 3000);
	}

	public void sendLowPowerPrompt() {
		Message message = messageHandler.obtainMessage();
		// what code 3, sent immediately.
		message.what = 3;
		messageHandler.sendMessage(message);
	}

	public void sendReconnectDelayed(int delayMillis) {
		Message message = messageHandler.obtainMessage();
		// what code 4. sendReconnectTimeoutDelayed uses 5, and onClear uses 6 through
		// sendMessageDelayed.
		message.what = 4;
		messageHandler.sendMessageDelayed(message, delayMillis);
	}

	public void sendMessageDelayed(int what, int delayMillis) {
		Message message = messageHandler.obtainMessage();
		message.what = what;
		messageHandler.sendMessageDelayed(message, delayMillis);
	}

	public void sendMessageWithObject(int what, int delayMillis, Object obj) {
		Message message = messageHandler.obtainMessage();
		message.what = what;
		message.obj = obj;
		messageHandler.sendMessageDelayed(message, delayMillis);
	}

	public void updateChannelSelected(int pageId, int channel, boolean onOff) {
		// pageId 0 is color, 1 theme, 2 music and 3 lamp. Other page ids and channels outside 0-3
		// are ignored.
		if (channel >= 0 && channel < 4) {
			Log.d("PRISM_APPContext", (new StringBuilder(
					"updateChannelSelected pageId:")).append(pageId).append(
					" channel:").append(channel).append(" onOff:").append(
					onOff).toString());
			switch (pageId) {
			case 0:
				colorChannelSelected[channel] = onOff;
				Log.d("PRISM_APPContext", (new StringBuilder(
						"updateChannelSelected Color channel:")).append(channel)
						.append(" onOff:").append(onOff).toString());
				break;
				
			case 1:
				themeChannelSelected[channel] = onOff;
				break;

			case 2:
				musicChannelSelected[channel] = onOff;
				break;

			case 3:
				Log.d("PRISM_APPContext", (new StringBuilder(
						"updateChannelSelected Lamp channel:")).append(channel)
						.append(" onOff:").append(onOff).toString());
				lampChannelSelected[channel] = onOff;
				break;

			default:
				break;
			}
		}
	}

	public void updateChannelSwitch(int channel, boolean onOff) {
		if (channel >= 0 && channel < channelSwitches.length) {
			Log.d("PRISM_APPContext", (new StringBuilder("updateChannelSwitch channel:"))
					.append(channel).append(" onOff:").append(onOff).toString());
			channelSwitches[channel] = onOff;
			// Copies the same value to all four pages, so switching a channel on selects it on
			// every page, and switching it off deselects it everywhere.
			for (int i = 0; i <= 3; i++)
				updateChannelSelected(i, channel, onOff);
		}
	}

	public void setCurrentSong(Song song) {
		currentSong = song;
	}

	public void setSongList(List list) {
		songList = list;
	}

	public void setAutoConnectPending(boolean pending) {
		autoConnectPending = pending;
	}

	public void writeToDevice(byte bytes[], int length) {
		// Type -1 takes writeChunked's default closing pause of 60 or 80 ms.
		writeToDeviceWithType(bytes, length, -1);
	}

	public void writeToDeviceWithType(byte bytes[], int length, int type) {
		// While not connected the bytes are dropped, not held for later.
		if (isDeviceConnected())
			commandQueue.offer(new CommandPacket(this, bytes, length, type));
		else
			Log.d("PRISM_APPContext", "writeToDevice fail, device not connected yet!");
	}

	public boolean connectDevice(BleDevice bledevice) {
		// The device is stored even when the service is missing, so isDeviceConnected then reads
		// its flag. deviceDisconnected is cleared only when a connect attempt is made.
		connectedDevice = bledevice;
		boolean ret = false;
		if (mBluetoothLeService == null) {
			ret = false;
			Log.d("PRISM_APPContext", "mBluetoothLeService is not connected yet!");
		} else {
			ret = mBluetoothLeService.connect(bledevice.address);
			deviceDisconnected = false;
			Log.d("PRISM_APPContext", (new StringBuilder("connectDevice ret=")).append(ret).toString());
			return ret;
		}
		return ret;
	}

	public void sendReconnectTimeoutDelayed(int delayMillis) {
		Message message = messageHandler.obtainMessage();
		message.what = 5;
		messageHandler.sendMessageDelayed(message, delayMillis);
	}

	public void setBatteryScreenShown(boolean shown) {
		batteryScreenShown = shown;
	}

	public boolean isChannelSelected(int pageId, int channel) {
		// A channel whose switch is off reads false on every page. For example, with
		// channelSwitches[2] false, page 2 returns false even if musicChannelSelected[2] is true.
		if (channel >= 0 && channel < 4 && channelSwitches[channel])
			switch (pageId) {
			case 0:
				Log.d("PRISM_APPContext", (new StringBuilder(
						"isChannelSelected Color channel:")).append(channel)
						.append(" onOff:").append(
								colorChannelSelected[channel]).toString());
				return colorChannelSelected[channel];

			case 1:
				return themeChannelSelected[channel];

			case 2:
				return musicChannelSelected[channel];

			case 3:
				Log.d("PRISM_APPContext", (new StringBuilder(
						"isChannelSelected Lamp channel:")).append(channel)
						.append(" onOff:").append(lampChannelSelected[channel])
						.toString());
				return lampChannelSelected[channel];

			default:
				break;
			}
		return false;
	}

	public void setChannelMode(int mode) {
		channelMode = mode;
	}

	public void onLedNumQueryComplete(int channelIdx, int ledNum) {
		Log.d("PRISM_APPContext", (new StringBuilder("channel:")).append(channelIdx).append(" query ledNum:").append(ledNum).append(" complete").toString());
		// Channels outside 0-3 are only logged. ledNum 0 leaves the switch unchanged, but the
		// completion broadcast is still sent.
		if (channelIdx >= 0 && channelIdx < 4) {
			sendLedQueryTimerStop(channelIdx);
			ledQueryRetryCounts[channelIdx] = 0;
			if (ledNum > 0)
				updateChannelSwitch(channelIdx, true);
			Intent intent = new Intent("com.galmelin.ble.ACTION_LED_NUM_COMPLETE");
			intent.putExtra("CHANNELIDX", channelIdx);
			intent.putExtra("LEDNUM", ledNum);
			sendBroadcast(intent);
		}
	}

	public boolean isAutoConnectPending() {
		return autoConnectPending;
	}

	public void onClear() {
		Log.d("PRISM_APPContext", "onClear byebye");
		// A second call finds state 2 and returns, so the cleanup runs once. The final what-6
		// message is posted after 100 ms.
		if (terminateState != 1) {
			Log.d("PRISM_APPContext", "Already in terminating state!");
			return;
		}
		terminateState = 2;
		WindowUtils.release(this);
		if (logCleaner != null)
			logCleaner.stopTask();
		if (notificationHelper != null) {
			notificationHelper.cancelNotification(instance);
			notificationHelper.unregisterCloseReceiver(instance);
			notificationHelper = null;
		}
		if (promptDialog != null) {
			promptDialog.dismiss();
			promptDialog = null;
		}
		if (isDeviceConnected())
			disconnectDevice();
		sendMessageDelayed(6, 100);
	}

	public boolean isChannelSwitchOn(int channel) {
		if (channel >= 0 && channel < 4)
			return channelSwitches[channel];
		else
			return false;
	}

	public int getChannelMode() {
		return channelMode;
	}

	public void setColorMode(int mode) {
		colorMode = mode;
	}

	public void setTone(int tone) {
		this.tone = tone;
	}

	public boolean isChannelModeOn() {
		// Any mode other than 0 counts as on.
		return channelMode != 0;
	}

	public void setSpeedLevel(int level) {
		speedLevel = level;
	}

	public boolean[] getChannelSwitches() {
		return channelSwitches;
	}

	public int getColorMode() {
		return colorMode;
	}

	public void setSelectedTheme(int index) {
		selectedTheme = index;
	}

	public int getTone() {
		return tone;
	}

	public void setEditedTheme(int index) {
		editedTheme = index;
	}

	public int getSpeedLevel() {
		return speedLevel;
	}

	public void setThemeBrightness(int themeBrightness) {
		this.themeBrightness = themeBrightness;
	}

	public int getSelectedTheme() {
		return selectedTheme;
	}

	public void setThemeSpeed(int themeSpeed) {
		this.themeSpeed = themeSpeed;
	}

	public int getEditedTheme() {
		return editedTheme;
	}

	public void setMusicPlayMode(int musicPlayMode) {
		this.musicPlayMode = musicPlayMode;
	}

	public int getThemeBrightness() {
		return themeBrightness;
	}

	public void setSelectedMusicStyle(int selectedMusicStyle) {
		this.selectedMusicStyle = selectedMusicStyle;
	}

	public int getThemeSpeed() {
		return themeSpeed;
	}

	public void setEditedMusicStyle(int editedMusicStyle) {
		this.editedMusicStyle = editedMusicStyle;
	}

	public void loadSongList() {
		// Loads only when no list exists yet. setSongList can replace it later.
		if (songList == null)
			songList = SongUtils.loadSongs(this);
	}

	public void setMusicColorMode(int musicColorMode) {
		this.musicColorMode = musicColorMode;
	}

	public List getSongList() {
		return songList;
	}

	public void setSoundSource(int soundSource) {
		this.soundSource = soundSource;
	}

	public Song getCurrentSong() {
		return currentSong;
	}

	public void setMusicFreqWidth(int musicFreqWidth) {
		this.musicFreqWidth = musicFreqWidth;
	}

	public void setSelectedLampRing(int selectedLampRing) {
		this.selectedLampRing = selectedLampRing;
	}

	public void setEditedLampRing(int editedLampRing) {
		this.editedLampRing = editedLampRing;
	}

	public int getMusicPlayMode() {
		return musicPlayMode;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getSelectedMusicStyle() {
		return selectedMusicStyle;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getEditedMusicStyle() {
		return editedMusicStyle;
	}

	public int getMusicColorMode() {
		return musicColorMode;
	}

	public int getSoundSource() {
		return soundSource;
	}

	public int getMusicFreqWidth() {
		return musicFreqWidth;
	}

	public int getSelectedLampRing() {
		return selectedLampRing;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before the rest of startup, so collaborators that call getInstance
		// during startup see it.
		instance = this;
		initTypeface();
		startBleService();
		// getMediaPlayer and isMusicPlaying see null or false until this line runs.
		mediaPlayer = new MediaPlayer();
		Intent intent = new Intent(this, MusicServer.class);
		startService(intent);
		editedLampRing = -1;
		batteryQueryThread.start();
		WindowUtils.init(this);
		(new ActivityLifecycleTracker()).register(instance, visibilityListener);
	}

	@Override
	public void onTerminate() {
		Log.d("PRISM_APPContext", "onTerminate, byebye");
		super.onTerminate();
		// Undoes the bind and registration from startBleService, then exits the process.
		unbindService(serviceConnection);
		unregisterReceiver(gattReceiver);
		terminateState = 3;
		System.exit(0);
	}

	public static APPContext instance;
	public static Typeface typeface;

	private String channelNames[];
	private boolean channelSwitches[];
	private boolean colorChannelSelected[];
	private boolean themeChannelSelected[];
	private boolean musicChannelSelected[];
	private boolean lampChannelSelected[];
	private int channelMode;
	private int colorMode;
	private int tone;
	private int speedLevel;
	private int selectedTheme;
	private int editedTheme;
	private int themeBrightness;
	private int themeSpeed;
	private int musicPlayMode;
	private int selectedMusicStyle;
	private int editedMusicStyle;
	private int musicColorMode;
	private int soundSource;
	private int musicFreqWidth;
	private int selectedLampRing;
	private int editedLampRing;
	private int brightness;
	private int speed;
	private List songList;
	public Song currentSong;
	boolean deviceDisconnected;
	int reconnectRetryCount;
	ObjectQueue commandQueue;
	private CommandSenderThread commandSender;
	private ArrayList characteristicLists;
	boolean batteryScreenShown;
	public BatteryQueryThread batteryQueryThread;
	private boolean autoConnectPending;
	LogFileCleaner logCleaner;
	NotificationHelper notificationHelper;
	private int terminateState;
	/**
	 * Set by handleServices and cleared by resetState. Both write paths refuse while it is null.
	 */
	static BluetoothGattCharacteristic targetCharacteristic = null;
	public static MediaPlayer mediaPlayer;
	public static String serviceUuid = "0000ffe0-0000-1000-8000-00805f9b34fb";
	/**
	 * Must stay lowercase, because handleServices compares it with UUID.toString output.
	 */
	public static String characteristicUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
	static BleDevice connectedDevice;
	static BluetoothLeService mBluetoothLeService;
	/**
	 * One retry counter for each channel 0-3. It is reset when a query starts, when a query
	 * completes, and in resetState.
	 */
	static int ledQueryRetryCounts[] = new int[4];
	static int brakeTurnConfigSendCount = 0;
	static int batterySaverSendCount = 0;
	static Handler messageHandler = new LedQueryHandler();
	private final ServiceConnection serviceConnection;
	private final BroadcastReceiver gattReceiver;
	AppVisibilityListener visibilityListener;
	CloseCallback closeCallback;
	/**
	 * Holds the last low-power dialog so onClear can dismiss it.
	 */
	static AlertDialog promptDialog = null;
	static String testVersionWarning = "This software is a test version, not commercial version!";
}
