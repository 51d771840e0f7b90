package com.utils

/** Events of the search bar built by SearchViewUtils. */
interface OnSearchViewEventListener {
    fun onShowSearchRelativeView()
    fun onCloseSearchRelativeView()
    /**
     * The keyboard's search key also calls this, so a search should start here.
     */
    fun onStartImageClick()
    fun onCloseImageClick()
}
