/*
 * Runs a real SSH server on the loopback address for one user, with every part of it configured
 * once when the object is built. Password, keyboard-interactive and public-key checks all compare
 * against the constructor's username and password and the shared `authorizedKeys` list. The list
 * is a `CopyOnWriteArrayList`, so a test may add keys while sessions are authenticating. Build the
 * server, add keys, call `start()`, read `port` and `hostKey`, then `close()`. Exec commands, the
 * interactive shell, SFTP and forwarding all come from stock factories; only the command factory
 * is wrapped, to change the environment.
 */
package sshserver

import org.apache.sshd.server.Environment
import org.apache.sshd.server.StandardEnvironment
import org.apache.sshd.server.channel.ChannelSession
import org.apache.sshd.server.command.Command
import org.apache.sshd.server.command.CommandFactory
import org.apache.sshd.common.config.keys.KeyUtils
import org.apache.sshd.common.config.keys.OpenSshCertificate
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator
import org.apache.sshd.server.auth.keyboard.InteractiveChallenge
import org.apache.sshd.server.auth.keyboard.KeyboardInteractiveAuthenticator
import org.apache.sshd.server.session.ServerSession
import org.apache.sshd.server.forward.AcceptAllForwardingFilter
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.shell.InteractiveProcessShellFactory
import org.apache.sshd.server.shell.ProcessShellCommandFactory
import org.apache.sshd.sftp.server.SftpSubsystemFactory
import java.io.Closeable
import java.nio.file.Files
import java.nio.file.Path
import java.security.PublicKey
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A real SSH server on 127.0.0.1 for tests and runs (Apache MINA SSHD): password,
 * keyboard-interactive and public-key (or certificate) logins, a shell and exec commands run by
 * /bin/sh (exec commands with HOME in [root]), SFTP inside [root], and local/remote port forwarding. Port 0 picks a free port.
 * With a [verificationCode] a login is keyboard-interactive: the password and the code in one round;
 * with [keysOnly] only a key logs in.
 */
class LoopbackSshServer(
    val username: String = "tester",
    val password: String = "secret",
    val root: Path = Files.createTempDirectory("sftp-root"),
    port: Int = 0,
    verificationCode: String? = null,
    keysOnly: Boolean = false,
) : Closeable {

    /** Public keys (or certificate authorities) allowed to log in as [username]. */
    val authorizedKeys: MutableList<PublicKey> = CopyOnWriteArrayList()

    /**
     * `setUpDefaultServer` supplies the ciphers, key exchanges and other defaults; the block below
     * only sets what differs from them.
     */
    private val server: SshServer = SshServer.setUpDefaultServer().apply {
        host = HOST
        this.port = port
        // The host key is an EC key pair that `SimpleGeneratorHostKeyProvider` generates.
        keyPairProvider = SimpleGeneratorHostKeyProvider().apply { algorithm = KeyUtils.EC_ALGORITHM }
        setPasswordAuthenticator { user, pass, _ -> user == username && pass == password }
        // The default keyboard-interactive authenticator asks for the password and checks it with
        // the password authenticator above, so in the default mode both methods accept the same
        // credentials.
        keyboardInteractiveAuthenticator = DefaultKeyboardInteractiveAuthenticator.INSTANCE
        // A certificate is accepted through the key of the authority that signed it; see
        // `isAuthorized`.
        setPublickeyAuthenticator { user, key, _ -> user == username && isAuthorized(key) }
        shellFactory = InteractiveProcessShellFactory.INSTANCE
        // Commands run with HOME in [root], so what they write under ~ stays in the test's folder,
        // and with /bin/sh as the login shell whatever the machine's environment holds.
        commandFactory = CommandFactory { channel, line ->
            val command = ProcessShellCommandFactory.INSTANCE.createCommand(channel, line)
            // Delegates every member of the stock command except `start`, so streams, exit
            // callbacks and `destroy` behave as the stock command does.
            object : Command by command {
                // `Environment` has no setter, so this relies on the server passing a
                // `StandardEnvironment`; any other type would throw `ClassCastException` here.
                override fun start(channel: ChannelSession, env: Environment) {
                    (env as StandardEnvironment).set("HOME", root.toString())
                    env.set("SHELL", "/bin/sh")
                    // Started only after both variables are set, so the process inherits them.
                    command.start(channel, env)
                }
            }
        }
        // SFTP is the only subsystem, and its file system is `root`, so paths a client sends
        // resolve inside that folder.
        subsystemFactories = listOf(SftpSubsystemFactory())
        fileSystemFactory = VirtualFileSystemFactory(root)
        // Every local and remote forwarding request is allowed, with no host or port limit.
        forwardingFilter = AcceptAllForwardingFilter.INSTANCE
        // Runs after the defaults above, so it replaces them rather than being replaced by them.
        if (verificationCode != null || keysOnly) {
            // With no password authenticator, the password method is refused.
            passwordAuthenticator = null
            // Without a code (keys only) this is null as well, so only public-key logins remain.
            keyboardInteractiveAuthenticator = verificationCode?.let { code ->
                object : KeyboardInteractiveAuthenticator {
                    // Both prompts are sent in one round with echo off, so the client answers them
                    // together.
                    override fun generateChallenge(session: ServerSession, user: String, lang: String?, subMethods: String?) =
                        InteractiveChallenge().apply { addPrompt("Password: ", false); addPrompt("Verification code: ", false) }

                    // The answers must be exactly two and in this order. With password "secret"
                    // and code "123456", only ["secret", "123456"] passes; a third answer or a
                    // swapped order fails.
                    override fun authenticate(session: ServerSession, user: String, responses: List<String>) =
                        user == username && responses == listOf(password, code)
                }
            }
        }
    }

    /**
     * Reads the server's current port, so when 0 was asked for, read this only after `start()`.
     */
    val port: Int get() = server.port

    /** The server's host key, as a client sees it when it connects. */
    val hostKey: PublicKey get() = server.keyPairProvider.loadKeys(null).first().public

    /**
     * Returns this object so construction and start can be chained, as `main` does.
     */
    fun start(): LoopbackSshServer = apply { server.start() }

    /**
     * `stop(true)` stops the server at once rather than waiting for open sessions to close
     * gracefully.
     */
    override fun close() = server.stop(true)

    /**
     * For a certificate, the key compared is the authority's, so an authority in `authorizedKeys`
     * admits any certificate it signed that is valid now and lists `username` as a principal.
     */
    private fun isAuthorized(key: PublicKey): Boolean {
        val signer = if (key is OpenSshCertificate) {
            // An expired or not-yet-valid certificate, or one without `username` among its
            // principals, is refused before any key is compared.
            if (!OpenSshCertificate.isValidNow(key) || username !in key.principals) return false
            key.caPubKey
        } else {
            key
        }
        // `compareKeys` compares the keys themselves, not object identity, so a key decoded again
        // elsewhere still matches.
        return authorizedKeys.any { KeyUtils.compareKeys(it, signer) }
    }

    companion object {
        /**
         * Shared with `AppStart`, which prints where to connect.
         */
        const val HOST = "127.0.0.1"

        /** Runs a server until the process ends: `LoopbackSshServer [port] [user] [password]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            // Arguments are positional: port first, then user, then password. With no arguments it
            // listens on 2222 as tester/secret; a port that is not a number throws
            // `NumberFormatException`.
            val server = LoopbackSshServer(
                username = args.getOrElse(1) { "tester" },
                password = args.getOrElse(2) { "secret" },
                port = args.getOrNull(0)?.toInt() ?: 2222,
            ).start()
            println("SSH server on ${HOST}:${server.port}, user ${server.username}, SFTP root ${server.root}")
            // Joining its own thread never returns, so the process keeps serving until it is
            // killed.
            Thread.currentThread().join()
        }
    }
}
