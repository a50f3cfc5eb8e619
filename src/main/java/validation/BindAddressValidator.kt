/*
 * Validates port-forwarding input and reports each result as calls on a callback whose methods all
 * default to doing nothing, so a listener overrides only the calls it reacts to. validateAddress
 * opens a loading state and closes it only for a valid address, so an invalid address leaves
 * loading on until a later valid call. checkPort brackets its verdict between a start call and a
 * finish call. The two pure checks sit in the companion so Java can call them statically.
 */
package validation

/**
 * Checks the values of a port-forwarding rule: a port (1-65535) and a bind address (localhost,
 * "*", an IPv4 or an IPv6 literal), reporting to [callback]. A bind address holds the step
 * (loading) until it is valid.
 */
class BindAddressValidator(private val callback: PortCheckCallback) {

    /** What the checks report; each step listens to the calls it needs. */
    interface PortCheckCallback {
        fun onLoadingStarted() {}
        fun onLoadingStopped() {}
        fun onNextClicked() {}
        fun onPreviousClicked() {}
        fun onResume() {}
        fun onPause() {}
        fun onPortErrorCleared() {}
        fun onWizardStarted() {}
        fun onHostRuleSaved() {}
        fun onRuleDeleted() {}
        fun onNextButtonStateUpdated() {}
        fun onDataLoaded() {}
        fun onCheckStarted() {}
        fun onCheckSucceeded() {}
        fun onCheckFailed() {}
        fun onCheckFinished() {}
    }

    fun validateAddress(address: CharSequence) {
        callback.onLoadingStarted()
        if (isValidAddress(address.toString())) callback.onLoadingStopped()
    }

    /** Reports the start, the result (succeeded with the error cleared, or failed with Next off) and the end. */
    fun checkPort(port: CharSequence) {
        callback.onCheckStarted()
        if (isValidPort(port)) {
            callback.onCheckSucceeded()
            callback.onPortErrorCleared()
        } else {
            callback.onCheckFailed()
            callback.onNextButtonStateUpdated()
        }
        callback.onCheckFinished()
    }

    companion object {
        private val IPV4 = Regex("""((25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)\.){3}(25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)""")
        /**
         * This checks only the character set and that there is at least one colon. isValidAddress
         * adds the 2-7 colon count, so "::1" passes and "1:2" fails.
         */
        private val IPV6 = Regex("""[0-9a-fA-F:.]*:[0-9a-fA-F:.]*""")

        /**
         * Checking for 1-5 digits before parsing keeps toInt within Int range and rejects "" and
         * "+80". "080" passes as 80; "0" and "65536" fail the range.
         */
        @JvmStatic
        fun isValidPort(port: CharSequence): Boolean =
            port.length in 1..5 && port.all { it.isDigit() } && port.toString().toInt() in 1..65535

        /**
         * The named forms are compared exactly, so "LOCALHOST" fails unless it matches a pattern.
         */
        @JvmStatic
        fun isValidAddress(address: String): Boolean =
            address == "localhost" || address == "*" || IPV4.matches(address) ||
                (IPV6.matches(address) && address.count { it == ':' } in 2..7)
    }
}
