package aws

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.amazonaws.regions.Regions
import com.server.auditor.ssh.client.R

/** The list of Amazon regions by name ("us-east-1", ...); the pick goes to [listener]. */
class RegionPickerDialog(private val context: Context, private val listener: RegionSelectListener) {

    fun show() {
        val names = Regions.values().map { it.getName() }.toTypedArray()
        AlertDialog.Builder(context)
            .setTitle(R.string.choose_region)
            .setItems(names) { _, which -> listener.onRegionSelected(names[which]) }
            .show()
    }
}
