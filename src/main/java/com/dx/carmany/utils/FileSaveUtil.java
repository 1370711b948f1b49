/*
 * Copies a file into a public folder and hands it to the system media scanner so it shows in the
 * gallery, optionally deleting the source afterwards. save stores the source, delete flag and
 * target path in fields, copies with copyFile, checks the size, then connects the scanner. The
 * scanner callbacks read those same fields: once connected they scan the target and report
 * success, and when the scan ends they disconnect and delete the source if asked.
 */
package com.dx.carmany.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dx.carmany.R;
import com.sd.lib.context.FContext;
import com.sd.lib.utils.FFileUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileSaveUtil
{
    private File mCacheFile;
    private MediaScannerConnection mMediaScanner;
    private boolean isDelCache;
    /**
     * Read by the connect callback; if it is empty, that callback scans nothing.
     */
    private String newFilePath;

    /**
     * 保存文件到相册，并删除原文件
     *
     * @param cacheFile 源文件
     */
    public void save(File cacheFile)
    {
        this.save(cacheFile, true);
    }

    /**
     * 保存文件到相册
     */
    public void save(File cacheFile, boolean delCacheFile)
    {
        try
        {
            isDelCache = delCacheFile;
            mCacheFile = cacheFile;
            //获取文件保存目录
            String saveDirPath = getDirPath();
            //源文件名字
            String originName = mCacheFile.getName();

            //新路径
            newFilePath = saveDirPath + File.separator + originName;
            // copyFile catches its own exceptions, so the copied length is checked here before the
            // scan step.
            this.copyFile(mCacheFile.getPath(), newFilePath);
            if (new File(newFilePath).length() != mCacheFile.length())
                throw new Exception("copy failed: " + newFilePath);
            // Connecting is asynchronous; the scan and the success message happen in
            // onMediaScannerConnected.
            getMediaScanner().connect();
        } catch (Exception e)
        {
            e.printStackTrace();
            // Any failure, including the size check, ends here, so the scanner is not connected
            // and the source is kept.
            FToast.show("保存失败!");
        }
    }

    private MediaScannerConnection getMediaScanner()
    {
        // One connection is built per instance and reused by later saves, and its callbacks read
        // the field values current at callback time.
        if (mMediaScanner == null)
        {
            mMediaScanner = new MediaScannerConnection(FContext.get(), new MediaScannerConnection.MediaScannerConnectionClient()
            {
                @Override
                public void onMediaScannerConnected()
                {
                    if (!TextUtils.isEmpty(newFilePath))
                    {
                        //保存到相册
                        String extension = MimeTypeMap.getFileExtensionFromUrl(newFilePath);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        getMediaScanner().scanFile(newFilePath, mimeType);
                        FToast.show("保存成功!");
                    }
                }

                @Override
                public void onScanCompleted(String path, Uri uri)
                {
                    //断开扫描连接
                    getMediaScanner().disconnect();
                    try
                    {
                        // The source is removed only after the scan callback and only when the
                        // flag was set; delete errors are printed and ignored.
                        if (isDelCache)
                            FFileUtil.delete(mCacheFile);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        return mMediaScanner;
    }

    //获取文件保存目录
    private static String getDirPath()
    {
        String dirPath = null;
        // First choice is a folder named after the app under the external Downloads directory,
        // created if needed.
        File downloadDir = FFileUtil.getExternalDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null)
        {
            File file = FFileUtil.mkdirs(new File(downloadDir, FResUtil.get().getString(R.string.app_name)));
            if (file != null)
                dirPath = file.getAbsolutePath();
        }

        // Falls back to a CarImage folder at the external storage root, whose path keeps its
        // trailing slash.
        if (TextUtils.isEmpty(dirPath))
        {
            dirPath = Environment.getExternalStorageDirectory().getPath() + "/CarImage/";
            File file = new File(dirPath);
            FFileUtil.mkdirs(file);
            if (!file.exists())
            {
                boolean mkdirs = file.mkdirs();
                if (mkdirs)
                    return dirPath;
                else
                    return null;
            } else
            {
                return dirPath;
            }
        }
        return dirPath;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath  String 原文件路径 如：c:/fqf.txt
     * @param newPath  String 复制后路径 如：f:/fqf.txt
     */
    public void copyFile(String oldPath, String newPath)
    {
        try
        {
            int byteread = 0;
            File oldfile = new File(oldPath);
            File newFile = new File(newPath);
            // The target is created even when the source is missing and then stays empty;
            // exceptions are printed, not thrown.
            if (!newFile.exists())
            {
                newFile.createNewFile();
            }
            if (oldfile.exists())
            { //文件存在时
                FileInputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];

                // Writes only the bytes read each time, so the last partial 1024-byte chunk is
                // copied exactly.
                while ((byteread = inStream.read(buffer)) != -1)
                {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
