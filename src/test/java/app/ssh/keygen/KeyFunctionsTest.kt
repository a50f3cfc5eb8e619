/*
 * Exercises key import and public-key derivation, which both hand back their result through a
 * callback rather than a return value. derive runs the deriver's suspend generateKey inside
 * runBlocking, while import keeps idling the Robolectric main looper until the importer's callback
 * fires or ten seconds pass. The first test checks fingerprints of encrypted and unencrypted .ppk
 * fixtures and that a converted key derives back to the same fingerprint; the second checks that
 * cancel silences both a pending and a later import.
 */
package app.ssh.keygen

import android.os.Looper
import com.valmenex.termius.libtermius.SshKey
import keys.SshKeyGenerator as PublicKeyDeriver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PuTTY import and public-key derivation through the app's key classes. */
@RunWith(RobolectricTestRunner::class)
class KeyFunctionsTest {

    private fun resource(name: String) =
        javaClass.getResourceAsStream("/keys/$name")!!.bufferedReader().readText()

    /**
     * The callback is expected to have run by the time generateKey returns, so the !! fails the
     * test if no key was produced.
     */
    private fun derive(privateKey: String, passphrase: String): SshKey {
        var result: SshKey? = null
        val deriver = PublicKeyDeriver(Dispatchers.IO, object : PublicKeyDeriver.KeyCallback {
            override fun onKeyGenerated(key: SshKey) {
                result = key
            }
        })
        runBlocking { deriver.generateKey(privateKey, passphrase) }
        return result!!
    }

    private fun import(privateKey: String, passphrase: String): SshKey {
        var result: SshKey? = null
        // The result arrives asynchronously; the loop idles the main looper, where Robolectric
        // holds posted work until the test runs it, and sleeps 10 ms so background work can
        // progress. After ten seconds the !! fails the test if no key came back.
        PrivateKeyImporter().importPrivateKey(privateKey, passphrase) { result = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun puttyKeysAreImportedWithTheirPassphraseAsPuttygenSeesThem() {
        // Empty passphrase for the unencrypted ECDSA fixture; the public key prefix checks the
        // nistp256 algorithm name and the start of its encoded blob.
        val ecdsa = import(resource("ecdsa-v3.ppk"), "")
        assertEquals("SHA256:fPVKAloT6ikjxn9SPTVAnykIOEH4bziSBs37GKFHlPo", ecdsa.fingerprint)
        assertTrue(ecdsa.publicKey.startsWith(
            "ecdsa-sha2-nistp256 AAAAE2VjZHNhLXNoYTItbmlzdHAyNTYAAAAIbmlzdHAyNTYAAABBBKvAJLy3LyLH"))

        val rsa = import(resource("rsa-v2-encrypted.ppk"), "secret")
        assertEquals("SHA256:F3JzwYbuNiNfe/USKTWy7sQbhAitqL2bZMfIG+EvPio", rsa.fingerprint)
        assertEquals("SHA256:0GptyiKh/JRZ35FekFT+KQeMYiutuxrx0WlZvq29apA",
            import(resource("rsa-v3-encrypted.ppk"), "secret").fingerprint)
        // A converted PuTTY key reads back as an OpenSSH key with the same public half.
        assertEquals(rsa.fingerprint, derive(rsa.privateKey, "").fingerprint)
    }

    @Test
    fun cancelledImporterNeverCallsBackAndStartsNoMoreImports() {
        val importer = PrivateKeyImporter()
        val results = mutableListOf<SshKey>()
        importer.importPrivateKey(resource("ecdsa-v3.ppk"), "") { results += it }
        // Cancel comes after the first import has started and before the second is requested, so
        // both an in-flight and a later import are covered.
        importer.cancel()
        importer.importPrivateKey(resource("ecdsa-v3.ppk"), "") { results += it }
        // There is no completion signal to wait for, so the looper is idled for about half a
        // second (50 × 10 ms) and then no callback at all is expected.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(results.isEmpty())
    }
}
