/*
 * Drives a four-page onboarding slider, asking the view to slide between pages and choosing the
 * proceed button's label for each page. currentPage changes only in selectPage, so goToNextPage,
 * goToPreviousPage and showFinishButton act on whatever page was last reported there. goToNextPage
 * is throttled through the shared job field, while the other actions run at once. On the last
 * page, moving forward navigates to the sign-up chooser instead of sliding.
 */
package com.server.auditor.ssh.client.presenters.account

import analytics.Analytics
import com.server.auditor.ssh.client.contracts.account.WelcomeScreenContract
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class WelcomeScreenPresenter(
    private val skipEnabled: Boolean = true
) : MvpPresenter<WelcomeScreenContract>() {

    sealed class NextButtonState {
        data object GetStarted : NextButtonState()
        data object Next : NextButtonState()
        data object SetupYourVault : NextButtonState()
    }

    private var job: Job? = null

    private val pages = listOf(
        0,
        1,
        2,
        3
    )

    /**
     * pages.indexOf(0) is 0, so the slider starts on the first page.
     */
    private var currentPage = pages.indexOf(0)
    private val onboardingStorage = Analytics.getInstance()

    companion object {
        @JvmField
        var flowName: String = "onboarding"

        const val WELCOME_FLOW_COMPLETED_KEY = "welcome_flow_completed"
    }

    /**
     * On every re-attach, jump to the remembered page without animation.
     */
    override fun attachView(view: WelcomeScreenContract?) {
        super.attachView(view)
        viewState.slideToPage(currentPage, false)
    }

    // Runs the action and ignores further calls until 500 ms have passed.
    private fun runWithDelay(action: () -> Unit) {
        // While job is set, the previous action ran less than 500 ms ago, so this call is dropped,
        // not queued.
        if (job == null) {
            job = presenterScope.launch {
                action.invoke()
                delay(500)
                job = null
            }
        }
    }

    fun goToPreviousPage() {
        presenterScope.launch {
            // Back from the first page ends the flow instead of sliding.
            if (currentPage > 0) {
                viewState.slideToPage(currentPage - 1, true)
            } else {
                viewState.finishNotInitiated()
            }
        }
    }

    fun restoreSecondPage(restore: Boolean) {
        presenterScope.launch {
            if (restore) {
                viewState.slideToPage(1, false)
            }
        }
    }

    fun goToNextPage() {
        runWithDelay {
            // With four pages lastIndex is 3: pages 0 to 2 slide forward, page 3 navigates, and
            // any other value resets to page 0.
            when (currentPage) {
                in 0 until pages.lastIndex -> viewState.slideToPage(
                    currentPage + 1,
                    true
                )
                pages.lastIndex -> {
                    viewState.navigateToSignUpChooserScreen(109, skipEnabled, false)
                }
                else -> {
                    viewState.slideToPage(0, true)
                }
            }
        }
    }

    fun selectPage(page: Int) {
        presenterScope.launch {
            onboardingStorage.trackPageSelected(page)
            currentPage = page

            // For example, page 3 gives SetupYourVault and page 2 gives Next.
            val nextState = when (currentPage) {
                0 -> NextButtonState.GetStarted
                pages.lastIndex -> NextButtonState.SetupYourVault
                else -> NextButtonState.Next
            }
            // Dots are hidden only on the first page.
            viewState.updateTabDotsVisibility(currentPage > 0)
            viewState.updateProceedButtonType(nextState)
        }
    }

    fun showFinishButton() {
        presenterScope.launch {
            // Does nothing unless the last page is selected.
            if (currentPage == pages.lastIndex) {
                viewState.navigateToSignUpChooserScreen(109, skipEnabled, false)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.initWelcomeSlider(pages)
        onboardingStorage.trackStart()
    }
}
