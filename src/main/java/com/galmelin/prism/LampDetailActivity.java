/*
 * Edits one running-lamp pattern. APPContext.getEditedLampRing() of -1 starts from
 * LampRingBean.createDefaultRing(); any other value loads getRingBeanCopy at that position. Every
 * control writes its change into ringBean and mirrors it onto the LampRingView preview, which is
 * then refreshed. The trailing controls are shown only while type 1 (flowing) is chosen. Save
 * needs a non-empty name, then adds or updates the pattern through LampRingBean and finishes.
 * onCreate must set ringBean and the preview before the type views, because checking a type radio
 * already runs onCheckedChanged.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.adapter.ColorAdapter;
import com.galmelin.prism.colorpick.MultiColorPickerView;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.lamp.LampRingView;
import com.galmelin.prism.utils.APPContext;

/**
 * The activity itself handles clicks on save, trailing and orientation, changes of the type radio
 * group, and the trailing-length SeekBar.
 */
public class LampDetailActivity extends Activity implements 
	View.OnClickListener,RadioGroup.OnCheckedChangeListener,SeekBar.OnSeekBarChangeListener{
	
	/**
	 *成员常量,用于显示LampDetailActivity的Log Tag
	 */
	public final String TAG = "PRISM_LampDetailActivity";
		
	/**
	 *名字输入框
	 */
 	private EditText nameEdit;
 	
	/**
	 * 颜色选择RecyclerView
	 */
	private RecyclerView colorRecycler;
	
	/**
	 * 颜色列表适配器
	 */
	ColorAdapter colorAdapter;
	
	/**
	 * 颜色选择器
	 */
	private MultiColorPickerView colorPicker;
		
	/**
	 *仿真视图
	 */
	LampRingView lampRingView;
	
	/**
	 * 正反顺序
	 */
	private ImageView orientationImage;
	
	/**
	 * 图案类型选择
	 */
	private RadioGroup typeGroup;
		
	/**
	 * 彩色流动
	 */
	private RadioButton colorfulRadio;
	
	/**
	 *  流动
	 */
	private RadioButton taijiRadio;
	
	/**
	 * 擦除
	 */
	private RadioButton coverRadio;
	
	/**
	 * 跳动        
	 */
	private RadioButton jumpRadio;    	 
	
	/**
	 *添加颜色
	 */
	private LinearLayout addLayout;
	
	/**
	 * 删除图标
	 */
	private TextView deleteText;
	
	/**
	 * 当前跑马灯图案
	 */
	private LampRingBean ringBean;
	
	/**
	 * 太极尾巴长度设置布局
	 */
	private LinearLayout trailingLayout;
	
	/**
	 * 尾巴向后拖动
	 */
	private ImageView trailingAfterImage;
	
	/**
	 * 尾巴包围
	 */
	private ImageView trailingAroundImage;

	
	/**
	 * 尾巴长度滑块
	 */
	private SeekBar trailingSeekBar;
	
	/**
	 * 保存修改
	 */
	private TextView saveText;

	/**
	 * 初始化颜色选择器
	 */
	private void initColorPicker(){
		colorPicker = (MultiColorPickerView)findViewById(R.id.colorPicker);
		// The color-change listener is given this activity to act on the current pattern.
		colorPicker.setupPickers(0);
		colorPicker.setColorChangedListener(new LampDetailColorListener(this));
	}
	
	/**
	 * 设置跑马灯视图
	 */
	private void initLampRingView(LampRingBean ringBean){
		// With a null pattern the preview and orientation button are left unset, and later
		// handlers that use lampRingView or orientationImage would fail.
		if(ringBean != null){
			lampRingView = (LampRingView)findViewById(R.id.lampRingView);
			lampRingView.setType(ringBean.getType());
			lampRingView.setColors(ringBean.getColorArray(), ringBean.getColorCount());
			Log.d(TAG,"initLampRingView colornum:" + ringBean.getColorCount());
			lampRingView.setJumpCount(ringBean.getJumpCount());
			lampRingView.setDirection(ringBean.getDirection());
			lampRingView.setTrailingWay(ringBean.getOffset());
			// All settings are pushed to the view first, and refresh is called once at the end.
			lampRingView.refresh();
			
			//初始化正反顺序按钮
			orientationImage = (ImageView)findViewById(R.id.imageOrientation);
			// Direction 0 shows the orientation icon unselected, any other value selected.
			if(ringBean.getDirection() == 0){
				//正序 
				orientationImage.setSelected(false);
			}else{
				//反序
				orientationImage.setSelected(true);
			}
			orientationImage.setOnClickListener(this);
		}else{
			Log.d(TAG,"initLampRingView ringBean is null!");
		}		
	}
	
	/**
	 * 初始化流动尾巴显示
	 */
	private void initTrailingViews(){
		// It needs ringBean and the trailing views from initTypeViews; offset 0 selects "after",
		// any other offset "around".
		trailingLayout.setVisibility(View.VISIBLE);
		
		if(ringBean.getOffset() == 0){
			//后移
			trailingAfterImage.setSelected(true);
			trailingAroundImage.setSelected(false);
		}else{
			//包围
			trailingAfterImage.setSelected(false);
			trailingAroundImage.setSelected(true);
		}
		//设置拖动条
		trailingSeekBar.setMax(10);
		Log.d(TAG,"initRingTypeDisplay trialingLength=" + ringBean.getTrailingLength());
		// A stored length of 0 shows as the full 10. On the first call the listener is not yet
		// attached, so the bean keeps 0. On later calls the listener is already attached, so a
		// progress change here also writes 10 into ringBean.
		if(ringBean.getTrailingLength() != 0){
			trailingSeekBar.setProgress(ringBean.getTrailingLength());
		}else{
			trailingSeekBar.setProgress(10);
		}
		trailingSeekBar.setOnSeekBarChangeListener(this);
	}
	
	/***
	 * 初始化颜色列表
	 */
	private void initColorList(LampRingBean ringBean){
		if(ringBean == null){
			return;
		}
		//获取视图控件
		colorRecycler = (RecyclerView)findViewById(R.id.recyclerColor);
		
		//初始化颜色列表
		colorRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		// The adapter, add and delete listeners all receive the same ringBean object, so their
		// color edits land in the pattern that save stores.
		colorRecycler.setHasFixedSize(true);
		colorAdapter = new ColorAdapter(this,colorRecycler,ringBean);
		colorRecycler.setAdapter(colorAdapter);
		
		//初始化添加颜色
		addLayout = (LinearLayout)findViewById(R.id.layoutAdd);
		addLayout.setOnClickListener(new LampDetailAddColorListener(this,ringBean));
		
		//初始化删除图标
		deleteText = (TextView)findViewById(R.id.textDelete);
		deleteText.setOnClickListener(new LampDetailDeleteColorListener(this,ringBean));
	}
	
	private void initTypeViews(LampRingBean ringBean){
		// A null pattern leaves the type controls unbound, and trailingLayout stays null.
		if(ringBean == null){
			return;
		}
		typeGroup = (RadioGroup)findViewById(R.id.radioGroupType);
		colorfulRadio = (RadioButton)findViewById(R.id.radioColorful);
		taijiRadio = (RadioButton)findViewById(R.id.radioTaiJi);
		coverRadio = (RadioButton)findViewById(R.id.radioCover);
		jumpRadio = (RadioButton)findViewById(R.id.radioJump);
		trailingLayout = (LinearLayout)findViewById(R.id.layoutTrailing);
		trailingAfterImage = (ImageView)findViewById(R.id.imageTrailingAfter);
		trailingAroundImage = (ImageView)findViewById(R.id.imageTrailingAround);
		trailingAfterImage.setOnClickListener(this);
		trailingAroundImage.setOnClickListener(this);
		trailingSeekBar = (SeekBar)findViewById(R.id.seekBarLength);
		//设置监听
		typeGroup.setOnCheckedChangeListener(this);
		//选择图案
		switch(ringBean.getType()){
		case 0:
			//彩色
			colorfulRadio.setChecked(true);
			break;
		case 1:
			//流动
			taijiRadio.setChecked(true);
			break;
		case 2:
			//擦除
			coverRadio.setChecked(true);
			break;
		case 3:
			//跳动
			jumpRadio.setChecked(true);
			break;
		}
		
		//流动时初始化尾巴显示
		if(taijiRadio.isChecked()){
			//根据当前状态初始化尾巴显示
			initTrailingViews();
		}else{
			trailingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 图案类型选择回调
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch sets the type on both ringBean and the preview and reapplies direction; only
		// type 1 also reapplies the trailing way.
		if(checkedId == colorfulRadio.getId()){
			//彩色
			ringBean.setType(0);
			lampRingView.setType(0);
			lampRingView.setDirection(ringBean.getDirection());
		}else if(checkedId == taijiRadio.getId()){
			//流动
			ringBean.setType(1);
			lampRingView.setType(1);
			lampRingView.setDirection(ringBean.getDirection());
			lampRingView.setTrailingWay(ringBean.getOffset());
			
		}else if(checkedId == coverRadio.getId()){
			//擦除
			ringBean.setType(2);
			lampRingView.setType(2);
			lampRingView.setDirection(ringBean.getDirection());
		}else if(checkedId == jumpRadio.getId()){
			//跳动
			int jumpNum = ringBean.getJumpCount();
			// A jump count of 0 becomes 3, in both the bean and the preview.
			if(jumpNum == 0){
				ringBean.setJumpCount(3);
				jumpNum = 3;
			}
			
			ringBean.setType(3);
			lampRingView.setType(3);
			lampRingView.setJumpCount(jumpNum);
			lampRingView.setDirection(ringBean.getDirection());
			Log.d(TAG,"setRingType Jump, jumpCount:" + ringBean.getJumpCount());
		}
		
		//流动时初始化尾巴显示
		if(taijiRadio.isChecked()){
			//根据当前状态初始化尾巴显示
			initTrailingViews();
		}else{
			trailingLayout.setVisibility(View.GONE);
		}
		
		// One refresh after all branch changes and the trailing-layout update.
		lampRingView.refresh();
	}

	/**
	 * 按钮点击响应 
	 */
	public void onClick(View v) {
		if(v == saveText){
			// An empty name shows a toast and stays on the screen; nothing is saved.
			if((nameEdit.getText() == null) || (nameEdit.getText().toString().length() == 0)){
				//弹出提示
				Toast.makeText(this, getResources().getString(R.string.text_name_can_not_null), 
						Toast.LENGTH_LONG).show();;
			}else{
				//根据设置保存相关数据，并返回列表
				ringBean.setName(nameEdit.getText().toString());
				int position = APPContext.getInstance().getEditedLampRing();	
				// -1 means a new pattern is appended; otherwise the pattern at that position is
				// replaced.
				if(-1 == position){
					//新增
					LampRingBean.addRingBean(this, ringBean);
				}else{
					//修改
					Log.d(TAG,"save id:" + position + " direction:" + ringBean.direction);
					LampRingBean.updateRingBean(this, position, ringBean);
				}
				finish();
			}			
		}else if(v == trailingAfterImage){
			//选择尾巴后移
			ringBean.setOffset(0);
			trailingAfterImage.setSelected(true);
			trailingAroundImage.setSelected(false);
			lampRingView.setTrailingWay(ringBean.getOffset());
			lampRingView.refresh();
			Log.d(TAG,"setTrailingWay TrailingAfter!");
		}else if(v == trailingAroundImage){
			//选择尾巴包围
			ringBean.setOffset(1);
			trailingAfterImage.setSelected(false);
			trailingAroundImage.setSelected(true);
			lampRingView.setTrailingWay(ringBean.getOffset());
			lampRingView.refresh();
			Log.d(TAG,"setTrailingWay TrailingAround!");			
		}else if(v == orientationImage){
			//选择正反顺序
			if(ringBean.getDirection() == 0){
				//当前正序
				ringBean.setDirection(1);
				orientationImage.setSelected(true);
				Log.d(TAG,"lamp ring detial set orientation true");
			}else{
				//当前反序
				ringBean.setDirection(0);
				orientationImage.setSelected(false);
				Log.d(TAG,"lamp ring detial set orientation false");
			}
			lampRingView.setDirection(ringBean.getDirection());
			lampRingView.refresh();
		}
	}
	
	/**
	 * <p>
	 * 获取图案数据，新增时使用默认图案<br>
	 * <p>
	 * 初始化显示内容，显示图案，显示类型，显示颜色<br>
	 * <p>
	 * 同时初始化颜色选择器<br>
	 * <p>
	 * 初始化类型按钮，显示顺序图标<br>
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lamp_ring_detail);
		//根据数据加载方式，获取ringBean
		//-1为新增，否则为要修改的图案序号
		int position = APPContext.getInstance().getEditedLampRing();	
		// The same APPContext value is read again on save to choose between add and update.
		if(position == -1){
			//新增
			ringBean = LampRingBean.createDefaultRing();
		}else{
			//修改
			ringBean = LampRingBean.getRingBeanCopy(this, position);
		}
		
		//获取保存按钮，并设置监听
		saveText = (TextView)findViewById(R.id.textSave);
		saveText.setOnClickListener(this);
		
		//获取名字修改框
		nameEdit = (EditText)findViewById(R.id.editName);
		nameEdit.clearFocus();
		nameEdit.setText(ringBean.getName());
		
		//获取构建视图
		initLampRingView(ringBean);
		
		//获取颜色选择器
		initColorPicker();
		
		//初始化颜色列表，显示当前图案数据
		initColorList(ringBean);
		
		//初始化类型切换按钮
		initTypeViews(ringBean);
	}

	protected void onResume(){
		super.onResume();
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Every progress change, from the user or not, goes straight into ringBean; the preview is
		// not refreshed here.
		ringBean.setTrailingLength(progress);		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
