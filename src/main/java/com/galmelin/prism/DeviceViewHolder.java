/*
 * Holds one device row's views and renders a BleDevice into them: a connected device shows lamp
 * counts and up to four channel icons, a disconnected one hides those panels. The row click goes
 * to DeviceItemClickListener and each icon to LedChannelClickListener, which toggle icons through
 * setChannelState.
 */
package com.galmelin.prism;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmelin.prism.bean.BleDevice;
import com.galmelin.prism.protocol.PrismCommand;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

	final DeviceRecyclerAdapter adapter;
	/**
	 * Its selected state is flipped on each row tap by DeviceItemClickListener.
	 */
	LinearLayout itemLayout;
	private TextView nameText;
	private TextView addressText;

	private LinearLayout lampNumLayout;
	private TextView lampNumText;

	private LinearLayout connectedLayout;
	private LinearLayout controlLayout;

	/**
	 * Channel icons 0 to 3 bound to imageP1, imageP2, imageR1 and imageR2; the index is the
	 * channel number passed to PrismCommand and APPContext.
	 */
	ImageView[] ledImages = new ImageView[4];

	public DeviceViewHolder(DeviceRecyclerAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;

		itemLayout = (LinearLayout) itemView
				.findViewById(R.id.layoutDeviceItem);

		nameText = (TextView) itemView.findViewById(R.id.textDeviceName);
		addressText = (TextView) itemView.findViewById(R.id.textDeviceAddress);

		lampNumLayout = (LinearLayout) itemView
				.findViewById(R.id.deviceLampNumLayout);

		lampNumText = (TextView) itemView.findViewById(R.id.textDeviceLampNum);

		connectedLayout = (LinearLayout) itemView
				.findViewById(R.id.deviceConnectedLayout);

		controlLayout = (LinearLayout) itemView
				.findViewById(R.id.layoutControl);

		ledImages[0] = (ImageView) itemView.findViewById(R.id.imageP1);
		ledImages[1] = (ImageView) itemView.findViewById(R.id.imageP2);
		ledImages[2] = (ImageView) itemView.findViewById(R.id.imageR1);
		ledImages[3] = (ImageView) itemView.findViewById(R.id.imageR2);

		itemLayout.setOnClickListener(new DeviceItemClickListener(this));

		// One listener per icon, each holding its fixed channel index.
		for (int i = 0; i < 4; i++)
			ledImages[i].setOnClickListener(new LedChannelClickListener(this,
					i));

	}

	public void bind(BleDevice bd) {

		String name = adapter.getDeviceDisplayName(bd);

		nameText.setText(name);

		// Read back from the view so displayName matches exactly what the row shows.
		bd.displayName = (String) nameText.getText();

		addressText.setText(bd.address);
		if (bd.connected) {
			connectedLayout.setVisibility(View.VISIBLE);
			lampNumLayout.setVisibility(View.VISIBLE);

			// Counts for channels 0 to 3 joined with '#', e.g. counts 12, 0, 8, 0 show as
			// 12#0#8#0.
			lampNumText.setText(PrismCommand.getLedNum(0) + "#"
					+ PrismCommand.getLedNum(1) + "#"
					+ PrismCommand.getLedNum(2) + "#"
					+ PrismCommand.getLedNum(3));

			for (int i = 0; i < 4; i++) {

				// Three outcomes per channel: switched on shows a selected icon; off but with
				// lamps present shows an unselected icon; no lamps hides it.
				if (adapter.activity.appContext.isChannelSwitchOn(i)) {
					setChannelState(i, true);

				} else if (PrismCommand.getLedNum(i) > 0) {
					setChannelState(i, false);
				} else
					ledImages[i].setVisibility(View.GONE);
			}

			controlLayout.setVisibility(View.VISIBLE);

			Log.d("PRISM_DeviceActivity",
					"scanDisplayUpdate ch 2 led num:"
							+ PrismCommand.getLedNum(1));

		} else {
			connectedLayout.setVisibility(View.GONE);
			lampNumLayout.setVisibility(View.GONE);

			controlLayout.setVisibility(View.GONE);
			// Clears selection and makes every icon visible again, undoing a GONE left by an
			// earlier bind of this recycled holder.
			for (int i = 0; i < 4; i++) {
				setChannelState(i, false);
			}
		}

	}

	/**
	 * Selects and reveals the icon together, so any caller showing a channel also unhides it.
	 */
	public void setChannelState(int channel, boolean selected) {

		ledImages[channel].setSelected(selected);
		ledImages[channel].setVisibility(View.VISIBLE);

	}

}
