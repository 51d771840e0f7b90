package org.sylator.aztec.spans

/** A media item (image, video) in the rich text; a tap hands it to its listener. */
open class AztecMediaSpan(val source: String, private val onMediaTapped: ((AztecMediaSpan) -> Unit)? = null) {
    /**
     * Without a listener a tap does nothing.
     */
    fun onClick() {
        onMediaTapped?.invoke(this)
    }
}
