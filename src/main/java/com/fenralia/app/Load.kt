package com.fenralia.app

import android.content.Context
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** Runs block off the main thread; the handle gives its result to then(). */
fun <T> load(context: Context, block: () -> T): Deferred<T> = GlobalScope.async(Dispatchers.IO) { block() }

/** Delivers the result of a load() to block on the main thread. */
fun <T> then(handle: Deferred<T>, block: (T) -> Unit) {
    // The coroutine runs on Main, and await suspends without blocking the main thread while
    // block's result is pending.
    GlobalScope.launch(Dispatchers.Main) { block(handle.await()) }
}
