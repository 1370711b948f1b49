/*
 * File and media helpers: names from content Uris, video frames, downloads into the cache, and
 * trimming number strings.
 */
package com.dx.fmdd.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import okhttp3.Request
import timber.log.Timber
import java.io.File

object BaseUtil {

    /**
     * The display name of a content Uri, else its last path segment.
     */
    fun getFileName(resolver: ContentResolver, uri: Uri): String? {
        // Only content Uris are queried; other schemes go straight to the path fallback.
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // The column can be missing, the cursor empty or the value null; each of these
                // falls through to the fallback.
                if (index >= 0 && it.moveToFirst() && !it.isNull(index)) return it.getString(index)
            }
        }
        return uri.lastPathSegment
    }

    /**
     * A frame of the video at uri, or null when none can be read.
     */
    fun getNetVideoBitmap(context: Context, uri: Uri): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.frameAtTime
        } catch (e: Exception) {
            Timber.e(e)
            null
        } finally {
            // Released on every path, including after an exception.
            retriever.release()
        }
    }

    fun getNetVideoBitmap(path: String): Bitmap? = HttpUtil.getNetVideoBitmap(path)

    /**
     * Downloads url into a new file in the cache directory; null when the download fails.
     */
    fun download(context: Context, url: String): File? {
        var file: File? = null
        try {
            // Each call creates a new, uniquely named file, so parallel downloads never share one.
            file = File.createTempFile("video", ".mp4", context.cacheDir)
            HttpUtil.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) {
                    file.outputStream().use { response.body!!.byteStream().copyTo(it) }
                    // Returning inside use still closes the response first.
                    return file
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        // Reached on a non-success status or an exception; the part-written or empty temp file is
        // removed.
        file?.delete()
        return null
    }

    /**
     * Drops a trailing zero fraction: "30.00" gives "30", "30.50" gives "30.5".
     */
    fun subZeroAndDot(number: String): String =
        if (number.contains('.')) number.trimEnd('0').trimEnd('.') else number
}
