/*
 * Only declarations. Through these calls the view model picks one of three titles, toggles each
 * region's visibility, fills or hides single PIN cells by index, passes a nullable error text and
 * moves the lock image.
 */
package app.pincode

/** What the PIN view model shows on the PIN pad screen. */
interface PinScreenFragmentOutputInterface {
    fun showRepeatPinTitle()
    fun showSetPinTitle()
    fun showUnlockTitle()
    fun setDescriptionVisible(visible: Boolean)
    fun setNumpadVisible(visible: Boolean)
    fun setCancelVisible(visible: Boolean)
    fun setTitleVisible(visible: Boolean)
    fun setPinCellsVisible(visible: Boolean)
    fun setUnlockButtonVisible(visible: Boolean)
    fun setPinCellVisible(index: Int, visible: Boolean)
    fun setPinCellFilled(index: Int, filled: Boolean)
    fun setErrorText(text: String?)
    fun resetLockImage()
    fun resetLockPosition()
    fun moveLockToTop()
    fun animateLayoutTransition()
}
