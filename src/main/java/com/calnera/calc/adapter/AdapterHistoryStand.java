/*
 * Shows saved calculation history entries, each with an expression, a result, a formatted
 * timestamp and five action buttons. getView fills the row's text and tags every button with its
 * HistoryStand. onClick then routes the press to the matching iClickMenuHis method, handing over
 * the pressed view, so the receiver can recover the entry from that tag. The list is shared with
 * the caller and is refilled in place by updateList.
 */
package com.calnera.calc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.model.HistoryStand;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyText2;
import com.calnera.calc.view.MyTextResult;

import java.util.List;

public class AdapterHistoryStand extends BaseAdapter implements View.OnClickListener {
    /**
     * This is the caller's own list, not a copy. updateList mutates it, so the caller's list
     * changes too.
     */
    private final List<HistoryStand> mList;
    private final Context mContext;

    public void setClickMenuHis(iClickMenuHis clickMenuHis) {
        this.clickMenuHis = clickMenuHis;
    }

    /**
     * Stays null until setClickMenuHis is called. onClick uses it without a check, so it must be
     * set before any row button can be pressed.
     */
    private iClickMenuHis clickMenuHis;

    public AdapterHistoryStand(Context context, List<HistoryStand> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HistoryStand getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when nothing can be recycled. The listeners, icons and
        // backgrounds set in this branch stay on the recycled row for its lifetime.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sigle_history_stand, parent, false);
            viewHolder.calculation = convertView.findViewById(R.id.his_pheptinh);
            viewHolder.ketQua = convertView.findViewById(R.id.his_ketqua);
            viewHolder.calculation.setTextColor(GetNut.colorText());
            viewHolder.ketQua.setTextColor(GetNut.colorText());
            viewHolder.mCong = convertView.findViewById(R.id.his_mcong);
            viewHolder.mTru = convertView.findViewById(R.id.his_mtru);
            viewHolder.copy = convertView.findViewById(R.id.his_copy);
            viewHolder.edit = convertView.findViewById(R.id.his_edit);
            viewHolder.delete = convertView.findViewById(R.id.his_delete);
            viewHolder.time = convertView.findViewById(R.id.time_his);

            // The adapter itself listens on all five buttons, and onClick tells them apart by view
            // id.
            viewHolder.mCong.setOnClickListener(this);
            viewHolder.mTru.setOnClickListener(this);
            viewHolder.copy.setOnClickListener(this);
            viewHolder.edit.setOnClickListener(this);
            viewHolder.delete.setOnClickListener(this);

            viewHolder.mCong.setImageResource(GetNut.mCong());
            viewHolder.mTru.setImageResource(GetNut.mTru());
            viewHolder.copy.setImageResource(GetNut.copy());
            viewHolder.edit.setImageResource(GetNut.edit());
            viewHolder.delete.setImageResource(GetNut.delete());
            viewHolder.mCong.setBackgroundResource(GetNut.bgSelected());
            viewHolder.mTru.setBackgroundResource(GetNut.bgSelected());
            viewHolder.copy.setBackgroundResource(GetNut.bgSelected());
            viewHolder.edit.setBackgroundResource(GetNut.bgSelected());
            viewHolder.delete.setBackgroundResource(GetNut.bgSelected());

            convertView.setTag(R.id.id_send_view, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.id_send_view);
        }
        HistoryStand his = getItem(position);
        // The expression is passed through Utils.reapleaseVietTat2 before display rather than
        // shown raw.
        viewHolder.calculation.setText(Utils.reapleaseVietTat2(his.phepToan()));
        String ketq = his.ketQua();
        // Results longer than 16 characters go through myFormat, while shorter ones use
        // myFomatNoneDigit. For example, a 17-character result takes the first path and a
        // 16-character one the second.
        if(ketq.length()>16)
            viewHolder.ketQua.setText(Utils.myFormat(ketq));
        else
            viewHolder.ketQua.setText(Utils.myFomatNoneDigit(ketq));

        // time() must hold a decimal long. A non-numeric or empty string makes parseLong throw
        // NumberFormatException during layout.
        long timeLong = Long.parseLong(his.time());
        viewHolder.time.setText(Utils.getDate(mContext, timeLong));
        // All five buttons are re-tagged on every bind. A recycled row therefore hands the
        // callback the entry now at this position, not the one it was created for.
        viewHolder.mCong.setTag(R.id.id_send_object, his);
        viewHolder.mTru.setTag(R.id.id_send_object, his);
        viewHolder.copy.setTag(R.id.id_send_object, his);
        viewHolder.edit.setTag(R.id.id_send_object, his);
        viewHolder.delete.setTag(R.id.id_send_object, his);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through and are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.his_copy:
                clickMenuHis.clickCopy(v);
                break;
            case R.id.his_edit:
                clickMenuHis.clickEdit(v);
                break;
            case R.id.his_delete:
                clickMenuHis.clickDelete(v);
                break;
            case R.id.his_mcong:
                clickMenuHis.clickMCong(v);
                break;
            case R.id.his_mtru:
                clickMenuHis.clickMTru(v);
                break;
        }
    }

    private static class ViewHolder {
        MyText2 calculation;
        MyTextResult ketQua;
        ImageView copy, edit, delete, mCong, mTru;
        TextView time;
    }

    /**
     * Clears and refills the shared list in place, then notifyDataSetChanged makes the list view
     * rebind its visible rows.
     */
    public void updateList(List<HistoryStand> list){
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The receiver of the five row actions. Each method gets the pressed button, whose
     * id_send_object tag holds the row's HistoryStand.
     */
    public interface iClickMenuHis {
        void clickCopy(View view);

        void clickEdit(View view);

        void clickDelete(View view);

        void clickMTru(View view);

        void clickMCong(View view);
    }

}
