package com.calnera.calc;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnera.calc.fragment.AdsBaseFragment;
import com.calnera.calc.fragment.FragCalc;
import com.calnera.calc.fragment.FragConvert;
import com.calnera.calc.fragment.FragConverter;
import com.calnera.calc.fragment.FragSetting;
import com.calnera.calc.preferen.PreferenceApp;
import com.calnera.calc.preferen.PreferenceApp.preferenKey;
import com.calnera.calc.rate.AppRate;

public class MainActivity extends BaseActivity {
    /**
     * 1 is the calculator, 2 is the convert list and 3 is the converter. Opening settings leaves
     * this unchanged so back can return to the same screen.
     */
    private int currentForcus = 1;
    private boolean isShowSetting = false;
    private RelativeLayout main;
    private boolean isBackPree = false;

    @Override
    protected void afterOnCreate(Bundle saveInstans) {
        setContentView(R.layout.activity_main);
        Utils.setDensity(getResources().getDisplayMetrics().density);
        // Screen size is saved to preferences only while Utils.width() reports 0.
        if (Utils.width() == 0) {
            DisplayMetrics mMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
            int width = mMetrics.widthPixels;
            int height = mMetrics.heightPixels;
            PreferenceApp.getInstance().putValue("width", width);
            PreferenceApp.getInstance().putValue("height", height);
        }
        main = findViewById(R.id.main);
        updateNight();
        showCalc();
    }

    /**
     * update night mode.
     */
    public void updateNight() {
        // With no saved choice, the dark background is the default.
        boolean isNight = PreferenceApp.getInstance().getBoolean(preferenKey.IS_DARK_THEME, true);
        if (isNight) {
            main.setBackgroundColor(getResources().getColor(R.color.bg_main_dark));
        } else {
            main.setBackgroundColor(getResources().getColor(R.color.bg_main));
        }
    }

    /**
     * calc.
     */
    private void showCalc() {
        isShowSetting = false;
        currentForcus = 1;
        showFrag(FragCalc.newInstance());
    }

    /**
     * convert.
     */
    public void showConvert() {
        isShowSetting = false;
        currentForcus = 2;
        showFrag(FragConvert.newInstance());
    }

    /**
     * converter.
     */
    public void showConverter(int fromCate, int toCatet) {
        isShowSetting = false;
        currentForcus = 3;
        showFrag(FragConverter.newInstance(fromCate, toCatet));
    }

    /**
     * setting.
     */
    public void showSetting() {
        isShowSetting = true;
        showFrag(FragSetting.newInstance());
    }

    /**
     * onBackpress.
     */
    public void onBackPress() {
        // While isBackPree is set, back skips the screen logic below and runs the default back
        // handling; from the converter that pops back to the convert list.
        if (isBackPree) {
            if (currentForcus == 3) currentForcus = 2;
            super.back();
        } else if (isShowSetting) {
            isShowSetting = false;
            // Settings was added to the back stack by showFrag, so the default back pops it and
            // shows the screen beneath it again.
            super.back();
        } else {
            // Back walks from converter to convert list to calculator. Only on the calculator does
            // it offer rating or close the activity.
            if (currentForcus == 2) {
                showCalc();
            } else if (currentForcus == 3) {
                showConvert();
            } else {
                // The rating prompt is shown only if the user has not clicked rate before and a
                // network is connected; otherwise the activity finishes.
                if (!isRateClicked() && Utils.isNetworkConnected(this)) {
                    AppRate rate = new AppRate(this);
                    rate.showRate();
                } else {
                    super.finish();
                }
            }
        }
    }

    /**
     * True once the rating was clicked; the rate prompt is then not offered again.
     */
    private boolean isRateClicked() {
        return PreferenceApp.getInstance().getBoolean(preferenKey.CLICK_RATE, false);
    }

    /**
     * set back pree.
     *
     * @param b boolean
     */
    public void setBackPree(boolean b) {
        isBackPree = b;
    }

    /**
     * show fragment.
     *
     * @param fragment fragment
     */
    private void showFrag(AdsBaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frag_main, fragment);
        // Every screen change adds one back stack entry, which is what the default back pops.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
