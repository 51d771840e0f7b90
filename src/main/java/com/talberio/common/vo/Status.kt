/*
 * The three states a loaded result can be in.
 */
package com.talberio.common.vo

enum class Status { SUCCESS, ERROR, LOADING }
