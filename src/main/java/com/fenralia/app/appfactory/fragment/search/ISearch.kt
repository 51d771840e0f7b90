package com.fenralia.app.appfactory.fragment.search

/** A search tab that runs again for a new keyword. */
interface ISearch {
    /**
     * Called with the new keyword, which may be null.
     */
    fun updateKeyword(keyWord: String?)
}
