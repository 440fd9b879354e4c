package com.galmelin.prism;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.bean.BleDevice;
import com.galmelin.prism.db.OfflineDeviceDBUtils;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.APPContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Device screen: scans for BLE devices that advertise APPContext.serviceUuid, lists offline
 * devices from the database, shows a group list, and holds the connect and disconnect prompts.
 */
public class DeviceActivity extends Activity{
	
	/**
	 * 成员常量
	 */
	
	//用于显示DeviceActivity的Log Tag
	public final static String TAG = "PRISM_DeviceActivity";
		
	//扫描按钮
	private TextView scanText;
	
	//设备列表按钮
	private TextView deviceListText;
	
	//分组列表按钮
	private TextView groupText;
	
	//离线设备按钮
	private TextView offlineText;

	//BLE扫描发现的设备列表
	ArrayList scanDevices;

	//扫描到的设备列表
	ArrayList scanResults;

	//离线设备列表
	private ArrayList offlineDevices;
	
	//扫描设备列表适配器
	DeviceRecyclerAdapter deviceAdapter;

	//用于显示扫描结果的RecyclerView
	RecyclerView scanRecycler;
	
	//离线设备列表适配器
	DeviceRecyclerAdapter offlineAdapter;
	
	//用于显示离线设备的RecyclerView
	RecyclerView offlineRecycler;
	
	//扫描状态标志
	boolean scanning;
	
	/**
	 *成员变量
	 */
	
	//蓝牙适配器
	private BluetoothAdapter bluetoothAdapter;
	
	//蓝牙管理器
	private BluetoothManager bluetoothManager;

	private BluetoothLeScanner leScanner;
	
	//延时器
	private Handler handler = new Handler();
	
	//应用全局单例
	APPContext appContext;
	
	//当前已连接设备
	BleDevice connectedDevice;
	
	//当前选中的设备地址
	String selectedAddress = "";
	
	//连接失败重试次数
	int connectAttempts = 0;
	
	//提示对话框
	static AlertDialog connectingDialog = null;
	static AlertDialog disconnectDialog = null;
	
	//重连延时器
	DeviceMessageHandler retryHandler;
	
	
	/**
	 * 判断是否是支持的设备
	 * 
	 * @param device 设备参数
	 * @return true:支持,false，不支持
	 */
	public static boolean isSupportedDevice(BleDevice device){
		// The match is exact and case-sensitive against two advertised names. A device with a null
		// name is always rejected.
		return ((device.name != null) && ("Q-Blue".equals(device.name) || "JDY-18".equals(device.name)));
	}

	/**
	 * 初始化扫描设备UI
	 */
	private void initScanViews(){
		//查找ViewById
		scanText = (TextView)findViewById(R.id.textScan);
		deviceListText = (TextView)findViewById(R.id.textDeviceList);
		scanRecycler = (RecyclerView)findViewById(R.id.scanDevicesRecycler);
		
		// Both lists must exist before the adapter is built, because deviceAdapter is handed
		// scanDevices itself. scanResults is emptied at the start of every scan.
		scanDevices = new ArrayList();
		scanResults = new ArrayList();
		
		scanRecycler.setLayoutManager(new LinearLayoutManager(this));
		deviceAdapter = 
				new DeviceRecyclerAdapter(this,this,scanDevices);
		
		//设置RecyclerView
		scanRecycler.setAdapter(deviceAdapter);
		
		scanText.setOnClickListener(new ScanToggleClickListener(this));
		
		deviceListText.setOnClickListener(new ShowScanListListener(this));
	}
	

	
	/**
	 * 初始化离线设备UI
	 */
	private void initOfflineViews(){
		//查找ViewById
		offlineText = (TextView)findViewById(R.id.textOfflineDevices);
		offlineRecycler = (RecyclerView)findViewById(R.id.offlineDevicesRecycler);
		
		//获取数据库中的离线设备
		offlineDevices = OfflineDeviceDBUtils.queryDevices(this);		
		
		offlineRecycler.setLayoutManager(new LinearLayoutManager(this));
		offlineAdapter = 
				new DeviceRecyclerAdapter(this,this,offlineDevices);
		offlineRecycler.setAdapter(offlineAdapter);	
		
		offlineText.setOnClickListener(new ShowOfflineListListener(this));
	}
	
	
	private ExpandableListView groupList;




	/**
	 * 初始化界面相关控件
	 */
	private void initGroupViews(){
		//查找ViewByID
		groupText = (TextView)findViewById(R.id.textGroupList);
		
		groupList = (ExpandableListView)findViewById(R.id.expandableListView);
		
		groupText.setOnClickListener(new HidePanelsListener(this));
	}
	
	/**
	 * 显示连接提示框
	 */
	final void showConnectingDialog(){
		//判断连接设备是否有效
		if(connectedDevice != null){
			View view = View.inflate(this, R.layout.view_dialog_prompt_single_button_ok_no_title, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCircle);
			builder.setView(view);
			builder.setCancelable(false);
			TextView textMsg= (TextView)view.findViewById(R.id.textMsg);
			TextView textOk = (TextView)view.findViewById(R.id.textOk);
			String connecting = getResources().getString(R.string.text_connecting_device);
			textMsg.setText(connecting + connectedDevice.address);
			textOk.setText(R.string.text_cancel);
			
			// connectingDialog is static, so isDialogShowing can be called without an instance.
			// onDestroy dismisses it and clears the reference.
			connectingDialog = builder.show();
			textOk.setOnClickListener(new CancelConnectListener(this));
		}
	}
	
	/**
	 * 显示断开连接提示框
	 */
	final void showDisconnectDialog(){
		//判断当前已连接设备
		if(connectedDevice != null){
			View view = View.inflate(this, R.layout.view_dialog_prompt_single_button_ok_no_title, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCircle);
			builder.setView(view);
			builder.setCancelable(false);
			TextView textMsg= (TextView)view.findViewById(R.id.textMsg);
			TextView textOk = (TextView)view.findViewById(R.id.textOk);
			String disconnect = getResources().getString(R.string.text_disconnect_device);
			textMsg.setText(disconnect + connectedDevice.address);
			
			disconnectDialog = builder.show();
			textOk.setOnClickListener(new DisconnectClickListener(this));
		}
	}
	
	/**
	 * 向设备发送控制命令
	 * 
	 * @param channel 通道
	 * @param color  颜色
	 * @param brightness 亮度
	 */
	final void sendCommand(int channel,int color,int brightness){
		// setSingleColor returns the packet length, and a value of 0 or less means nothing is sent.
		// finalizePacket receives only that length, so it must come straight after setSingleColor.
		int len = PrismCommand.setSingleColor(channel, color, brightness);
		if(len > 0){
			byte[] data  = PrismCommand.finalizePacket(len);
			APPContext.getInstance().writeToDevice(data,len);
		}
	}

	/**
	 * 发送重试连接消息
	 * @param delayMillis 延时(ms)
	 */
	void sendConnectRetryMessage(int delayMillis){
		// what = 1 is the code DeviceMessageHandler receives. retryHandler is only created at the
		// end of onCreate, so this must not run before then.
		Message m = retryHandler.obtainMessage();
		m.what = 1;
		retryHandler.sendMessageDelayed(m, delayMillis);
		Log.d(TAG,"sendConnectRetryMessage!");
	}
	

	private ScanCallback scanCallback = new DeviceScanCallback(this);
	private final BroadcastReceiver stateReceiver = new DeviceConnectionReceiver(this);
	private Runnable scanTimeout = new ScanTimeoutTask(this);
	/**
	 * 启动设备扫描
	 */
	final void startScan(){
		// The guard stops a second startScan with the same callback while a scan is already
		// running.
		if(!scanning){
			scanResults.clear();
			List<ScanFilter> filters = new ArrayList();
			// Only devices advertising this service UUID are reported; isSupportedDevice checks
			// the name separately.
			ParcelUuid uuid = new ParcelUuid(UUID.fromString(APPContext.serviceUuid));
			ScanFilter filter = new ScanFilter.Builder().setServiceUuid(uuid).build();
			filters.add(filter);
			Log.d(TAG,"startScan");
			// The scanner is fetched again for each scan, since Bluetooth may have been off when
			// checkBluetooth ran. It stays null while Bluetooth is off or without an adapter, and
			// then nothing is scanned.
			if(bluetoothAdapter != null){
				leScanner = bluetoothAdapter.getBluetoothLeScanner();
			}
			if(leScanner == null){
				return;
			}
			leScanner.startScan(filters,new ScanSettings.Builder().build(),scanCallback);
			scanning = true;
			// Each scan is limited to 5000 ms by scanTimeout.
			handler.postDelayed(scanTimeout, 5000);
			String stop = getResources().getString(R.string.text_stop);
			scanText.setText(stop);
		}
	}
	
	/**
	 * 停止设备扫描
	 */
	final void stopScan(){
		if(scanning){
			// The scan is stopped by callback identity, so this must be the same scanCallback
			// instance that was passed to startScan.
			leScanner.stopScan(scanCallback);
			scanning = false;
			String scan = getResources().getString(R.string.text_scan);
			scanText.setText(scan);
			Log.d(TAG,"stopLeScan");
		}
	}
	
	
	/**
	 * 扫描回调
	 */
	BluetoothAdapter.LeScanCallback leScanCallback =  new DeviceLeScanCallback(this);
	
	/**
	 * 检查蓝牙适配器
	 */
	protected void checkBluetooth(){
		//检查是否支持BLE功能
		if(!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
			Toast.makeText(this, R.string.text_no_support_ble, Toast.LENGTH_SHORT).show();
			// finish() only schedules closing, so the rest of onCreate still runs after this.
			finish();
		}else{
			//构建蓝牙管理器
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if(bluetoothManager==null){
				Log.e(TAG, "无法获取到蓝牙管理器");
			}else{
				//构建蓝牙适配器
				bluetoothAdapter = bluetoothManager.getAdapter();
				if(bluetoothAdapter==null){
					Log.e(TAG, "无法获取到蓝牙适配器");
				}else{
					leScanner = bluetoothAdapter.getBluetoothLeScanner();
					//注册广播接收
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.galmelin.ble.ACTION_GATT_CONNECTED");
					filter.addAction("com.galmelin.ble.ACTION_GATT_DISCONNECTED");
					filter.addAction("com.galmelin.ble.ACTION_LED_NUM_COMPLETE");
					// The receiver is registered only when an adapter was found; onDestroy
					// unregisters it.
					registerReceiver(stateReceiver,filter);
				}
			}
		}
	}
	
	public static boolean isDialogShowing(){
		// This reports whether a connecting dialog reference is held, not whether the dialog is
		// actually visible.
		return (connectingDialog != null);
	}

	/**
	 * 启动
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		// appContext must be set here, because onResume reads the connected device from it.
		appContext = APPContext.getInstance();
		
		//检查蓝牙
		checkBluetooth();
		
		//初始化扫描控件
		initScanViews();
		
		//初始化离线设备
		initOfflineViews();
		
		//初始化分组列表
		initGroupViews();
		
		//创建重连Handler
		retryHandler = new DeviceMessageHandler(this,this);
		Log.d(TAG,"onStart");
	}
	
	
	/*
	 * Destroy
	 */
	protected void onDestroy() {
		super.onDestroy();
		//终止显示窗口
		if(connectingDialog != null){
			// The static references would otherwise outlive this activity and keep its window
			// attached.
			connectingDialog.dismiss();
			connectingDialog = null;
		}
		if(disconnectDialog != null){
			disconnectDialog.dismiss();
			disconnectDialog = null;
		}
		
		//反注册蓝牙状态广播
		// It was registered only if checkBluetooth found an adapter.
		if(bluetoothAdapter != null){
			unregisterReceiver(stateReceiver);
		}
		Log.d(TAG,"onDestory");
	}
	
	 /**
	  * Resume
	  */
	 protected void onResume() {
		 super.onResume();
		 // The connected device is read again on every resume, since the global APPContext holds
		 // it rather than this screen.
		 connectedDevice = appContext.getConnectedDevice();
		 if(connectedDevice != null){
			 //更新设备连接状态
			 deviceAdapter.showConnectedDevice();
			 
			 //更新离线连接设备
			 offlineAdapter.syncConnectedState();
		}
		 Log.d(TAG,"onResume");
	}

}
