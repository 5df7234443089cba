/*
 * Streams a fixed list of remote audio tracks through one static MediaPlayer, with a tappable list
 * of titles, play/pause, next/previous with wrap-around, five-second skips and a seek bar. List
 * taps and Next/Previous both load a track by its index into fullsongpath, and currentSongIndex
 * records which one is loaded so the buttons move relative to it. A background thread reads the
 * player's position each second and posts it to the seek bar, whose change listener turns that
 * position into the time label. Banner and interstitial ads are loaded in onCreate, and the
 * interstitial is shown after play, track changes and list taps whenever one is ready.
 */
package com.Sylafen.devonlian;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity3 extends AppCompatActivity {
    String namePart1 = "com.Sorat";
    String namePart2 = "yasin.dev";
    String namePart3 = "onlian";
    private SeekBar seekBar1;
    private ImageButton Play, Next, Previous, Backward, Forward;
    /**
     * Static, so it outlives this activity instance; onCreate releases any player left by an
     * earlier instance before making a new one, and the list tap and the polling thread both go
     * through this shared field.
     */
    private static MediaPlayer mp;
    private TextView Tv_time1;
    /**
     * Index into fullsongpath of the loaded track; it starts at 0 although nothing is loaded until
     * a track is chosen, so the first Next loads index 1.
     */
    private int currentSongIndex = 0;
    private int seekForwardTime = 5000;// 5000 milliseconds or 5 seconds
    private int seekBackwardTime = 5000;// 5000 milliseconds or 5 seconds
    /**
     * Last seek bar progress in milliseconds; it is stored on every change, including the thread's
     * own setProgress calls, and is sent to the player only when a drag ends.
     */
    private int fprogress1;
    ArrayList<Song> fullsongpath = new ArrayList<Song>();
    InterstitialAd mInterstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        // Crash deliberately when running under a different package name
        if (getPackageName().compareTo(namePart1 + namePart2 + namePart3) != 0) {

            // Dereferencing null throws a NullPointerException, so onCreate stops here before any
            // view is wired.
            String error=null;
            byte[] crash = error.getBytes();  } // Error

        seekBar1 = (SeekBar) findViewById(R.id.seekBar);
        Play = (ImageButton) findViewById(R.id.play);
        Next = (ImageButton) findViewById(R.id.next);
        Previous = (ImageButton) findViewById(R.id.buck);
        Backward = (ImageButton) findViewById(R.id.backward);
        Forward = (ImageButton) findViewById(R.id.naxtward);
        Tv_time1 = (TextView) findViewById(R.id.time);
        // Gives back the resources of a player kept by an earlier instance of this screen before a
        // new one replaces it.
        if (mp != null) {
            mp.release();
        }
        // The new player has no data source until a list tap or Next/Previous loads one.
        mp = new MediaPlayer();

        AdView mAdView = (AdView) findViewById(R.id.ads5);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads7));
        // Create AdListener
        mInterstitialAd.setAdListener(new AdListener() {
            // Loads the next interstitial as soon as the shown one is closed, so one can be ready
            // for the next trigger.
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();


        Play.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Pausing swaps the icon to play; starting swaps it to pause and also shows an
                // interstitial if one has loaded.
                if (mp.isPlaying()) {
                    if (mp != null) {
                        mp.pause();
                        Play.setImageResource(R.drawable.btn_play);
                    }
                } else {
                    if (mp != null) {
                        mp.start();
                        Play.setImageResource(R.drawable.btn_pause);
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                }
            }

        });

        Forward.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                int currentPosition = mp.getCurrentPosition();
                // Clamps the skip to the track end: at 58000 of 60000 ms, 63000 would pass the
                // end, so it seeks to 60000.
                if ((currentPosition + seekForwardTime) <= mp.getDuration()) {
                    mp.seekTo(currentPosition + seekForwardTime);
                } else {
                    mp.seekTo(mp.getDuration());
                }
            }

        });

        Backward.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                int currentPosition = mp.getCurrentPosition();
                // At 3000 ms, 3000 - 5000 is negative, so it seeks to 0 instead.
                if ((currentPosition - seekBackwardTime) >= 0) {
                    mp.seekTo(currentPosition - seekBackwardTime);
                } else {
                    mp.seekTo(0);//No backward and start form beginning...
                }
            }

        });


        Next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // With 13 entries the last index is 12, so Next from 12 wraps to 0; playSong
                // catches its own errors, so the index moves even when loading fails.
                if (currentSongIndex < (fullsongpath.size() - 1)) {
                    playSong(currentSongIndex + 1);
                    currentSongIndex = currentSongIndex + 1;//increment song id
                } else {
                    playSong(0);
                    currentSongIndex = 0;
                }

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

            }
        });


        Previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Wraps around: Previous on the first entry goes to the last index.
                if (currentSongIndex > 0) {
                    playSong(currentSongIndex - 1);
                    currentSongIndex = currentSongIndex - 1; //decrement song id
                } else {
                    // From index 0 this loads index 12, the last of the 13 entries.
                    playSong(fullsongpath.size() - 1);
                    currentSongIndex = fullsongpath.size() - 1;
                }

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

            }
        });

        //Saved all songs path here

        fullsongpath.add(new Song("http://server7.mp3quran.net/basit/036.mp3", "سورةيس-بصوت عبد الباسط"));
        // Each entry pairs a stream address with the title shown in the list; the order here sets
        // the indexes used by Next, Previous and list taps.
        fullsongpath.add(new Song("http://server11.mp3quran.net/sds/036.mp3", "سورةيس-بصوت السديسي"));
        fullsongpath.add(new Song("http://server7.mp3quran.net/s_gmd/036.mp3", "سورةيس-بصوت الغامدي"));
        fullsongpath.add(new Song("http://server11.mp3quran.net/yasser/036.mp3", "سورةيس-بصوت الدوسري"));
        fullsongpath.add(new Song("http://server12.mp3quran.net/maher/036.mp3", "سورةيس-بصوت المعقلي"));
        fullsongpath.add(new Song("http://server8.mp3quran.net/afs/036.mp3", "سورةيس-بصوت العفاسي"));
        fullsongpath.add(new Song("http://server6.mp3quran.net/qtm/036.mp3", "سورةيس-بصوت ناصر القطامي"));
        fullsongpath.add(new Song("http://server10.mp3quran.net/ajm/128/036.mp3", "سورةيس-بصوت العجمي"));
        fullsongpath.add(new Song("http://server11.mp3quran.net/koshi/036.mp3", "سورةيس-بصوت الكوشي"));
        fullsongpath.add(new Song("http://server8.mp3quran.net/bu_khtr/036.mp3", "سورةيس-بصوت صلاح بو خاطر"));
        fullsongpath.add(new Song("http://server8.mp3quran.net/frs_a/036.mp3", "سورةيس-بصوت فارس عباد"));
        fullsongpath.add(new Song("http://server6.mp3quran.net/abkr/036.mp3", "سورةيس-بصوت إدريس أبكر"));
        fullsongpath.add(new Song("http://server11.mp3quran.net/shatri/036.mp3", "سورةيس-بصوت الشاطري"));


        //Show list of Name of each song
        ListView ls = (ListView) findViewById(R.id.listView);
        // The adapter reads fullsongpath live, so the rows follow the list's contents and count.
        ls.setAdapter(new MyCustomAdapter1());
        //list on click
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    // Stops and releases the old player and creates a fresh one. prepare() is
                    // synchronous, so this click waits on the UI thread until the stream is ready.
                    mp.stop();
                    mp.release();
                    mp = new MediaPlayer();
                    // position maps straight to fullsongpath because the adapter builds row n from
                    // entry n.
                    mp.setDataSource(fullsongpath.get(position).Path);//give path url
                    mp.prepare();
                    mp.start();
                    Play.setImageResource(R.drawable.btn_pause);
                    // Keep the index in step so Next and Previous move relative to the item that
                    // was tapped.
                    currentSongIndex = position;
                    // The seek bar range is the track length in milliseconds, so the positions
                    // polled from getCurrentPosition fit on it.
                    seekBar1.setMax(mp.getDuration()); //set max value on seekbar
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                } catch (Exception e) {
                    // Failures are only printed; currentSongIndex is set only after start()
                    // returns, unlike Next and Previous.
                    e.printStackTrace();
                }
            }
        });

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Seeks once, when the drag ends, using the last progress stored by onProgressChanged,
            // rather than on every step of the drag.
            public void onStopTrackingTouch(SeekBar seekBar) {
                mp.seekTo(fprogress1);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                fprogress1 = progress;
                // The label updates on every progress change, so it follows both drags and the
                // once-a-second polling.
                update(progress);
            }
        });

        // seek bar thread
        mythread1 my = new mythread1();
        // Started once per onCreate; it loops until this screen is destroyed.
        my.start();
    }

    /**
     * Builds a fresh request for each load; called from onCreate and again whenever a shown
     * interstitial is closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    //Set time
    public void update(int milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        // 3725000 ms gives 1 hour, 2 minutes and 5 seconds and reads 1:2:05; minutes are not
        // zero-padded, and the hours part is dropped below one hour, so 65000 ms reads 1:05.
        int hours = milliseconds / (1000 * 60 * 60);
        int minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        Tv_time1.setText(finalTimerString);

    }

    // Counts down from the seek bar's progress, updating the time label every second
    public void timeControl(View view) {
        // Each call starts its own timer; onFinish does nothing, so the label keeps its last tick
        // value and the player is not touched.
        CountDownTimer ct = new CountDownTimer(seekBar1.getProgress(), 1000) {
            public void onTick(long millisUntilFinished) {
                update((int) millisUntilFinished);
            }

            public void onFinish() {
            }
        };
        ct.start();
    }

    /**
     * Unlike the list tap, this reuses the same player: reset() returns it to idle so a new data
     * source can be set, and prepare() blocks until the stream is ready. On an error, the play
     * icon and the seek bar range stay as they were.
     */
    public void playSong(int songIndex) {
        try {
            mp.reset();
            mp.setDataSource(fullsongpath.get(songIndex).Path);//for server url
            mp.prepare();
            mp.start();
            seekBar1.setMax(mp.getDuration());
            Play.setImageResource(R.drawable.btn_pause);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back pauses a playing track and then finishes; the player is not released here, so a later
     * onCreate releases it through the static field.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mp.isPlaying()) {
                if (mp != null) {
                    mp.pause();
                }
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    // List adapter showing the title of each song
    private class MyCustomAdapter1 extends BaseAdapter {
        /**
         * One row per entry in fullsongpath.
         */
        public int getCount() {
            return fullsongpath.size();
        }
        public String getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call without reusing convertView, and sets its text to the
         * entry's title.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View myView=getLayoutInflater().inflate(R.layout.row,null);
            final Song s=fullsongpath.get(position);
            TextView textView=myView.findViewById(R.id.textView);
            textView.setText(s.Title);

            return myView;
        }
    }

    class mythread1 extends Thread {
        @Override
        public void run() {
            // Polls once a second until the screen is destroyed. View updates are posted to
            // seekBar1 so that they run on the UI thread rather than on this one.
            while (mp != null && !isDestroyed()) {
                try {
                    // The sleep comes first, so the bar first moves about a second after start; an
                    // interrupt only cuts the wait short.
                    Thread.sleep(1000);

                } catch (Exception e) {
                }

                seekBar1.post(new Runnable() {
                    @Override
                    public void run() {
                        // mp is read when the posted task runs, so it reads whichever player the
                        // field holds then, which may be one a list tap has just created.
                        seekBar1.setProgress(mp.getCurrentPosition());
                    }
                });
            }
        }
    }
}
