/*
 * Lists saved calculation history from the StandHistoryDB singleton, with a remove-all button that
 * slides away while the list scrolls down and returns while it scrolls up. Row menu actions for
 * memory add, memory subtract, edit and copy are forwarded to the FragCalc given through
 * setFragCalc. Delete and remove-all change the database and then reload the whole list into the
 * adapter. The empty label and the button follow whether any history remains, and MainActivity's
 * back flag is true while this fragment is resumed.
 */
package com.calnera.calc.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.calnera.calc.MainActivity;
import com.calnera.calc.R;
import com.calnera.calc.adapter.AdapterHistoryStand;
import com.calnera.calc.csdl.StandHistoryDB;
import com.calnera.calc.model.HistoryStand;
import com.calnera.calc.theme.GetNut;
import com.calnera.calc.view.MyText;

import java.util.List;

public class FragHistoryStand extends AdsBaseFragment implements View.OnClickListener {
    /**
     * Tracks whether the remove-all button is meant to be visible; it starts true and gates
     * showBtn and hideBtn so each animation runs only on a change of state.
     */
    private boolean isShow = true;
    private Button btnRemoveAll;
    private AdapterHistoryStand adapter;
    private FragCalc mFragCalc;
    private MyText historyEmpty;
    public static FragHistoryStand newIntance() {
        return new FragHistoryStand();
    }

    /**
     * Must be set before any forwarded row menu action fires, since those call mFragCalc directly.
     */
    public void setFragCalc(FragCalc fragCalc ) {
        mFragCalc = fragCalc;
    }

    @Override
    protected void processCreateView(View rootView) {
        init(rootView);
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_his, container, false);
    }

    /**
     * The back flag is true only between this fragment's onResume and onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity)getActivity()).setBackPree(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            ((MainActivity)getActivity()).setBackPree(false);
        }
    }

    private void init(View view) {
        List<HistoryStand> list = getLit();
        btnRemoveAll = view.findViewById(R.id.btn_remove_all);
        btnRemoveAll.setOnClickListener(this);


        // With no history, the remove-all button is hidden from the start.
        if (list.size() <= 0) {
            btnRemoveAll.setVisibility(View.GONE);
        }

        ListView lv = view.findViewById(R.id.lv_his);
        adapter = new AdapterHistoryStand(getActivity(), list);
        adapter.setClickMenuHis(new AdapterHistoryStand.iClickMenuHis() {
            @Override
            public void clickMCong(View view) {
                mFragCalc.clickMenuMCong(view);
            }

            @Override
            public void clickMTru(View view) {
                mFragCalc.clickMenuMTru(view);
            }

            @Override
            public void clickEdit(View view) {
                mFragCalc.clickMenuEdit(view);
            }

            @Override
            public void clickCopy(View view) {
                mFragCalc.clickMenuCopy(view);
            }

            @Override
            public void clickDelete(View view) {
                // Delete reloads the full list from the database rather than removing the row
                // locally; e.g. deleting the only entry yields an empty list, so the button slides
                // away and the empty label shows before the adapter is updated.
                HistoryStand historyStand = (HistoryStand) view.getTag(R.id.id_send_object);
                if (historyStand != null) {
                    StandHistoryDB.getInstances().delete("" + historyStand.id());
                    List<HistoryStand> list = getLit();
                    if (list.size() <= 0) {
                        hideBtn();
                        historyEmpty.setVisibility(View.VISIBLE);
                    }
                    adapter.updateList(list);
                }
            }
        });
        lv.setAdapter(adapter);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            // Direction comes from the first visible index: going from 3 to 5 means scrolling down
            // and hides the button, going from 5 to 2 shows it, and an equal value changes
            // nothing. The stored index starts at 0.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    hideBtn();
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    showBtn();
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });
        // Looked up after the adapter callbacks are created, but those run only on user clicks, by
        // which time this field is set.
        historyEmpty = view.findViewById(R.id.history_empty);
        historyEmpty.setTextColor(GetNut.colorText());
        if (list.size() > 0) {
            historyEmpty.setVisibility(View.GONE);
        } else {
            historyEmpty.setVisibility(View.VISIBLE);
        }

    }

    private void showBtn() {
        if (isShow == false) {
            isShow = true;
            slideUp(btnRemoveAll);
        }
    }

    private void hideBtn() {
        if (isShow == true) {
            isShow = false;
            slideDown(btnRemoveAll);
        }
    }

    private void slideUp(final View view) {
        // Visibility is restored and alpha is reset to 0 first, so the view fades in from
        // transparent even when slideDown left it GONE.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        // Clearing the listener drops the GONE action of a pending slideDown, which would
        // otherwise hide the view when this animation ends.
        view.animate()
                .translationY(0)
                .alpha(1)
                .setListener(null)
                .setDuration(500);
    }

    private void slideDown(final View view) {
        // Moves the view up by its own height while fading it out over 500 ms, and marks it GONE
        // only once the animation finishes.
        view.animate()
                .translationY(-view.getHeight())
                .alpha(0)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    private List<HistoryStand> getLit() {
        return StandHistoryDB.getInstances().getListHistory();
    }

    @Override
    public void onClick(View view) {
        // Only the remove-all button is handled; other ids fall through.
        switch (view.getId()) {
            case R.id.btn_remove_all:
                removeAll();
                break;
        }
    }

    private void removeAll() {
        // Asks for confirmation first; clearing runs only on OK, and nothing happens if the
        // fragment is detached.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.mipmap.launcher);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.are_you_sure_clear_history);
            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    StandHistoryDB.getInstances().delesteAll();
                    // After clearing, the adapter is reloaded from the database rather than
                    // emptied directly.
                    adapter.updateList(getLit());
                    historyEmpty.setVisibility(View.VISIBLE);
                    hideBtn();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });

            builder.create().show();
        }
    }
}
