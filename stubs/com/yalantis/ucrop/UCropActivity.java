// Stand-in for uCrop (com.yalantis.ucrop): the crop screen. It keeps the whole image: the source is written unchanged
// to the destination in the background, and the screen answers RESULT_OK with the destination, or UCrop.RESULT_ERROR
// with the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity
{
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            return;
        }
        final Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        final Uri destination = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Exception error = null;
                try
                {
                    copy(source, destination);
                } catch (Exception e)
                {
                    error = e;
                }
                final Exception finalError = error;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (finalError == null)
                        {
                            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
                        } else
                        {
                            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, finalError));
                        }
                        finish();
                    }
                });
            }
        }, "UCrop").start();
    }

    private void copy(Uri source, Uri destination) throws IOException
    {
        if (source == null || destination == null)
        {
            throw new IOException("source or destination missing");
        }
        try (InputStream in = open(source); OutputStream out = openOutput(destination))
        {
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
        }
    }

    private InputStream open(Uri uri) throws IOException
    {
        if ("file".equals(uri.getScheme()))
        {
            return new FileInputStream(uri.getPath());
        }
        final InputStream in = getContentResolver().openInputStream(uri);
        if (in == null)
        {
            throw new IOException("can't read " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException
    {
        if ("file".equals(uri.getScheme()))
        {
            return new FileOutputStream(uri.getPath());
        }
        final OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null)
        {
            throw new IOException("can't write " + uri);
        }
        return out;
    }
}
