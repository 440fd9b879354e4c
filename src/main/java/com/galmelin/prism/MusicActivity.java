/*
 * Runs the music screen. It binds the views, sends playback commands (start new song, continue,
 * stop) as broadcasts, and keeps the play button, title and progress bar in step, reading only
 * play state and position from the shared MediaPlayer. Sound source, color mode, style, frequency
 * width, play mode and channel choices are read from and written to the APPContext singleton. With
 * the speaker source, a MusicThread built with musicHandler is started with startRecording and the
 * playback controls are hidden. onCreate must bind every view before onResume restores the
 * display, and saveDataIntoDB packs the current settings into one quick-save record.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.colorpick.MultiColorPickerView;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.db.QuickDBUtils;
import com.galmelin.prism.music.DynamicCircleView;
import com.galmelin.prism.music.MusicThread;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.LedChannelUtils;
import com.galmelin.prism.utils.Song;
import com.galmelin.prism.utils.SongUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for clicks on the add button and the playback images, and for checked changes in three
 * radio groups, which onCheckedChanged tells apart by the group reference.
 */
public class MusicActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	public static String TAG = "PRISM_MusicActivity";

 	protected ImageView homeImage;
 	protected ImageView menuImage;
 	
 	protected RadioGroup mainRadioGroup;
 	protected RadioButton colorRadio,themeRadio,musicRadio,lampRadio,otherRadio;
 	
 	private LinearLayout saveReturnLayout;
 	private TextView saveReturnText;
 	
 	DynamicCircleView circleView;
 	private RadioGroup soundTypeGroup;
 	RadioButton soundMusicRadio;
 	private RadioButton soundSpeakRadio;
 	private ImageView addImage;
 	private RadioGroup colorModeGroup;
 	private RadioButton monochromeRadio;
 	private RadioButton multicolorRadio;
 	private RadioButton changeRadio;
 	SeekBar progressSeekBar;
 	private SeekBar rangeSeekBar;
 	private ImageView musicModeImage;
 	private ImageView musicLastImage;
 	ImageView musicPlayImage;
 	private ImageView musicNextImage;
 	private ImageView musicListImage;
	private MusicBroadcastReceiver musicReceiver;
	MediaPlayer mediaPlayer;
	List	songList;
	private TextView songNameText;
	TextView nowDurationText;
	private TextView durationText;
	/**
	 * Indexed by channel 0 to 3 in the order bound in bindMusicViews. The same index goes to each
	 * MusicChannelCheckListener and to the APPContext channel queries.
	 */
	CheckBox[]	channelCheckBoxes = new CheckBox[4];
    
    /**
     * A fresh Timer is built on each start because a cancelled Timer cannot schedule again.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    
    private LinearLayout musicPlayLayout;

    private MusicThread musicThread;
    MusicHandler musicHandler;
    boolean pausedByFocusLoss = false;
    /**
     * Color sent to the circle view in monochrome mode, and the color stored by saveDataIntoDB.
     */
    int	monochromeColor = Color.YELLOW;
    
    /**
     * 音频焦点监听
     */
    private AudioManager audioManager;
    /**
     * Null until the first focus request, and set back to null on release.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    
    /**
     * Creates the AudioManager and focus listener lazily and reuses them until releaseAudioFocus
     * clears them. It asks for transient focus on the music stream. Below Froyo it returns 0,
     * which is not AUDIOFOCUS_REQUEST_GRANTED, so callers take their failure path, which only
     * shows a toast before playing anyway.
     */
    private int requestAudioFocus(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return 0;
        } else {
        	if(audioManager == null) {
        		audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
        	}
        	
        	if(audioFocusListener == null) {
        		audioFocusListener = new MusicAudioFocusListener(this);
        	}
        	Log.d(TAG, "requestAudioFocus");
            return audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
    
    /**
     * Does nothing unless both a manager and a listener exist. After abandoning focus it clears
     * both fields, so the next requestAudioFocus builds new ones.
     */
    private void releaseAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && audioManager != null
                && listener != null) {
            Log.d(TAG, "releaseTheAudioFocus!");
            audioManager.abandonAudioFocus(listener);
            audioFocusListener = null;
            audioManager = null;
        }
    }
    
	/**
	 * The reason travels in the "type" extra; stopPlayback passes 0.
	 */
	private void sendStopBroadcast(int reason) {
    		Intent intent = new Intent("com.galmelin.music.stop_play");
    		intent.putExtra("type", reason);
    		sendBroadcast(intent);
	}

	/**
	 * 切换为多色显示，按所选颜色组合设置动态圆的颜色，找不到颜色组合时使用默认颜色
	 * @param colorMode
	 * @param styleIndex
	 */
 	final void applyColorMode(int colorMode,int styleIndex) {
 		// Stays null when the index is not positive or the style has no usable colors, and null is
 		// passed on to the circle view as is.
 		int[]	colorArray = null;
 		// A positive index loads that music style and copies its first getColorCount colors into a
 		// new array; a missing style or an empty color list keeps the null array.
 		if(styleIndex > 0) {
 			LampRingBean ring = LampRingBean.getMusicStyle(this, styleIndex);
			if(ring != null && ring.getColorCount() != 0 && ring.getColorArray() != null) {
				colorArray = new int[ring.getColorCount()];
				System.arraycopy(ring.getColorArray(), 0, colorArray, 0, ring.getColorCount());
			} else {
				Log.d(TAG, "change to multicolor, can't find ringbean, use default colors");
			}
 		}
		// Type 1 is used for several colors here, while the monochrome paths pass type 0 with a
		// one-element array.
		circleView.setTypeAndColors(1, colorArray);
 	}

	/**
 	 * 发送广播给MusicServer暂停音乐
 	 */
 	final void pausePlay() {
 		// Passes true, so audio focus is abandoned along with the stop.
 		stopPlayback(true);
 	}
 	void sendContinuePlay(Song currentSong) {
	     	// A denied focus request only shows a toast; the continue broadcast is still sent.
	     	if(requestAudioFocus(this) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
	             Log.d(TAG, "requestTheAudioFocus fail!");
	             Toast.makeText(getApplicationContext(), R.string.text_request_focus_fail,
	                     Toast.LENGTH_SHORT).show();
	             Log.d(TAG, "request focus fail, continue to play");
	         }
	        Intent intent = new Intent("com.galmelin.music.continue_play");
	        intent.putExtra("song",currentSong);
	        sendBroadcast(intent);
	     }

    /**
     * Clears the play button and stops the progress timer before broadcasting the stop, so the bar
     * stops advancing whether or not the broadcast is answered.
     */
    void stopPlayback(boolean releaseAudioFocus) {
    	if (releaseAudioFocus) {
    		releaseAudioFocus(audioFocusListener);
        }
    	musicPlayImage.setSelected(false);
    	//停止更新播放进度
    	cancelProgressTimer();
    	sendStopBroadcast(0);
    }
    
    /**
     * A null song leaves the title and duration texts unchanged.
     */
    void showSong(Song song) {
    	if(song != null) {
    		songNameText.setText(song.getTitle());
        	durationText.setText(SongUtils.formatTime(song.getDuration()));
    	}
    	
    }
    
 private void startMusicThread() {
     // An existing thread is reused. stopMusicThread nulls the field, so the next call builds a
     // new thread with the current musicHandler.
     if (musicThread == null) {
         musicThread = new MusicThread(musicHandler);
     } 
     musicThread.startRecording(this);
 }
 
 final void stopMusicThread() {
     if (musicThread != null) {
         // Recording is stopped before the thread is interrupted and dropped.
         musicThread.stopRecording();
         musicThread.interrupt();
         musicThread = null;
     }
 }
 	
	private void startNewSong(Song song) {
		// As in sendContinuePlay, a denied request does not prevent the new song from being sent.
		if(requestAudioFocus(this) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d(TAG, "requestTheAudioFocus fail!");
            Toast.makeText(getApplicationContext(), R.string.text_request_focus_fail,
                    Toast.LENGTH_SHORT).show();
            Log.d(TAG, "request focus fail, continue to play");
        } 
		//发送广播给MusicServer播放歌曲
		Log.d(TAG, "tell MusicServer to play song:" + song.getTitle());
		Intent intent = new Intent("com.galmelin.music.start_new");
		intent.putExtra("song", song);
		sendBroadcast(intent);
		// The UI is updated right after the broadcast, without waiting for a reply.
		showSong(song);
		// The seek bar spans the song duration. The timer started below advances it
		// from 0.
		progressSeekBar.setMax(song.getDuration());
		progressSeekBar.setProgress(0);
		musicPlayImage.setSelected(true);
		startProgressTimer();
	}
	 
     private void bindHomeMenu() {
 		homeImage = (ImageView)this.findViewById(R.id.imageHome);
 		homeImage.setOnClickListener(new MusicToQuickListener(this));
 		menuImage = (ImageView)this.findViewById(R.id.imageMenu);
 		menuImage.setOnClickListener(new MusicToDeviceListener(this));
 		
 	}
 	
 	private void bindMainRadios() {
 		saveReturnLayout = (LinearLayout)this.findViewById(R.id.saveReturnLayout);
 		saveReturnText = (TextView)this.findViewById(R.id.textSaveReturn);
 		saveReturnText.setOnClickListener(new MusicSaveReturnListener(this));
 		mainRadioGroup = (RadioGroup)this.findViewById(R.id.radioGroup);
 		colorRadio = (RadioButton)this.findViewById(R.id.radioColor);
 		themeRadio = (RadioButton)this.findViewById(R.id.radioTheme);
 		musicRadio = (RadioButton)this.findViewById(R.id.radioMusic);
 		lampRadio = (RadioButton)this.findViewById(R.id.radioHouseRaceLamp);
 		otherRadio = (RadioButton)this.findViewById(R.id.radioOther);
 		mainRadioGroup.setOnCheckedChangeListener(this);
 	}
 	
    /**
     * RadioGroup only notifies when the selection changes. With the music id, onCheckedChanged
     * neither pauses nor navigates.
     */
    private void checkMusicRadio() {
 		mainRadioGroup.check(R.id.radioMusic);
 	}
 	
	/**
	 * Channel mode swaps the tab radios for the save/return bar.
	 */
	private void updateMenuVisibility() {
         if(APPContext.getInstance().isChannelModeOn()) {
 			mainRadioGroup.setVisibility(View.GONE);
 			saveReturnLayout.setVisibility(View.VISIBLE);
 		} else {
 			mainRadioGroup.setVisibility(View.VISIBLE);
 			saveReturnLayout.setVisibility(View.GONE);
 		}
 	}
	 
	 /**
	  * Monochrome always redraws with monochromeColor. Any other mode goes through applyColorMode
	  * with the stored style position. Checking a radio here can also fire the color mode
	  * listener, which applies the same colors.
	  */
	 private void restoreColorMode() {
		 int	colorMode = APPContext.getInstance().getMusicColorMode();
		 int[]	colorArray = null;
		 if(colorMode == 0) {
			 monochromeRadio.setChecked(true);
			 colorArray = new int[1];
			 colorArray[0] = monochromeColor;
			 circleView.setTypeAndColors(0,colorArray);
		 } else {
			 multicolorRadio.setChecked(true);
			 int selectedPosition = APPContext.getInstance().getSelectedMusicStyle();
			 applyColorMode(colorMode,selectedPosition);
		 }
		 
	 }
	 
	 /**
	  * The dialog holds only the picker view with no buttons; color changes reach
	  * MusicColorPickListener.
	  */
	 private void showColorPicker() { 
	    	MultiColorPickerView colorPicker = new MultiColorPickerView(this); 
	    	colorPicker.setupPickers(0); 
	    	colorPicker.setColorChangedListener(new MusicColorPickListener(this));
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertColorPickDialog); 
	    	builder.setView(colorPicker.getView()); 
	    	builder.show();
	    }
	
	 /**
	  * Binds the playback views and attaches listeners. It then takes the shared MediaPlayer,
	  * registers musicReceiver for five actions and creates musicHandler last; onDestroy
	  * unregisters the receiver.
	  */
	 public void bindMusicViews() {
		progressSeekBar = (SeekBar)this.findViewById(R.id.muiscSeekBar);
		rangeSeekBar = (SeekBar)this.findViewById(R.id.rangeSeekBar);
		musicModeImage = (ImageView)this.findViewById(R.id.imageMusicMode);
		musicLastImage = (ImageView)this.findViewById(R.id.imageMusicLast);
		musicPlayImage = (ImageView)this.findViewById(R.id.imageMusicPlay);
		musicNextImage = (ImageView)this.findViewById(R.id.imageMusicNext);
		musicListImage = (ImageView)this.findViewById(R.id.imageMusicList);
		songNameText = (TextView)this.findViewById(R.id.textSongName);
		nowDurationText = (TextView)this.findViewById(R.id.textNowDuration);
		durationText = (TextView)this.findViewById(R.id.textDuration);
		channelCheckBoxes[0]= (CheckBox)findViewById(R.id.checkboxP1);
		channelCheckBoxes[1]= (CheckBox)findViewById(R.id.checkboxP2);
		channelCheckBoxes[2]= (CheckBox)findViewById(R.id.checkboxR1);
		channelCheckBoxes[3]= (CheckBox)findViewById(R.id.checkboxR2);
		musicPlayLayout = (LinearLayout)findViewById(R.id.musicPlayLayout);
		
		// Each checkbox listener carries its own channel index.
		for(int i=0;i<channelCheckBoxes.length;i++) {
			channelCheckBoxes[i].setOnClickListener(new MusicChannelCheckListener(this,i));
		}
		
		musicModeImage.setOnClickListener(this);
		musicLastImage.setOnClickListener(this);
		musicPlayImage.setOnClickListener(this);
		musicNextImage.setOnClickListener(this);
		musicListImage.setOnClickListener(this);
		
		progressSeekBar.setOnSeekBarChangeListener(progressListener);
		rangeSeekBar.setOnSeekBarChangeListener(rangeListener);
		
		// Only isPlaying and getCurrentPosition are read from this player here; starting and
		// stopping go out as broadcasts.
		mediaPlayer = APPContext.getMediaPlayer();
		musicReceiver = new MusicBroadcastReceiver(this);
		IntentFilter	intentFilter = new IntentFilter();
		//接收新数据
		intentFilter.addAction("change.music.up_music_data");
		//播放完成
		intentFilter.addAction("change.music.one_song_complete");
		//接收分频宽度改动
		intentFilter.addAction("com.galmelin.music.UPDATE_HZ");
		//接收颜色组合改变广播
		intentFilter.addAction("com.galmelin.music.style_change");
		intentFilter.addAction("com.galmelin.update.list");
		
		registerReceiver(musicReceiver, intentFilter);
		
		// startMusicThread hands this handler to each new MusicThread, so it must exist before
		// onResume can start one.
		musicHandler = new MusicHandler(this);
	 }
	 
	 /**
	  * Rebuilds the playback area from APPContext. When the current song is playing, the bar jumps
	  * to the player's position and the timer restarts; otherwise only the play button is cleared.
	  * It also reloads songList, which play, previous and next depend on.
	  */
	 private void resumeMusicDisplay() {
		 	Song	nowPlaySong = APPContext.getInstance().getCurrentSong();
		 	songList = APPContext.getInstance().getSongList();
		 	if(nowPlaySong != null && mediaPlayer.isPlaying()) {
	        	musicPlayImage.setSelected(true);
	        	showSong(nowPlaySong);
	        	progressSeekBar.setMax(nowPlaySong.getDuration());
	        	progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
	        	startProgressTimer();
        		Log.d(TAG, "resumeMusicDisplay, music is playing!");
	        } else {
	        	 musicPlayImage.setSelected(false);
	        	 Log.d(TAG, "resumeMusicDisplay, music is stoped!");
	        }
		 	updateModeIcon();
		 	// Frequency width is limited to 0 to 50, and the same value sets the circle view's
		 	// sensitivity: a stored 20 puts both the bar and the sensitivity at 20.
		 	rangeSeekBar.setMax(50);
		 	int frequencyWidth = APPContext.getInstance().getMusicFreqWidth();
		 	rangeSeekBar.setProgress(frequencyWidth);
		 	circleView.setSensitivity(frequencyWidth);
		 	
		 	// Switched-off channels are hidden. Switched-on ones are checked from the selection
		 	// stored under the same first argument 2 that saveDataIntoDB reads.
		 	for(int i=0;i<4;i++) {
		 		if(APPContext.getInstance().isChannelSwitchOn(i)) {
		 			channelCheckBoxes[i].setVisibility(View.VISIBLE);
		 			if(APPContext.getInstance().isChannelSelected(2,i)) {
		 				channelCheckBoxes[i].setChecked(true);
		 			} else {
		 				channelCheckBoxes[i].setChecked(false);
		 			}
		 		} else {
		 			channelCheckBoxes[i].setVisibility(View.GONE);
		 		}
		 	}
	 }
	 
	 /**
	  * INVISIBLE rather than GONE, so the hidden controls keep their space in the layout.
	  */
	 private void setMusicPlayVisible(boolean isShow) {
		 	if(isShow) {
		 		musicPlayLayout.setVisibility(View.VISIBLE);
		 	} else {
		 		musicPlayLayout.setVisibility(View.INVISIBLE);
		 	}
	 }
	 
	 /**
	  * For modes 0 to 2, mode%3 equals mode, so the image level is the mode itself; any other
	  * stored value leaves the icon as it was.
	  */
	 private void updateModeIcon() {
	        int mode = APPContext.getInstance().getMusicPlayMode();
	        switch(mode) {
	        case 0:
	        	musicModeImage.setImageLevel(mode%3);
	        	break;
	        case 1:
	        	musicModeImage.setImageLevel(mode%3);
	        	break;
	        case 2:
	        	musicModeImage.setImageLevel(mode%3);
	        	break;
	        default:
	        	break;
	        }
	    	
	    }
	 
	 /**
	  * Finds the current song by path and steps back one with wrap-around: in a list of 4, index 0
	  * goes to 3 and index 2 goes to 1. With no current song, index 0 plays. If the current song
	  * is not in the list, the counter ends at size-1, so the last song plays.
	  */
	 private void playPrevious() {
		 if(songList == null || songList.size() <= 0) {
		 		return;
		 	}
		 	Song nowPlaySong = APPContext.getInstance().getCurrentSong();
		 	int lastPosition = 0;
		 	
		 	if(nowPlaySong != null) {
		 		Iterator it = songList.iterator();
		 		//未找到当前歌曲时停在列表最后一首
		 		lastPosition = -1;
		 		while(it.hasNext()) {
		 			Song song = (Song)it.next();
		 			lastPosition++;
		 			if(song.getPath().equals(nowPlaySong.getPath())) {
		 				if(lastPosition == 0) {
		 					//循环播放
			 				lastPosition = songList.size()-1;
			 			} else {
			 				lastPosition = lastPosition-1;
			 			}
			 			break;
		 			}
		 		}
		 	}
		 	
		 	if(lastPosition < 0 || lastPosition >= songList.size()) {
		 		Log.d(TAG, "lastPosition:" + lastPosition + " error!");
		 		
		 	} else {
		 		nowPlaySong = (Song)songList.get(lastPosition);
		 		startNewSong(nowPlaySong);
		 	}
	 }
	 
	 /**
	  * Steps forward the same way. In a list of 4, index 3 wraps to 0 and index 1 goes to 2. No
	  * current song plays index 0, and a current song absent from the list plays index 3.
	  */
	 private void playNext() {
		 if(songList == null || songList.size() <= 0) {
		 		return;
		 	}
		 	Song nowPlaySong = APPContext.getInstance().getCurrentSong();
		 	int nextPosition = 0;
		 	
		 	if(nowPlaySong != null) {
		 		Iterator it = songList.iterator();
		 		//未找到当前歌曲时停在列表最后一首
		 		nextPosition = -1;
		 		while(it.hasNext()) {
		 			Song song = (Song)it.next();
		 			nextPosition++;
		 			if(song.getPath().equals(nowPlaySong.getPath())) {
		 				if(nextPosition == (songList.size()-1)) {
		 					//循环播放
			 				nextPosition = 0;
			 			} else {
			 				nextPosition = nextPosition+1;
			 			}
			 			break;
		 			}
		 		}
		 	}
		 	
		 	if(nextPosition < 0 || nextPosition >= songList.size()) {
		 		Log.d(TAG, "lastPosition:" + nextPosition + " error!");
		 		
		 	} else {
		 		nowPlaySong = (Song)songList.get(nextPosition);
		 		startNewSong(nowPlaySong);
		 	}
	 }
	     
	 private final int fixedValue = 1;
	 /**
	  * Both seek listeners are made when the activity object is constructed, before onCreate, and
	  * attached in bindMusicViews.
	  */
	 private SeekBar.OnSeekBarChangeListener progressListener = new MusicSeekListener(this);
	

	 private SeekBar.OnSeekBarChangeListener rangeListener = new MusicFreqSeekListener(this);

	 /**
	  * Cancelling first keeps a single progress task running; MusicProgressTask runs at once and
	  * then every 1000 ms.
	  */
	 final void startProgressTimer() {
	        cancelProgressTimer();
	        progressTimer = new Timer();
	        progressTimerTask = new MusicProgressTask(this);
	        progressTimer.schedule(progressTimerTask, 0L,1000L);
	    }
	    /**
	     * The fields keep the cancelled objects; startProgressTimer replaces both before
	     * scheduling again.
	     */
	    private void cancelProgressTimer() {
	        if (progressTimer != null) {
	        	progressTimer.cancel();
	        }
	        if (progressTimerTask != null) {
	        	progressTimerTask.cancel();
	        }
	    }
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// Back while playing pauses and releases focus; the key then goes on to the default
	    	// handling.
	    	if(keyCode == KeyEvent.KEYCODE_BACK && mediaPlayer.isPlaying()) {
	    		Log.d(TAG, "pausePlay!!!!");
		 		pausePlay();
	    	}
	    	return super.onKeyDown(keyCode, event);
	    }
	 /**
	  * Packs color mode into the high nibble and sound source into the low nibble of one mode
	  * value. Example: color mode 1 and sound source 1 give (1<<4)|1 = 17. Only the low four bits
	  * of each are kept.
	  */
	 final void saveDataIntoDB() {
		 //保存声源与颜色模式、通道、分频宽度、颜色、歌曲地址及颜色组合至数据库
		 String	songUrl = null;
		 int ledFreq = APPContext.getInstance().getMusicFreqWidth();//分频宽度
			Song newSong = APPContext.getInstance().getCurrentSong();
			if(newSong != null) 
				songUrl = newSong.getPath();//歌曲地址
			int colorMode = APPContext.getInstance().getMusicColorMode();
			int soundSource=APPContext.getInstance().getSoundSource();
			int selectedStylePosition = APPContext.getInstance().getSelectedMusicStyle();//位置索引
			int modeId = colorMode & 0x0f;
			modeId = modeId << 4;
			int mode = soundSource & 0x0f;
			mode = mode | modeId;
			Log.d(TAG, "saveDataIntoDB soundSource:" + soundSource + " colorMode:" + colorMode + 
				" mode:" + mode);
			int handleType = 254;
			
			List ringBeanList = LampRingBean.getMusicStyleList(this);
			int selectedStyleId;
			// Style id is 0 for monochrome, or the database id of the style at the saved position.
			// It is -1 when that position falls outside the style list.
			if(colorMode == 0) {
				selectedStyleId = 0;
			} else if(selectedStylePosition >= 0 && selectedStylePosition < ringBeanList.size()) {
				LampRingBean ringBean = (LampRingBean)ringBeanList.get(selectedStylePosition);
				selectedStyleId = ringBean.getDbId();
			} else {
				Log.d(TAG, "saveDataIntoDB, selectedStyleId:" + selectedStylePosition + " is invalid, " +
						"ringBeanList size:" + ringBeanList.size() + " use default colors");
				selectedStyleId = -1;
			}
			
			boolean[] channelArray = new boolean[4];
			for(int i=0;i<4;i++) {
				if(!APPContext.getInstance().isChannelSelected(2,i)) {
					channelArray[i] = false;
					continue;
				}
				channelArray[i] = true;
			}
			
			// When the mask comes back 0, the record is not saved and only a log line is written.
			int channelCode = LedChannelUtils.toBitmask(channelArray);
			if(channelCode == 0) {
				Log.d(TAG, "saveDataIntoDB no channel selected!");
			} else {
				Log.d(TAG, "saveDataIntoDB save music url:" + songUrl + " combinedChannel:" + channelCode);
				QuickDBUtils.saveMusicQuick(this,handleType,mode, channelCode,ledFreq,monochromeColor,songUrl, selectedStyleId);
			}
	 }
	 
	 /**
		 * 绑定添加按钮、颜色模式选项与动态圆
		 */
		public void bindAddAndColorViews() {
			addImage = (ImageView)this.findViewById(R.id.imageAdd);
			addImage.setOnClickListener(this);
			colorModeGroup = (RadioGroup)findViewById(R.id.radioColorMode);
			monochromeRadio = (RadioButton)findViewById(R.id.radioMonochrome);
			multicolorRadio = (RadioButton)findViewById(R.id.radioMulticolor);
			changeRadio = (RadioButton)findViewById(R.id.radioChange);
			colorModeGroup.setOnCheckedChangeListener(this);
		 	// restoreColorMode and the color listener draw through circleView, so this binding
		 	// must run in onCreate.
		 	circleView = (DynamicCircleView)findViewById(R.id.dynamicCircle);
		}
		
		 /**
		 * 绑定声源类型选项
		 */
		public void bindSoundTypeViews() {
			soundTypeGroup = (RadioGroup)this.findViewById(R.id.soundTypeGroup);
			soundMusicRadio = (RadioButton)this.findViewById(R.id.soundMusic);
			soundSpeakRadio = (RadioButton)this.findViewById(R.id.soundSpeak);
			APPContext.getInstance().isChannelModeOn();
			soundTypeGroup.setOnCheckedChangeListener(this);
		}
		


	 	@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
	 		// The same listener serves three groups, distinguished by reference.
	 		if (group == mainRadioGroup) {
				Log.d(TAG, "mRadioGroup onCheckChanged!");
				// Leaving the music tab while playing broadcasts a stop before the other screen
				// opens.
				if(checkedId != musicRadio.getId() && mediaPlayer.isPlaying()) {
					Log.d(TAG, "pausePlay!!!!");
					pausePlay();
				}
				// Every other tab starts its activity and finishes this one.
				if (checkedId == colorRadio.getId()) {
					startActivity(new Intent(this, ColorActivity.class));
					finish();
				} else if(checkedId == themeRadio.getId()) {
					startActivity(new Intent(this, ThemeActivity.class));
					finish();
				} else if(checkedId == musicRadio.getId()) {
					//当前页面，无需跳转
				} else if(checkedId == lampRadio.getId()) {
					startActivity(new Intent(this, LampActivity.class));
					finish();
	 			} else if(checkedId == otherRadio.getId()) {
					startActivity(new Intent(this, OtherActivity.class));
					finish();
				}
			} else if(group == colorModeGroup) {
				// Monochrome always draws monochromeColor, the colour last picked (yellow at first).
				int[]	colorArray = new int[1];
	 	 		colorArray[0] = monochromeColor;
				if(checkedId == monochromeRadio.getId()) {
					APPContext.getInstance().setMusicColorMode(0);
					circleView.setTypeAndColors(0, colorArray);
				} else if(checkedId == multicolorRadio.getId()) {
					APPContext.getInstance().setMusicColorMode(1);
					applyColorMode(1,APPContext.getInstance().getSelectedMusicStyle());
				} else if(checkedId == changeRadio.getId()) {
					//变色模式暂无处理
				}
			} else if(group == soundTypeGroup) {
				// Switching to music stops the recording thread first. Switching to speaker pauses
				// any playback before starting the thread.
				if(checkedId == soundMusicRadio.getId()) { 
					stopMusicThread();
					APPContext.getInstance().setSoundSource(0);
					setMusicPlayVisible(true);
					Log.d(TAG, "setSoundSourceType to music!");
				} else if(checkedId == soundSpeakRadio.getId()) {
					APPContext.getInstance().setSoundSource(1);
					Log.d(TAG, "setSoundSourceType to speaker!");
					//如果未停止播放，先暂停播放
					if(mediaPlayer.isPlaying()) {
						Log.d(TAG, "stop play first!!!!");
						pausePlay();
					}
					startMusicThread();
					setMusicPlayVisible(false);
				}
			}  
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imageAdd:
				// In monochrome mode the add button opens the single-color picker. Otherwise it
				// opens the style list only when multicolor is checked, so with the change radio
				// it does nothing.
				if(APPContext.getInstance().getMusicColorMode() == 0) {
					showColorPicker();
				} else {
					if(multicolorRadio.isChecked())
						startActivity(new Intent(this, MusicColorStyleActivity.class));
				}
				break;
			case R.id.imageMusicMode:
				int mode = APPContext.getInstance().getMusicPlayMode();
		        // Cycles the play mode 0 to 1 to 2 and back to 0.
		        mode = (mode + 1)%3;
		        APPContext.getInstance().setMusicPlayMode(mode);
				updateModeIcon();
				break;
			case R.id.imageMusicLast:
				playPrevious();
				break;
			case R.id.imageMusicPlay:
				// When nothing is playing, it resumes the current song at the player's position,
				// or starts the first song in the list, or asks the user to add music when the
				// list is empty.
				if(mediaPlayer.isPlaying()) {
					Log.d(TAG, "pausePlay!!!!");
					pausePlay();
				} else {
				 	Log.d(TAG, "startPlay!!!!");
				 	Song nowPlaySong = APPContext.getInstance().getCurrentSong();
				 	if(nowPlaySong != null) {
			        	musicPlayImage.setSelected(true);
						Log.d(TAG, "direct play start!");
						showSong(nowPlaySong);
						progressSeekBar.setMax(nowPlaySong.getDuration());
			        	progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
						sendContinuePlay(nowPlaySong);
						startProgressTimer();
				 	} else if(songList == null || songList.size() <= 0){
				 		Toast.makeText(getApplicationContext(), R.string.text_no_music_first_add, Toast.LENGTH_SHORT).show();
				 	} else {
				 		Log.d(TAG, "tell music server to play!");
				 		musicPlayImage.setSelected(true);
				 		startNewSong((Song)songList.get(0));
				 	}
				}
				break;
			case R.id.imageMusicNext:
				playNext();
				break;
			case R.id.imageMusicList:
				startActivity(new Intent(this, MusicListActivity.class));
				break;
				default:
				break;
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// All views and musicHandler must be bound here, before onResume reads them.
			setContentView(R.layout.activity_music);
			bindHomeMenu();
			bindMainRadios();
			bindMusicViews();
			bindSoundTypeViews();
			bindAddAndColorViews();
			Log.d(TAG, "MusicActivity onCreate");
		}
	 
		
		@Override
	    protected void onDestroy() {
		 	// The thread and the progress timer are stopped before the receiver is unregistered.
		 	stopMusicThread();
		 	cancelProgressTimer();
		 	// Registered once in bindMusicViews during onCreate, so it is unregistered once here.
		 	unregisterReceiver(musicReceiver);
		    super.onDestroy();
		 }
		 
		@Override
	    public void onPause() {
			super.onPause();
		}
		@Override
	    protected void onResume() {
	    	// Runs on every return to this screen, including after MusicListActivity or
	    	// MusicColorStyleActivity closes, so the display reflects settings changed there.
	    	super.onResume();
	    	checkMusicRadio();
	    	resumeMusicDisplay();
	    	restoreColorMode();
	    	updateMenuVisibility();
	    	int soundSourceType = APPContext.getInstance().getSoundSource();
	    	// check() fires the listener only when the choice changes, so the speaker case below
	    	// starts the thread explicitly; startMusicThread reuses a thread that already exists.
	    	if(soundSourceType == 0) {
	    		soundTypeGroup.check(R.id.soundMusic);
	    	} else {
	    		soundTypeGroup.check(R.id.soundSpeak);
	    	}
	    	if(soundSpeakRadio.isChecked()) {
				startMusicThread();
				setMusicPlayVisible(false);
			} else {
				setMusicPlayVisible(true);
			}
	    	Log.d(TAG, "MusicActivity onResume");	
	    }

		@Override
	    public void onStop() {
			super.onStop();
			Log.d(TAG, "onStop");
		}
}
