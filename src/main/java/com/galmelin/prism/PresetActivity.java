/*
 * Edits one of four preset slots chosen by the editType extra. It shows the slot's nickname or a
 * default title, and offers colour, theme, music and lamp buttons. Each button stores editType as
 * the channel mode in APPContext, marks its mode index as selected for every channel whose switch
 * is on, and then opens that mode's screen. The title is loaded in onResume rather than onCreate,
 * so a nickname changed elsewhere shows on return.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmelin.prism.db.QuickDBUtils;
import com.galmelin.prism.utils.APPContext;

public class PresetActivity extends Activity implements View.OnClickListener{
	private ImageView colorRadioImage;
	private ImageView themeRadioImage;
	private ImageView musicNoLampRadioImage;
	private ImageView musicHasLampRadioImage;
	private ImageView houseRaceLampRadioImage;
	private LinearLayout bottomNoLampLayout;
	private LinearLayout bottomHasLampLayout;
	private TextView editTypeText;
	private ImageView homeImage;
	private ImageView menuImage;
	/**
	 * Preset slot read from the editType extra, 1 when the extra is absent. It is passed to
	 * setChannelMode on each button click.
	 */
	private int editType;

	private void loadEditType() {
		this.editType = getIntent().getIntExtra("editType", 1);
		String str1 = null;
		// A value outside 1 to 4 matches no case, so the title and bottom bars stay as the layout
		// set them.
		switch (this.editType) {
			case 1:
				// A stored nickname takes priority. If getNickName returns null, the title keeps
				// its previous text.
				if(QuickDBUtils.hasNickName(this, 1)) {
					str1 = QuickDBUtils.getNickName(this, 1);
					if(str1 != null) {
						this.editTypeText.setText(str1);
					}
				} else {
					str1 = getResources().getString(R.string.text_rage);
					Log.d("PRISM_PresetActivity", "rage:" + str1);
					// Falls back to a fixed title if the resource string is null.
					if (str1 == null){
						str1 = "RAGE";
					}
					this.editTypeText.setText(str1);
				}
				// Every slot shows the has-lamp bar and hides the
				// no-lamp bar.
				this.bottomHasLampLayout.setVisibility(View.VISIBLE);
				this.bottomNoLampLayout.setVisibility(View.GONE);
				Log.d("PRISM_PresetActivity", "edit type in rage!");
				break;
			case 2:
				if(QuickDBUtils.hasNickName(this, 2)) {
					str1 = QuickDBUtils.getNickName(this, 2);
					if(str1 != null) {
						this.editTypeText.setText(str1);
					}
				} else {
					str1 = getResources().getString(R.string.text_rotate);
					Log.d("PRISM_PresetActivity", "rotate:" + str1);
					if (str1 == null){
						str1 = "CHASE";
					}
					this.editTypeText.setText(str1);
				}
				this.bottomHasLampLayout.setVisibility(View.VISIBLE);
				this.bottomNoLampLayout.setVisibility(View.GONE);
				Log.d("PRISM_PresetActivity", "edit type in rotate!");
				break;
			case 3:
				if(QuickDBUtils.hasNickName(this, 3)) {
					str1 = QuickDBUtils.getNickName(this, 3);
					if(str1 != null) {
						this.editTypeText.setText(str1);
					}
				} else {
					str1 = getResources().getString(R.string.text_chill);
					Log.d("PRISM_PresetActivity", "chill:" + str1);
					if (str1 == null){
						str1 = "CHILL";
					}
					this.editTypeText.setText(str1);
				}
				this.bottomHasLampLayout.setVisibility(View.VISIBLE);
				this.bottomNoLampLayout.setVisibility(View.GONE);
				Log.d("PRISM_PresetActivity", "edit type in chill!");
				break;
			case 4:
				if(QuickDBUtils.hasNickName(this, 4)) {
					str1 = QuickDBUtils.getNickName(this, 4);
					if(str1 != null) {
						this.editTypeText.setText(str1);
					}
				}else {
					str1 = getResources().getString(R.string.text_custom);
					Log.d("PRISM_PresetActivity", "custom:" + str1);
					if (str1 == null){
						str1 = "CHILL";
					}
					this.editTypeText.setText(str1);
				}
				this.bottomHasLampLayout.setVisibility(View.VISIBLE);
				this.bottomNoLampLayout.setVisibility(View.GONE);
				Log.d("PRISM_PresetActivity", "edit type in custom!");
				break;
		}
	}

	private void initTopButtons() {
		homeImage = (ImageView)findViewById(R.id.imageHome);
		homeImage.setOnClickListener(new PresetToQuickClickListener(this));
		menuImage = (ImageView)findViewById(R.id.imageMenu);
		menuImage.setOnClickListener(new PresetToDeviceClickListener(this));
	}

	/**
	 * Visits channels 0 to 3 and marks the given mode position as selected on each channel whose
	 * switch is on. Example: with channels 0 and 2 switched on and position 1, this calls
	 * updateChannelSelected(1, 0, true) and updateChannelSelected(1, 2, true).
	 */
	public void applyToPresetSlots(int position){
		for(int  i = 0;i<4;i++){
			if(APPContext.getInstance().isChannelSwitchOn(i)) {
				APPContext.getInstance().updateChannelSelected(position, i, true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Mode positions are colour 0, theme 1, music 2 and lamp 3, and both music buttons share
		// position 2 and the same screen. The channel mode and selections are set before the next
		// screen starts.
		switch (view.getId()) {
			case R.id.radioColor:
				intent = new Intent(this, ColorActivity.class);
				APPContext.getInstance().setChannelMode(editType);
				applyToPresetSlots(0);
				startActivity(intent);
				break;
			case R.id.radioTheme:
				intent = new Intent(this, ThemeActivity.class);
				APPContext.getInstance().setChannelMode(editType);
				applyToPresetSlots(1);
				startActivity(intent);
				break;
			case R.id.radioMusicNoLamp:
			case R.id.radioMusicHasLamp:
				intent = new Intent(this, MusicActivity.class);
				APPContext.getInstance().setChannelMode(editType);
				applyToPresetSlots(2);
				startActivity(intent);
				break;
			case R.id.radioHouseRaceLamp:
				intent = new Intent(this, LampActivity.class);
				APPContext.getInstance().setChannelMode(editType);
				applyToPresetSlots(3);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preset);
		editTypeText = (TextView) findViewById(R.id.editType);
		this.bottomNoLampLayout = (LinearLayout) findViewById(R.id.BottomNoLampRing);
		this.bottomHasLampLayout = (LinearLayout) findViewById(R.id.BottomHasLampRing);
		colorRadioImage = (ImageView) findViewById(R.id.radioColor);
		themeRadioImage = (ImageView) findViewById(R.id.radioTheme);
		musicNoLampRadioImage = (ImageView) findViewById(R.id.radioMusicNoLamp);
		musicHasLampRadioImage = (ImageView) findViewById(R.id.radioMusicHasLamp);
		houseRaceLampRadioImage = (ImageView) findViewById(R.id.radioHouseRaceLamp);
		// All five mode images route to onClick, which tells them apart by view id.
		colorRadioImage.setOnClickListener(this);
		themeRadioImage.setOnClickListener(this);
		musicNoLampRadioImage.setOnClickListener(this);
		musicHasLampRadioImage.setOnClickListener(this);
		houseRaceLampRadioImage.setOnClickListener(this);
		initTopButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so the title and bottom bar match the current nickname and
		// slot.
		loadEditType();
		Log.d("PRISM_PresetActivity", "PresetActivity onResume");
	}
}
