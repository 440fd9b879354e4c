/*
 * Theme screen that lists stored themes, lets the user pick LED channels, brightness and speed,
 * and sends theme commands to the connected device. onCreate wires the views once, and onResume
 * reloads the channel check boxes and themeList from storage each time the screen returns.
 * Brightness, speed, the selected theme and the channel selection live in the APPContext
 * singleton. applyThemeColors and saveSelectedTheme read these values to build a combined channel
 * index for PrismCommand or QuickDBUtils. A radio group switches to the other mode screens; in
 * channel mode it is replaced by a save-and-return bar.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmelin.prism.db.QuickDBUtils;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.theme.ThemeBean;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.LedChannelUtils;
import com.galmelin.prism.utils.WindowUtils;

import java.util.ArrayList;

public class ThemeActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static String TAG = "PRISM_" + ThemeActivity.class.getSimpleName();

    protected ImageView homeButton;
    protected ImageView menuButton;
    protected RadioGroup radioGroup;
    protected RadioButton colorRadio;
    protected RadioButton themeRadio;
    protected RadioButton musicRadio;
    protected RadioButton houseRaceLampRadio;
    protected RadioButton otherRadio;
    private LinearLayout saveReturnLayout;
    private TextView saveReturnText;

    private ImageView currentImage;
    private ImageView selectImage;
    private ImageView seekBarRightImage;
    private SeekBar brightnessSeekBar;
    private SeekBar speedSeekBar;
    private RecyclerView recycler;
    ThemeListAdapter themeAdapter;

    /**
     * One box per LED channel 0 to 3, indexed the same way as the channel arguments passed to
     * APPContext and PrismCommand.
     */
    CheckBox[] checkBoxes = new CheckBox[4];

    // seek bar mode, switched by toggleSwitchMode; the screen opens in mode 1 (speed)
    private int mode = 1;

    /**
     * Replaced, not refilled, by refreshCheckBoxes; saveSelectedTheme indexes into it with
     * APPContext's selected theme.
     */
    ArrayList<ThemeBean> themeList = new ArrayList<ThemeBean>();

    /**
     * Both listeners receive this activity; initSeekBars attaches them only after the initial
     * progress has been set.
     */
    private SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessSeekListener(this); //明亮

    private SeekBar.OnSeekBarChangeListener speedListener = new SpeedSeekListener(this);//速度

    /**
     * Shows a bottom popup offering delete or cancel for the theme at position, and dims this
     * window to half alpha while it is open. Both click listeners receive the popup window, and
     * the delete listener also receives position.
     */
    final void showLongClickPop(final int position){
        Log.d(TAG, "showLongClickPop!");

        //init view
        View popView = View.inflate(ThemeActivity.this, R.layout.view_pop_style_long_click, null);
        TextView deleteText = (TextView) popView.findViewById(R.id.textDelete);
        TextView cancelText = (TextView) popView.findViewById(R.id.textCancel);

        //init PopupWindow
        final PopupWindow popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        // current activity transparency
        WindowUtils.setBackgroundAlpha(ThemeActivity.this, 0.5f);
        // set animation
        popWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        //close listener
        popWindow.setOnDismissListener(new PopupDismissListener(ThemeActivity.this));
        // recycler only supplies the window to attach to; Gravity.BOTTOM with zero offsets places
        // the popup at the bottom edge.
        popWindow.showAtLocation(recycler, Gravity.BOTTOM, 0, 0);
        cancelText.setOnClickListener(new ThemePopupCancelListener(ThemeActivity.this,popWindow));
        deleteText.setOnClickListener(new DeleteThemeClickListener(ThemeActivity.this,position,popWindow));

    }


    /**
     * Builds a color-cycle packet and writes it to the device only when PrismCommand reports a
     * positive length; a zero or negative length sends nothing.
     */
    private static void sendLedCommand(int combinCh, int themeLevel, int[] themeColors, int themeColorCount,
                                       int brightness, int speed) {
        Log.d(TAG, "controlLedAction speed:" + speed);
        int len = PrismCommand.setColorCycle(combinCh, themeLevel, themeColors,
                themeColorCount, brightness, speed);
        if (len > 0) {
            Log.d(TAG, "combinCh:" + combinCh + " setThemeColor themeLevel:" + themeLevel);
            byte[] cmd = PrismCommand.finalizePacket(len);
            APPContext.getInstance().writeToDevice(cmd, len);
        }
    }

    /**
     * A channel is included only if it is ready, has at least one LED, and is selected in
     * APPContext with first argument 1. For example, if channels 0 and 2 pass all three checks,
     * toCombinedIdx receives {true, false, true, false}.
     */
    void applyThemeColors(int themeType, int[] colors, int colorCount) {
        int speed = APPContext.getInstance().getThemeSpeed();
        int brightness = APPContext.getInstance().getThemeBrightness();

        boolean[] selectedChannels = new boolean[4];
        for (int i = 0; i < 4; i++) {
            if (PrismCommand.isChannelReady(i) && (PrismCommand.getLedNum(i) > 0) &&
                    APPContext.getInstance().isChannelSelected(1, i)) {
                selectedChannels[i] = true;
            } else {
                selectedChannels[i] = false;
            }
        }
        int combinCh = LedChannelUtils.toCombinedIdx(selectedChannels);
        sendLedCommand(combinCh, themeType, colors, colorCount, brightness, speed);

    }

    /**
     * Sends the first theme whose id equals modeId, using its mode, colors and count with the
     * channel, brightness and speed given. With a null list or no match, nothing is written. Being
     * static, it can be used without this screen open.
     */
    public static void applyThemeByDevice(Context context, int combinCh, int brightness, int speed, int modeId) {
        ArrayList themeList = ThemeBean.getThemeList(context);
        if (themeList != null) {
            for (int index = 0; index < themeList.size(); index++) {
                ThemeBean themeBean = (ThemeBean) themeList.get(index);
                if (modeId == themeBean.getId()) {
                    sendLedCommand(combinCh, themeBean.getMode(),
                            themeBean.getColors(), themeBean.getColorCount(), brightness, speed);
                    return;
                }
            }
        }
    }

    void setTintedImage(ImageView imageView, int drawableId, int tintColor) {
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, drawableId).mutate());
        DrawableCompat.setTint(drawable, tintColor);
        imageView.setImageDrawable(drawable);
    }

    private void initHomeAndMenu() {
        homeButton = (ImageView) findViewById(R.id.imageHome);
        homeButton.setOnClickListener(new OpenQuickActivityListener(this));

        menuButton = (ImageView) findViewById(R.id.imageMenu);
        menuButton.setOnClickListener(new OpenDeviceFromThemeListener(this));
    }

    private void initRadioGroup() {
        saveReturnLayout = (LinearLayout) findViewById(R.id.saveReturnLayout);
        saveReturnText = (TextView) findViewById(R.id.textSaveReturn);
        saveReturnText.setOnClickListener(new SaveReturnClickListener(this));

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        colorRadio = (RadioButton) findViewById(R.id.radioColor);
        themeRadio = (RadioButton) findViewById(R.id.radioTheme);
        musicRadio = (RadioButton) findViewById(R.id.radioMusic);
        houseRaceLampRadio = (RadioButton) findViewById(R.id.radioHouseRaceLamp);
        otherRadio = (RadioButton) findViewById(R.id.radioOther);

        // Checked before the change listener is registered, so this does not fire onCheckedChanged
        // and navigate away.
        themeRadio.setChecked(true);

        radioGroup.setOnCheckedChangeListener(this);
    }

    private void initRecycler() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setHasFixedSize(true);
        recycler.setItemAnimator(new DefaultItemAnimator());

        themeAdapter = new ThemeListAdapter(this, this);
        recycler.setAdapter(themeAdapter);


        // channel check boxes
        checkBoxes[0] = (CheckBox) findViewById(R.id.checkboxP1);
        checkBoxes[1] = (CheckBox) findViewById(R.id.checkboxP2);
        checkBoxes[2] = (CheckBox) findViewById(R.id.checkboxR1);
        checkBoxes[3] = (CheckBox) findViewById(R.id.checkboxR2);

        //初始化滑块
        initSeekBars();

        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setOnClickListener(new ThemeCheckListener(this,i));
        }

    }

    /**
     * Boxes for switched-off channels are hidden, and visible ones mirror the channel's selection
     * under first argument 1. The method also reloads themeList and notifies the adapter, which is
     * how onResume picks up theme edits.
     */
    private void refreshCheckBoxes() {
        for (int i = 0; i < 4; i++) {
            if (APPContext.getInstance().isChannelSwitchOn(i)) {
                checkBoxes[i].setVisibility(View.VISIBLE);

                if (APPContext.getInstance().isChannelSelected(1, i)) {
                    checkBoxes[i].setChecked(true);
                } else {
                    checkBoxes[i].setChecked(false);
                }
            } else {
                checkBoxes[i].setVisibility(View.GONE);
            }
        }

        themeList = ThemeBean.getThemeList(this);
        themeAdapter.notifyDataSetChanged();
    }

    private void updateSaveLayout() {
        // In channel mode the save-and-return bar replaces the mode radio group; outside it, the
        // radio group shows and the bar is hidden.
        if (!APPContext.getInstance().isChannelModeOn()) {
            radioGroup.setVisibility(View.VISIBLE);
            saveReturnLayout.setVisibility(View.GONE);
        } else {
            radioGroup.setVisibility(View.GONE);
            saveReturnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the chosen theme's id with the current brightness and speed for the selected channels.
     * Unlike applyThemeColors, channels here count by selection alone, not by readiness or LED
     * count. An out-of-range index, such as -1 or the list size, saves nothing.
     */
    final void saveSelectedTheme(){
        int speed = APPContext.getInstance().getThemeSpeed();
        int brightness = APPContext.getInstance().getThemeBrightness();
        int themeIndex = APPContext.getInstance().getSelectedTheme();

        if (themeIndex >= 0 && themeIndex < themeList.size()) {
            ThemeBean theme = themeList.get(themeIndex);

            boolean[] selectedChannels = new boolean[4];
            for (int i = 0; i < 4; i++) {
                if (APPContext.getInstance().isChannelSelected(1, i)) {
                    selectedChannels[i] = true;
                } else {
                    selectedChannels[i] = false;
                }
            }
            int combinCh = LedChannelUtils.toCombinedIdx(selectedChannels);

            QuickDBUtils.saveChannelQuick(this, combinCh, brightness, speed, theme.getId());
        }
    }

    /**
     * initializes the brightness and speed seek bars
     */
    public void initSeekBars(){
        currentImage = (ImageView) findViewById(R.id.imageCurrent);
        selectImage = (ImageView) findViewById(R.id.imageSelect);
        seekBarRightImage = (ImageView) findViewById(R.id.imageSeekBarRight);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekBarBrightness);
        speedSeekBar = (SeekBar) findViewById(R.id.seekBarSpeed);

        // The levels start in the mode 1 arrangement, with the speed bar visible and the
        // brightness bar hidden; toggleSwitchMode keeps the levels in step with mode.
        currentImage.setImageLevel(1);
        selectImage.setImageLevel(0);
        seekBarRightImage.setImageLevel(1);

        brightnessSeekBar.setVisibility(View.GONE);
        speedSeekBar.setVisibility(View.VISIBLE);

        currentImage.setOnClickListener(this);
        selectImage.setOnClickListener(this);

        // Brightness runs 0 to 255 and speed 0 to 10; stored values are applied as progress, which
        // SeekBar clamps to these ranges.
        brightnessSeekBar.setMax(255);//brightness
        Log.d(TAG, "init brightness:" + APPContext.getInstance().getThemeBrightness());
        brightnessSeekBar.setProgress(APPContext.getInstance().getThemeBrightness());
        speedSeekBar.setMax(10);//speed
        Log.d(TAG, "init speed:" + APPContext.getInstance().getThemeSpeed());
        speedSeekBar.setProgress(APPContext.getInstance().getThemeSpeed());

        // Attached after setProgress, so the initial values do not fire change callbacks.
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);
        speedSeekBar.setOnSeekBarChangeListener(speedListener);

    }

    /**
     * Flips mode between 1 and 0. From mode 1, selectImage gets level 1, mode becomes 0,
     * currentImage and seekBarRightImage get level 0, and the brightness bar replaces the speed
     * bar; the next call reverses this.
     */
    public void toggleSwitchMode() {
        selectImage.setImageLevel(mode);
        mode = ((mode + 1) % 2);

        currentImage.setImageLevel(mode);
        seekBarRightImage.setImageLevel(mode);

        if (mode == 0) {
            brightnessSeekBar.setVisibility(View.VISIBLE);
            speedSeekBar.setVisibility(View.GONE);
        } else {
            brightnessSeekBar.setVisibility(View.GONE);
            speedSeekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each of the other tabs opens its activity and finishes this one, so screens are swapped
        // rather than stacked.
        if (checkedId == colorRadio.getId()) {
            startActivity(new Intent(this, ColorActivity.class));
            finish();
        } else if (checkedId == themeRadio.getId()) {
            // already on the theme page
        } else if (checkedId == musicRadio.getId()) {
            startActivity(new Intent(this, MusicActivity.class));
            finish();
        } else if (checkedId == houseRaceLampRadio.getId()) {
            startActivity(new Intent(this, LampActivity.class));
            finish();
        } else if (checkedId == otherRadio.getId()) {
            startActivity(new Intent(this, OtherActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only imageSelect toggles the mode; a click on imageCurrent has no effect.
        if (v.getId() == R.id.imageCurrent) {
        } else if (v.getId() == R.id.imageSelect) {
            toggleSwitchMode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        initHomeAndMenu();//菜单
        initRadioGroup();//底部菜单选择框
        initRecycler();//主题列表


        Log.d(TAG, "ThemeActivity onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so channel switches and theme edits made on other
        // screens show up here.
        refreshCheckBoxes();
        updateSaveLayout();
        Log.d(TAG, "ThemeActivity onResume");
    }

}
