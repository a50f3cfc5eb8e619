package crypto

/** A sync field sent encrypted; [decryptionFallback] says what it holds when it can't be decrypted. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Encrypted(val decryptionFallback: DecryptionFallbackMode = DecryptionFallbackMode.NULL)
