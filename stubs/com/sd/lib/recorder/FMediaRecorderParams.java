// Stand-in for com.sd.lib.recorder (audio recorder library): the format and encoder of a recording from the
// microphone (android.media.MediaRecorder constants).
package com.sd.lib.recorder;

import android.media.MediaRecorder;

public class FMediaRecorderParams
{
    private int mOutputFormat = MediaRecorder.OutputFormat.AMR_NB;
    private int mAudioEncoder = MediaRecorder.AudioEncoder.AMR_NB;

    public void setOutputFormat(int outputFormat)
    {
        mOutputFormat = outputFormat;
    }

    public void setAudioEncoder(int audioEncoder)
    {
        mAudioEncoder = audioEncoder;
    }

    int getOutputFormat()
    {
        return mOutputFormat;
    }

    int getAudioEncoder()
    {
        return mAudioEncoder;
    }
}
