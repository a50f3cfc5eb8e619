/*
 * Gets the team's 32-byte AES key for this member through blocking server calls. It opens this
 * member's sealed copy with the account's RSA private key, or makes and posts a new key when
 * allowed. It then seals the key for every waiting member. keyPair supplies the RSA pair and makes
 * one on first use.
 */
package app.sync.keys

import cipher.AesStringCryptor
import cipher.StringCryptor
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

/**
 * The team's data key as one member holds it. Each account keeps its key pair on the sync server
 * (its personal key set, the private half sealed with the account's key); the team's key reaches
 * each member sealed with that member's public key. The first member to share makes the team's
 * key; a member who holds it hands it on to the members still waiting for it. Calls block.
 */
class TeamKeyExchange(private val client: SyncKeyClient, private val accountCryptor: StringCryptor) {
    /** False when the account has no team: its shared rows are its own, sealed with the account's key. */
    var inTeam = false
        /**
         * Only open sets it, and only to true, once an answer other than 403 comes back; later
         * calls never reset it.
         */
        private set

    /**
     * The team's key, or null without a team or while no member has handed it to this one;
     * [make]: make it when the team has none yet.
     */
    fun open(make: Boolean): StringCryptor? {
        val mine = client.requestTeamEncryptionKey()
        // 403 means no team; returning before inTeam is set leaves it as it was.
        if ((mine as? ErrorResult)?.code == 403) return null
        inTeam = true
        val keys = keyPair() ?: return null
        // A copy that doesn't open gives null without making a new key. Any error answer other
        // than 403 falls through to making one.
        val teamKey = (mine as? SuccessResult)?.let { runCatching { unseal(keys.private, (it.body as NewEncryptedEncryptionKey).encryptedKey) }.getOrNull() ?: return null }
            ?: ByteArray(32).also { SecureRandom().nextBytes(it) }.takeIf {
                make && client.postTeamEncryptionKey(NewEncryptedEncryptionKey(seal(keys.public, it))) is SuccessResult
            } ?: return null
        @Suppress("UNCHECKED_CAST")
        ((client.requestWaitingMembers() as? SuccessResult)?.body as Map<String, String>?)?.forEach { (member, publicKey) ->
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)))
            client.postTeamEncryptionKey(NewEncryptedEncryptionKey(seal(key, teamKey), member))
        }
        return AesStringCryptor(teamKey)
    }

    /** This account's key pair from the server, made and posted there when it has none; null when it doesn't open. */
    private fun keyPair(): KeyPair? {
        val held = client.requestPersonalKeySet()
        // 404 means no set yet. A new 2048-bit pair is made, and its private half is
        // PKCS#8-encoded and encrypted with the account key. The pair is posted and then returned
        // whatever the post answers.
        if ((held as? ErrorResult)?.code == 404) {
            return KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().also {
                client.postPersonalKeySet(EncryptedPersonalKeySet(encode(it.public.encoded), accountCryptor.encrypt(encode(it.private.encoded))!!))
            }
        }
        // Any other error answer, or a null body, gives null.
        val set = (held as? SuccessResult)?.body as EncryptedPersonalKeySet? ?: return null
        // A private key that won't decrypt or parse also gives null.
        return runCatching {
            val factory = KeyFactory.getInstance("RSA")
            KeyPair(factory.generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(set.publicKey))),
                factory.generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(accountCryptor.decrypt(set.encryptedPrivateKey)))))
        }.getOrNull()
    }

    /**
     * With a 2048-bit key, RSA-OAEP with SHA-256 takes at most 190 bytes (256 − 2×32 − 2), so the
     * 32-byte key fits in one block.
     */
    private fun seal(key: PublicKey, teamKey: ByteArray) = encode(rsa(Cipher.ENCRYPT_MODE, key).doFinal(teamKey))

    private fun unseal(key: PrivateKey, sealed: String): ByteArray = rsa(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(sealed))

    private fun rsa(mode: Int, key: java.security.Key) = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding").apply { init(mode, key) }

    private fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)
}
