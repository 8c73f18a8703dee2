/*
 * Builds the calculator's main keypad of seven five-key rows and a three-row panel of function
 * keys, and sends each key's string resource id to FragCalc.touchNut. Key views are created on
 * background threads and attached to their rows through runOnUiThread. The del key repeats while
 * held, using a thread that shares isUp, viewDown, repeatCount and repeater with the touch
 * listener. The DEG key instead toggles the application-wide degree/radian flag and saves it.
 * clickMore and hideMore slide the function panel in and out, and touch closes the panel on any
 * key other than more.
 */
package com.calnera.calc.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnera.calc.MainApplication;
import com.calnera.calc.R;
import com.calnera.calc.Utils;
import com.calnera.calc.fragment.FragCalc;
import com.calnera.calc.preferen.PreferenceApp;
import com.calnera.calc.preferen.PreferenceApp.preferenKey;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyText;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class KeyBoardStand implements View.OnClickListener {
    private final FragCalc frag;
    private LinearLayout keyboardMore;
    /**
     * Flipped as soon as an animation is started, not when it ends; clickMore and touch decide by
     * it.
     */
    private boolean isShowMore = false;
    /**
     * Given only to the DEG key, by getNutDEG.
     */
    private final View.OnClickListener clickDEG = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                clickDEG();
            }
        }
    };
    /**
     * Used by every key except del and DEG; the tag is the string id set in getNutNormal.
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
            // Cleared on every event so a new press starts with the repeat loop enabled; upView
            // sets it back to true on release.
            isUp = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressed state is set by hand because the listener consumes the events, so
                    // the view's own touch handling never runs.
                    view.setPressed(true);
                    downView(view);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                // ACTION_OUTSIDE ends a hold the same way as release or cancel.
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    view.setPressed(false);
                    upView(view);
                    return true;
            }
            return false;
        }
    };
    private volatile boolean isUp = false;
    /**
     * Repeats sent during the current hold; upView uses it to decide whether the release still
     * sends a press.
     */
    private int repeatCount;

    /**
     * Both keypads are started here, but their key views appear only later, as the build threads
     * post them.
     */
    public KeyBoardStand(View view, FragCalc fragCalc) {
        frag = fragCalc;
        initNut(view);
    }

    private void initNut(View view) {
        LinearLayout keyboardStand = view.findViewById(R.id.keyboard_stand);
        keyboardStand.setBackgroundColor(GetNut.bgKeyBoard());
        keyboardMore = view.findViewById(R.id.keyboard_more);
        keyboardMore.setBackgroundColor(GetNut.bgKeyBoard());
        setUpLayout(keyboardStand);
        setUpKeyboardMore(keyboardMore);
    }

    public void clickMore() {
        if (isShowMore) hideMore();
        else showMore();
    }

    private void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        // Fades in from 40% opacity while moving back to rest. setListener(null) removes the end
        // listener slideDown left on this view's shared animator, which would otherwise set the
        // panel GONE when this animation ends.
        view.setAlpha(0.4f);
        view.animate().translationY(0).alpha(1.0f).setListener(null).setDuration(500);
    }

    private void slideDown(final View view) {
        // Moves the panel down by its own height while fading it out, and sets it GONE only when
        // the animation ends, so it stays visible while sliding.
        view.animate().translationY(view.getHeight()).alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    private void showMore() {
        isShowMore = true;
        slideUp(keyboardMore);
    }

    public void hideMore() {
        isShowMore = false;
        slideDown(keyboardMore);
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    private void setUpLayout(LinearLayout keyboardStand) {
        // With width 1080 and margin 4, each key is 216 - 8 = 208 px wide and 208 × 4 / 5 = 166 px
        // high, since integer division drops the .4.
        int keyWidth = Utils.width() / 5 - Utils.margin_keyboard * 2;
        int keyHeight = keyWidth * 4 / 5;
        LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(keyWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // One row params object is shared by all seven rows, and llp0 is shared by every key.
        LinearLayout.LayoutParams llpRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyHeight);
        llp0.setMargins(Utils.margin_keyboard, Utils.margin_keyboard, Utils.margin_keyboard, Utils.margin_keyboard);

        List<LinearLayout> rows = new ArrayList<>();
        LinearLayout row1 = new LinearLayout(frag.getActivity());
        LinearLayout row2 = new LinearLayout(frag.getActivity());
        LinearLayout row3 = new LinearLayout(frag.getActivity());
        LinearLayout row4 = new LinearLayout(frag.getActivity());
        LinearLayout row5 = new LinearLayout(frag.getActivity());
        LinearLayout row6 = new LinearLayout(frag.getActivity());
        LinearLayout row7 = new LinearLayout(frag.getActivity());

        // Rows are attached in reverse, so row1 sits at the bottom and row7 at the top;
        // getDataForNut lists its rows in the same row1-first order.
        keyboardStand.addView(row7);
        keyboardStand.addView(row6);
        keyboardStand.addView(row5);
        keyboardStand.addView(row4);
        keyboardStand.addView(row3);
        keyboardStand.addView(row2);
        keyboardStand.addView(row1);

        row1.setLayoutParams(llpRow);
        row2.setLayoutParams(llpRow);
        row3.setLayoutParams(llpRow);
        row4.setLayoutParams(llpRow);
        row5.setLayoutParams(llpRow);
        row6.setLayoutParams(llpRow);
        row7.setLayoutParams(llpRow);

        rows.add(row1);
        rows.add(row2);
        rows.add(row3);
        rows.add(row4);
        rows.add(row5);
        rows.add(row6);
        rows.add(row7);

        // Receives (row, key) pairs from the build thread and passes them to addKeyToRow.
        RunnableGetView runnableGetView = new RunnableGetView() {
            @Override
            protected void run(Object... objects) {
                LinearLayout parent = (LinearLayout) objects[0];
                View view = (View) objects[1];
                addKeyToRow(parent, view);
            }
        };

        xulyViewLayout(runnableGetView, llp0, rows);
    }

    private void addKeyToRow(final LinearLayout row, final View key) {
        // Once the fragment is detached, getActivity returns null and the key is dropped rather
        // than added.
        if (frag.getActivity() != null) {
            // addView has to run on the UI thread, but the key was built on the thread started in
            // xulyViewLayout.
            frag.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    row.addView(key);
                }
            });
        }
    }

    private void xulyViewLayout(final RunnableGetView runnable, final LinearLayout.LayoutParams llp, final List<LinearLayout> listPr) {
        new Thread("loadBitmapFromFileAndRun") {
            @Override
            public void run() {
                try {
                    // Row a gets list a, so bodyNut needs at least as many lists as listPr has
                    // rows. Otherwise get throws, the remaining keys are never built, and the
                    // catch only logs.
                    List<List<Integer>> bodyNut = getDataForNut();
                    int sL = listPr.size();
                    for (int a = 0; a < sL; a++) {
                        LinearLayout row = listPr.get(a);
                        List<Integer> rowNuts = bodyNut.get(a);
                        int sc = rowNuts.size();
                        for (int b = 0; b < sc; b++) {
                            int resStr = rowNuts.get(b);
                            // Each key view is built on this thread; only attaching it to its row
                            // happens on the UI thread.
                            View nut = getNut(resStr, llp);
                            runnable.run(row, nut);
                        }
                    }

                } catch (Exception ex) {
                    Utils.LOG("Exception");
                }
            }
        }.start();
    }

    private void setUpKeyboardMore(LinearLayout keyboardMore) {
        // With width 1080 and margin 4, keys are 360 - 8 = 352 px wide and 176 px high.
        int keyWidth = Utils.width() / 3 - Utils.margin_keyboard * 2;
        int keyHeight = keyWidth / 2;
        LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(keyWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams llpRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyHeight);
        llp0.setMargins(Utils.margin_keyboard, Utils.margin_keyboard, Utils.margin_keyboard, Utils.margin_keyboard);

        List<LinearLayout> rows = new ArrayList<>();
        LinearLayout row1 = new LinearLayout(frag.getActivity());
        LinearLayout row2 = new LinearLayout(frag.getActivity());
        LinearLayout row3 = new LinearLayout(frag.getActivity());

        // Again attached in reverse, putting row1 at the bottom of the panel.
        keyboardMore.addView(row3);
        keyboardMore.addView(row2);
        keyboardMore.addView(row1);

        row1.setLayoutParams(llpRow);
        row2.setLayoutParams(llpRow);
        row3.setLayoutParams(llpRow);

        rows.add(row1);
        rows.add(row2);
        rows.add(row3);

        RunnableGetView runnableGetView = new RunnableGetView() {
            @Override
            protected void run(Object... objects) {
                LinearLayout parent = (LinearLayout) objects[0];
                View view = (View) objects[1];
                addKeyToRow(parent, view);
            }
        };

        xulyViewLayoutMore(runnableGetView, llp0, rows);
    }

    /**
     * Same loop as xulyViewLayout, but over getDataForNutMore, and every key goes through
     * getNutNormal.
     */
    private void xulyViewLayoutMore(final RunnableGetView runnable, final LinearLayout.LayoutParams llp, final List<LinearLayout> listPr) {
        new Thread("loadBitmapFromFileAndRun") {
            @Override
            public void run() {
                try {
                    List<List<Integer>> bodyNut = getDataForNutMore();
                    int sL = listPr.size();
                    for (int a = 0; a < sL; a++) {
                        LinearLayout row = listPr.get(a);
                        List<Integer> rowNuts = bodyNut.get(a);
                        int sc = rowNuts.size();
                        for (int b = 0; b < sc; b++) {
                            int resStr = rowNuts.get(b);
                            View nut = getNutNormal(resStr, llp);
                            runnable.run(row, nut);
                        }
                    }

                } catch (Exception ex) {
                    Utils.LOG("Exception");
                }
            }
        }.start();
    }

    private View getNut(int resStr, LinearLayout.LayoutParams llp) {
        // Only the deg id gets the special key; every other id becomes a normal key.
        if (resStr == R.string.deg) return getNutDEG(resStr, llp);
        else return getNutNormal(resStr, llp);
    }

    private View getNutNormal(int resStr, LinearLayout.LayoutParams llp) {
        MyText Nut = new MyText(frag.getActivity());
        // del alone gets the touch listener and so auto-repeats; every other key sends once per
        // click.
        if (resStr == R.string.del) Nut.setOnTouchListener(touchNut);
        else Nut.setOnClickListener(clickNut);
        Nut.setLayoutParams(llp);
        Nut.setTextColor(GetNut.colorText());
        Nut.setTS(getTextSize(resStr));
        Nut.setBackgroundResource(GetNut.getNut());
        Nut.setGravity(Gravity.CENTER);
        Nut.setText(resStr);
        Nut.setTag(R.id.id_send_object, resStr);
        return Nut;
    }

    /**
     * The DEG key, kept so clickDEG can relabel it; it is set when getNutDEG runs on the build
     * thread.
     */
    private MyText nutDeg;

    private View getNutDEG(int resStr, LinearLayout.LayoutParams llp) {
        nutDeg = new MyText(frag.getActivity());
        nutDeg.setOnClickListener(clickDEG);
        nutDeg.setLayoutParams(llp);
        nutDeg.setTextColor(GetNut.colorText());
        nutDeg.setTS(Utils.textSizeM);
        nutDeg.setBackgroundResource(GetNut.getNut());
        nutDeg.setGravity(Gravity.CENTER);
        // The label shows the current flag rather than the resource string, while the tag still
        // holds the deg id.
        if (MainApplication.getInstance().isDeg) nutDeg.setText("DEG");
        else nutDeg.setText("RAD");
        nutDeg.setTag(R.id.id_send_object, resStr);
        return nutDeg;
    }

    private void clickDEG() {
        // The flag is flipped first, so both the saved preference and updateKetQua see the new
        // mode.
        MainApplication.getInstance().isDeg = !MainApplication.getInstance().isDeg;
        PreferenceApp.getInstance().putValue(preferenKey.SAVESTATEDEG, MainApplication.getInstance().isDeg);
        if (MainApplication.getInstance().isDeg) nutDeg.setText("DEG");
        else nutDeg.setText("RAD");
        frag.updateKetQua();
    }

    private int getTextSize(int resStr) {
        // Every id listed here gets the medium size; all other keys get the large one.
        if (resStr == R.string.m_cong_stard ||
                resStr == R.string.m_tru_stard ||
                resStr == R.string.mc_stard ||
                resStr == R.string.mr_stard ||
                resStr == R.string.his_stard ||
                resStr == R.string.del ||
                resStr == R.string.ac ||
                resStr == R.string.ans ||
                resStr == R.string.paste ||
                resStr == R.string.deg) return Utils.textSizeM;
        return Utils.textSizeL;
    }

    private void touch(int nut) {
        // Any key other than more closes an open panel before its id reaches FragCalc; more is
        // passed on without closing it here.
        if (isShowMore && nut != R.string.more) hideMore();
        frag.touchNut(nut);
    }

    private List<List<Integer>> getDataForNutMore() {
        List<List<Integer>> body = new ArrayList<>();
        body.add(getListDataNutMore1());
        body.add(getListDataNutMore2());
        body.add(getListDataNutMore3());
        return body;
    }

    private List<Integer> getListDataNutMore1() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.log);
        list.add(R.string.ln);
        list.add(R.string.e_lama);
        return list;
    }

    private List<Integer> getListDataNutMore2() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.sin_tru);
        list.add(R.string.cos_tru);
        list.add(R.string.tan_tru);
        return list;
    }

    private List<Integer> getListDataNutMore3() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.sin);
        list.add(R.string.cos);
        list.add(R.string.tan);
        return list;
    }

    /**
     * Seven lists of five ids, row1 first, matching the rows list in setUpLayout.
     */
    private List<List<Integer>> getDataForNut() {
        List<List<Integer>> body = new ArrayList<>();
        body.add(getListDataNut1());
        body.add(getListDataNut2());
        body.add(getListDataNut3());
        body.add(getListDataNut4());
        body.add(getListDataNut5());
        body.add(getListDataNut6());
        body.add(getListDataNut7());
        return body;
    }

    /**
     * Shown as the bottom row, because rows are attached in reverse.
     */
    private List<Integer> getListDataNut1() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.khong);
        list.add(R.string.khong_khong);
        list.add(R.string.cham);
        list.add(R.string.ans);
        list.add(R.string.bang);
        return list;
    }

    private List<Integer> getListDataNut2() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.mot);
        list.add(R.string.hai);
        list.add(R.string.ba);
        list.add(R.string.cong);
        list.add(R.string.tru);
        return list;
    }

    private List<Integer> getListDataNut3() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.bon);
        list.add(R.string.nam);
        list.add(R.string.sau);
        list.add(R.string.nhan);
        list.add(R.string.chia);
        return list;
    }

    private List<Integer> getListDataNut4() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.bay);
        list.add(R.string.tam);
        list.add(R.string.chin);
        list.add(R.string.del);
        list.add(R.string.ac);
        return list;
    }

    private List<Integer> getListDataNut5() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.can_stard);
        list.add(R.string.phan_tram);
        list.add(R.string.mu_stard);
        list.add(R.string.left);
        list.add(R.string.right);
        return list;
    }

    private List<Integer> getListDataNut6() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.mr_stard);
        list.add(R.string.mc_stard);
        list.add(R.string.pi);
        list.add(R.string.ngoac_left);
        list.add(R.string.ngoac_phai);
        return list;
    }

    /**
     * Shown as the top row; it holds the deg and more keys.
     */
    private List<Integer> getListDataNut7() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.m_cong_stard);
        list.add(R.string.m_tru_stard);
        list.add(R.string.paste);
        list.add(R.string.deg);
        list.add(R.string.more);
        return list;
    }

    /**
     * Callback that passes a row and a key as untyped varargs; implementations cast objects[0] and
     * objects[1].
     */
    private abstract class RunnableGetView {
        protected abstract void run(Object... object);
    }

    private View viewDown;
    // The latest press's repeat thread; one left from an earlier press stops.
    private volatile Thread repeater;
    // Repeats the key every 170 ms while it is held down
    private void downView(final View view){
        // Reset on each press so every hold counts its repeats from zero.
        repeatCount = 0;
        viewDown = view;
        repeater = new Thread() {
            public void run() {
                try {
                    // The first repeat comes 170 ms after the press. The loop ends on release, or
                    // when a newer press replaces repeater.
                    while (!isUp && repeater == this) {
                        try {
                            sleep(170);
                            // isUp is checked again after the sleep, so a release during the wait
                            // sends nothing more from here.
                            if (view == viewDown && !isUp && repeater == this) {
                                ++repeatCount;
                                clickNut(view);
                            }
                        } catch (Exception e) {
                            Utils.LOG_ERROR("Error: " + e.getMessage());
                        }
                    }
                } catch (Exception ex) {
                    Utils.LOG_ERROR("Error: " + ex.getMessage());
                }
            }
        };
        repeater.start();
    }

    private void upView(View view){
        isUp = true;
        // A tap shorter than one repeat interval sends its single press on release; if any repeat
        // has already been sent, the release adds none.
        if (viewDown == view && repeatCount < 1) clickNut(view);
    }

    private void clickNut(final View v) {
        // Returns without sending if the fragment is no longer attached to an activity.
        Activity activity = frag.getActivity();
        if (activity == null) return;
        // The repeat thread calls this too, so the press is moved onto the UI thread before touch
        // runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int id = (int) v.getTag(R.id.id_send_object);
                touch(id);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

}
