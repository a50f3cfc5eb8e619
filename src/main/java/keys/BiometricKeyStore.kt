package keys

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.server.auditor.ssh.client.app.TermiusApplication
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import java.util.UUID

/**
 * Keys that never leave the device's key store: an EC P-256 key pair under a new alias whose
 * private half signs only after the user's biometric. The public half goes out as an OpenSSH line.
 */
object BiometricKeyStore {

    private const val PROVIDER = TermiusApplication.ANDROID_KEY_STORE_PROVIDER

    /** A new key pair; returns its alias and its public key line. */
    fun createKey(): Pair<String, String> {
        val alias = "biometric-" + UUID.randomUUID()
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, PROVIDER)
        generator.initialize(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setUserAuthenticationRequired(true)
                .build()
        )
        val publicKey = generator.generateKeyPair().public as ECPublicKey
        return alias to toOpenSsh(publicKey)
    }

    fun containsKey(alias: String): Boolean = TermiusApplication.getInstance().getKeyStore().containsAlias(alias)

    /** "ecdsa-sha2-nistp256 <base64 of type, curve and point>" */
    private fun toOpenSsh(key: ECPublicKey): String {
        val size = 32
        val point = ByteArray(1 + 2 * size).also {
            it[0] = 4
            unsigned(key.w.affineX, size).copyInto(it, 1)
            unsigned(key.w.affineY, size).copyInto(it, 1 + size)
        }
        val blob = ByteArrayOutputStream()
        DataOutputStream(blob).use { out ->
            listOf("ecdsa-sha2-nistp256".toByteArray(), "nistp256".toByteArray(), point).forEach {
                out.writeInt(it.size)
                out.write(it)
            }
        }
        return "ecdsa-sha2-nistp256 " + Base64.getEncoder().encodeToString(blob.toByteArray())
    }

    private fun unsigned(value: BigInteger, size: Int): ByteArray {
        val bytes = value.toByteArray()
        return when {
            bytes.size == size -> bytes
            bytes.size > size -> bytes.copyOfRange(bytes.size - size, bytes.size)
            else -> ByteArray(size - bytes.size) + bytes
        }
    }
}
