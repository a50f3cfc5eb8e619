/*
 * Lists one-time code items in a RecyclerView using the identity row layout, with a single holder
 * type. Callers fill the list through getItems. Each bind copies the adapter's selectable flag
 * into the holder, sets the text from the item's label and value, and installs a click listener
 * that passes the bound item to the function given at construction.
 */
package app.identityselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

import java.util.ArrayList;

import app.binding.IdentityItemBinding;

import viewholder.BaseViewHolder;

import otp.OneTimeCodeItem;

public final class OneTimeCodeAdapter extends RecyclerView.Adapter {
    private final kotlin.jvm.functions.Function1 interactListener;
    private final ArrayList items;
    /**
     * Copied into each holder's enabled flag on bind, so a change shows only on rows bound
     * afterwards.
     */
    private boolean selectable;

    public OneTimeCodeAdapter(@NonNull kotlin.jvm.functions.Function1 interactListener) {
        this.interactListener = interactListener;

        this.items = new ArrayList();
        this.selectable = true;

        // Ids equal positions (see getItemId), so they stay stable only while rows keep their
        // order.
        this.setHasStableIds(true);
    }

    public final ArrayList getItems() {
        return items;
    }

    public void bindItem(@NonNull OneTimeCodeViewHolder holder, int position) {
        holder.setEnabledState(selectable);
        Object item = items.get(position);
        // The adapter calls bindOneTimeCode directly and always passes selected as false.
        holder.bindOneTimeCode((OneTimeCodeItem) item, false);
    }

    @NonNull
    @Override
    public OneTimeCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IdentityItemBinding binding = IdentityItemBinding
                .inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                );

        // There is only one view type, so viewType is ignored and every row shares the identity
        // layout.
        return new OneTimeCodeViewHolder(binding, interactListener);
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes only OneTimeCodeViewHolder, so the cast holds.
        bindItem((OneTimeCodeViewHolder) holder, position);
    }

    public static final class OneTimeCodeViewHolder extends BaseViewHolder {
        private final IdentityItemBinding binding;
        private final kotlin.jvm.functions.Function1 listener;
        private boolean enabled;

        public OneTimeCodeViewHolder(@NonNull IdentityItemBinding binding, @NonNull kotlin.jvm.functions.Function1 interactListener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = interactListener;
            this.enabled = true;
        }

        @Override
        public void bindItem(@NonNull Object item, boolean selected) {
            OneTimeCodeItem it = (OneTimeCodeItem) item;

            this.bindOneTimeCode(it, selected);
        }

        public final void setEnabledState(boolean enabled) {
            this.enabled = enabled;
        }

        public void bindOneTimeCode(@NonNull OneTimeCodeItem item, boolean selected) {
            this.binding.getRoot().setEnabled(this.enabled);
            this.binding.icon.setEnabled(this.enabled);
            this.binding.title.setEnabled(this.enabled);
            this.binding.subtitle.setEnabled(this.enabled);

            this.binding.icon.setImageResource(R.drawable.ic_one_time_code_oval);
            this.binding.title.setTextColor(ContextCompat.getColorStateList(this.itemView.getContext(), R.color.identity_item_title));

            // An empty label puts the code value in the title and hides the subtitle with GONE
            // (8). getLabel must not return null. For example, an empty label with value 123456
            // shows only 123456.
            if (item.getLabel().length() == 0) {
                this.binding.title.setText(item.getValue());
                this.binding.subtitle.setText("");

                View subtitleView = this.binding.subtitle;
                subtitleView.setVisibility(8);
            } else {
                // Otherwise the label becomes the title and the value the subtitle, which is set
                // VISIBLE (0) again because a recycled row may have hidden it.
                this.binding.title.setText(item.getLabel());
                this.binding.subtitle.setText(item.getValue());

                View subtitleView = this.binding.subtitle;
                subtitleView.setVisibility(0);
            }

            // The listener is set again on each bind, so a click reports the item currently bound
            // and not one from an earlier use of the recycled row.
            this.itemView.setOnClickListener((unused) -> {
                onItemClick(this, item);
            });
        }

        private static void onItemClick(OneTimeCodeViewHolder this$0, OneTimeCodeItem $item) {

            this$0.listener.invoke($item);
        }
    }
}
