/*
 * Backs an expandable list with activity.groups, showing each MusicGroup as a header row and its
 * items as song rows. Positions are indexes into activity.groups and each group's items, read
 * fresh on every call, so changes to those lists must be followed by notifyDataSetChanged. Rows
 * are inflated once and then reused through the ChildViewHolder and GroupViewHolder tags. Each
 * bind attaches new click listeners that carry the row's positions and hand the action back to the
 * activity.
 */
package com.galmelin.prism;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmelin.prism.music.MusicGroup;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;
import com.galmelin.prism.utils.SongUtils;

import java.util.ArrayList;

class GroupListAdapter extends BaseExpandableListAdapter {

    /**
     * Owner of groups, appContext and the menu and picker callbacks; the listeners created here
     * reach the activity through this field.
     */
    final MusicListActivity  activity;

    private Context          context;

    GroupListAdapter(final MusicListActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside activity.groups.
     */
    public MusicGroup groupAt(int groupPosition) {
        return activity.groups.get(groupPosition);
    }

    /**
     * Looks up the group first, then the song inside it, so both indexes must be in range.
     */
    public Song songAt(int groupPosition, int childPosition) {
        final MusicGroup groupInfo = activity.groups.get(groupPosition);
        return groupInfo.items.get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return songAt(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the position; because hasStableIds returns false, the list does not rely
        // on ids to keep rows across changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are looked up once and kept in the tag.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder(this);

            convertView = LayoutInflater.from(context).inflate(R.layout.view_expandle_list_item_child,
                    parent, false);
            childViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layoutItem);

            childViewHolder.titleText = (TextView) convertView.findViewById(R.id.textTitle);
            childViewHolder.playStatusIcon = (ImageView) convertView.findViewById(R.id.imagePlayStatus);
            childViewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.imageMore);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        final MusicGroup groupInfo = activity.groups.get(groupPosition);
        final Song song = groupInfo.items.get(childPosition);
        childViewHolder.titleText.setText(song.getTitle() + "--" + song.getArtist());

        final ArrayList<Song> list = groupInfo.items;
        Song playingSong = activity.appContext.getCurrentSong();
        // Finds the current song's index in this group. The play icon shows only on the row at
        // that index while music plays; for example, with the current song at index 2, only child
        // 2 shows it.
        int playingIndex = SongUtils.indexOfSong(list, playingSong);
        if (APPContext.isMusicPlaying() && playingIndex == childPosition) {
            Log.d("PRISM_MusicListActivity", "set Image playing!");
            childViewHolder.playStatusIcon.setVisibility(View.VISIBLE);
            childViewHolder.playStatusIcon.setSelected(true);
        } else {
            Log.d("PRISM_MusicListActivity", "isPlaying:" + APPContext.isMusicPlaying() + "PlayingIndex:" + playingIndex + " childPosition:" + childPosition);
            childViewHolder.playStatusIcon.setVisibility(View.GONE);
            childViewHolder.playStatusIcon.setSelected(false);
        }

        // Listeners are replaced on every bind, because a recycled row would otherwise keep the
        // positions of the row it showed before. The current song is captured now, so a click
        // compares against the song that was playing at bind time.
        childViewHolder.itemLayout.setOnClickListener(new SongItemClickListener(this, groupInfo, childPosition, playingSong));

        // Passes positions rather than the Song, and the activity resolves them when the menu
        // opens.
        childViewHolder.moreIcon.setOnClickListener(new SongMoreClickListener(this, groupPosition, childPosition));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return activity.groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupAt(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return activity.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder(this);

            convertView = LayoutInflater.from(context).inflate(R.layout.view_expandle_list_item_group,
                    parent, false);
            groupViewHolder.nameText = (TextView) convertView.findViewById(R.id.textGroupName);
            groupViewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.imageArrow);
            groupViewHolder.addLayout = (LinearLayout) convertView.findViewById(R.id.addMusicLayout);
            groupViewHolder.addText = (TextView) convertView.findViewById(R.id.textAddMusic);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        MusicGroup groupInfo = activity.groups.get(groupPosition);
        groupViewHolder.nameText.setText(groupInfo.name);
        // Selects the arrow drawable's level: 1 for an expanded group, 0 for a collapsed one.
        groupViewHolder.arrowIcon.setImageLevel(isExpanded ? 1 : 0);

        // The add-music row is shown only under an expanded group.
        if (isExpanded) {
            groupViewHolder.addLayout.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.addLayout.setVisibility(View.GONE);
        }

        // The group position is passed, not MusicGroup.id, and the add flow stores that index.
        groupViewHolder.addText.setOnClickListener(new AddSongGroupClickListener(this,
                groupPosition));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves taps to the row's own click listeners instead of child selection.
        return false;
    }
}
