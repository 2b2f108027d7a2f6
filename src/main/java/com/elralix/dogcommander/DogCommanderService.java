/*
 * Runs a started Android service that listens to the microphone, detects barks in the sound and
 * answers each one by playing a recorded clip. onCreate posts a lasting notification and fetches
 * the analytics tracker. onStartCommand resets counters, prepares the MediaPlayer, reads
 * preferences and starts the RecordAudio task through myRecord. The task reads 256-sample blocks
 * at 8000 Hz on a background thread, transforms each block in place and publishes it.
 * onProgressUpdate, on the main thread, decides whether the block is a bark, picks and plays a
 * clip, stores a record, may mail a report and broadcasts the state to the UI. The static flags
 * read_fresh_prefs and Ui_actual are set from outside and checked on every block; mPlayer and
 * isPlaying together allow only one clip at a time.
 */
package com.elralix.dogcommander;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import ca.uol.aig.fftpack.RealDoubleFFT;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DogCommanderService extends Service {

    /**
     * When set to true, the next published block reloads all preferences through odczytPrefs and
     * clears this flag again.
     */
    public static boolean read_fresh_prefs = false;
    /**
     * Compared only with "waveformUI": that value switches the block handler to tuning mode, which
     * uses the temporary bounds and beeps on a match. Any other value means normal bark detection.
     */
    public static String Ui_actual="noui";
    private RecordAudio recordTask;
    private Thread recordingThread;
    private Thread readingFromPCMThread;
    private Thread savingPCMdataToWavFileThread;
    private Thread myThread;
    /**
     * Loop condition of doInBackground. myRecord sets it to true and onDestroy sets it to false,
     * which ends the read loop after the current block.
     */
    volatile boolean recordAsyncTaskStarted = false;
    /**
     * Rounded mean of the absolute raw sample values of the block being judged, as computed in
     * doInBackground and published with it. It is compared with top_bound and broadcast as
     * last_level.
     */
    private int lastLevel;
    private MediaPlayer mPlayer;
    private boolean barkB;
    /**
     * True only in waveform mode, and only when the last loud block had more in-band hits than the
     * threshold. It is sent to the UI in the broadcast.
     */
    private boolean greenLight;
    private int lastLevelAboveTopBound;
    private final String PREFS_NAME = "MyPrefsFile";
    private int mylevel = 60;
    private double toTransform[];
    private int pozazakresem1;
    private int pozazakresem0;
    private int wzakresie1;
    private int wzakresie0;
    private int[] myIntArray;
    private int liczba;
    private long lastTimeBark;
    private long lastTimeNoise;
    private long endTime;
    private int levelMax;
    int BytesPerElement = 2; // 2 bytes in 16bit format
    int blockSize = 256;
    private String FilePath = "sdcard/";
    private long dlugos_nagrania = 3000L;
    private boolean isWritingToFile = false;
    private int plik_no = 0;
    private boolean czyta = false;
    /**
     * Index bounds of the transformed array that count as the bark band. Both are exclusive, so 47
     * and 70 cover indices 48 to 69, which is 22 entries.
     */
    private int left_bound = 47;
    private int right_bound = 70;
    /**
     * Used twice: as the block level that starts an analysis, and as the limit that a transformed
     * value, scaled by 10, must pass to count as a hit.
     */
    private int top_bound = 100;
    /**
     * Percentage of the band width that must be hit. It is turned into a count in
     * czulosc_wlasciwa.
     */
    private int czulosc = 6;
    /**
     * Copies of the four bounds that are used only while Ui_actual is "waveformUI". On each block
     * they overwrite the main bounds.
     */
    private int left_bound_tmp = 47;
    private int right_bound_tmp = 70;
    private int top_bound_tmp = 100;
    private int czulosc_tmp = 6;
    /**
     * Number of in-band hits a block must exceed to count as a bark. With 47, 70 and 6 it is
     * (23*6)/100, which the integer division makes 1, so at least 2 hits are needed.
     */
    private int czulosc_wlasciwa;
    private String tag="dserv";
    private boolean full_ver=false;
    /**
     * Time in milliseconds of the current bark candidate. Measured against lastTimeBark, it gives
     * the interval used for the debounce and for choosing a clip.
     */
    private long barkTime;
    private long noiseTime;
    private boolean isPlaying = false;
    private int play_id;
    private String audioFile;
    private NotificationManager notificationManager;
    private boolean service;
    private int bark_no;
    private int noise_no;
    private boolean barkTimeSet=false;
    private String barkTimeS;
    private int played_no;
    private int played_1_no;
    private int played_2_no;
    private int played_3_no;
    private int played_4_no;
    private int played_5_no;
    private int played_6_no;
    private int played_7_no;
    /**
     * Default for emailBarkNo when the preference is missing: after this many counted barks a
     * report mail is sent.
     */
    private int barkmail=9;
    private boolean emailAlert=true;
    private boolean emailExitService;
    private int emailBarkNo;
    private int emailAdd;

    private File path_to_data;
    private String current_files_path;
    /**
     * Key passed to SimpleCrypto.decrypt to recover the stored mail addresses, password, subject
     * and text.
     */
    private String secretKey = "SECRET_KEY_PLACEHOLDER";
    private String email_s_email;
    private String email_s_pass;
    private String email_r_email;
    private String email_msg_subject;
    /**
     * Fixed subject and text of the mail sent when the service stops. These are used as they are,
     * without decryption.
     */
    private String email_msg_subject_destroy_service= "Dog Commnder service";
    private String email_msg_text;
    private String email_msg_text_destroy_service= "Dog Commnder service has been stopped";
    private byte[] decrypted_email_s_email;

    private boolean email;

    /**
     * Start id received in onStartCommand. It is stored here and not used again in this class.
     */
    private int sid;

    /**
     * Set in onCreate and used by onStartCommand, the block handler and both mail threads, so
     * those rely on onCreate having run first.
     */
    private Tracker mTracker;

    /**
     * Stops detection: clears the running flags, tells the UI, ends the recording task, removes
     * the notification and may send a stop mail.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flags are cleared before the broadcast, so the UI receives detector=false in this
        // last message.
        service = false;
        DogCommander.Service_running = false;
        Log.d("onStart", "destroy service -----");
        sendMyBroadcast();
        // Cancelling marks the task. Once doInBackground returns, onCancelled runs on the main
        // thread and stops and releases the recorder.
        if (recordTask != null) {
            recordTask.cancel(true);
        }
        // Ends the while loop in doInBackground; without this, cancel alone would not stop the
        // reading loop.
        recordAsyncTaskStarted = false;
        Log.d(tag, "----------------------------------------------------------------------------");
        Log.d(tag, "destroy service BBBBBBBBBBBBBBBBBBBBBBBBBB");
        Log.d(tag, "----------------------------------------------------------------------------");
        // Removes the notification that onCreate posted under the same id, 99.
        notificationManager.cancel(99);

       // Sends a mail only when the email_exit_service preference is true, which it is by default.
       sendEmailDestroy();

    }

    /**
     * Created lazily in doInBackground and reused there if it already exists. onCancelled stops
     * and releases it.
     */
    private AudioRecord myAudioRecorder;
    /**
     * Set in doInBackground to the platform minimum for 8000 Hz mono 16-bit, or to 6000 bytes when
     * the first recorder fails to initialize.
     */
    private int bufferSize;
    public byte[] recordData = new byte[bufferSize];
    private short[] sData;
    private byte[] bData;
    private byte[] myData;
    private long totalAudioLength;
    private long totalDataLength;

    /**
     * At 8000 samples per second, a 256-sample block covers 32 ms of audio.
     */
    private static final int RECORDER_SAMPLERATE = 8000;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private String myarray;
    private boolean isRecording;
    int BufferElements2Rec = 256;
    private String decrypto_email_r_email;
    private String decrypto_email_s_email;
    private String decrypto_email_s_pass;
    private String decrypto_email_msg_subject;
    private String decrypto_email_msg_text;

    /**
     * Runs the capture loop on a background thread and the bark decision on the main thread.
     * doInBackground reads a block, transforms toTransform in place and publishes a copy, and
     * onProgressUpdate classifies that copy and drives playback, storage, mail and broadcasts.
     * The loop runs while recordAsyncTaskStarted is true, and onCancelled stops the player and the
     * recorder.
     */
    private class RecordAudio extends AsyncTask<Void, double[], Void> {

        private RealDoubleFFT myTransformer;
        private FileOutputStream os;

        /**
         * Runs on the main thread after cancel. It repeats the flag reset and broadcast, because
         * cancelling the task also marks the detector as stopped.
         */
        @Override
        protected void onCancelled() {
            service = false;
            DogCommander.Service_running = false;
            sendMyBroadcast();
            Log.d(tag, "***********************************************************************");
            // The player is stopped only while a clip is playing; reset then returns it to the
            // idle state. It is released in any case, as the next start command builds a new one.
            if (mPlayer != null && isPlaying) {
                mPlayer.stop();
                mPlayer.reset();
                Log.d(tag, "onCancelled stopmPlayer                  ......");
            }
            if (mPlayer != null) {
                mPlayer.release();
            }
            Log.d(tag, "begining of onCancelled");
            // stop must come before release; the recorder exists only if doInBackground ran far
            // enough to create it.
            if (myAudioRecorder != null) {
                myAudioRecorder.stop();
                Log.i(tag, "stop ........recording ");
                Log.d(tag, "onCancelled audiorecord stop                  ......");
                myAudioRecorder.release();
                Log.d(tag, "onCancelled audiorecord relese                  .......");
            }
            Log.d(tag, "onCancelled doInBackground isCanceled");
            Log.d(tag, "***********************************************************************");
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("sdog", "onPreExecute");
        }

        /**
         * Sets up the recorder if needed, starts capture, then loops reading and transforming
         * blocks until recordAsyncTaskStarted becomes false. It always returns null.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Log.d(tag, "doInBackground");
            // Smallest buffer in bytes that the platform accepts for this rate, channel and
            // encoding.
            bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                    RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

            // A recorder left from an earlier run is reused, not created again.
            if (myAudioRecorder == null) {
                Log.i(tag, "audiorecorder null  - new audiorecorder started");
                myAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                        RECORDER_AUDIO_ENCODING, bufferSize);
            }

            // If construction failed, for example because the buffer size was rejected, a new
            // recorder is created with a fixed 6000-byte buffer.
            if (myAudioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                bufferSize = 6000;
                myAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                        RECORDER_AUDIO_ENCODING, bufferSize);
                Log.i(tag, "audiorecorder STATE_UNINITIALIZED");
            }

            // Recording is started only when it is not already running, so a reused recorder is
            // not started twice.
            if (myAudioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                myAudioRecorder.getRecordingState();
                myAudioRecorder.startRecording();
                isRecording = true;
                Log.i(tag, "start ........recording ");
            }

            // Both arrays are created once per run and refilled on every block.
            sData = new short[blockSize];
            toTransform = new double[blockSize];

            while (recordAsyncTaskStarted) {
                // Blocks until up to 256 shorts arrive and returns the count read, or a negative
                // error code.
                int bufferReadResult = myAudioRecorder.read(sData, 0, blockSize);
                double sum = 0.0;
                // The bound on bufferReadResult leaves any entries of a short read holding the
                // previous block's values.
                for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
                    // scale the signed 16 bit sample to -1..1
                    toTransform[i] = sData[i] / 32768.0;
                    // The sizes of the raw values are summed, not the scaled ones, so the level is
                    // on the 0 to 32768 scale.
                    sum += Math.abs(sData[i]);
                }
                // ft replaces the contents of toTransform with its transform, so after this call
                // the array no longer holds samples.
                myTransformer = new RealDoubleFFT(blockSize);
                myTransformer.ft(toTransform);
                // Example: a sum of 30720 over 256 samples gives a mean of 120, so the level is
                // 120. A count of 0 gives 0.0/0, which is NaN, and Math.round turns that into 0.
                int level = (int) Math.round(sum / bufferReadResult);
                // Hands a copy of the transformed array and its level to onProgressUpdate on the
                // main thread, so the next block cannot change them while they are judged.
                publishProgress(toTransform.clone(), new double[] {level});
            }
            return null;
        }

        /**
         * Decides for one published block whether it is a bark. A block is analyzed only when
         * lastLevel exceeds top_bound. Every value above top_bound after scaling by 10 is a hit,
         * and hits inside the band are counted. In waveform mode a match only lights the indicator
         * and beeps. Otherwise a match at least 1500 ms after the last bark plays a clip chosen by
         * the interval, logs analytics, stores a record and may mail a report. A broadcast follows
         * every block.
         */
        @Override
        protected void onProgressUpdate(double[]... progress) {
            lastLevel = (int) progress[1][0];
            // Per-block flags are reset so that the broadcast at the end reports only this block.
            email = false;
            barkB = false;
            if (read_fresh_prefs) {
                odczytPrefs();
                read_fresh_prefs = false;
            }
            if (Ui_actual.equals("waveformUI")) {
                // the waveform view works on the temporary bounds
                greenLight = false;
                top_bound = top_bound_tmp;
                left_bound = left_bound_tmp;
                right_bound = right_bound_tmp;
                czulosc = czulosc_tmp;
                // The threshold is recomputed from the temporary values on every block, so changes
                // to the waveform settings apply at once. For example 47, 70 and 6 give 1.
                czulosc_wlasciwa = Math.round((right_bound - left_bound) * czulosc / 100);
            }
            // Quiet blocks skip the analysis entirely and only reach the broadcast.
            if (lastLevel > top_bound) {
                lastLevelAboveTopBound = lastLevel;
                noiseTime = Calendar.getInstance().getTimeInMillis();
                noise_no++;
                // Hit flags and counters start fresh for each loud block.
                myIntArray = new int[blockSize];
                myarray = "";
                wzakresie1 = 0;
                wzakresie0 = 0;
                pozazakresem1 = 0;
                pozazakresem0 = 0;
                for (int i = 0; i < progress[0].length; i++) {
                    // The value is scaled by 10, made absolute and truncated. For example -12.37
                    // gives 123, which is a hit against 100.
                    liczba = (int) Math.abs(progress[0][i] * 10.0);
                    if (liczba > top_bound) {
                        myIntArray[i] = 1;
                        // Strict comparisons keep both bound indices themselves out of the band.
                        if (i > left_bound && i < right_bound) {
                            wzakresie1++;
                        } else {
                            pozazakresem1++;
                        }
                        myarray = myarray + myIntArray[i] + ",";
                    } else {
                        if (i > left_bound && i < right_bound) {
                            wzakresie0++;
                        }
                        myIntArray[i] = 0;
                        myarray = myarray + myIntArray[i] + ",";
                    }
                }
                String row1 = "noise no: " + noise_no + "  IN jedynki: " + wzakresie1 + "      zera: " + wzakresie0
                        + " OUT jedynki: " + pozazakresem1 + "   zera: " + pozazakresem0 + "   czulosc: " + czulosc
                        + "   cz_tmp: " + czulosc_tmp + "   cz_wla: " + czulosc_wlasciwa;
                String row2 = "left_bound: " + left_bound + "  right bound: " + right_bound + "     top_bound" + top_bound;
                Log.d(tag, "full version: " + full_ver);
                Log.d(tag, "* " + row1);
                Log.d(tag, "* " + row2);
                Log.d(tag, "...............lastLevel :" + lastLevel + "  lastLevelAbove: " + lastLevelAboveTopBound);
                // Cleared here so that the indicator is lit only when this block passes the test
                // below.
                greenLight = false;

                // The bark test: more in-band hits than czulosc_wlasciwa.
                if (wzakresie1 > czulosc_wlasciwa) {
                    if (Ui_actual.equals("waveformUI")) {
                        greenLight = true;
                        if (!isPlaying) {
                            // The beep is addressed as a resource URI built from the package name
                            // and the beep's resource id.
                            Uri beepUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                            prepareBeep(beepUri);
                            mPlayer.start();
                            isPlaying = true;
                        } else {
                            Log.d(tag, " player busy");
                        }
                    } else {
                        // In detection mode barkTime is refreshed, so the 1500 ms check below
                        // compares the current time with lastTimeBark.
                        barkTime = Calendar.getInstance().getTimeInMillis();
                    }
                }

                // The debounce: a bark within 1500 ms of the last answered one is ignored, and
                // waveform mode never reaches this branch.
                if (wzakresie1 > czulosc_wlasciwa && barkTime - lastTimeBark > 1500L
                        && !Ui_actual.equals("waveformUI")) {
                    barkB = true;
                    bark_no++;
                    // barkTime is read again here. barkTimeS keeps it as text for the stored
                    // record.
                    barkTime = Calendar.getInstance().getTimeInMillis();
                    barkTimeS = String.valueOf(barkTime);
                    // The formatted date is used only in the log line below.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date barkDate = new Date();
                    barkDate.setTime(barkTime);
                    String barkDateSt = sdf.format(barkDate);
                    Log.d(tag, "LastLevel ......." + lastLevel);
                    Log.d(tag, "LastLevelAbove ......." + lastLevelAboveTopBound);
                    Log.d("data", "bark time " + barkTime + " last time" + lastTimeBark + " "
                            + (barkTime - lastTimeBark));
                    Log.d("data", "bark time " + barkDateSt);
                    Uri beepUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);

                    // While a clip is playing, a detected bark still increments bark_no but gets
                    // no clip, no record and no change to lastTimeBark.
                    if (!isPlaying) {
                        // Clip files live in the app's files directory. The path is the data
                        // directory plus "//data//<package>//files//" plus the file name.
                        path_to_data = Environment.getDataDirectory();
                        current_files_path = "//data//" + getPackageName() + "//files//";

                        // The full version picks a clip by the time since the last answered bark.
                        // Intervals up to 10 s use rec1, up to 15 s rec2, up to 30 s rec3, up to
                        // 60 s rec4, under one hour rec5, and above one hour rec6. For example,
                        // 12000 ms selects rec2.
                        if (full_ver) {
                            Log.d(tag, "widelki dla full ver ..............");
                            // the recorded command depends on the time since the previous bark
                            if (barkTime - lastTimeBark <= 10000L && barkTime - lastTimeBark > 1500L) {
                                audioFile = path_to_data.getAbsolutePath() + current_files_path + "/rec1.3gp";
                                File recFile = new File(audioFile);
                                try {
                                    mPlayer.reset();
                                    // A missing or empty recording falls back to the beep, and
                                    // so does one that fails to prepare, so a clip is always
                                    // prepared.
                                    if (recFile.exists() && recFile.length() > 0L) {
                                        mPlayer.setDataSource(audioFile);
                                    } else {
                                        mPlayer.setDataSource(getApplication(), beepUri);
                                    }
                                    mPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    prepareBeep(beepUri);
                                }
                                // play_id records which clip branch ran. It is stored in the
                                // record and written into the mailed report.
                                play_id = 1;
                                Log.d(tag, "Played 1 " + (barkTime - lastTimeBark));
                            }
                            // Each branch has its own range, so at most one of these six blocks
                            // runs for a given interval.
                            if (barkTime - lastTimeBark > 10000L && barkTime - lastTimeBark <= 15000L) {
                                audioFile = path_to_data.getAbsolutePath() + current_files_path + "/rec2.3gp";
                                File recFile = new File(audioFile);
                                try {
                                    mPlayer.reset();
                                    if (recFile.exists() && recFile.length() > 0L) {
                                        mPlayer.setDataSource(audioFile);
                                    } else {
                                        mPlayer.setDataSource(getApplication(), beepUri);
                                    }
                                    mPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    prepareBeep(beepUri);
                                }
                                play_id = 2;
                                Log.d(tag, "Played 2 " + (barkTime - lastTimeBark));
                            }
                            if (barkTime - lastTimeBark > 15000L && barkTime - lastTimeBark <= 30000L) {
                                audioFile = path_to_data.getAbsolutePath() + current_files_path + "/rec3.3gp";
                                File recFile = new File(audioFile);
                                try {
                                    mPlayer.reset();
                                    if (recFile.exists() && recFile.length() > 0L) {
                                        mPlayer.setDataSource(audioFile);
                                    } else {
                                        mPlayer.setDataSource(getApplication(), beepUri);
                                    }
                                    mPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    prepareBeep(beepUri);
                                }
                                play_id = 3;
                                Log.d(tag, "Played 3 " + (barkTime - lastTimeBark));
                            }
                            if (barkTime - lastTimeBark > 30000L && barkTime - lastTimeBark <= 60000L) {
                                audioFile = path_to_data.getAbsolutePath() + current_files_path + "/rec4.3gp";
                                File recFile = new File(audioFile);
                                try {
                                    mPlayer.reset();
                                    if (recFile.exists() && recFile.length() > 0L) {
                                        mPlayer.setDataSource(audioFile);
                                    } else {
                                        mPlayer.setDataSource(getApplication(), beepUri);
                                    }
                                    mPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    prepareBeep(beepUri);
                                }
                                play_id = 4;
                                Log.d(tag, "Played 4 " + (barkTime - lastTimeBark));
                            }
                            if (barkTime - lastTimeBark > 60000L && barkTime - lastTimeBark < 3600000L) {
                                audioFile = path_to_data.getAbsolutePath() + current_files_path + "/rec5.3gp";
                                File recFile = new File(audioFile);
                                try {
                                    mPlayer.reset();
                                    if (recFile.exists() && recFile.length() > 0L) {
                                        mPlayer.setDataSource(audioFile);
                                    } else {
                                        mPlayer.setDataSource(getApplication(), beepUri);
                                    }
                                    mPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    prepareBeep(beepUri);
                                }
                                play_id = 5;
                                Log.d(tag, "Played 5 " + (barkTime - lastTimeBark));
                            }
                            if (barkTime - lastTimeBark > 3600000L) {
                                audioFile = path_to_data.getAbsolutePath() + current_files_path + "/rec6.3gp";
                                File recFile = new File(audioFile);
                                try {
                                    mPlayer.reset();
                                    if (recFile.exists() && recFile.length() > 0L) {
                                        mPlayer.setDataSource(audioFile);
                                    } else {
                                        mPlayer.setDataSource(getApplication(), beepUri);
                                    }
                                    mPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    prepareBeep(beepUri);
                                }
                                play_id = 6;
                                Log.d(tag, "Played 6 " + (barkTime - lastTimeBark));
                            }
                            Log.d(tag, " time bark " + barkTime + " last time" + lastTimeBark + " difference"
                                    + (barkTime - lastTimeBark));
                        } else if (barkTime - lastTimeBark > 500L) {
                            audioFile = path_to_data.getAbsolutePath() + current_files_path + "/rec1.3gp";
                            File recFile = new File(audioFile);
                            try {
                                mPlayer.reset();
                                if (recFile.exists() && recFile.length() > 0L) {
                                    mPlayer.setDataSource(audioFile);
                                } else {
                                    mPlayer.setDataSource(getApplication(), beepUri);
                                }
                                mPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                prepareBeep(beepUri);
                            }
                            play_id = 1;
                            Log.d(tag, "Lite Played 1 " + (barkTime - lastTimeBark));
                        }

                        if (mPlayer.equals(null)) {
                            prepareBeep(beepUri);
                            play_id = 7;
                        }

                        String recordTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                                .format(Calendar.getInstance().getTime());
                        Log.d(tag, "LastLevel ......." + lastLevel);
                        Log.d(tag, "LastLevelAbove ......." + lastLevelAboveTopBound);
                        Log.d(tag, "bark_no ......." + bark_no);

                        // Marks in the stored record whether this bark reaches the mail threshold.
                        emailAdd = 0;
                        if (bark_no >= emailBarkNo && full_ver && emailAlert) {
                            emailAdd = 1;
                        }

                        // Sends one screen view and one "Bark detected" event to analytics for
                        // each answered bark.
                        mTracker.setScreenName("DCS - Bark Detected");
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Action")
                                .setAction("Bark detected")
                                .setValue(1)
                                .build());

                        // Stores one Raport row with the record time, bark time, the level that
                        // triggered analysis, the active bounds, the clip id and the mail flag.
                        // The handler is closed straight after.
                        DatabaseHandler db_handler = new DatabaseHandler(getApplication());
                        db_handler.addRecord(new Raport(recordTime, barkTimeS, 1, lastLevelAboveTopBound,
                                left_bound, right_bound, top_bound, czulosc, play_id, emailAdd));
                        db_handler.close();

                        // For example, with emailBarkNo at 9, the ninth answered bark since the
                        // last mail sends the report, and bark_no is reset to 0 so counting starts
                        // again.
                        if (bark_no >= emailBarkNo && full_ver && emailAlert) {
                            Log.d(tag, " ----------------------------------------------------------------------send mail ");
                            // The mail work runs off the main thread because it does file, network
                            // and database work.
                            new Thread(new Runnable() {
                                public void run() {
                                    sendEmail();
                                }
                            }).start();
                            email = true;
                            emailAdd = 1;
                            bark_no = 0;
                        }

                        Log.d("czas", " --------------barkTime: " + barkTime);
                        Log.d("czas", " --------------lastTimeBark: " + lastTimeBark);
                        // The reference time moves only when a clip is started, so barks that are
                        // ignored or arrive while the player is busy do not shift the intervals.
                        lastTimeBark = barkTime;
                        Log.d("czas", " --------------ustawiam lastTimeBark na last : " + lastTimeBark);
                        // The player was prepared in a branch above; isPlaying stays true until
                        // the completion listener clears it.
                        mPlayer.start();
                        isPlaying = true;
                    } else {
                        Log.d(tag, " player busy");
                    }
                }
            }
            // Sent for every block, loud or quiet, so the UI level display keeps updating.
            sendMyBroadcast();
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d(tag, " postexecute RecordAudio");
        }
    }

            /**
             * Sets up a detection run: zeroes counters and levels, builds the player, sets the
             * bark timers to now, reads preferences, logs analytics and starts recording. It
             * returns START_STICKY so that the system restarts the service if it is killed.
             */
            @Override
            public int onStartCommand (Intent intent,int flags, int sid) {
                // Counters restart on every start command; only noise_no and bark_no are used
                // further on.
                levelMax = 0;
                noise_no = 0;
                bark_no = 0;
                played_no = 0;
                played_1_no = 0;
                played_2_no = 0;
                played_3_no = 0;
                played_4_no = 0;
                played_5_no = 0;
                played_6_no = 0;
                played_7_no = 0;
                this.sid = sid;


                lastLevel = 0;
                isRecording = false;
                // MediaPlayer.create returns a player already prepared with the beep, so the first
                // playback needs no prepare of its own.
                this.mPlayer = MediaPlayer.create(this.getApplication(), R.raw.beep);

                // Completion resets the player to idle and reopens the isPlaying gate. Because of
                // this reset, every later playback path calls reset, setDataSource and prepare
                // again.
                this.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        isPlaying = false;
                    }
                });

                // All three times start at now, so the first bark's interval is measured from the
                // service start. A bark within 1500 ms of the start is therefore ignored.
                final Calendar c = Calendar.getInstance();
                noiseTime = c.getTimeInMillis();
                barkTime = c.getTimeInMillis();
                lastTimeBark = c.getTimeInMillis();

                // Preferences must be loaded before recording starts, because the bounds and
                // threshold are used from the first published block.
                odczytPrefs();
                mTracker.setScreenName("DCS - Start Service");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Start service")
                    .setValue(1)
                    .build());
            // Recording starts last, after the player, timers and preferences are ready.
            myRecord();
            Log.d(tag, "onStartCOMMAND " + sid);
            return START_STICKY;
    }

    /**
     * Binding is not supported: it always throws, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("sdog", "onStartCommand");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Marks the service as running and posts notification 99, whose tap opens the DogCommander
     * activity in a new, cleared task. It then gets the analytics tracker from the application
     * object.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(tag, "----------------------------------------------------------------------------");
        Log.d(tag, "create service AAAAAAAAAAAAAAAAAAAAAAAAAA");
        Log.d(tag, "----------------------------------------------------------------------------");
        // The service is being created

        this.service = true;
        DogCommander.Service_running = true;
        Log.d("onStart", "start service -----");


        Context context = getBaseContext();

        // Any failure while building the notification is only logged, and the service keeps going.
        try { // Build a new notification using the latest information
            Bitmap mylogo = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            long when = System.currentTimeMillis();
            Intent win = new Intent(this, DogCommander.class);
            // The new-task and clear-task flags start the activity fresh from the notification.
            win.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with the same
            // request code 0.
            PendingIntent intent = PendingIntent.getActivity(context, 0, win,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notification = (NotificationCompat.Builder) new NotificationCompat.Builder(context).setWhen(when)
                    .setContentText("Bark detecter is working")
                    .setContentTitle("Dog Commander")
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(false)
                    .setTicker("Dog Commander")
                    .setLargeIcon(mylogo)
                    .setContentIntent(intent);

            notificationManager.notify(99, notification.build());

        }catch (Exception e) {
            Log.e("Notification Exception", e.getMessage());

        }

        // Casts the application to AnalyticsApplication; this must happen before onStartCommand
        // uses mTracker.
        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();


    }

    /**
     * From Lollipop (API 21) on, the wavedetecting drawable is used as the small icon; earlier
     * versions use the launcher icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.wavedetecting : R.drawable.ic_launcher;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(tag, "onConfigurationChanged");
    }




    /**
     * Prepares the beep: on a match in waveform mode, and in place of a recording that failed to
     * prepare, so the player can start.
     */
    private void prepareBeep(Uri beepUri) {
        try {
            // reset puts the player in the idle state so that a new source can be set and
            // prepared.
            mPlayer.reset();
            mPlayer.setDataSource(getApplication(), beepUri);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts the state with action "sendDataToUI": level, bark and mail flags of the last
     * block, and whether the detector runs. The spectrum and the green light are added only in
     * waveform mode.
     */
    private void sendMyBroadcast() {

        Intent sendintentI = new Intent();
        sendintentI.setAction("sendDataToUI");
        Bundle extras = new Bundle();
        extras.putInt("last_level", lastLevel);
        extras.putBoolean("barkB", barkB);
        extras.putBoolean("detector", service);
        extras.putBoolean("email", email);
        if(Ui_actual.equals("waveformUI")) {
            extras.putDoubleArray("toTransform", toTransform);
            extras.putBoolean("greenLight", greenLight);
        }
        sendintentI.putExtras(extras);
        sendBroadcast(sendintentI);
    }

    /**
     * Starts a thread that decrypts the stored mail settings, writes today's records to raport.txt
     * and sends them as an attachment when a network is available. If decryption throws, the
     * decrypted fields keep their earlier values.
     */
    private void sendEmail(){

        Thread th = new Thread(new Runnable() {
            public void run() {
                try {

                    mTracker.setScreenName("DCS - E-mail Sent");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Send e-mail")
                            .setValue(1)
                            .build());


                    // Each stored preference string is decrypted with secretKey; the results are
                    // shared fields also written by sendEmailDestroy.
                    decrypto_email_s_email=SimpleCrypto.decrypt(secretKey,email_s_email);

                    decrypto_email_s_pass=SimpleCrypto.decrypt(secretKey, email_s_pass);

                    decrypto_email_r_email=SimpleCrypto.decrypt(secretKey, email_r_email);

                    decrypto_email_msg_subject=SimpleCrypto.decrypt(secretKey,email_msg_subject);

                    decrypto_email_msg_text=SimpleCrypto.decrypt(secretKey,email_msg_text);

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





            // The report file goes into the same files directory as the recordings.
            path_to_data = Environment.getDataDirectory();
            current_files_path= "//data//" + getPackageName() + "//files//";

            String filePath = path_to_data.getAbsolutePath()+current_files_path+"/" + "raport.txt";
            File myFile = new File(filePath);


            // The day is taken in the default time zone and built as yyyy-MM-dd, for example
            // 2-digit month and day, to select that day's records.
            TimeZone tz = TimeZone.getDefault();
            Calendar cal = Calendar.getInstance(tz);
            Date localTime = cal.getTime();
            CharSequence dayl=DateFormat.format("dd", localTime);
            CharSequence monthl= DateFormat.format("MM",localTime);
            CharSequence yearl= DateFormat.format("yyyy",localTime);

            String dateSt=yearl.toString()+"-"+monthl.toString()+"-"+dayl.toString();

            DatabaseHandler db_handler = new DatabaseHandler(getApplication());
            // Only records of the current local day go into the report.
            List<Raport> contacts = db_handler.getAllRecordsForOneDay(dateSt);



            FileOutputStream outputStream=null;
            try {
                // FileOutputStream truncates any earlier report, so the file holds only this run's
                // lines.
                outputStream = new FileOutputStream(myFile);
            } catch (FileNotFoundException e) {
                // Without the report file no mail is sent.
                e.printStackTrace();
                db_handler.close();
                return;
            }

            OutputStreamWriter file_writer = new OutputStreamWriter(outputStream);
            BufferedWriter buff_writer = new BufferedWriter(file_writer);
            try {
                // Header line, followed by one numbered line per record with its _data and
                // _play_id fields.
                buff_writer.write("Bark no *      Data/Time      *      Comm id");
                buff_writer.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int pos = 0;
            for (Raport cn : contacts) {

                pos++;
                String log =  pos + "                 " + cn._data + "       "+cn._play_id;
                try {
                    buff_writer.write(log);
                    buff_writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
            try {
                // Closing the buffered writer flushes the lines; both streams are closed here.
                buff_writer.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            db_handler.close();




            // Without a mobile or Wi-Fi connection the report is written but not sent.
            if(haveNetworkConnection()) {
                // The decrypted sender address and password log in, and the same sender address is
                // passed as the from field.
                GMailSender sender = new GMailSender(decrypto_email_s_email, decrypto_email_s_pass);
                try {
                    sender.sendMail(decrypto_email_msg_subject,
                            decrypto_email_msg_text,
                            decrypto_email_s_email,
                            decrypto_email_r_email, myFile);

                } catch (Exception e) {
                    Log.d(tag, e.getMessage(), e);

                }
            }
            }
        });

        th.start();


    }


    /**
     * Sends the stop notice only when emailExitService is true. Addresses and password are
     * decrypted as in sendEmail, but the subject and text are the fixed stop strings and nothing
     * is attached.
     */
    private void sendEmailDestroy(){

        if(emailExitService){
        Thread thd = new Thread(new Runnable() {
            public void run() {
                try {

                    mTracker.setScreenName("DCS - E-mail Destroy Service Sent");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Send Destroy Servicve e-mail")
                            .setValue(1)
                            .build());

                    decrypto_email_s_email=SimpleCrypto.decrypt(secretKey,email_s_email);

                    decrypto_email_s_pass=SimpleCrypto.decrypt(secretKey, email_s_pass);

                    decrypto_email_r_email=SimpleCrypto.decrypt(secretKey, email_r_email);

                    // Fixed strings, so no decryption is needed for the subject and text of this
                    // mail.
                    decrypto_email_msg_subject=email_msg_subject_destroy_service;

                    decrypto_email_msg_text=email_msg_text_destroy_service;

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






                // Nothing is sent without a connection; failures of the send itself are only
                // logged.
                if(haveNetworkConnection()) {
                    GMailSender sender = new GMailSender(decrypto_email_s_email, decrypto_email_s_pass);
                    try {
                        sender.sendMail(decrypto_email_msg_subject,
                                decrypto_email_msg_text,
                                decrypto_email_s_email,
                                decrypto_email_r_email,null);

                    } catch (Exception e) {
                        Log.d(tag, e.getMessage(), e);

                    }
                }
            }
        });

        thd.start();



    }}



/**
 * Creates a new RecordAudio task and starts it. From API 11 on it runs on the serial executor, so
 * another AsyncTask on that executor waits until this loop ends.
 */
private void myRecord() {

        Log.d(tag, " myRecord recordTask RecordAudio - staring . . . ");
        recordTask = new RecordAudio();

        // Keeps the read loop in doInBackground going until onDestroy clears it. It is set before
        // the task starts, so the loop cannot find it still false.
        recordAsyncTaskStarted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            recordTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        else
            recordTask.execute();
    }



    /**
     * Loads detection bounds, mode, mail settings and encrypted mail strings from "MyPrefsFile".
     * The current field values are the defaults, so a missing key keeps its last value. It then
     * recomputes czulosc_wlasciwa from the main bounds.
     */
    private void odczytPrefs(){

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        left_bound = settings.getInt("left_bound", left_bound);
        right_bound = settings.getInt("right_bound", right_bound);
        top_bound = settings.getInt("top_bound", top_bound);
        czulosc = settings.getInt("czulosc", czulosc);
        left_bound_tmp = settings.getInt("left_bound_tmp", left_bound_tmp);
        right_bound_tmp = settings.getInt("right_bound_tmp", right_bound_tmp);
        top_bound_tmp = settings.getInt("top_bound_tmp", top_bound_tmp);
        czulosc_tmp = settings.getInt("czulosc_tmp", czulosc_tmp);

        // Example: czulosc 6 with bounds 47 and 70 gives (6*23)/100, which the integer division
        // makes 1, before Math.round.
        czulosc_wlasciwa = Math.round((czulosc * (right_bound - left_bound)) / 100);


        // The boolean stored under "waga" decides between interval-based clips and the single rec1
        // clip.
        full_ver=settings.getBoolean("waga", false);

        // Mail settings: the bark count per report defaults to barkmail, and both mail alerts are
        // on unless switched off.
        emailBarkNo=settings.getInt("email_bark_no",barkmail);
        emailAlert=settings.getBoolean("email_alert",true);
        emailExitService=settings.getBoolean("email_exit_service",true);

        // These strings are stored encrypted and decrypted only inside the mail threads; empty
        // strings are the defaults.
        email_s_email=settings.getString("email_s_email", "");
        email_s_pass= settings.getString("email_s_pass", "");
        email_r_email= settings.getString("email_r_email", "");
        email_msg_subject= settings.getString("email_msg_subject", "");

        email_msg_text= settings.getString("email_msg_text", "");

        Log.d(tag, "odczyt sdog MyPrefsFile  full ver :" + full_ver);
        Log.d(tag, "odczyt sdog MyPrefsFile"+

                "  l_b= " + left_bound +" r_b= " + right_bound+" t_b= " + top_bound+" cz= " +
                czulosc +
                " l_b_tmp= " + left_bound_tmp+" r_b_tmp= " + right_bound_tmp+" t_b_tmp= " + top_bound_tmp+" cz_tmp= " +
                czulosc_tmp+" email_bark_no= "+emailBarkNo+" View: "+Ui_actual+ " cz_wlasciwa: "+czulosc_wlasciwa);

    }

    /**
     * Writes the current service flag under "service_started"; commit writes synchronously before
     * returning.
     */
    private void changePrefs(){

        SharedPreferences settings2 = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = settings2.edit();
        preferenceEditor.putBoolean("service_started", service);
        preferenceEditor.commit();
        Log.d(tag,"odczyt sdog MyPrefsFile "+" ver :"+full_ver);
        Log.v(tag,"changing sdog MyPrefsFile "+" Main Activity " +
                "---- left_bound_tmp= " +left_bound_tmp+" right_bound_tmp= " + right_bound_tmp
                +" top_bound_tmp= " + top_bound_tmp +" czulosc_tmp= "+czulosc_tmp+" View: "+Ui_actual);



    }


    /**
     * Returns true only when the active network uses a mobile or Wi-Fi transport. Other transports
     * and a missing network give false.
     */
    private boolean haveNetworkConnection() {
        //checks if there is a connection accessible, 3g,wifi
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {

        // Below API 23 the older NetworkInfo check is used, and the network must also report
        // itself as connected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
            if(activeNetwork!=null){
            // connected to the internet
            if(activeNetwork.isConnected()&&activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
            {

                // connected to 3G
                return true;
            }
            else if(activeNetwork.isConnected()&&activeNetwork.getType()==ConnectivityManager.TYPE_WIFI)
            {
                // wifi connection
                return true;
            }}
        }
            else{

            // From API 23 on the active Network and its capabilities are checked, and cellular is
            // tested before Wi-Fi.
            Network activeNetwork = cm.getActiveNetwork();

            if (activeNetwork != null){

            boolean connectedToCellular = false;
            boolean connectedToWifi = false;

                 NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                connectedToCellular=true;
            }
            else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                connectedToWifi=true;}

            if (connectedToCellular||connectedToWifi) return true;
            else return false;
                 } else return false;
        }
        }
       // Reached when there is no ConnectivityManager or, below API 23, when no connected mobile
       // or Wi-Fi network is found.
       return false;
        }

}
