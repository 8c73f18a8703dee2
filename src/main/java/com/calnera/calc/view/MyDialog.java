/*
 * Wraps an AlertDialog built from a custom layout with a title, logo, message and up to three text
 * buttons. Setting the title or a button's text marks that part to be shown, and show() hides
 * every part that was never set before opening the dialog. Clicks on all three buttons go through
 * one listener to the ClickActionMyDialog callback. A click does not close the dialog, so the
 * callback has to call dismiss() if it should.
 */
package com.calnera.calc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnera.calc.R;

public class MyDialog implements View.OnClickListener{
    private final TextView tvTitle;
    private final ImageView logo;
    private final TextView tvMessage;
    private final TextView btn1;
    private final TextView btn2;
    private final TextView btn3;
    private final AlertDialog dialog;

    private boolean showBtn1 = false;
    private boolean showBtn2 = false;
    private boolean showBtn3 = false;
    private boolean showTitle = false;

    public MyDialog(Context context) {
        // Uses the app's UserDialog style; the layout is inflated without a parent because setView
        // attaches it to the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.UserDialog);

        View viewRo = LayoutInflater.from(context).inflate(R.layout.mydialog, null);
        tvTitle = viewRo.findViewById(R.id.title_mydialog);
        logo = viewRo.findViewById(R.id.logo_mydialog);
        tvMessage = viewRo.findViewById(R.id.tv_message_mydialog);
        btn1 = viewRo.findViewById(R.id.btn_1);
        btn2 = viewRo.findViewById(R.id.btn_2);
        btn3 = viewRo.findViewById(R.id.btn_3);

        // All three buttons share this object as listener; onClick tells them apart by view ID.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);

        builder.setView(viewRo);
        dialog = builder.create();

    }

    private ClickActionMyDialog clickAction;

    public void setClickAction(ClickActionMyDialog clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * Parts are only ever set to GONE here and never made visible again, so a part hidden by one
     * show() call stays hidden even if its setter runs afterwards.
     */
    public void show(){
        if(!showBtn1){
            btn1.setVisibility(View.GONE);
        }
        if(!showBtn2){
            btn2.setVisibility(View.GONE);
        }
        if(!showBtn3){
            btn3.setVisibility(View.GONE);
        }
        if(!showTitle){
            tvTitle.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When no callback has been set, a click does nothing.
        if(id == R.id.btn_1){
            if(clickAction != null){
                clickAction.clickBtn1();
            }
        }
        else if(id == R.id.btn_2){
            if(clickAction != null){
                clickAction.clickBtn2();
            }
        }
        else if(id == R.id.btn_3){
            if(clickAction != null){
                clickAction.clickBtn3();
            }
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setMessage(int res) {
        tvMessage.setText(res);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * A title brings the logo back with it, because show() hides both together when no title was
     * set.
     */
    public void setTitle(int res) {
        tvTitle.setText(res);
        showTitle = true;
    }

    public void setBtn1(int res) {
        btn1.setText(res);
        showBtn1 = true;
    }

    public void setBtn2(int res) {
        btn2.setText(res);
        showBtn2 = true;
    }

    public void setBtn3(int res) {
        btn3.setText(res);
        showBtn3 = true;
    }

    public interface ClickActionMyDialog{
        void clickBtn1();
        void clickBtn2();
        void clickBtn3();
    }
}
