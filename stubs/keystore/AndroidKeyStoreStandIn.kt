// Stand-in for Android's hardware-backed key store ("AndroidKeyStore" provider), which Robolectric
// does not provide: EC key pairs are generated with the JDK as the KeyGenParameterSpec asks and kept
// in memory under their alias; a key's KeyInfo tells what its spec asked (user authentication
// included). Nothing enforces the user's biometric: the app asks for it before it signs.
package keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyFactorySpi
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.InvalidKeySpecException
import java.security.spec.KeySpec
import java.security.spec.ECGenParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap

class AndroidKeyStoreStandIn : Provider(NAME, "1.0", "Android key store stand-in") {

    init {
        put("KeyPairGenerator.EC", EcGenerator::class.java.name)
        put("KeyStore.$NAME", Store::class.java.name)
        put("KeyFactory.EC", InfoFactory::class.java.name)
    }

    class EcGenerator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) =
            throw UnsupportedOperationException("a KeyGenParameterSpec is needed")

        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun generateKeyPair(): KeyPair {
            val spec = checkNotNull(spec) { "not initialized" }
            val pair = KeyPairGenerator.getInstance("EC").apply {
                // Ignores the spec's key size: a size of 384 with no curve named still gives a
                // P-256 key here, while the platform picks the curve by size.
                initialize(spec.algorithmParameterSpec ?: ECGenParameterSpec("secp256r1"))
            }.generateKeyPair()
            keys[spec.keystoreAlias] = pair
            specs[spec.keystoreAlias] = spec
            return pair
        }
    }

    class Store : KeyStoreSpi() {
        /**
         * The JDK key handed out here exports its encoding, while the platform's key-store private
         * keys give null from getEncoded.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]?.private
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = engineGetCertificate(alias)?.let { arrayOf(it) }
        override fun engineGetCertificate(alias: String): Certificate? = keys[alias]?.let { KeyCertificate(it.public) }
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.PrivateKeyEntry(it.private, engineGetCertificateChain(alias)) }
        /**
         * Gives the time of the call, while the platform gives the date the key was made.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        /**
         * Throws, while the platform imports keys into the store.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
            specs.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Both do nothing, while the platform's store throws when asked to store itself or to load
         * from a stream.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    /** The certificate a key's entry carries: its public key only (the platform's is self-signed). */
    private class KeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getPublicKey(): PublicKey = key
        override fun getEncoded(): ByteArray = key.encoded
        /**
         * Throws, while the platform's entries carry an X509Certificate, which can be cast to that
         * class and verifies against its own public key.
         */
        override fun verify(key: PublicKey?) = throw UnsupportedOperationException()
        override fun verify(key: PublicKey?, sigProvider: String?) = throw UnsupportedOperationException()
        override fun toString() = "certificate of an ${key.algorithm} key"
    }

    /** Reads a stored key's KeyInfo (the only key spec the app asks for). */
    class InfoFactory : KeyFactorySpi() {
        override fun <T : KeySpec> engineGetKeySpec(key: Key, keySpec: Class<T>): T {
            val alias = keys.entries.firstOrNull { it.value.private == key }?.key
            val spec = specs[alias]
            if (spec == null || keySpec != KeyInfo::class.java) throw InvalidKeySpecException("not a key of this store")
            return keySpec.cast(KeyInfo(alias, false, KeyProperties.ORIGIN_GENERATED, spec.keySize, spec.keyValidityStart,
                spec.keyValidityForOriginationEnd, spec.keyValidityForConsumptionEnd, spec.purposes, spec.encryptionPaddings,
                spec.signaturePaddings, spec.digests, spec.blockModes, spec.isUserAuthenticationRequired,
                spec.userAuthenticationValidityDurationSeconds, spec.userAuthenticationType, false,
                spec.isUserAuthenticationValidWhileOnBody, spec.isUnlockedDeviceRequired, spec.isUserPresenceRequired,
                spec.isInvalidatedByBiometricEnrollment, spec.isUserConfirmationRequired, KeyProperties.SECURITY_LEVEL_SOFTWARE, -1))
        }

        override fun engineGeneratePublic(keySpec: KeySpec?): PublicKey = throw UnsupportedOperationException()
        override fun engineGeneratePrivate(keySpec: KeySpec?): PrivateKey = throw UnsupportedOperationException()
        override fun engineTranslateKey(key: Key?): Key = throw UnsupportedOperationException()
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private val keys = ConcurrentHashMap<String, KeyPair>()
        private val specs = ConcurrentHashMap<String, KeyGenParameterSpec>()

        /** Puts the stand-in in place where the platform has no Android key store. */
        @JvmStatic
        fun install() {
            if (Security.getProvider(NAME) == null) Security.addProvider(AndroidKeyStoreStandIn())
        }
    }
}
