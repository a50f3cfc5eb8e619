/*
 * Shows the onboarding welcome carousel as the view side of a Moxy presenter. The presenter drives
 * the screen through the contract methods: it sets up listeners, builds the slider, moves between
 * pages, relabels the next button, and finishes or navigates away. Every one of those methods does
 * its work inside CoroutineViewHelper.launch. The fragment sends user input back to the presenter:
 * next-button taps, system back, page selections and the touch listener's onBack. The binding
 * lives only from onCreateView to onDestroyView, and the back callback only from onAttach to
 * onDetach.
 */
package com.server.auditor.ssh.client.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.updatePadding
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.account.WelcomeScreenContract
import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter
import app.sync.identity.smoothScrollTo
import app.binding.WelcomeScreenBinding
import kotlin.math.abs
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import sd.PagerTouchListener
import coroutines.CoroutineViewHelper
import wd.WelcomeCarouselAdapter

class WelcomeScreen : MvpAppCompatFragment(), WelcomeScreenContract {

    private val presenter by moxyPresenter { WelcomeScreenPresenter() }

    private var _binding: WelcomeScreenBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView has cleared the backing field.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Built lazily, so requireContext runs only on first use, when initWelcomeSlider attaches it
     * to the pager. Its onBack keeps the parent behaviour and then asks the presenter to show the
     * finish button.
     */
    private val adapter by lazy {
        object : PagerTouchListener(requireContext()) {

            override fun onBack() {
                super.onBack()
                presenter.showFinishButton()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Tied to this fragment's lifecycle, it sends system back presses to the presenter's
        // goToPreviousPage instead of the default back handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.goToPreviousPage()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = WelcomeScreenBinding.inflate(inflater, container, false)

        // The insets listener is installed before the root is returned, so it is in place when the
        // view is first laid out.
        setupInsets()

        return binding.root
    }

    private fun setupInsets() {
        // Top padding comes from the system bars and bottom padding only from the keyboard, so
        // with the keyboard hidden the bottom padding is 0. The insets are returned unconsumed, so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val insetType = WindowInsetsCompat.Type.systemBars()
            val topInset = insets.getInsets(insetType).top

            val bottomInsetType = WindowInsetsCompat.Type.ime()
            val bottomInset = insets.getInsets(bottomInsetType).bottom

            with(v) {
                updatePadding(
                    top = topInset,
                    bottom = bottomInset
                )
            }
            insets
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This cast assumes initWelcomeSlider has already set the adapter. The adapter is released
        // before the binding is cleared, because the binding is the only way to reach it.
        val photoAdapter: WelcomeCarouselAdapter = binding.welcomeCarouselPager.adapter as WelcomeCarouselAdapter
        photoAdapter.release()

        _binding = null
    }

    override fun onDetach() {
        // Matches the registration in onAttach, so attaching again does not stack a second back
        // callback.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun updateProceedButtonType(buttonType: WelcomeScreenPresenter.NextButtonState) {
        CoroutineViewHelper.launch(this@WelcomeScreen) {
            val nextButtonTitle = when(buttonType) {
                WelcomeScreenPresenter.NextButtonState.GetStarted -> getString(R.string.get_started)
                WelcomeScreenPresenter.NextButtonState.Next -> getString(R.string.next)
                // SetupYourVault shows the same title as Next. The icon is cleared for every
                // state.
                WelcomeScreenPresenter.NextButtonState.SetupYourVault -> getString(R.string.next)
            }
            binding.nextButton.text = nextButtonTitle
            binding.nextButton.icon = null
        }
    }

    override fun updateTabDotsVisibility(visible: Boolean) {
        CoroutineViewHelper.launch(this@WelcomeScreen) {
            val visibility = when {
                // INVISIBLE keeps the dots' space in the layout, so hiding them does not shift the
                // other views.
                visible -> View.VISIBLE
                else -> View.INVISIBLE
            }
            binding.tabLayout.visibility = visibility
        }
    }

    override fun slideToPage(slide: Int, smooth: Boolean) {
        CoroutineViewHelper.launch(this@WelcomeScreen) {
            when {
                smooth -> {
                    // The animated move takes 400 ms.
                    smoothScrollTo(binding.welcomeCarouselPager, slide, 400L)
                }

                else -> {
                    binding.welcomeCarouselPager.setCurrentItem(slide, false)
                }
            }
        }
    }

    override fun initWelcomeSlider(slides: List<Int>) {
        CoroutineViewHelper.launch(this@WelcomeScreen) {
            val photoAdapter = WelcomeCarouselAdapter(slides)
            binding.welcomeCarouselPager.adapter = photoAdapter

            // The tab at position 0 is hidden, so the first slide has no dot. For example, 4
            // slides give 3 visible dots.
            TabLayoutMediator(binding.tabLayout, binding.welcomeCarouselPager, true) { tab, params ->
                tab.view.apply {
                    when (params) {
                        0 -> visibility = View.GONE
                    }
                }
            }.attach()
            // The pager's first child is its inner RecyclerView. Touches are read there, which
            // lets the listener see drags on the slides.
            binding.welcomeCarouselPager
                .children
                .firstOrNull()
                ?.setOnTouchListener(adapter)

            // Fades pages by their distance from the centre. At position -0.3 the alpha is 0.7,
            // and a page a full width or more away is fully transparent.
            binding.welcomeCarouselPager.setPageTransformer { page, position ->
                when {
                    (position <= -1.0f || position >= 1.0f) -> {
                        page.alpha = 0.0f
                    }

                    (position == 0.0f) -> {
                        page.alpha = 1.0f
                    }

                    else -> {
                        page.alpha = 1.0f - abs(position)
                    }
                }
            }

            // Also fires when slideToPage changes the page, so the presenter learns about every
            // selection.
            binding.welcomeCarouselPager.registerOnPageChangeCallback(PageChangeListener())
        }
    }

    override fun finishNotInitiated() {
        CoroutineViewHelper.launch(this@WelcomeScreen) {
            // Sets result code 12 on the host activity before closing it.
            activity?.setResult(12)
            activity?.finish()
        }
    }

    override fun navigateToSignUpChooserScreen(pagerPosition: Int, isMigrationError: Boolean, isWarningRequired: Boolean) {
        CoroutineViewHelper.launch(this@WelcomeScreen) {
            val directions = WelcomeScreenDirections.actionWelcomeScreenToSignUpChooserScreen(
                pagerPosition,
                isMigrationError,
                isWarningRequired
            )

            findNavController().navigate(directions)
        }
    }

    private fun setupClickListener() {
        // The tap only reaches the presenter. Any page change comes back through slideToPage.
        binding.nextButton.setOnClickListener {
            presenter.goToNextPage()
        }
    }

    override fun initView() {
        CoroutineViewHelper.launch(this@WelcomeScreen) {
            setupClickListener()
            observeRewindToFirstSlide()
        }
    }

    /**
     * Reads the rewind flag from the current back stack entry's SavedStateHandle. Each value is
     * sent to restoreSecondPage, and then the key is removed so the flag is not applied again.
     */
    private fun observeRewindToFirstSlide() {
        // Observe the rewind flag stored in the current back stack entry
        val currentBackStackEntryLiveData = findNavController().currentBackStackEntry
        val savedStateHandle = currentBackStackEntryLiveData?.savedStateHandle

        // Because the default is false, a missing key still gives a first emission of false.
        val rewindToFirstSlide: LiveData<Boolean?>? = savedStateHandle?.getLiveData("rewindToFirstSlideKey", false)
        rewindToFirstSlide?.observe(viewLifecycleOwner) { shouldRewind ->
            presenter.restoreSecondPage(shouldRewind!!)
            findNavController().currentBackStackEntry
                ?.savedStateHandle
                ?.remove<Boolean>("rewindToFirstSlideKey")
        }
    }

    /**
     * An inner class, so it can reach the fragment's presenter.
     */
    private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            presenter.selectPage(position)
        }
    }

    companion object
}
