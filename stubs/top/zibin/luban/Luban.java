// Stand-in for Luban (top.zibin.luban): image compression. Each image is decoded, turned upright by its EXIF
// orientation, scaled down so that its long side is at most 1280 px, and written as a JPEG (quality 60) into the target
// directory. Images the filter rejects, and images no larger than ignoreBy KB, are passed on unchanged. The images are
// done one after another on a background thread; the listener hears onStart and then onSuccess or onError for each one,
// in order, on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Luban
{
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private Luban()
    {
    }

    public static Builder with(Context context)
    {
        return new Builder(context);
    }

    public static class Builder
    {
        private final Context mContext;
        private final List<String> mPaths = new ArrayList<>();
        private int mIgnoreSizeKb = 100;
        private String mTargetDir;
        private CompressionPredicate mFilter;
        private OnCompressListener mListener;

        Builder(Context context)
        {
            mContext = context.getApplicationContext();
        }

        public Builder load(String path)
        {
            mPaths.add(path);
            return this;
        }

        public Builder load(List<String> paths)
        {
            mPaths.addAll(paths);
            return this;
        }

        /**
         * Images of at most this many KB are not compressed.
         */
        public Builder ignoreBy(int sizeKb)
        {
            mIgnoreSizeKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir)
        {
            mTargetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate filter)
        {
            mFilter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener)
        {
            mListener = listener;
            return this;
        }

        public void launch()
        {
            final List<String> paths = new ArrayList<>(mPaths);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    for (String path : paths)
                    {
                        post(null, null, true);
                        try
                        {
                            post(compress(path), null, false);
                        } catch (Exception | OutOfMemoryError e)
                        {
                            post(null, e, false);
                        }
                    }
                }
            }, "Luban").start();
        }

        private void post(final File file, final Throwable error, final boolean start)
        {
            final OnCompressListener listener = mListener;
            if (listener == null)
            {
                return;
            }
            MAIN.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (start)
                    {
                        listener.onStart();
                    } else if (error != null)
                    {
                        listener.onError(error);
                    } else
                    {
                        listener.onSuccess(file);
                    }
                }
            });
        }

        private File compress(String path) throws IOException
        {
            final File source = new File(path);
            if (mFilter != null && !mFilter.apply(path))
            {
                return source;
            }
            if (!source.isFile())
            {
                throw new IOException("file not found: " + path);
            }
            if (mIgnoreSizeKb > 0 && source.length() <= mIgnoreSizeKb * 1024L)
            {
                return source;
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0)
            {
                throw new IOException("not an image: " + path);
            }
            final int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // Luban itself only chooses an inSampleSize from the long side and the ratio of the
            // sides, and writes that decoded size. This stub halves while the long side stays at
            // least 1280, then scales exactly to 1280 below. So 4000×3000 decodes at 2000×1500
            // here and is written at 1280×960, where Luban writes 2000×1500.
            while (longSide / (sampleSize * 2) >= MAX_SIDE)
            {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null)
            {
                throw new IOException("can't decode image: " + path);
            }

            final Matrix matrix = new Matrix();
            final float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1f)
            {
                matrix.postScale(scale, scale);
            }
            final int degrees = rotationOf(path);
            if (degrees != 0)
            {
                matrix.postRotate(degrees);
            }
            if (!matrix.isIdentity())
            {
                final Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (transformed != bitmap)
                {
                    bitmap.recycle();
                    bitmap = transformed;
                }
            }

            final File dir = mTargetDir != null ? new File(mTargetDir) : new File(mContext.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs())
            {
                throw new IOException("can't create directory: " + dir);
            }
            final File target = new File(dir, System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
            try (OutputStream out = new FileOutputStream(target))
            {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out))
                {
                    throw new IOException("can't write image: " + target);
                }
            } finally
            {
                bitmap.recycle();
            }
            return target;
        }

        private static int rotationOf(String path)
        {
            try
            {
                switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
                {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e)
            {
                return 0;
            }
        }
    }
}
