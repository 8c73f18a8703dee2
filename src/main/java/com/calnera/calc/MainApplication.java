package com.calnera.calc;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.calnera.calc.csdl.StandHistoryDB;
import com.calnera.calc.preferen.PreferenceApp;
import com.calnera.calc.preferen.PreferenceApp.preferenKey;
import com.calnera.calc.task.ChildExecutor;

import java.util.concurrent.Callable;

public class MainApplication extends Application {
    private Context mContext;
    private boolean loaded = false;
    public boolean isSoundOn = true;
    public boolean isDeg = true;
    private SoundPool mSoundPool;
    private int touchSound;
    private static MainApplication mInstance;

    public Context getContext() {
        return mContext;
    }

    /**
     * getInstance.
     *
     * @return instance.
     */
    public static MainApplication getInstance() {
        // mInstance is set only in onCreate, so calling this earlier throws.
        if (mInstance == null) {
            throw new IllegalStateException("nullponter exception");
        }
        return mInstance;
    }

    /**
     * touchNut.
     */
    public void touchNut() {
        playSounfTouch();
    }

    /**
     * playsoundTouch.
     */
    public void playSounfTouch() {
        // Taps stay silent until the load callback has fired. A failure to play is logged and
        // never thrown to the caller.
        if (isSoundOn && loaded) {
            try {
                mSoundPool.play(touchSound, Utils.soundVolum,
                        Utils.soundVolum, 1, 0, 1f);
            } catch (Exception e) {
                Utils.LOG("Error: " + e.getMessage());
            }
        }
    }

    /**
     * init sound.
     */
    private void initSound() {
        // Before API 21 the SoundPool constructor is used, with 10 streams instead of 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder mBuilder = new SoundPool.Builder();
            mBuilder.setAudioAttributes(audioAttributes)
                    .setMaxStreams(20);
            mSoundPool = mBuilder.build();
        } else {
            mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Set once the load callback fires, whatever status it reports.
                loaded = true;
            }
        });
        // The returned sample id can be played only after onLoadComplete.
        touchSound = mSoundPool.load(MainApplication.this, R.raw.typetouch, 1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        mContext = getApplicationContext();
        // Preferences must exist before taskStart, because doStart reads them.
        PreferenceApp.newInstance(getApplicationContext());
        taskStart();
    }

    /**
     * config.
     */
    private void taskStart() {
        Callable<Void> c = new Callable<Void>() {
            @Override
            public Void call() {
                doStart();
                return null;
            }
        };
        // Until doStart has run through ChildExecutor, isSoundOn and isDeg keep their defaults of
        // true and touchSound is not loaded.
        ChildExecutor.getInstance().execute(c);
    }

    private void doStart() {
        isSoundOn = PreferenceApp.getInstance().getBoolean(preferenKey.SAVE_STATE_SOUND, true);
        isDeg = PreferenceApp.getInstance().getBoolean(preferenKey.SAVESTATEDEG, true);
        // With no saved value, the volume is 0.05 on SoundPool's 0 to 1 scale.
        Utils.soundVolum = PreferenceApp.getInstance().getFloat(preferenKey.SOUND_VL, 0.05f);
        initSound();
        StandHistoryDB.newInstance(getApplicationContext());
        Utils.isDarkThem = PreferenceApp.getInstance().getBoolean(preferenKey.IS_DARK_THEME, true);
        Utils.mesurDraw(getApplicationContext());
        Utils.fontDefault = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
    }
}
