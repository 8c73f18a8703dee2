/*
 * Builds the grid of converter categories, one cell per category, each with an icon, a title and a
 * converter type value. The constructor picks the light or dark icon set once, and getView
 * inflates and styles a cell only when no recycled view is offered. Each cell carries its
 * ItemConvert as a view tag, so whoever handles the grid can read which category the cell shows.
 */
package com.calnera.calc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.convert.Conversion;
import com.calnera.calc.model.ItemConvert;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyText;

import java.util.ArrayList;
import java.util.List;

public class AdapterGvConvertMenu extends BaseAdapter {
    private final Context context;
    /**
     * Filled once by the constructor and never changed afterwards, so the grid always has fourteen
     * entries.
     */
    private List<ItemConvert> mList;

    /**
     * Utils.isDarkThem is read only here, so a theme change takes effect only when a new adapter
     * is built.
     */
    public AdapterGvConvertMenu(Context context) {
        this.context = context;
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
        // Every row reports id 0, so the position alone identifies a cell.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        // A null convertView means a new cell is needed. Otherwise the holder stored under
        // id_send_view is reused, which saves repeated findViewById calls.
        if(convertView == null){
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sigle_convert_menu,parent,false);
            viewHoder.icon = convertView.findViewById(R.id.icon_convert_menu);
            viewHoder.title = convertView.findViewById(R.id.title_convert_menu);
            // Text colour and background are applied only when a cell is first inflated. A
            // recycled cell keeps the styling from when it was created, and these never change per
            // row.
            viewHoder.title.setTextColor(GetNut.colorText());
            convertView.setBackgroundResource(GetNut.getNut());
            // The holder and the bound item use different tag keys, so both can sit on the same
            // view without overwriting each other.
            convertView.setTag(R.id.id_send_view,viewHoder);
        }else {
            viewHoder = (ViewHoder) convertView.getTag(R.id.id_send_view);
        }
        ItemConvert itemConvert = getItem(position);
        viewHoder.icon.setImageResource(itemConvert.getIdIcon());
        viewHoder.title.setText(itemConvert.getIdTitle());
        // Re-tagged on every bind, so a recycled cell always carries the item for its current
        // position rather than the one it showed before.
        convertView.setTag(R.id.id_send_object,itemConvert);
        return convertView;
    }

    // Third argument is the converter type id
    private void setUpList(){
        // The order of the additions is the display order in the grid. Keep this list and the dark
        // list below in the same order and at the same length, so a position means the same
        // category in either theme.
        mList = new ArrayList<>();
        mList.add(new ItemConvert(R.drawable.ic_currency,R.string.currency,Conversion.CURRENCY));
        mList.add(new ItemConvert(R.drawable.ic_area,R.string.area,Conversion.AREA));
        mList.add(new ItemConvert(R.drawable.ic_cooking,R.string.cooking,Conversion.COOKING));
        mList.add(new ItemConvert(R.drawable.ic_storage,R.string.storage,Conversion.STORAGE));
        mList.add(new ItemConvert(R.drawable.ic_energy,R.string.energy,Conversion.ENERGY));
        mList.add(new ItemConvert(R.drawable.ic_fuel,R.string.fuel_consumption,Conversion.FUEL));
        mList.add(new ItemConvert(R.drawable.ic_length,R.string.length,Conversion.LENGTH));
        mList.add(new ItemConvert(R.drawable.ic_weight,R.string.mass,Conversion.MASS));
        mList.add(new ItemConvert(R.drawable.ic_power,R.string.power,Conversion.POWER));
        mList.add(new ItemConvert(R.drawable.ic_pressure,R.string.pressure, Conversion.PRESSURE));
        mList.add(new ItemConvert(R.drawable.ic_speed,R.string.speed, Conversion.SPEED));
        mList.add(new ItemConvert(R.drawable.ic_temperature,R.string.temperature, Conversion.TEMPERATURE));
        mList.add(new ItemConvert(R.drawable.ic_time,R.string.time, Conversion.TIME));
        mList.add(new ItemConvert(R.drawable.ic_volume,R.string.volume, Conversion.VOLUME));
    }

    /**
     * Same categories and titles as setUpList, but with the _dark icon variants. It is used when
     * Utils.isDarkThem is true at construction.
     */
    private void setUpListDark(){
        mList = new ArrayList<>();
        mList.add(new ItemConvert(R.drawable.ic_currency_dark,R.string.currency,Conversion.CURRENCY));
        mList.add(new ItemConvert(R.drawable.ic_area_dark,R.string.area,Conversion.AREA));
        mList.add(new ItemConvert(R.drawable.ic_cooking_dark,R.string.cooking,Conversion.COOKING));
        mList.add(new ItemConvert(R.drawable.ic_storage_dark,R.string.storage,Conversion.STORAGE));
        mList.add(new ItemConvert(R.drawable.ic_energy_dark,R.string.energy,Conversion.ENERGY));
        mList.add(new ItemConvert(R.drawable.ic_fuel_dark,R.string.fuel_consumption,Conversion.FUEL));
        mList.add(new ItemConvert(R.drawable.ic_length_dark,R.string.length,Conversion.LENGTH));
        mList.add(new ItemConvert(R.drawable.ic_weight_dark,R.string.mass,Conversion.MASS));
        mList.add(new ItemConvert(R.drawable.ic_power_dark,R.string.power,Conversion.POWER));
        mList.add(new ItemConvert(R.drawable.ic_pressure_dark,R.string.pressure,Conversion.PRESSURE));
        mList.add(new ItemConvert(R.drawable.ic_speed_dark,R.string.speed,Conversion.SPEED));
        mList.add(new ItemConvert(R.drawable.ic_temperature_dark,R.string.temperature,Conversion.TEMPERATURE));
        mList.add(new ItemConvert(R.drawable.ic_time_dark,R.string.time,Conversion.TIME));
        mList.add(new ItemConvert(R.drawable.ic_volume_dark,R.string.volume,Conversion.VOLUME));
    }

    /**
     * Caches the two child views of a cell. It is stored on the cell under id_send_view.
     */
    private static class ViewHoder {
        private ImageView icon;
        private MyText title;
    }
}
