package com.talberio.assistantwrite.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The article's cover image, shared by the editor's fragments. */
class CoverViewModel : ViewModel() {
    private val _uri = MutableLiveData<Uri>()
    val uri: LiveData<Uri> = _uri

    /**
     * Main thread only, as LiveData.setValue requires.
     */
    fun setUri(uri: Uri) {
        _uri.value = uri
    }
}
