/*
 * Wraps a HuaTiBean that may be null, as one event value.
 */
package com.fenralia.app.newsmodule.utils

import com.fenralia.app.quanzi.model.HuaTiBean

data class SpiderHuaTiAttention(var huaTiBean: HuaTiBean?)
