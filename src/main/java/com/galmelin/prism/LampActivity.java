/*
 * Runs the running-lamp screen: a two-column grid of lamp ring patterns, four channel checkboxes,
 * and a brightness slider and a speed slider that take turns in one slot. onCreate finds the views
 * and attaches listeners. onResume then reloads the patterns and shows only the channels whose
 * switch is on in APPContext, checked as isChannelSelected(3, i) reports. It also shows either the
 * mode radio group or the save-and-return bar, depending on channel mode. Picking another mode
 * radio starts that activity and finishes this one. saveSelectedLampRing stores the selected
 * pattern, with the current brightness and speed, through QuickDBUtils.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmelin.prism.db.QuickDBUtils;
import com.galmelin.prism.lamp.LampRingAdapter;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.LedChannelUtils;

import java.util.List;

/**
 * The activity is its own click listener for the two mode icons and its own checked-change
 * listener for the main radio group; the other controls use listener classes that are given this
 * activity.
 */
public class LampActivity extends Activity implements 
	View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	
	/**
	 * 跑马灯列表
	 */
	private RecyclerView lampRecyclerView;
	
	/**
	 * Layout管理器
	 */
	private GridLayoutManager layoutManager;
	
	/**
	 * 主页
	 */
	protected ImageView homeImage;
	
	/**
	 * 菜单图像
	 */
	protected ImageView menuImage;
	
	/**
	 * 切换按钮组
	 */
	protected RadioGroup mainRadioGroup;

	/**
	 * 保存并返回布局
	 */
	private LinearLayout saveReturnLayout;
	/**
	 * The five radio buttons are matched by id in onCheckedChanged, where houseRaceLampRadio
	 * stands for this screen and so triggers no navigation.
	 */
	protected RadioButton colorRadio;
	protected RadioButton themeRadio;
	protected RadioButton musicRadio;
	protected RadioButton houseRaceLampRadio;
	protected RadioButton otherRadio;
	
	/**
	 * 保存并返回
	 */
	private TextView saveReturnText;
	
	/**
	 * 通道列表
	 */
	CheckBox [] channelCheckBoxes = new CheckBox[4];
	
	/**
	 * 亮度/速度切换
	 * 
	 * 0 亮度
	 * 1 速度
	 */
	private int modeIndex = 0;
	
	/**
	 * 当前模式图标
	 */
	private ImageView currentImage;
	
	/**
	 * 切换模式图标
	 */
	private ImageView selectImage;
	
	/**
	 * 用于设置亮度/速度的图标
	 * 
	 * imageBrightness/imageSpeed
	 */
	private ImageView seekBarRightImage;
	
	/**
	 * 设置亮度的SeekBar
	 */
	private SeekBar brightnessSeekBar;

	
	/**
	 * 设置速度的SeekBar
	 */
	private SeekBar speedSeekBar;
	
	/**
	 * 适配器
	 */
	LampRingAdapter lampAdapter;
	
	/**
	 * 亮度SeekBar监听器
	 */
	private SeekBar.OnSeekBarChangeListener brightnessListener = 
			new LampBrightnessSeekListener(this);
	
	/**
	 * 速度SeekBar控制器
	 */
	private SeekBar.OnSeekBarChangeListener speedListener =
			new LampSpeedSeekListener(this);
	
	/**
	 * 初始化主页和菜单图标
	 */
	private void initHomeAndMenu(){
		//初始化小房间图标
		homeImage = (ImageView)findViewById(R.id.imageHome);
		homeImage.setOnClickListener(new OpenQuickFromLampListener(this));
		
		//初始化菜单按钮
		menuImage = (ImageView)findViewById(R.id.imageMenu);
		menuImage.setOnClickListener(new OpenDeviceFromLampListener(this));
	}
	
	/**
	 * 初始化主选择单选按钮用于：
	 * 
	 *  彩色
	 *  主题
	 *  音律
	 *  跑马灯
	 */
	private void initRadios(){
		//初始化保存并返回选项按钮
		saveReturnLayout = (LinearLayout)findViewById(R.id.saveReturnLayout);
		saveReturnText = (TextView)findViewById(R.id.textSaveReturn);
		// The save-and-return text is only reachable when updateSaveVisibility shows its layout,
		// that is while channel mode is on.
		saveReturnText.setOnClickListener(new LampSaveReturnListener(this));
		
		//初始化切换按钮组
		mainRadioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		colorRadio = (RadioButton)findViewById(R.id.radioColor);
		themeRadio = (RadioButton)findViewById(R.id.radioTheme);
		musicRadio = (RadioButton)findViewById(R.id.radioMusic);
		houseRaceLampRadio = (RadioButton)findViewById(R.id.radioHouseRaceLamp);
		otherRadio = (RadioButton)findViewById(R.id.radioOther);
		
		//默认选中跑马灯
		houseRaceLampRadio.setChecked(true);
		
		//设置监听器
		mainRadioGroup.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Exactly one of the two bars is visible at a time; it runs from onResume, so a channel-mode
	 * change made on another screen shows on return.
	 */
	private void updateSaveVisibility(){
		//根据通道模式初始化控件可显示性
		if(APPContext.getInstance().isChannelModeOn()){
			//显示保存并返回
			mainRadioGroup.setVisibility(View.GONE);
			saveReturnLayout.setVisibility(View.VISIBLE);
		}else{
			//显示彩色，主题，音乐，跑马灯，其他
			mainRadioGroup.setVisibility(View.VISIBLE);
			saveReturnLayout.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * The selected pattern index is read from getSelectedLampRing. An index outside the pattern
	 * list saves nothing.
	 */
	final void saveSelectedLampRing(){
		// Brightness and speed are read from APPContext at save time, the same getters
		// initSeekBars uses to place the sliders.
		int brightness = APPContext.getInstance().getBrightness();
		int speed = APPContext.getInstance().getSpeed();
		
		//获取已选择跑马灯
		int index = APPContext.getInstance().getSelectedLampRing();
		// The list is fetched afresh, so the index is checked against its current size; a negative
		// or too-large index saves nothing.
		List ringList = LampRingBean.getRingList(this);
		if((index >= 0) && (index < ringList.size())){
			LampRingBean ringBean = (LampRingBean)ringList.get(index);
			
			//获取通道选择情况，遍历跑马灯图案
			boolean[] channels = new boolean[4];
			// channels[i] ends up equal to isChannelSelected(3, i) for each of the four channels,
			// in the checkbox order P1, P2, R1, R2.
			for(int i = 0;i < 4;i++){
				if(APPContext.getInstance().isChannelSelected(3, i)){
					channels[i] = true;
				}else{
					channels[i] = false;
				}
			}
			//根据通道选择进行组合查找对应图案编号
			int [] combineIndexes = LedChannelUtils.computeCombineIndexes(channels);
			//保存到数据库中
			for(int i = 0;i < combineIndexes.length;i++){
				//255为默认无效值
				if(combineIndexes[i] == 255){
					// Entries of 255 are skipped; for example a result of {2, 255, 255, 255} saves
					// only once, into index 2.
					continue;
				}
				// The saved entry refers to the pattern by ringBean.getDbId(), not by its position
				// in the list.
				QuickDBUtils.saveSpecialQuick(this, combineIndexes[i], brightness, speed, ringBean.getDbId());
			}
		}

	}
	
	 /**
	  * 初始化亮度，速度控制杆
	  * 
	  * 初始化监听器,初始状态为显示亮度
	  * 
	  */
	public void initSeekBars(){
		//初始化控件
		currentImage = (ImageView)findViewById(R.id.imageCurrent);
		selectImage = (ImageView)findViewById(R.id.imageSelect);
		seekBarRightImage = (ImageView)findViewById(R.id.imageSeekBarRight);
		brightnessSeekBar = (SeekBar)findViewById(R.id.seekBarBrightness);
		speedSeekBar = (SeekBar) findViewById(R.id.seekBarSpeed);
		
		//初始化显示模式
		currentImage.setImageLevel(0);
		selectImage.setImageLevel(1);
		// Starting levels match modeIndex 0: current and right icons at level 0 (brightness), the
		// switch icon at level 1 showing the other mode.
		seekBarRightImage.setImageLevel(0);
		brightnessSeekBar.setVisibility(View.VISIBLE);
		speedSeekBar.setVisibility(View.GONE);
		
		//设置监听器
		currentImage.setOnClickListener(this);
		selectImage.setOnClickListener(this);
		
		//初始化亮度seekbar
		brightnessSeekBar.setMax(255);
		int brightness = APPContext.getInstance().getBrightness();
		Log.d("PRISM_LampActivity","init brightness:" + brightness);
		// The initial progress is set before the listeners are attached, so loading stored values
		// does not run brightnessListener or speedListener.
		brightnessSeekBar.setProgress(brightness);

		//初始化速度seekbar
		speedSeekBar.setMax(10);
		int speed = APPContext.getInstance().getSpeed();
		Log.d("PRISM_LampActivity","init speed:" + speed);
		speedSeekBar.setProgress(speed);
		
		//设置监听器
		brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);
		speedSeekBar.setOnSeekBarChangeListener(speedListener);
	}
	
	/**
	 * 切换页
	 */
	public void switchPage(){
		//切换显示模式
		selectImage.setImageLevel(modeIndex);
		// modeIndex alternates 0 and 1: from 0, selectImage takes level 0, modeIndex becomes 1 and
		// current and right icons take level 1, so the speed bar shows; the next tap reverses it.
		// The switch icon always shows the mode not in use.
		modeIndex = (modeIndex + 1) % 2;
		currentImage.setImageLevel(modeIndex);
		seekBarRightImage.setImageLevel(modeIndex);
		
		if(modeIndex == 0){
			//显示亮度
			brightnessSeekBar.setVisibility(View.VISIBLE);
			speedSeekBar.setVisibility(View.GONE);
		}else{
			brightnessSeekBar.setVisibility(View.GONE);
			speedSeekBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each other choice starts its screen and calls finish, so Back does not return to this one.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId ==  colorRadio.getId()){
			startActivity(new Intent(this,ColorActivity.class));
			finish();
		}else if(checkedId == themeRadio.getId()){
			startActivity(new Intent(this,ThemeActivity.class));
			finish();
		}else if(checkedId == musicRadio.getId()){
			startActivity(new Intent(this,MusicActivity.class));
			finish();
		}else if(checkedId == houseRaceLampRadio.getId()){
			//仍继续显示
		}else if(checkedId == otherRadio.getId()){
			startActivity(new Intent(this,OtherActivity.class));
			finish();
		}
	}

	/**
	 * Only the switch icon acts; a tap on the current-mode icon is ignored.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.imageCurrent){
			//不做任何操作
		}else if(v.getId() == R.id.imageSelect){
			//切换页
			switchPage();
		}
	}
	
	/**
	 * On Create
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lamp);
		
		initHomeAndMenu();
		initRadios();
		lampRecyclerView = (RecyclerView)findViewById(R.id.lampRecyclerView);
		layoutManager = new GridLayoutManager(this,2);
		lampRecyclerView.setLayoutManager(layoutManager);
		// The adapter receives the RecyclerView as well as the pattern list.
		lampAdapter = new  LampRingAdapter(this,lampRecyclerView,LampRingBean.getRingList(this));
		
		lampRecyclerView.setAdapter(lampAdapter);
		
		//查找通道选择控件
		channelCheckBoxes[0] = (CheckBox)findViewById(R.id.checkboxP1);
		channelCheckBoxes[1] = (CheckBox)findViewById(R.id.checkboxP2);
		channelCheckBoxes[2] = (CheckBox)findViewById(R.id.checkboxR1);
		channelCheckBoxes[3] = (CheckBox)findViewById(R.id.checkboxR2);
		
		//设置监听器
		for(int i = 0;i < channelCheckBoxes.length;i++){
			// Each listener is given its channel index, 0 to 3, matching the array order above.
			channelCheckBoxes[i].setOnClickListener(new LampChannelCheckListener(this,i));
		}
		
		// initSeekBars runs last, after the channel checkboxes exist.
		initSeekBars();
		Log.d("PRISM_LampActivity","LampActivity onCreate");
	}

	protected void onResume() {
		super.onResume();
		// Reloading here picks up patterns added or changed while this screen was in the
		// background.
		lampAdapter.updateItems(LampRingBean.getRingList(this));
		//根据通道选择状态进行初始化
		for(int i = 0;i < 4;i++){
			// A hidden channel keeps whatever checked state it had; only visible ones are synced
			// with APPContext.
			if(APPContext.getInstance().isChannelSwitchOn(i)){
				channelCheckBoxes[i].setVisibility(View.VISIBLE);
				if(APPContext.getInstance().isChannelSelected(3, i)){
					channelCheckBoxes[i].setChecked(true);
				}else{
					channelCheckBoxes[i].setChecked(false);
				}
			}else{
				channelCheckBoxes[i].setVisibility(View.GONE);
			}
		}
		updateSaveVisibility();
		Log.d("PRISM_LampActivity","LampActivity onResume");
	}
}
