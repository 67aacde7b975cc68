/*
 * Shows a stream-link list and a web-link list as one list in a dialog. getView fills a
 * row_dialog_link row with a number counted within its own group, the link's quality, and a marker
 * shown only for the selected link. The lists are kept by reference, so changes to them appear
 * when the list next redraws.
 */
package com.telneno.thaitvplusonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.dao.LinkContentElement;
import com.telneno.thaitvplusonline.dao.LinkContentWebElement;

import java.util.ArrayList;

/**
 * One row per link: the stream links at positions 0 to size - 1, then the web links, so web link
 * i is at position size + i.
 */
public class DialogAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<LinkContentElement> linkContentElements;
    public ArrayList<LinkContentWebElement> linkContentWebElements;

    public DialogAdapter(Context context, ArrayList<LinkContentElement> linkContentElements,
                         ArrayList<LinkContentWebElement> linkContentWebElements) {
        this.context = context;
        this.linkContentElements = linkContentElements;
        this.linkContentWebElements = linkContentWebElements;
    }

    @Override
    public int getCount() {
        // For example, 2 stream links and 1 web link give 3 rows.
        return linkContentElements.size() + linkContentWebElements.size();
    }

    @Override
    public Object getItem(int position) {
        int size = linkContentElements.size();
        if (position < size) {
            return linkContentElements.get(position);
        }
        // With 2 stream links, position 2 maps to web link 0.
        return linkContentWebElements.get(position - size);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; its three text views are looked up again on every
            // call.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_dialog_link, parent, false);
        }

        TextView numberText = convertView.findViewById(R.id.row_link_number);
        TextView qualityText = convertView.findViewById(R.id.row_link_quality);
        TextView selectedText = convertView.findViewById(R.id.row_link_selected);

        int size = linkContentElements.size();
        String quality;
        boolean selected;

        if (position < size) {
            LinkContentElement element = linkContentElements.get(position);
            numberText.setText(context.getString(R.string.dialog_link_number, position + 1));
            quality = element.getQuality();
            selected = element.isSelect();
        } else {
            LinkContentWebElement element = linkContentWebElements.get(position - size);
            // Web links are numbered from 1 again: with 2 stream links, position 3 shows web link
            // number 2.
            numberText.setText(context.getString(R.string.dialog_web_link_number, position - size + 1));
            quality = element.getQuality();
            selected = element.isSelect();
        }

        qualityText.setText(quality);
        // INVISIBLE keeps the marker's space, so quality text lines up whether or not the row is
        // selected. Both states are set, so a recycled row never keeps an old marker.
        selectedText.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }
}
