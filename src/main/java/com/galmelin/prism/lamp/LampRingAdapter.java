/*
 * Backs the lamp-ring list: each LampRingBean in items becomes either an add tile (item type 0) or
 * a ring row whose preview is drawn by LampRingView. Row taps come back through sendAllLampRings,
 * which picks the ready, selected channels and passes each combined channel value to
 * sendRingCommand; applyLampRing reaches the same sender from a stored ring id. sendRingCommand
 * reloads the ring, lowers its color count until PrismCommand accepts it, builds the packet for
 * the ring type and writes it to the device. Long presses open a popup whose listeners delete a
 * ring and undo the window dimming.
 */
package com.galmelin.prism.lamp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmelin.prism.R;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.LedChannelUtils;
import com.galmelin.prism.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class LampRingAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order, cast to LampRingBean wherever read; the constructor and updateItems
     * replace it with the caller's list, and DeleteClickListener passes it to
     * LampRingBean.deleteRingBean.
     */
    List items = new ArrayList();
    Context context;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    /**
     * One row per channel 0 to 3, holding {1, original color count, reduced color count};
     * sendRingCommand writes a row only when it had to lower the count for that channel.
     */
    private static int[][] channelStates = new int[4][3];

    /*メソッド:LampRingAdapter*/
    public LampRingAdapter(Context context, RecyclerView recyclerView, List data) {
        this.context = context;
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(context);
        items = data;
        // The table is static, so building any new adapter clears the entries recorded by earlier
        // ones.
        resetChannelStates();
    }

    /**
     * Looks up the ring whose database id equals ringId in LampRingBean.getRingList and sends it
     * by its list index; only the first match is used, and nothing is sent when the list is null
     * or no id matches.
     */
    public static void applyLampRing(Context context, int combineCh, int bright, int speed, int ringId) {
        List ringList = LampRingBean.getRingList(context);
        if (ringList != null) {
            for (int i = 0; i < ringList.size(); i ++) {
                if (ringId == ((LampRingBean)ringList.get(i)).getDbId()) {
                    sendRingCommand(context, combineCh, bright, speed, i);
                    break;
                }
            }
        }
    }

    /**
     * Sends one ring to the combined channel value combineCh. The LED-count check runs against the
     * first channel index taken from that value, while the packet builders receive combineCh
     * itself.
     */
    private static void sendRingCommand(Context context, int combineCh, int bright, int speed, int ringIndex) {
        int ch = LedChannelUtils.getFirstAvailableIdx(combineCh);
        // 0xff is treated as no usable channel: the call only logs and sends nothing.
        if (ch == 0xff) {
            Log.d("PRISM_LampRecyclerAdapter", "controlLedAction combineCh:" + combineCh + " invalid!");
        } else {
            // The ring is reloaded from LampRingBean storage by index rather than taken from
            // items, so ringIndex must follow the stored order.
            LampRingBean lampRingBean = LampRingBean.getRingBean(context, ringIndex);
            if (lampRingBean != null) {
                int result = 0;
                int checkNum = lampRingBean.getColorCount();
                /*reduce the color number until the LED number matches*/
                while (checkNum > 0) {
                    // Result 0 accepts checkNum, 1 asks for one color fewer, and any other value
                    // ends the send. Example: a 4-color ring that gets 1 and then 0 is sent with 3
                    // colors.
                    result = PrismCommand.checkLampLedNumMatch(ch, lampRingBean.type, lampRingBean.getColorArray(), checkNum);
                    if (result == 0) {
                        break;
                    } else if (1 == result) {
                        checkNum --;
                    }
                    else if (2 == result) {
                        Log.d("PRISM_LampRecyclerAdapter", "colorful led num invalid failed!");
                        return;
                    }
                    else if (3 == result) {
                        Log.d("PRISM_LampRecyclerAdapter", "Taiji led num invalid failed!");
                        return;
                    }
                    else {
                        Log.d("PRISM_LampRecyclerAdapter", "checkLampLedNumMatch failed!");
                        return;
                    }
                }
                // Reached when every count down to 1 got result 1, or when the ring had no colors,
                // since the loop then never runs.
                if (checkNum == 0) {
                    Log.d("PRISM_LampRecyclerAdapter", "colorNum change to 0, but still check fail, return");
                    return;
                }
                // Example: the 4-color ring above records channelStates[ch] = {1, 4, 3}; a ring
                // accepted at its full count leaves the row unchanged.
                if (checkNum != lampRingBean.getColorCount()) {
                    channelStates[ch][0] = 1;
                    channelStates[ch][1] = lampRingBean.getColorCount();
                    channelStates[ch][2] = checkNum;
                }
                Log.d("PRISM_LampRecyclerAdapter", "controlLedAction set RingType:" + lampRingBean.type);
                // Type 0 goes to setSegmentedColors, 2 to setColorBlocks, 3 to setHorseJump with
                // the ring's jump count, and 1 to one of two trailing builders; any other type
                // sends nothing.
                switch (lampRingBean.type) {
                    case 1:
                        int len0 = 0;
                        // Offset 0 picks setHorseTaiji and any other offset setDoubleHorse; both
                        // also take the trailing length.
                        if (lampRingBean.getOffset() == 0) {
                            len0 = PrismCommand.setHorseTaiji(combineCh, lampRingBean.getColorArray(), checkNum, lampRingBean.getDirection(), bright, speed, lampRingBean.getTrailingLength());
                        } else {
                            len0 = PrismCommand.setDoubleHorse(combineCh, lampRingBean.getColorArray(), checkNum, lampRingBean.getDirection(), bright, speed, lampRingBean.getTrailingLength());
                        }
                        // A length of zero or less means the builder failed, so no packet is
                        // finalized or written.
                        if (len0 <= 0) {
                            Log.d("PRISM_LampRecyclerAdapter", "setHorseTaiji return error, colorNum:" + checkNum);
                        }
                        else {
                            // The finalized packet and its length go to APPContext with write type
                            // 3, the same write used by every ring type in this switch.
                            byte[] arr = PrismCommand.finalizePacket(len0);
                            APPContext.getInstance().writeToDeviceWithType(arr, len0, 3);
                        }
                        break;
                    case 0:
                        int len1 = PrismCommand.setSegmentedColors(combineCh, lampRingBean.getColorArray(), checkNum, lampRingBean.getDirection(), bright, speed);
                        if (len1 <= 0) {
                            Log.d("PRISM_LampRecyclerAdapter", "setHorseColorful return error, colorNum:" + checkNum);
                        }
                        else {
                            byte[] arr = PrismCommand.finalizePacket(len1);
                            APPContext.getInstance().writeToDeviceWithType(arr, len1, 3);
                        }
                        break;
                    case 2:
                        int len2 = PrismCommand.setColorBlocks(combineCh, lampRingBean.getColorArray(), checkNum, lampRingBean.getDirection(), bright, speed);
                        if (len2 <= 0) {
                            Log.d("PRISM_LampRecyclerAdapter", "setHorseColorful return error, colorNum:" + checkNum);
                        }
                        else {
                            byte[] arr = PrismCommand.finalizePacket(len2);
                            APPContext.getInstance().writeToDeviceWithType(arr, len2, 3);
                        }
                        break;
                    case 3:
                        int len3 = PrismCommand.setHorseJump(combineCh, lampRingBean.getColorArray(), checkNum, lampRingBean.getJumpCount(), lampRingBean.getDirection(), bright, speed);
                        if (len3 <= 0) {
                            Log.d("PRISM_LampRecyclerAdapter", "setHorseColorful return error, colorNum:" + checkNum);
                        }
                        else {
                            byte[] arr = PrismCommand.finalizePacket(len3);
                            APPContext.getInstance().writeToDeviceWithType(arr, len3, 3);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Log.d("PRISM_LampRecyclerAdapter", "controlLedAction idx:" + ringIndex + " error!");
            }
        }
    }

	/*メソッド:長押し*/
    void showLongClickMenu(final int selectItemPos) {
        /*inflate custom view */
        View popView = View.inflate(context, R.layout.view_pop_style_long_click, null);
        TextView deleteText = (TextView) popView.findViewById(R.id.textDelete);
        TextView cancelText = (TextView) popView.findViewById(R.id.textCancel);
        // Full width, content height, and focusable through the last argument, so the popup takes
        // input while it is shown.
        PopupWindow popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        /*set backgroud*/
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        /*set animation*/
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        /*Layout parameter*/
        popupWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        /*Set menu the background alpha 0.5*/
        WindowUtils.setBackgroundAlpha((Activity) context, 0.5f);
        // The dimming call above needs context to be an Activity; this listener sets the alpha
        // back to 1.0 however the popup is closed.
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        cancelText.setOnClickListener(new CancelClickListener(this, popupWindow));
        // The position is fixed when the menu opens, and Delete acts on that value.
        deleteText.setOnClickListener(new DeleteClickListener(this, selectItemPos, popupWindow));
    }

    private void resetChannelStates() {
        for (int i =0; i < 4; i++) {
            channelStates[i][0] = 0;
            channelStates[i][1] = 0;
            channelStates[i][2] = 0;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean carries its own type, so the add tile is an ordinary entry in items;
        // onCreateViewHolder maps 0 to the add layout and any other value to a ring row.
        return ((LampRingBean)items.get(position)).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View view = inflater.inflate(R.layout.view_recycler_item_lamp_ring_add, parent, false);
            holder = new AddViewHolder(this, view);
        } else {
            View view = inflater.inflate(R.layout.view_recycler_item_lamp_ring, parent, false);
            holder = new LampRingViewHolder(this, view);
        }

        return holder;
    }

    /**
     * Sends ring idx, using the brightness and speed stored in APPContext, to the channel groups
     * built from those of channels 0 to 3 that are ready, report a positive LED count and pass
     * isChannelSelected(3, ch).
     */
    public void sendAllLampRings(Context context, int idx) {
        int bright = APPContext.getInstance().getBrightness();
        int speed = APPContext.getInstance().getSpeed();

        boolean[] isSelExitCh = new boolean[4];
        for (int ch = 0; ch < 4; ch++) {
            if (PrismCommand.isChannelReady(ch) && PrismCommand.getLedNum(ch) > 0) {
                if (APPContext.getInstance().isChannelSelected(3, ch)) {
                    isSelExitCh[ch] = true;
                }
                else {
                    isSelExitCh[ch] = false;
                }
            }
            else {
                isSelExitCh[ch] = false;
            }
        }

        // computeCombineIndexes turns the four flags into combined channel values; entries equal
        // to 0xff are skipped, so with no usable channel nothing is sent.
        int[] combineCh = LedChannelUtils.computeCombineIndexes(isSelExitCh);
        for (int i = 0; i < combineCh.length; i ++) {
            if (combineCh[i] != 0xff) {
                sendRingCommand(context, combineCh[i], bright, speed, idx);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add tile gets a new AddClickListener on every bind, while ring rows keep the
        // listeners set in their constructor and only have their data refreshed here.
        if (holder instanceof AddViewHolder) {
            ((AddViewHolder) holder).addImage.setOnClickListener(new AddClickListener(this));
        } else if (holder instanceof LampRingViewHolder) {
            /*setting changes corresponding to position to the corresponding controls*/
            final LampRingBean ring = (LampRingBean)items.get(position);
            Log.d("PRISM_LampRecyclerAdapter", "onBindViewHolder itemData direction: " + ring.getDirection());
            ((LampRingViewHolder) holder).bind(ring);

            ((LampRingViewHolder) holder).ringView.setType(ring.getType());
            ((LampRingViewHolder) holder).ringView.setColors(ring.getColorArray(), ring.getColorCount());
            ((LampRingViewHolder) holder).ringView.setJumpCount(ring.getJumpCount());
            ((LampRingViewHolder) holder).ringView.setDirection(ring.getDirection());
            ((LampRingViewHolder) holder).ringView.setTrailingWay(ring.getOffset());
            ((LampRingViewHolder) holder).ringView.setTrailingLength(ring.getTrailingLength());
            ((LampRingViewHolder) holder).ringView.refresh();
        }
    }

	/*メソッド:データ表示見更新*/
    public void updateItems(List datas) {
        // Keeps the given list itself as items and redraws every row.
        items = datas;
        Log.d("PRISM_LampRecyclerAdapter", "updateDataView data size:" + items.size());
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so rows after a deleted one get new ids.
        return position;
    }
}
