/*
 * Feeds a list of theme style entries to a list view. Each row shows the drawable that
 * ThemeResources maps from the item's integer value and is highlighted when its position equals
 * the activity's current styleId. Rows are recycled through a ThemeStyleViewHolder stored in the
 * view's tag. ThemeStyleClickListener updates styleId and calls notifyDataSetChanged so the
 * highlight moves.
 */
package com.galmelin.prism;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmelin.prism.theme.ThemeResources;

import java.util.ArrayList;

class ThemeStyleAdapter extends BaseAdapter
{

    /**
     * The items list is kept by reference and must hold Integer values, since getView casts each
     * entry.
     */
    protected ThemeStyleAdapter(ThemeDetailActivity activity, Context context, ArrayList items)
    {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ThemeStyleViewHolder viewholder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder in the
        // view's tag supplies the image and layout.
        if(view == null)
        {
            viewholder = new ThemeStyleViewHolder(activity);
            view = (LayoutInflater.from(context)).inflate(R.layout.view_list_item_theme_style, null);
            viewholder.image = (ImageView)view.findViewById(R.id.image);
            viewholder.layout = (RelativeLayout)view.findViewById(R.id.layoutItem);
            view.setTag(viewholder);
        } else
        {
            viewholder = (ThemeStyleViewHolder)view.getTag();
        }
        // The highlight compares the activity's style id with the row position, not
        // with the item value.
        int styleId = activity.styleId;
        viewholder.image.setImageResource(ThemeResources.getDrawable((Integer)items.get(position)));
        boolean selected;
        if(styleId == position)
            selected = true;
        else
            selected = false;
        viewholder.layout.setSelected(selected);
        return view;
    }

    private Context context;
    private ArrayList items;
    final ThemeDetailActivity activity;
}
