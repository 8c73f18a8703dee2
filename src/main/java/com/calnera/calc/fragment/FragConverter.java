/*
 * Runs a unit-converter screen. The user types a number or an expression on a custom keyboard, and
 * the value is shown in a source unit and converted into a list of target units held by
 * AdapterUnitTo. Each key press changes mValues, which xuly normalises and format groups for
 * display; show then evaluates the raw text and hands the result to the adapter. For non-currency
 * types, onResume loads the Conversion at once and restores the saved source and target units,
 * which onPause writes back. The currency type instead runs TaskGetCurrency, which reads cached,
 * downloaded or built-in rates before postExecute sets up the adapter.
 */
package com.calnera.calc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnera.calc.BigNumber;
import com.calnera.calc.MainActivity;
import com.calnera.calc.MainApplication;
import com.calnera.calc.R;
import com.calnera.calc.URL;
import com.calnera.calc.Utils;
import com.calnera.calc.Utils2;
import com.calnera.calc.adapter.AdapterSpinner;
import com.calnera.calc.adapter.AdapterUnitTo;
import com.calnera.calc.convert.Conversion;
import com.calnera.calc.convert.Conversions;
import com.calnera.calc.convert.Unit;
import com.calnera.calc.keyboard.KeyBoardConvert;
import com.calnera.calc.model.Currency;
import com.calnera.calc.preferen.PreferenceApp;
import com.calnera.calc.preferen.PreferenceApp.preferenKey;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyDialog;
import com.calnera.calc.view.MyText;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one conversion type, chosen by the id passed to newInstance. It is also the click
 * handler for the source row, the back button and the keyboard toggle.
 */
public class FragConverter extends AdsBaseFragment implements View.OnClickListener {

    private TextView mValuesFrom;
    private ImageView icAddUnit;
    private MyText mVetTat1;
    private AdapterUnitTo adapterUnitTo;
    /**
     * Raw input exactly as typed, operators included. It starts as "0", and xuly puts "0" back
     * whenever it becomes empty.
     */
    private String mValues = "0";
    /**
     * Unit the input is entered in. It stays null until onResume or the currency load sets it, and
     * saveConvert skips saving while it is null.
     */
    private Unit mConvertFrom;
    /**
     * Conversion for id_type. On the currency path it stays null until rates are parsed, and each
     * unit popup returns early while it is null.
     */
    private Conversion conversion;
    /**
     * Conversion type id from the arguments. It selects the currency path in onResume and is
     * appended to the preference keys.
     */
    private int id_type;
    private int idTitle;

    private static final String KEY_ID = "keyid";
    private static final String KEY_TITLE = "title";

    private ImageView btnHideKeayboard;
    /**
     * Shared by the add icon and the add label, so both open the same popup anchored at the icon.
     */
    private final View.OnClickListener clickAddUnit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAddUnit(icAddUnit);
        }
    };
    /**
     * Whether the custom keyboard should be visible; the hide button toggles it and its icon
     * mirrors it.
     */
    private boolean keyboardIsShow = true;

    private KeyBoardConvert keyBoardConvert;

    /**
     * The id and title go into the arguments Bundle, so they survive when the system recreates the
     * fragment.
     */
    public static FragConverter newInstance(int id, int title) {
        FragConverter fragConverter = new FragConverter();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putInt(KEY_TITLE, title);
        fragConverter.setArguments(bundle);
        return fragConverter;
    }

    @Override
    protected void processCreateView(View viewc) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id_type = bundle.getInt(KEY_ID);
            // R.string.empty is used when the title key is missing from the arguments.
            idTitle = bundle.getInt(KEY_TITLE, R.string.empty);
        }
        MyText title_converter = viewc.findViewById(R.id.title_converter);
        title_converter.setTextColor(GetNut.colorText());
        title_converter.setText(idTitle);

        init(viewc);
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.convert_layout, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(View viewc) {
        // Created before the toggle button is wired, because setShowAndHideKeyboard calls it
        // without a null check.
        keyBoardConvert = new KeyBoardConvert(this, viewc);

        LinearLayout ly_from = viewc.findViewById(R.id.ly_from);
        ly_from.setBackgroundResource(GetNut.bgUnitConvert());
        ly_from.setOnClickListener(this);

        ly_from.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    // A long press offers to paste the clipboard as the input. Any exception here,
                    // including one from a null result, makes the dialog offer "0" instead.
                    BigDecimal bigDecimal = Utils2.getClipboard(getActivity());
                    showDialogCopyAndPaste(bigDecimal.toString());
                } catch (Exception ex) {
                    showDialogCopyAndPaste("0");
                }
                // Consumed, so the click listener does not also fire on release.
                return true;
            }
        });

        ImageView btn_convert = viewc.findViewById(R.id.btn_convert);
        btn_convert.setBackgroundResource(GetNut.bgSelected());
        btn_convert.setImageResource(GetNut.getSwap());
        btn_convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swap: the first target unit becomes the source, and the old source takes its
                // place in the list. For example, source m with targets [cm, km] becomes source cm
                // with targets [m, km]. Nothing happens when the list is empty.
                List<Unit> list = adapterUnitTo.getList();
                int lengthList = list.size();
                if (lengthList > 0) {
                    Unit unit_to_select = list.get(0);
                    Unit unit_from_current = mConvertFrom;
                    mConvertFrom = unit_to_select;
                    // Argument order matters here. updateUnit finds the entry with the id of its
                    // first argument and replaces it with the second, so the old source lands
                    // where the picked target was.
                    updateUnit(unit_to_select, unit_from_current);

                    // updateConvert pushes the new source into the adapter and its label.
                    // updateShow then reformats the input and recomputes every target value.
                    updateConvert();
                    updateShow();
                }
            }
        });

        MyText tv_from = viewc.findViewById(R.id.tv_from);
        mValuesFrom = viewc.findViewById(R.id.tv_values_from);
        mValuesFrom.setTextColor(GetNut.ofResultConvert());

        mVetTat1 = viewc.findViewById(R.id.tv_viettat1);
        mVetTat1.setTextColor(GetNut.ofLabelConvert());

        ImageView img_down1 = viewc.findViewById(R.id.img_down1);
        img_down1.setImageResource(GetNut.downImage());

        icAddUnit = viewc.findViewById(R.id.ic_add_unit);
        TextView btnAddUnit = viewc.findViewById(R.id.btn_add_unit);
        icAddUnit.setImageResource(GetNut.addInTable());
        icAddUnit.setOnClickListener(clickAddUnit);
        btnAddUnit.setOnClickListener(clickAddUnit);
        btnAddUnit.setTextColor(GetNut.getColor1());


        //listview
        ListView lv_units_to = viewc.findViewById(R.id.lv_units_to);
        // Starts empty. The units are filled in by onResume or after the currency load.
        adapterUnitTo = new AdapterUnitTo(getContext(), new ArrayList<Unit>());
        adapterUnitTo.setClickUnitItem(new AdapterUnitTo.ListenerUnitItem() {
            @Override
            public void clickUnitItem(Unit unit) {
                // Tapping a target row opens a unit popup, anchored at the add icon, that replaces
                // that unit.
                showUnitsEdit(icAddUnit, unit);
            }

            @Override
            public void clickSwapUnit(Unit unit_swap) {
                // Same swap as the swap button, but for the tapped row instead of the first one.
                Unit unit_from_old = mConvertFrom;
                mConvertFrom = unit_swap;
                updateUnit(mConvertFrom, unit_from_old);

                updateConvert();
                updateShow();
            }
        });
        lv_units_to.setAdapter(adapterUnitTo);
        tv_from.setTextColor(GetNut.ofLabelConvert());

        ImageView back_convert = viewc.findViewById(R.id.back_convert);
        back_convert.setBackgroundResource(GetNut.bgCircular());
        back_convert.setImageResource(GetNut.back());
        back_convert.setOnClickListener(this);

        btnHideKeayboard = viewc.findViewById(R.id.btn_hide_keyboard);
        btnHideKeayboard.setBackgroundResource(GetNut.bgCircular());
        setResourceKeyboard();
        btnHideKeayboard.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ly_from) {
            showUnitFrom(view);
        } else if (id == R.id.back_convert) {
            backConvert();
        } else if (id == R.id.btn_hide_keyboard) {
            clickHideKeyboard();
        }
    }

    private void clickHideKeyboard() {
        // The state is flipped first, so both the keyboard and the icon follow the new value.
        keyboardIsShow = !keyboardIsShow;
        setShowAndHideKeyboard();
        setResourceKeyboard();
    }

    private void setResourceKeyboard() {
        // The icon shows what a tap will do: hide while the keyboard is visible, show while it is
        // hidden.
        if (keyboardIsShow) {
            btnHideKeayboard.setImageResource(R.drawable.ic_hide_keyboard);
        } else {
            btnHideKeayboard.setImageResource(R.drawable.ic_show_keyboard);
        }
    }

    private void setShowAndHideKeyboard() {
        if (keyboardIsShow) {
            keyBoardConvert.show();
        } else {
            keyBoardConvert.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The activity is cast to MainActivity, so this fragment must be hosted there. The
        // back-press flag is set while the fragment is resumed and cleared in onPause.
        if (activity != null) {
            ((MainActivity) activity).setBackPree(true);
            // Currency rates load asynchronously, and the adapter is set up later in postExecute.
            // Other types are set up here; conversion is assigned first because setUpValuesDefault
            // reads its units.
            if (id_type == Conversion.CURRENCY) {
                //type currency
                TaskGetCurrency taskGetCurrency = new TaskGetCurrency(this);
                // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
                // instead of queuing on the default serial executor.
                taskGetCurrency.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL.urlCurrency());
            } else {
                conversion = Conversions.getInstance().getConversion(id_type);
                adapterUnitTo.setConversion(conversion);
                setUpValuesDefault();
                updateShow();
                updateConvert();
            }
        }
    }

    /**
     * Key prefixes for the saved units. The type id is appended, so type 3 stores its source under
     * "defaultfrom3".
     */
    private final String DEFAULT_FROM = "defaultfrom";
    private final String DEFAULT_TO = "defaultto_2";

    private void setUpValuesDefault() {
        List<Unit> list = new ArrayList<>();
        // -1 means no source was saved, so the conversion's default source is used.
        int from = PreferenceApp.getInstance().getInteger(DEFAULT_FROM + id_type, -1);
        String toStr = PreferenceApp.getInstance()
                .getString(DEFAULT_TO + id_type);
        //from
        if (from == -1) {
            mConvertFrom = conversion.getFromDefault();
        } else {
            mConvertFrom = conversion.getFromDefault(from);
        }

        //list to
        if (toStr.isEmpty()) {
            list.add(conversion.getToDefault());
        } else {
            // Saved ids are joined with "_" by getListIdToSave. For example, "4_7_" restores the
            // units with ids 4 and 7. A piece that fails to parse, or whose lookup throws, is
            // logged and skipped.
            List<String> arrTo = Utils.splitValue2(toStr, '_');
            for (String strTo : arrTo) {
                try {
                    int to = Integer.parseInt(strTo);
                    list.add(conversion.getFromDefault(to));
                } catch (Exception ex) {
                    Utils.LOG_ERROR("Error");
                }
            }
        }
        adapterUnitTo.setmList(list);
        adapterUnitTo.setmConvertFrom(mConvertFrom);
    }

    @Override
    protected void clickBackPress() {
        backConvert();
    }

    /**
     * Delegates to the base class, so the back button and the system back press take the same
     * path.
     */
    public void backConvert() {
        super.clickBackPress();
    }

    @Override
    public void onPause() {
        // The current units are saved on every pause, so the next onResume restores them.
        saveConvert();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((MainActivity) activity).setBackPree(false);
        }
        super.onPause();
    }

    private void saveConvert() {
        // Saving happens only when there is at least one target and a source, so an empty list
        // never overwrites the last saved choice.
        List<Unit> list = adapterUnitTo.getList();
        //save pref
        if (list.size() > 0 && mConvertFrom != null) {
            PreferenceApp.getInstance().putValue(DEFAULT_FROM + id_type, mConvertFrom.getId());
            PreferenceApp.getInstance().putValue(DEFAULT_TO + id_type, getListIdToSave(list));
        }
    }

    private String getListIdToSave(List<Unit> list) {
        // Every id is followed by "_", the last one included: ids 4 and 7 give "4_7_".
        StringBuilder stringBuilder = new StringBuilder();
        for (Unit unit : list) {
            stringBuilder.append(unit.getId());
            stringBuilder.append("_");
        }
        return stringBuilder.toString();
    }

    /**
     * Keyboard entry point. idLabel is the string resource of the pressed key; del and ac are
     * commands, and any other key's text is appended to the input.
     */
    public void touchNut(int idLabel) {
        if (idLabel == R.string.del) {
            clickXoa();
        } else if (idLabel == R.string.ac) {
            clickAc();
        } else {
            String nut = getString(idLabel);
            clickNut(nut);
        }
    }

    private void clickAc() {
        // The input is cleared to empty, and xuly in updateShow turns that into "0".
        mValues = "";
        updateShow();
    }

    private void clickXoa() {
        // There is nothing to delete when the value is empty or "0". Deleting the last character
        // of "7" leaves "", which xuly shows as "0".
        if (mValues.length() > 0 && !mValues.equalsIgnoreCase("0")) {
            mValues = mValues.substring(0, mValues.length() - 1);
            updateShow();
        }
    }

    private void clickNut(String nut) {
        MainApplication.getInstance().touchNut();
        // Appending to "0" gives, for example, "05", which xuly trims to "5".
        mValues += nut;
        updateShow();
    }

    private void show(final String values) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Activity.runOnUiThread runs the block at once when called on the UI thread and posts
            // it otherwise.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The trailing "|" is drawn as a cursor after the formatted input.
                    mValuesFrom.setText(values + "|");
                    // The raw mValues is evaluated, not the formatted text, so the separators and
                    // spaces added by format never reach the evaluator.
                    String str_input = kquaNhap();
                    try {
                        BigDecimal input = new BigDecimal(str_input);
                        adapterUnitTo.setResultInput(input);
                    } catch (Exception ex) {
                        // If the evaluated text is not a valid BigDecimal, every target shows 0.
                        adapterUnitTo.setResultInput(BigNumber.getBigDec(0));
                    }

                    // Runs after the input is set, so the targets are recomputed from the new
                    // value.
                    adapterUnitTo.updateValues();

                }
            });
        }
    }

    private void updateShow() {
        // show is wrapped as the callback that receives the formatted string.
        xulyString(new RunnableWithString() {
            @Override
            protected void run(String param) {
                show(param);
            }
        });
    }

    /**
     * Runs the normalising and formatting on the calling UI thread, the one that changes the
     * input, and hands the result to the callback, so each key sees the one before and the views
     * show them in order.
     */
    private void xulyString(final RunnableWithString runable) {
        runable.run(xuly());
    }

    /**
     * Normalises mValues before formatting. One leading "0" is dropped unless the value starts
     * with "0.", so "05" becomes "5". An empty value becomes "0".
     */
    private synchronized String xuly() {
        // "0" itself becomes "" here and is restored below; "00" loses one zero and becomes "0".
        if (!mValues.startsWith("0.") && mValues.startsWith("0")) {
            mValues = mValues.substring(1);
        }
        if (mValues.isEmpty()) {
            mValues = "0";
        }

        // format works on a copy, so mValues keeps the raw, ungrouped text.
        return format(mValues);
    }

    /**
     * Reformats the raw input for display. The text is cut at every ×, ÷, + and - into operands.
     * Each operand's integer part goes through groupThousands, and the part after its first "." is
     * appended without grouping. Every operator is written with a space on each side.
     */
    private String format(String original) {
        String str = Utils.addZ("" + original);
        int dodai = str.length();

        StringBuilder stringBuilder = new StringBuilder();
        // before marks the start of the operand currently being read.
        int before = 0;
        for (int i = 0; i < dodai; i++) {
            char c = str.charAt(i);
            // The multiplication and division signs, plus and minus all end an operand. So "5-3"
            // formats as two operands with " - " between them.
            if ((c == '\u00d7') || (c == '\u00f7') || (c == '+') || (c == '-')) {
                String cut = str.substring(before, i);
                int indexCham = cut.indexOf(".");
                // With a point, only the part before it is grouped; the part after it is appended
                // without separators.
                if (indexCham >= 0) {
                    String apntruoc = cut.substring(0, indexCham);
                    String apnsau = cut.substring(indexCham + 1);
                    stringBuilder.append(groupThousands(Utils.removeZ(apntruoc)));
                    stringBuilder.append(".");
                    stringBuilder.append(Utils.removeZ(apnsau));
                    stringBuilder.append(" ");
                    stringBuilder.append(c);
                    stringBuilder.append(" ");
                } else {
                    stringBuilder.append(groupThousands(Utils.removeZ(cut)));
                    stringBuilder.append(" ");
                    stringBuilder.append(c);
                    stringBuilder.append(" ");
                }
                // The next operand starts just after the operator.
                before = i + 1;
            } else if (i == dodai - 1) {
                // The last operand has no operator after it, so it is flushed at the final index.
                // A trailing operator is handled by the first branch instead, so "12+" yields "12
                // + " with nothing after it.
                String cut = str.substring(before, i + 1);
                int indexCham = cut.indexOf(".");
                if (indexCham >= 0) {
                    String apntruoc = cut.substring(0, indexCham);
                    String apnsau = cut.substring(indexCham + 1);
                    stringBuilder.append(groupThousands(Utils.removeZ(apntruoc)));
                    stringBuilder.append(".");
                    stringBuilder.append(Utils.removeZ(apnsau));
                } else {
                    stringBuilder.append(groupThousands(Utils.removeZ(cut)));
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Inserts the separator every three digits, counting left from the end. With a comma
     * separator, "1234567" gives i=6, then 4, producing "1234,567", then 1, producing "1,234,567";
     * at -2 the loop stops. Strings of three or fewer characters return unchanged.
     */
    private static String groupThousands(String string) {
        int lengh = string.length();
        int i = lengh - 1;
        if (i < 3) {
            return string;
        }
        String sacphan = Utils.getThousandSacparator();
        if (string.contains("E")) {
            // With an exponent, counting starts at the last mantissa digit. For "12345E6", E sits
            // at 5, so i=4 and then 2, giving "12,345E6".
            i = string.indexOf("E") - 1;
        }
        i -= 2;
        // Requiring i > 0 keeps a separator from being placed before the first character.
        while (i > 0) {
            string = string.substring(0, i) + sacphan + string.substring(i);
            i -= 3;
        }
        return string;
    }

    private String kquaNhap() {
        // Utils2.getKetQua evaluates the raw expression, and any exception from it yields "0".
        try {
            return Utils2.getKetQua(mValues);
        } catch (Exception ex) {
            return "0";
        }
    }

    private void addUnit(Unit unit) {
        adapterUnitTo.addUnit(unit);
    }

    // Replaces unit_old in the target list with unit_new
    private void updateUnit(Unit unit_old, Unit unit_new) {
        //units to
        List<Unit> mListClone = adapterUnitTo.getmListClone();
        // Works on the adapter's clone and hands it back with setmList. Only the first entry with
        // a matching id is replaced, and the list is set again even when no entry matches.
        int length = mListClone.size();
        for (int j = 0; j < length; j++) {
            if (mListClone.get(j).getId() == unit_old.getId()) {
                mListClone.set(j, unit_new);
                break;
            }
        }
        adapterUnitTo.setmList(mListClone);
    }

    /**
     * Opens a focusable popup listing every unit of the conversion; picking one appends it to the
     * targets.
     */
    private void showAddUnit(View anchor) {
        if (conversion == null) return;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            View menuAdd = LayoutInflater.from(activity).inflate(R.layout.layout_menu_sub, null);
            // The popup spans 89% of Utils.width(). The row divider is half the density, truncated
            // and raised to at least 1: density 1.5 gives 0, raised to 1, and density 4 gives 2.
            int width = (int) (Utils.width() * 0.89D);
            final PopupWindow mPopupWindow = new PopupWindow(menuAdd, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ListView lv_menu = menuAdd.findViewById(R.id.lv_menu);
            int color = GetNut.divederHyp();
            lv_menu.setDivider(new ColorDrawable(color));
            int divider = (int) (Utils.getDensity() / 2.0f);
            divider = (divider < 1) ? 1 : divider;
            lv_menu.setDividerHeight(divider);
            lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row's Unit comes from its view tag under id_send_object. A row without
                    // one only closes the popup.
                    Unit unit = (Unit) view.getTag(R.id.id_send_object);
                    if (unit != null) {
                        addUnit(unit);
                    }
                    mPopupWindow.dismiss();
                }
            });

            lv_menu.setAdapter(new AdapterSpinner(activity, conversion.getUnits()));

            // setElevation exists only from API 21, so older devices show the popup without it.
            if (Build.VERSION.SDK_INT >= 21) {
                mPopupWindow.setElevation(20f);
            }

            mPopupWindow.setBackgroundDrawable(getResources()
                    .getDrawable(GetNut.bgMenu()));
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * Same popup as showAddUnit, but the picked unit replaces the tapped target unit instead of
     * being added.
     */
    private void showUnitsEdit(View anchor, Unit unit) {
        if (conversion == null) return;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            View menuAdd = LayoutInflater.from(activity).inflate(R.layout.layout_menu_sub, null);
            int width = (int) (Utils.width() * 0.89D);
            final PopupWindow mPopupWindow = new PopupWindow(menuAdd, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ListView lv_menu = menuAdd.findViewById(R.id.lv_menu);
            int color = GetNut.divederHyp();
            lv_menu.setDivider(new ColorDrawable(color));
            int divider = (int) (Utils.getDensity() / 2.0f);
            divider = (divider < 1) ? 1 : divider;
            lv_menu.setDividerHeight(divider);
            lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Unit newUnit = (Unit) view.getTag(R.id.id_send_object);
                    if (newUnit != null) {
                        updateUnit(unit, newUnit);
                    }
                    mPopupWindow.dismiss();
                }
            });

            lv_menu.setAdapter(new AdapterSpinner(activity, conversion.getUnits()));

            if (Build.VERSION.SDK_INT >= 21) {
                mPopupWindow.setElevation(20f);
            }

            mPopupWindow.setBackgroundDrawable(getResources()
                    .getDrawable(GetNut.bgMenu()));
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * Same popup, anchored on the source row. Picking a unit makes it the new source and
     * recomputes all targets.
     */
    private void showUnitFrom(View view) {
        if (conversion == null) return;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            View menuAdd = LayoutInflater.from(activity).inflate(R.layout.layout_menu_sub, null);
            int width = (int) (Utils.width() * 0.89D);
            final PopupWindow mPopupWindow = new PopupWindow(menuAdd, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ListView lv_menu = menuAdd.findViewById(R.id.lv_menu);
            int color = GetNut.divederHyp();
            lv_menu.setDivider(new ColorDrawable(color));
            int divider = (int) (Utils.getDensity() / 2.0f);
            divider = (divider < 1) ? 1 : divider;
            lv_menu.setDividerHeight(divider);
            lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Unit unit_from_new = (Unit) view.getTag(R.id.id_send_object);
                    // A row whose label resource is -1 only closes the popup and leaves the source
                    // unchanged.
                    if (unit_from_new.getLabelResource() != -1) {
                        mConvertFrom = unit_from_new;
                        updateConvert();
                        updateShow();
                    }
                    mPopupWindow.dismiss();
                }
            });

            lv_menu.setAdapter(new AdapterSpinner(activity, conversion.getUnits()));

            if (Build.VERSION.SDK_INT >= 21) {
                mPopupWindow.setElevation(20f);
            }

            mPopupWindow.setBackgroundDrawable(getResources()
                    .getDrawable(GetNut.bgMenu()));
            mPopupWindow.showAsDropDown(view);
        }
    }

    /**
     * An exception from either step, such as calling donvi on a null source, is logged. An adapter
     * update made before the failure stays in effect.
     */
    private void updateConvert() {
        try {
            adapterUnitTo.setmConvertFrom(mConvertFrom);
            mVetTat1.setText(mConvertFrom.donvi());//viettat
        } catch (Exception ex) {
            Utils.LOG_ERROR("Error: ");
        }

    }

    private void showDialogCopyAndPaste(String value) {
        Activity activity = getActivity();
        if (activity != null) {
            String str = activity.getString(R.string.paste_txt) + ": " + value;
            MyDialog myDialog = new MyDialog(activity);
            myDialog.setMessage(str);
            myDialog.setBtn1(R.string.paste_txt);
            myDialog.setBtn2(android.R.string.cancel);
            myDialog.setClickAction(new MyDialog.ClickActionMyDialog() {
                @Override
                public void clickBtn1() {
                    myDialog.dismiss();
                    // Pasting replaces the whole input rather than appending to it.
                    mValues = value;
                    updateShow();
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
    }

    /**
     * True when more than 12 hours have passed since the stored time: 12 * 3600 * 1000 =
     * 43,200,000 ms, which fits in an int. With nothing stored, 0 is used, so an update is due.
     */
    private boolean needUpdate() {
        long current = System.currentTimeMillis();
        long lastupdate = PreferenceApp.getInstance().getLong(preferenKey.LAST_UPDTAE_CURRENCY, 0L);
        return (current - lastupdate > 12 * 3600 * 1000);
    }

    private String getCurrencyInCache() {
        // When nothing is cached, the built-in rate list from getDefault is returned.
        return PreferenceApp.getInstance().getString(preferenKey.SAVE_CURRENCY, getDefault());
    }

    private void saveCurrency(String currencyJson, long date) {
        // The stored time is the one getLastUpdate reads from the downloaded data, not the device
        // clock, and needUpdate measures against it.
        PreferenceApp.getInstance().putValue(preferenKey.LAST_UPDTAE_CURRENCY, date);
        PreferenceApp.getInstance().putValue(preferenKey.SAVE_CURRENCY, currencyJson);
    }

    /**
     * The TypeToken keeps the generic List<Currency> type, which a plain class literal would lose
     * to erasure.
     */
    private List<Currency> getCurrencies(String currencyJson) {
        Type type = new TypeToken<List<Currency>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(currencyJson, type);
    }

    /**
     * Scans for the entry whose currency is "lastupdate" and parses its spot as a millisecond
     * time. It returns 0 when no such entry exists, so needUpdate reports an update due on the
     * next check.
     */
    private long getLastUpdate(String json) {
        List<Currency> list = getCurrencies(json);
        for (Currency entry : list) {
            String currency = entry.currency();
            if (currency.equals("lastupdate")) {
                return Long.parseLong(entry.spot());
            }
        }
        return 0;
    }

    /**
     * Loads currency data off the main thread. The result is {json, status}, with status "done" or
     * "error2"; onPostExecute uses only the json. The fragment is held weakly, so the task keeps
     * it alive only while a step runs, and a step finding it gone does nothing with it.
     */
    private static class TaskGetCurrency extends AsyncTask<String, Void, String[]> {
        private final WeakReference<FragConverter> fragmentRef;

        private TaskGetCurrency(FragConverter fragConverter) {
            fragmentRef = new WeakReference<FragConverter>(fragConverter);
        }

        @Override
        protected String[] doInBackground(String... arr) {
            // Once the weak reference is cleared it stays cleared. onPostExecute then finds no
            // fragment, so this empty result is never applied.
            FragConverter frag = fragmentRef.get();
            if (frag == null) return new String[]{"", "error2"};
            try {
                // A fresh cache means no network access at all.
                if (!frag.needUpdate()) {
                    return new String[]{frag.getCurrencyInCache(), "done"};
                }

                // Offline, the cached or built-in data is returned with status "error2".
                if (!Utils.isNetworkConnected(frag.getActivity())) {
                    return new String[]{frag.getCurrencyInCache(), "error2"};
                }
            } catch (Exception e) {
                return new String[]{frag.getCurrencyInCache(), "error2"};
            }

            // arr[0] is the URL passed by executeOnExecutor, from URL.urlCurrency().
            String url = arr[0];
            String currencyJson = null;
            try {
                java.net.URL urlObject = new java.net.URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) urlObject.openConnection();
                urlConnection.setRequestMethod("GET");
                // Opening the connection gives up after 5000 ms.
                urlConnection.setConnectTimeout(5000);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                currencyJson = Utils.convertStreamToString(in);

                // The download is saved before returning, so a later resume within 12 hours of its
                // lastupdate time reads it from the cache.
                frag.saveCurrency(currencyJson, frag.getLastUpdate(currencyJson));
            } catch (Exception e) {
                Utils.LOG_ERROR("Error download: " + e.getMessage());
                // Any failure while downloading, parsing or saving falls back to the cache.
                return new String[]{frag.getCurrencyInCache(), "error2"};
            }
            return new String[]{currencyJson, "done"};
        }

        @Override
        protected void onPostExecute(String... arr) {
            super.onPostExecute(arr);
            // Only the json is used; the status string is not read here.
            String currencies = arr[0];
            FragConverter frag = fragmentRef.get();
            if (frag != null) frag.postExecute(currencies);
        }
    }

    /**
     * Builds the currency conversion from the json. An empty string, or any exception during
     * setup, switches to the built-in list via usingDataDefault.
     */
    private void postExecute(String currencies) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmty(currencies)) {
                    usingDataDefault();
                    return;
                }
                try {
                    List<Unit> list = new ArrayList<>();
                    // Unlike setUpValuesDefault, this starts from the conversion's default source
                    // and a single default target.
                    conversion = Conversions.getInstance().getConversionCurrency(getCurrencies(currencies));
                    mConvertFrom = conversion.getFromDefault();
                    list.add(conversion.getToDefault());
                    adapterUnitTo.setmList(list);
                    adapterUnitTo.setmConvertFrom(mConvertFrom);
                    // The adapter gets its list, source and conversion before updateShow and
                    // updateConvert recompute the values.
                    adapterUnitTo.setConversion(conversion);

                    updateShow();
                    updateConvert();
                } catch (Exception ex) {
                    usingDataDefault();
                }
            }
        });

    }

    /**
     * Same setup as postExecute, but from the built-in list. If that also fails, the error dialog
     * offers a retry.
     */
    private void usingDataDefault() {
        String strDef = getDefault();

        if (!Utils.isEmty(strDef)) {
            try {
                List<Unit> list = new ArrayList<>();
                conversion = Conversions.getInstance().getConversionCurrency(getCurrencies(strDef));
                mConvertFrom = conversion.getFromDefault();
                list.add(conversion.getToDefault());
                adapterUnitTo.setmList(list);
                adapterUnitTo.setmConvertFrom(mConvertFrom);
                adapterUnitTo.setConversion(conversion);

                updateShow();
                updateConvert();
            } catch (Exception ex) {
                showErrorLoadCurrency();
            }
        } else {
            showErrorLoadCurrency();
        }
    }

    private void showErrorLoadCurrency() {
        // The input and unit label are cleared, so no old values stay on screen while no
        // conversion is loaded.
        mVetTat1.setText("");
        mValuesFrom.setText("");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MyDialog myDialog = new MyDialog(activity);
            myDialog.setMessage(R.string.check_internet);
            myDialog.setBtn1(R.string.retry);
            myDialog.setBtn2(R.string.cancel);
            myDialog.setClickAction(new MyDialog.ClickActionMyDialog() {
                @Override
                public void clickBtn1() {
                    myDialog.dismiss();
                    // Retry starts a new task with the same URL, and its result goes through
                    // postExecute again.
                    TaskGetCurrency taskGetCurrency = new TaskGetCurrency(FragConverter.this);
                    taskGetCurrency.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL.urlCurrency());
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
    }

    /**
     * Built-in JSON rate list. getCurrencyInCache returns it when nothing is cached, and
     * usingDataDefault parses it as the last fallback.
     */
    private String getDefault() {
        return "[{\"id\":\"34\",\"country\":\"USD\",\"price\":\"1.2323\"},{\"id\":\"35\",\"country\":\"JPY\",\"price\":\"132.04\"},{\"id\":\"36\",\"country\":\"BGN\",\"price\":\"1.9558\"},{\"id\":\"37\",\"country\":\"CZK\",\"price\":\"25.316\"},{\"id\":\"38\",\"country\":\"DKK\",\"price\":\"7.4451\"},{\"id\":\"39\",\"country\":\"GBP\",\"price\":\"0.86745\"},{\"id\":\"40\",\"country\":\"HUF\",\"price\":\"311.40\"},{\"id\":\"41\",\"country\":\"PLN\",\"price\":\"4.1844\"},{\"id\":\"42\",\"country\":\"RON\",\"price\":\"4.6615\"},{\"id\":\"43\",\"country\":\"SEK\",\"price\":\"10.3723\"},{\"id\":\"44\",\"country\":\"CHF\",\"price\":\"1.1876\"},{\"id\":\"45\",\"country\":\"ISK\",\"price\":\"122.00\"},{\"id\":\"46\",\"country\":\"NOK\",\"price\":\"9.5973\"},{\"id\":\"47\",\"country\":\"HRK\",\"price\":\"7.4213\"},{\"id\":\"48\",\"country\":\"RUB\",\"price\":\"75.8954\"},{\"id\":\"49\",\"country\":\"TRY\",\"price\":\"5.0473\"},{\"id\":\"50\",\"country\":\"AUD\",\"price\":\"1.5893\"},{\"id\":\"51\",\"country\":\"BRL\",\"price\":\"4.1482\"},{\"id\":\"52\",\"country\":\"CAD\",\"price\":\"1.5517\"},{\"id\":\"53\",\"country\":\"CNY\",\"price\":\"7.7452\"},{\"id\":\"54\",\"country\":\"HKD\",\"price\":\"9.6734\"},{\"id\":\"55\",\"country\":\"IDR\",\"price\":\"16968.15\"},{\"id\":\"56\",\"country\":\"ILS\",\"price\":\"4.3322\"},{\"id\":\"57\",\"country\":\"INR\",\"price\":\"80.417\"},{\"id\":\"58\",\"country\":\"KRW\",\"price\":\"1319.86\"},{\"id\":\"59\",\"country\":\"MXN\",\"price\":\"22.3815\"},{\"id\":\"60\",\"country\":\"MYR\",\"price\":\"4.7770\"},{\"id\":\"61\",\"country\":\"NZD\",\"price\":\"1.6700\"},{\"id\":\"62\",\"country\":\"PHP\",\"price\":\"64.102\"},{\"id\":\"63\",\"country\":\"SGD\",\"price\":\"1.6155\"},{\"id\":\"64\",\"country\":\"THB\",\"price\":\"38.448\"},{\"id\":\"65\",\"country\":\"ZAR\",\"price\":\"14.7838\"},{\"id\":\"66\",\"country\":\"VND\",\"price\":\"28068.6353\"},{\"id\":\"67\",\"country\":\"lastupdate\",\"price\":\"1523546176452\"},]";
    }

    /**
     * Callback that xulyString calls with the formatted input string.
     */
    private abstract static class RunnableWithString {
        abstract protected void run(String param);
    }

}
