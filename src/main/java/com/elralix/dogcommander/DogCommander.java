/*
 * Runs the app's main activity, which shows bark counts from DatabaseHandler for a day, week,
 * month or year that the user pages through with swipes. It also swaps in screens for recording
 * six voice commands, tuning spectrum bounds and czulosc, e-mail settings, help, donation and the
 * premium purchase. Settings live in fields mirrored to the MyPrefsFile SharedPreferences by
 * odczytPrefs and changePrefs. DogCommanderService is started and stopped here and kept informed
 * through its static read_fresh_prefs and Ui_actual, and its "sendDataToUI" broadcasts feed the
 * spectrum drawing and the counter refresh. Premium, from billing or an account match, removes ads
 * and unlocks commands 2–6.
 */
package com.elralix.dogcommander;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen is a layout inside one content view, and onMySwitchView shows one of them according
 * to the Ui_actual string. Drawer picks arrive through onNavigationItemSelected. Clicks on
 * buttons, radio buttons and checkboxes on all screens arrive through the single onClick switch on
 * view ids.
 */
public class DogCommander extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {

    /**
     * Request code given to ActivityCompat.requestPermissions when checkPermissions asks for the
     * missing permissions.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private ViewGroup sView;
    private int sView_width, sView_delta_left, sView_delta_right, sView_l_margin, sView_lo_margin, sView_touch_point, sView_r_margin, sView_ro_margin;
    private FrameLayout.LayoutParams sView_Params;
    private int _xDelta1, _xDelta2, X1, X2;
    private float lastX;
    private Animation mySwipeAnim, rotateFab;
    private GestureDetector gesture;

    private AlertDialog.Builder dialogWait;

    private Tracker mTracker;
    private static InputStream inGD = null;

    private int heights;
    int height;
    int width;

    private Uri uriAudioFile;
    private Bundle bundleAudio;
    private String outputFile;
    private boolean goodAccount = false;
    private ArrayList<HashMap<String, String>> mylist;
    private FloatingActionButton fab;
    private List<Raport> todayList;
    private String tag = "dog";
    /**
     * Account name compared with every device account in checkOwner; a match sets goodAccount,
     * which leads to showPremium just as an owned purchase does.
     */
    private String publisher = "owner@mail.example";
    private ImageView waveDetecting_Iv;
    /**
     * Minimum gap between the two spectrum borders, counted in bins; the drag handlers multiply it
     * by widthRatio, so on a 1080 px wide screen the borders stay at least 5 × 4 = 20 px apart.
     */
    private int minimal_borders_distance = 5;
    private Calendar today_calendar, calendar, displayed_calendar, displayed_start_calendar, prev_displayed_calendar, prev_displayed_start_calendar;
    private CharSequence today_day_no, today_day_name, today_m_name, today_m_no, today_year, displayed_day_no, displayed_day_name, displayed_m_name, displayed_m_no, displayed_year;
    private CharSequence displayed_day_m_name, displayed_name, displayed_start_name;
    private CharSequence prev_displayed_day_name, prev_displayed_m_name, prev_displayed_m_no, prev_displayed_day_no, prev_displayed_year;
    private CharSequence prev_displayed_start_day_name, prev_displayed_start_m_name, prev_displayed_start_m_no, prev_displayed_start_day_no, prev_displayed_start_year;
    private CharSequence displayed_start_day_no, displayed_start_day_name, displayed_start_m_name, displayed_start_m_no, displayed_start_year;
    private String today_id, displayed_day_id, displayed_start_day_id, prev_displayed_day_id, prev_displayed_start_day_id, viewing_day_id;
    private int today_week_no, displayed_start_week_no, displayed_week_no, prev_displayed_start_week_no, prev_displayed_week_no, displayed_day_in_month_no;
    private int ROWS = 10;
    private ArrayList<Raport> raportArrayList;
    private TextView barks_count, view_id_tv, mail_count, date1_tv, date2_tv, c1_tv, c2_tv, c3_tv, c4_tv, c5_tv, c6_tv, barks_tV, zapis_tv, barks_all_count, today_tV, day_title_date, played_tv, level_tv, levelmax, rbv_tv, bark_tv;
    private TextView noise_tv, sensitivity_percent;
    private TextView lbv_tv;
    private RelativeLayout.LayoutParams lbv_tv_Params, rbv_tv_Params;
    private LinearLayout dayViewLayout, listViewLayout, main_layout;
    private RelativeLayout reklama_rl, waveform;
    private RelativeLayout.LayoutParams borderL_Params, borderR_Params;
    private int lastLevel, my_x, bl_touch_point_X, bl_iv_point_X, br_touch_point_X, br_iv_point_X;
    private int widthSpectrum, spectrumX_Start, spectrumX_End;
    /**
     * Committed spectrum bounds (bin indexes) and czulosc, persisted by changePrefs under keys of
     * the same names. Until prefs hold values the defaults apply: bins 0 to 240, top 100 and
     * czulosc 6. pol is half a border image's width and is set in onMyWaveform.
     */
    private int right_bound = 240, left_bound = 0, top_bound = 100, czulosc = 6, pol;
    /**
     * Working copies edited on the waveform screen by the border drags and the seek bar;
     * onExitWaveform_Save copies them into the committed fields. They are also saved in the
     * instance-state bundle and in prefs, so an edit in progress survives recreation.
     */
    private int left_bound_tmp = 0, right_bound_tmp = 240, top_bound_tmp = 100, czulosc_tmp = 6, szerokosc;
    /**
     * widthRatio is whole pixels per spectrum bin, set by getDisplaySize. _xDeltaL and _xDeltaR
     * hold the distance between the finger and the border's left margin taken at ACTION_DOWN, so
     * the border keeps its offset under the finger instead of jumping to it on the first move.
     */
    private int widthRatio, _xDeltaR, _xDeltaL, statusBarHeight, brm, blm;
    private int noise_no, played_no, bark_no;
    private int lendx, lendy, lstartx, lstarty, rendx, rendy, rstartx, rstarty;
    private int levelMax;
    private ScrollView mainScrollView;
    private ViewFlipper viewFlipper;
    /**
     * Preference file read by odczytPrefs and written by changePrefs; the two must keep identical
     * key strings for values to round-trip.
     */
    private final String PREFS_NAME = "MyPrefsFile";
    /**
     * True only between onBackPressed and the end of checkLastUI; tells checkLastUI whether it
     * runs for the Back key or for a drawer pick.
     */
    private boolean backPresses;
    private boolean lista_on;
    private RelativeLayout setcomm_layout, setemail_layout, help_layout, donate_layout, buypremium_layout, waveform_layout;
    private ImageView horn_iv, dog_iv, play_iv, record_iv, stop_iv, addAudio_iv, deleteAudio_iv, dog_print_iv;
    private ImageView com1_iv, com2_iv, com3_iv, com4_iv, com5_iv, com6_iv;

    Bitmap bitmapDisplaySpectrum;
    private Bitmap bitmapDisplayBorderL, bitmapDisplayBorderR;
    private double[] specLine;
    /**
     * mComPlayer plays the selected command on the commands screen; myAudioRecorder records it.
     * Each is released before a replacement is created.
     */
    private MediaPlayer mComPlayer, mPlayer;
    private MediaRecorder myAudioRecorder;
    /**
     * Created and loaded in showNoPremium and shown by reklama, only once its load has finished.
     */
    private InterstitialAd mInterstitialAd;
    private String email_s_email, email_s_pass, email_r_email, email_msg_subject, email_msg_text;
    private Intent i;
    private RelativeLayout waveDetecting_layout;
    private Button buy1;
    private ImageView imageViewBorderL, imageViewBorderR;
    ImageView imageViewDisplaySpectrum, imageViewScale;
    /**
     * Name of the visible screen, such as "mainUI", "waveformUI", "setcommandsUI", "setemailUI",
     * "listUI", "helpUI", "donateUI" or "buypremiumUI". It is static, persisted by changePrefs,
     * and onMySwitchView, checkLastUI, onRestoreInstanceState and the broadcast receiver all
     * branch on it, so each screen-opening method sets it before calling onMySwitchView.
     */
    public static String Ui_actual = "noUI";
    Canvas canvasDisplaySpectrum;
    private Canvas canvasDisplayBorderR, canvasDisplayBorderL;
    Paint paintSpectrumDisplay, paintScaleDisplay;
    private Paint paintBorderLDisplay, paintBorderRDisplay;
    private SeekBar myseekbar;
    private Bitmap bitmapDisplaySpectrum1;
    private Object adapter;
    private List<Raport> allList;
    private Button ll, lr;
    /**
     * recordingCom and playingCom are true while a command records or plays; record, play, stop,
     * delete and file import check them so these actions never overlap.
     */
    private boolean playingCom = false, recordingCom = false, addingAudioFromFile;
    /**
     * Key passed to SimpleCrypto for the five e-mail fields; save_email, onMyEmailSettings and
     * emailTest must all use the same key because they share the stored values.
     */
    private String secretKey = "SECRET_KEY_PLACEHOLDER";
    private String FilePath = "sdcard/";
    private String orgTitle, decrypto1, decrypto2, decrypto3, decrypto4, decrypto5;
    Button startStopButton;
    private Button rl, rr;
    private File path_to_data;
    private String current_files_path;
    /**
     * Absolute paths of the command recordings rec1.3gp to rec7.3gp in the app's files directory,
     * built in onMySetCommands and again in each radio case of onClick.
     */
    private String outputFile1 = null, outputFile2 = null, outputFile3 = null, outputFile4 = null, outputFile5 = null, outputFile6 = null, outputFile7 = null;
    private RadioButton rb1, rb2, rb3, rb4, rb5, rb6;
    private EditText com1_et, com2_et, com3_et, com4_et, com5_et, com6_et;
    /**
     * Copied from the latest service broadcast; barkB true while the main screen is shown triggers
     * a counter refresh.
     */
    private boolean barkB, emailB;
    private int last_bark_no = 0;
    /**
     * full_ver is the premium flag, stored under the key "waga". emailAlert and emailExitService
     * mirror the two e-mail checkboxes; save_email turns them on only in premium.
     */
    private boolean full_ver = false, emailAlert = false, emailExitService = false;
    private String decrypto_email_s_email, decrypto_email_s_pass, decrypto_email_r_email, decrypto_email_msg_subject, decrypto_email_msg_text;
    /**
     * Set by checkLastUI when the drawer opens a screen from main: true if the service was running
     * then. The waveform exit stops the service unless this is true, and the commands exit
     * restarts it only if this is true.
     */
    private boolean service_before;
    private int emailBarkNo;
    /**
     * Static flag read before starting or stopping DogCommanderService and when deciding whether
     * the detector panel and animation are shown.
     */
    public static Boolean Service_running = false;
    private byte[] decrypted_email_s_email;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Store product ids; isFull and onMyBuy query only inAppId.
     */
    String inAppId = "premium", don1 = "donate1", don2 = "donate2", don3 = "donate3", don4 = "donate4";
    private long firstTimeNoise;
    private boolean greenLight = false;
    private List<Raport> nextDayList;
    private List<Raport> prevDayList;
    private List<Raport> displayedList;
    private List<Raport> detailedDisplayedList;
    private int c1Count;
    private int c2Count;
    private int c3Count;
    private int c4Count;
    private int c5Count;
    private int c6Count;
    private int mailCount;
    private List<Raport> displayedListPrev;
    /**
     * Lets onMyMain jump to today only once per activity instance; later returns to main keep the
     * period the user navigated to.
     */
    private boolean firsttimeToday = true;
    private Calendar calendar_start;
    /**
     * Persisted as "start_service_after_boot": true after a start from the drawer or
     * startMyService, false after any stop and after the waveform screen starts the service for
     * itself.
     */
    private boolean startServiceAfterBoot = false;
    private String don1_price;
    private String don2_price;
    private String don3_price;
    private String don4_price;
    /**
     * Result of the latest myCommandsCheckforService run; callers read it right after calling that
     * method.
     */
    private boolean commandsOk = false;
    /**
     * Bark count used when the e-mail settings field is left empty, and the default for the
     * "email_bark_no" key.
     */
    private int email_bark_no_when_empty = 10;

    /**
     * Builds mServiceConn only; nothing happens until onCreate passes it to bindService. When the
     * binding connects, the callback decides premium: a device account named like publisher, or
     * isFull reporting the product as owned, leads to showPremium, and anything else to
     * showNoPremium. The decision is therefore made again on every activity creation.
     */
    private void checkOwner() {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // With mService null, onDestroy skips unbindService.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                AccountManager mAccountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
                Account[] accounts = mAccountManager.getAccounts();
                // Every account is scanned; one name equal to publisher is enough, and this loop
                // never resets goodAccount to false.
                for (Account ac : accounts) {
                    String acname = ac.name;
                    String actype = ac.type;
                    if (acname.equals(publisher)) {
                        goodAccount = true;
                        Log.d(tag, "This is full version for this account......................... ");
                    }
                }
                // isFull queries the billing service over the network check and binder calls; its
                // false result, e.g. with no network, leads to showNoPremium unless the account
                // check matched.
                if (isFull() || goodAccount == true) {
                    showPremium();
                } else {
                    showNoPremium();
                }
            }
        };
    }

    /**
     * Switches to the free mode: loads an interstitial for reklama to show on exit, persists
     * full_ver false under "waga" so the stored flag follows this check, sets read_fresh_prefs,
     * hides the premium label, loads the banner, shows the ad area and paints the command 2–6 and
     * mail counters red.
     */
    private void showNoPremium() {
        full_ver = false;
        // The interstitial is built and its load started here; reklama shows it only after
        // isLoaded reports true.
        mInterstitialAd = new InterstitialAd(getApplication());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        MobileAds.initialize(getApplicationContext(), "ADMOB_APP_ID_PLACEHOLDER");
        changePrefs();
        DogCommanderService.read_fresh_prefs = true;
        TextView premium = (TextView) this.findViewById(R.id.premium);
        premium.setText("");
        premium.setVisibility(View.GONE);
        ((AdView) this.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        ((RelativeLayout) this.findViewById(R.id.reklama_rl)).setVisibility(View.VISIBLE);
        // c2_tv to c6_tv and mail_count are assigned by actual_view_Fxn during onCreate; the
        // binding callback is delivered on the main thread after onCreate returns, so they are set
        // by then.
        c2_tv.setTextColor(Color.RED);
        c3_tv.setTextColor(Color.RED);
        c4_tv.setTextColor(Color.RED);
        c5_tv.setTextColor(Color.RED);
        c6_tv.setTextColor(Color.RED);
        mail_count.setTextColor(Color.RED);
        Log.d(tag, "this is non Premium version");
    }

    /**
     * Switches to premium: persists full_ver true, sets read_fresh_prefs, hides the ad area, shows
     * the premium label, paints the counters black and destroys the banner view.
     */
    private void showPremium() {
        full_ver = true;
        changePrefs();
        DogCommanderService.read_fresh_prefs = true;
        TextView premium = (TextView) this.findViewById(R.id.premium);
        ((RelativeLayout) this.findViewById(R.id.reklama_rl)).setVisibility(View.INVISIBLE);
        premium.setText("Premium version");
        premium.setVisibility(View.VISIBLE);
        c2_tv.setTextColor(Color.BLACK);
        c3_tv.setTextColor(Color.BLACK);
        c4_tv.setTextColor(Color.BLACK);
        c5_tv.setTextColor(Color.BLACK);
        c6_tv.setTextColor(Color.BLACK);
        mail_count.setTextColor(Color.BLACK);
        ((AdView) this.findViewById(R.id.adView)).destroy();
        Log.d(tag, "Premium version");
    }

    /**
     * Builds the activity: permission check, prefs, billing binding, drawer, display geometry, the
     * layout fields, then the main screen. The order matters because later steps read what earlier
     * ones set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_dog_commander);
        if (!checkPermissions()) {
            // Without the permissions the screen is not built, so it closes; the next start
            // finds them granted.
            finish();
            // Calling finish inside onCreate sends the activity straight to onDestroy, so onStart
            // (which uses client) and the onResume/onPause receiver pair never run; returning also
            // skips the rest of the setup.
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Prefs are read before the billing callback and before the screens are built, so
        // full_ver, the bounds and the e-mail fields hold stored values when onMyMain and
        // actual_view_Fxn first use them.
        odczytPrefs();
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // mServiceConn must exist before bindService below; the premium decision happens later in
        // its onServiceConnected.
        checkOwner();
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package makes the bind intent target the billing app; implicit service
        // intents are rejected on newer Android versions.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(ColorStateList.valueOf(Color.GRAY));
        // permitAll lifts StrictMode's main-thread checks, and emailTest sends its mail from the
        // main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        levelMax = 0;
        noise_no = 0;
        played_no = 0;
        bark_no = 0;
        // The display geometry must be known before onMyWaveform sizes the spectrum bitmap and
        // places the borders.
        getDisplaySize();
        // A fresh start opens the main screen and seeds the waveform working copies from the
        // committed values read from prefs; a recreation takes the screen name and working copies
        // from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            Ui_actual = "mainUI";
            Log.d("ui", "to jest UI: ££££" + Ui_actual);
            left_bound_tmp = left_bound;
            right_bound_tmp = right_bound;
            top_bound_tmp = top_bound;
            czulosc_tmp = czulosc;
        } else {
            Ui_actual = savedInstanceState.getString("Ui_actual");
            Log.d("ui", "to jest UI: ££££" + Ui_actual);
            left_bound_tmp = savedInstanceState.getInt("left_bound_tmp");
            right_bound_tmp = savedInstanceState.getInt("right_bound_tmp");
            top_bound_tmp = savedInstanceState.getInt("top_bound_tmp");
            czulosc_tmp = savedInstanceState.getInt("czulosc_tmp");
        }
        // All these layouts must be assigned before the first onMySwitchView call, which sets
        // every one of their visibilities.
        waveform_layout = (RelativeLayout)
                findViewById(R.id.waveform);
        setcomm_layout = (RelativeLayout)
                findViewById(R.id.commands);
        setemail_layout = (RelativeLayout)
                findViewById(R.id.emailSettings);
        help_layout = (RelativeLayout)
                findViewById(R.id.help);
        donate_layout = (RelativeLayout)
                findViewById(R.id.donate);
        buypremium_layout = (RelativeLayout)
                findViewById(R.id.buypremium);
        mainScrollView = (ScrollView)
                findViewById(R.id.mainScrollView);
        listViewLayout = (LinearLayout)
                findViewById(R.id.listView_layout);
        waveDetecting_layout = (RelativeLayout)
                findViewById(R.id.waveDetectorPanel);
        reklama_rl = (RelativeLayout)
                findViewById(R.id.reklama_rl);
        main_layout = (LinearLayout)
                findViewById(R.id.sView);
        onMySwitchView();
        orgTitle = getTitle().toString();
        // onMyMain resets Ui_actual to "mainUI" even after recreation; onRestoreInstanceState and
        // onResume later bring back the saved screen.
        onMyMain();
        // client is connected in onStart and disconnected in onStop around the app-indexing view
        // action.
        client = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();
    }

    /**
     * Collects whichever of RECORD_AUDIO, MODIFY_AUDIO_SETTINGS and RECEIVE_BOOT_COMPLETED are not
     * granted and requests them in one call. Returns true only when all three are already granted.
     * Example: with only recording denied, the request holds RECORD_AUDIO alone and the method
     * returns false.
     */
    private boolean checkPermissions() {
        int recordAudioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int modifyAudioSettingsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        int bootCompletedPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (modifyAudioSettingsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        if (bootCompletedPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Saves the waveform working copies and the screen name for recreation, then also writes every
     * persisted field to prefs through changePrefs.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("left_bound_tmp", left_bound_tmp);
        savedInstanceState.putInt("right_bound_tmp", right_bound_tmp);
        savedInstanceState.putInt("top_bound_tmp", top_bound_tmp);
        savedInstanceState.putInt("czulosc_tmp", czulosc_tmp);
        savedInstanceState.putString("Ui_actual", Ui_actual);
        changePrefs();
    }

    /**
     * Runs after onCreate has rebuilt the main screen. odczytPrefs reloads the fields, including
     * Ui_actual from the value onSaveInstanceState stored, and the matching screen is reopened.
     * Screens without a branch here, such as donate or buy premium, keep that loaded Ui_actual,
     * and onResume's onMySwitchView then shows their layout.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        odczytPrefs();
        if (Ui_actual.equals("waveformUI")) {
            onMyWaveform();
        }
        if (Ui_actual.equals("setcommandsUI")) {
            onMySetCommands();
        }
        if (Ui_actual.equals("setemailUI")) {
            onMyEmailSettings();
        }
        if (Ui_actual.equals("listUI")) {
            onMyDoubleClick();
        }
        if (Ui_actual.equals("helpUI")) {
            onMyHelp();
        }
        if (Ui_actual.equals("mainUI")) {
            onMyMain();
        }
    }

    /**
     * Inflates the content layout with attachToRoot false, leaving attachment to the caller.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.content_dog_commander,
                container, false);
    }

    /**
     * Marks the call as a real Back press so checkLastUI takes its Back branch, which also closes
     * an open drawer and handles the double-press exit.
     */
    @Override
    public void onBackPressed() {
        backPresses = true;
        checkLastUI();
    }

    /**
     * Set by the first Back press on the main screen and cleared by a delayed task 2000 ms later;
     * a second press within that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Leaves the current screen in one of two modes. After Back it closes an open drawer, or
     * returns to main, or on main exits on a double press. When called from the drawer it only
     * saves and leaves the waveform, commands and e-mail screens, and on main records in
     * service_before whether the service was running. Either way it ends by refreshing the
     * counters through actual_view_Fxn.
     */
    private void checkLastUI() {
        if (backPresses == true) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (Ui_actual.equals("waveformUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                onExitWaveform_Save();
            } else if (Ui_actual.equals("setemailUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                onMyMain();
            } else if (Ui_actual.equals("helpUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                onMyMain();
            } else if (Ui_actual.equals("donateUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                onMyMain();
            } else if (Ui_actual.equals("buypremiumUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                onMyMain();
            } else if (Ui_actual.equals("setcommandsUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace " + Ui_actual);
                onExitSetCommands();
            } else if (Ui_actual.equals("listUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace lista_on" + Ui_actual);
                onExitList();
            } else if (Ui_actual.equals("mainUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                // Fragment back-stack entries are popped first; the double-press exit applies only
                // when the stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    if (doubleBackToExitPressedOnce) {
                        onMyExit();
                        return;
                    }
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, "Please click BACK again to exit.", Toast.LENGTH_SHORT).show();
                    // Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only
                    // show the toast twice, because the flag was cleared at 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }
            // Cleared so the next call coming from the drawer takes the other branch.
            backPresses = false;
        } else {
            if (Ui_actual.equals("waveformUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                onExitWaveform_Save();
            }
            if (Ui_actual.equals("setcommandsUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                onExitSetCommands();
            }
            // Leaving e-mail settings from the drawer returns to main without saving the form;
            // only save_email writes it.
            if (Ui_actual.equals("setemailUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                actual_view_Fxn();
                onMyMain();
            }
            if (Ui_actual.equals("mainUI")) {
                Log.d("ui", "to jest UI: ££££ Backspace" + Ui_actual);
                // Recorded when the drawer is opened from main, so onExitWaveform_Save and
                // onExitSetCommands can return the service to the state the user had.
                if (Service_running == true) {
                    service_before = true;
                } else {
                    service_before = false;
                }
            }
        }
        actual_view_Fxn();
    }

    /**
     * Sets read_fresh_prefs on leaving the record list, then returns to main.
     */
    private void onExitList() {
        DogCommanderService.read_fresh_prefs = true;
        onMyMain();
    }

    /**
     * Commits the working bounds and czulosc, persists them and sets read_fresh_prefs.
     * onMyWaveform starts the service if it was off, so it is stopped again here unless
     * service_before shows it was running when the user left main.
     */
    private void onExitWaveform_Save() {
        Log.d("onStart", "onExitWaveform_Save");
        left_bound = left_bound_tmp;
        right_bound = right_bound_tmp;
        top_bound = top_bound_tmp;
        czulosc = czulosc_tmp;
        changePrefs();
        DogCommanderService.read_fresh_prefs = true;
        if (!(service_before)) {
            stopMyService();
        }
        onMyMain();
    }

    /**
     * onMySetCommands stops a running service while commands are edited; it is restarted here only
     * if service_before is true, and startMyService first checks that the needed recordings exist.
     */
    private void onExitSetCommands() {
        Log.d("onStart", "onExitSetCommands");
        changePrefs();
        DogCommanderService.read_fresh_prefs = true;
        if ((service_before)) {
            startMyService();
        }
        onMyMain();
    }

    /**
     * Reads the form, passes each text field through SimpleCrypto.encrypt with secretKey and keeps
     * the results in the email_* fields until changePrefs writes them. If an encrypt call throws
     * one of the caught exceptions, the rest of the block, including the checkbox flags, the bark
     * count and changePrefs, is skipped and nothing is saved.
     */
    private void save_email() {
        EditText sender_email_et = (EditText) findViewById(R.id.sender_email_et);
        EditText sender_password_et = (EditText) findViewById(R.id.sender_password_et);
        EditText receiver_email_et = (EditText) findViewById(R.id.receiver_email_et);
        EditText msg_subject_et = (EditText) findViewById(R.id.msg_subject_et);
        EditText msg_text_et = (EditText) findViewById(R.id.msg_text_et);
        EditText barks_for_email_et = (EditText) findViewById(R.id.barksForEmail);
        CheckBox emailCheckBox = (CheckBox) findViewById(R.id.emailCheckBox);
        CheckBox emailExitCheckBox = (CheckBox) findViewById(R.id.emailExitCheckBox);
        // Analytics screen and event hits are sent before the values are saved.
        try {
            mTracker.setScreenName("DC E-mail Test Sent");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Send e-mail test")
                    .setValue(1)
                    .build());
            String encSenderEmail = SimpleCrypto.encrypt(secretKey, sender_email_et.getText().toString());
            String encSenderPass = SimpleCrypto.encrypt(secretKey, sender_password_et.getText().toString());
            String encReceiverEmail = SimpleCrypto.encrypt(secretKey, receiver_email_et.getText().toString());
            String encMsgSubject = SimpleCrypto.encrypt(secretKey, msg_subject_et.getText().toString());
            String encMsgText = SimpleCrypto.encrypt(secretKey, msg_text_et.getText().toString());
            email_s_email = encSenderEmail;
            email_s_pass = encSenderPass;
            email_r_email = encReceiverEmail;
            email_msg_subject = encMsgSubject;
            email_msg_text = encMsgText;
            // A ticked box turns the flag on only in premium; in the free version a ticked box
            // leaves the flag as it was, while an unticked box always turns it off.
            if (emailCheckBox.isChecked()) {
                if (full_ver == true) {
                    emailAlert = true;
                }
            } else {
                emailAlert = false;
            }
            if (emailExitCheckBox.isChecked()) {
                if (full_ver == true) {
                    emailExitService = true;
                }
            } else {
                emailExitService = false;
            }
            // An empty field falls back to email_bark_no_when_empty, 10; any other text is parsed
            // as a decimal integer.
            if (!barks_for_email_et.getText().toString().isEmpty()) {
                emailBarkNo = Integer.parseInt(barks_for_email_et.getText().toString());
            } else {
                emailBarkNo = email_bark_no_when_empty;
            }
            changePrefs();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the main screen and routes every touch on sView to a new GestureDetector whose
     * MyGestureDetector callbacks page the period, change its length, jump to today and open the
     * list. Only the first call in the activity's life jumps to today.
     */
    private void onMyMain() {
        Ui_actual = "mainUI";
        Log.d("ui", "to jest UI: ££££ " + Ui_actual);
        DogCommanderService.Ui_actual = Ui_actual;
        onMySwitchView();
        waveDetecting_Iv = (ImageView) findViewById(R.id.waveDetecting);
        sView = (LinearLayout) findViewById(R.id.sView);
        // A new detector and touch listener are created on every return to main and replace the
        // previous ones.
        gesture = new GestureDetector(getApplication(), new MyGestureDetector());
        sView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gesture.onTouchEvent(event);
                // Returning true claims the whole touch sequence, so the later MOVE and UP events
                // reach the detector and flings and double taps can be recognised.
                return true;
            }
        });
        if (firsttimeToday == true) {
            today();
        }
    }

    /**
     * Resets the display to day view on the current date. It fills the today_* fields and today_id
     * in the form YYYY-MM-DD, sets the displayed day to today and the previous day to yesterday,
     * and reloads the counters. prev_displayed_start_calendar is cloned before the step back, so
     * it stays on today; day view does not read it.
     */
    private void today() {
        firsttimeToday = false;
        Actual_view = "day";
        today_calendar = Calendar.getInstance(TimeZone.getDefault());
        Date date = today_calendar.getTime();
        today_day_no = DateFormat.format("dd", date);
        today_day_name = DateFormat.format("EEEE", date);
        today_m_name = DateFormat.format("LLLL", date);
        today_m_no = DateFormat.format("MM", date);
        today_year = DateFormat.format("yyyy", date);
        today_id = today_year.toString() + "-" + today_m_no.toString() + "-" + today_day_no.toString();
        today_week_no = today_calendar.get(Calendar.WEEK_OF_YEAR);
        displayed_calendar = (Calendar) today_calendar.clone();
        displayed_start_calendar = (Calendar) today_calendar.clone();
        prev_displayed_calendar = (Calendar) today_calendar.clone();
        prev_displayed_start_calendar = (Calendar) prev_displayed_calendar.clone();
        prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
        actual_view_Fxn();
    }

    /**
     * Moves the displayed period one unit back, keeps the previous-period calendars one unit
     * behind it, then reloads. Day and week shift every calendar by 1 or 7 days. Month and year
     * move the start calendars, then rebuild each end from its start by adding the period, going
     * to day 1 and stepping back a day. Example: a month view starting on day 1 of month 3 moves
     * to day 1 of month 2, its end becomes the last day of month 2, and the previous period ends
     * on the last day of month 1.
     */
    private void prevDayView() {
        if (Actual_view.equals("day")) {
            displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
            prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        if (Actual_view.equals("week")) {
            displayed_calendar.add(Calendar.DAY_OF_MONTH, -7);
            displayed_start_calendar.add(Calendar.DAY_OF_MONTH, -7);
            prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, -7);
            prev_displayed_start_calendar.add(Calendar.DAY_OF_MONTH, -7);
        }
        if (Actual_view.equals("month")) {
            displayed_start_calendar.add(Calendar.MONTH, -1);
            prev_displayed_start_calendar.add(Calendar.MONTH, -1);
            displayed_calendar = (Calendar) displayed_start_calendar.clone();
            displayed_calendar.add(Calendar.MONTH, 1);
            displayed_calendar.set(Calendar.DAY_OF_MONTH, 1);
            displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
            prev_displayed_calendar = (Calendar) displayed_start_calendar.clone();
            prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        // For a year view starting on the first day of a year, start plus 12 months set to day 1
        // minus a day gives the last day of that same year.
        if (Actual_view.equals("year")) {
            displayed_start_calendar.add(Calendar.YEAR, -1);
            prev_displayed_start_calendar.add(Calendar.YEAR, -1);
            displayed_calendar = (Calendar) displayed_start_calendar.clone();
            displayed_calendar.add(Calendar.MONTH, 12);
            displayed_calendar.set(Calendar.DAY_OF_MONTH, 1);
            displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
            prev_displayed_calendar = (Calendar) displayed_start_calendar.clone();
            prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        actual_view_Fxn();
    }

    /**
     * Mirror of prevDayView with forward steps; rebuilding the month and year ends from the start
     * keeps a month view ending on its last day whatever the month length. There is no upper
     * limit, so the view can move past today.
     */
    private void nextDayView() {
        if (Actual_view.equals("day")) {
            displayed_calendar.add(Calendar.DAY_OF_MONTH, 1);
            prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (Actual_view.equals("week")) {
            displayed_calendar.add(Calendar.DAY_OF_MONTH, 7);
            displayed_start_calendar.add(Calendar.DAY_OF_MONTH, 7);
            prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, 7);
            prev_displayed_start_calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        if (Actual_view.equals("month")) {
            displayed_start_calendar.add(Calendar.MONTH, 1);
            prev_displayed_start_calendar.add(Calendar.MONTH, 1);
            displayed_calendar = (Calendar) displayed_start_calendar.clone();
            displayed_calendar.add(Calendar.MONTH, 1);
            displayed_calendar.set(Calendar.DAY_OF_MONTH, 1);
            displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
            prev_displayed_calendar = (Calendar) displayed_start_calendar.clone();
            prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        if (Actual_view.equals("year")) {
            displayed_start_calendar.add(Calendar.YEAR, 1);
            prev_displayed_start_calendar.add(Calendar.YEAR, 1);
            displayed_calendar = (Calendar) displayed_start_calendar.clone();
            displayed_calendar.add(Calendar.MONTH, 12);
            displayed_calendar.set(Calendar.DAY_OF_MONTH, 1);
            displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
            prev_displayed_calendar = (Calendar) displayed_start_calendar.clone();
            prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        actual_view_Fxn();
    }

    /**
     * Shows the help screen with versionName and versionCode read from the package manager for
     * this app's own package.
     */
    private void onMyHelp() {
        Ui_actual = "helpUI";
        Log.d("ui", "to jest UI: ££££ " + Ui_actual);
        DogCommanderService.Ui_actual = Ui_actual;
        TextView app_version_tv = (TextView) findViewById(R.id.app_version_tv);
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        app_version_tv.setText("Version: " + pinfo.versionName + "   - VersionCode: " + pinfo.versionCode);
        onMySwitchView();
    }

    // Checks that the recorded voice commands needed by the detector exist and are not empty.
    private void myCommandsCheckforService() {
        // The same path construction as onMySetCommands, so the check looks at the files the
        // commands screen writes.
        path_to_data = Environment.getDataDirectory();
        current_files_path = "//data//" + getPackageName() + "//files//";
        int no_say = 0;
        String brakuje = "";
        // The free version needs only command 1: a missing or zero-length rec1.3gp shows a dialog
        // naming it and leaves commandsOk false.
        if (full_ver == false) {
            File fileOne = new File(path_to_data.getAbsolutePath() + current_files_path + "/rec1.3gp");
            if (!fileOne.exists() || fileOne.length() == 0) {
                no_say = 1;
                brakuje = "1";
            }
            if (no_say == 1) {
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(DogCommander.this).create();
                alertDialog.setTitle("Cannot start bark detector !");
                alertDialog.setMessage("Set voice commands no: " + brakuje);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                commandsOk = false;
            } else {
                commandsOk = true;
            }
        }
        // Premium needs all six files. Each missing or empty one appends its number to brakuje;
        // with files 2 and 5 missing the message ends in " 2 5" and commandsOk becomes false.
        if (full_ver == true) {
            boolean l1, l2, l3, l4, l5, l6;
            File fileOne = new File(path_to_data.getAbsolutePath() + current_files_path + "/rec1.3gp");
            File fileTwo = new File(path_to_data.getAbsolutePath() + current_files_path + "/rec2.3gp");
            File fileThree = new File(path_to_data.getAbsolutePath() + current_files_path + "/rec3.3gp");
            File fileFour = new File(path_to_data.getAbsolutePath() + current_files_path + "/rec4.3gp");
            File fileFive = new File(path_to_data.getAbsolutePath() + current_files_path + "/rec5.3gp");
            File fileSix = new File(path_to_data.getAbsolutePath() + current_files_path + "/rec6.3gp");
            if (!fileOne.exists() || fileOne.length() == 0) {
                brakuje = " 1";
                l1 = true;
            } else {
                l1 = false;
            }
            if (!fileTwo.exists() || fileTwo.length() == 0) {
                brakuje = brakuje + " 2";
                l2 = true;
            } else {
                l2 = false;
            }
            if (!fileThree.exists() || fileThree.length() == 0) {
                brakuje = brakuje + " 3";
                l3 = true;
            } else {
                l3 = false;
            }
            if (!fileFour.exists() || fileFour.length() == 0) {
                brakuje = brakuje + " 4";
                l4 = true;
            } else {
                l4 = false;
            }
            if (!fileFive.exists() || fileFive.length() == 0) {
                brakuje = brakuje + " 5";
                l5 = true;
            } else {
                l5 = false;
            }
            if (!fileSix.exists() || fileSix.length() == 0) {
                brakuje = brakuje + " 6";
                l6 = true;
            } else {
                l6 = false;
            }
            if (l1 == true || l2 == true || l3 == true || l4 == true || l5 == true || l6 == true) {
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(DogCommander.this).create();
                alertDialog.setTitle("Cannot start bark detector !");
                alertDialog.setMessage("Set voice commands no: " + brakuje);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                commandsOk = false;
            } else {
                commandsOk = true;
            }
        }
    }

    /**
     * Opens the command recorder screen. A running service is stopped first and
     * startServiceAfterBoot is persisted false; otherwise only read_fresh_prefs is set. It hides
     * the six presence markers, selects radio 1, builds the rec1–rec7 paths, creates a
     * MediaRecorder aimed at rec1 and wires the buttons, then performs a click on radio 1 so
     * onClick sets the icons and markers for command 1.
     */
    private void onMySetCommands() {
        Log.d("onStart", "onMySetCommands");
        if (Service_running == true) {
            try {
                Log.d(tag, "stopping service from setcommands");
                stopService(new Intent(getBaseContext(), DogCommanderService.class));
                startServiceAfterBoot = false;
                changePrefs();
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        } else {
            DogCommanderService.read_fresh_prefs = true;
        }
        Ui_actual = "setcommandsUI";
        Log.d("ui", "to jest UI: ££££ " + Ui_actual);
        DogCommanderService.Ui_actual = Ui_actual;
        onMySwitchView();

        play_iv = (ImageView) findViewById(R.id.play_btn);
        stop_iv = (ImageView) findViewById(R.id.stop_btn);
        record_iv = (ImageView) findViewById(R.id.record_btn);
        addAudio_iv = (ImageView) findViewById(R.id.addAdioFile_btn);
        deleteAudio_iv = (ImageView) findViewById(R.id.deleteAudioFile_btn);
        com1_iv = (ImageView) findViewById(R.id.com1imageView);
        com2_iv = (ImageView) findViewById(R.id.com2imageView);
        com3_iv = (ImageView) findViewById(R.id.com3imageView);
        com4_iv = (ImageView) findViewById(R.id.com4imageView);
        com5_iv = (ImageView) findViewById(R.id.com5imageView);
        com6_iv = (ImageView) findViewById(R.id.com6imageView);
        com1_iv.setVisibility(View.GONE);
        com2_iv.setVisibility(View.GONE);
        com3_iv.setVisibility(View.GONE);
        com4_iv.setVisibility(View.GONE);
        com5_iv.setVisibility(View.GONE);
        com6_iv.setVisibility(View.GONE);
        rb1 = (RadioButton) findViewById(R.id.radioB1);
        rb2 = (RadioButton) findViewById(R.id.radioB2);
        rb3 = (RadioButton) findViewById(R.id.radioB3);
        rb4 = (RadioButton) findViewById(R.id.radioB4);
        rb5 = (RadioButton) findViewById(R.id.radioB5);
        rb6 = (RadioButton) findViewById(R.id.radioB6);
        rb1.setChecked(true);
        rb2.setChecked(false);
        rb3.setChecked(false);
        rb4.setChecked(false);
        rb5.setChecked(false);
        rb6.setChecked(false);
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rb4.setOnClickListener(this);
        rb5.setOnClickListener(this);
        rb6.setOnClickListener(this);
        path_to_data = Environment.getDataDirectory();
        current_files_path = "//data//" + getPackageName() + "//files//";
        outputFile1 = path_to_data.getAbsolutePath() + current_files_path + "/rec1.3gp";
        outputFile2 = path_to_data.getAbsolutePath() + current_files_path + "/rec2.3gp";
        outputFile3 = path_to_data.getAbsolutePath() + current_files_path + "/rec3.3gp";
        outputFile4 = path_to_data.getAbsolutePath() + current_files_path + "/rec4.3gp";
        outputFile5 = path_to_data.getAbsolutePath() + current_files_path + "/rec5.3gp";
        outputFile6 = path_to_data.getAbsolutePath() + current_files_path + "/rec6.3gp";
        outputFile7 = path_to_data.getAbsolutePath() + current_files_path + "/rec7.3gp";
        // Any earlier recorder is released before a new one is created, so only one holds the
        // microphone.
        if (myAudioRecorder != null) {
            myAudioRecorder.release();
        }
        // Source, output format, encoder and output file are set in the order MediaRecorder
        // requires; prepare is left to recordCommand, which builds its own recorder each time.
        myAudioRecorder = new MediaRecorder();
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        outputFile = outputFile1;
        myAudioRecorder.setOutputFile(outputFile);
        record_iv.setOnClickListener(this);
        stop_iv.setOnClickListener(this);
        play_iv.setOnClickListener(this);
        addAudio_iv.setOnClickListener(this);
        deleteAudio_iv.setOnClickListener(this);
        rb1.callOnClick();
    }

    /**
     * Shows each command's marker only if its file exists; unlike myCommandsCheckforService, a
     * zero-length file counts as present here. Needs outputFile1–6 and com1_iv–com6_iv, which
     * onMySetCommands assigns.
     */
    private void checkCommFilesExist() {
        File fileOne = new File(outputFile1);
        File fileTwo = new File(outputFile2);
        File fileThree = new File(outputFile3);
        File fileFour = new File(outputFile4);
        File fileFive = new File(outputFile5);
        File fileSix = new File(outputFile6);
        if (fileOne.exists()) {
            com1_iv.setVisibility(View.VISIBLE);
        } else {
            com1_iv.setVisibility(View.GONE);
        }
        if (fileTwo.exists()) {
            com2_iv.setVisibility(View.VISIBLE);
        } else {
            com2_iv.setVisibility(View.GONE);
        }
        if (fileThree.exists()) {
            com3_iv.setVisibility(View.VISIBLE);
        } else {
            com3_iv.setVisibility(View.GONE);
        }
        if (fileFour.exists()) {
            com4_iv.setVisibility(View.VISIBLE);
        } else {
            com4_iv.setVisibility(View.GONE);
        }
        if (fileFive.exists()) {
            com5_iv.setVisibility(View.VISIBLE);
        } else {
            com5_iv.setVisibility(View.GONE);
        }
        if (fileSix.exists()) {
            com6_iv.setVisibility(View.VISIBLE);
        } else {
            com6_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the store's publisher search through a market: URI, then switches the screen behind it
     * back to main.
     */
    private void onMyOtherApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:%22AppMaker%22")));
        onMyMain();
    }

    /**
     * Fills the e-mail form from prefs: each stored field is passed through SimpleCrypto.decrypt
     * with secretKey into decrypto1–decrypto5. If a decrypt call throws one of the caught
     * exceptions, the later decrypto fields keep their earlier values, null before first use, and
     * the form shows those.
     */
    private void onMyEmailSettings() {
        EditText sender_email_et = (EditText) findViewById(R.id.sender_email_et);
        EditText sender_password_et = (EditText) findViewById(R.id.sender_password_et);
        EditText receiver_email_et = (EditText) findViewById(R.id.receiver_email_et);
        EditText msg_subject_et = (EditText) findViewById(R.id.msg_subject_et);
        EditText msg_text_et = (EditText) findViewById(R.id.msg_text_et);
        Button emailTestButton = (Button) findViewById(R.id.emailTestButton);
        CheckBox emailCheckBox = (CheckBox) findViewById(R.id.emailCheckBox);
        // The e-mail checkbox has two listeners. CompoundButton toggles the state, firing
        // checkBoxEmailSentListener, before it calls the click listener; so in the free version a
        // tap first saves emailAlert true, then onClick unchecks the box and the change listener
        // saves false again.
        emailCheckBox.setOnClickListener(this);
        emailCheckBox.setOnCheckedChangeListener(new checkBoxEmailSentListener());
        CheckBox emailExitCheckBox = (CheckBox) findViewById(R.id.emailExitCheckBox);
        emailExitCheckBox.setOnClickListener(this);
        EditText barks_for_email_et = (EditText) findViewById(R.id.barksForEmail);
        Button save_email_settings_btn = (Button) findViewById(R.id.save_email_settings_btn);
        odczytPrefs();
        try {
            decrypto1 = SimpleCrypto.decrypt(secretKey, email_s_email);
            decrypto2 = SimpleCrypto.decrypt(secretKey, email_s_pass);
            decrypto3 = SimpleCrypto.decrypt(secretKey, email_r_email);
            decrypto4 = SimpleCrypto.decrypt(secretKey, email_msg_subject);
            decrypto5 = SimpleCrypto.decrypt(secretKey, email_msg_text);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        // These setChecked calls fire checkBoxEmailSentListener, attached above, only when the
        // state actually changes. emailExitCheckBox has no change listener, so its flag is saved
        // only by save_email.
        if (emailAlert) {
            emailCheckBox.setChecked(true);
        } else {
            emailCheckBox.setChecked(false);
        }
        if (emailExitService) {
            emailExitCheckBox.setChecked(true);
        } else {
            emailExitCheckBox.setChecked(false);
        }
        sender_email_et.setText(decrypto1);
        sender_password_et.setText(decrypto2);
        receiver_email_et.setText(decrypto3);
        msg_subject_et.setText(decrypto4);
        msg_text_et.setText(decrypto5);
        barks_for_email_et.setText(String.valueOf(emailBarkNo));
        emailTestButton.setOnClickListener(this);
        save_email_settings_btn.setOnClickListener(this);
        Ui_actual = "setemailUI";
        Log.d("ui", "to jest UI: ££££" + Ui_actual);
        DogCommanderService.Ui_actual = Ui_actual;
        onMySwitchView();
    }

    /**
     * Current period length: "day", "week", "month" or "year". actual_view_Fxn treats any other
     * value as day, and the paging methods ignore it.
     */
    private String Actual_view = "day";

    /**
     * Builds the live spectrum screen. It starts DogCommanderService if it is not running, sizes a
     * bitmap of widthSpectrum × heights for rysuj, draws a blue line in two border bitmaps one
     * tenth of the screen wide and places them over the working bounds. The border drags edit
     * left_bound_tmp and right_bound_tmp and the seek bar edits czulosc_tmp; each finished edit is
     * persisted through changePrefs and read_fresh_prefs.
     */
    public void onMyWaveform() {
        odczytPrefs();
        Log.d("onStart", "onMyWaveform");
        Ui_actual = "waveformUI";
        Log.d("ui", "to jest UI: ££££" + Ui_actual);
        DogCommanderService.Ui_actual = Ui_actual;

        // Started here without startMyService's command-file check and with startServiceAfterBoot
        // persisted false; onExitWaveform_Save stops it again unless it was running before.
        if (Service_running == false) {
            Log.d(tag, "starting service for waveform purpose");
            try {
                Log.d(tag, "starting new service for waveform purpose");
                startService(new Intent(getBaseContext(), DogCommanderService.class));
                startServiceAfterBoot = false;
                changePrefs();
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        } else {
            DogCommanderService.read_fresh_prefs = true;
        }
        changePrefs();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthSpectrum, heights);
        waveform = (RelativeLayout) findViewById(R.id.waveform);
        // Touching the spectrum area clears the whole bitmap to transparent; rysuj only draws over
        // what is there.
        waveform.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                canvasDisplaySpectrum.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Log.d(tag, "Action Touch waveform");
                return true;
            }
        });
        imageViewDisplaySpectrum = (ImageView) findViewById(R.id.imageViewSpectrum);
        // New bitmaps are allocated on every call, including after rotation, sized from the
        // current geometry.
        bitmapDisplaySpectrum = Bitmap.createBitmap(widthSpectrum, heights, Bitmap.Config.ARGB_8888);
        bitmapDisplayBorderL = Bitmap.createBitmap(width / 10, heights, Bitmap.Config.ARGB_8888);
        bitmapDisplayBorderR = Bitmap.createBitmap(width / 10, heights, Bitmap.Config.ARGB_8888);
        Canvas canvasDisplayBorderL = new Canvas(bitmapDisplayBorderL);
        Canvas canvasDisplayBorderR = new Canvas(bitmapDisplayBorderR);
        Paint paintBorderLDisplay = new Paint();
        Paint paintBorderRDisplay = new Paint();
        paintBorderLDisplay.setColor(Color.BLUE);
        paintBorderLDisplay.setStrokeWidth(5);
        paintBorderRDisplay.setColor(Color.BLUE);
        paintBorderRDisplay.setStrokeWidth(5);
        // Each border bitmap gets a vertical line at its middle, x = width / 20, running from 100
        // px below the top to 100 px above the bottom, so the line sits pol pixels right of the
        // image's left margin.
        canvasDisplayBorderL.drawLine(width / 10 / 2, 100, width / 10 / 2, heights - 100, paintBorderLDisplay);
        canvasDisplayBorderR.drawLine(width / 10 / 2, 100, width / 10 / 2, heights - 100, paintBorderRDisplay);
        canvasDisplaySpectrum = new Canvas(bitmapDisplaySpectrum);
        paintSpectrumDisplay = new Paint();
        paintSpectrumDisplay.setColor(Color.GREEN);
        imageViewDisplaySpectrum.setImageBitmap(bitmapDisplaySpectrum);
        // Example on a 1080 px wide screen: widthRatio 4, spectrumX_Start 28 and pol 54. A left
        // bound of 0 puts the image at margin 28 − 54 = −26 with its line on x = 28, the first
        // bin; a right bound of 240 puts it at 28 + 960 − 54 = 934 with its line on x = 988.
        pol = width / 10 / 2;
        imageViewBorderL = (ImageView) findViewById(R.id.borderL);
        borderL_Params = (RelativeLayout.LayoutParams) imageViewBorderL.getLayoutParams();
        borderL_Params.leftMargin = (spectrumX_Start + (left_bound_tmp * widthRatio) - pol);
        borderL_Params.rightMargin = 0;
        imageViewBorderL.setImageBitmap(bitmapDisplayBorderL);
        imageViewBorderL.setLayoutParams(borderL_Params);
        imageViewBorderR = (ImageView) findViewById(R.id.borderR);
        borderR_Params = (RelativeLayout.LayoutParams) imageViewBorderR.getLayoutParams();
        borderR_Params.leftMargin = (spectrumX_Start + (right_bound_tmp * widthRatio) - pol);
        imageViewBorderR.setImageBitmap(bitmapDisplayBorderR);
        imageViewBorderR.setLayoutParams(borderR_Params);
        lbv_tv = (TextView) findViewById(R.id.lbv);
        lbv_tv_Params = (RelativeLayout.LayoutParams) lbv_tv.getLayoutParams();
        // The bound labels get the same width as a border image, width / 10.
        lbv_tv_Params.width = width / 10;
        lbv_tv.setText(String.valueOf(left_bound_tmp));
        lbv_tv.setLayoutParams(lbv_tv_Params);
        sensitivity_percent = (TextView) findViewById(R.id.sensitivity_percent_tv);
        sensitivity_percent.setText(String.valueOf(czulosc));
        myseekbar = (SeekBar) findViewById(R.id.seekBar);
        // The seek bar and its label start from the committed czulosc, while the borders start
        // from the working copies.
        myseekbar.setProgress(czulosc);
        myseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest progress during a drag; it is copied into czulosc_tmp only when the
            // finger lifts. Each onMyWaveform call starts it at the current czulosc.
            int progress_tmp = czulosc;
            @Override
            public void onProgressChanged(SeekBar myseekbar, int progress, boolean fromUser) {
                progress_tmp = progress;
                sensitivity_percent.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar myseekbar1) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar1) {
                czulosc_tmp = progress_tmp;
                sensitivity_percent.setText(String.valueOf(czulosc_tmp));
            }
        });
        rbv_tv = (TextView) findViewById(R.id.rbv);
        rbv_tv_Params = (RelativeLayout.LayoutParams) rbv_tv.getLayoutParams();
        rbv_tv_Params.width = width / 10;
        rbv_tv.setText(String.valueOf(right_bound_tmp));
        rbv_tv.setLayoutParams(rbv_tv_Params);
        // Dragging the left border keeps it inside the spectrum and at least minimal_borders_distance bins from the right one.
        imageViewBorderL.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Both params are reread on every event because the other border may have moved
                // since the last one.
                borderL_Params = (RelativeLayout.LayoutParams) imageViewBorderL.getLayoutParams();
                borderR_Params = (RelativeLayout.LayoutParams) imageViewBorderR.getLayoutParams();
                bl_touch_point_X = (int) event.getRawX();
                final int action = event.getAction();
                // ACTION_DOWN has no break and falls into the ACTION_POINTER_DOWN case, which only
                // breaks; a press just records the finger-to-margin offset.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        bl_iv_point_X = borderL_Params.leftMargin;
                        _xDeltaL = bl_touch_point_X - bl_iv_point_X;
                        Log.d(tag, "Action Down BL:  " + borderL_Params.leftMargin);
                    }
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The margin follows the finger minus the grab offset, then one of three
                        // cases applies. Past the spectrum's left edge it clamps to
                        // spectrumX_Start − pol and bound 0. Closer than minimal_borders_distance
                        // bins to the right border, it is pushed back and left_bound_tmp keeps its
                        // last value. Otherwise the bound is the bin under the line: on a 1080 px
                        // screen, margin 374 gives (374 + 54 − 28) / 4 = 100.
                        borderL_Params.leftMargin = bl_touch_point_X - _xDeltaL;
                        if (borderL_Params.leftMargin <= (spectrumX_Start - pol)) {
                            borderL_Params.leftMargin = spectrumX_Start - pol;
                            left_bound_tmp = 0;
                            Log.d(tag, "Action Move BL<0:  " + borderL_Params.leftMargin);
                        } else if ((borderR_Params.leftMargin - borderL_Params.leftMargin) < (minimal_borders_distance * widthRatio)) {
                            borderL_Params.leftMargin = (borderR_Params.leftMargin - (minimal_borders_distance * widthRatio));
                            Log.d(tag, "Action Move BL: R close "+ borderL_Params.leftMargin +" roz" + (borderR_Params.leftMargin - borderL_Params.leftMargin));
                        } else{
                            left_bound_tmp = (borderL_Params.leftMargin + pol - spectrumX_Start) / widthRatio;
                            Log.d(tag, "Action Move BL: else " + borderL_Params.leftMargin);
                        }
                        imageViewBorderL.setLayoutParams(borderL_Params);
                        lbv_tv.setText(String.valueOf(left_bound_tmp));
                        Log.d(tag, "Action Move BL:  " + borderL_Params.leftMargin);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the working bound is persisted and read_fresh_prefs set; the
                        // committed left_bound changes only when onExitWaveform_Save runs.
                        changePrefs();
                        DogCommanderService.read_fresh_prefs = true;
                        Log.d(tag, "Action UP BL:  " + borderL_Params.leftMargin);
                        break;
                    default:
                        break;
                }
                // The parent is invalidated after every event so the moved border is redrawn.
                waveform.invalidate();
                return true;
            }
        });
        imageViewBorderR.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                borderL_Params = (RelativeLayout.LayoutParams) imageViewBorderL.getLayoutParams();
                borderR_Params = (RelativeLayout.LayoutParams) imageViewBorderR.getLayoutParams();
                br_touch_point_X = (int) event.getRawX();
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        br_iv_point_X = borderR_Params.leftMargin;
                        _xDeltaR = br_touch_point_X - br_iv_point_X;
                        Log.d(tag, "Action Down BR:  ");
                    }
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        borderR_Params.leftMargin = br_touch_point_X - _xDeltaR;
                        // The right clamp is spectrumX_End − pol, 1052 − 54 = 998 on a 1080 px
                        // screen, and sets the bound to 256, the bin count getDisplaySize divides
                        // the width by. Inside the range the bound is (margin + pol −
                        // spectrumX_Start) / widthRatio: margin 934 gives (934 + 54 − 28) / 4 =
                        // 240.
                        if (borderR_Params.leftMargin >=(spectrumX_End - pol)) {
                            borderR_Params.leftMargin = spectrumX_End - pol;
                            right_bound_tmp = 256;
                            Log.d(tag, "Action Move BR>256:  " + borderR_Params.leftMargin);
                        } else if ((borderR_Params.leftMargin - borderL_Params.leftMargin) < (minimal_borders_distance * widthRatio)) {
                            borderR_Params.leftMargin = (borderL_Params.leftMargin + (minimal_borders_distance * widthRatio));
                            Log.d(tag, "Action Move BR: L close "+ borderR_Params.leftMargin +" roz" + (borderR_Params.leftMargin - borderL_Params.leftMargin));
                        } else {
                            right_bound_tmp = (br_touch_point_X - _xDeltaR + pol - spectrumX_Start) / widthRatio;
                            Log.d(tag, "Action Move BR: else " + borderR_Params.leftMargin);
                        }
                        imageViewBorderR.setLayoutParams(borderR_Params);
                        rbv_tv.setText(String.valueOf(right_bound_tmp));
                        Log.d(tag, "Action Move BR:  " + borderR_Params.leftMargin);
                        break;
                    case MotionEvent.ACTION_UP:
                        changePrefs();
                        DogCommanderService.read_fresh_prefs = true;
                        Log.d(tag, "Action UP BR:  ");
                        break;
                    default:
                        break;
                }
                waveform.invalidate();
                return true;
            }
        });

        szerokosc = widthSpectrum;
        levelMax = 0;
        onMySwitchView();
    }

    /**
     * Views on hidden screens are wired to this dispatcher only once their screen-opening method
     * has run, so a case fires only after that screen was opened.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buy_premium_ib:
                mTracker.setScreenName("DC - Buy Premium Now clicked");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Buy Premium Now clicked ")
                        .setValue(1)
                        .build());
                onMyBuy();
                break;
            case R.id.emailTestButton:
                emailTest();
                break;
            case R.id.save_email_settings_btn:
                // save_email already calls changePrefs when encryption succeeds; this second call
                // also runs after a failure and writes the fields as they are.
                save_email();
                DogCommanderService.read_fresh_prefs = true;
                changePrefs();
                break;
            case R.id.dog_print:
                // Tapping the dog print returns the main screen to today in day view.
                today();
                break;
            case R.id.donate_btn:
                donpaypal();
                break;
            case R.id.record_btn:
                recordCommand();
                break;
            case R.id.play_btn:
                playCommand();
                break;
            case R.id.deleteAudioFile_btn:
                deleteCommand();
                break;
            case R.id.addAdioFile_btn:
                addAudioFromFile();
                break;
            case R.id.stop_btn:
                stopRecordCommand();
                break;
            // Each radio case does the same for its own command: stop any recording or playback,
            // rebuild the path, enable the play, stop and delete icons only if the file exists
            // (record and add-file stay enabled), point the recorder and outputFile at it, check
            // only this radio button and refresh the presence markers.
            case R.id.radioB1:
                stopRecordCommand();
                outputFile1 = path_to_data.getAbsolutePath() + current_files_path + "/rec1.3gp";
                File fileo = new File(outputFile1);
                if (fileo.exists()) {
                    play_iv.setImageResource(R.drawable.ic_play_n);
                    stop_iv.setImageResource(R.drawable.ic_stop_n);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                } else {
                    play_iv.setImageResource(R.drawable.ic_play_in);
                    stop_iv.setImageResource(R.drawable.ic_stop_in);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_in);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                }
                // outputFile is what record, play, delete and file import act on, so it is
                // switched together with the radio selection.
                myAudioRecorder.setOutputFile(outputFile1);
                outputFile = outputFile1;
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                rb5.setChecked(false);
                rb6.setChecked(false);
                checkCommFilesExist();
                Log.d(tag, "radioButton1 checked ");
                break;
            // Same steps as radio 1, for rec2.3gp.
            case R.id.radioB2:
                stopRecordCommand();
                outputFile2 = path_to_data.getAbsolutePath() + current_files_path + "/rec2.3gp";
                fileo = new File(outputFile2);
                if (fileo.exists()) {
                    play_iv.setImageResource(R.drawable.ic_play_n);
                    stop_iv.setImageResource(R.drawable.ic_stop_n);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                } else {
                    play_iv.setImageResource(R.drawable.ic_play_in);
                    stop_iv.setImageResource(R.drawable.ic_stop_in);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_in);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                }
                myAudioRecorder.setOutputFile(outputFile2);
                outputFile = outputFile2;
                rb1.setChecked(false);
                rb2.setChecked(true);
                rb3.setChecked(false);
                rb4.setChecked(false);
                rb5.setChecked(false);
                rb6.setChecked(false);
                checkCommFilesExist();
                Log.d(tag, "radioButton2 checked ");
                break;
            case R.id.radioB3:
                stopRecordCommand();
                outputFile3 = path_to_data.getAbsolutePath() + current_files_path + "/rec3.3gp";
                fileo = new File(outputFile3);
                if (fileo.exists()) {
                    play_iv.setImageResource(R.drawable.ic_play_n);
                    stop_iv.setImageResource(R.drawable.ic_stop_n);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                } else {
                    play_iv.setImageResource(R.drawable.ic_play_in);
                    stop_iv.setImageResource(R.drawable.ic_stop_in);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_in);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                }
                myAudioRecorder.setOutputFile(outputFile3);
                outputFile = outputFile3;
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(true);
                rb4.setChecked(false);
                rb5.setChecked(false);
                rb6.setChecked(false);
                checkCommFilesExist();
                Log.d(tag, "radioButton3 checked ");
                break;
            case R.id.radioB4:
                stopRecordCommand();
                outputFile4 = path_to_data.getAbsolutePath() + current_files_path + "/rec4.3gp";
                fileo = new File(outputFile4);
                if (fileo.exists()) {
                    play_iv.setImageResource(R.drawable.ic_play_n);
                    stop_iv.setImageResource(R.drawable.ic_stop_n);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                } else {
                    play_iv.setImageResource(R.drawable.ic_play_in);
                    stop_iv.setImageResource(R.drawable.ic_stop_in);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_in);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                }
                myAudioRecorder.setOutputFile(outputFile4);
                outputFile = outputFile4;
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(true);
                rb5.setChecked(false);
                rb6.setChecked(false);
                checkCommFilesExist();
                Log.d(tag, "radioButton4 checked ");
                break;
            case R.id.radioB5:
                stopRecordCommand();
                outputFile5 = path_to_data.getAbsolutePath() + current_files_path + "/rec5.3gp";
                fileo = new File(outputFile5);
                if (fileo.exists()) {
                    play_iv.setImageResource(R.drawable.ic_play_n);
                    stop_iv.setImageResource(R.drawable.ic_stop_n);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                } else {
                    play_iv.setImageResource(R.drawable.ic_play_in);
                    stop_iv.setImageResource(R.drawable.ic_stop_in);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_in);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                }
                myAudioRecorder.setOutputFile(outputFile5);
                outputFile = outputFile5;
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                rb5.setChecked(true);
                rb6.setChecked(false);
                checkCommFilesExist();
                Log.d(tag, "radioButton5 checked ");
                break;
            case R.id.radioB6:
                stopRecordCommand();
                outputFile6 = path_to_data.getAbsolutePath() + current_files_path + "/rec6.3gp";
                fileo = new File(outputFile6);
                if (fileo.exists()) {
                    play_iv.setImageResource(R.drawable.ic_play_n);
                    stop_iv.setImageResource(R.drawable.ic_stop_n);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                } else {
                    play_iv.setImageResource(R.drawable.ic_play_in);
                    stop_iv.setImageResource(R.drawable.ic_stop_in);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_in);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                    record_iv.setImageResource(R.drawable.ic_rec_n);
                }
                myAudioRecorder.setOutputFile(outputFile6);
                outputFile = outputFile6;
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                rb5.setChecked(false);
                rb6.setChecked(true);
                checkCommFilesExist();
                Log.d(tag, "radioButton6 checked ");
                break;
            // In the free version a tick is reverted: the dialog is shown and the box unchecked,
            // which also fires checkBoxEmailSentListener and stores emailAlert false.
            case R.id.emailCheckBox:
                if (full_ver != true) {
                    CheckBox emailCheckBox = (CheckBox) findViewById(R.id.emailCheckBox);
                    AlertDialog alertDialog;
                    alertDialog = new AlertDialog.Builder(DogCommander.this).create();
                    alertDialog.setTitle("This is Premium version feature !");
                    alertDialog.setMessage("Cannot set this function");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    emailCheckBox.setChecked(false);
                }
                break;
            // Same premium check for the exit checkbox; it has no change listener, so this revert
            // touches only the view.
            case R.id.emailExitCheckBox:
                if (full_ver != true) {
                    CheckBox emailExitCheckBox = (CheckBox) findViewById(R.id.emailExitCheckBox);
                    AlertDialog alertDialog;
                    alertDialog = new AlertDialog.Builder(DogCommander.this).create();
                    alertDialog.setTitle("This is Premium version feature !");
                    alertDialog.setMessage("Cannot set this function");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    emailExitCheckBox.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    // Re-applies the state of the currently selected command to refresh the button icons.
    private void zaciemnianie() {
        // Only the checked button is re-clicked. stopRecordCommand clears recordingCom and
        // playingCom before it calls here, so the stopRecordCommand at the start of that radio
        // case finds nothing to stop and no loop forms.
        if (rb1.isChecked()) {
            rb1.callOnClick();
        }
        if (rb2.isChecked()) {
            rb2.callOnClick();
        }
        if (rb3.isChecked()) {
            rb3.callOnClick();
        }
        if (rb4.isChecked()) {
            rb4.callOnClick();
        }
        if (rb5.isChecked()) {
            rb5.callOnClick();
        }
        if (rb6.isChecked()) {
            rb6.callOnClick();
        }
    }

    /**
     * Deletes the selected command's file only while nothing records or plays, then refreshes the
     * markers and icons; a missing file does nothing.
     */
    private void deleteCommand() {
        if (recordingCom == false && playingCom == false) {
            Log.d(tag, "delete audio " + outputFile);
            File fileo = new File(outputFile);
            if (fileo.exists()) {
                fileo.delete();
                checkCommFilesExist();
                zaciemnianie();
            }
        }
    }

    /**
     * Opens the system picker for any audio type with request code 1; onActivityResult copies the
     * chosen content over outputFile. Every button except add-file is greyed until the result
     * arrives.
     */
    private void addAudioFromFile() {
        if (recordingCom == false && playingCom == false) {
            Log.d(tag, "adding audio from file ");
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            addingAudioFromFile = true;
            addAudio_iv.setImageResource(R.drawable.ic_addfile_p);
            play_iv.setImageResource(R.drawable.ic_play_in);
            stop_iv.setImageResource(R.drawable.ic_stop_in);
            deleteAudio_iv.setImageResource(R.drawable.ic_del_in);
            record_iv.setImageResource(R.drawable.ic_rec_in);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Plays the selected command unless a recording runs. The earlier player is released and a new
     * one prepared synchronously from outputFile; with no file nothing plays. An IOException from
     * setDataSource or prepare is only logged, and playingCom stays false because it is set after
     * prepare.
     */
    private void playCommand() {
        if (recordingCom == false) {
            if (mComPlayer != null) {
                mComPlayer.release();
            }
            mComPlayer = new MediaPlayer();
            File fileo = new File(outputFile);
            if (fileo.exists()) {
                try {
                    mComPlayer.setDataSource(outputFile);
                    mComPlayer.prepare();
                    playingCom = true;
                    play_iv.setImageResource(R.drawable.ic_play_p);
                    record_iv.setImageResource(R.drawable.ic_rec_in);
                    stop_iv.setImageResource(R.drawable.ic_stop_n);
                    deleteAudio_iv.setImageResource(R.drawable.ic_del_in);
                    addAudio_iv.setImageResource(R.drawable.ic_addfile_in);
                    mComPlayer.start();
                    mComPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playingCom = false;
                            play_iv.setImageResource(R.drawable.ic_play_n);
                            stop_iv.setImageResource(R.drawable.ic_stop_n);
                            deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
                            addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                            record_iv.setImageResource(R.drawable.ic_rec_n);
                            // reset returns the finished player to idle; the next playCommand
                            // releases it and builds a new one.
                            mComPlayer.reset();
                        }
                    });
                    Log.d(tag, "playing " + outputFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has two exclusive cases: a running recording is stopped and the recorder reset, or a running
     * playback is stopped. Each then restores the icons and re-applies the selected radio through
     * zaciemnianie. When neither runs nothing happens, which lets every radio case call this
     * first.
     */
    private void stopRecordCommand() {
        if (recordingCom == true && playingCom == false) {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when stop follows start almost at once; that case is passed to
            // deleteCommand.
            try {
                myAudioRecorder.stop();
            } catch (RuntimeException stopException) {
                deleteCommand();
            }
            // reset returns the recorder to its initial state; recordCommand still builds a fresh
            // one for each recording.
            myAudioRecorder.reset();
            recordingCom = false;
            play_iv.setImageResource(R.drawable.ic_play_n);
            stop_iv.setImageResource(R.drawable.ic_stop_in);
            record_iv.setImageResource(R.drawable.ic_rec_n);
            addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
            checkCommFilesExist();
            zaciemnianie();
            Log.d(tag, "recorded audio stopped ");
        }
        if (recordingCom == false && playingCom == true) {
            playingCom = false;
            play_iv.setImageResource(R.drawable.ic_play_n);
            stop_iv.setImageResource(R.drawable.ic_stop_n);
            record_iv.setImageResource(R.drawable.ic_rec_n);
            deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
            addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
            mComPlayer.stop();
            checkCommFilesExist();
            zaciemnianie();
            Log.d(tag, "playing audio stopped ");
        }
    }

    /**
     * Builds a new MediaRecorder for each recording, aimed at outputFile, prepares and starts it
     * and switches the icons to the recording state; refused while a command plays. If prepare
     * throws, recordingCom stays false and the icons are unchanged, because those lines come after
     * it.
     */
    private void recordCommand() {
        if (playingCom == false) {
            try {
                if (myAudioRecorder != null) {
                    myAudioRecorder.release();
                }
                myAudioRecorder = new MediaRecorder();
                myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                myAudioRecorder.setOutputFile(outputFile);
                myAudioRecorder.prepare();
                recordingCom = true;
                record_iv.setImageResource(R.drawable.ic_rec_p);
                play_iv.setImageResource(R.drawable.ic_play_in);
                stop_iv.setImageResource(R.drawable.ic_stop_n);
                addAudio_iv.setImageResource(R.drawable.ic_addfile_in);
                deleteAudio_iv.setImageResource(R.drawable.ic_del_in);
                myAudioRecorder.start();
                Log.d(tag, "recording audio started ");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the donation web page through an ACTION_VIEW intent.
     */
    private void donpaypal() {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=owner%40mail%2eexample&lc=US&item_name=AppMaker&no_note=0&currency_code=GBP&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHostedGuest"));
        startActivity(i);
    }

    /**
     * Starts the premium purchase through the bound billing service, API version 3. With a network
     * it asks for the details of inAppId; an empty detail list shows the "You already have Premium
     * version" toast. For the matching product it asks for a buy intent: response 7 shows the
     * already-bought toast, response 0 launches the purchase screen with request code 1001, whose
     * result arrives in onActivityResult. Without a network only a toast is shown.
     */
    private void onMyBuy() {
        Ui_actual = "buypremiumUI";
        Log.d("ui", "to jest UI: ££££ :" + Ui_actual);
        DogCommanderService.Ui_actual = Ui_actual;
        boolean ok;
        ok = haveNetworkConnection();
        if (ok == true) {
            AccountManager mAccountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
            Account[] accounts = mAccountManager.getAccounts();
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(inAppId);
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            Bundle skuDetails;
            try {
                skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                // Only RESPONSE_CODE 0 goes on; any other code ends the method with no message.
                if (response == 0) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    if (responseList.size() == 0) {
                        Toast.makeText(getApplication(), "You already have Premium version ", Toast.LENGTH_SHORT).show();
                        Log.d(tag, "You already have Premium version");
                    } else {
                        for (String thisResponse : responseList) {
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String price = object.getString("price");
                            if (sku.equals(inAppId)) {
                                System.out.println("price " + price);
                                Bundle buyIntentBundle;
                                buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                                if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
                                    Toast.makeText(getApplication(), "You have already bought Premium version", Toast.LENGTH_SHORT).show();
                                }
                                if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                                    // The purchase PendingIntent is launched with request code
                                    // 1001 and no extra flags; onActivityResult matches the result
                                    // on that code.
                                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                                            1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                                            Integer.valueOf(0));
                                }
                            }
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplication(), "Sorry. No Internet connection . . .  ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles two requests: 1 is the audio picker from addAudioFromFile and 1001 the purchase flow
     * from onMyBuy. For 1 with RESULT_OK the chosen content is copied over the selected command
     * file; for 1001 with data, response 0 with the premium product id turns on full_ver, persists
     * it, logs an event and calls showPremium, while the other codes are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v(tag, "requestCode : " + requestCode + " :resultCode : " + resultCode);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri originalUri = data.getData();
                InputStream inputStream = null;
                // If the content cannot be opened, inputStream stays null and the existing command
                // file is deleted in the else branch below.
                File fileo = new File(outputFile);
                try {
                    inputStream = getContentResolver().openInputStream(originalUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                OutputStream output = null;
                if (inputStream != null) {
                    try {
                        output = new FileOutputStream(fileo);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    try {
                        // read returns −1 at the end of the stream and the loop stops on any value
                        // not above 0; each write copies only the bytesRead bytes actually filled.
                        while ((bytesRead = inputStream.read(buffer)) > 0) {
                            output.write(buffer, 0, bytesRead);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d(tag, "audio file: " + fileo.getName() + " created");
                    Log.d(tag, fileo.getName() + " file size: " + fileo.length());
                } else {
                    Log.d(tag, "imput stream empty -file: " + fileo.getName() + " deleted ");
                    fileo.delete();
                }
                play_iv.setImageResource(R.drawable.ic_play_n);
                stop_iv.setImageResource(R.drawable.ic_stop_n);
                record_iv.setImageResource(R.drawable.ic_rec_n);
                deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
                addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                checkCommFilesExist();
                zaciemnianie();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                play_iv.setImageResource(R.drawable.ic_play_n);
                stop_iv.setImageResource(R.drawable.ic_stop_n);
                record_iv.setImageResource(R.drawable.ic_rec_n);
                deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
                addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
                checkCommFilesExist();
                zaciemnianie();
            }
        }
        // A cancelled picker also reaches the else-if below, since it is not a 1001 result with
        // data, and restores the same icons a second time.
        if ((data != null) && (requestCode == 1001)) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            Log.i("sdog", "responseCode : " + responseCode);
            // Codes 0–8 are the billing response codes named in the log lines; only 0 changes any
            // state.
            switch (responseCode) {
                case 0: {
                    try {
                        JSONObject object = new JSONObject(purchaseData);
                        String productId = object.getString("productId");
                        String purchaseToken = object.getString("purchaseToken");
                        if (productId.equals(inAppId)) {
                            full_ver = true;
                            changePrefs();
                            DogCommanderService.read_fresh_prefs = true;
                            Log.d(tag, "you just bought full ver");
                            mTracker.setScreenName("DC - Full ver bought");
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Action")
                                    .setAction("Full version bought")
                                    .setValue(1)
                                    .build());
                            showPremium();
                        }
                        Log.i(tag, "BILLING_RESPONSE_RESULT_OK");
                    } catch (JSONException e) {
                        Log.i(tag, "Failed to parse purchase data.");
                        e.printStackTrace();
                    }
                    break;
                }
                case 1: {
                    Log.i(tag, "BILLING_RESPONSE_RESULT_USER_CANCELED");
                    break;
                }
                case 2: {
                    Log.i(tag, "BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE");
                    break;
                }
                case 3: {
                    Log.i("sdog", "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE");
                    break;
                }
                case 4: {
                    Log.i(tag, "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE");
                    break;
                }
                case 5: {
                    Log.i(tag, "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR");
                    break;
                }
                case 6: {
                    Log.i(tag, "BILLING_RESPONSE_RESULT_ERROR");
                    break;
                }
                case 7: {
                    Log.i(tag, "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
                    break;
                }
                case 8: {
                    Log.i(tag, "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED");
                    break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            play_iv.setImageResource(R.drawable.ic_play_n);
            stop_iv.setImageResource(R.drawable.ic_stop_n);
            record_iv.setImageResource(R.drawable.ic_rec_n);
            deleteAudio_iv.setImageResource(R.drawable.ic_del_n);
            addAudio_iv.setImageResource(R.drawable.ic_addfile_n);
            checkCommFilesExist();
            zaciemnianie();
        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Looks up the platform dimen status_bar_height by name; returns 0 when the lookup yields
     * resource id 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Asks the billing service whether the premium item is already owned (response code 7).
    private boolean isFull() {
        boolean ok = haveNetworkConnection();
        // Returns true only when getBuyIntent answers 7; no network, a failed query, no matching
        // product, response 0 or a caught exception all give false.
        if (ok == true) {
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(inAppId);
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            Bundle skuDetails;
            try {
                skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    if (responseList.size() == 0) {
                        Log.d(tag, "isFull no such item in store ");
                    } else {
                        for (String thisResponse : responseList) {
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String price = object.getString("price");
                            if (sku.equals(inAppId)) {
                                System.out.println("price " + price);
                                Bundle buyIntentBundle;
                                buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                                if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
                                    return true;
                                }
                                if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Derives the spectrum geometry from the display width: widthRatio is whole pixels per bin for
     * 256 bins, widthSpectrum the pixels they fill, and the spectrum is centred. Integer division
     * drops the remainder: width 1080 gives widthRatio 4, widthSpectrum 1024, spectrumX_Start 540
     * − 512 = 28 and spectrumX_End 1052. heights is the display height minus the status bar. The
     * rotation checks only log.
     */
    private void getDisplaySize() {
        Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = dis.getRotation();
        if (rotation == Surface.ROTATION_90) {
            Log.d(tag, "changing orientation to Portrait ");
        }
        if (rotation == Surface.ROTATION_180) {
            Log.d(tag, "changing orientation to Landscape ");
        } else {
            Log.d(tag, "changing orientation to UNDEFINED ");
        }
        statusBarHeight = getStatusBarHeight();
        Point size = new Point();
        dis.getSize(size);
        width = size.x;
        widthRatio = width / 256;
        widthSpectrum = widthRatio * 256;
        spectrumX_Start = (width / 2) - (widthSpectrum / 2);
        spectrumX_End = width - spectrumX_Start;
        height = size.y;
        heights = height - statusBarHeight;
        Log.d(tag, "Display size: " + size.x + "x" + size.y);
        Log.d(tag, "Spectrum size: " + size.x + "x" + heights);
        Log.d(tag, "Ratio: " + widthRatio);
        Log.d(tag, "spectrumX_Start: " + spectrumX_Start + " spectrumX_End: " + spectrumX_End);
    }

    /**
     * Recomputes the geometry and, if the waveform screen is open, rebuilds it so the bitmaps and
     * border positions match the new width. It runs only for changes the activity handles itself;
     * other configuration changes recreate the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(tag, "display configuration changed");
        getDisplaySize();
        if (Ui_actual.equals("waveformUI")) {
            onMyWaveform();
            Log.d(tag, "clear canvasDisplaysSpectrum");
        }
    }

    private Intent[] intentArrayField;
    private GoogleApiClient client;

    /**
     * Connects client and starts the app-indexing view action; onStop ends the same action and
     * disconnects, so the two stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "DogCommander Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.elralix.dogcommander/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    /**
     * Gesture callbacks for the main screen's sView: long press jumps to today, double tap opens
     * the record list, and flings page or change the period length. The remaining callbacks only
     * log.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(tag, "my - to jest kliknięcie");
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onMyLongPress();
            Log.d(tag, "onLongPress");
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onMyDoubleClick();
            Log.d(tag, "onDoubleTap");
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.d(tag, "onDoubleTapEvent");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(tag, "onSingleTapConfirmed");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d(tag, "my - onShowPress");
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(tag, "my - onDown");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d(tag, "my - onScroll");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        // Horizontal swipes move to the next/previous period, vertical swipes change the period length.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Thresholds are 250 px of travel and 200 px/s. Example: a fling from x 800 to x
                // 400 at 1500 px/s is right-to-left with 400 > 250, so next_Fxn runs. The
                // horizontal and vertical checks are independent, so a diagonal fling can page and
                // change the length at once. Any exception thrown here is swallowed.
                if ((e1.getX() - e2.getX() > 250) && (Math.abs(velocityX) > 200)) {
                    next_Fxn();
                    Log.d(tag, "Right to Left  " + (e1.getX() - e2.getX()) + " > 250 " + Actual_view + " velocity " + Math.abs(velocityX) + " > 200");
                } else if ((e2.getX() - e1.getX() > 250) && (Math.abs(velocityX) > 200)) {
                    prev_Fxn();
                    Log.d(tag, "Left to Right  " + (e2.getX() - e1.getX()) + " > 250 " + Actual_view + " velocity " + Math.abs(velocityX) + " > 200");
                }
                if ((e1.getY() - e2.getY() > 250) && (Math.abs(velocityY) > 200)) {
                    view_up_Fxn();
                    Log.d(tag, "Down to Up  " + (e1.getY() - e2.getY()) + " > 250 " + Actual_view + " velocity " + Math.abs(velocityY) + " > 200");
                } else if ((e2.getY() - e1.getY() > 250) && (Math.abs(velocityY) > 200)) {
                    view_down_Fxn();
                    Log.d(tag, "Up to Down  " + (e2.getY() - e1.getY()) + " > 250 " + Actual_view + " velocity " + Math.abs(velocityY) + " > 200");
                }
            } catch (Exception e) {
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Plays the slide-in-from-left animation on sView and moves one period back.
     */
    private void prev_Fxn() {
        mySwipeAnim = AnimationUtils.loadAnimation(this, R.anim.push_in_from_left);
        sView.startAnimation(mySwipeAnim);
        prevDayView();
    }

    /**
     * Plays the slide-in-from-right animation on sView and moves one period forward.
     */
    private void next_Fxn() {
        mySwipeAnim = AnimationUtils.loadAnimation(this, R.anim.push_in_from_right);
        sView.startAnimation(mySwipeAnim);
        nextDayView();
    }

    // Recomputes the displayed and previous period ids and refreshes the counters from the database.
    private void actual_view_Fxn() {
        Log.d(tag, "today_id  " + today_id);
        Log.d(tag, "today_week_no  " + today_week_no);
        // Day ids are year-month-day strings with two-digit month and day, the form every
        // DatabaseHandler query below takes. Four are built: the displayed end and start and the
        // previous period's end and start.
        Date date = displayed_calendar.getTime();
        displayed_day_no = DateFormat.format("dd", date);
        displayed_day_name = DateFormat.format("EEEE", date);
        displayed_m_name = DateFormat.format("LLLL", date);
        displayed_m_no = DateFormat.format("MM", date);
        displayed_year = DateFormat.format("yyyy", date);
        displayed_day_in_month_no = displayed_calendar.get(Calendar.DAY_OF_MONTH);
        displayed_week_no = displayed_calendar.get(Calendar.WEEK_OF_YEAR);
        displayed_day_id = displayed_year.toString() + "-" + displayed_m_no.toString() + "-" + displayed_day_no.toString();
        Log.d(tag, "displayed_day_id  " + displayed_day_id);
        Log.d(tag, "displayed_week_no  " + displayed_week_no);
        Date prev_date = prev_displayed_calendar.getTime();
        prev_displayed_day_no = DateFormat.format("dd", prev_date);
        prev_displayed_day_name = DateFormat.format("EEEE", prev_date);
        prev_displayed_m_name = DateFormat.format("LLLL", prev_date);
        prev_displayed_m_no = DateFormat.format("MM", prev_date);
        prev_displayed_year = DateFormat.format("yyyy", prev_date);
        prev_displayed_week_no = prev_displayed_calendar.get(Calendar.WEEK_OF_YEAR);
        prev_displayed_day_id = prev_displayed_year.toString() + "-" + prev_displayed_m_no.toString() + "-" + prev_displayed_day_no.toString();
        Log.d(tag, "prev_displayed_day_id  " + prev_displayed_day_id);
        Log.d(tag, "prev_displayed_week_no  " + prev_displayed_week_no);
        Date prev_date_start = prev_displayed_start_calendar.getTime();
        prev_displayed_start_day_no = DateFormat.format("dd", prev_date_start);
        prev_displayed_start_day_name = DateFormat.format("EEEE", prev_date_start);
        prev_displayed_start_m_name = DateFormat.format("LLLL", prev_date_start);
        prev_displayed_start_m_no = DateFormat.format("MM", prev_date_start);
        prev_displayed_start_year = DateFormat.format("yyyy", prev_date_start);
        prev_displayed_start_week_no = prev_displayed_start_calendar.get(Calendar.WEEK_OF_YEAR);
        prev_displayed_start_day_id = prev_displayed_start_year.toString() + "-" + prev_displayed_start_m_no.toString() + "-" + prev_displayed_start_day_no.toString();
        Log.d(tag, "prev_displayed_start_day_id  " + prev_displayed_start_day_id);
        Log.d(tag, "prev_displayed_start_week_no  " + prev_displayed_start_week_no);
        Date date_start = displayed_start_calendar.getTime();
        displayed_start_day_no = DateFormat.format("dd", date_start);
        displayed_start_day_name = DateFormat.format("EEEE", date_start);
        displayed_start_m_name = DateFormat.format("LLLL", date_start);
        displayed_start_m_no = DateFormat.format("MM", date_start);
        displayed_start_year = DateFormat.format("yyyy", date_start);
        displayed_start_week_no = displayed_start_calendar.get(Calendar.WEEK_OF_YEAR);
        displayed_start_day_id = displayed_start_year.toString() + "-" + displayed_start_m_no.toString() + "-" + displayed_start_day_no.toString();
        Log.d(tag, "displayed_start_day_id  " + displayed_start_day_id);
        Log.d(tag, "displayed_start_week_no  " + displayed_start_week_no);
        Log.d(tag, "view: " + Actual_view);
        // A new DatabaseHandler is created on every refresh.
        DatabaseHandler db = new DatabaseHandler(this);
        // Day view uses the one-day queries on displayed_day_id and prev_displayed_day_id; week,
        // month and year use the period queries from start id to end id, and the previous period
        // the same way.
        if (!Actual_view.equals("year") && !Actual_view.equals("month") && !Actual_view.equals("week")) {
            displayedList = db.getAllRecordsForOneDay(displayed_day_id);
            c1Count = db.getC1CountOneDay(displayed_day_id);
            c2Count = db.getC2CountOneDay(displayed_day_id);
            c3Count = db.getC3CountOneDay(displayed_day_id);
            c4Count = db.getC4CountOneDay(displayed_day_id);
            c5Count = db.getC5CountOneDay(displayed_day_id);
            c6Count = db.getC6CountOneDay(displayed_day_id);
            mailCount = db.getMailNoCountOneDay(displayed_day_id);
            displayedListPrev = db.getAllRecordsForOneDay(prev_displayed_day_id);
        } else {
            displayedList = db.getAllRecordsForPeriod(displayed_start_day_id, displayed_day_id);
            c1Count = db.getC1CountForPeriod(displayed_start_day_id, displayed_day_id);
            c2Count = db.getC2CountForPeriod(displayed_start_day_id, displayed_day_id);
            c3Count = db.getC3CountForPeriod(displayed_start_day_id, displayed_day_id);
            c4Count = db.getC4CountForPeriod(displayed_start_day_id, displayed_day_id);
            c5Count = db.getC5CountForPeriod(displayed_start_day_id, displayed_day_id);
            c6Count = db.getC6CountForPeriod(displayed_start_day_id, displayed_day_id);
            mailCount = db.getMailCountForPeriod(displayed_start_day_id, displayed_day_id);
            displayedListPrev = db.getAllRecordsForPeriod(prev_displayed_start_day_id, prev_displayed_day_id);
        }
        // The trend arrow compares record counts with the previous period: more shows a red up
        // arrow, fewer a green down arrow, equal hides it. Example: 12 records today against 9
        // yesterday shows the red up arrow.
        if (displayedList.size() > displayedListPrev.size()) {
            ImageView up_iv = (ImageView) findViewById(R.id.barks_updown);
            up_iv.setVisibility(View.VISIBLE);
            up_iv.setImageResource(R.drawable.ic_up_red);
        } else if (displayedList.size() < displayedListPrev.size()) {
            ImageView up_iv = (ImageView) findViewById(R.id.barks_updown);
            up_iv.setVisibility(View.VISIBLE);
            up_iv.setImageResource(R.drawable.ic_down_green);
        } else {
            ImageView up_iv = (ImageView) findViewById(R.id.barks_updown);
            up_iv.setVisibility(View.GONE);
        }
        date1_tv = (TextView) findViewById(R.id.date1TitleDate);
        date1_tv.setText(displayed_start_day_no + "/" + displayed_start_m_no + "/" + displayed_start_year);
        date2_tv = (TextView) findViewById(R.id.date2TitleDate);
        date2_tv.setVisibility(View.VISIBLE);
        date2_tv.setText(displayed_day_no + "/" + displayed_m_no + "/" + displayed_year);
        view_id_tv = (TextView) findViewById(R.id.view_id_tv);
        // Day view overwrites the range title with the single date and weekday name and hides the
        // second date; the other views keep the start–end range and label it with the start's week
        // number, month name or year.
        if (Actual_view.equals("day")) {
            date1_tv = (TextView) findViewById(R.id.date1TitleDate);
            date1_tv.setText(displayed_day_no + "/" + displayed_m_no + "/" + displayed_year);
            view_id_tv.setText(displayed_day_name.toString().toUpperCase());
            date2_tv.setVisibility(View.INVISIBLE);
        }
        if (Actual_view.equals("week")) {
            view_id_tv.setText(Actual_view.toUpperCase() + " " + displayed_start_week_no);
        }
        if (Actual_view.equals("month")) {
            view_id_tv.setText(displayed_start_m_name.toString().toUpperCase());
        }
        if (Actual_view.equals("year")) {
            view_id_tv.setText(displayed_start_year);
        }
        barks_count = (TextView) findViewById(R.id.barks_count);
        barks_count.setText(String.valueOf(displayedList.size()));
        mail_count = (TextView) findViewById(R.id.mail_tv);
        mail_count.setText(String.valueOf(mailCount));
        c1_tv = (TextView) findViewById(R.id.c1_tv);
        c1_tv.setText(String.valueOf(c1Count));
        c2_tv = (TextView) findViewById(R.id.c2_tv);
        c2_tv.setText(String.valueOf(c2Count));
        c3_tv = (TextView) findViewById(R.id.c3_tv);
        c3_tv.setText(String.valueOf(c3Count));
        c4_tv = (TextView) findViewById(R.id.c4_tv);
        c4_tv.setText(String.valueOf(c4Count));
        c5_tv = (TextView) findViewById(R.id.c5_tv);
        c5_tv.setText(String.valueOf(c5Count));
        c6_tv = (TextView) findViewById(R.id.c6_tv);
        c6_tv.setText(String.valueOf(c6Count));

        // In premium, commands 2–6 are black and the mail counter is black only while emailAlert
        // is on; in the free version all of them are red.
        if (full_ver == true) {
            c2_tv.setTextColor(Color.BLACK);
            c3_tv.setTextColor(Color.BLACK);
            c4_tv.setTextColor(Color.BLACK);
            c5_tv.setTextColor(Color.BLACK);
            c6_tv.setTextColor(Color.BLACK);
            if (emailAlert == true) {
                mail_count.setTextColor(Color.BLACK);
            } else {
                mail_count.setTextColor(Color.RED);
            }
        } else {
            c2_tv.setTextColor(Color.RED);
            c3_tv.setTextColor(Color.RED);
            c4_tv.setTextColor(Color.RED);
            c5_tv.setTextColor(Color.RED);
            c6_tv.setTextColor(Color.RED);
            mail_count.setTextColor(Color.RED);
        }
    }

    /**
     * A down swipe lengthens the period: day to week to month to year, each anchored on the period
     * holding the current end date. In year view nothing changes except the counter reload, and no
     * animation plays.
     */
    private void view_down_Fxn() {
        mySwipeAnim = AnimationUtils.loadAnimation(this, R.anim.flip_from_up);
        if (Actual_view.equals("day")) {
            Log.d(tag, "Down  " + Actual_view);
            Actual_view = "week";
            getFirstDayOfWeek();
            Log.d(tag, "Down  " + Actual_view);
            sView.startAnimation(mySwipeAnim);
        } else if (Actual_view.equals("week")) {
            Log.d(tag, "Down  " + Actual_view);
            Actual_view = "month";
            getFirstDayOfMonth();
            Log.d(tag, "Down  " + Actual_view);
            sView.startAnimation(mySwipeAnim);
        } else if (Actual_view.equals("month")) {
            Log.d(tag, "Down  " + Actual_view);
            Actual_view = "year";
            getFirstDayOfYear();
            Log.d(tag, "Down  " + Actual_view);
            sView.startAnimation(mySwipeAnim);
        }
        actual_view_Fxn();
    }

    /**
     * Year view from the displayed end date: start is day 1 of its year, end is start plus 12
     * months set to day 1 minus a day, the last day of that year. The previous year starts one
     * year earlier and ends the day before the start.
     */
    private void getFirstDayOfYear() {
        displayed_start_calendar = (Calendar) displayed_calendar.clone();
        displayed_start_calendar.set(Calendar.DAY_OF_YEAR, 1);
        displayed_calendar = (Calendar) displayed_start_calendar.clone();
        displayed_calendar.add(Calendar.MONTH, 12);
        displayed_calendar.set(Calendar.DAY_OF_MONTH, 1);
        displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
        prev_displayed_start_calendar = (Calendar) displayed_start_calendar.clone();
        prev_displayed_start_calendar.add(Calendar.YEAR, -1);
        prev_displayed_calendar = (Calendar) displayed_start_calendar.clone();
        prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * Month view from the displayed end date. Example: an end on day 17 of month 5 gives start day
     * 1 of month 5, end the last day of month 5, previous start day 1 of month 4 and previous end
     * the last day of month 4.
     */
    private void getFirstDayOfMonth() {
        displayed_start_calendar = (Calendar) displayed_calendar.clone();
        displayed_start_calendar.set(Calendar.DAY_OF_MONTH, 1);
        displayed_calendar = (Calendar) displayed_start_calendar.clone();
        displayed_calendar.add(Calendar.MONTH, 1);
        displayed_calendar.set(Calendar.DAY_OF_MONTH, 1);
        displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
        prev_displayed_start_calendar = (Calendar) displayed_start_calendar.clone();
        prev_displayed_start_calendar.add(Calendar.MONTH, -1);
        prev_displayed_calendar = (Calendar) displayed_start_calendar.clone();
        prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * Week view: start is the locale's first day of the week holding the end date and the end is
     * six days later; the previous week runs from seven days before the start to six days after
     * that, the day before the start.
     */
    private void getFirstDayOfWeek() {
        displayed_start_calendar = (Calendar) displayed_calendar.clone();
        displayed_start_calendar.set(Calendar.DAY_OF_WEEK, displayed_start_calendar.getFirstDayOfWeek());
        displayed_calendar = (Calendar) displayed_start_calendar.clone();
        displayed_calendar.add(Calendar.DAY_OF_MONTH, 6);
        prev_displayed_start_calendar = (Calendar) displayed_start_calendar.clone();
        prev_displayed_start_calendar.add(Calendar.DAY_OF_MONTH, -7);
        prev_displayed_calendar = (Calendar) prev_displayed_start_calendar.clone();
        prev_displayed_calendar.add(Calendar.DAY_OF_MONTH, 6);
    }

    /**
     * An up swipe shortens the period: year to month to week to day. The last step calls today(),
     * so leaving week view returns to the current date, not a day of the displayed week; in day
     * view nothing changes.
     */
    private void view_up_Fxn() {
        mySwipeAnim = AnimationUtils.loadAnimation(this, R.anim.flip_from_down);
        if (Actual_view.equals("year")) {
            Log.d(tag, "Down  " + Actual_view);
            Actual_view = "month";
            getFirstDayOfMonth();
            Log.d(tag, "Down  " + Actual_view);
            sView.startAnimation(mySwipeAnim);
        } else if (Actual_view.equals("month")) {
            Log.d(tag, "Down  " + Actual_view);
            Actual_view = "week";
            getFirstDayOfWeek();
            Log.d(tag, "Down  " + Actual_view);
            sView.startAnimation(mySwipeAnim);
        } else if (Actual_view.equals("week")) {
            Log.d(tag, "Down  " + Actual_view);
            Actual_view = "day";
            today();
            Log.d(tag, "Down  " + Actual_view);
            sView.startAnimation(mySwipeAnim);
        }
        actual_view_Fxn();
    }

    /**
     * A long press jumps back to today in day view.
     */
    private void onMyLongPress() {
        today();
    }

    /**
     * Opens the record list for the displayed period with the same day or period query as
     * actual_view_Fxn. Each record is copied into a new Raport whose bark number is its 1-based
     * position, so numbering restarts with every opened period. ListViewAdapter then shows
     * raportArrayList.
     */
    private void onMyDoubleClick() {
        Ui_actual = "listUI";
        DatabaseHandler db = new DatabaseHandler(this);
        raportArrayList = new ArrayList<Raport>();
        if (Actual_view.equals("year") || Actual_view.equals("month") || Actual_view.equals("week")) {
            detailedDisplayedList = db.getAllRecordsForPeriod(displayed_start_day_id, displayed_day_id);
        } else {
            detailedDisplayedList = db.getAllRecordsForOneDay(displayed_day_id);
        }
        int i = 0;
        for (Raport ws : detailedDisplayedList) {
            Raport raport = new Raport();
            i = i + 1;
            raport.setID(ws._id);
            raport.setData(ws._data);
            raport.setBarkTime(ws._bark_time);
            raport.setBarkNo(i);
            raport.setBarkLevel(ws._bark_level);
            raport.setBoundLeft(ws._bound_l);
            raport.setBoundRight(ws._bound_r);
            raport.setCzulosc(ws._czulosc);
            raport.setPlayId(ws._play_id);
            raportArrayList.add(raport);
        }
        ListView listOfRaport = (ListView) findViewById(R.id.listView);
        ListViewAdapter listViewAdapter = new ListViewAdapter(this, raportArrayList);
        listOfRaport.setAdapter(listViewAdapter);
        onMySwitchView();
    }

    // Draws one vertical bar per spectrum bin; bins between the bounds are red, the rest green.
    private void rysuj(double[]... specLine) {
        // Only the first array is drawn. Bar i sits at x = widthRatio × i and rises from the
        // vertical middle by value × 15 px: with heights 1800 a value of 4 draws from y 840 to
        // 900. Bins from left_bound_tmp to right_bound_tmp inclusive are red. The canvas is not
        // cleared here; only the waveform touch listener clears it.
        for (int i = 0; i < specLine[0].length; i++) {
            my_x = widthRatio * i;
            int startY = (int) (heights / 2 - specLine[0][i] * 15);
            int stopY = heights / 2;
            if ((i >= left_bound_tmp && i <= right_bound_tmp)) {
                paintSpectrumDisplay.setColor(Color.RED);
                paintSpectrumDisplay.setStrokeWidth(2);
            } else {
                paintSpectrumDisplay.setColor(Color.GREEN);
                paintSpectrumDisplay.setStrokeWidth(2);
            }
            canvasDisplaySpectrum.drawLine(my_x, startY, my_x, stopY, paintSpectrumDisplay);
        }
        imageViewDisplaySpectrum.invalidate();
    }

    /**
     * Unregisters the receiver registered in onResume, so broadcasts are handled only while the
     * activity is resumed, and sets DogCommanderService.Ui_actual to "noUI".
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
        Log.d(tag, "onPause - Dog Commander !!!!!!!!! ");
        DogCommanderService.Ui_actual = "noUI";
    }

    /**
     * Registers for "sendDataToUI" broadcasts and reapplies the current screen's visibility, which
     * also shows a screen restored from prefs.
     */
    @Override
    protected void onResume() {
        Log.d(tag, "onResume - Dog Commander !!!!!!!!! ");
        registerReceiver(broadcastReceiver, new IntentFilter("sendDataToUI"));
        onMySwitchView();
        super.onResume();
    }

    /**
     * Receives the service's updates on the main thread. The extras are read into fields; then on
     * the main screen the detector animation and panel follow Service_running, on the waveform
     * screen the spectrum is drawn and a detected bark shows bark_detected_tv for 2000 ms, and on
     * the main screen a bark refreshes the counters.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    lastLevel = bundle.getInt("last_level");
                    barkB = bundle.getBoolean("barkB");
                    specLine = bundle.getDoubleArray("toTransform");
                    greenLight = bundle.getBoolean("greenLight");
                    emailB = bundle.getBoolean("email");
                } catch (Exception e) {
                }
                // On main, each broadcast re-sets the detector background and restarts it looping
                // while Service_running is true; with it false the animation stops and the panel
                // hides.
                if (Ui_actual.equals("mainUI") & Service_running == true) {
                    waveDetecting_Iv.setBackgroundResource(R.drawable.wavedetecting);
                    AnimationDrawable anim = (AnimationDrawable) waveDetecting_Iv.getBackground();
                    anim.setOneShot(false);
                    anim.start();
                    RelativeLayout bl_tv_rl = (RelativeLayout) findViewById(R.id.waveDetectorPanel);
                    bl_tv_rl.setVisibility(View.VISIBLE);
                }
                if (Ui_actual.equals("mainUI") & Service_running == false) {
                    waveDetecting_Iv.setBackgroundResource(R.drawable.wavedetecting);
                    AnimationDrawable anim = (AnimationDrawable) waveDetecting_Iv.getBackground();
                    anim.stop();
                    RelativeLayout bl_tv_rl = (RelativeLayout) findViewById(R.id.waveDetectorPanel);
                    bl_tv_rl.setVisibility(View.INVISIBLE);
                }
                // getDoubleArray returns null when the broadcast carried no "toTransform" array,
                // and then nothing is drawn.
                if (!(specLine == null)) {
                    if (Ui_actual.equals("waveformUI")) {
                        rysuj(specLine);
                    }
                }
                if (Ui_actual.equals("waveformUI") & greenLight) {
                    TextView bark_tv = (TextView) findViewById(R.id.bark_detected_tv);
                    bark_tv.setVisibility(View.VISIBLE);
                    Log.d("pip", " green light on " + greenLight);
                    // onReceive already runs on the main thread, so runOnUiThread runs the posting
                    // at once; the Handler hides the label 2000 ms later.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TextView bark_tv = (TextView) findViewById(R.id.bark_detected_tv);
                                    bark_tv.setVisibility(View.INVISIBLE);
                                    greenLight = false;
                                    Log.d("pip", " green light off " + greenLight);
                                }
                            }, 2000);
                        }
                    });
                    // Cleared at once as well, so the next broadcast's own flag decides whether
                    // the label is shown again.
                    greenLight = false;
                }
                // Counters are reread only on the main screen; elsewhere barkB is simply
                // overwritten by the next broadcast.
                if (barkB == true && Ui_actual.equals("mainUI")) {
                    Log.d("pip", " broadcast bark received " + barkB);
                    barkB = false;
                    actual_view_Fxn();
                }
            }
        }
    };

    /**
     * Sends a test mail built from the stored settings, not the form, so unsaved edits are not
     * used. The values are read by odczytPrefs, passed through SimpleCrypto.decrypt and handed to
     * GMailSender, with the sender address also passed to sendMail. Nothing is sent without a
     * network; send errors are only logged. The call runs on the main thread.
     */
    private void emailTest() {
        odczytPrefs();
        try {
            decrypto_email_s_email = SimpleCrypto.decrypt(secretKey, email_s_email);
            decrypto_email_s_pass = SimpleCrypto.decrypt(secretKey, email_s_pass);
            decrypto_email_r_email = SimpleCrypto.decrypt(secretKey, email_r_email);
            decrypto_email_msg_subject = SimpleCrypto.decrypt(secretKey, email_msg_subject);
            decrypto_email_msg_text = SimpleCrypto.decrypt(secretKey, email_msg_text);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        if (haveNetworkConnection()) {
            GMailSender sender = new GMailSender(decrypto_email_s_email, decrypto_email_s_pass);
            try {
                sender.sendMail(decrypto_email_msg_subject, decrypto_email_msg_text, decrypto_email_s_email, decrypto_email_r_email, null);
            } catch (Exception e) {
                Log.d(tag, e.getMessage(), e);
            }
        }
    }

    /**
     * Hides every screen layout, the ad area and the dog_print button, then shows the layout
     * matching Ui_actual. The main screen also shows dog_print, the ad area unless full_ver, and
     * the detector panel while Service_running. An unknown Ui_actual leaves everything hidden.
     */
    public void onMySwitchView() {

        dog_print_iv = (ImageView) findViewById(R.id.dog_print);
        dog_print_iv.setVisibility(View.INVISIBLE);
        dog_print_iv.setOnClickListener(this);
        waveform_layout.setVisibility(View.INVISIBLE);
        setcomm_layout.setVisibility(View.INVISIBLE);
        setemail_layout.setVisibility(View.INVISIBLE);
        help_layout.setVisibility(View.INVISIBLE);
        donate_layout.setVisibility(View.INVISIBLE);
        buypremium_layout.setVisibility(View.INVISIBLE);
        main_layout.setVisibility(View.INVISIBLE);
        mainScrollView.setVisibility(View.INVISIBLE);
        waveDetecting_layout.setVisibility(View.INVISIBLE);
        listViewLayout.setVisibility(View.INVISIBLE);
        reklama_rl.setVisibility(View.INVISIBLE);
        Log.d("ui", "to jest UI: ££££ Switchview: " + Ui_actual);

        if (Ui_actual.equals("waveformUI")) {
            DogCommanderService.Ui_actual = Ui_actual;
            waveform_layout.setVisibility(View.VISIBLE);
        }
        if (Ui_actual.equals("setcommandsUI")) {
            DogCommanderService.Ui_actual = Ui_actual;
            setcomm_layout.setVisibility(View.VISIBLE);
        }
        if (Ui_actual.equals("setemailUI")) {
            DogCommanderService.Ui_actual = Ui_actual;
            setemail_layout.setVisibility(View.VISIBLE);
        }
        if (Ui_actual.equals("listUI")) {
            DogCommanderService.Ui_actual = Ui_actual;
            listViewLayout.setVisibility(View.VISIBLE);
        }
        if (Ui_actual.equals("helpUI")) {
            DogCommanderService.Ui_actual = Ui_actual;
            help_layout.setVisibility(View.VISIBLE);
        }
        if (Ui_actual.equals("donateUI")) {
            DogCommanderService.Ui_actual = Ui_actual;
            donate_layout.setVisibility(View.VISIBLE);
        }
        if (Ui_actual.equals("buypremiumUI")) {
            DogCommanderService.Ui_actual = Ui_actual;
            buypremium_layout.setVisibility(View.VISIBLE);
        }
        if (Ui_actual.equals("mainUI")) {
            dog_print_iv.setVisibility(View.VISIBLE);
            if (full_ver == false) {
                reklama_rl.setVisibility(View.VISIBLE);
            } else {
                reklama_rl.setVisibility(View.GONE);
            }
            DogCommanderService.Ui_actual = Ui_actual;
            if (Service_running == true) {
                waveDetecting_layout.setVisibility(View.VISIBLE);
            } else {
                waveDetecting_layout.setVisibility(View.INVISIBLE);
            }
            mainScrollView.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            main_layout.invalidate();
        }
    }

    /**
     * Stops the service and persists startServiceAfterBoot false; exceptions from stopService are
     * only logged.
     */
    private void stopMyService() {
        Log.d(tag, "service stopped");
        try {
            stopService(new Intent(DogCommander.this, DogCommanderService.class));
            startServiceAfterBoot = false;
            changePrefs();
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    /**
     * Starts the service only when myCommandsCheckforService sets commandsOk, then persists
     * startServiceAfterBoot true; otherwise the check's dialog is the only result.
     */
    private void startMyService() {
        myCommandsCheckforService();
        if (commandsOk == true) {
            try {
                Log.d(tag, "service started");
                startService(new Intent(DogCommander.this, DogCommanderService.class));
                startServiceAfterBoot = true;
                changePrefs();
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
    }

    /**
     * Ends the app-indexing action begun in onStart, marks no screen shown for the service and
     * disconnects client.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "DogCommander Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.elralix.dogcommander/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        Log.d("ui", "to jest UI: ££££ onStop" + Ui_actual);
        DogCommanderService.Ui_actual = "noUI";
        client.disconnect();
    }

    /**
     * Unbinds from billing only while mService is set, and marks no screen shown for the service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            unbindService(mServiceConn);
        }
        Log.d("ui", "to jest UI: ££££ onDestroy " + Ui_actual);
        DogCommanderService.Ui_actual = "noUI";
        Log.d(tag, "onDestroy UI");
    }

    /**
     * Loads every persisted field from MyPrefsFile. Bounds, czulosc and Ui_actual fall back to the
     * current field values, so missing keys keep the defaults; full_ver and the e-mail flags fall
     * back to false, the e-mail texts to empty strings and the bark count to
     * email_bark_no_when_empty. It also replaces Ui_actual with the stored screen name.
     */
    private void odczytPrefs() {
        SharedPreferences spsettings = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        left_bound = spsettings.getInt("left_bound", left_bound);
        right_bound = spsettings.getInt("right_bound", right_bound);
        top_bound = spsettings.getInt("top_bound", top_bound);
        czulosc = spsettings.getInt("czulosc", czulosc);
        left_bound_tmp = spsettings.getInt("left_bound_tmp", left_bound_tmp);
        right_bound_tmp = spsettings.getInt("right_bound_tmp", right_bound_tmp);
        top_bound_tmp = spsettings.getInt("top_bound_tmp", top_bound_tmp);
        czulosc_tmp = spsettings.getInt("czulosc_tmp", czulosc_tmp);
        Ui_actual = spsettings.getString("Ui_actual", Ui_actual);
        // full_ver is stored under the key "waga".
        full_ver = spsettings.getBoolean("waga", false);
        emailBarkNo = spsettings.getInt("email_bark_no", email_bark_no_when_empty);
        emailAlert = spsettings.getBoolean("email_alert", false);
        emailExitService = spsettings.getBoolean("email_exit_service", false);
        email_s_email = spsettings.getString("email_s_email", "");
        email_s_pass = spsettings.getString("email_s_pass", "");
        email_r_email = spsettings.getString("email_r_email", "");
        email_msg_subject = spsettings.getString("email_msg_subject", "");
        email_msg_text = spsettings.getString("email_msg_text", "");
        Log.d(tag, "odczyt sdog MyPrefsFile  ver :" + full_ver);
        Log.v(tag, "odczyt dog MyPrefsFile Main Activity ---- left_bound_tmp= " + left_bound_tmp + " right_bound_tmp= " + right_bound_tmp + " top_bound_tmp= " + top_bound_tmp + " czulosc_tmp= " + czulosc_tmp + " email_bark_no= " + emailBarkNo +
                " View: " + Ui_actual);
    }

    /**
     * Writes all persisted fields, including Ui_actual and startServiceAfterBoot, in one commit.
     * commit writes synchronously, so the values are already stored when callers set
     * read_fresh_prefs right after it. odczytPrefs reads the same keys back, except
     * "start_service_after_boot".
     */
    private void changePrefs() {
        SharedPreferences spsettings = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spsettings.edit();
        editor.putInt("left_bound", left_bound);
        editor.putInt("right_bound", right_bound);
        editor.putInt("top_bound", top_bound);
        editor.putInt("czulosc", czulosc);
        editor.putInt("left_bound_tmp", left_bound_tmp);
        editor.putInt("right_bound_tmp", right_bound_tmp);
        editor.putInt("top_bound_tmp", top_bound_tmp);
        editor.putInt("czulosc_tmp", czulosc_tmp);
        editor.putInt("czulosc_tmp", czulosc_tmp);
        editor.putString("Ui_actual", Ui_actual);
        editor.putBoolean("waga", full_ver);
        editor.putInt("email_bark_no", emailBarkNo);
        editor.putBoolean("email_alert", emailAlert);
        editor.putBoolean("email_exit_service", emailExitService);
        editor.putString("email_s_email", email_s_email);
        editor.putString("email_s_pass", email_s_pass);
        editor.putString("email_r_email", email_r_email);
        editor.putString("email_msg_subject", email_msg_subject);
        editor.putString("email_msg_text", email_msg_text);
        editor.putBoolean("start_service_after_boot", startServiceAfterBoot);
        editor.commit();
        Log.d(tag, "odczyt sdog MyPrefsFile  ver :" + full_ver);
        Log.d("ui", "to jest UI: ££££ prefs " + Ui_actual);
        Log.v(tag, "changing dog MyPrefsFile Main Activity ---- left_bound_tmp= " + left_bound_tmp + " right_bound_tmp= " + right_bound_tmp + " top_bound_tmp= " + top_bound_tmp + " czulosc_tmp= " + czulosc_tmp + " email_bark_no= " + emailBarkNo +
                " View: " + Ui_actual);
    }

    /**
     * True when the active network is Wi-Fi or mobile; no active network, or any other type such
     * as Ethernet, gives false.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                haveConnectedWifi = true;
            else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Every drawer pick first runs checkLastUI with backPresses false, which saves and leaves the
     * waveform, commands or e-mail screen and, from main, records service_before. Most items then
     * log an analytics event, open their screen and close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Log.d("ui", "to jest UI: ££££ Menu " + Ui_actual);
        checkLastUI();
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        switch (id) {
            case R.id.full:
                mTracker.setScreenName("DC - Premium clicked");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Premium clicked ")
                        .setValue(1)
                        .build());
                onBuyPremium();
                drawer.closeDrawer(GravityCompat.START);
                return true;
            // Start acts only while the service is off and the command files pass the check; it
            // persists startServiceAfterBoot true.
            case R.id.startd:
                if(Service_running==false){
                    myCommandsCheckforService();
                    if (commandsOk == true) {
                        try {
                            Log.d(tag, "starting service from drawer");
                            startService(new Intent(DogCommander.this, DogCommanderService.class));
                            startServiceAfterBoot = true;
                            changePrefs();
                        } catch (Exception e) {
                            Log.e(tag, e.toString());
                        }
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.stopd:
                // Stop acts only while the service runs and persists startServiceAfterBoot false.
                if (Service_running == true) {
                    try {
                        Log.d(tag, "stopping service from drawer");
                        stopService(new Intent(DogCommander.this, DogCommanderService.class));
                        startServiceAfterBoot = false;
                        changePrefs();
                    } catch (Exception e) {
                        Log.e(tag, e.toString());
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.setcomm:
                mTracker.setScreenName("DC - Set Voice Commands clicked");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Set commands")
                        .setValue(1)
                        .build());
                onMySetCommands();
                drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.emailSettings:
                mTracker.setScreenName("DC - Email Settings clicked");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Email settings")
                        .setValue(1)
                        .build());
                onMyEmailSettings();
                drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.waveform:
                mTracker.setScreenName("DC - Waveform clicked");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Waveform")
                        .setValue(1)
                        .build());
                onMyWaveform();
                drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.help:
                mTracker.setScreenName("DC - Help clicked");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Help")
                        .setValue(1)
                        .build());
                onMyHelp();
                drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.otherA:
                mTracker.setScreenName("DC - Other Apps clicked");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Other apps")
                        .setValue(1)
                        .build());
                onMyOtherApps();
                drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.donate:
                mTracker.setScreenName("DC - Donate clicked");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Donate clicked ")
                        .setValue(1)
                        .build());
                // Donate leaves the switch through break; the shared lines below close the drawer.
                donate();
                break;
            case R.id.exitd:
                drawer.closeDrawer(GravityCompat.START);
                onMyExit();
                return true;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Schedules the interstitial in the free version, then finishes; the task in reklama runs one
     * second later, after finish has been requested.
     */
    private void onMyExit() {
        Log.d(tag, "exiting Ui from drawer");
        reklama();
        finish();

    }

    /**
     * Shows the premium screen and wires its buy button to onClick, which logs an event and calls
     * onMyBuy; actual_view_Fxn refreshes the main counters behind it.
     */
    private void onBuyPremium() {
        Ui_actual = "buypremiumUI";
        Log.d("ui", "to jest UI: ££££ " + Ui_actual);
        DogCommanderService.Ui_actual = Ui_actual;
        ImageButton buy_premium_ib = (ImageButton) findViewById(R.id.buy_premium_ib);
        buy_premium_ib.setOnClickListener(this);
        actual_view_Fxn();
        onMySwitchView();
    }

    /**
     * In the free version, shows the interstitial loaded by showNoPremium one second later if it
     * has finished loading, and logs an analytics event; otherwise nothing is shown.
     */
    public void reklama() {
        if (full_ver == false) {
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                mTracker.setScreenName("DC - Reklama Show");
                                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Action")
                                        .setAction("Reklama show")
                                        .setValue(1)
                                        .build());
                            }
                        }
                    }, 1000);
        }
    }

    /**
     * Shows the donation screen and wires its button to onClick, which opens the web page through
     * donpaypal.
     */
    private void donate() {
        Ui_actual = "donateUI";
        Log.d("ui", "to jest UI: ££££ " + Ui_actual);
        DogCommanderService.Ui_actual = Ui_actual;
        Button donate_btn = (Button) findViewById(R.id.donate_btn);
        donate_btn.setOnClickListener(this);
        onMySwitchView();
    }

    private void onMyClick(int idx) {
    }

    /**
     * Keeps emailAlert equal to the e-mail checkbox on every change and persists it at once,
     * without save_email's premium check; the onClick handler reverts free-version ticks.
     */
    private class checkBoxEmailSentListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                emailAlert = true;
            } else {
                emailAlert = false;
            }
            changePrefs();
        }
    }
}
