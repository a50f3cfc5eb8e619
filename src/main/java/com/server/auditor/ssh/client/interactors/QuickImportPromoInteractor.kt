/*
 * Runs the lookup on the IO dispatcher and then calls exactly one callback method on the caller's
 * context.
 */
package com.server.auditor.ssh.client.interactors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repositories.PromoRepository

/**
 * Asks the promotion source whether the desktop has something to import, and tells the callback:
 * there is (skip to the promotion), there is not (cancel), or the source failed (error).
 */
class QuickImportPromoInteractor(
    private val promoRepository: PromoRepository,
    private val callback: PromoInteractorCallback,
) {
    /**
     * loadPromo uses only onSkip, onCancel and onError from this interface.
     */
    interface PromoInteractorCallback {
        fun onError(errorMessage: String)
        fun onCancel()
        fun onItemSelected(position: Int)
        fun onSkip()
        fun onBack()
    }

    suspend fun loadPromo() {
        when (val result = withContext(Dispatchers.IO) { promoRepository.loadPromo() }) {
            // The when covers every PromoResult case, and only Failed carries a message, which
            // goes to onError.
            PromoRepository.PromoResult.Available -> callback.onSkip()
            PromoRepository.PromoResult.Empty -> callback.onCancel()
            is PromoRepository.PromoResult.Failed -> callback.onError(result.message)
        }
    }
}
