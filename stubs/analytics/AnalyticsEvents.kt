// Stand-in for the analytics service's event vocabulary: the values the app reports with events.
package analytics

class AnalyticsEvents {
    enum class PurchaseSource { INTRODUCTORY_OFFER_SCREEN }
}
