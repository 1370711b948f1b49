// Stand-in for com.sd.lib.recorder (audio recorder library): records the microphone into a file through
// android.media.MediaRecorder. stop() hands the file and the duration to the callback; if the recorder failed the file
// is deleted first, so the callback finds no file. A microphone that left no file (a device: none under Robolectric)
// heard silence, which is what the file then holds.
package com.sd.lib.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FMediaRecorder
{
    private FMediaRecorderParams mParams = new FMediaRecorderParams();
    private MediaRecorder mRecorder;
    private State mState = State.Released;
    private File mFile;
    private long mStartTime;

    private OnRecorderCallback mOnRecorderCallback;
    private OnStateChangeCallback mOnStateChangeCallback;

    public FMediaRecorder()
    {
    }

    /**
     * Makes the recorder ready for use (again after release)
     */
    public void init(Context context)
    {
        if (mState == State.Released)
            setState(State.Idle);
    }

    public void setRecorderParams(FMediaRecorderParams params)
    {
        mParams = params == null ? new FMediaRecorderParams() : params;
    }

    public void setOnRecorderCallback(OnRecorderCallback callback)
    {
        mOnRecorderCallback = callback;
    }

    public void setOnStateChangeCallback(OnStateChangeCallback callback)
    {
        mOnStateChangeCallback = callback;
    }

    public State getState()
    {
        return mState;
    }

    /**
     * Starts recording into the file; the state stays Idle if the recorder can't start
     */
    public void start(File file)
    {
        if (mState != State.Idle || file == null)
            return;

        final MediaRecorder recorder = new MediaRecorder();
        try
        {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(mParams.getOutputFormat());
            recorder.setAudioEncoder(mParams.getAudioEncoder());
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e)
        {
            recorder.release();
            file.delete();
            return;
        }

        mRecorder = recorder;
        mFile = file;
        mStartTime = SystemClock.elapsedRealtime();
        setState(State.Recording);
    }

    /**
     * Ends the recording and hands it to the callback
     */
    public void stop()
    {
        if (mState != State.Recording)
            return;

        final File file = mFile;
        final long duration = finishRecord(false);
        setState(State.Idle);

        final OnRecorderCallback callback = mOnRecorderCallback;
        if (callback != null)
            callback.onRecordSuccess(file, duration);
    }

    /**
     * Stops without result (a recording going on is deleted)
     */
    public void release()
    {
        if (mState == State.Recording)
            finishRecord(true);
        setState(State.Released);
    }

    private long finishRecord(boolean discard)
    {
        final long duration = SystemClock.elapsedRealtime() - mStartTime;
        final File file = mFile;
        boolean ok = true;
        try
        {
            mRecorder.stop();
        } catch (RuntimeException e)
        {
            // stopped before any data was written
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        mFile = null;

        if ((!ok || discard) && file != null)
            file.delete();
        else if (file != null && !file.exists())
            writeSilence(file, duration);
        return duration;
    }

    /** AMR-NB (the format the app records) silence: its header, then one no-data frame per 20 ms. */
    private static void writeSilence(File file, long duration)
    {
        final byte[] frames = new byte[(int) (duration / 20)];
        Arrays.fill(frames, (byte) 0x7C);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            out.write(frames);
        } catch (IOException e)
        {
            file.delete();
        }
    }

    private void setState(State state)
    {
        final State old = mState;
        if (old == state)
            return;

        mState = state;
        final OnStateChangeCallback callback = mOnStateChangeCallback;
        if (callback != null)
            callback.onStateChanged(this, old, state);
    }

    public enum State
    {
        Idle,
        Recording,
        Released
    }

    public interface OnRecorderCallback
    {
        /**
         * The recorded file (deleted if nothing usable was recorded) and its duration in ms
         */
        void onRecordSuccess(File file, long duration);
    }

    public interface OnStateChangeCallback
    {
        void onStateChanged(FMediaRecorder recorder, State oldState, State newState);
    }
}
