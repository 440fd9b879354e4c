/*
 * Settings screen with about, restore-defaults, battery info, brake sync and turn sync entries,
 * plus home and menu buttons. It also sets up a radio tab bar with the Other tab checked and then
 * hides it. A change to another tab starts that tab's activity and finishes this one. Restore goes
 * through a confirmation dialog whose listeners receive this activity. restoreDefaults then resets
 * the stored tables and reloads the in-memory data that depends on them.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.color.ColorItem;
import com.galmelin.prism.db.BatteryDbUtils;
import com.galmelin.prism.db.BrakeDbUtils;
import com.galmelin.prism.db.CollectionDbUtils;
import com.galmelin.prism.db.LampRingDbUtils;
import com.galmelin.prism.db.MusicDbUtils;
import com.galmelin.prism.db.MusicStyleDBUtils;
import com.galmelin.prism.db.OfflineDeviceDBUtils;
import com.galmelin.prism.db.QuickDBUtils;
import com.galmelin.prism.db.ThemeDbUtils;
import com.galmelin.prism.db.TurnDbUtils;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.theme.ThemeBean;

public class OtherActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Log tag, public and not final.
	 */
	public static String TAG = "PRISM_OtherActivity";
	protected RadioGroup radioGroup;
	protected RadioButton colorRadio;
	protected RadioButton themeRadio;
	protected RadioButton musicRadio;
	protected RadioButton houseRaceLampRadio;
	protected RadioButton otherRadio;
	private TextView aboutText;
	private TextView recoveryText;
	private TextView batteryInfoText;
	private TextView brakeSyncText;
	private TextView turnSyncText;
	protected ImageView homeImage;
	protected ImageView menuImage;

	private void initHomeAndMenu() {
		homeImage = (ImageView) findViewById(R.id.imageHome);
		homeImage.setOnClickListener(new OtherToQuickClickListener(this));
		menuImage = (ImageView) findViewById(R.id.imageMenu);
		menuImage.setOnClickListener(new OtherToDeviceClickListener(this));
	}

	private void initRadioGroup() {
		this.radioGroup = ((RadioGroup) findViewById(R.id.radioGroup));
		this.colorRadio = ((RadioButton) findViewById(R.id.radioColor));
		this.themeRadio = ((RadioButton) findViewById(R.id.radioTheme));
		this.musicRadio = ((RadioButton) findViewById(R.id.radioMusic));
		this.houseRaceLampRadio = ((RadioButton) findViewById(R.id.radioHouseRaceLamp));
		this.otherRadio = ((RadioButton) findViewById(R.id.radioOther));
		// Checked before the listener is attached, so this initial check starts no navigation.
		this.otherRadio.setChecked(true);
		this.radioGroup.setOnCheckedChangeListener(this);
		// The tab bar is gone and takes no space here.
		this.radioGroup.setVisibility(View.GONE);
	}

	private void initTextItems() {
		this.aboutText = ((TextView) findViewById(R.id.textAbout));
		this.aboutText.setOnClickListener(new OtherToAboutClickListener(this));
		this.recoveryText = ((TextView) findViewById(R.id.textRecovery));
		this.recoveryText.setOnClickListener(new OtherActionClickListener(this));
		this.batteryInfoText = ((TextView) findViewById(R.id.textBatteryInfo));
		this.batteryInfoText
				.setOnClickListener(new OtherToBatteryClickListener(this));
		this.brakeSyncText = ((TextView) findViewById(R.id.textBrakeSync));
		this.brakeSyncText
				.setOnClickListener(new OtherToBrakeClickListener(this));
		this.turnSyncText = ((TextView) findViewById(R.id.textTurnSync));
		this.turnSyncText.setOnClickListener(new OtherToTurnClickListener(this));
	}

	/**
	 * Confirmation dialog for restoring defaults. Both listeners get the dialog so they can
	 * dismiss it, and confirm is expected to call restoreDefaults.
	 */
	final void showRestoreDialog() {
		View localView = View.inflate(this, R.layout.view_dialog_restore_default, null);
		TextView cancelText = (TextView) localView.findViewById(R.id.textCancel);
		TextView okText = (TextView)localView.findViewById(R.id.textOk);
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this,
				R.style.AlertDialogCircle);
		localBuilder.setView(localView);
		AlertDialog localAlertDialog = localBuilder.show();
		cancelText.setOnClickListener(new OtherDialogDismissClickListener(this, localAlertDialog));
		okText.setOnClickListener(new OtherDialogConfirmClickListener(this, localAlertDialog));
	}

	/**
	 * Each reload follows the reset it reads from: the colour cache after the collection table,
	 * the ring list after the lamp ring table, the music style list after the style table, and the
	 * themes after the theme table. The music, offline device, quick, battery, brake and turn
	 * tables are reset with no reload here. The toast shows after all the calls return.
	 */
	final void restoreDefaults() {
		CollectionDbUtils.resetTable(this);
		ColorItem.loadColorCache(this);
		LampRingDbUtils.resetTable(this);
		LampRingBean.initRingList(this);
		MusicDbUtils.resetTable(this);
		MusicStyleDBUtils.resetStyles(this);
		LampRingBean.initMusicStyleList(this);
		OfflineDeviceDBUtils.resetDevices(this);
		QuickDBUtils.resetQuickTable(this);
		ThemeDbUtils.resetThemes(this);
		ThemeBean.loadThemes(this);
		BatteryDbUtils.reset(this);
		BrakeDbUtils.reset(this);
		TurnDbUtils.resetTurnSync(this);
		Toast.makeText(this, getString(R.string.text_restore_complete), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each tab other than Other starts its activity and finishes this one, so back does not return
	 * here. Checking Other does nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == this.colorRadio.getId()) {
			startActivity(new Intent(this, ColorActivity.class));
			finish();
		} else if (checkedId == this.themeRadio.getId()) {
			startActivity(new Intent(this, ThemeActivity.class));
			finish();
		} else if (checkedId == this.musicRadio.getId()) {
			startActivity(new Intent(this, MusicActivity.class));
			finish();
		} else if (checkedId == this.houseRaceLampRadio.getId()) {
			startActivity(new Intent(this, LampActivity.class));
			finish();
		} else if (checkedId == this.otherRadio.getId()) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);
		// Views are looked up and wired before the screen is shown, and the top buttons come
		// first.
		initHomeAndMenu();
		initRadioGroup();
		initTextItems();
		Log.d(TAG, "OtherActivity onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "OtherActivity onResume");
	}
}
