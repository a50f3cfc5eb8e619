/*
 * Shows a mixed list of identities, SSH keys, biometric SSH keys, multikeys and section headers in
 * a RecyclerView, and gives each row a stable id. Each ListItem constructor fills one payload
 * field, and getViewType turns whichever field is set into a numeric row kind. onCreateViewHolder
 * maps that number to a holder class, and bindViewHolder passes each holder its item together with
 * the selection state from BaseItemAdapter. Row clicks go to the BaseListFragment that was passed
 * to the constructor. getItemId builds ids from a type prefix plus the model id, and
 * findPositionById scans for those ids to map one back to a position.
 */
package app.identityselect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Identity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import adapter.BaseItemAdapter;
import viewholder.BaseViewHolder;
import viewholder.InteractiveViewHolder;
import viewholder.SimpleViewHolder;
import app.ssh.keygen.MultiKeyItem;
import app.ssh.keygen.SshKey2;
import app.sharing.BaseListFragment;

public class IdentityAdapter extends BaseItemAdapter {
    private List items = new ArrayList();
    private BaseListFragment listener;
    private long stableIdBase = 0x12c;

    /**
     * One row of the list, holding an identity, a multikey, a header title or an SSH key.
     */
    public static class ListItem {
        public Identity identity;
        public MultiKeyItem multikey;
        String title;
        SshKey2 sshKey;

        public ListItem(Identity identity) {
            this.identity = identity;
        }

        public ListItem(MultiKeyItem multikey) {
            this.multikey = multikey;
        }

        ListItem(String title) {
            this.title = title;
        }

        ListItem(SshKey2 sshKey) {
            this.sshKey = sshKey;
        }

        // 0 identity, 1 SSH key, 2 multikey, 3 biometric key, -1 header
        public int getViewType() {
            if (this.identity != null) {
                return 0;
            }
            // The two SSH key checks differ only in getBiometricAlias: a key with an alias gets 3
            // and a key without one gets 1. An identity is tested first, so it wins over any other
            // field that is also set.
            if (sshKey != null && sshKey.getBiometricAlias() == null) {
                return 1;
            }
            if (sshKey != null && sshKey.getBiometricAlias() != null) {
                return 3;
            }
            if (multikey != null) {
                return 2;
            }
            // Reached for a header item, and also for an item with no payload at all;
            // onCreateViewHolder sends both to HeaderViewHolder.
            return -1;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ListItem listItem = (ListItem) o;

            // Equality needs all four fields to match, with null equal only to null; hashCode
            // below combines the same four fields, so the two stay consistent.
            if (identity != null ? !identity.equals(listItem.identity) : listItem.identity != null)
                return false;
            if (sshKey != null ? !sshKey.equals(listItem.sshKey) : listItem.sshKey != null)
                return false;
            if (!Objects.equals(multikey, listItem.multikey)) return false;
            return title != null ? title.equals(listItem.title) : listItem.title == null;
        }

        @Override
        public int hashCode() {
            int result = identity != null ? identity.hashCode() : 0;
            result = 31 * result + (sshKey != null ? sshKey.hashCode() : 0);
            result = 31 * result + (multikey != null ? multikey.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            return result;
        }
    }

    IdentityAdapter(List items, BaseListFragment listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Casts to ListItem, so every element of items must be a ListItem or this throws
     * ClassCastException.
     */
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        ListItem item = (ListItem) this.items.get(position);
        viewHolder.bindItem(item, isItemSelected(position));
    }

    /**
     * Row for a plain identity; it reads title, username and type from the Identity model.
     */
    private static class IdentityViewHolder extends InteractiveViewHolder {
        ImageView imageView;
        TextView headerText;
        TextView footerText;
        String identityFooter;
        String keyFooter;

        IdentityViewHolder(View itemView, BaseListFragment listener) {
            super(itemView, listener);
            imageView = itemView.findViewById(R.id.imageView);
            headerText = itemView.findViewById(R.id.header_text);
            footerText = itemView.findViewById(R.id.footer_text);
            Context context = itemView.getContext();
            identityFooter = context.getString(R.string.identity_footer);
            keyFooter = context.getString(R.string.key_footer);
        }

        protected void bindIdentity(ListItem item, boolean selected) {
            Identity identity = item.identity;
            String title = identity.getTitle();
            String username = identity.getUsername();
            imageView.setImageResource(R.drawable.ic_identity_circle);
            // TextUtils.isEmpty treats both null and "" as empty, so a title of "" falls back to
            // the username.
            headerText.setText(TextUtils.isEmpty(title) ? username : title);
            identity.isShared();
            String identityType = identity.getType().toString().toLowerCase(Locale.ENGLISH);
            // identity_footer is filled with the username first and the lowercased type second.
            footerText.setText(String.format(identityFooter, username, identityType));
        }

        @Override
        protected void bindContent(Object item, boolean selected) {
            bindIdentity((ListItem) item, selected);
        }
    }

    private static class KeyViewHolder extends InteractiveViewHolder {
        ImageView imageView;
        TextView headerText;
        TextView footerText;
        String identityFooter;
        String keyFooterWithCertificate;

        KeyViewHolder(View itemView, BaseListFragment listener) {
            super(itemView, listener);
            imageView = itemView.findViewById(R.id.imageView);
            headerText = itemView.findViewById(R.id.header_text);
            footerText = itemView.findViewById(R.id.footer_text);
            Context context = itemView.getContext();
            identityFooter = context.getString(R.string.identity_footer);
            keyFooterWithCertificate = context.getString(R.string.key_footer_with_certificate);
        }

        protected void bindKey(ListItem item, boolean selected) {
            SshKey2 key = item.sshKey;
            // load() is called before the name, certificate flag and username are read from the
            // key.
            key.load();
            headerText.setText(key.getName());

            // Keys without a certificate get an empty suffix, so the footer shows just the
            // username in the key_footer_with_certificate format.
            String certificateSuffix = key.hasCertificate() ? headerText.getContext().getString(R.string.ssh_key_type_certificate_suffix) : "";
            footerText.setText(String.format(keyFooterWithCertificate, key.getUsername(), certificateSuffix));
            imageView.setImageResource(R.drawable.ic_key_oval);
        }

        @Override
        protected void bindContent(Object item, boolean selected) {
            bindKey((ListItem) item, selected);
        }
    }

    private static class BiometricKeyViewHolder extends InteractiveViewHolder {
        ImageView imageView;
        TextView headerText;
        TextView footerText;
        String identityFooter;
        String keyFooterWithCertificate;

        BiometricKeyViewHolder(View itemView, BaseListFragment listener) {
            super(itemView, listener);
            Context context = itemView.getContext();
            identityFooter = context.getString(R.string.identity_footer);
            keyFooterWithCertificate = context.getString(R.string.key_footer_with_certificate);

            imageView = itemView.findViewById(R.id.imageView);
            headerText = itemView.findViewById(R.id.header_text);
            footerText = itemView.findViewById(R.id.footer_text);
        }

        /**
         * Matches bindKey in header and footer text and differs in the icon.
         */
        protected void bindBiometricKey(ListItem item, boolean selected) {
            SshKey2 key = item.sshKey;
            String keyName = key.getName();
            String certificateSuffix = key.hasCertificate() ? headerText.getContext().getString(R.string.ssh_key_type_certificate_suffix) : "";

            headerText.setText(keyName);
            footerText.setText(String.format(keyFooterWithCertificate, key.getUsername(), certificateSuffix));
            imageView.setImageResource(R.drawable.ic_biometric_key_circle);
        }

        @Override
        protected void bindContent(Object item, boolean selected) {
            bindBiometricKey((ListItem) item, selected);
        }
    }

    /**
     * Multikey row; it extends BaseViewHolder and attaches its own click handler instead of
     * relying on InteractiveViewHolder.
     */
    private static class MultikeyViewHolder extends BaseViewHolder {
        private final String footerText;
        private final AppCompatTextView titleView;
        private final AppCompatTextView subtitleView;

        MultikeyViewHolder(View itemView, BaseListFragment listener) {
            super(itemView);
            // Despite its name, this string is the format that fills the title view with the key
            // count.
            footerText = itemView.getContext().getString(R.string.ssh_multikey_footer);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            itemView.setOnClickListener(__ -> onRowClicked(listener, itemView));
        }

        private void onRowClicked(BaseListFragment listener, View itemView) {
            // getAdapterPosition is read when the click happens, so the listener gets the row's
            // position at that moment.
            int position = this.getAdapterPosition();
            // No row item is passed: a multikey row has no selection to show.
            listener.onItemClicked(position, null);
        }

        @Override
        public void bindItem(Object item, boolean nextLocked) {
            ListItem listItem = (ListItem) item;
            bindMultikey(listItem, nextLocked);
        }

        public void bindMultikey(ListItem item, boolean selected) {
            MultiKeyItem multikey = item.multikey;
            titleView.setText(String.format(footerText, multikey.getKeysCount()));
            subtitleView.setText(multikey.getTitle());
        }
    }

    private static class HeaderViewHolder extends SimpleViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(Object item, boolean selected) {
            ListItem listItem = (ListItem) item;
            bindHeader(listItem, selected);
        }

        /**
         * Writes the item's title into the title view that SimpleViewHolder supplies.
         */
        public void bindHeader(ListItem item, boolean selected) {
            String title = item.title;
            getTitleView().setText(title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    protected Integer findPositionById(long itemId) {
        // Linear scan that rebuilds each row's id with getItemId until one matches. It returns
        // null when no row has that id, for example after the item has been removed.
        for (int position = 0; position < items.size(); ++position) {
            if (this.getItemId(position) == itemId) {
                return position;
            }
        }

        return null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder result;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout identityView = (ConstraintLayout) inflater.inflate(R.layout.new_hosts_recycler_item,
                parent,
                false);
        View headerView = inflater.inflate(R.layout.header, parent, false);
        View multikeyView = inflater.inflate(R.layout.multikey_recycler_item, parent, false);

        // View types 0, 1 and 3 share the new_hosts_recycler_item layout. Type 2 uses
        // multikey_recycler_item, and every other value, including the header's -1, gets a header
        // row.
        switch(viewType) {
            case 0:
                result = new IdentityViewHolder(identityView, listener);
                break;
            case 1:
                result = new KeyViewHolder(identityView, listener);
                break;
            case 2:
                result = new MultikeyViewHolder(multikeyView, listener);
                break;
            case 3:
                result = new BiometricKeyViewHolder(identityView, listener);
                break;
            default:
                result = new HeaderViewHolder(headerView);
                break;
        }

        return result;
    }

    public long getStableIdBase() {
        return stableIdBase;
    }

    public void setStableIdBase(long id) {
        stableIdBase = id;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        try {
            // The inherited id is kept only when the list slot holds null; every non-null item
            // replaces it with a string hash.
            long id = super.getItemId(position);
            ListItem item = (ListItem) this.items.get(position);

            if (item != null) {
                switch (getItemViewType(position)) {
                    case 0:
                        // The prefix keeps an identity and a key with the same numeric id from
                        // hashing the same string. For example, identity 5 hashes "identity5"
                        // while SSH key 5 hashes "sshKey5".
                        id = ("identity" + item.identity.getId()).hashCode();
                        break;
                    case 1:
                        id = ("sshKey" + item.sshKey.getId()).hashCode();
                        break;
                    case 2:
                        id = ("multikey" + item.multikey.getId()).hashCode();
                        break;
                    case 3:
                        // A biometric key gets its own prefix even though it is stored in the same
                        // sshKey field as a plain key.
                        id = ("biometricKey" + item.sshKey.getId()).hashCode();
                        break;
                    default:
                        // A header's id depends only on its title text, so two headers with equal
                        // titles get equal ids.
                        id = item.title.hashCode();
                        break;
                }
            }
            return id;
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = (ListItem) this.items.get(position);
        return item.getViewType();
    }
}
