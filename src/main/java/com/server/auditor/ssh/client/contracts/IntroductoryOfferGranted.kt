/*
 * Sealed, Serializable result of the introductory offer: a free trial, an education offer, or a
 * purchase that carries its payment charge date.
 */
package com.server.auditor.ssh.client.contracts

import java.io.Serializable
import java.util.Calendar

/** The offer the user came away with; handed to the congratulations screen as a nav argument. */
sealed class IntroductoryOfferGranted : Serializable {
    object FreeTrial : IntroductoryOfferGranted() {
        /**
         * Returning the singleton on deserialization keeps one FreeTrial instance, so a restored
         * argument still matches in a when or an equality check.
         */
        private fun readResolve(): Any = FreeTrial
    }

    object Education : IntroductoryOfferGranted() {
        private fun readResolve(): Any = Education
    }

    data class Purchased(val paymentChargeDate: Calendar) : IntroductoryOfferGranted()
}
