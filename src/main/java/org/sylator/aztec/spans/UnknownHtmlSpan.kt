package org.sylator.aztec.spans

/** A block of HTML the editor does not know; a tap hands its source to the listener. */
open class UnknownHtmlSpan(val rawHtml: StringBuilder, private val onUnknownHtmlTapped: ((StringBuilder) -> Unit)? = null) {
    fun onClick() {
        // The listener gets this span's own StringBuilder, so its edits change this span's HTML.
        onUnknownHtmlTapped?.invoke(rawHtml)
    }
}
