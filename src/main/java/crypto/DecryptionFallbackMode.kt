package crypto

/** What an [Encrypted] field holds when it can't be decrypted: null, or the value as received. */
enum class DecryptionFallbackMode { NULL, UNCHANGED }
