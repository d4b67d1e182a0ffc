// Stand-in for the text-sticker library's FontListAdapter (com.TextSticker): lists font names, each shown in its own font.
package com.TextSticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class FontListAdapter extends ArrayAdapter<String> {
    private final FontProvider fontProvider;

    public FontListAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
        this.fontProvider = fontProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(fontProvider.getTypeface(getItem(position)));
        return view;
    }
}
