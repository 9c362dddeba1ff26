/*
 * Resolves a Uri to a file path through FileUtils.getPath, as an extension or a plain function.
 */
package com.syrotra.android.utils

import android.content.Context
import android.net.Uri

fun Context.getFilePath(uri: Uri): String {
    return FileUtils.getPath(this, uri)
}

/**
 * Both functions would otherwise compile to the same static JVM signature.
 */
@JvmName("getFilePathOf")
fun getFilePath(context: Context, uri: Uri): String = context.getFilePath(uri)
