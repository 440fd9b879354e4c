/*
 * Screen with a single turn-sync switch. onCreate shows the stored state. setSwitchChecked only
 * changes how the switch looks, while setSyncEnabled sends a channel-config packet to the device
 * and then stores the new value.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.galmelin.prism.db.BrakeDbUtils;
import com.galmelin.prism.db.TurnDbUtils;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.APPContext;

public class TurnActivity extends Activity {

    ImageView syncSwitch; // 同步开关

    final void setSwitchChecked(boolean isSync) {
        syncSwitch.setSelected(isSync);
    }

    // 设置同步早转状态
    final void setSyncEnabled(boolean isSync) {
        // The packet goes out before the value is stored, so the stored state changes only after a
        // send has been attempted.
        sendSyncCommand(isSync);

        TurnDbUtils.setTurnSync(this, isSync);
    }

    // sends the brake and turn sync state to the device
    private void sendSyncCommand(boolean isSync) {
        // The brake flag is read from storage, so each packet carries both the brake and the turn
        // sync state, not just the one that changed.
        int len = PrismCommand.buildChannelConfig(BrakeDbUtils.isBrakeSync(this), isSync);

        byte[] cmd = PrismCommand.finalizePacket(len);
        APPContext.getInstance().writeToDevice(cmd, len);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn);

        syncSwitch = (ImageView) findViewById(R.id.turnSyncSwitch);
        syncSwitch.setOnClickListener(new TurnClickListener(this));

        setSwitchChecked(TurnDbUtils.isTurnSync(this));
    }

}
