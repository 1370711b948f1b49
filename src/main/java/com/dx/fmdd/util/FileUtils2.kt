/*
 * The path is the same on every call, so each new crop overwrites the previous portrait.
 */
package com.dx.fmdd.util

import android.content.Context
import java.io.File

object FileUtils2 {
    /**
     * Where the cropped portrait is written (the same file EditProfileActivity asks the crop screen for).
     */
    fun getPortraitImage(context: Context): File = File(context.getExternalFilesDir("image"), "portrait.jpg")
}
