package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.account.EmailAuthentication;

import java.util.HashMap;

/**
 * Arguments of the two-factor code screen: the e-mail sign-in and its password.
 */
public class LoginRequireTwoFactorCodeScreenArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private LoginRequireTwoFactorCodeScreenArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LoginRequireTwoFactorCodeScreenArgs fromBundle(@NonNull Bundle bundle) {
    LoginRequireTwoFactorCodeScreenArgs __result = new LoginRequireTwoFactorCodeScreenArgs();
    bundle.setClassLoader(LoginRequireTwoFactorCodeScreenArgs.class.getClassLoader());
    if (bundle.containsKey("emailAuthentication")) {
      EmailAuthentication emailAuthentication;
      emailAuthentication = (EmailAuthentication) bundle.getSerializable("emailAuthentication");
      if (emailAuthentication == null) {
        throw new IllegalArgumentException("Argument \"emailAuthentication\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("emailAuthentication", emailAuthentication);
    } else {
      throw new IllegalArgumentException("Required argument \"emailAuthentication\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("encodedPassword")) {
      String encodedPassword;
      encodedPassword = bundle.getString("encodedPassword");
      __result.values.put("encodedPassword", encodedPassword);
    } else {
      throw new IllegalArgumentException("Required argument \"encodedPassword\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public EmailAuthentication getEmailAuthentication() {
    return (EmailAuthentication) values.get("emailAuthentication");
  }

  @SuppressWarnings("unchecked")
  public String getEncodedPassword() {
    return (String) values.get("encodedPassword");
  }
}
