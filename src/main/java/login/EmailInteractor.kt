package login

import api.SyncApiClient
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.IOException

/** Sends the password-reset mail for an address. */
class EmailInteractor(private val syncApiClient: SyncApiClient, private val callback: Callback) {
    interface Callback {
        fun showOperationSuccess()
        fun showNetworkError(e: Exception)
        fun showNetworkErrorDefault()
        fun showEmptyError()
        fun showMessageText(message: String)
    }

    fun checkEmail(email: String) {
        MainScope().launch {
            try {
                syncApiClient.sendResetPasswordMail(email)
                callback.showOperationSuccess()
            } catch (e: IOException) {
                callback.showNetworkError(e)
            }
        }
    }
}
