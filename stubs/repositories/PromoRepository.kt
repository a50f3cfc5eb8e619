// Stand-in for the vendor's promotion source (what the desktop app offers to import): it answers
// with the outcome a test or run sets, as the real source would after the user acts on the desktop.
package repositories

class PromoRepository {

    sealed class PromoResult {
        /** The desktop has something to import. */
        object Available : PromoResult()

        /** Nothing to import. */
        object Empty : PromoResult()

        class Failed(val message: String) : PromoResult()
    }

    fun loadPromo(): PromoResult = next

    companion object {
        @Volatile
        var next: PromoResult = PromoResult.Empty
    }
}
