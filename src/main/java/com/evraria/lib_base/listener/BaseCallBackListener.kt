/*
 * Callbacks for one async request: onLoad first, then either onError with a message or onSuccess
 * with the result.
 */
package com.evraria.lib_base.listener

abstract class BaseCallBackListener<T> {
    abstract fun onLoad()

    abstract fun onError(message: String)

    abstract fun onSuccess(data: T)
}
