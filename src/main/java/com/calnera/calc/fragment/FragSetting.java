/*
 * Builds the calculator's settings screen and keeps each row's preview text in step with the
 * values stored in PreferenceApp. init fills every row from the stored values and sends clicks to
 * onClick. onClick opens a single-choice dialog, whose handler maps the chosen position to a
 * value, saves it and rewrites the affected texts. The toggles and sound bar write straight into
 * shared static or application fields (Utils.isDarkThem, Utils.soundVolum, MainApplication.isDeg)
 * as well as preferences. The two separator dialogs never leave both separators set to a comma:
 * choosing a comma in one resets the other.
 */
package com.calnera.calc.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.calnera.calc.MainActivity;
import com.calnera.calc.MainApplication;
import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.preferen.PreferenceApp;
import com.calnera.calc.preferen.PreferenceApp.preferenKey;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyText;
import com.calnera.calc.view.MyToggle;

/**
 * Handles view clicks itself and receives toggle changes through MyToggle.iClickChange, so one
 * instance is the listener for every row on the screen.
 */
public class FragSetting extends AdsBaseFragment implements MyToggle.iClickChange, View.OnClickListener {
    /**
     * Text rows assigned once in init and rewritten by the dialog handlers after each save; they
     * must be set before any dialog can run.
     */
    private MyText summaryDecimals, valuesDecimals, decimalSeparator, thousandSeparator,
            summarySignificand, valuesSinificand;

    /**
     * Kept as fields because changeToggle tells the two toggles apart by reference, not by id.
     */
    private MyToggle mTgAngleMode, mTgDarkThem;

    private ImageView btnBack;
    private MyText title;

    /**
     * Takes no arguments; all state is read from preferences when the view is built.
     */
    public static FragSetting newInstance() {
        return new FragSetting();
    }


    @Override
    protected void processCreateView(View v) {
        // All view lookup and listener wiring happens in init on the freshly inflated view.
        init(v);
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        // Inflates without attaching (false) so the fragment framework can add the view to the
        // container itself.
        return inflater.inflate(R.layout.setting, container, false);
    }

    private void init(View v) {
        btnBack = v.findViewById(R.id.btn_back);
        title = v.findViewById(R.id.title_setting);
        // Runs after btnBack and title are looked up because updateNight writes to both; moving it
        // earlier would hit null fields.
        updateNight();
        summaryDecimals = v.findViewById(R.id.summary_decimals);
        summaryDecimals.setText(getShowDecimal());

        valuesDecimals = v.findViewById(R.id.values_decimals);
        valuesDecimals.setText(getValuesDecimals());

        decimalSeparator = v.findViewById(R.id.summary_decimal_separator);
        decimalSeparator.setText(getShowSeparator());

        thousandSeparator = v.findViewById(R.id.summary_thousand_separator);
        thousandSeparator.setText(getShowThousandSeparator());

        summarySignificand = v.findViewById(R.id.description_sinificand);
        summarySignificand.setText(getShowSignificand());

        valuesSinificand = v.findViewById(R.id.values_sinificand);
        valuesSinificand.setText(getValuesSignifi());
        valuesSinificand.setOnClickListener(this);

        SeekBar seekBar = v.findViewById(R.id.sound_bar);
        // Treats Utils.soundVolum as a fraction of 1, so 0.35 becomes progress 35; the listener is
        // attached afterwards, so this initial set plays no sound.
        seekBar.setProgress(Math.round(Utils.soundVolum * 100));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called on every progress step, including the fromUser == false case, so each
                // step both saves the volume and plays the touch sound as feedback.
                changeSound(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mTgAngleMode = v.findViewById(R.id.tg_angle_mode);
        // Shows the in-memory angle mode, not a fresh preference read, so the toggle matches what
        // the calculator is using now.
        mTgAngleMode.setToggleOn(MainApplication.getInstance().isDeg);
        mTgAngleMode.setCLickChange(this);

        mTgDarkThem = v.findViewById(R.id.tg_dark_theme);
        mTgDarkThem.setToggleOn(Utils.isDarkThem);
        mTgDarkThem.setCLickChange(this);


        // The title and summary of each row share one listener; onClick routes both ids to the
        // same dialog.
        v.findViewById(R.id.summary_decimals).setOnClickListener(this);
        v.findViewById(R.id.title_decimals).setOnClickListener(this);
        v.findViewById(R.id.title_decimal_separator).setOnClickListener(this);
        v.findViewById(R.id.summary_decimal_separator).setOnClickListener(this);
        v.findViewById(R.id.title_thousand_separator).setOnClickListener(this);
        v.findViewById(R.id.summary_thousand_separator).setOnClickListener(this);
        summarySignificand.setOnClickListener(this);
        v.findViewById(R.id.title_significand).setOnClickListener(this);

        v.findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void updateNight() {
        // Does nothing while detached; otherwise the cast below requires the host activity to be a
        // MainActivity.
        if (getActivity() != null) {
            // Icon and title colour come from GetNut, so calling this again after a theme change
            // repaints them.
            btnBack.setImageResource(GetNut.getBack());
            title.setTextColor(GetNut.colorText());
            ((MainActivity) getActivity()).updateNight();
        }
    }

    private void changeSound(int percent) {
        // percent is the seek bar's 0–100 progress, passed through unchanged.
        Utils.setSoundVl(percent);
        MainApplication.getInstance().playSounfTouch();
    }

    private void showSettingDecimals() {
        if (getActivity() == null) return;
        // Order must match getIdFromNumber and getNumFromId position for position; adding an
        // option means changing all three.
        final CharSequence[] items = { "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "30" };
        // A missing preference falls back to 9, which getIdFromNumber turns into position 7, so
        // "9" is preselected.
        int selectIndex = getIdFromNumber(PreferenceApp.getInstance().getInteger(preferenKey.DECIMALS_NUMBERS, 9));

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prefs_title_number_decimals)
                .setSingleChoiceItems(items, selectIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts the list position back to a count; for example position 11
                        // gives 30 and position 0 gives 2.
                        int value = getNumFromId(which);
                        PreferenceApp.getInstance().putValue(preferenKey.DECIMALS_NUMBERS, value);
                        summaryDecimals.setText(getShowDecimal());
                        valuesDecimals.setText(getValuesDecimals());
                        dialog.dismiss();

                    }
                }).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private String getValuesDecimals() {
        // Uses the same default of 9 as the dialog, so the row and the preselected option agree
        // when nothing is stored.
        return String.valueOf(PreferenceApp.getInstance().getInteger(preferenKey.DECIMALS_NUMBERS, 9));
    }

    @Override
    public void onClick(View v) {
        // Ids with no case (such as the toggles) fall through and do nothing here.
        switch (v.getId()) {
            case R.id.btn_back:
                super.clickBackPress();
                break;

            case R.id.description_sinificand:
            case R.id.title_significand:
            case R.id.values_sinificand:
                showSignificand();
                break;

            case R.id.title_decimal_separator:
            case R.id.summary_decimal_separator:
                showSettingDecimalSecparator();
                break;
            case R.id.summary_decimals:
            case R.id.title_decimals:
                showSettingDecimals();
                break;
            case R.id.summary_thousand_separator:
            case R.id.title_thousand_separator:
                showSettingThousandSecparator();
                break;
        }
    }

    private void showSignificand() {
        if (getActivity() == null)
            return;

        // "Maximum" is stored as 0; getValuesSignifi and getShowSignificand treat 0 as that
        // option.
        final CharSequence[] items = { "7", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "Maximum" };
        // A missing preference falls back to 10, which maps to position 3.
        int selectIndex = getIdFromNumberSignificand(PreferenceApp.getInstance().getInteger(preferenKey.SIGNIFICAND, 10));

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.st_significand)
                .setSingleChoiceItems(items, selectIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example position 11 saves 0 ("Maximum") and position 6 saves 14.
                        int value = getNumFromIdSignificand(which);
                        PreferenceApp.getInstance().putValue(preferenKey.SIGNIFICAND, value);
                        summarySignificand.setText(getShowSignificand());
                        valuesSinificand.setText(getValuesSignifi());
                        dialog.dismiss();

                    }
                }).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private String getValuesSignifi() {
        // Default 10 matches the dialog's default.
        int significand = PreferenceApp.getInstance().getInteger(preferenKey.SIGNIFICAND, 10);
        String s;

        if (significand == 0) s = "Maximum";
        else s = String.valueOf(significand);
        return s;
    }

    /**
     * Returns an empty string for the "Maximum" setting (0), so no example is shown then.
     */
    private String getShowSignificand() {
        String st = "";
        int significand = PreferenceApp.getInstance().getInteger(preferenKey.SIGNIFICAND, 10);
        if (significand == 0) return st;
        String digits = "12345678912345678912345678912345678";
        // Takes one digit more than the setting so the example always needs shortening; a setting
        // of 10 gives "12345678912" (11 digits). The largest listed option, 22, needs 23 of the 35
        // available characters.
        String sample = digits.substring(0, significand + 1);
        st = "E.g: " + sample + " will fomatted to ";

        String formatted = Utils.fixDigit(sample);
        st = st + formatted;

        return st;
    }

    private String getShowDecimal() {
        // Default 9 matches showSettingDecimals and getValuesDecimals.
        int decimals = PreferenceApp.getInstance().getInteger(preferenKey.DECIMALS_NUMBERS, 9);
        String st = "";
        String digits = "0.1234567891234567891234567891234567812345678912345675654554554433";

        // Keeps "0." plus decimals + 6 digits; with 9 that is 17 characters, "0.123456789123456".
        // The largest option, 30, needs 38 of the 66 available characters.
        String sample = digits.substring(0, decimals + 8);
        st = "E.g: " + sample + " will fomatted to ";
        // The formatted half is built from this fixed string, not from sample, so it does not
        // change with the sample length.
        String formatted = "0.12345678912345678912345678912345678";
        formatted = Utils.myFormat1(formatted);
        // Repeats xoaCach for as long as a space remains in the formatted text.
        while (formatted.contains(" ")) {
            formatted = Utils.xoaCach(formatted);
        }

        st = st + formatted;

        return st;
    }

    private void showSettingDecimalSecparator() {
        if (getActivity() == null) return;
        final CharSequence[] items = { ".", "," };
        // Any stored value other than "." preselects the comma option.
        int selectIndex = PreferenceApp.getInstance().getString(preferenKey.DECIMALS_SECPARATOR, ".").equals(".") ? 0 : 1;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prefs_title_decimal_separator)
                .setSingleChoiceItems(items, selectIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0)
                            PreferenceApp.getInstance().putValue(preferenKey.DECIMALS_SECPARATOR, ".");
                        else {
                            // Before the decimal separator becomes a comma, a comma thousand
                            // separator is reset to a space, so the two separators never end up
                            // the same.
                            if (PreferenceApp.getInstance().getString(preferenKey.THOUSAND_SEPARATOR, " ").equals(",")) {
                                PreferenceApp.getInstance().putValue(preferenKey.THOUSAND_SEPARATOR, " ");
                                thousandSeparator.setText(getShowThousandSeparator());
                            }
                            PreferenceApp.getInstance().putValue(preferenKey.DECIMALS_SECPARATOR, ",");
                        }

                        // Both previews are refreshed because the thousand-separator example also
                        // shows the decimal separator.
                        decimalSeparator.setText(getShowSeparator());
                        thousandSeparator.setText(getShowThousandSeparator());
                        dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showSettingThousandSecparator() {
        if (getActivity() == null) return;
        // "_" stands for a space separator
        final CharSequence[] items = { "_", "," };
        // Any stored value other than a space preselects the comma option.
        int selectIndex = PreferenceApp.getInstance().getString(preferenKey.THOUSAND_SEPARATOR, " ").equals(" ") ? 0 : 1;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prefs_title_thousand_separator)
                .setSingleChoiceItems(items, selectIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0)
                            PreferenceApp.getInstance().putValue(preferenKey.THOUSAND_SEPARATOR, " ");
                        else {
                            // Mirrors the decimal dialog: a comma decimal separator is reset to
                            // "." before the thousand separator becomes a comma.
                            if (PreferenceApp.getInstance().getString(preferenKey.DECIMALS_SECPARATOR, ".").equals(",")) {
                                PreferenceApp.getInstance().putValue(preferenKey.DECIMALS_SECPARATOR, ".");
                                decimalSeparator.setText(getShowSeparator());
                            }
                            PreferenceApp.getInstance().putValue(preferenKey.THOUSAND_SEPARATOR, ",");
                        }

                        // The decimal preview holds only the decimal separator, so it is refreshed
                        // above only when that value changed.
                        thousandSeparator.setText(getShowThousandSeparator());
                        dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private String getShowSeparator() {
        // With the default, the example line reads "E.g: 123.123".
        return getString(R.string.prefs_summary_decimal_separator) + "\nE.g: 123" + PreferenceApp.getInstance().getString(preferenKey.DECIMALS_SECPARATOR, ".") + "123";
    }

    private String getShowThousandSeparator() {
        // Shows both separators together; with the defaults this reads "E.g: 123 123.545", and
        // with comma thousands "E.g: 123,123.545".
        return "\nE.g: 123" + PreferenceApp.getInstance().getString(preferenKey.THOUSAND_SEPARATOR, " ") +
                "123" + PreferenceApp.getInstance().getString(preferenKey.DECIMALS_SECPARATOR, ".") + "545";
    }


    @Override
    public void changeToggle(MyToggle tg, boolean isOn) {
        // Each toggle updates the live value first and then saves it, so the calculator follows
        // the change without a restart.
        if (tg == mTgAngleMode) {
            MainApplication.getInstance().isDeg = isOn;
            PreferenceApp.getInstance().putValue(preferenKey.SAVESTATEDEG, isOn);
        } else if (tg == mTgDarkThem) {
            Utils.isDarkThem = isOn;
            PreferenceApp.getInstance().putValue(preferenKey.IS_DARK_THEME, isOn);
            // updateDark is the base fragment's hook; updateNight then repaints this screen's
            // header and the activity.
            updateDark();
            updateNight();
        }
    }

    /**
     * Maps a stored decimal count to its dialog position, the reverse of getNumFromId; 30 and any
     * unknown value both select the last position (11).
     */
    private int getIdFromNumber(final int number) {
        switch (number) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 8;
            case 11:
                return 9;
            case 12:
                return 10;
            case 30:
            default:
                return 11;
        }
    }

    /**
     * Maps a stored significand to its dialog position, the reverse of getNumFromIdSignificand; an
     * unknown value selects position 8, the "18" option.
     */
    private int getIdFromNumberSignificand(final int number) {
        switch (number) {
            case 7:
                return 0;
            case 8:
                return 1;
            case 9:
                return 2;
            case 10:
                return 3;
            case 11:
                return 4;
            case 12:
                return 5;
            case 14:
                return 6;
            case 16:
                return 7;
            case 18:
                return 8;
            case 20:
                return 9;
            case 22:
                return 10;
            case 0:
                return 11;

            default:
                return 8;
        }
    }


    /**
     * Position to decimal count; an out-of-range position gives 9, the same as the stored default.
     */
    private int getNumFromId(final int position) {
        switch (position) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 9;
            case 8:
                return 10;
            case 9:
                return 11;
            case 10:
                return 12;
            case 11:
                return 30;
            default:
                return 9;
        }
    }

    /**
     * Position to significand, with position 11 giving 0 for "Maximum"; an out-of-range position
     * gives 12.
     */
    private int getNumFromIdSignificand(final int position) {
        switch (position) {
            case 0:
                return 7;
            case 1:
                return 8;
            case 2:
                return 9;
            case 3:
                return 10;
            case 4:
                return 11;
            case 5:
                return 12;
            case 6:
                return 14;
            case 7:
                return 16;
            case 8:
                return 18;
            case 9:
                return 20;
            case 10:
                return 22;
            case 11:
                return 0;

            default:
                return 12;
        }
    }
}
