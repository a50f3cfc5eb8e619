/*
 * Row holder whose only job is to run the given callback when the row is clicked; it binds no
 * data.
 */
package viewholder;

import app.binding.SelectHostItemBinding;
import kotlin.jvm.functions.Function0;

/** The row that opens the host picker. */
public final class SelectHostViewHolder extends BaseViewHolder {

    public SelectHostViewHolder(SelectHostItemBinding binding, Function0 onClick) {
        super(binding.getRoot());
        // The callback runs on every click, and its return value is ignored.
        binding.getRoot().setOnClickListener(v -> onClick.invoke());
    }
}
