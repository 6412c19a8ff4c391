package com.jallerel.vtlts.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallerel.vtlts.activities.MenuActivity;

import java.util.Arrays;

/**
 * Listens to the microphone and finds the sung frequency, so that each singing screen only
 * consumes frequencies. Key_Processing_Gauge_Idx (MenuActivity.pitchProcessingTextValues) sets how
 * it processes: 0 Standard reads 2048 samples a time, 1 Fast 1024, 2 Smooth 2048 and answers the
 * median of the last three readings.
 */
public class PitchListener {

    public static final String LOG_TAG = "jallerel";
    public static final int SAMPLE_RATE = 22050;
    /** The frequency handed on when nothing is sung (silence or no clear pitch). */
    public static final double NO_PITCH = -1;
    public static final int RECORD_AUDIO_REQUEST_CODE = 1;

    private static final int[] BUFFER_SIZES = {2048, 1024, 2048};
    private static final double MIN_FREQUENCY = 60;
    private static final double MAX_FREQUENCY = 1700;
    /** Below this root mean square level a buffer counts as silence. */
    private static final double SILENCE_RMS = 300;
    /** The threshold of the normalised difference below which a lag counts as the period. */
    private static final double THRESHOLD = 0.15;

    /** Receives each frequency found, on the main thread. */
    public interface OnPitchListener {
        void onPitch(double frequency);
    }

    private final OnPitchListener listener;
    private final int processingIdx;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final double[] lastReadings = {NO_PITCH, NO_PITCH, NO_PITCH};
    private volatile boolean isListening;
    private Thread listeningThread;
    private AudioRecord audioRecord;

    public PitchListener(Context context, OnPitchListener listener) {
        this.listener = listener;
        int idx = context.getApplicationContext().getSharedPreferences(
                        context.getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getInt("Key_Processing_Gauge_Idx", MenuActivity.defaultPitchProcessingIdx);
        processingIdx = idx >= 0 && idx < BUFFER_SIZES.length ? idx : MenuActivity.defaultPitchProcessingIdx;
    }

    /**
     * True when the app may record. Otherwise it asks the user and returns false: the activity
     * starts listening from onRequestPermissionsResult.
     */
    public static boolean checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                RECORD_AUDIO_REQUEST_CODE);
        return false;
    }

    /** Starts reading the microphone on a thread of its own. Returns false when it can't. */
    public synchronized boolean start() {
        if (isListening) {
            return true;
        }
        final int bufferSize = BUFFER_SIZES[processingIdx];
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBufferSize, bufferSize * 2));
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "PitchListener - the microphone can't be opened: " + e.getMessage());
            release();
            return false;
        }
        isListening = true;
        listeningThread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(bufferSize);
            }
        });
        listeningThread.start();
        return true;
    }

    public synchronized void stop() {
        isListening = false;
        if (listeningThread != null) {
            listeningThread.interrupt();
            try {
                listeningThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            listeningThread = null;
        }
        release();
    }

    private void release() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // it never started recording
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void listen(int bufferSize) {
        short[] buffer = new short[bufferSize];
        while (isListening) {
            AudioRecord record = audioRecord;
            int read = record == null ? 0 : record.read(buffer, 0, bufferSize);
            if (read <= 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            final double frequency = process(findFrequency(buffer, read, SAMPLE_RATE));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListening) {
                        listener.onPitch(frequency);
                    }
                }
            });
        }
    }

    /** Smooth answers the median of the last three readings; the others the reading itself. */
    private double process(double frequency) {
        if (processingIdx != 2) {
            return frequency;
        }
        System.arraycopy(lastReadings, 1, lastReadings, 0, lastReadings.length - 1);
        lastReadings[lastReadings.length - 1] = frequency;
        double[] sorted = lastReadings.clone();
        Arrays.sort(sorted);
        return sorted[sorted.length / 2];
    }

    /**
     * The fundamental frequency of count samples, by the normalised difference of the signal
     * with itself at each lag (the first lag below THRESHOLD, refined between its neighbours), or
     * NO_PITCH for silence or when no lag stands out.
     */
    public static double findFrequency(short[] samples, int count, int sampleRate) {
        double sumOfSquares = 0;
        for (int i = 0; i < count; i++) {
            sumOfSquares += (double) samples[i] * samples[i];
        }
        if (count == 0 || Math.sqrt(sumOfSquares / count) < SILENCE_RMS) {
            return NO_PITCH;
        }
        int minLag = (int) (sampleRate / MAX_FREQUENCY);
        int maxLag = Math.min(count / 2, (int) (sampleRate / MIN_FREQUENCY));
        int window = count - maxLag;
        double[] difference = new double[maxLag + 1];
        double runningSum = 0;
        difference[0] = 1;
        int period = -1;
        for (int lag = 1; lag <= maxLag; lag++) {
            double sum = 0;
            for (int i = 0; i < window; i++) {
                double delta = samples[i] - samples[i + lag];
                sum += delta * delta;
            }
            runningSum += sum;
            difference[lag] = runningSum == 0 ? 1 : sum * lag / runningSum;
            if (lag > minLag && difference[lag - 1] < THRESHOLD && difference[lag - 1] <= difference[lag]
                    && difference[lag - 1] <= difference[lag - 2]) {
                period = lag - 1;
                break;
            }
        }
        if (period < 0) {
            return NO_PITCH;
        }
        double before = difference[period - 1];
        double at = difference[period];
        double after = difference[period + 1];
        double shift = (before - after) / (2 * (before - 2 * at + after));
        if (Double.isNaN(shift) || Math.abs(shift) > 1) {
            shift = 0;
        }
        return sampleRate / (period + shift);
    }
}
