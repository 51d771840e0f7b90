package org.sylator.aztec.plugins

/** A button of the rich-text editor's toolbar. */
interface IToolbarButton {
    /** Applies or removes the button's format. */
    fun toggle()
}
