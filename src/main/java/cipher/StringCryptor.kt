package cipher

/** Encrypts and decrypts the text of sync fields. */
interface StringCryptor {
    fun encrypt(text: String?): String?
    fun decrypt(text: String?): String?
}
