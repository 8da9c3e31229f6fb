/*
 * Shows space-weather charts in a swipe-to-refresh list and manages a banner ad and a rewarded
 * video ad. refresh() clears the list and posts four delayed loads to a shared Handler; the X-ray
 * loader reports through an inline callback and the others through this activity's onPostExecute
 * overloads, each of which builds a chart with ChartsFactory, sizes it by orientation and appends
 * it. A null result stops the spinner and starts runNetworkCheker, which polls connectivity every
 * 30 s and calls refresh() once a network is up. Ad visibility follows the "ad_clicked"
 * preference, a time until which ads stay hidden: closing the banner sets it 3 days ahead and a
 * rewarded video sets it 7 days ahead. onDestroy clears the Handler so no pending load or check
 * runs after the activity is gone.
 */
package com.zendeno.tesis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendeno.tesis.data.DailyGeomagneticData;
import com.zendeno.tesis.data.Forecast27DGMMessage;
import com.zendeno.tesis.data.Forecast3DGMMessage;
import com.zendeno.tesis.data.SWPCData;
import com.zendeno.tesis.data.SolarXRayMessage;
import com.zendeno.tesis.data.XRayData;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;
import java.util.Date;

public class LauncherActivity extends AppCompatActivity implements PostAsync,
        Forecast3DGMLevelSync,
        FC3GMFragment.OnFragmentInteractionListener,
        Forecast27DGMLevelSync,
        DailyGMLevelSync {

    /**
     * Image key that XRayInformerWidget passes to its ImageLoader.
     */
    public static final String UPLOAD_TEST_FILES_INFORMER_PNG = "upload_test/files/informer.png";
    public static final String UPLOAD_TEST_FILES_KP_TXT = "http://services.swpc.noaa.gov/text/current-space-weather-indices.txt";
    public static final String UPLOAD_TEST_FILES_FC3_TXT = "http://services.swpc.noaa.gov/text/3-day-forecast.txt";
    private SwipeRefreshLayout mySwipeRefreshLayout;
    LinearLayout imageContentView;
    /**
     * Number of labelled images the bitmap callback must add before it stops the spinner; it
     * matches the four keys handled in that callback's switch.
     */
    int check = 4;
    /**
     * Count of labelled images added since the last refresh(), which resets it to 0.
     */
    int loaded = 0;
    /**
     * Screen size captured once in onCreate; every chart callback sizes its chart from these
     * values instead of re-reading the display.
     */
    private int widthPixels;
    private int heightPixels;

    private AdView mAdView;
    private TextView removeAdText;
    private RewardedVideoAd mAd;
    private LinearLayout ad_container;
    /**
     * Holds "ad_clicked", the epoch-millisecond time until which ads stay hidden.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Runs the staggered loads and the network checks, so a refresh can drop the ones still
     * pending and destroy can drop them all.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // MPAndroidChart's Utils needs a Context for its dp/px conversions before any chart is
        // built.
        Utils.init(this);

        ad_container = findViewById(R.id.ad_container);
        sharedPreferences = this.getSharedPreferences(Links.PREFS_NAME, Context.MODE_PRIVATE);


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // This rewarded video is what removeAd shows; its listener below turns a completed reward
        // into a 7-day ad-free period.
        mAd = MobileAds.getRewardedVideoAdInstance(this);

        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem reward) {
                // The toast text combines the reward's type and amount with two string resources.
                Toast.makeText(getApplicationContext(),
                        getString(R.string.adv_off) + reward.getType()
                                + getString(R.string.adv_off_days) + reward.getAmount(), Toast.LENGTH_SHORT).show();

                // Stores now + 7 days; onCreate compares this instant with the current time on the
                // next start.
                final Date date = plusDays(new Date(), 7);
                sharedPreferences.edit().putLong("ad_clicked", date.getTime()).apply();

                //hide ad
                mAdView.setVisibility(View.INVISIBLE);
                // INVISIBLE keeps the banner's space; unlike onAdClosed, the container is not
                // collapsed to 0×0 here.
                removeAdText.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });


        mySwipeRefreshLayout = this.findViewById(R.id.swiperefresh);

        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh();
                    }
                }
        );


        imageContentView = this.findViewById(R.id.imageContentView);

        // Pixel size at creation; e.g. a width of 1080 gives portrait charts of 1080 × 720.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.widthPixels = metrics.widthPixels;
        this.heightPixels = metrics.heightPixels;

        // refresh() uses mySwipeRefreshLayout and imageContentView, so it must stay after both
        // lookups; its loads start 1 to 4 s later.
        refresh();

        Date currentDate = new Date();
        // With no stored value the default is now, so before() is false and the banner loads; a
        // stored time still in the future makes shouldDisplayAd true, which here means the ads
        // stay hidden.
        long restored = sharedPreferences.getLong("ad_clicked", currentDate.getTime());
        final Date savedDate = new Date(restored);
        boolean shouldDisplayAd = currentDate.before(savedDate);
        mAdView = findViewById(R.id.adView);
        removeAdText = findViewById(R.id.removeAdText);

        if (!shouldDisplayAd) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // A view has height 0 until it has been laid out, so here the container gets an
            // explicit height from the dimension resource.
            if (ad_container.getHeight() == 0) {
                ad_container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.ad_container_height)));
            }

            ad_container.setVisibility(View.VISIBLE);
            Log.i("Ads", "VISIBLE");

        } else {
            // A 0×0 size collapses the container so the charts take its space; INVISIBLE alone
            // would keep it.
            ad_container.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            ad_container.setVisibility(View.INVISIBLE);
            Log.i("Ads", "INVISIBLE");
        }

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Closing the banner hides ads for 3 days: closed at time t, the banner returns on
                // the first onCreate after t + 3 days.
                final Date date = plusDays(new Date(), 3);
                sharedPreferences.edit().putLong("ad_clicked", date.getTime()).apply();

                Toast.makeText(getApplicationContext(), getString(R.string.adv_off) + 3 + getString(R.string.adv_off_days), Toast.LENGTH_LONG).show();

                //hide ad
                ad_container.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                ad_container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
        });

        // Starts loading the video now; until isLoaded() is true, "yes" in removeAd does nothing
        // but close the dialog.
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {

        mAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    /**
     * Adds calendar days in the default time zone, keeping the wall-clock time; e.g. plusDays(d,
     * 7) is the same hour a week later, and negative values move backward.
     */
    public static Date plusDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Moves backward by delegating to plusDays with the count negated; e.g. minusDays(d, 2) equals
     * plusDays(d, -2).
     */
    public static Date minusDays(Date date, int days) {
        if (days == Long.MIN_VALUE) {
            return plusDays(plusDays(date, Integer.MAX_VALUE), 1);
        } else {
            return plusDays(date, -days);
        }
    }

    /**
     * Asks before showing the rewarded video; both buttons close the dialog, and "yes" plays the
     * video only if it has finished loading.
     */
    public void removeAd(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.remove_ad_message);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(
                getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAd.isLoaded()) {
                            mAd.show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton(
                getString(android.R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.create().show();
    }

    @Override
    public void onResume() {
        // The rewarded ad follows the activity's resume, pause and destroy so its playback state
        // matches.
        mAd.resume(this);
        super.onResume();

    }

    @Override
    public void onPause() {
        mAd.pause(this);
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Dropping pending runnables first keeps a delayed load or network check from touching
        // this activity after destruction.
        handler.removeCallbacksAndMessages(null);
        mAd.destroy(this);
        super.onDestroy();
    }



    @Override
    public void onPostExecute(Forecast3DGMMessage forecast3DGMMessage) {
        // Null means the 3-day forecast could not be obtained, so the spinner stops and
        // connectivity polling begins.
        if (forecast3DGMMessage == null) {
            mySwipeRefreshLayout.setRefreshing(false);

            runNetworkCheker();
            return;
        } else {
            int[] p0 = forecast3DGMMessage.getTodayPredictions();
            int[] p1 = forecast3DGMMessage.getTomorrowPredictions();
            int[] p2 = forecast3DGMMessage.getTheDayAfterTomorrowPrediction();

            // Joins the three days in order into one bar series; e.g. three arrays of 8 give 24
            // values, today's first.
            int[] p2d = Transformer.concatenate(p0, p1, p2);

            BarChart bc3d = ChartsFactory.createBarChart(this, this.getResources().getString(R.string.fc3), p2d);

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait: full width and two-thirds as tall, e.g. 1080 gives 720. Landscape:
                // parent width and 90% of the screen height, e.g. 1080 gives 972.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.widthPixels, (int) (this.widthPixels / 1.5));
                bc3d.setLayoutParams(lp);

                // The margins go onto the params object the chart already holds, so they apply at
                // the next layout.
                lp.setMargins(0, 5, 0, 5);
            } else {
                bc3d.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (this.heightPixels - (this.heightPixels * 0.1))));
            }

            this.imageContentView.addView(bc3d);

            // Stops the spinner on this one result, even while other loads are still pending.
            mySwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears existing charts, drops the loads and network checks still pending, and starts the four
     * loaders 1 s apart. Charts are appended in the order results arrive, not in start order,
     * because each loader runs on the thread pool.
     */
    private void refresh() {
        mySwipeRefreshLayout.setRefreshing(true);
        loaded = 0;

        // Charts from the previous run are removed so a refresh does not append duplicates.
        if (imageContentView.getChildCount() > 0)
            imageContentView.removeAllViews();

        // The handler is bound to the main thread's looper, so these runnables run on the UI
        // thread.
        handler.removeCallbacksAndMessages(null);

        // X-ray flux at 1 s, daily indices at 2 s, 3-day forecast at 3 s, 27-day outlook at 4 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GeomagneticDataLoader gdl = new GeomagneticDataLoader(new GeomagneticDataSync() {
                    @Override
                    public void onPostExecute(SWPCData swpcData) {
                        // Like the other callbacks, a null result stops the spinner and hands over
                        // to the 30 s network check.
                        if (swpcData == null) {
                            mySwipeRefreshLayout.setRefreshing(false);
                            runNetworkCheker();
                            return;
                        } else {
                            // For this URL the loader returns XRayData, the JSON product.
                            LineChart lineChart = ChartsFactory.createXRayLineChart(getApplicationContext(), getApplicationContext().getResources().getString(R.string.flares_online), (XRayData) swpcData);
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, (int) (widthPixels / 1.5));
                                lineChart.setLayoutParams(lp);

                                lp.setMargins(0, 5, 0, 5);
                            } else {
                                lineChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightPixels - (heightPixels * 0.1))));
                            }

                            imageContentView.addView(lineChart);

                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

                // The thread-pool executor lets this load run alongside the others instead of
                // queuing behind them on AsyncTask's default serial executor.
                gdl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Links.SOLAR_X_RAY_FLUX_PRIMARY_TXT);
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DailyGMLevelLoader dgmll = new DailyGMLevelLoader(LauncherActivity.this);
                dgmll.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Links.DAILY_GEOMAG_INDICES_TXT);
            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Forecast3DGMLevelLoader forecast3DGMLevelLoader = new Forecast3DGMLevelLoader(LauncherActivity.this);
                forecast3DGMLevelLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Links.THREE_DAY_GEOMAG_FORECAST_TXT);
            }
        }, 3000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each earlier result turns the spinner off, so it is switched on again for this
                // last load.
                mySwipeRefreshLayout.setRefreshing(true);

                Forecast27DGMLevelLoader forecast27DGMLevelLoader = new Forecast27DGMLevelLoader(LauncherActivity.this);
                forecast27DGMLevelLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Links.TWENTY_SEVEN_DAY_GEOMAG_FORECAST_TXT);
            }
        }, 4000);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Starts an ImageLoader on the thread pool; the loader receives postAsync as its callback.
     */
    private void loadImage(final PostAsync postAsync, String imageUrl) {
        ImageLoader il = new ImageLoader(postAsync, imageUrl);
        il.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPostExecute(final Bitmap result, final String imageName) {

        // A null bitmap is treated like a failed chart load: the spinner stops and network polling
        // starts.
        if (result == null) {
            mySwipeRefreshLayout.setRefreshing(false);

            runNetworkCheker();
            return;
        } else {
            // Building the label and image inside runOnUiThread keeps view changes on the UI
            // thread, whichever thread delivered the bitmap.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    TextView tv = new TextView(getApplication());
                    // Each known key sets a title and counts toward check; any other key leaves
                    // the title empty and is not counted, so the spinner keeps running.
                    switch (imageName) {
                        case Links.UPLOAD_TEST_FILES_KP_PNG:
                            tv.setText(LauncherActivity.this.getResources().getString(R.string.ms_online));
                            loaded++;
                            break;
                        case Links.UPLOAD_TEST_FILES_FLARES_PNG:
                            tv.setText(LauncherActivity.this.getResources().getString(R.string.flares_online));
                            loaded++;
                            break;

                        case Links.UPLOAD_TEST_FILES_FC3_PNG:
                            tv.setText(LauncherActivity.this.getResources().getString(R.string.fc3));
                            loaded++;
                            break;

                        case Links.UPLOAD_TEST_FILES_FC_PNG:
                            tv.setText(LauncherActivity.this.getResources().getString(R.string.fc));
                            loaded++;
                            break;
                    }

                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv.setTypeface(null, Typeface.BOLD);

                    tv.setTextColor(Color.YELLOW);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    tv.setLayoutParams(lp);

                    imageContentView.addView(tv);

                    ImageView iv = new ImageView(getApplication());

                    int height = result.getHeight();
                    int width = result.getWidth();

                    int newWidth = getApplication().getResources().getDisplayMetrics().widthPixels;

                    // Scales to the screen width while keeping the aspect ratio; e.g. a 540×360
                    // bitmap on a 1080 px screen gives ratio 2.0 and a 1080×720 image.
                    float ratio = (float) newWidth / width;

                    float scaledHeight = height * ratio;


                    // The false flag selects unfiltered, nearest-neighbour scaling instead of
                    // bilinear filtering.
                    iv.setImageBitmap(Bitmap.createScaledBitmap(result, newWidth, Math.round(scaledHeight), false));
                    lp = new LinearLayout.LayoutParams(newWidth, Math.round(scaledHeight));
                    lp.setMargins(0, 5, 0, 5);
                    iv.setLayoutParams(lp);

                    imageContentView.addView(iv);

                    // The spinner stops only once all four labelled images are in.
                    if (loaded == check) {
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Checks connectivity every 30 s until a network is connected, then reloads everything. Each
     * failed callback starts its own chain of checks; the first refresh drops the others.
     */
    private void runNetworkCheker() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Online: refresh() drops every other pending check and reloads; offline: this
                // runnable reposts itself for another 30 s.
                if (isNetworkAvailable()) {

                    refresh();
                } else {
                    runNetworkCheker();
                }
            }
        }, 30000);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, or one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onPostExecute(Forecast27DGMMessage message) {
        // Null means the 27-day outlook could not be obtained; same stop-and-poll path as the
        // other loaders.
        if (message == null) {
            mySwipeRefreshLayout.setRefreshing(false);
            runNetworkCheker();
            return;
        } else {
            BarChart barChart = ChartsFactory.create27FCBarChart(this, this.getResources().getString(R.string.fc), message);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, (int) (widthPixels / 1.5));
                barChart.setLayoutParams(lp);

                lp.setMargins(0, 5, 0, 5);
            } else {
                barChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightPixels - (heightPixels * 0.1))));
            }

            imageContentView.addView(barChart);

            mySwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPostExecute(DailyGeomagneticData data) {
        // Null means the daily indices could not be obtained; otherwise they become a bar chart
        // sized like the others.
        if (data == null) {
            mySwipeRefreshLayout.setRefreshing(false);

            runNetworkCheker();
            return;
        } else {

            BarChart barChart = ChartsFactory.createDailyBarChart(this, this.getResources().getString(R.string.ms_online), data);

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, (int) (widthPixels / 1.5));
                barChart.setLayoutParams(lp);

                lp.setMargins(0, 5, 0, 5);
            } else {
                barChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightPixels - (heightPixels * 0.1))));
            }

            imageContentView.addView(barChart);

            mySwipeRefreshLayout.setRefreshing(false);
        }
    }
}
