/*
 * Shows conversion types in a grid; tapping a cell passes that cell's conversion and title id to
 * MainActivity.showConverter, while the back button goes through the base fragment's shared back
 * handling. The title text, the back icon and its pressed background are tinted from the current
 * theme values.
 */
package com.calnera.calc.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calnera.calc.MainActivity;
import com.calnera.calc.R;
import com.calnera.calc.adapter.AdapterGvConvertMenu;
import com.calnera.calc.model.ItemConvert;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyText;

public class FragConvert extends AdsBaseFragment {
    public FragConvert() {
        // Required empty public constructor
    }


    public static FragConvert newInstance() {
        return new FragConvert();
    }

    @Override
    protected void processCreateView(View rootView) {
        init(rootView);
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.convert, container, false);
    }

    /**
     * Called from processCreateView, so it runs after the root view is inflated and the bar has
     * been tinted.
     */
    private void init(View view) {
        GridView gridConverts = view.findViewById(R.id.converts_menu);
        AdapterGvConvertMenu adapterGvConvertMenu = new AdapterGvConvertMenu(getActivity());
        gridConverts.setAdapter(adapterGvConvertMenu);
        gridConverts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (getActivity() != null) {
                    // Expects the clicked cell view to carry its ItemConvert as a tag under
                    // R.id.id_send_object; that tag, not the position i, identifies the
                    // conversion.
                    ItemConvert itemConvert = (ItemConvert) view.getTag(R.id.id_send_object);
                    ((MainActivity)getActivity()).showConverter(
                            itemConvert.getConversion(), itemConvert.getIdTitle());
                }
            }
        });

        MyText titleConverter = view.findViewById(R.id.title_convert);
        ImageView back = view.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the base implementation explicitly, so back works only when the host is
                // MainActivity.
                FragConvert.super.clickBackPress();
            }
        });
        back.setBackgroundResource(GetNut.bgSelected());

        titleConverter.setTextColor(GetNut.colorText());
        back.setImageResource(GetNut.getBack());
    }
}
