/*
 * Shows a PIN entry screen whose state is driven from outside through the output interface, while
 * taps on the keypad and buttons are reported back to the shared view model. onCreateView inflates
 * the binding and installs inset listeners, and onViewCreated wires the click listeners before
 * handing this fragment to the view model through updateFragmentView. Each output method wraps its
 * view work in runInUiThread. The lock image is moved between a centre anchor and a ghost anchor
 * by swapping ConstraintSets under transitions. Scale and frame animations are chained through end
 * callbacks, and each chain finishes by calling the view model.
 */
package app.pincode

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import coroutines.runInUiThread
import app.binding.PinCodeFragmentBinding
import extensions.getScale

class PinScreenFragment : Fragment(), PinScreenFragmentOutputInterface {

    /**
     * Set in onCreateView and cleared in onDestroyView. Any output block that runs while it is
     * null makes the binding getter throw IllegalStateException.
     */
    private var _binding: PinCodeFragmentBinding? = null
    private val binding
        get() = _binding ?: throw IllegalStateException()

    /**
     * These lists are rebuilt from the current binding on each read; onDestroyView clears
     * _binding, so they are valid only while a view exists.
     */
    private val numPadButtons get() = run {
        listOf(
            binding.buttonNumPin1,
            binding.buttonNumPin2,
            binding.buttonNumPin3,
            binding.buttonNumPin4,
            binding.buttonNumPin5,
            binding.buttonNumPin6,
            binding.buttonNumPin7,
            binding.buttonNumPin8,
            binding.buttonNumPin9,
            binding.buttonNumPin0,
        )
    }

    private val pinCellViews get() = run {
        listOf(
            binding.imageDot1,
            binding.imageDot2,
            binding.imageDot3,
            binding.imageDot4,
            binding.imageDot5,
            binding.imageDot6,
        )
    }

    /**
     * The scale the lock image has at the ghost (top) position. It is read from resources on first
     * use, which needs the fragment to be attached.
     */
    private val minScale: Float by lazy {
        resources.getScale(R.dimen.unlock_your_termius_animated_lock_image_min_scale)
    }

    /**
     * Used as the ChangeBounds duration for both lock movements, converted to Long because
     * Transition.duration takes a Long.
     */
    private val animationDuration by lazy {
        resources.getInteger(R.integer.lock_movement_animation_duration).toLong()
    }

    /**
     * A single drawable instance is loaded once and set on every filled cell. requireContext means
     * the first read must happen while the fragment is attached.
     */
    private val cellDrawable by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_pin_code_cell_circle)
    }

    /**
     * Scoped to the host activity, so the fragment shares this view model with the activity and
     * outlives view recreation.
     */
    private val viewModel: PinScreenViewModel by activityViewModels()

    override fun showRepeatPinTitle() = runInUiThread {
        binding.title.setText(R.string.repeat_pin_code)
    }

    override fun showSetPinTitle() = runInUiThread {
        binding.title.setText(R.string.set_pin_code)
    }

    override fun setDescriptionVisible(visible: Boolean) = runInUiThread {
        // The delayed transition animates this visibility change together with any other layout
        // changes in contentContainer during the same frame.
        TransitionManager.beginDelayedTransition(binding.contentContainer)
        binding.description.isVisible = visible
    }

    override fun setNumpadVisible(visible: Boolean) = runInUiThread {
        TransitionManager.beginDelayedTransition(binding.contentContainer)
        binding.numpadViewGroup.isVisible = visible
    }

    override fun setCancelVisible(visible: Boolean) = runInUiThread {
        // isInvisible keeps the action bar's space when it is hidden, so the rest of the layout
        // does not shift; most other toggles here use isVisible, which makes the view GONE.
        binding.actionBar.root.isInvisible = !visible
    }

    override fun setPinCellVisible(index: Int, visible: Boolean) = runInUiThread {
        // getOrNull makes an index outside 0..5 a no-op. GONE removes the cell from the flow, so
        // the remaining cells close up.
        pinCellViews.getOrNull(index)?.apply {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setTitleVisible(visible: Boolean) = runInUiThread {
        androidx.transition.TransitionManager.beginDelayedTransition(binding.contentContainer)
        binding.title.isVisible = visible
    }

    /**
     * Jumps, without animation, to the state that moveLockToTop ends in: minimum scale, last
     * animation progress, and the image pinned to the ghost anchor.
     */
    override fun resetLockImage() = runInUiThread {
        binding.run {
            animatedImage.scaleX = minScale
            animatedImage.scaleY = minScale
            animatedImage.progress = 1F
            val constraintLayout = contentContainer
            createGhostConstraints(constraintLayout).applyTo(constraintLayout)
        }
    }

    override fun setErrorText(text: String?) = runInUiThread {
        TransitionManager.beginDelayedTransition(binding.contentContainer)
        binding.errorMessage.apply {
            setText(text)
            // Null, empty or whitespace-only text hides the message but keeps its space, so
            // showing an error does not move the cells.
            isInvisible = text.isNullOrBlank()
        }
    }

    /**
     * An unfilled cell has its image cleared rather than swapped for another drawable.
     */
    override fun setPinCellFilled(index: Int, filled: Boolean) = runInUiThread {
        pinCellViews.getOrNull(index)?.apply {
            setImageDrawable(
                if (filled) {
                    cellDrawable
                } else {
                    null
                }
            )
        }
    }

    override fun setPinCellsVisible(visible: Boolean) = runInUiThread {
        TransitionManager.beginDelayedTransition(binding.contentContainer)
        binding.pinCodeCellsFlow.isVisible = visible
    }

    override fun setUnlockButtonVisible(visible: Boolean) = runInUiThread {
        binding.unlockWithMasterPasswordButton.isVisible = visible
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = PinCodeFragmentBinding.inflate(inflater, container, false)
        // The listeners are installed before the root is returned and attached, so the first inset
        // dispatch is handled.
        applyInsetListeners()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
        setupNumPad()
        // The view model receives the fragment only after the listeners exist, so any state it
        // pushes lands on a view that is fully wired.
        viewModel.updateFragmentView(this)
    }

    /**
     * Runs three steps in order: replay the lock animation, then shrink to minScale with
     * overshoot, then move to the ghost anchor with ChangeBounds. Only the end of that move
     * notifies the view model, so a cancelled transition never calls onLockImageMovedToTop.
     */
    override fun moveLockToTop() = runInUiThread {
        restartLockAnimation {
            runScaleAnimation(minScale) {
                val constraintLayout = binding.contentContainer
                val constraintSet = createGhostConstraints(constraintLayout)
                val transition = ChangeBounds().apply {
                    duration = animationDuration
                    interpolator = AccelerateDecelerateInterpolator()
                    addListener(object : Transition.TransitionListener {

                        override fun onTransitionEnd(transition: Transition) {
                            viewModel.onLockImageMovedToTop()
                        }

                        override fun onTransitionCancel(transition: Transition) = Unit

                        override fun onTransitionPause(transition: Transition) = Unit

                        override fun onTransitionResume(transition: Transition) = Unit

                        override fun onTransitionStart(transition: Transition) = Unit

                    })
                }
                TransitionManager.beginDelayedTransition(constraintLayout, transition)
                constraintSet.applyTo(constraintLayout)
            }
        }
    }

    /**
     * The reverse of resetLockImage, applied without animation: full scale, progress 0, and the
     * image pinned to the centre anchor.
     */
    override fun resetLockPosition() = runInUiThread {
        binding.run {
            animatedImage.scaleX = 1f
            animatedImage.scaleY = 1f
            animatedImage.progress = 0f
            val constraintLayout = contentContainer
            createCenterConstraints(constraintLayout).applyTo(constraintLayout)
        }
    }

    override fun showUnlockTitle() = runInUiThread {
        binding.title.setText(R.string.unlock_your_termius_vault)
    }

    /**
     * Plays its steps in the opposite order to moveLockToTop. The listed views fade first, then
     * ChangeBounds moves the image to the centre, then the image scales back to 1, the lock
     * animation replays, and the view model is told the image is centred.
     */
    override fun animateLayoutTransition() = runInUiThread {
        val constraintLayout = binding.contentContainer
        val constraintSet = createCenterConstraints(constraintLayout)
        val transition = TransitionSet().apply {
            ordering = TransitionSet.ORDERING_SEQUENTIAL
        }
        val fade = Fade().apply {
            addTarget(binding.actionBar.root)
            addTarget(binding.title)
            addTarget(binding.description)
            addTarget(binding.pinCodeCellsFlow)
            addTarget(binding.errorMessage)
            addTarget(binding.unlockWithMasterPasswordButton)
            addTarget(binding.numpadViewGroup)
        }
        val changeBounds = ChangeBounds().apply {
            duration = animationDuration
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Transition.TransitionListener {

                override fun onTransitionEnd(transition: Transition) {
                    runScaleAnimation(1F) {
                        restartLockAnimation {
                            viewModel.onLockImageMovedToCenter()
                        }
                    }
                }

                override fun onTransitionCancel(transition: Transition) = Unit

                override fun onTransitionPause(transition: Transition) = Unit

                override fun onTransitionResume(transition: Transition) = Unit

                override fun onTransitionStart(transition: Transition) = Unit

            })
        }
        transition.addTransition(fade)
        transition.addTransition(changeBounds)
        // beginDelayedTransition is ignored while a transition is still pending on the same root.
        // A visibility change started just before could therefore swallow this set, so running
        // transitions are ended first.
        TransitionManager.endTransitions(constraintLayout)
        TransitionManager.beginDelayedTransition(constraintLayout, transition)
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * The ViewPropertyAnimator end action runs only when the animation ends normally, so a
     * cancelled scale skips doOnEnd and the rest of the chain.
     */
    private fun runScaleAnimation(scale: Float, doOnEnd: () -> Unit) {
        binding.animatedImage.animate()
            .setInterpolator(OvershootInterpolator())
            .scaleX(scale)
            .scaleY(scale)
            .withEndAction {
                doOnEnd.invoke()
            }
            .start()
    }

    private fun setupNumPad() {
        // One listener maps button ids to digits 0 to 9; backspace is sent as -1. Clicks from any
        // other id are ignored.
        val listener = View.OnClickListener { view ->
            when (view.id) {
                R.id.buttonNumPin0 -> viewModel.onPinButtonClick(0)
                R.id.buttonNumPin1 -> viewModel.onPinButtonClick(1)
                R.id.buttonNumPin2 -> viewModel.onPinButtonClick(2)
                R.id.buttonNumPin3 -> viewModel.onPinButtonClick(3)
                R.id.buttonNumPin4 -> viewModel.onPinButtonClick(4)
                R.id.buttonNumPin5 -> viewModel.onPinButtonClick(5)
                R.id.buttonNumPin6 -> viewModel.onPinButtonClick(6)
                R.id.buttonNumPin7 -> viewModel.onPinButtonClick(7)
                R.id.buttonNumPin8 -> viewModel.onPinButtonClick(8)
                R.id.buttonNumPin9 -> viewModel.onPinButtonClick(9)
                R.id.buttonBackSpace -> viewModel.onPinButtonClick(-1)
            }
        }
        (numPadButtons + binding.buttonBackSpace).forEach { button ->
            button.setOnClickListener(listener)
        }
    }

    private fun setupButtons() {
        binding.actionBar.backButton.setOnClickListener {
            viewModel.onBackPressed()
        }
        binding.unlockWithMasterPasswordButton.setOnClickListener {
            viewModel.onUnlockWithMasterPasswordClick()
        }
    }

    /**
     * Alternates the play direction so each call animates away from the current end. For example,
     * with speed 1 and progress 1 the speed is reversed and the animation plays back toward 0.
     * With speed negative and progress 0 it flips forward again. Speed ≥ 0 at progress 0, or
     * negative speed above 0, plays on unchanged.
     */
    private fun restartLockAnimation(doOnEnd: () -> Unit) {
        val resetFrame =
            binding.animatedImage.speed >= 0 && binding.animatedImage.progress != 0f ||
                    binding.animatedImage.speed < 0 && binding.animatedImage.progress == 0f
        if (resetFrame) {
            binding.animatedImage.reverseAnimationSpeed()
        }
        // Earlier listeners are dropped so that a previous caller's doOnEnd does not fire again
        // when this run ends.
        binding.animatedImage.removeAllAnimatorListeners()
        binding.animatedImage.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) = Unit

            override fun onAnimationEnd(p0: Animator) {
                doOnEnd.invoke()
            }

            override fun onAnimationCancel(p0: Animator) = Unit

            override fun onAnimationRepeat(p0: Animator) = Unit

        })
        // Sets the highest frame played in either direction before the animation starts.
        binding.animatedImage.setMaxFrame(25)
        binding.animatedImage.playAnimation()
    }

    /**
     * Clones the container's current constraints and then re-pins only the image's top and bottom
     * to the centre anchor with zero margin. Applying the result under a ChangeBounds animates the
     * image to that anchor's vertical position.
     */
    private fun createCenterConstraints(constraintLayout: ConstraintLayout) =
        ConstraintSet().apply {
            clone(constraintLayout)
            connect(
                R.id.animated_image,
                ConstraintSet.TOP,
                R.id.center_anchor,
                ConstraintSet.TOP,
                0
            )
            connect(
                R.id.animated_image,
                ConstraintSet.BOTTOM,
                R.id.center_anchor,
                ConstraintSet.BOTTOM,
                0
            )
        }

    /**
     * Same as createCenterConstraints, but the image's top and bottom edges are aligned with the
     * ghost view, which marks the image's target slot.
     */
    private fun createGhostConstraints(constraintLayout: ConstraintLayout) =
        ConstraintSet().apply {
            clone(constraintLayout)
            connect(
                R.id.animated_image,
                ConstraintSet.TOP,
                R.id.animated_image_ghost,
                ConstraintSet.TOP,
                0
            )
            connect(
                R.id.animated_image,
                ConstraintSet.BOTTOM,
                R.id.animated_image_ghost,
                ConstraintSet.BOTTOM,
                0
            )
        }

    /**
     * The root takes top padding equal to the status bar height, and the numpad takes bottom
     * padding equal to the navigation bar height. Both listeners return the insets unchanged, so
     * they are passed on down the view tree.
     */
    private fun applyInsetListeners() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insetsTypeMask = WindowInsetsCompat.Type.statusBars()
            val insets = windowInsets.getInsets(insetsTypeMask)
            view.updatePadding(
                top = insets.top
            )
            windowInsets
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.numpadViewGroup) { view, windowInsets ->
            val insetsTypeMask = WindowInsetsCompat.Type.navigationBars()
            val insets = windowInsets.getInsets(insetsTypeMask)
            view.updatePadding(
                bottom = insets.bottom
            )
            windowInsets
        }
    }

    companion object

}
