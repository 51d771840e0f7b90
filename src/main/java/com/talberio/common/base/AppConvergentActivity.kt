package com.talberio.common.base

import androidx.appcompat.app.AppCompatActivity

/** Base of the talberio screens. */
open class AppConvergentActivity : AppCompatActivity()
