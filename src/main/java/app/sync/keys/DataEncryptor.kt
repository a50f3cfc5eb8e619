/*
 * Uses reflection to walk the class chain and rewrite a record's annotated String fields with the
 * cryptor. encrypt and decrypt differ only in the function they apply.
 */
package app.sync.keys

import cipher.StringCryptor
import crypto.DecryptionFallbackMode
import crypto.Encrypted

/**
 * Encrypts or decrypts, in place, every [Encrypted] text field of a sync record, as declared on
 * the given class and its superclasses, and returns the record as that class.
 */
class DataEncryptor(private val cryptor: StringCryptor) {

    fun decrypt(record: Any, type: Class<*>): Any = transform(record, type) { cryptor.decrypt(it) }

    fun encrypt(record: Any, type: Class<*>): Any = transform(record, type) { cryptor.encrypt(it) }

    private fun transform(record: Any, type: Class<*>, change: (String) -> String?): Any {
        // The chain ends after Object, so fields of every superclass count. The record must be an
        // instance of type, or reading its fields throws.
        generateSequence(type) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { it.type == String::class.java && it.isAnnotationPresent(Encrypted::class.java) }
            .forEach { field ->
                field.isAccessible = true
                // Null fields are skipped; a null result from the cryptor is stored as null.
                val value = field.get(record) as String? ?: return@forEach
                field.set(record, try {
                    change(value)
                } catch (e: Exception) {
                    // When the cryptor throws, the old text is kept only if the field's fallback
                    // is UNCHANGED; otherwise the field is set to null.
                    if (field.getAnnotation(Encrypted::class.java)!!.decryptionFallback == DecryptionFallbackMode.UNCHANGED) value else null
                })
            }
        return type.cast(record)!!
    }
}
