/*
 * Supplies the rows of a unit picker, each showing a unit's label and its unit text. The
 * constructor copies the given units into its own list, and getView binds one Unit per row,
 * tagging the row with that Unit so the selected row's unit can be read back.
 */
package com.calnera.calc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnera.calc.R;
import com.calnera.calc.convert.Unit;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyText;

import java.util.ArrayList;
import java.util.List;

public class AdapterSpinner extends BaseAdapter {
    private final Context mContext;
    private final List<Unit> mList;

    public AdapterSpinner(Context context, List<Unit> list){
        this.mContext = context;
        // A new ArrayList is filled, so later changes to the caller's list do not alter this
        // adapter.
        mList = new ArrayList<>();
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Unit getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sigle_spinner, parent, false);
            viewHolder.mTvItem = convertView.findViewById(R.id.it_namespinner);
            viewHolder.mTvUnit = convertView.findViewById(R.id.it_donvispinner);
            // Both texts use GetNut.ofTitleMenu(). It is set only at inflation, so recycled rows
            // keep the colour they were created with.
            viewHolder.mTvItem.setTextColor(GetNut.ofTitleMenu());
            viewHolder.mTvUnit.setTextColor(GetNut.ofTitleMenu());
            convertView.setTag(R.id.id_send_view, viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.id_send_view);
        }
        Unit u = mList.get(position);
        // getLabelResource() is a string resource id resolved through the context, while donvi()
        // is shown as it is.
        viewHolder.mTvItem.setText(mContext.getString(u.getLabelResource()));
        viewHolder.mTvUnit.setText(u.donvi());
        // Re-tagged on every bind, so a recycled row carries the Unit for its current position.
        convertView.setTag(R.id.id_send_object, u);
        return convertView;
    }
    /**
     * Caches the row's two text views. It is stored under id_send_view, separate from the Unit
     * tag.
     */
    private static class ViewHolder{
        private MyText mTvItem;
        private TextView mTvUnit;
    }
}
