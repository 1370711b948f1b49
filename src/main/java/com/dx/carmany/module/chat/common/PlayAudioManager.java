/*
 * Downloads an audio message's file through its download task, then plays it with the shared
 * ChatView player. Only the most recently requested message is played. playAudio marks the message
 * as current, and a download callback acts only if that message is still current. When a play or a
 * failure ends the current request, the singleton itself is dropped, so the next getInstance
 * builds a fresh manager.
 */
package com.dx.carmany.module.chat.common;

import com.dx.carmany.module.chat.appview.ChatView;
import com.dx.carmany.module.im.message.IMMessageAudio;
import com.dx.carmany.module.im.message.IMMessageFileBase;
import com.dx.carmany.module.log.ChatLogger;
import com.sd.lib.log.FLogger;
import com.sd.lib.reqdata.RequestDataTask;

import java.io.File;
import java.util.UUID;

public class PlayAudioManager
{
    private PlayAudioManager() {}

    private static PlayAudioManager sInstance;

    public static synchronized PlayAudioManager getInstance()
    {
        if (sInstance == null)
            sInstance = new PlayAudioManager();

        return sInstance;
    }

    private IMMessageAudio mExecuteMessage;

    /**
     * Setting null ends the current request and also clears sInstance under the class lock.
     */
    private void setExecuteMessage(IMMessageAudio message)
    {
        if (mExecuteMessage != message)
        {
            mExecuteMessage = message;
            if (message == null)
            {
                synchronized (PlayAudioManager.class)
                {
                    sInstance = null;
                }
            }
        }
    }

    /**
     * 播放语音消息
     */
    public void playAudio(final IMMessageAudio message)
    {
        final IMMessageFileBase.DownloadFileTask task = message.getDownloadFileTask();
        final RequestDataTask.State state = task.getState();

        // A random id ties the log lines of one request to those of its callbacks.
        final String uuid = UUID.randomUUID().toString();
        FLogger.get(ChatLogger.class).info("playAudio execute:" + message + " state:" + state + " " + uuid);

        // Set before execute so the callbacks can compare against it. A later playAudio call
        // replaces it, which turns this request's callbacks into no-ops.
        setExecuteMessage(message);
        task.execute(new RequestDataTask.ExecuteCallback<File>()
        {
            @Override
            public void onSuccess(File file)
            {
                FLogger.get(ChatLogger.class).info("playAudio execute onSuccess:" + message + " " + uuid);
                // Example: tap A, then B before A's download finishes. A's onSuccess finds B
                // current and does nothing.
                if (mExecuteMessage == message)
                {
                    playAudioInternal(message);
                    setExecuteMessage(null);
                }
            }

            @Override
            public void onError(int code, String desc)
            {
                FLogger.get(ChatLogger.class).severe("playAudio execute onError:" + message + " code:" + code + " desc:" + desc + " " + uuid);
                if (mExecuteMessage == message)
                    setExecuteMessage(null);
            }
        });
    }

    /**
     * Takes the file from the message rather than from the callback argument.
     */
    private void playAudioInternal(IMMessageAudio message)
    {
        final File file = message.getFile();
        final String path = file.getAbsolutePath();
        FLogger.get(ChatLogger.class).info("playAudioInternal:" + message + " file:" + path);

        // The path is set before performPlayStop so the shared player acts on this message's file.
        ChatView.PLAYER.setDataPath(path);
        ChatView.PLAYER.performPlayStop();
    }
}
