package com.calnera.calc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.model.ItemConvert;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyText;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid menu of converter types. Each item carries an icon, a title and a converter type id.
 */
public class AdapterGvConvertMenu extends BaseAdapter {
    private final Context context;
    private List<ItemConvert> mList;

    public AdapterGvConvertMenu(Context context) {
        this.context = context;
        // The theme is read only once, here. If Utils.isDarkThem changes later, build a new
        // adapter to get the other icon set.
        if (Utils.isDarkThem)
            setUpListDark();
        else
            setUpList();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ItemConvert getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. Callers must read the ItemConvert from the row's tag or from
        // getItem, not from the item id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        if(convertView == null){
            viewHoder = new ViewHoder();
            // Text colour and background are applied only when a row is inflated. A recycled view
            // keeps the look it was given when it was first created.
            convertView = LayoutInflater.from(context).inflate(R.layout.sigle_convert_menu,parent,false);
            viewHoder.icon = convertView.findViewById(R.id.icon_convert_menu);
            viewHoder.title = convertView.findViewById(R.id.title_convert_menu);
            viewHoder.title.setTextColor(GetNut.colorText());
            convertView.setBackgroundResource(GetNut.getNut());
            // Two tag keys are used. id_send_view holds the view holder, and id_send_object holds
            // the bound item.
            convertView.setTag(R.id.id_send_view,viewHoder);
        }else {
            viewHoder = (ViewHoder) convertView.getTag(R.id.id_send_view);
        }
        ItemConvert itemConvert = getItem(position);
        viewHoder.icon.setImageResource(itemConvert.getIdIcon());
        viewHoder.title.setText(itemConvert.getIdTitle());
        // This tag is overwritten on every bind, so a recycled view always reports the item now
        // shown in it.
        convertView.setTag(R.id.id_send_object,itemConvert);
        return convertView;
    }

    // Third argument is the converter type id
    private void setUpList(){
        mList = new ArrayList<>();
        mList.add(new ItemConvert(R.drawable.ic_currency,R.string.currency,0));
        mList.add(new ItemConvert(R.drawable.ic_area,R.string.area,1));
        mList.add(new ItemConvert(R.drawable.ic_cooking,R.string.cooking,2));
        mList.add(new ItemConvert(R.drawable.ic_storage,R.string.storage,3));
        mList.add(new ItemConvert(R.drawable.ic_energy,R.string.energy,4));
        mList.add(new ItemConvert(R.drawable.ic_fuel,R.string.fuel_consumption,5));
        mList.add(new ItemConvert(R.drawable.ic_length,R.string.length,6));
        mList.add(new ItemConvert(R.drawable.ic_weight,R.string.mass,7));
        mList.add(new ItemConvert(R.drawable.ic_power,R.string.power,8));
        mList.add(new ItemConvert(R.drawable.ic_pressure,R.string.pressure, 9));
        mList.add(new ItemConvert(R.drawable.ic_speed,R.string.speed, 10));
        mList.add(new ItemConvert(R.drawable.ic_temperature,R.string.temperature, 11));
        mList.add(new ItemConvert(R.drawable.ic_time,R.string.time, 12));
        // Type ids do not match list positions. The volume entry sits at position 13 with id 14,
        // so use the id, not the position, to pick a converter.
        mList.add(new ItemConvert(R.drawable.ic_volume,R.string.volume, 14));
    }

    /**
     * This list must keep the same order, titles and ids as setUpList. Only the icons differ.
     */
    private void setUpListDark(){
        mList = new ArrayList<>();
        mList.add(new ItemConvert(R.drawable.ic_currency_dark,R.string.currency,0));
        mList.add(new ItemConvert(R.drawable.ic_area_dark,R.string.area,1));
        mList.add(new ItemConvert(R.drawable.ic_cooking_dark,R.string.cooking,2));
        mList.add(new ItemConvert(R.drawable.ic_storage_dark,R.string.storage,3));
        mList.add(new ItemConvert(R.drawable.ic_energy_dark,R.string.energy,4));
        mList.add(new ItemConvert(R.drawable.ic_fuel_dark,R.string.fuel_consumption,5));
        mList.add(new ItemConvert(R.drawable.ic_length_dark,R.string.length,6));
        mList.add(new ItemConvert(R.drawable.ic_weight_dark,R.string.mass,7));
        mList.add(new ItemConvert(R.drawable.ic_power_dark,R.string.power,8));
        mList.add(new ItemConvert(R.drawable.ic_pressure_dark,R.string.pressure,9));
        mList.add(new ItemConvert(R.drawable.ic_speed_dark,R.string.speed,10));
        mList.add(new ItemConvert(R.drawable.ic_temperature_dark,R.string.temperature,11));
        mList.add(new ItemConvert(R.drawable.ic_time_dark,R.string.time,12));
        mList.add(new ItemConvert(R.drawable.ic_volume_dark,R.string.volume,14));
    }

    private static class ViewHoder {
        private ImageView icon;
        private MyText title;
    }
}
