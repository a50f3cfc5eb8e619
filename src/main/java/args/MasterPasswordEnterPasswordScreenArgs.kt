package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.server.auditor.ssh.client.models.account.AuthenticationModel

/** Arguments of the master-password password step: the account to sign in to. */
class MasterPasswordEnterPasswordScreenArgs(val authenticationModel: AuthenticationModel) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            MasterPasswordEnterPasswordScreenArgs(bundle.getSerializable("authenticationModel") as AuthenticationModel)
    }
}
