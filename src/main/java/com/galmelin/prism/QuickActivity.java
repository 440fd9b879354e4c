/*
 * Main quick-mode screen: five preset buttons (ride, rage, rotate, chill, custom) send lighting
 * commands to the connected BLE device, using either a preset saved through QuickDBUtils or a
 * built-in default. Every tap goes through onClick, which first stops any song playback and sound
 * capture and then calls applyQuickMode. A saved music item either plays a song through a
 * broadcast to the music service, after audio focus is granted, or starts the static MusicThread
 * for sound capture. The screen also auto-connects to the last stored device through delayed
 * handler messages, shows a connecting dialog, and lets the user rename modes 1 to 4. Static
 * fields keep the music colour settings and the capture thread at class level.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.db.OfflineDeviceDBUtils;
import com.galmelin.prism.db.QuickDBUtils;
import com.galmelin.prism.bean.BleDevice;
import com.galmelin.prism.lamp.LampRingAdapter;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.model.PrismItem;
import com.galmelin.prism.music.DynamicCircleView;
import com.galmelin.prism.music.MusicThread;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.LedChannelUtils;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;
import com.galmelin.prism.utils.SongUtils;

import java.util.List;

/**
 * Activity that is also the click listener for the mode views, edit icons and save button; the
 * helper listener and handler classes receive this instance.
 */
public class QuickActivity extends Activity implements OnClickListener{
	/**
	 * Music settings written by playQuickBean from the last music item played; they are static, so
	 * they are held at class level rather than per screen instance.
	 */
	static int musicColorMode;
	static int musicColor;
	/**
	 * Null until a music item with colour mode 1 is played; then holds that item's colours, or the
	 * default colours, after DynamicCircleView.sortColors.
	 */
	static int[] musicMultiColors;
	static int musicFreqWidth;
	
	/**
	 * One capture thread held at class level; startMusicThread creates it and stopMusicThread
	 * clears it, so any instance can stop a thread another instance started.
	 */
	private static MusicThread musicThread;
	public static String TAG="PRISM_QuickActivity";
	private AudioManager mAudioManager;
	private OnAudioFocusChangeListener audioFocusListener;
	/**
	 * isConnectingDialogShowing only tests this for null, so code that dismisses the dialog must
	 * also set it back to null, as onDestroy does.
	 */
	static AlertDialog connectingDialog=null;
	/**
	 * Three ARGB colours for rageDefaultAction's colour cycle; the array length is sent as the
	 * colour count.
	 */
	public static int[] rageColors =
    	{
    		0xffff0000,
         	0xffffff00,
        	0xff0000ff
    	};
    
    /**
     * Colours for chillDefaultAction's colour cycle; the array length is sent as the colour count.
     */
    public static int[] chillColors =
    	{
    		0xff0000ff,
         	0x00008080,
         	0x00800080,
        	0xff00ff00 
    	};

	private TextView saveButton;
	EditText rageText,rotateText,chillText,customText;
	private TextView rideView;
	private ImageView settingsButton;
	private ImageView menuButton;
	private ImageView logoButton;
	private ImageView rageEditButton,rotateEditButton,chillEditButton,customEditButton;
	/**
	 * Selected mode: 0 ride, 1 rage, 2 rotate, 3 chill, 4 custom. It starts at 0, and onClick
	 * compares it with the tapped mode to choose between applying and renaming.
	 */
	private int mQuickMode;
	
	/**
	 * Set only when startMusicPlay registers a receiver; non-null means registered, so every
	 * unregister path nulls it to avoid unregistering twice.
	 */
	private UpdateHzReceiver hzReceiver;
	VisualizerHandler mHandler;
	
	/**
	 * Reset to 0 each time autoConnectLastDevice starts a connection.
	 */
	int mRetryCount=0;
	boolean pausedByFocusLoss=false;

	/**
	 * Below Froyo this returns 0, which is never AUDIOFOCUS_REQUEST_GRANTED, so
	 * requestFocusAndPlay shows the failure toast. Otherwise it creates the manager and listener
	 * lazily and asks for transient focus on the music stream.
	 */
	private int requestAudioFocus(Context context, Song song) {
        int result=0;
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return result;
        }

        //request audio focus
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioFocusListener == null) {
            audioFocusListener = new AudioFocusListener(this);
        }

        result = mAudioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        return result;
    }
	
	/**
	 * Abandons focus and drops both the manager and the listener, so the next request builds them
	 * again. It returns early when either is null, which makes repeated calls from stopQuickMusic
	 * and onDestroy do nothing.
	 */
	private void releaseAudioFocus(OnAudioFocusChangeListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return;
        }
        if ((mAudioManager == null) || (listener==null)) {
            return;
        }
        Log.d(TAG,"releaseTheAudioFocus!");
        mAudioManager.abandonAudioFocus(listener);

        audioFocusListener = null;
        mAudioManager = null;
    }

	/**
	 * Moves the cursor to the end of the text and makes the field editable, then swaps the menu
	 * button for the save button; unfocusEditText reverses both steps.
	 */
	private void focusEditText(EditText editText) {
		int textLength=editText.getEditableText().toString().length();  
		editText.setSelection(textLength);
		Log.d(TAG, "setEditTextTyping :"+textLength);
		editText.setFocusable(true);  
		editText.setCursorVisible(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus(); 
		saveButton.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.GONE);
		
	}

	/**
	 * Applies a stored music item. It puts colour mode, frequency width, colour and colour list
	 * into the static fields, sets the page-2 channel flags, then reads the sound source from the
	 * low nibble. Source 1 starts sound capture. Source 0 plays the item's song, or the first song
	 * in the list when the item's song is not found. Nothing is played when the combined channel
	 * index is 0.
	 */
	private void playQuickBean(PrismItem quickBean) {
		if(quickBean!=null){
			int modeByte;
			if(quickBean.getChIdx()!=0xfe)
				Log.d(TAG, "Music ch id is not 0xff!");
			
			modeByte=quickBean.getMode();
			// The mode byte packs two fields: the high nibble is the music color mode and the low
			// nibble (read again below) the sound source. For 0x10, mode is 1 and source 0; for
			// 0x11, mode 1 and source 1.
			musicColorMode=(modeByte>>4)&0x0f;
			
			// For music items the brightness field carries the combined channel index, which is
			// decoded into channel flags below.
			int lightChIdx=quickBean.getBrightness();
			musicFreqWidth=quickBean.getSpeed();
			musicColor=quickBean.getColor();
			int dbid=quickBean.getDbIdx();

			Log.d(TAG, "get db music style id is :"+dbid+" combineCh:"+lightChIdx+" mMusicColorMode:"+musicColorMode);

			if(lightChIdx!=0){
				// get the right channel
				boolean[] channels=LedChannelUtils.toChannelFlags(lightChIdx);
				for(int i=0;i<4;i++){
					if(channels[i]){
						APPContext.getInstance().updateChannelSelected(2, i, true);
						Log.d(TAG, "update ch:"+i+" switch on for music or speaker");
					}else{
						APPContext.getInstance().updateChannelSelected(2, i, false);
					}
				}
				
				// get the multi color
				if(musicColorMode==1){
					LampRingBean bean=LampRingBean.findById(this, dbid);
					if(bean!=null){
						int[] colors=bean.getColors();
						int size=bean.getColorCount();
						musicMultiColors=new int[size];
						for(int j=0;j<size;j++){
							musicMultiColors[j]=colors[j];
							Log.d(TAG," music multi colors["+j+"]="+Integer.toHexString(musicMultiColors[j]));
						}
						
						musicMultiColors=DynamicCircleView.sortColors(musicMultiColors);
						
					}else{
						// An unknown dbIdx falls back to the sorted default colours, so in mode 1
						// the array is always replaced here.
						musicMultiColors=DynamicCircleView.sortColors(DynamicCircleView.defaultColors);
						Log.d(TAG,"dbIdx: "+dbid+" is invalid, use default colors, mMusicMultiColors:"+musicMultiColors);
					}
				}
				
				
				
				
				// Sources other than 0 and 1 are still stored through setSoundSource, but neither
				// branch below runs, so nothing starts.
				int soundId=modeByte&0x0f;
				APPContext.getInstance().setSoundSource(soundId);
				
				if(soundId==1){
					Log.d(TAG,"sound source speak");
					// Ends song playback, the Hz receiver and audio focus first, so only the
					// capture thread runs afterwards.
					stopQuickMusic();
					startMusicThread();
					return;
				}
				
				if(soundId==0){
					Log.d(TAG,"sound source music");
					List<Song> songList=APPContext.getInstance().getSongList();
				// get the music
					Song song=SongUtils.findSongByUrl(songList, quickBean.getUrl());
					// A missing song falls back to the first song in the list. With no songs at
					// all, a toast asks the user to add music and nothing plays.
					if(song==null){
						Log.d(TAG,"querySongByUrl fail, url:"+quickBean.getUrl());
						if((songList==null)||(songList.size()<=0)){
							Toast.makeText(getApplicationContext(), R.string.text_no_music_first_add, Toast.LENGTH_SHORT).show();
							return;
						}else{
							song=songList.get(0);
						};
					}
					Log.d(TAG,"querySongByUrl success, url:"+quickBean.getUrl());

				// start to play the music
					stopMusicThread();
					
					// The capture thread was stopped just above; the song starts only if audio
					// focus is granted.
					requestFocusAndPlay(song);
				}
			}else{
				Log.d(TAG, "no channel selected, don't play music!");
			}

		}
	}

	/**
	 * Shows a non-cancellable dialog naming the device; its single button is relabelled cancel and
	 * handled by CancelAutoConnectListener. A null device shows nothing, and the dialog is kept in
	 * the static field.
	 */
	private void showConnectingDialog(BleDevice device) {
		
		if(device!=null){
			View connectingView=View.inflate(this, R.layout.view_dialog_prompt_single_button_ok_no_title, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCircle);
			builder.setView(connectingView);
			builder.setCancelable(false);
			// prepare the data
			TextView title=(TextView) connectingView.findViewById(R.id.textMsg);
			TextView ok=(TextView) connectingView.findViewById(R.id.textOk);
			String msg=getResources().getString(R.string.text_connecting_device);
			title.setText(msg+device.displayName);
			ok.setText(R.string.text_cancel);
			
			connectingDialog=builder.show();
			ok.setOnClickListener(new CancelAutoConnectListener(this));
			
		}
	}

	/**
	 * Playback and the Hz receiver start only when focus is granted; on refusal a toast is shown
	 * and no receiver is registered.
	 */
	private void requestFocusAndPlay(Song song) {
		// request audioFocus
		if (requestAudioFocus(this, song) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		    Log.d(TAG, "requestTheAudioFocus fail!");
		    Toast.makeText(getApplicationContext(), R.string.text_request_focus_fail, Toast.LENGTH_SHORT).show();
		} else {
		    startMusicPlay(song);
		}
		
	}

	public static boolean isConnectingDialogShowing(){
		return connectingDialog!=null;
	}

	
	/**
	 * Ride always runs its built-in action. Modes 1 to 4 apply the saved preset when QuickDBUtils
	 * has one, otherwise their default action. Any other value does nothing.
	 */
	private void applyQuickMode(int quickMode) {
		switch(quickMode){
			case 0:
				rideDefaultAction();
				break;
			
			case 1:
				if(QuickDBUtils.hasQuickMode(this, quickMode)){
					applyQuickChannels(quickMode);
				}else{
					rageDefaultAction();
				}
				break;

			case 2:
				if(QuickDBUtils.hasQuickMode(this, quickMode)){
					applyQuickChannels(quickMode);
				}else{
					rotateDefaultAction();
				}
				break;
			case 3:
				if(QuickDBUtils.hasQuickMode(this, quickMode)){
					applyQuickChannels(quickMode);
				}else{
					chillDefaultAction();
				}
				
				break;
				
			case 4:
				// onClick always passes mQuickMode, so this sets channel mode 4; onResume sets it
				// back to 0.
				APPContext.getInstance().setChannelMode(mQuickMode);
				if(QuickDBUtils.hasQuickMode(this, quickMode)){
					applyQuickChannels(quickMode);
				}else{
					customDefaultAction();
				}
				break;
				
		}
	}

	/**
	 * Keeps the typed text and only turns editing off and hides save. This is why onClick can call
	 * it on all four fields before handling any tap, including a tap on save.
	 */
	void unfocusEditText(EditText editText) {
		editText.setCursorVisible(false);  
		editText.setFocusable(false);  
		editText.setFocusableInTouchMode(false);

		saveButton.setVisibility(View.GONE);
		menuButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the play broadcast, then registers a new receiver for UPDATE_HZ. The field holds only
	 * one receiver, so callers clear any earlier one first, as onClick does through
	 * stopQuickMusic.
	 */
	private void startMusicPlay(Song song) {
		
		// start to play and register HzReceiver
        Log.d(TAG,"realStartMusicPlay enter!");
        sendPlaySongBroadcast(song);

        // register broadcast receiver, get filter hz from music 
        hzReceiver = new UpdateHzReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galmelin.music.UPDATE_HZ");
        
        registerReceiver(hzReceiver, intentFilter);
	}

	/**
	 * Applies a saved preset. It clears every channel on pages 0 to 3, then for each stored item
	 * switches its channels on for that item's page and sends the page's command: single colour
	 * for page 0, theme for page 1, lamp ring for page 3. Items with other page ids change
	 * nothing, and the music item is played last.
	 */
	private void applyQuickChannels(int quickMode) {

		List<PrismItem> beanArray=QuickDBUtils.findQuickBeans(this, quickMode);
		
		// before resetAll and apply quickMode, close all the L/S/M/S
		for(int i=0;i<4;i++){
			APPContext.getInstance().updateChannelSelected(0, i, false);
			APPContext.getInstance().updateChannelSelected(1, i, false);
			APPContext.getInstance().updateChannelSelected(2, i, false);
			APPContext.getInstance().updateChannelSelected(3, i, false);
		}
		
		// turn on or off L/S/M  and set color/theme
		for(int i=0;i<beanArray.size();i++){
			PrismItem bean=beanArray.get(i);
			if(bean!=null){				
				
				// The item's combined channel index is decoded into flags; only true flags are
				// written, since everything was cleared above.
				boolean[] channels=LedChannelUtils.decodeChannels(bean.getChIdx());
				switch(bean.getPageId()){
					case 0:
						for(int j=0;j<channels.length;j++){
							if(channels[j]){
								APPContext.getInstance().updateChannelSelected(0, j, true);
							}
						}
						
						ColorActivity.sendColorCommand(bean.getChIdx(), bean.getMode()
								, bean.getBrightness(), bean.getSpeed(), bean.getColor());
						break;

					case 1:
						for(int j=0;j<channels.length;j++){
							if(channels[j]){
								APPContext.getInstance().updateChannelSelected(1, j, true);
							}
						}

						// For theme items, dbIdx is the theme id and brightness is the level.
						int themeId=bean.getDbIdx();
						int level=bean.getBrightness();
						int channel=bean.getChIdx();
						ThemeActivity.applyThemeByDevice(this,
								channel, level, bean.getSpeed(), themeId);
						break;
					
					case 3:
						for(int j=0;j<channels.length;j++){
							if(channels[j]){
								APPContext.getInstance().updateChannelSelected(3, j, true);
							}
						}
						// For lamp-ring items, dbIdx is the lamp type.
						int lampType=bean.getDbIdx();
						int bright=bean.getBrightness();
						int speed=bean.getSpeed();
						LampRingAdapter.applyLampRing(this, bean.getChIdx(),bright,speed,lampType);
						break;
				}
			}else{
				Log.d(TAG,"didn't find quickBean in ch:"+i);
			}
		}

		// set music
		PrismItem bean=QuickDBUtils.findQuickBean(this, quickMode,254);
		if(bean!=null){
			playQuickBean(bean);
		}
	}

	/**
	 * The song travels as an intent extra, so Song must be Serializable or Parcelable for this
	 * putExtra call to compile.
	 */
	private void sendPlaySongBroadcast(Song song) {
		Log.d(TAG,"tell MusicServer to play song:"+song.getTitle());
		Intent musicServiceIntent = new Intent("com.galmelin.music.start_new");
		musicServiceIntent.putExtra("song", song);
		sendBroadcast(musicServiceIntent);
		
	}

	/**
	 * processSource is sent as the type extra; stopQuickMusic passes 1.
	 */
	void sendStopPlayBroadcast(int processSource) {
		Intent musicServiceIntent = new Intent("com.galmelin.music.stop_play");
		musicServiceIntent.putExtra("type", processSource);
		sendBroadcast(musicServiceIntent);
	}
	
	/**
	 * Asks the music service to resume the given song through the continue_play action.
	 */
	void sendContinuePlayBroadcast(Song song) {
		Intent musicServiceIntent = new Intent("com.galmelin.music.continue_play");
		musicServiceIntent.putExtra("song", song);
		sendBroadcast(musicServiceIntent);

	}

	/**
	 * Queues message 2 for VisualizerHandler after delayTime ms; onCreate uses 1000 when an
	 * auto-connect is pending.
	 */
	private void sendAutoConnectDelayMessage(int delayTime){
		 Message msg = mHandler.obtainMessage();
		 msg.what =  2;
		 mHandler.sendMessageDelayed(msg, delayTime);
		 Log.d(TAG,"sendAutoConnectDelayMessage!");
	}
	
	/**
	 * Queues message 3, the retry, the same way.
	 */
	final void sendAutoConnectRetryMessage(int delayTime){
		 Message msg = mHandler.obtainMessage();
		 msg.what =  3;
		 mHandler.sendMessageDelayed(msg, delayTime);
		 Log.d(TAG,"sendAutoConnectRetryMessage!");
	}

	/**
	 * The first press only shows a toast and increments the counter. A later press finishes the
	 * screen normally and then calls onClear on the shared APPContext.
	 */
	@Override
	public void onBackPressed(){
		if(mBackPressCount==0){
			Toast.makeText(this, R.string.text_press_again_exit, Toast.LENGTH_LONG).show();
			mBackPressCount++;
		}else{
			super.onBackPressed();
			APPContext.getInstance().onClear();
			return;
		}
	}

	/**
	 * Connects only when no device is connected or connecting and the stored record has an
	 * address. It then shows the connecting dialog and resets the retry count.
	 */
	final void autoConnectLastDevice() {
		BleDevice device=OfflineDeviceDBUtils.loadLastConnected(this);
		if((!APPContext.getInstance().isDeviceConnected())&&(!APPContext.getInstance().isConnecting())
				&&(device!=null)&&(device.address!=null)){
			Log.d(TAG,"lastConnected device name:"+device.name+" address:"+device.address);
			APPContext.getInstance().connectDevice(device);
			showConnectingDialog(device);
			mRetryCount=0;
		}
	}
	
	/**
	 * Makes the same checks as autoConnectLastDevice but connects without a dialog and leaves the
	 * retry count unchanged.
	 */
	final void restoreLastDevice() {
		BleDevice device=OfflineDeviceDBUtils.loadLastConnected(this);
		if((!APPContext.getInstance().isDeviceConnected())&&(!APPContext.getInstance().isConnecting())
				&&(device!=null)&&(device.address!=null)){
			APPContext.getInstance().connectDevice(device);
		}
	}

	/**
	 * Shows the saved nickname for modes 1 to 4 where one exists and keeps the layout text
	 * otherwise. It then marks as selected the one view that matches mQuickMode and deselects the
	 * other four.
	 */
	private void refreshQuickModeViews() {
		
		
		if(QuickDBUtils.hasNickName(this, 1)){
			String nickName=QuickDBUtils.getNickName(this, 1);
			if(nickName!=null)
				rageText.setText(nickName);
		}
		
		if(QuickDBUtils.hasNickName(this, 2)){
			String nickName=QuickDBUtils.getNickName(this, 2);
			if(nickName!=null)
				rotateText.setText(nickName);
		}

		if(QuickDBUtils.hasNickName(this, 3)){
			String nickName=QuickDBUtils.getNickName(this, 3);
			if(nickName!=null)
				chillText.setText(nickName);
		}
		
		if(QuickDBUtils.hasNickName(this, 4)){
			String nickName=QuickDBUtils.getNickName(this, 4);
			if(nickName!=null)
				customText.setText(nickName);
		}
		
		switch(mQuickMode){
			case 0:
				rideView.setSelected(true);
				rageText.setSelected(false);
				rotateText.setSelected(false);
				chillText.setSelected(false);
				customText.setSelected(false);
				break;
			case 1:
				rideView.setSelected(false);
				rageText.setSelected(true);
				rotateText.setSelected(false);
				chillText.setSelected(false);
				customText.setSelected(false);
				break;
			case 2:
				rideView.setSelected(false);
				rageText.setSelected(false);
				rotateText.setSelected(true);
				chillText.setSelected(false);
				customText.setSelected(false);
				break;
			case 3:
				rideView.setSelected(false);
				rageText.setSelected(false);
				rotateText.setSelected(false);
				chillText.setSelected(true);
				customText.setSelected(false);
				break;
			case 4:
				rideView.setSelected(false);
				rageText.setSelected(false);
				rotateText.setSelected(false);
				chillText.setSelected(false);
				customText.setSelected(true);
				break;
		}
	}

	/**
	 * Save taps go to onClick; the settings, menu and logo views each get their own listener
	 * object, which receives this activity.
	 */
	private void bindViews() {
		saveButton=(TextView) findViewById(R.id.textSave);
		saveButton.setOnClickListener(this);
		
		settingsButton=(ImageView) findViewById(R.id.mainSettings);
		settingsButton.setOnClickListener(new OpenOtherActivityListener(this));
		
		menuButton=(ImageView) findViewById(R.id.imageMenu);
		menuButton.setOnClickListener(new OpenDeviceClickListener(this));

		logoButton=(ImageView) findViewById(R.id.appLogo);
		logoButton.setOnClickListener(new NoOpClickListener(this));
	}

	/**
     * 	RIDE action flow:
     *  ch1,ch2: orange
     *  ch3,ch4: red
     */
    private void rideDefaultAction() {
    	
		// Each half is masked from the current switches and sent as its own single-colour packet
		// at level 255. Example: switches {true,false,true,true} give a first packet for ch1 only
		// and a second for ch3 and ch4.
		boolean[] channelsTemp=APPContext.getInstance().getChannelSwitches();
    	boolean[] channels={channelsTemp[0],channelsTemp[1],false,false};
    	int tempChannelId=LedChannelUtils.toCombinedIdx(channels);
    	
    	Log.d(TAG,"rideDefaultAction enter combineCh:"+tempChannelId);
    	// A 255 from toCombinedIdx skips this packet and the sleep; a length of 0 or less skips
    	// the write.
    	if(tempChannelId!=255){
	        int length=PrismCommand.setSingleColor(tempChannelId,
								0xff1900,
								255);
	        if(length>0){
				Log.d(TAG,"RIDE mode, Channel:"+tempChannelId+" setSingleColor orange");

				byte[] packet= PrismCommand.finalizePacket(length);
				APPContext.getInstance().writeToDevice(packet, length);
	        }


			// pause between the two channel commands
			try {
				Thread.sleep(70);
				Log.d(TAG,"Ride mode ,sleep!");
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(TAG, "writeCharacteristic sleep interrupt");
			}
    	}
    	
    	
    	// Reuses the same array: the first pair is cleared and the second pair is copied from the
    	// switches.
    	channels[0]=false;
    	channels[1]=false;
    	channels[2]=channelsTemp[2];
    	channels[3]=channelsTemp[3];
    	tempChannelId=LedChannelUtils.toCombinedIdx(channels);
    	
    	if(tempChannelId!=255){
	    	int length=PrismCommand.setSingleColor(tempChannelId,
					0xffff0000,
					255);
	        if(length>0){
				Log.d(TAG,"RIDE mode, Channel:"+tempChannelId+" setSingleColor red");
				byte[] packet= PrismCommand.finalizePacket(length);
				APPContext.getInstance().writeToDevice(packet, length);
	        }
    	}

    }

    /**
     * 	RAGE action flow:
     *  ch: theme 6 with red, yellow, blue
     */
    private void rageDefaultAction() {
    	boolean[] channels=APPContext.getInstance().getChannelSwitches();
    	int tempChannelId=LedChannelUtils.toCombinedIdx(channels);
    	
    	if(tempChannelId!=255){
	        
	        int themeId=6;
	        // One colour cycle over all switched-on channels at level 255, with 10 as the last
	        // argument; chill sends theme 2 with 1 there.
	        int length=PrismCommand.setColorCycle(tempChannelId,
	        		themeId,
	        		QuickActivity.rageColors,
	        		QuickActivity.rageColors.length,
	                255, 
	                10);
	        if(length>0){
				Log.d(TAG,"RAGE mode, Channel:"+tempChannelId+" use theme level:"+themeId);
				byte[] packet= PrismCommand.finalizePacket(length);
				APPContext.getInstance().writeToDevice(packet, length);
	        }
    	}
    }

    /**
     * Unlike the other defaults, this sends one horse-taiji packet per entry from
     * computeCombineIndexes. It skips entries of 255 and entries whose first channel reports no
     * LEDs, and writes through writeToDeviceWithType with type 3.
     */
    private void rotateDefaultAction() {
		int color_m = 0xffff0000;
		int color_b = 0xffffff00;
		int color_f = 0xff0000ff;
		int[] colors={
			   color_m,
			   color_b,
			   color_f
		};
    	
    	Log.d(TAG,"Rotate defaultAction enter");

		boolean[] channels=APPContext.getInstance().getChannelSwitches();
    	int[] channelArray=LedChannelUtils.computeCombineIndexes(channels);

    	int channelId;
		for(int i=0;i<channelArray.length;i++){
			channelId=channelArray[i];
			if((channelId!=255)
				&&(PrismCommand.getLedNum(LedChannelUtils.getFirstAvailableIdx(channelId))>0))
			{
		        int length=PrismCommand.setHorseTaiji(channelId, colors ,
						colors.length,
						0,
						255,
						1,
						10);

		        if(length>0){
					Log.d(TAG,"Rotate mode, Channel:"+i+" setHorseTaiji");
					byte[] packet= PrismCommand.finalizePacket(length);
					APPContext.getInstance().writeToDeviceWithType(packet, length,3);
					Log.d(TAG,"Rotate defaultAction write LampType bean");
		        }
		    }
	    }

    }

    /**
     * 	CHILL action flow:
     * 	ch: theme 2 with the chill colors
     */
    private void chillDefaultAction() {
    	boolean[] channels=APPContext.getInstance().getChannelSwitches();
    	int tempChannelId=LedChannelUtils.toCombinedIdx(channels);
    	
    	if(tempChannelId!=255){

	        int themeId=2;

	        int length=PrismCommand.setColorCycle(tempChannelId,
					themeId,
					QuickActivity.chillColors,
					QuickActivity.chillColors.length,
					255,
					1);
	        if(length>0){
				Log.d(TAG,"CHILL mode, Channel:"+tempChannelId+" use theme level:"+themeId);
				byte[] packet= PrismCommand.finalizePacket(length);
				APPContext.getInstance().writeToDevice(packet, length);
	        }
    	}

    }

    /**
     * 	CUSTOM action flow:
     * 	ch: single white color, lightness 204
     */
    private void customDefaultAction() {
    	// White at level 204 rather than 255, sent as one packet for all switched-on channels.
    	boolean[] channels=APPContext.getInstance().getChannelSwitches();
    	int tempChannelId=LedChannelUtils.toCombinedIdx(channels);
    	
    	if(tempChannelId!=255){
	        int color = 0xffffffff;
	        int length=PrismCommand.setSingleColor(tempChannelId,
					color,
					204);
	        if(length>0){
				Log.d(TAG,"custom default mode, Channel:"+tempChannelId+" setSingleColor white");
				byte[] packet= PrismCommand.finalizePacket(length);
				APPContext.getInstance().writeToDevice(packet, length);
	        }
    	}

    }
    
    /**
     * save the quickMode text after editing
     */
	private void saveQuickText() {
		switch(mQuickMode){
			case 1:
				QuickDBUtils.saveNickName(this, 
						mQuickMode, rageText.getEditableText()
						.toString());
				break;
			case 2:
				QuickDBUtils.saveNickName(this, 
						mQuickMode, rotateText.getEditableText()
						.toString());
				break;
			case 3:
				QuickDBUtils.saveNickName(this, 
						mQuickMode, chillText.getEditableText()
						.toString());
				break;
			case 4:
				QuickDBUtils.saveNickName(this, 
						mQuickMode, customText.getEditableText()
						.toString());
				break;
		}
	}

	/**
	 * Stops recording before interrupting the thread, then clears the static reference so
	 * startMusicThread builds a fresh thread next time.
	 */
	final void stopMusicThread() {
		if (musicThread != null) {
            musicThread.stopRecording();
            musicThread.interrupt();
            musicThread = null;
        }
	}
	
	/**
	 * Reuses a live thread and calls startRecording on it again; after stopMusicThread, a new
	 * thread is bound to this screen's handler.
	 */
	private void startMusicThread() {
		
        if(musicThread==null){
			musicThread=new MusicThread(mHandler);
        }
        
        musicThread.startRecording(this);
        
    }

	/**
	 * Releases focus and unregisters the Hz receiver. It asks the service to stop with source 1
	 * only while APPContext reports playback. The capture thread is left running, which is why
	 * callers also call stopMusicThread where needed.
	 */
	final void stopQuickMusic() {
		releaseAudioFocus(audioFocusListener);
        if(hzReceiver!=null){
              unregisterReceiver(hzReceiver);
              hzReceiver=null;
        }
        
        if(APPContext.isMusicPlaying())
        	sendStopPlayBroadcast(1);
	}

	/**
	 * The mode number, 1 to 4, goes out as editType; onResume resets the channel mode when the
	 * user comes back.
	 */
	public void openPresetEditor(int quickMode){
		Intent intent=new Intent();
        intent.setClass(this, PresetActivity.class);
        intent.putExtra("editType", quickMode);
		startActivity(intent);
	}

	/**
	 * Every tap first stops playback and capture and ends name editing, then acts. A tap on modes
	 * 1 to 4 that are already selected starts renaming instead of resending. Ride always
	 * re-applies. Save stores the name of the current mode.
	 */
	@Override
	public void onClick(View view) {
		stopQuickMusic();
		stopMusicThread();
		// Mode before this tap; compared below to tell a reselection from a switch.
		int previousMode=mQuickMode;

		
		unfocusEditText(rageText);
		unfocusEditText(rotateText);
		unfocusEditText(chillText);
		unfocusEditText(customText);
		
		switch (view.getId()) {
			case R.id.textSave:
				saveQuickText();
				break;
				
		case R.id.quickRide:
			mQuickMode=0;
			refreshQuickModeViews();
			applyQuickMode(mQuickMode);
			break;
		case R.id.quickRage:
			mQuickMode=1;
			refreshQuickModeViews();
			if(1!=previousMode){
				applyQuickMode(mQuickMode);
			}else{
				focusEditText(rageText);
			}
			break;
		case R.id.quickRotate:
			mQuickMode=2;
			refreshQuickModeViews();
			if(2!=previousMode){
				applyQuickMode(mQuickMode);
			}else{
				focusEditText(rotateText);
			}
			break;
		case R.id.quickChill:
			mQuickMode=3;
			refreshQuickModeViews();
			if(3!=previousMode){
				applyQuickMode(mQuickMode);
			}else{
				focusEditText(chillText);
			}
			break;
		case R.id.quickCustom:
			mQuickMode=4;
			refreshQuickModeViews();
			if(4!=previousMode){
				applyQuickMode(mQuickMode);
			}else{
				focusEditText(customText);
			}
			break;
			
		case R.id.rageEdit:
			openPresetEditor(1);
			break;
		case R.id.rotateEdit:
			openPresetEditor(2);
			break;
		case R.id.chillEdit:
			openPresetEditor(3);
			break;
		case R.id.customEdit:
			openPresetEditor(4);
			break;
		}
	}

    /**
     * Counts back presses; onBackPressed exits once this is above 0.
     */
    private int mBackPressCount=0;
	/**
	 * Created with the instance, registered in onCreate for GATT connect and disconnect actions,
	 * and unregistered in onDestroy.
	 */
	private final BroadcastReceiver connectionReceiver = new BleConnectReceiver(this);

	/**
	 * Wires the views and makes all name fields non-editable. It creates the handler before any
	 * message can be queued, then schedules auto-connect once after 1 s when APPContext flags it
	 * pending and no device is connected or connecting.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick);
		
		bindViews();
		
		rideView=(TextView) findViewById(R.id.quickRide);
		rageText=(EditText) findViewById(R.id.quickRage);
		rotateText=(EditText) findViewById(R.id.quickRotate);
		chillText=(EditText) findViewById(R.id.quickChill);
		customText=(EditText) findViewById(R.id.quickCustom);
		
		rageEditButton=(ImageView) findViewById(R.id.rageEdit);
		rotateEditButton=(ImageView) findViewById(R.id.rotateEdit);
		chillEditButton=(ImageView) findViewById(R.id.chillEdit);
		customEditButton=(ImageView) findViewById(R.id.customEdit);


		// add listeners
		rageText.setOnFocusChangeListener(new RageTextFocusListener(this));
		rotateText.setOnFocusChangeListener(new RotateTextFocusListener(this));
		chillText.setOnFocusChangeListener(new ChillTextFocusListener(this));
		customText.setOnFocusChangeListener(new CustomTextFocusListener(this));
		
		unfocusEditText(rageText);
		unfocusEditText(rotateText);
		unfocusEditText(chillText);
		unfocusEditText(customText);
		
		rideView.setClickable(true);
		rideView.setOnClickListener(this);
		rageText.setOnClickListener(this);
		rotateText.setOnClickListener(this);
		chillText.setOnClickListener(this);
		customText.setOnClickListener(this);
		rageEditButton.setOnClickListener(this);
		rotateEditButton.setOnClickListener(this);
		chillEditButton.setOnClickListener(this);
		customEditButton.setOnClickListener(this);


		// Must exist before sendAutoConnectDelayMessage below, which obtains its message from it.
		mHandler = new VisualizerHandler(this,this);
		
		if((APPContext.getInstance().isDeviceConnected())||
			(APPContext.getInstance().isConnecting()))
			Log.d(TAG,"no need to autoConnect, device connected:"+APPContext.getInstance().isDeviceConnected()+" connecting:"+APPContext.getInstance().isConnecting());
		else{
			if(	APPContext.getInstance().isAutoConnectPending()){
				sendAutoConnectDelayMessage(1000);
				// Clearing the flag stops a later onCreate from scheduling the auto-connect again.
				APPContext.getInstance().setAutoConnectPending(false);
			}
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galmelin.ble.ACTION_GATT_CONNECTED");
		filter.addAction("com.galmelin.ble.ACTION_GATT_DISCONNECTED");
		registerReceiver(connectionReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses and clears the dialog so isConnectingDialogShowing reports false after this
		// screen ends.
		if(connectingDialog!=null){
			connectingDialog.dismiss();
			connectingDialog=null;
		}
		
		if(hzReceiver!=null){
				unregisterReceiver(hzReceiver);
				hzReceiver=null;
		}
		unregisterReceiver(connectionReceiver);
		// The capture thread is static and the focus listener holds this screen: both end with it.
		stopMusicThread();
		releaseAudioFocus(audioFocusListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a preset edit: the pages leave save-and-return mode.
		APPContext.getInstance().setChannelMode(0);
		// Reloads nicknames and selection, since names may have changed while another screen was
		// open.
		refreshQuickModeViews();
		Log.d(TAG, "onResume");
	}
}
