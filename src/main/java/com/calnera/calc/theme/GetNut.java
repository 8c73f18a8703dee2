/*
 * Maps each themed UI element to its dark or light resource by reading Utils.isDarkThem at call
 * time. Drawable getters return resource IDs for the caller to load. Color getters resolve an int
 * color right away through the application context's Resources, so MainApplication must already
 * hold a context when they run. Nothing is cached, so a value fetched before a theme switch keeps
 * the old theme until the getter is called again.
 */
package com.calnera.calc.theme;

import com.calnera.calc.MainApplication;
import com.calnera.calc.R;
import com.calnera.calc.Utils;

/**
 * Stateless holder of static lookups; each method is a two-way branch on the same global flag and
 * needs no instance.
 */
public class GetNut {
    public static int getNut(){
        if(Utils.isDarkThem){
            return R.drawable.bg_nut_dark;
        }
        return  R.drawable.bg_nut;
    }

    public static int getUndo(){
        if(Utils.isDarkThem){
            return R.drawable.ic_undo_drak;
        }

        return R.drawable.ic_undo;
    }

    public static int getHis(){
        if(Utils.isDarkThem){
            return R.drawable.ic_history_dark;
        }

        return R.drawable.ic_history;
    }

    public static int getMenu(){
        if(Utils.isDarkThem){
            return R.drawable.ic_menu_dark;
        }

        return R.drawable.ic_menu;
    }

    public static int getSwap(){
        if(Utils.isDarkThem){
            return R.drawable.swap_convert_dark;
        }

        return R.drawable.swap_convert;
    }

    public static int getBack(){
        if(Utils.isDarkThem){
            return R.drawable.ic_back_dark;
        }

        return R.drawable.ic_back;
    }

    /**
     * The dark branch takes the platform white, not an app color, while the light branch uses the
     * app's text_color.
     */
    public static int colorText(){
        if(Utils.isDarkThem){
            return MainApplication.getInstance().getContext().getResources().getColor(android.R.color.white);
        }
        return MainApplication.getInstance().getContext().getResources().getColor(R.color.text_color);
    }

    /**
     * The light keyboard background reuses the color named line_between rather than a color of its
     * own, so editing that color changes both uses.
     */
    public static int bgKeyBoard(){
        if(Utils.isDarkThem){
            return MainApplication.getInstance().getContext().getResources().getColor(R.color.bg_main_dark);
        }
        return MainApplication.getInstance().getContext().getResources().getColor(R.color.line_between);
    }

    /**
     * The branches run the opposite way to colorText: an app color when dark, the platform white
     * when light.
     */
    public static int bgBar(){
        if(Utils.isDarkThem){
            return MainApplication.getInstance().getContext().getResources().getColor(R.color.bg_nut_dark);
        }
        return MainApplication.getInstance().getContext().getResources().getColor(android.R.color.white);
    }

    /**
     * The dark branch returns the theme1 asset and the light branch the theme2 one; these suffixes
     * do not follow the theme4/theme3 pairing used further down.
     */
    public static int bgUnitConvert(){
        if(Utils.isDarkThem){
            return R.drawable.bg_unit_convert_theme1;
        }
        return R.drawable.bg_unit_convert_theme2;
    }

    public static int bgSelected(){
        if(Utils.isDarkThem){
            return R.drawable.bg_selected_dark;
        }
        return R.drawable.bg_selected;
    }

    /**
     * Result color for the converter screen; ofTextResult further down resolves a separate pair of
     * result colors.
     */
    public static int ofResultConvert(){
        if(Utils.isDarkThem){
            return MainApplication.getInstance().getContext().getResources().getColor(R.color.text_result_dark);
        }
        return MainApplication.getInstance().getContext().getResources().getColor(R.color.text_result);
    }

    /**
     * Uses the app's own R.color.white, not android.R.color.white as in colorText, so the two
     * whites can differ.
     */
    public static int ofLabelConvert(){
        if(Utils.isDarkThem){
            return MainApplication.getInstance().getContext().getResources().getColor(R.color.white);
        }
        return MainApplication.getInstance().getContext().getResources().getColor(R.color.text_screen_dark);
    }


    /**
     * From here most drawable getters pick a theme4 asset in dark mode and a theme3 asset in light
     * mode.
     */
    public static int moreTable(){
        if(Utils.isDarkThem){
            return R.drawable.ic_more_theme4;
        }

        return R.drawable.ic_more_theme3;
    }
    public static int bgMoreTable(){
        if(Utils.isDarkThem){
            return R.drawable.theme4_bg_menu;
        }

        return R.drawable.theme3_bg_menu;
    }
    public static int btnConvertMore(){
        if(Utils.isDarkThem){
            return R.drawable.theme4_ic_convert;
        }

        return R.drawable.theme3_ic_convert;
    }
    public static int editMoreTable(){
        if(Utils.isDarkThem){
            return R.drawable.ic_edit_table_theme4;
        }

        return R.drawable.ic_edit_table_theme3;
    }
    public static int copyInConvert(){
        if(Utils.isDarkThem){
            return R.drawable.ic_copy_convert_theme4;
        }

        return R.drawable.ic_copy_convert_theme3;
    }
    public static int downImage(){
        if(Utils.isDarkThem){
            return R.drawable.theme4_ic_down2;
        }

        return R.drawable.theme3_ic_down2;
    }
    public static int deleteMoreTable(){
        if(Utils.isDarkThem){
            return R.drawable.ic_delete_table_theme4;
        }

        return R.drawable.ic_delete_table_theme3;
    }
    public static int addInTable(){
        if(Utils.isDarkThem){
            return R.drawable.ic_add_table_theme3;
        }

        return R.drawable.ic_add_table_theme4;
    }
    public static int bgCircular(){
        if(Utils.isDarkThem){
            return R.drawable.theme4_bg_circular;
        }

        return R.drawable.theme3_bg_circular;
    }

    /**
     * This is a second back icon alongside getBack; in light mode it returns the asset named
     * ic_back_night.
     */
    public static int back(){
        if(Utils.isDarkThem){
            return R.drawable.theme4_ic_back;
        }

        return R.drawable.ic_back_night;
    }

    /**
     * Returns the same pair as bgMoreTable, so changing one pair without the other makes the two
     * backgrounds drift apart.
     */
    public static int bgMenu(){
        if(Utils.isDarkThem){
            return R.drawable.theme4_bg_menu;
        }

        return R.drawable.theme3_bg_menu;
    }

    /**
     * The memory icons take their dark variants from theme2, not theme4.
     */
    public static int mCong(){
        if(Utils.isDarkThem){
            return R.drawable.ic_mcong_theme2;
        }

        return R.drawable.ic_mcong_theme3;
    }
    public static int mTru(){
        if(Utils.isDarkThem){
            return R.drawable.ic_mtru_theme2;
        }

        return R.drawable.ic_mtru_theme3;
    }
    public static int copy(){
        if(Utils.isDarkThem){
            return R.drawable.ic_copy_night;
        }

        return R.drawable.ic_copy_theme3;
    }
    /**
     * The edit and delete icons take their dark variants from theme1.
     */
    public static int edit(){
        if(Utils.isDarkThem){
            return R.drawable.ic_edit_theme1;
        }

        return R.drawable.ic_edit_theme3;
    }
    public static int delete(){
        if(Utils.isDarkThem){
            return R.drawable.ic_delete_theme1;
        }

        return R.drawable.ic_delete_theme3;
    }

    public static int ofTitleMenu(){
        if(Utils.isDarkThem){
            return MainApplication.getInstance().getContext().getResources().getColor(R.color.white);
        }

        return MainApplication.getInstance().getContext().getResources().getColor(R.color.theme3_text);
    }

    /**
     * The dark branch returns black_1A and the light branch white_33, which is the reverse of the
     * text colors above.
     */
    public static int divederHyp(){
        if(Utils.isDarkThem){
            return MainApplication.getInstance().getContext().getResources().getColor(R.color.black_1A);
        }

        return MainApplication.getInstance().getContext().getResources().getColor(R.color.white_33);
    }

    public static int getColor1(){
        if(Utils.isDarkThem){
            return MainApplication.getInstance().getContext().getResources().getColor(R.color.theme4_color1);
        }

        return MainApplication.getInstance().getContext().getResources().getColor(R.color.theme3_color1);
    }

    public static int ofTextResult(){
        if(Utils.isDarkThem){
            return MainApplication.getInstance().getContext().getResources().getColor(R.color.theme4_result);
        }

        return MainApplication.getInstance().getContext().getResources().getColor(R.color.theme3_text_result);
    }
}
