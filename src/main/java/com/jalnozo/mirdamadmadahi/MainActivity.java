/*
 * Shows a one-column list of audio items fetched from a web service, lets the user set, share,
 * download or delete the expanded item, and manages banner and interstitial ads. onCreate wires
 * the bottom-menu buttons, builds the recycler over the static audios list, starts the fetch
 * through WebServiceManager and starts ServiceManager. getActivityResult fills audios from the
 * parsed JSON response or, on failure, from the local database, then calls refreshList to redraw
 * and stop the loading animation. Many fields are public static so other classes can reach the
 * activity, adapter, database and menu views, and they hold values only after onCreate has run.
 * Each bottom-menu action works on audios at the adapter's mExpandedPosition, so that index must
 * be valid when a button is tapped.
 */
package com.jalnozo.mirdamadmadahi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pandora.Banner.ad;
import com.pandora.Pandora;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code for the storage read permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Request code for the system write-settings screen; onActivityResult matches it to relaunch
     * the activity.
     */
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 111;
    RecyclerView mRecycler;
    /**
     * Static so the static setDownloadedUI and the click listeners can reach it; replaced by a new
     * adapter on each onCreate.
     */
    static MyRecyclerAdapter mRecyclerAdapter;

    /**
     * Public static so other classes can show or hide the bottom menu and swap the download icon,
     * as setDownloadedUI does.
     */
    public static RelativeLayout lay_lower_menu;
    private ImageView mSetup;
    public static ImageView mDownloadMenu;
    private ImageView mShare, mDelete;
    /**
     * Set to this in onCreate before anything else takes it as a Context, and used as the context
     * for the adapter, database and services.
     */
    public static MainActivity mainActivity;
    public static DatabaseAdapter db;
    ImageView share;
    /**
     * audios is the list the adapter draws; both lists are recreated empty on each onCreate, so a
     * relaunch starts with nothing until the fetch returns.
     */
    public static ArrayList<Audio> audios, downloadedAudios;
    /**
     * getActivityResult stores the size of the fetched list here under the PREFS_UPDATE key.
     */
    public static SharedPreferences mPrefs;
    static String TAG = MainActivity.class.getSimpleName();
    public static String PREFS_NAME = "UpdateCheck";
    public static String PREFS_UPDATE = "ChangeFlag";
    boolean flag_is_permission_set = false;

    //----Dialog
    private TextView mText_ringtone, mText_alarm, mText_notification, mText_quit, mText_ok, mText_cancel, mText_deleteDialog, mText_retry;
    private Typeface mTypeface_ringtone, mTypeface_alarm, mTypeface_notification, mTypeface_quit, mTypeface_ok, mTypeface_cancel, mTypeface_retry, mTypeface_deleteDesc, mTypeface_title, mTypeface_btn_retry;
    public static RelativeLayout lay_retry;
    private Button mRetry;
    private TextView mTitle;
    private Typeface mTypeface_appList, mTypeface_videoList, mTypeface_exit;

    //***advertising
    private InterstitialAd mInterstitialAd;
    private InterstitialBuilder interstitialBuilder;
    private AdView mAdView;
    private AppBrainBanner appBrain;
    ad pandora_banner;
    private AVLoadingIndicatorView avi;
    ImageView adsBtn, appBtn, appbrain_icon;
    /**
     * Intent that launched this activity, kept when setup is tapped so onActivityResult can
     * relaunch with the same extras.
     */
    Intent starterintent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        share = findViewById(R.id.share);
        appBtn = findViewById(R.id.apps);
        adsBtn = findViewById(R.id.ad);
        pandora_banner = findViewById(R.id.pandora_banner);
        appBrain = findViewById(R.id.appbrain);
        mAdView = findViewById(R.id.adView);
        appbrain_icon = findViewById(R.id.appbrain_icon);

        // Must be assigned before the DatabaseAdapter and the recycler adapter are built, since
        // both receive mainActivity.
        mainActivity = this;
        audios = new ArrayList<Audio>();
        downloadedAudios = new ArrayList<Audio>();
        db = new DatabaseAdapter(mainActivity);
        mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mSetup = findViewById(R.id.mSetup);
        mDownloadMenu = findViewById(R.id.mDownloadMenu);
        mShare = findViewById(R.id.mShare);
        mDelete = findViewById(R.id.mDelete);
        lay_lower_menu = findViewById(R.id.lay_lower_menu);
        lay_retry = findViewById(R.id.lay_retry);
        mRetry = findViewById(R.id.mRetry);
        mText_retry = findViewById(R.id.mText_retry);
        // The launching intent's "indicator" extra picks the loading animation style shown until
        // refreshList calls stopAnim.
        String indicator = getIntent().getStringExtra("indicator");
        avi = findViewById(R.id.avi);
        avi.setIndicator(indicator);

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the item at the adapter's expanded position; unlike share, download and
                // setup, no storage permission check comes first.
                AudioManager.deleteAudio(audios.get(mRecyclerAdapter.mExpandedPosition));
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request STORAGE permission
                if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When read access is missing only the request is made; the share itself runs
                    // on a later tap once the permission is granted.
                    requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            "permission_read_storage_rationale",
                            REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                } else {
                    AudioManager.shareAudio(audios.get(mRecyclerAdapter.mExpandedPosition));
                }
            }
        });
        mDownloadMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request STORAGE permission
                if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            "permission_read_storage_rationale",
                            REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                } else {
                    // Same permission gate as share; with access granted, the expanded item is
                    // passed to AudioManager.downloadMenuAudio.
                    AudioManager.downloadMenuAudio(audios.get(mRecyclerAdapter.mExpandedPosition));
                }
            }
        });
        mSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request STORAGE permission
                if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            "permission_read_storage_rationale",
                            REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                } else {
                    // Captured before the settings screen can open, so a relaunch after the grant
                    // reuses this intent.
                    starterintent = getIntent();


                    // On API 22 and below there is no runtime write-settings check, so setup runs
                    // at once; from API 23 Settings.System.canWrite must be true first, otherwise
                    // the system screen opens and setup waits for the user to tap again after the
                    // relaunch.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        AudioManager.setupAudio(audios.get(mRecyclerAdapter.mExpandedPosition));
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (!Settings.System.canWrite(MainActivity.this)) {
                            flag_is_permission_set = false;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                        } else {
                            AudioManager.setupAudio(audios.get(mRecyclerAdapter.mExpandedPosition));
                        }
                    }

                }
            }
        });

        // Order matters: the recycler and adapter exist before getAudios starts the fetch, so the
        // later refreshList has an adapter to notify, and setFont needs mText_retry and mRetry
        // found above.
        onCreateView();
        getAudios();
        setFont();

        // Starts ServiceManager on every onCreate, including the relaunch after the write-settings
        // grant.
        Intent serviceIntent = new Intent(mainActivity, ServiceManager.class);
        startService(serviceIntent);

    }

    /**
     * Asks the system for the one named permission under the given request code; both branches
     * issue the same request, and the outcome arrives in onRequestPermissionsResult.
     */
    private void requestPermission(final String name_permission, String namePermissionRationale, final int request_number_permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, name_permission)) {
            ActivityCompat.requestPermissions(this, new String[]{name_permission},
                    request_number_permission);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{name_permission}, request_number_permission);
        }
    }

    /**
     * The storage request code is consumed here without further work; any other code is passed to
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Annotated for API 23 because Settings.System.canWrite needs it; results other than RESULT_OK
     * are ignored entirely.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            super.onActivityResult(requestCode, resultCode, data);

            // Only a write-settings result with the permission now granted triggers the relaunch;
            // any other OK result just forwards the data through setResult.
            if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && Settings.System.canWrite(this)) {

                Log.d("TAG", "CODE_WRITE_SETTINGS_PERMISSION success");

                // Finishing then starting the saved intent gives a fresh instance whose onCreate
                // reassigns every static field and fetches the list again.
                finish();
                startActivity(starterintent);
            }

        }

    }


    private void onCreateView() {
        mRecycler = findViewById(R.id.recyclerView);
        setupRecycler();
    }

    private void setupRecycler() {
        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, 1);
        mRecycler.setLayoutManager(gridLayoutManager);
        // The adapter shares the same audios list object, so items later appended in
        // getActivityResult appear after notifyDataSetChanged without a new adapter.
        mRecyclerAdapter = new MyRecyclerAdapter(mainActivity, audios);
        mRecycler.setAdapter(mRecyclerAdapter);

    }

    /**
     * Final step of each fetch result: asks the database to update the audios' download state,
     * redraws every row and hides the loading indicator.
     */
    public void refreshList() {
        db.updateAudiosDownloadState();
        mRecyclerAdapter.notifyDataSetChanged();

        stopAnim();
    }

    private void getAudios() {
        // Starts the web request for the audio list URL; getActivityResult calls this again when
        // no cached mp3 is found, which retries the fetch.
        WebServiceManager ws = new WebServiceManager(mainActivity);
        ws.execute(Statistics.URL_GET_AUDIOS);
    }

    /**
     * Loads the asset font three times for the toolbar title, the retry text and the retry button;
     * all three views must already be found, or createFromAsset's getContext call fails on null.
     */
    private void setFont() {
        //Title font
        mTitle = findViewById(R.id.toolbar_title);
        mTypeface_title = Typeface.createFromAsset(mTitle.getContext().getAssets(), "font/font.otf");
        mTitle.setTypeface(mTypeface_title);

        //check_connection font
        mTypeface_retry = Typeface.createFromAsset(mText_retry.getContext().getAssets(), "font/font.otf");
        mText_retry.setTypeface(mTypeface_retry);
        //btn_retry font
        mTypeface_btn_retry = Typeface.createFromAsset(mRetry.getContext().getAssets(), "font/font.otf");
        mRetry.setTypeface(mTypeface_btn_retry);
    }

    /**
     * Reads the four dialog text fields, which stay null until dialogAudio assigns them, so
     * calling this earlier throws a NullPointerException.
     */
    private void setDialogFont() {
        mTypeface_ringtone = Typeface.createFromAsset(mText_ringtone.getContext().getAssets(), "font/font.otf");
        mText_ringtone.setTypeface(mTypeface_ringtone);

        mTypeface_alarm = Typeface.createFromAsset(mText_alarm.getContext().getAssets(), "font/font.otf");
        mText_alarm.setTypeface(mTypeface_alarm);

        mTypeface_notification = Typeface.createFromAsset(mText_notification.getContext().getAssets(), "font/font.otf");
        mText_notification.setTypeface(mTypeface_notification);

        mTypeface_quit = Typeface.createFromAsset(mText_quit.getContext().getAssets(), "font/font.otf");
        mText_quit.setTypeface(mTypeface_quit);
    }

    /**
     * Like setDialogFont, valid only after dialogDelete has assigned the three text fields.
     */
    private void setDeleteDialogFont() {
        mTypeface_deleteDesc = Typeface.createFromAsset(mText_deleteDialog.getContext().getAssets(), "font/font.otf");
        mText_deleteDialog.setTypeface(mTypeface_deleteDesc);

        mTypeface_ok = Typeface.createFromAsset(mText_ok.getContext().getAssets(), "font/font.otf");
        mText_ok.setTypeface(mTypeface_ok);

        mTypeface_cancel = Typeface.createFromAsset(mText_cancel.getContext().getAssets(), "font/font.otf");
        mText_cancel.setTypeface(mTypeface_cancel);
    }

    /**
     * result false means the fetch failed and the cache folder decides the fallback; result true
     * means response holds JSON for JsonParser. Example: result false and a folder holding a.txt
     * and b.mp3 sets the flag on b.mp3, so database audios are appended and cached; a folder with
     * no mp3 shows the retry layout and refetches.
     */
    public void getActivityResult(boolean result, String response) {
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(mainActivity);
        boolean isMp3ExistInCache = false;
        // Folder scanned for cached mp3 files; listFiles returns null when it is not a readable
        // directory.
        File mFile = ApplicationContexts.mFile;

        try {
            if (!result) {
                File f[] = mFile.listFiles();
                // A null listing becomes an empty array, so the loop runs zero times and the flag
                // stays false.
                if (f == null) f = new File[0];
                // The flag ends true if any file ends in .mp3. The else branch can only run before
                // the first match. An empty or missing folder leaves it false.
                for (File file : f) {
                    if (file.getName().endsWith(".mp3")) {
                        isMp3ExistInCache = true;
                        break;
                    } else {
                        isMp3ExistInCache = false;
                    }
                }
                if (isMp3ExistInCache) {
                    // addAll appends, so anything already in audios stays in front of the database
                    // items.
                    audios.addAll(databaseAdapter.getAllAudios());
                    AudioManager.cacheAudios(mainActivity, audios);
                } else {//Display an error message and show try again button on screen,
                    // The retry layout is shown and a new fetch starts at once, without waiting
                    // for the retry button.
                    lay_retry.setVisibility(View.VISIBLE);
                    getAudios();
                }
            } else {
                audios.addAll(JsonParser.jsonToAudios(response));
                lay_retry.setVisibility(View.GONE);
                Log.e(TAG, "audios size > " + audios.size());

                // commit writes synchronously; for example 25 parsed items stores 25 under
                // ChangeFlag.
                mPrefs.edit().putInt(PREFS_UPDATE, audios.size()).commit();
                AudioManager.cacheAudios(mainActivity, audios);

            }
            // The connection toast appears only when the fetch failed and the database also holds
            // no audios.
            if (databaseAdapter.getAllAudios().size() == 0 && !result)
                Toast.makeText(mainActivity, R.string.connection, Toast.LENGTH_LONG).show();

            // Runs on both paths; if anything above throws, the catch skips it and the loading
            // indicator stays visible.
            refreshList();

        } catch (Exception e) {
            // Appending an empty string turns a null exception message into the text "null" for
            // the log call.
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Builds the set-as dialog for one audio; the text views are looked up in the inflated layout
     * before setDialogFont reads them.
     */
    public void dialogAudio(final Audio mAudio) {

        AlertDialog.Builder mAudioDialog = new AlertDialog.Builder(this);

        LayoutInflater inflater;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_audio_dialog, findViewById(R.id.layout_root));

        int width = getResources().getDimensionPixelSize(R.dimen.layout_root_width);
        int height = getResources().getDimensionPixelSize(R.dimen.layout_root_height);

        mText_ringtone = layout.findViewById(R.id.mText_ringtone);
        mText_alarm = layout.findViewById(R.id.mText_alarm);
        mText_notification = layout.findViewById(R.id.mText_notification);
        mText_quit = layout.findViewById(R.id.mText_quit);

        mAudioDialog.setView(layout);

        final AlertDialog alertDialog = mAudioDialog.create();
        // A transparent window background leaves only the custom layout's own drawing visible,
        // without the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Sizes the shown dialog window to the pixel sizes read from the dimension resources
        // above.
        alertDialog.getWindow().setLayout(width, height);

        setDialogFont();

        // Each of the three type options applies mAudio through Utils.typeSaveAs and shows a
        // toast, but leaves the dialog open; only quit dismisses it.
        mText_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.typeSaveAs(RingtoneManager.TYPE_RINGTONE, mAudio);
                Toast.makeText(mainActivity, R.string.set_ringtone, Toast.LENGTH_SHORT).show();
            }
        });
        mText_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.typeSaveAs(RingtoneManager.TYPE_ALARM, mAudio);
                Toast.makeText(mainActivity, R.string.set_alarm, Toast.LENGTH_SHORT).show();
            }
        });
        mText_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.typeSaveAs(RingtoneManager.TYPE_NOTIFICATION, mAudio);
                Toast.makeText(mainActivity, R.string.set_notification, Toast.LENGTH_SHORT).show();
            }
        });
        mText_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Confirmation dialog for removing a downloaded file; cancel only closes it, while OK removes
     * the file and resets the download state.
     */
    public void dialogDelete(final Audio mAudio, final ImageView mImageView, final ImageView mImageViewMenu) {
        AlertDialog.Builder mDialogDelete = new AlertDialog.Builder(this);

        LayoutInflater inflater;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutDelete = inflater.inflate(R.layout.custom_delete_dialog, findViewById(R.id.layoutDelete_root));

        int mWidth = getResources().getDimensionPixelSize(R.dimen.layout_delete_width);
        int mHeight = getResources().getDimensionPixelSize(R.dimen.layout_delete_height);

        mText_cancel = layoutDelete.findViewById(R.id.mText_cancel);
        mText_ok = layoutDelete.findViewById(R.id.mText_ok);
        mText_deleteDialog = layoutDelete.findViewById(R.id.mText_deleteDialog);

        mDialogDelete.setView(layoutDelete);

        final AlertDialog alertDialog = mDialogDelete.create();
        alertDialog.show();

        alertDialog.getWindow().setLayout(mWidth, mHeight);

        setDeleteDialogFont();

        mText_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        mText_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is removed first, then the menu icon returns to the download image and
                // both the in-memory item and its database row are marked not downloaded, so the
                // list and the database agree when the adapter redraws.
                Utils.deleteAudioFile(mAudio);
                mImageViewMenu.setImageResource(R.drawable.btn_download_big);
                mAudio.setDownload(false);
                db.update(false, mAudio.getId());

                mRecyclerAdapter.notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Hides the loading indicator; refreshList calls it once each fetch result has been drawn.
     */
    public void stopAnim() {
        avi.hide();
    }

    /**
     * Static, using only static fields, so it can be called without an instance, but only after
     * onCreate has assigned mDownloadMenu and mRecyclerAdapter.
     */
    public static void setDownloadedUI() {
        mDownloadMenu.setImageResource(R.drawable.btn_downloaded_big);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    //------------APP LIST
    public void apps(View view) {
        // Takes the clicked View without using it and asks the Pandora library to display its app
        // list.
        Pandora.get().displayAppList();
    }
    //-----------ADS
    public void ad(View v) {
        // display exchange ad
        if (Pandora.get().get_Splash_Code() > 0 || Pandora.get().showExchangeAds()) {
            // The outer check passes when either condition holds, but nothing shows unless
            // showExchangeAds is true; for example a splash code of 2 with exchange ads off does
            // nothing.
            if (Pandora.get().showExchangeAds()) {
                // mInterstitialAd is created in onResume only when exchange ads are on, which the
                // check above guarantees; if no ad has loaded yet, an AppBrain interstitial is
                // preloaded and shown instead.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.HOME_SCREEN).preload(this);
                    interstitialBuilder.show(this);
                }
            }
        }
    }

    //-----------SHARE ADDRESS
    public void share(View v) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The text shared is the address returned by Pandora, with the subject taken from the
        // share_message string resource.
        String shareBody = Pandora.get().get_ShareAddress();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_message));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    //----------PRIVACY POLICY
    public void privacy(View v) {

        // Opens the privacy link string resource in whatever app handles ACTION_VIEW for that URI.
        String url = getString(R.string.privacy_link);
        Intent i1 = new Intent(Intent.ACTION_VIEW);
        i1.setData(Uri.parse(url));
        startActivity(i1);
    }

    /**
     * The ad button's visibility follows showExchangeAds; the app-list button is made visible only
     * if its Pandora status allows it, and it is hidden only when the app-list code is 0 or less.
     */
    public void checkBtnAds() {
        //--------Ad Button
        if (Pandora.get().showExchangeAds()) {
            adsBtn.setVisibility(View.VISIBLE);
        } else {
            adsBtn.setVisibility(View.GONE);
        }


        //------------APPLIST BUTTON
        if (Pandora.get().get_Applist_Code() > 0) {

            //------------------CHECK APPLIST CODE
            if (Pandora.get().is_ApplistStatus_Ready()) {
                if (Pandora.get().get_ApplistStatus()) {
                    appBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // When the status is not ready yet it is checked once more after 4 seconds; the
                // no-argument Handler posts to the calling thread's looper, the main thread here,
                // so the runnable may change views.
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    public void run() {
                        if (Pandora.get().is_ApplistStatus_Ready()) {
                            if (Pandora.get().get_ApplistStatus()) {
                                appBtn.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                }, 4000);
            }

            // Independently of the check above, after 20 seconds the special app-list status can
            // also make the button visible.
            Handler handler3 = new Handler();
            handler3.postDelayed(new Runnable() {
                public void run() {
                    if (Pandora.get().is_SpacialApplist_Ready()) {
                        if (Pandora.get().get_spacialApplist()) {
                            appBtn.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }, 20000);
        } else {
            appBtn.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {

        //--------Ads
        checkBtnAds();
        // Banner choice: with exchange ads on and the banner code ready, code 1 shows the Pandora
        // banner; another code shows the AdView only while it is loading, otherwise the Pandora
        // banner; if the code is not ready, the AdView shows. With exchange ads off, a positive
        // banner code shows the Pandora banner.
        if (Pandora.get().get_Banner_Code() > 0 || Pandora.get().showExchangeAds()) {


            //--------EXCHANGE CODE
            if (Pandora.get().showExchangeAds()) {

                //--------CHECK CONTENT RATING
                AdRequest adRequest = new AdRequest.Builder().setMaxAdContentRating(getResources().getString(R.string.content_rating)).build();
                mAdView.loadAd(adRequest);
                //-------ADMOB FULL SCREEN
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_fullscreen_banner));
                AdRequest adRequest2 = new AdRequest.Builder().setMaxAdContentRating(getResources().getString(R.string.content_rating)).build();
                mInterstitialAd.loadAd(adRequest2);

                // Loads a fresh ad whenever one is closed, so the next ad tap can find a loaded
                // interstitial.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest newRequest = new AdRequest.Builder().setMaxAdContentRating(getResources().getString(R.string.content_rating)).build();
                        mInterstitialAd.loadAd(newRequest);
                    }
                });

                //-----------BANNER AD LISTENER
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        if (Pandora.get().is_Banner_Code_Ready()) {
                            mAdView.setVisibility(View.GONE);
                            pandora_banner.setVisibility(View.VISIBLE);
                            appBrain.setVisibility(View.GONE);
                            appbrain_icon.setVisibility(View.GONE);
                        } else {

                            appBrain.setVisibility(View.VISIBLE);
                            appbrain_icon.setVisibility(View.VISIBLE);
                            pandora_banner.setVisibility(View.GONE);
                            mAdView.setVisibility(View.GONE);

                        }

                    }
                });

                if (Pandora.get().is_Banner_Code_Ready()) {
                    if (Pandora.get().get_Banner_Code() == 1) {
                        pandora_banner.setVisibility(View.VISIBLE);
                        mAdView.setVisibility(View.GONE);
                        appBrain.setVisibility(View.GONE);
                        appbrain_icon.setVisibility(View.GONE);
                    } else {
                        if (mAdView.isLoading()) {
                            mAdView.setVisibility(View.VISIBLE);
                            pandora_banner.setVisibility(View.GONE);
                            appBrain.setVisibility(View.GONE);
                            appbrain_icon.setVisibility(View.GONE);
                        } else {
                            pandora_banner.setVisibility(View.VISIBLE);
                            mAdView.setVisibility(View.GONE);
                            appBrain.setVisibility(View.GONE);
                            appbrain_icon.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mAdView.setVisibility(View.VISIBLE);
                    pandora_banner.setVisibility(View.GONE);
                    appBrain.setVisibility(View.GONE);
                    appbrain_icon.setVisibility(View.GONE);
                }
            } else {
                if (Pandora.get().get_Banner_Code() > 0) {
                    pandora_banner.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.GONE);
                    appBrain.setVisibility(View.GONE);
                    appbrain_icon.setVisibility(View.GONE);
                }
            }
        } else {
            Log.i("checkAds", "No_Ads");
        }

        //------------SHARE ADDRESS
        if (Pandora.get().is_ShareAddress_Ready()) {
            // The share button is shown only once the share address is ready; it is never hidden
            // here.
            if (!Pandora.get().get_ShareAddress().equals(null)) {
                share.setVisibility(View.VISIBLE);
            }
        }
        // super.onResume runs last, after all the ad and button visibility has been set.
        super.onResume();
    }

    //---------------END SPLASH AND CLOSE APP
    @Override
    public void onBackPressed() {
        // The end splash is shown when exchange ads are off, or when they are on and the splash
        // code is positive; in every branch the back press runs first and the adapter's media
        // player is released after it.
        if (Pandora.get().showExchangeAds()) {
            if (Pandora.get().get_Splash_Code() > 0) {
                Pandora.get().displayEndSplash();
                super.onBackPressed();
                MyRecyclerAdapter.releaseMediaPlayer();
            } else {
                super.onBackPressed();
                MyRecyclerAdapter.releaseMediaPlayer();
            }
        } else {
            Pandora.get().displayEndSplash();

            super.onBackPressed();
            MyRecyclerAdapter.releaseMediaPlayer();
        }

    }

}
