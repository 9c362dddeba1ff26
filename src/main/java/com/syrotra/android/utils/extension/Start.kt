package com.syrotra.android.utils.extension

import android.content.Context
import android.content.Intent

// Forms of the Context extensions in Context.kt that take the context as their first argument.

fun startActivity(context: Context, cls: Class<*>) = context.startActivity(cls)

fun startActivityWithSetting(context: Context, cls: Class<*>, setting: () -> Unit) =
    context.startActivityWithSetting(cls, setting)

fun startActivityWithExtra(context: Context, cls: Class<*>, extras: Intent.() -> Unit) =
    context.startActivityWithExtra(cls, extras)
