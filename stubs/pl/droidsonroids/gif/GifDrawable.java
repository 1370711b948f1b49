// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifDrawable), whose decoder is native: an animated GIF
// drawable that decodes the frames with Glide's Java GIF decoder and shows them at their frame delays while running.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable
{
    private static final GifDecoder.BitmapProvider BITMAP_PROVIDER = new GifDecoder.BitmapProvider()
    {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config)
        {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap)
        {
        }

        @Override
        public byte[] obtainByteArray(int size)
        {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes)
        {
        }

        @Override
        public int[] obtainIntArray(int size)
        {
            return new int[size];
        }

        @Override
        public void release(int[] array)
        {
        }
    };

    private final StandardGifDecoder mDecoder = new StandardGifDecoder(BITMAP_PROVIDER);
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int mWidth;
    private final int mHeight;
    private Bitmap mFrame;
    /**
     * Starts false, so nothing animates until start() is called, whereas the library's GifDrawable
     * starts animating on its own once it is created.
     */
    private boolean mRunning;

    private final Runnable mNextFrame = new Runnable()
    {
        @Override
        public void run()
        {
            if (!mRunning)
            {
                return;
            }
            showNextFrame();
            invalidateSelf();
            // The next frame is always rescheduled, so the frames loop for as long as the drawable
            // runs and the GIF's loop count is never read; the library's GifDrawable honours that
            // count and stops after the last loop.
            scheduleNextFrame();
        }
    };

    public GifDrawable(Resources res, int id) throws IOException
    {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = res.openRawResource(id))
        {
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                data.write(buffer, 0, count);
            }
        }
        if (mDecoder.read(data.toByteArray()) != GifDecoder.STATUS_OK || mDecoder.getFrameCount() <= 0)
        {
            // This is a plain IOException; the library throws GifIOException, a subclass of
            // IOException, for data it can't decode.
            throw new IOException("not a GIF: " + res.getResourceName(id));
        }
        mWidth = mDecoder.getWidth();
        mHeight = mDecoder.getHeight();
        showNextFrame();
        if (mFrame == null)
        {
            throw new IOException("can't decode GIF: " + res.getResourceName(id));
        }
    }

    private void showNextFrame()
    {
        mDecoder.advance();
        final Bitmap frame = mDecoder.getNextFrame();
        if (frame != null)
        {
            mFrame = frame;
        }
    }

    private void scheduleNextFrame()
    {
        scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + Math.max(mDecoder.getNextDelay(), 20));
    }

    @Override
    public void start()
    {
        if (mRunning || mFrame == null)
        {
            return;
        }
        mRunning = true;
        scheduleNextFrame();
    }

    @Override
    public void stop()
    {
        mRunning = false;
        unscheduleSelf(mNextFrame);
    }

    @Override
    public boolean isRunning()
    {
        return mRunning;
    }

    /**
     * Stops the animation and frees the frames; the drawable draws nothing afterwards.
     */
    public void recycle()
    {
        stop();
        mDecoder.clear();
        mFrame = null;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (mFrame != null)
        {
            canvas.drawBitmap(mFrame, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth()
    {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha)
    {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
