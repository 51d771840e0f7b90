/*
 * Holds an item's id, praise flag and praise count as one event value.
 */
package com.fenralia.app.newsmodule.utils

data class SpiderDongTaiPraise(var id: Long, var praiseFlag: Int, var praiseCount: Long, )
