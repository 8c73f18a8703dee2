/*
 * Builds a four-by-four converter keypad inside the layout's keyboard_convert container and passes
 * each key's string resource id to FragConverter.touchNut. Each key keeps that id as a view tag.
 * Ordinary keys send it once per click. The del key uses a touch listener instead: holding it
 * starts a background thread that resends the id until release, and each send from that thread is
 * posted back to the key's UI thread.
 */
package com.calnera.calc.keyboard;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.fragment.FragConverter;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyText;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class KeyBoardConvert {
    private final FragConverter fragConverter;
    private LinearLayout keyboardConvert;
    /**
     * Used by every key except del; the tag it reads is the string resource id set in setUpLayout.
     */
    private final View.OnClickListener clickNut = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                int id = (int) v.getTag(R.id.id_send_object);
                touch(id);
            }
        }
    };
    private final View.OnTouchListener touchNut = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Cleared on every event so a new press starts with the repeat loop enabled; on
            // release, upView sets it back to true.
            isUp = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downView(view);
                    // Returning true on ACTION_DOWN claims the gesture, so the view keeps
                    // receiving the later UP or CANCEL.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    upView(view);
                    return true;
            }
            return false;
        }
    };
    /**
     * Written on the UI thread and read by the repeat thread, hence volatile; true ends the repeat
     * loop.
     */
    private volatile boolean isUp = false;
    /**
     * The key currently held; both the repeat thread and upView compare against it before sending.
     */
    private View viewDown;
    // The latest press's repeat thread; one left from an earlier press stops.
    private volatile Thread repeater;

    public KeyBoardConvert(FragConverter fragConv, View view) {
        this.fragConverter = fragConv;
        initNut(view);

    }

    private void initNut(View view) {
        keyboardConvert = view.findViewById(R.id.keyboard_convert);
        keyboardConvert.setBackgroundColor(GetNut.bgKeyBoard());
        setUpLayout(view);
    }

    private void setUpLayout(View view) {
        // With Utils.width() at 1080 and margin_keyboard at 4, each key is 270 - 8 = 262 px, and
        // four keys plus their side margins take 4 × 270 = 1080 px.
        int keyWidth = Utils.width() / 4 - Utils.margin_keyboard * 2;
        // The height is MATCH_PARENT, so keys fill the row height. One params object is
        // shared by all sixteen keys.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(keyWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        llp.setMargins(Utils.margin_keyboard, Utils.margin_keyboard, Utils.margin_keyboard, Utils.margin_keyboard);

        List<LinearLayout> rows = new ArrayList<>();
        rows.add(view.findViewById(R.id.row1_convert));
        rows.add(view.findViewById(R.id.row2_convert));
        rows.add(view.findViewById(R.id.row3_convert));
        rows.add(view.findViewById(R.id.row4_convert));

        List<List<Integer>> bodyNut = getDataForNut();
        for (int i = 0; i < rows.size(); i++) {
            LinearLayout row = rows.get(i);
            for (int j = 0; j < 4; j++) {
                // Row i uses list i from getDataForNut; each list holds exactly four ids, matching
                // the inner loop bound.
                int resStr = bodyNut.get(i).get(j);
                MyText Nut = new MyText(fragConverter.getActivity());
                // del is the only key given the touch listener, so it alone auto-repeats; it also
                // gets the medium text size.
                if (resStr == R.string.del) {
                    Nut.setOnTouchListener(touchNut);
                    Nut.setTS(Utils.textSizeM);
                } else {
                    Nut.setOnClickListener(clickNut);
                    Nut.setTS(Utils.textSizeL);
                }
                Nut.setLayoutParams(llp);
                Nut.setTextColor(GetNut.colorText());
                Nut.setBackgroundResource(GetNut.getNut());
                Nut.setGravity(Gravity.CENTER);
                Nut.setText(resStr);
                // This tag is what both listeners read back and send on to touchNut.
                Nut.setTag(R.id.id_send_object, resStr);
                row.addView(Nut);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden keypad takes no layout space.
     */
    public void show() {
        keyboardConvert.setVisibility(View.VISIBLE);
    }

    public void hide() {
        keyboardConvert.setVisibility(View.GONE);
    }

    private void touch(int nut) {
        fragConverter.touchNut(nut);
    }

    /**
     * Four lists of four string ids, in the same order as the rows list built in setUpLayout.
     */
    private List<List<Integer>> getDataForNut() {
        List<List<Integer>> body = new ArrayList<>();
        body.add(getListDataNut1());
        body.add(getListDataNut2());
        body.add(getListDataNut3());
        body.add(getListDataNut4());
        return body;
    }

    private List<Integer> getListDataNut1() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.khong);
        list.add(R.string.cham);
        list.add(R.string.del);
        list.add(R.string.cong);
        return list;
    }

    private List<Integer> getListDataNut2() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.mot);
        list.add(R.string.hai);
        list.add(R.string.ba);
        list.add(R.string.tru);
        return list;
    }

    private List<Integer> getListDataNut3() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.bon);
        list.add(R.string.nam);
        list.add(R.string.sau);
        list.add(R.string.nhan);
        return list;
    }

    private List<Integer> getListDataNut4() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.bay);
        list.add(R.string.tam);
        list.add(R.string.chin);
        list.add(R.string.chia);
        return list;
    }

    // Repeats the key every 200 ms while it is held down
    private void downView(final View view){
        // Recorded before the thread starts so the thread's first check already sees this key.
        viewDown = view;
        repeater = new Thread() {
            public void run() {
                try {
                    // There is one wait here and another at the top of each loop pass, so the
                    // first repeat comes about 400 ms after the press and later ones every 200 ms.
                    sleep(200);
                    // Stops on release, or once a newer press has replaced this thread in
                    // repeater.
                    while (!isUp && repeater == this) {
                        try {
                            sleep(200);
                            // The viewDown check skips the send if another key has become the held
                            // one.
                            if (view == viewDown && repeater == this) {
                                clickNut(view);
                            }
                        } catch (Exception e) {
                            Utils.LOG("Error: " + e.getMessage());
                        }
                    }
                } catch (Exception ex) {
                    Utils.LOG("Error: " + ex.getMessage());
                }
            }
        };
        repeater.start();
    }

    private void upView(View view){
        // Setting isUp ends the repeat loop at its next check. The release then sends one more
        // press for the held key, so a quick tap still counts once.
        isUp = true;
        if (viewDown == view) clickNut(view);
    }

    /**
     * The repeat thread calls this too, so the press is posted to the UI thread, the one that
     * changes the input.
     */
    private void clickNut(final View v) {
        v.post(new Runnable() {
            @Override
            public void run() {
                int id = (int) v.getTag(R.id.id_send_object);
                touch(id);
            }
        });
    }
}
