package com.talberio.common.vo

/** A load's state with its data or error message. */
class Resource<T>(val status: Status, val data: T?, val message: String?) {
    /**
     * success carries only data, error only a message, and loading neither.
     */
    companion object {
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)
        fun <T> error(message: String?): Resource<T> = Resource(Status.ERROR, null, message)
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null)
    }
}
