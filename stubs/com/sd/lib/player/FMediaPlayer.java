// Stand-in for com.sd.lib.player (media player library): plays one file at a time through
// android.media.MediaPlayer and reports its state changes and errors.
package com.sd.lib.player;

import android.media.MediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FMediaPlayer
{
    private MediaPlayer mPlayer;
    private State mState = State.Released;
    private String mDataPath;

    private final List<OnStateChangeCallback> mListStateChangeCallback = new CopyOnWriteArrayList<>();
    private OnExceptionCallback mOnExceptionCallback;

    public FMediaPlayer()
    {
    }

    /**
     * Makes the player ready for use (again after release)
     */
    public void init()
    {
        if (mPlayer != null)
            return;

        final MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                if (mp != mPlayer || mState != State.Preparing)
                    return;
                mp.start();
                setState(State.Playing);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                if (mp == mPlayer)
                    setState(State.Completed);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                if (mp == mPlayer)
                {
                    setState(State.Error);
                    notifyException(new RuntimeException("MediaPlayer error what:" + what + " extra:" + extra));
                }
                return true;
            }
        });
        mPlayer = player;
        setState(State.Idle);
    }

    /**
     * The file to play; another file stops what is playing
     */
    public void setDataPath(String path)
    {
        if (path != null && path.equals(mDataPath))
            return;

        init();
        stop();
        mPlayer.reset();
        mDataPath = path;
        setState(State.Idle);
        if (path == null)
            return;

        try
        {
            mPlayer.setDataSource(path);
            setState(State.Initialized);
        } catch (Exception e)
        {
            setState(State.Error);
            notifyException(e);
        }
    }

    public String getDataPath()
    {
        return mDataPath;
    }

    public boolean isPlaying()
    {
        return mState == State.Playing;
    }

    /**
     * Stops if playing, else plays
     */
    public void performPlayStop()
    {
        if (isPlaying())
            stop();
        else
            start();
    }

    private void start()
    {
        if (mPlayer == null)
            return;

        try
        {
            switch (mState)
            {
                case Initialized:
                case Stopped:
                    setState(State.Preparing);
                    mPlayer.prepareAsync();
                    break;
                case Completed:
                    mPlayer.start();
                    setState(State.Playing);
                    break;
                default:
                    break;
            }
        } catch (Exception e)
        {
            setState(State.Error);
            notifyException(e);
        }
    }

    private void stop()
    {
        if (mPlayer == null)
            return;

        switch (mState)
        {
            case Preparing:
            case Playing:
            case Completed:
                try
                {
                    mPlayer.stop();
                    setState(State.Stopped);
                } catch (Exception e)
                {
                    setState(State.Error);
                    notifyException(e);
                }
                break;
            default:
                break;
        }
    }

    public void release()
    {
        if (mPlayer == null)
            return;

        stop();
        mPlayer.release();
        mPlayer = null;
        mDataPath = null;
        setState(State.Released);
    }

    public void addOnStateChangeCallback(OnStateChangeCallback callback)
    {
        if (callback != null && !mListStateChangeCallback.contains(callback))
            mListStateChangeCallback.add(callback);
    }

    public void removeOnStateChangeCallback(OnStateChangeCallback callback)
    {
        mListStateChangeCallback.remove(callback);
    }

    public void setOnExceptionCallback(OnExceptionCallback callback)
    {
        mOnExceptionCallback = callback;
    }

    private void setState(State state)
    {
        final State old = mState;
        if (old == state)
            return;

        mState = state;
        for (OnStateChangeCallback item : mListStateChangeCallback)
            item.onStateChanged(this, old, state);
    }

    private void notifyException(Exception e)
    {
        final OnExceptionCallback callback = mOnExceptionCallback;
        if (callback != null)
            callback.onException(this, e);
    }

    public enum State
    {
        Idle,
        Initialized,
        Preparing,
        Playing,
        Completed,
        Stopped,
        Error,
        Released
    }

    public interface OnStateChangeCallback
    {
        void onStateChanged(FMediaPlayer player, State oldState, State newState);
    }

    public interface OnExceptionCallback
    {
        void onException(FMediaPlayer player, Exception e);
    }
}
