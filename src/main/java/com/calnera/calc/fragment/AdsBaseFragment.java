/*
 * Abstract base for the app's fragments that builds each screen in a fixed order. The subclass
 * first inflates the root view through getRootView. The shared bar view is then looked up and
 * tinted, and the subclass fills the view in processCreateView. Errors thrown in those setup steps
 * are logged, and the view is still returned. Each created view also registers a back callback on
 * the hosting activity, which ends in MainActivity.onBackPress.
 */
package com.calnera.calc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calnera.calc.BaseActivity;
import com.calnera.calc.MainActivity;
import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.theme.GetNut;

public abstract class AdsBaseFragment extends Fragment {

    private static final String TAB_POSITION = "tab_position";
    private RelativeLayout bar;
    @Override
    public String toString() {
        // Reports the tab position stored in the arguments, or -1 when there are no arguments or
        // no such key.
        Bundle args = getArguments();
        return super.toString() + " position: " + (args == null ? -1 : args.getInt(TAB_POSITION, -1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = getRootView(inflater, container);
        try {
            bar = rootView.findViewById(R.id.bar);
            updateDark();
            processCreateView(rootView);
        } catch (Exception e) {
            Utils.LOG(e.getMessage());
        }

        // Registered outside the try, so back handling is set up even when setup threw; the host
        // must be a BaseActivity or this cast fails.
        getBaseActivity().setClickBack(new BaseActivity.clickBack() {
            @Override
            public void clickBack() {
                clickBackPress();
            }
        });
        return rootView;
    }

    protected void clickBackPress() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).onBackPress();
        }
    }

    protected abstract void processCreateView(View rootView);

    protected abstract View getRootView(LayoutInflater inflater, ViewGroup container);

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected void updateDark() {
        // Layouts without an R.id.bar view skip tinting, so this can be called again safely to
        // reapply the bar color.
        if (bar != null) {
            bar.setBackgroundColor(GetNut.bgBar());
        }
    }

    void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
