/*
 * Fills a list of target units, where each row shows the current input converted from one source
 * unit, and handles taps on those rows. The owner sets the conversion, the source unit and the
 * input through the setters, then calls updateValues or notifyDataSetChanged. Both getView and
 * updateValues compute each row through getTo, which sends the value down one of three paths:
 * temperature formulas keyed by unit id, a fuel path with a reciprocal unit, or plain scaling
 * through a base unit. Taps on a row's label or value, and the popup's swap and edit entries, go
 * out through ListenerUnitItem, while copy and delete are handled here.
 */
package com.calnera.calc.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnera.calc.BigNumber;
import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.Utils2;
import com.calnera.calc.convert.Conversion;
import com.calnera.calc.convert.Unit;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyDialog;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

public class AdapterUnitTo extends BaseAdapter {
    private final Context mContext;
    private final List<Unit> mList;
    /**
     * Source unit for every row; while it is null, getTo returns 0.
     */
    private Unit mConvertFrom;
    /**
     * Its id chooses the path in getTo and convert; while it is null, every row shows 0.
     */
    private Conversion conversion;
    /**
     * Starts at zero, so until setResultInput is called, rows of any conversion other than
     * temperature show 0.
     */
    private BigDecimal resultInput=new BigDecimal("0");
    /**
     * Every holder inflated by getView is kept here, including ones whose views are later
     * recycled, so updateValues can rewrite each row's text in place without a full rebind.
     */
    private final List<ViewHolder> viewHolders=new ArrayList<>();
    private ListenerUnitItem clickUnitItem;
    public AdapterUnitTo(Context mContext, List<Unit> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }
    /**
     * Returns a new list holding the same Unit objects, so a caller can reorder or trim it without
     * changing the rows shown.
     */
    public List<Unit> getmListClone(){
        return new ArrayList<>(mList);
    }
    /**
     * Returns the live list that backs the rows; a caller that changes it has to call
     * notifyDataSetChanged for the view to follow.
     */
    public List<Unit> getList(){
        return mList;
    }
    public void setClickUnitItem(ListenerUnitItem clickUnitItem) {
        this.clickUnitItem = clickUnitItem;
    }

    /**
     * None of the three setters for source unit, conversion and input redraws anything; the caller
     * follows them with updateValues or notifyDataSetChanged.
     */
    public void setmConvertFrom(Unit mConvertFrom) {
        this.mConvertFrom = mConvertFrom;
    }

    public void setConversion(Conversion conversion) {
        this.conversion = conversion;
    }

    public void setResultInput(BigDecimal resultInput) {
        this.resultInput = resultInput;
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
        ViewHolder viewHolderSetViewUnit;
        View view;
        // A view is built and wired only when there is none to recycle. The listeners read the
        // unit and text from view tags at click time, so they stay right when the view is later
        // rebound to another position.
        if (convertView == null) {
            viewHolderSetViewUnit=new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.sigle_unit_to, parent, false);
            viewHolderSetViewUnit.tvValue=view.findViewById(R.id.vl_unit_to);
            viewHolderSetViewUnit.tvValue.setTextColor(GetNut.ofResultConvert());
            viewHolderSetViewUnit.tvLabelUnit=view.findViewById(R.id.label_unit_to);
            viewHolderSetViewUnit.tvLabelUnit.setTextColor(GetNut.ofLabelConvert());
            viewHolderSetViewUnit.icMore=view.findViewById(R.id.btn_more);
            viewHolderSetViewUnit.icMore.setBackgroundResource(GetNut.bgSelected());
            viewHolderSetViewUnit.icMore.setImageResource(GetNut.moreTable());
            viewHolderSetViewUnit.icMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more button carries the row's value TextView, whose tags give the popup
                    // both the unit and the displayed text.
                    TextView tvValue=(TextView)v.getTag(R.id.id_send_object);
                    if (tvValue!=null){
                        showMore(v, mList.size(),tvValue);
                    }
                }
            });
            viewHolderSetViewUnit.tvLabelUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Label and value taps both report the row's unit through clickUnitItem, and
                    // do nothing when no listener is set.
                    Unit unitTo=(Unit)v.getTag(R.id.id_send_object);
                    if (unitTo!=null && clickUnitItem!=null){
                        clickUnitItem.clickUnitItem(unitTo);
                    }
                }
            });
            viewHolderSetViewUnit.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Unit unitTo=(Unit)v.getTag(R.id.id_send_object);
                    if (unitTo!=null && clickUnitItem!=null){
                        clickUnitItem.clickUnitItem(unitTo);
                    }
                }
            });
            viewHolderSetViewUnit.tvValue.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The second tag holds the formatted text set in getView, or the unformatted
                    // string once updateValues has run.
                    String object=(String)view.getTag(R.id.id_send_object_2);
                    if (object!=null){
                        showDialogCopy(object);
                    }
                    // Consumed, so the press ends without also delivering a click.
                    return true;
                }
            });
            // Recorded for updateValues; the holder also rides on the view, so a recycled view
            // finds its widgets without another findViewById.
            viewHolders.add(viewHolderSetViewUnit);
            view.setTag(R.id.id_send_view, viewHolderSetViewUnit);
        } else {
            viewHolderSetViewUnit=(ViewHolder)convertView.getTag(R.id.id_send_view);
            view = convertView;
        }
        Unit it = getItem(position);
        viewHolderSetViewUnit.tvLabelUnit.setText(it.donvi());
        // getTo gives 0 until conversion and source unit are set; the BigDecimal is turned into a
        // string, then formatted by Utils.myFomatNoneDigit.
        String result = Utils.myFomatNoneDigit(String.valueOf(getTo(it)));
        viewHolderSetViewUnit.tvValue.setText(result);
        // Tags are rewritten on every bind, so listeners attached when the view was created act on
        // the unit now at this position, not the one the view was first made for.
        viewHolderSetViewUnit.tvValue.setTag(R.id.id_send_object,it);
        viewHolderSetViewUnit.tvValue.setTag(R.id.id_send_object_2,result);
        viewHolderSetViewUnit.icMore.setTag(R.id.id_send_object,viewHolderSetViewUnit.tvValue);
        viewHolderSetViewUnit.tvLabelUnit.setTag(R.id.id_send_object,it);
        viewHolderSetViewUnit.tvLabelUnit.setTag(R.id.id_send_object_2,result);
        view.setBackgroundResource(GetNut.bgUnitConvert());
        view.setTag(R.id.id_send_object, it);
        return view;
    }
    /**
     * Shows the given text with a copy button and a cancel button; the third button's callback
     * does nothing.
     */
    void showDialogCopy(String s){
        MyDialog myDialog = new MyDialog(mContext);
        myDialog.setTitle(R.string.copy_value);
        myDialog.setMessage(s);
        myDialog.setBtn1(R.string.copy_txt);
        myDialog.setBtn2(R.string.cancel);
        myDialog.setClickAction(new MyDialog.ClickActionMyDialog() {
            @Override
            public void clickBtn1() {
                myDialog.dismiss();
                Utils2.copy(mContext, s);
            }

            @Override
            public void clickBtn2() {
                myDialog.dismiss();
            }

            @Override
            public void clickBtn3() {
            }
        });
        myDialog.show();
    }
    /**
     * Recomputes every known row from the unit in its tag without touching the list; holders not
     * yet bound have no tag and are skipped. The copy tag gets the unformatted string while the
     * text shows the formatted one.
     */
    public void updateValues(){
        for (ViewHolder holder:viewHolders){
            TextView tvValue=holder.tvValue;
            Unit tag =(Unit)holder.tvValue.getTag(R.id.id_send_object);
            if (tag!=null) {
                String result =String.valueOf(getTo(tag));
                tvValue.setTag(R.id.id_send_object_2, result);
                tvValue.setText(Utils.myFomatNoneDigit(result));
            }
        }
    }
    /**
     * Builds a fresh popup on each call. The unit and text are read from the TextView tags when it
     * opens and stored in each entry's own tag, so the entries act on the row as it was then. size
     * is the list length, used only to decide whether delete shows.
     */
    private void  showMore(View anchorView, int size, TextView tv){
        Unit tagUnit=(Unit)tv.getTag(R.id.id_send_object);
        String tagResult=(String) tv.getTag(R.id.id_send_object_2);
        View rowListView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.more_unitto, null);
        rowListView.setBackgroundResource(GetNut.bgMoreTable());
        // The last argument makes the popup focusable; WRAP_CONTENT sizes it to the inflated
        // content.
        PopupWindow mPopupWindow = new PopupWindow(
                rowListView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true
        );
        int color=GetNut.ofTitleMenu();
        //swap
        LinearLayout itemSwap= rowListView.findViewById(R.id.item_swap_unit);
        itemSwap.setTag(R.id.id_send_object,tagUnit);
        ImageView iconSwap=rowListView.findViewById(R.id.icon_swap);
        iconSwap.setImageResource(GetNut.btnConvertMore());
        TextView titleSwap=rowListView.findViewById(R.id.title_swap);
        titleSwap.setTextColor(color);

        itemSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swap reports through clickSwapUnit; every entry dismisses the popup whether or
                // not a listener is set.
                Unit unitTo=(Unit) view.getTag(R.id.id_send_object);
                if (unitTo!=null && clickUnitItem!=null){
                    clickUnitItem.clickSwapUnit(unitTo);
                }
                mPopupWindow.dismiss();
            }
        });
        //edit
        LinearLayout itemEdit= rowListView.findViewById(R.id.item_changer_unit);
        itemEdit.setTag(R.id.id_send_object,tagUnit);
        ImageView iconEdit= rowListView.findViewById(R.id.icon_edit);
        iconEdit.setImageResource(GetNut.editMoreTable());
        TextView titleEdit=rowListView.findViewById(R.id.title_edit);
        titleEdit.setTextColor(color);
        itemEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Unit unitTo=(Unit) view.getTag(R.id.id_send_object);
                if (unitTo!=null&& clickUnitItem!=null){
                    clickUnitItem.clickUnitItem(unitTo);
                }
                mPopupWindow.dismiss();
            }
        });
        //copy
        LinearLayout itemCopy= rowListView.findViewById(R.id.item_copy_unit);
        // Copy uses the text stored on the row, not a fresh computation.
        itemCopy.setTag(R.id.id_send_object,tagResult);
        ImageView iconCopy= rowListView.findViewById(R.id.icon_copy);
        iconCopy.setImageResource(GetNut.copyInConvert());
        TextView titleCopy=rowListView.findViewById(R.id.title_copy);
        titleCopy.setTextColor(color);
        itemCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result =(String)  view.getTag(R.id.id_send_object);
                if (result!=null){
                    Utils2.copy(mContext,result);
                }
                mPopupWindow.dismiss() ;
            }
        });
        //delete
        LinearLayout itemDelete=rowListView.findViewById(R.id.item_delete_unit);
        itemDelete.setTag(R.id.id_send_object,tagUnit);
        ImageView iconDelete=rowListView.findViewById(R.id.icon_delete);
        iconDelete.setImageResource(GetNut.deleteMoreTable());
        TextView titleDelete=rowListView.findViewById(R.id.title_delete);
        titleDelete.setTextColor(color);
        itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Unit unitTo= (Unit)view.getTag(R.id.id_send_object);
                if (unitTo!=null) {
                    clickDeleteUnit(unitTo);
                }
                mPopupWindow.dismiss();
            }
        });
        // Hiding delete when fewer than two rows remain means this menu can never empty the list.
        if (size < 2) {
            itemDelete.setVisibility(View.GONE);
        }else {
            itemDelete.setVisibility(View.VISIBLE);
        }
        // setElevation exists only from API 21, so older devices show the popup without it.
        if (Build.VERSION.SDK_INT >= 21) {
            mPopupWindow.setElevation(20.0f);
        }
        mPopupWindow.showAsDropDown(anchorView);
    }

    /**
     * Removes the first unit whose id matches, comparing ids rather than object identity, so a
     * different Unit instance with the same id still removes the row. With no match the list is
     * unchanged but the view is still refreshed.
     */
    private void clickDeleteUnit(Unit unit){
        int size=mList.size();
        for (int i=0;i<size;i++){
            if (mList.get(i).getId()==unit.getId()){
                mList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Returns 0 until both conversion and source unit are set, so getView can run before setup.
     */
    private BigDecimal getTo(Unit unitTo) {
        if (conversion == null || mConvertFrom == null) {
            return  BigNumber.getBigDec( 0 );
        }
        // A zero input makes every row show 0, except in temperature, whose scales have offsets.
        if (resultInput.doubleValue() == 0.0D && conversion.getId() != Conversion.TEMPERATURE) {
            return  BigNumber.getBigDec( 0 );
        } else {
            return convert( resultInput,mConvertFrom, unitTo );
        }
    }

    /**
     * Copies the units into the existing list instead of replacing it, so a reference taken from
     * getList stays the backing list.
     */
    public void setmList(List<Unit> unitList) {
        mList.clear();
        mList.addAll( unitList );
        notifyDataSetChanged();
    }

    public void addUnit(Unit unit) {
        mList.add(unit);
        notifyDataSetChanged();
    }

    /**
     * Multiplies the value by the source unit's factor into the base and the target unit's factor
     * out of it. For example, input 3 with a toBase of 1000 and a fromBase of 1 gives 3000. Equal
     * ids return the input untouched, so a unit converted to itself gives exactly the input.
     */
    private BigDecimal convertThroughBaseUnit(BigDecimal value, Unit unitFrom, Unit unitTo) {
        if(unitFrom.getId()!= unitTo.getId()){
            return value.multiply( BigNumber.getBigDec( unitFrom.getConversionToBaseUnit() )
                    .multiply( BigNumber.getBigDec( unitTo.getConversionFromBaseUnit() ) ) );
        }
        return value;
    }
    private BigDecimal convert(BigDecimal resultInput, Unit unitFrom, Unit unitTo) {
        // Temperature takes its formulas, which have offsets that a single multiplied factor
        // cannot express. Fuel takes its own path, which has reciprocal units. All other
        // conversions scale through the base unit.
        if (conversion.getId() == Conversion.TEMPERATURE) {
            // Temperature and fuel work in double and are wrapped back afterwards, so their
            // results carry only double precision, unlike the BigDecimal base path.
            return BigNumber.getBigDec( convertTemperatureValue( resultInput.doubleValue() ,unitFrom, unitTo ));
        }if (conversion.getId() == Conversion.FUEL){
            return BigNumber.getBigDec( convertFuelValue( resultInput.doubleValue() ,unitFrom, unitTo ));
        }
        return convertThroughBaseUnit( resultInput, unitFrom, unitTo );
    }

    /**
     * Equal ids return the input unchanged; otherwise the branch depends on whether unit 302 is
     * the source, the target or neither.
     */
    private double convertFuelValue(double value, Unit unitFrom, Unit unitTo) {
        if (unitFrom.getId()!=unitTo.getId()){
            // A zero input returns 0 before either reciprocal branch can divide by it.
            if (value==0){
                return value;
            }else {
                if (unitFrom.getId()==302) {
                    BigDecimal base=BigNumber.getBigDec(unitFrom.getConversionToBaseUnit());
                    BigDecimal fromm=BigNumber.getBigDec(unitTo.getConversionFromBaseUnit());
                    // Unit 302 is reciprocal to the others, so its value divides the factor
                    // instead of multiplying it. For example, a toBase of 100 with input 5 and a
                    // fromBase of 1 gives 100 / 5 * 1 = 20. The quotient is rounded to 34 digits,
                    // so 100 over 3 yields 33.33…
                    return  base.divide(BigNumber.getBigDec(value),MathContext.DECIMAL128).multiply(fromm).doubleValue();
                }else if (unitTo.getId()==302){
                    BigDecimal base=BigNumber.getBigDec(unitTo.getConversionFromBaseUnit());
                    BigDecimal fromm=BigNumber.getBigDec(unitFrom.getConversionToBaseUnit());
                    // Converting into unit 302 divides the target factor by the input already
                    // taken to base. For example, a fromBase of 100 with input 4 and a toBase of 2
                    // gives 100 / (4 * 2) = 12.5.
                    return  base.divide(BigNumber.getBigDec(value).multiply(fromm),MathContext.DECIMAL128).doubleValue();
                }else {
                    // Neither unit is 302, so this is the same product as convertThroughBaseUnit,
                    // computed in BigDecimal and then narrowed to double.
                    return BigNumber.getBigDec(value).multiply(BigNumber.getBigDec(unitFrom.getConversionToBaseUnit()).multiply(BigNumber.getBigDec(unitTo.getConversionFromBaseUnit()))).doubleValue();
                }
            }
        }
        return value;
    }

    /**
     * Equal ids return the input. Otherwise the target id from 900 to 908 picks a to-method, and
     * the source id picks the formula inside it. An unknown target id returns the input unchanged,
     * as does an unknown source id in each to-method.
     */
    private double convertTemperatureValue(double value,Unit unitFrom, Unit unitTo){
        if (unitFrom.getId()==unitTo.getId()){
            return value;
        }else {
            switch (unitTo.getId()){
                case 900:return  toCelsius(unitFrom.getId(),value);
                case 901:return  toFahrenheit(unitFrom.getId(),value);
                case 902:return toKelvin(unitFrom.getId(),value);
                case 903:return toRankine(unitFrom.getId(),value);
                case 904:return toDelisle(unitFrom.getId(),value);
                case 905:return toNewton(unitFrom.getId(),value);
                case 906:return toReaumur(unitFrom.getId(),value);
                case 907:return toRomer(unitFrom.getId(),value);
                case 908:return toGasMark(unitFrom.getId(),value);
                default:return value;
            }
        }

    }
    /**
     * Each case maps one source scale to this target by its own linear formula. For example, 212
     * from 901 gives (180 * 5) / 9 = 100, and 300 from 902 gives 26.85. Source 908 goes through
     * fromGasMark first.
     */
    private double toCelsius(int idUnitFrom,double valueFrom){
        switch (idUnitFrom){
            case 900: return valueFrom;
            case 901: return  ((valueFrom-32)*5)/9;
            case 902: return valueFrom-273.15;
            case 903: return  (valueFrom-491.67)*5/9;
            case 904: return  100-((2*valueFrom)/3);
            case 905: return  (100*valueFrom)/33;
            case 906: return  (5*valueFrom)/4;
            case 907: return  ((valueFrom-7.5)*40)/21;
            case 908: return (fromGasMark(valueFrom)-32)*5/9;
        }
        return  valueFrom;
    }

    /**
     * From 900, 100 gives 100 * 9 / 5 + 32 = 212. From 908, the value from fromGasMark is returned
     * as is, because that method already yields this scale.
     */
    private double toFahrenheit(int idUnitFrom,double valueFrom){
        switch (idUnitFrom){
            case 900: return valueFrom*9/5+32;
            case 901: return  valueFrom;
            case 902: return (valueFrom*9/5)-459.67;
            case 903: return  valueFrom-459.67;
            case 904: return  212-((6*valueFrom)/5);
            case 905: return  ((60*valueFrom)/11)+32;
            case 906: return  (9*valueFrom)/4+32;
            case 907: return  (24*(valueFrom-7.5))/7+32;
            case 908: return fromGasMark(valueFrom);
        }
        return  valueFrom;
    }

    /**
     * From 900, 25 gives 298.15; from 903, 491.67 gives 491.67 * 5 / 9 = 273.15.
     */
    private double toKelvin(int idUnitFrom,double valueFrom){
        switch (idUnitFrom){
            case 900: return valueFrom+273.15;
            case 901: return  (valueFrom+459.67)*5/9;
            case 902: return  valueFrom;
            case 903: return  valueFrom*5/9;
            case 904: return  373.15-((2*valueFrom)/3);
            case 905: return  (100*valueFrom)/33+273.15;
            case 906: return  (5*valueFrom)/4+273.15;
            case 907: return  ((valueFrom-7.5)*40)/21+273.15;
            case 908: return (459.67+fromGasMark(valueFrom))*5/9;
        }
        return  valueFrom;
    }

    /**
     * From 902, 100 gives 180; from 901, 32 gives 491.67.
     */
    private double toRankine(int idUnitFrom,double valueFrom){
        switch (idUnitFrom){
            case 900: return (valueFrom+273.15)*9/5;
            case 901: return  valueFrom+459.67;
            case 902: return  valueFrom*9/5;
            case 903: return  valueFrom;
            case 904: return  671.67-((6*valueFrom)/5);
            case 905: return  ((60*valueFrom)/11)+491.67;
            case 906: return  (9*valueFrom)/4+491.67;
            case 907: return  (24*(valueFrom-7.5))/7+491.67;
            case 908: return fromGasMark(valueFrom)+459.67;
        }
        return  valueFrom;
    }

    /**
     * This scale runs opposite to the others, so each formula subtracts the input from a fixed
     * point. From 900, 0 gives (100 - 0) * 3 / 2 = 150, and 100 gives 0.
     */
    private double toDelisle(int idUnitFrom,double valueFrom){
        switch (idUnitFrom){
            case 900: return  (100-valueFrom)*3/2;
            case 901: return  (212-valueFrom)*5/6;
            case 902: return  (373.15-valueFrom)*3/2;
            case 903: return  (671.67-valueFrom)*5/6;
            case 904: return  valueFrom;
            case 905: return ((33-valueFrom)*50)/11;
            case 906: return (80-valueFrom)*15/8;
            case 907: return ((60-valueFrom)*20)/7;
            case 908: return  (212-fromGasMark(valueFrom))*5/6;
        }
        return  valueFrom;
    }

    /**
     * From 900, 100 gives 33; from 901, 212 gives 180 * 11 / 60 = 33.
     */
    private double toNewton(int idUnitFrom,double valueFrom){
        switch (idUnitFrom){
            case 900: return  valueFrom*33/100;
            case 901: return  (valueFrom-32)*11/60;
            case 902: return  (valueFrom-273.15)*33/100;
            case 903: return  (valueFrom-491.67)*11/60;
            case 904: return  33-((11*valueFrom)/50);
            case 905: return  valueFrom;
            case 906: return (33*valueFrom)/80;
            case 907: return (22*(valueFrom-7.5))/35;
            case 908: return (fromGasMark(valueFrom)-32)*11/60;
        }
        return  valueFrom;
    }

    /**
     * From 900, 100 gives 80; from 901, 212 gives 180 * 4 / 9 = 80.
     */
    private double toReaumur(int idUnitFrom,double valueFrom){
        switch (idUnitFrom){
            case 900: return  valueFrom*4/5;
            case 901: return  (valueFrom-32)*4/9;
            case 902: return  (valueFrom-273.15)*4/5;
            case 903: return  (valueFrom-491.67)*4/9;
            case 904: return  80-((8*valueFrom)/15);
            case 905: return  (80*valueFrom)/33;
            case 906: return  valueFrom;
            case 907: return  (32*(valueFrom-7.5)/21);
            case 908: return    (fromGasMark(valueFrom)-32)*4/9;
        }
        return  valueFrom;
    }

    /**
     * Each case adds 7.5 after scaling, except the 904 and identity cases. From 900, 0 gives 7.5
     * and 100 gives 2100 / 40 + 7.5 = 60.
     */
    private double toRomer(int idUnitFrom,double valueFrom){
        switch (idUnitFrom){
            case 900: return  (valueFrom*21)/40+7.5;
            case 901: return  (valueFrom-32)*7/24+7.5;
            case 902: return  ((valueFrom-273.15)*21)/40+7.5;
            case 903: return  (valueFrom-491.67)*7/24+7.5;
            case 904: return  60-((7*valueFrom)/20);
            case 905: return  ((35*valueFrom)/22)+7.5;
            case 906: return  ((21*valueFrom)/32)+7.5;
            case 907: return  valueFrom;
            case 908: return    ((fromGasMark(valueFrom)-32)*7/24)+7.5;
        }
        return  valueFrom;
    }
    // Gas mark values below zero are clamped to 0
    private double toGasMark(int idUnitFrom,double valueFrom){
        // Goes through toFahrenheit first, so every source scale lands on one input scale. At or
        // above 275 the steeper line applies: 350 gives 0.04 * 350 - 10 = 4. Below 275 the
        // shallower one applies: 250 gives 0.5, and 150 gives -0.5, which is clamped to 0. A NaN
        // fails both comparisons and falls to 0.
        double valueFahrenheit=toFahrenheit(idUnitFrom,valueFrom);
        double gasMark;
        if (valueFahrenheit>=275){
            gasMark = (0.04*valueFahrenheit)-10;
        }else if (valueFahrenheit<275){
            gasMark = (0.01*valueFahrenheit)-2;
        }else {
            gasMark = 0;
        }
        return gasMark < 0 ? 0 : gasMark;
    }
    /**
     * Inverse of the two gas mark lines, split at 1: 4 gives 25 * 4 + 250 = 350 and 0.5 gives 100
     * * 0.5 + 200 = 250. Both lines meet at mark 1 = 275, the same point where toGasMark switches
     * lines, so values round-trip. A NaN fails both tests and returns 0.
     */
    private double fromGasMark(double valueFrom){
        if (valueFrom>=1){
            return 25*valueFrom+250;
        }else if (valueFrom<1){
            return  100*valueFrom+200;
        }else {
            return 0;
        }
    }
    /**
     * Implemented by the owner. clickUnitItem fires on label or value taps and on the popup's edit
     * entry; clickSwapUnit fires only on the popup's swap entry.
     */
    public interface ListenerUnitItem{
        void  clickUnitItem(Unit unit);
        void  clickSwapUnit(Unit unit);
    }
    /**
     * Holds the three widgets of one inflated row; it is kept in the row's view tag and in
     * viewHolders.
     */
    private static class ViewHolder {
        private TextView tvValue;
        private TextView tvLabelUnit;
        private ImageView icMore;
    }
}
