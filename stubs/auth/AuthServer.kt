// Stand-in for the vendor's account service (sign-in, sign-up checks, single sign-on token exchange,
// two-factor codes, password-reset mail). It keeps the accounts a run or a test adds with
// addAccount, and those made at sign-up, in memory and answers as the service would; it grants no plan, licence or key beyond
// the API key it issues at each sign-in (an account's plan is "Free" unless a run or a test sets one). The sync server stand-in reads the same account table:
// the keys issued, and the account's profile and team as a run or a test set them.
// Nothing leaves the process.
package authserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object AuthServer {

    class Account(
        val email: String,
        val password: String?,
        val twoFactorCode: String?
    ) {
        val userId = nextUserId.incrementAndGet()
        /** The API keys issued at sign-ins and not yet signed out. */
        val apiKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
        /** The team the account belongs to; none unless a run or a test sets one. */
        @Volatile
        var team: Team? = null
        /** The account's plan as the service names it ("Trial expired", "Team member expired", ... as `UserTypeRepository` reads them); free unless a run or a test sets another. */
        @Volatile
        var userType: String = "Free"
        /** Days the service extends this account's ended trial by, once; none unless a run or a test sets them. */
        @Volatile
        var trialExtensionDays: Int? = null
    }

    /** A team: its vaults, and the member's access level and visibility in it. */
    class Team(val id: Long, val vaultIds: List<Long>, val accessLevel: String = "FullAccess", val visibility: String = "Visible")

    private val nextUserId = AtomicLong()

    /** What a sign-in attempt gives back. */
    sealed class LoginResult {
        /** [bulkAccount] is what the service tells about the account with the key (as `/account/bulk/` does). */
        class Success(val username: String, val apiKey: String, val bulkAccount: JsonObject) : LoginResult()
        object TwoFactorRequired : LoginResult()
        object InvalidCredentials : LoginResult()
        class Throttled(val seconds: Int) : LoginResult()
    }

    private val accounts = ConcurrentHashMap<String, Account>()
    private val failures = ConcurrentHashMap<String, Int>()
    private val tokens = ConcurrentHashMap<String, String>()

    /** After this many wrong passwords in a row the service refuses sign-in for [THROTTLE_SECONDS]. */
    const val MAX_FAILURES = 5
    const val THROTTLE_SECONDS = 60

    /** Mails the service sent, newest last (reset and verification mails). */
    val sentMails = mutableListOf<Pair<String, String>>()

    /** When false the service cannot be reached: every call throws [java.io.IOException]. */
    @Volatile
    var online = true

    fun addAccount(email: String, password: String, twoFactorCode: String? = null) {
        accounts[email.lowercase()] = Account(email, password, twoFactorCode)
    }

    fun account(email: String): Account? = accounts[email.lowercase()]

    /** Records [apiKey] as issued to [email] at an earlier sign-in; the account is made when missing. */
    fun issueKey(email: String, apiKey: String) {
        accounts.getOrPut(email.lowercase()) { Account(email, null, null) }.apiKeys += apiKey
    }

    /** The accounts in [team]. */
    fun members(team: Team): List<Account> = accounts.values.filter { it.team?.id == team.id }

    /** The account [apiKey] was issued to and not signed out, or null. */
    fun accountOfKey(email: String, apiKey: String): Account? = account(email)?.takeIf { apiKey in it.apiKeys }

    /** What the service tells about an account: its profile, its plan, its team and the team's vaults. */
    fun bulkAccount(account: Account): JsonObject = JsonObject().apply {
        add("account", JsonObject().apply {
            addProperty("id", account.userId)
            addProperty("username", account.email)
            addProperty("email", account.email)
        })
        add("subscription", JsonObject().apply { addProperty("user_type", account.userType) })
        val team = account.team
        add("teams", JsonArray().apply {
            if (team != null) add(JsonObject().apply {
                addProperty("id", team.id)
                addProperty("access_level", team.accessLevel)
                addProperty("visibility", team.visibility)
            })
        })
        add("vaults", JsonArray().apply {
            team?.vaultIds?.forEach { add(JsonObject().apply { addProperty("id", it); addProperty("team", team.id) }) }
        })
    }

    fun reset() {
        accounts.clear(); gitHubDenied.clear(); ssoDomains.clear(); ssoOneTimeTokens.clear(); failures.clear(); tokens.clear(); sentMails.clear(); online = true
    }

    private fun reach() {
        if (!online) throw java.io.IOException("account service unreachable")
    }

    /** Extends [email]'s ended trial when the service offers that account an extension: its new end, or null (refused). */
    fun extendTrial(email: String): java.util.Calendar? {
        reach()
        val account = account(email)?.takeIf { it.userType == "Trial expired" } ?: return null
        val days = account.trialExtensionDays ?: return null
        account.trialExtensionDays = null
        account.userType = "Trial"
        return java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, days) }
    }

    fun isRegistered(email: String): Boolean {
        reach()
        return accounts.containsKey(email.lowercase())
    }

    /** Exchanges an identity provider's token (Google or Apple) for a Firebase token for [email]. */
    fun exchangeProviderToken(providerToken: String, email: String): String {
        reach()
        val token = "firebase-" + Integer.toHexString((providerToken + email).hashCode())
        tokens[token] = email.lowercase()
        return token
    }

    /** Makes an account for [email], which Google's or Apple's [firebaseToken] vouches for, and signs it in. */
    fun signUp(email: String, password: String, firebaseToken: String): LoginResult {
        reach()
        val key = email.lowercase()
        if (tokens[firebaseToken] != key || accounts.containsKey(key)) return LoginResult.InvalidCredentials
        addAccount(email, password)
        return login(email, password, firebaseToken)
    }

    /** Signs in with a password; [firebaseToken] must match the e-mail when given. */
    fun login(email: String, password: String, firebaseToken: String? = null, twoFactorCode: String? = null): LoginResult {
        reach()
        val key = email.lowercase()
        val failed = failures[key] ?: 0
        if (failed >= MAX_FAILURES) return LoginResult.Throttled(THROTTLE_SECONDS)
        val account = accounts[key]
        if (account == null || account.password != password ||
            (firebaseToken != null && tokens[firebaseToken] != key)
        ) {
            failures[key] = failed + 1
            return LoginResult.InvalidCredentials
        }
        failures.remove(key)
        if (account.twoFactorCode != null && account.twoFactorCode != twoFactorCode) {
            return LoginResult.TwoFactorRequired
        }
        val apiKey = "key-" + UUID.randomUUID()
        account.apiKeys += apiKey
        return LoginResult.Success(account.email, apiKey, bulkAccount(account))
    }

    /** E-mails whose GitHub authorisation the user refuses (access denied). */
    val gitHubDenied: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Links a GitHub account to [email]'s account: false when the user denies access, null when the service holds no such account. */
    fun linkGitHubAccount(email: String): Boolean? {
        reach()
        if (account(email) == null) return null
        return email.lowercase() !in gitHubDenied
    }

    /** E-mail domains that sign in through a company identity provider, with its login page. */
    val ssoDomains = ConcurrentHashMap<String, String>()
    private val ssoOneTimeTokens = ConcurrentHashMap<String, String>()

    /** The identity provider's login page for [email], or null when its domain has none. */
    fun ssoLoginUrl(email: String): String? {
        reach()
        return ssoDomains[email.substringAfter('@').lowercase()]
    }

    /** What the identity provider hands back after a successful login of [email]. */
    fun issueSsoOneTimeToken(email: String): String =
        ("one-time-" + Integer.toHexString(email.hashCode())).also { ssoOneTimeTokens[it] = email.lowercase() }

    /** Trades a one-time token for a sign-in token, once; null when unknown or used. */
    fun exchangeSsoOneTimeToken(oneTimeToken: String): String? {
        reach()
        val email = ssoOneTimeTokens.remove(oneTimeToken) ?: return null
        return exchangeProviderToken(oneTimeToken, email)
    }

    /** Sends the reset mail; the service answers the same whether or not the address has an account. */
    fun sendResetPasswordMail(email: String) {
        reach()
        if (accounts.containsKey(email.lowercase())) sentMails += email to "reset-password"
    }

    /** Sends the sign-up verification mail to a new address. */
    fun sendVerificationMail(email: String, verificationToken: String?) {
        reach()
        sentMails += email to "verification"
    }
}
