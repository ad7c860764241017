/*
 * A single shared recorder state serves every popup that getPopupWindow builds. Each popup's
 * button starts recording on press and finishes on release, and the listener receives the file and
 * its whole-second length. Dismissing the popup by any route discards an unfinished recording.
 * start and stop always pair: start first stops any earlier recorder, and stop clears recorder,
 * which the other code treats as "not recording".
 */
package com.zenvolio.core.media.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

import java.io.File;

/**
 * The voice-recording popup: hold the button to record (AAC in an MPEG-4 file in the cache dir),
 * release to finish. Recordings shorter than a second are dropped.
 */
public class AudioRecordPopWindow {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static AudioRecordPopWindow instance;

    /**
     * Non-null only while recording; recordFile and startTime belong to that recording.
     */
    private MediaRecorder recorder;
    private File recordFile;
    private long startTime;

    public static synchronized AudioRecordPopWindow getInstance() {
        if (instance == null) {
            instance = new AudioRecordPopWindow();
        }
        return instance;
    }

    public PopupWindow getPopupWindow(final Activity activity, final AudioRecordCompleteListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_audio_record, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Outside touches and back presses land here too and delete an ongoing recording.
                // After a kept stop, recorder is already null, so the file survives.
                stop(false);
            }
        });
        final TextView tvRecord = (TextView) view.findViewById(R.id.tvAudioRecord);
        tvRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // If start fails and the host is not a SuperActivity, the popup stays open
                        // with the button unchanged.
                        if (start(activity)) {
                            tvRecord.setText(R.string.audio_record_release);
                            tvRecord.setPressed(true);
                        } else if (activity instanceof SuperActivity) {
                            popupWindow.dismiss();
                            ((SuperActivity) activity).noPermissionBack();
                        }
                        // Consuming DOWN is what makes the view receive the matching UP or CANCEL.
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tvRecord.setText(R.string.audio_record_hold);
                        tvRecord.setPressed(false);
                        // Nothing to finish when start failed.
                        if (recorder == null) {
                            return true;
                        }
                        // Truncated to whole seconds: 1.9 s counts as 1, while 0.8 s counts as 0
                        // and is dropped.
                        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
                        // CANCEL, such as a parent taking over the gesture, always discards the
                        // recording.
                        boolean keep = event.getAction() == MotionEvent.ACTION_UP && seconds >= 1;
                        String path = recordFile.getAbsolutePath();
                        // Also false when the recorder failed to stop, which then shows the same
                        // too-short toast.
                        if (stop(keep)) {
                            popupWindow.dismiss();
                            listener.onComplete(path, seconds);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            BaseUtils.showToast(activity, activity.getString(R.string.audio_record_too_short));
                        }
                        return true;
                }
                // Other actions, such as MOVE, are not consumed.
                return false;
            }
        });
        return popupWindow;
    }

    /** Starts recording; false when the recorder could not start (no permission or no microphone). */
    private boolean start(Activity activity) {
        // Releases any earlier recorder and deletes its file before reusing the fields.
        stop(false);
        recordFile = new File(activity.getCacheDir(), "audio_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires source, format, encoder, file, prepare, then start in this
            // order; any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Taken after start, so preparation time is not counted in the length.
            startTime = SystemClock.elapsedRealtime();
            return true;
        } catch (Exception e) {
            // Undoes the partial setup so that recorder being null again means "not recording".
            recorder.release();
            recorder = null;
            recordFile.delete();
            return false;
        }
    }

    /** Stops and releases the recorder; the file is deleted unless kept. True when it was kept. */
    private boolean stop(boolean keep) {
        if (recorder == null) {
            return false;
        }
        try {
            // MediaRecorder.stop throws when no valid audio was captured, for instance right after
            // start; such a file is deleted.
            recorder.stop();
        } catch (RuntimeException e) {
            keep = false;
        }
        recorder.release();
        recorder = null;
        if (!keep) {
            recordFile.delete();
        }
        return keep;
    }

    public interface AudioRecordCompleteListener {
        /**
         * audioLen is in whole seconds and is at least 1.
         */
        void onComplete(String filePath, int audioLen);
    }
}
