package com.talberio.assistantwrite.fragment

import android.net.Uri
import androidx.fragment.app.Fragment

/** The shown cover and the fragment that shows it, for cropping. */
class ShowTarget(val fragment: Fragment, val uri: Uri)
