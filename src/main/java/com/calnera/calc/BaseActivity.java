package com.calnera.calc;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Routes the system back key to a registered clickBack listener when one is set; otherwise the
 * default back handling runs.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private clickBack clickBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any setContentView, so subclasses set their content view only in
        // afterOnCreate, which is called after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        afterOnCreate(savedInstanceState);
    }

    protected abstract void afterOnCreate(Bundle savedInstanceState);

    @Override
    public void onBackPressed() {
        if (clickBack == null) {
            super.onBackPressed();
        } else {
            // While a listener is set it fully replaces the default back behaviour; it can call
            // back() to get the default.
            clickBack.clickBack();
        }
    }

    /**
     * back.
     */
    void back() {
        // Skips the clickBack listener and always runs the default back handling, so a listener
        // can call this without calling itself again.
        super.onBackPressed();
    }

    public void setClickBack(clickBack cb) {
        clickBack = cb;
    }

    public interface clickBack {
        /**
         * back.
         */
        void clickBack();
    }
}
