/*
 * Shows identities and multikeys in one RecyclerView, choosing the row kind by whether an item's
 * multikey is null. The adapter owns its item list, which callers fill through getItems. It also
 * owns a selectable flag that setSelectable changes and that each bind copies into the holder to
 * enable or disable the row. Both holder kinds inflate the same identity row layout and differ
 * only in icon and text, and the multikey holder reports clicks to the fragment by position.
 */
package app.identityselect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Identity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.binding.IdentityItemBinding;
import app.sharing.BaseListFragment;
import app.ssh.keygen.MultiKeyItem;

import viewholder.BaseViewHolder;
import viewholder.InteractiveViewHolder;

public final class KeyItemAdapter extends RecyclerView.Adapter {
    private final BaseListFragment listener;

    private final ArrayList items;

    /**
     * Pushed into each holder on every bind, so a change shows only on rows bound afterwards.
     */
    private boolean selectable;

    public KeyItemAdapter(@NonNull BaseListFragment listener) {
        this.listener = listener;

        items = new ArrayList();

        selectable = true;

        // Ids are positions (see getItemId), so they stay stable only while rows are not inserted,
        // removed or reordered.
        this.setHasStableIds(true);
    }

    public final ArrayList getItems() {
        return this.items;
    }

    public void bindItem(@NonNull BaseViewHolder holder, int position) {

        // The enabled state is set before binding because bindIdentity and bindMultiKey read it
        // while styling the row. selected is always passed as false, so no row is drawn as
        // selected.
        if (holder instanceof IdentityViewHolder) {
            ((IdentityViewHolder) holder).setEnabledState(selectable);
            Object item = items.get(position);

            holder.bindItem(item, false);
        } else if (holder instanceof MultiKeyViewHolder) {
            ((MultiKeyViewHolder) holder).setEnabledState(selectable);
            Object item = items.get(position);

            holder.bindItem(item, false);
        }
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IdentityItemBinding binding = IdentityItemBinding
                .inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                );
        // Both holder types use the same identity row layout. Type 0 gives an identity row and any
        // other type gives a multikey row.
        return viewType == 0 ? (BaseViewHolder)(new KeyItemAdapter.IdentityViewHolder(binding, (BaseListFragment)this.listener)) : (BaseViewHolder)(new KeyItemAdapter.MultiKeyViewHolder(binding, (BaseListFragment)this.listener));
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for identities, 1 for multikeys
        return ((IdentityAdapter.ListItem) items.get(position)).multikey == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * Identity row holder built on InteractiveViewHolder with the fragment as listener. enabled
     * stays true until setEnabledState is called.
     */
    public static final class IdentityViewHolder extends InteractiveViewHolder {
        private final IdentityItemBinding binding;

        private boolean enabled;

        public IdentityViewHolder(@NonNull IdentityItemBinding binding, @NonNull BaseListFragment interactListener) {
            super(binding.getRoot(), interactListener);
            this.binding = binding;
            this.enabled = true;
        }

        @Override
        public void bindItem(@NonNull Object item, boolean selected) {
            IdentityAdapter.ListItem listItem = (IdentityAdapter.ListItem)item;

            bindIdentity(listItem, selected);
        }

        public final void setEnabledState(boolean enabled) {
            this.enabled = enabled;
        }

        protected void bindIdentity(@NonNull IdentityAdapter.ListItem item, boolean selected) {

            Identity it = item.identity;
            // A row whose identity is null is left showing whatever the recycled view last
            // displayed.
            if (it != null) {
                this.binding.getRoot().setEnabled(this.enabled);
                String title = it.getTitle();
                String username = it.getUsername();
                this.binding.icon.setImageResource(R.drawable.ic_identity_circle);
                this.binding.title.setTextColor(
                        ContextCompat.getColorStateList(
                                this.itemView.getContext(),
                                R.color.identity_item_title
                        )
                );
                this.binding.icon.setEnabled(this.enabled);
                this.binding.title.setEnabled(this.enabled);
                this.binding.subtitle.setEnabled(this.enabled);
                // An empty or null title falls back to the username. For example, an empty title
                // with username root shows root.
                this.binding.title.setText(TextUtils.isEmpty(title) ? username : title);
                TextView subtitleView = this.binding.subtitle;
                Context context = this.itemView.getContext();
                Object[] formatArgs = new Object[]{username, null};
                String typeName = it.getType().toString();
                Locale locale = Locale.ENGLISH;
                String lowerTypeName = typeName.toLowerCase(locale);
                formatArgs[1] = lowerTypeName;
                // The footer string is filled with the username and the lower-cased type name, in
                // that order.
                subtitleView.setText(context.getString(R.string.identity_footer, formatArgs));
            }
        }

    }
    /**
     * Multikey row holder that sets its own click listener, which reports only the row position to
     * the fragment.
     */
    public static final class MultiKeyViewHolder extends BaseViewHolder {
        private final IdentityItemBinding binding;
        private final BaseListFragment listener;
        private boolean enabled;

        public MultiKeyViewHolder(@NonNull IdentityItemBinding binding, @NonNull BaseListFragment interactListener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = interactListener;
            this.enabled = true;
        }

        @Override
        public void bindItem(@NonNull Object item, boolean selected) {
            IdentityAdapter.ListItem listItem = (IdentityAdapter.ListItem)item;

            bindMultiKey(listItem, selected);
        }
        public final void setEnabledState(boolean enabled) {
            this.enabled = enabled;
        }

        public void bindMultiKey(@NonNull IdentityAdapter.ListItem item, boolean selected) {
            MultiKeyItem it = item.multikey;

            // Row content is set only for a non-null multikey, but the click listener below is
            // attached either way.
            if (it != null) {
                this.binding.getRoot().setEnabled(this.enabled);
                this.binding.icon.setEnabled(this.enabled);
                this.binding.title.setEnabled(this.enabled);
                this.binding.subtitle.setEnabled(this.enabled);
                this.binding.icon.setImageResource(R.drawable.ic_multikey_oval);
                this.binding.title.setTextColor(
                        ContextCompat.getColorStateList(
                                this.itemView.getContext(),
                                R.color.identity_item_title
                        )
                );
                String format = this.itemView.getContext().getString(R.string.ssh_multikey_footer);
                TextView titleView = this.binding.title;
                Object[] formatArgs = new Object[]{it.getKeysCount()};
                // The key count fills the footer format string to make the title.
                String titleText = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
                titleView.setText(titleText);
                this.binding.subtitle.setText(it.getDescription());
            }

            this.itemView.setOnClickListener(view -> {
                // The position is read at click time, so it reflects moves made since binding. It
                // can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                int position = this.getBindingAdapterPosition();
                // No row item is passed: a multikey row has no selection to show.
                this.listener.onItemClicked(position, null);
            });
        }
    }

    public static final KeyItemAdapter.Companion companion = new KeyItemAdapter.Companion();

    public static final class Companion {

        private Companion() {
        }

    }
}
