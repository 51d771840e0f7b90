// Stand-in for anko-commons 0.10.8 (org.jetbrains.anko, not served): TextView.textColor and doAsync.
package org.jetbrains.anko

import android.widget.TextView
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val ankoExecutor: ExecutorService = Executors.newCachedThreadPool()

/** Runs [task] on a background thread; a throwable goes to [exceptionHandler] if one is given. */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return ankoExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            // Without a handler this drops the throwable; Anko's default handler prints its stack
            // trace.
            exceptionHandler?.invoke(t)
        }
    }
}
