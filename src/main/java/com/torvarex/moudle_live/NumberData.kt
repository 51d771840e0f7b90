package com.torvarex.moudle_live

/**
 * An account found by the account search of live management.
 */
data class NumberData(val userId: String = "", val userName: String = "")
