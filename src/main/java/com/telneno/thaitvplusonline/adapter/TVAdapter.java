/*
 * Fills the channel rows of a list whose fragment is named by tag. Callers hand in a list with
 * setItems and refresh with updateItems. getView reuses row views through a ViewHolder stored in
 * each row's tag, sizes the logo for the current screen, and fills title and detail text from the
 * TVContentElement at that position. The favourite marker comes from MainFragment.favoriteIdList,
 * and the favourite date is read from DatabaseManager for each favourites row as it is bound.
 */
package com.telneno.thaitvplusonline.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.dao.TVContentElement;
import com.telneno.thaitvplusonline.fragment.MainFragment;
import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.manager.DatabaseManager;
import com.telneno.thaitvplusonline.util.ViewUtil;
import com.telneno.thaitvplusonline.view.CoverImageView;
import com.telneno.thaitvplusonline.view.SKVTextView;

import java.util.ArrayList;

/**
 * Rows of TVContentElement. The tag picks the second line: views on the top chart, the date added
 * on favourites, the description on the channel list.
 */
public class TVAdapter extends BaseAdapter {
    public Context context;
    public String tag;
    /**
     * Raw list: getView casts every item to TVContentElement, so anything else in it throws
     * ClassCastException. It starts empty, so the count is 0 until setItems runs.
     */
    public ArrayList items = new ArrayList();
    public LayoutInflater inflater;

    public TVAdapter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself; call updateItems to re-render.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void updateItems() {
        // Makes the list call getView again for visible rows, which is how changes in the shared
        // items list become visible.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_tv, parent, false);
            holder = new ViewHolder();
            holder.logoImage = (CoverImageView) convertView.findViewById(R.id.logo_image);
            holder.titleText = (SKVTextView) convertView.findViewById(R.id.title_text);
            holder.detailText = (SKVTextView) convertView.findViewById(R.id.detail_text);
            holder.favoriteImage = (ImageView) convertView.findViewById(R.id.favorite_image);
            // Keeping the holder in the tag means findViewById runs only when a row is first
            // inflated, not on each recycle.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sized per row, so a rotation picks up the landscape percentages.
        ViewGroup.LayoutParams params = holder.logoImage.getLayoutParams();
        // The context is cast to Activity, so this adapter must be built with an Activity context
        // or this line throws.
        params.width = ViewUtil.getCalculatedCoverItemWidth((Activity) context);
        params.height = ViewUtil.getCalculatedCoverItemHeight((Activity) context);
        holder.logoImage.setLayoutParams(params);

        TVContentElement tv = (TVContentElement) items.get(position);
        holder.titleText.setText(tv.getTitle());

        // Compared ignoring case; any tag other than top chart or favourites shows the
        // description.
        if (tag.equalsIgnoreCase(Constant.FragmentTag.TAG_TOP_CHART)) {
            // The view count becomes text first and is then passed through convertDecimalComma
            // before it goes into the tv_row_views string.
            holder.detailText.setText(context.getString(R.string.tv_row_views,
                    ViewUtil.convertDecimalComma(String.valueOf(tv.getViews()))));
        } else if (tag.equalsIgnoreCase(Constant.FragmentTag.TAG_FAV)) {
            // getDateFavAdded already passes the stored date through DeviceUtil.parseStringDate.
            holder.detailText.setText(context.getString(R.string.tv_row_fav_added,
                    DatabaseManager.getInstance(context).getDateFavAdded(tv.getId())));
        } else {
            holder.detailText.setText(tv.getDescription());
        }

        // favoriteIdList stays null until MainFragment has read it.
        if (MainFragment.favoriteIdList != null && MainFragment.favoriteIdList.contains(tv.getId())) {
            holder.favoriteImage.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the icon's space. Both branches set visibility, so a recycled row never
            // keeps the previous channel's marker.
            holder.favoriteImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it only caches the four views of
     * one row.
     */
    public static class ViewHolder {
        public CoverImageView logoImage;
        public SKVTextView titleText;
        public SKVTextView detailText;
        public ImageView favoriteImage;
    }
}
