// Stand-in for Album (com.yanzhenjie.album): takes a picture through the device's camera app (ACTION_IMAGE_CAPTURE),
// saves the picture it returns as a JPEG in the app's pictures dir and gives the file path. Without a camera app it
// says so and closes.
package com.yanzhenjie.album.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.yanzhenjie.album.Action;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity
{
    private static final int REQUEST_CAPTURE = 1;

    private static Action<String> sResult;

    private Action<String> mResult;

    public static void start(Context context, Action<String> result)
    {
        sResult = result;
        final Intent intent = new Intent(context, CameraActivity.class);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mResult = sResult;
        if (savedInstanceState != null)
        {
            return;
        }
        final Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null)
        {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null)
        {
            final Bitmap picture = data.getParcelableExtra("data");
            final String path = picture == null ? null : save(picture);
            if (path != null && mResult != null)
            {
                mResult.onAction(path);
            }
        }
        finish();
    }

    private String save(Bitmap picture)
    {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
        {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        final File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try
        {
            if (!dir.isDirectory() && !dir.mkdirs())
            {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file))
            {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e)
        {
            return null;
        }
    }
}
