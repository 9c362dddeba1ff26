package com.syrotra.android.model

/**
 * Error wrapper of a failed response; the JSON key and the readers use "errors".
 */
class BaseModel(error: Error? = null) {
    var errors: Error? = error
}
