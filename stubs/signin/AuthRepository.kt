// Stand-in for the vendor's sign-in repository (what the account service said about an e-mail);
// the sign-in stand-in keeps nothing here.
package auth

class AuthRepository(private val settings: Any?, private val secureStorage: Any?, private val apiClient: Any?)
