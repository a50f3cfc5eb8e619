/*
 * Shows a bottom sheet of identity actions and forwards each tap to an ActionListener set by the
 * caller. Once the view exists, the two constructor flags decide two things: whether the
 * add-identity row and the first divider are wired or hidden, and whether the biometric-key row
 * and the second divider are wired or hidden. The shared and third actions are always wired, and
 * an upgrade icon is hidden for users with premium access. The binding lives from onCreateView
 * until onDismiss, which also drops the listener, so binding access and forwarded taps only work
 * between those two calls.
 */
package app.identityselect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.binding.IdentityOptionsBinding;

import app.navigation.BaseBottomSheetFragment;

import com.server.auditor.ssh.client.app.TermiusStorage;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IdentityOptionsDialog extends BaseBottomSheetFragment {

    /**
     * Same value as View.GONE, which hides a view without keeping its space in the layout.
     */
    public static final int GONE_VISIBILITY = 8;

    /**
     * When false, the biometric-key row and its divider are hidden and the row gets no click
     * listener.
     */
    private final boolean biometricKeyEnabled;

    /**
     * When true, the add-identity row and the first divider are hidden instead of wired.
     */
    private final boolean addIdentityHidden;

    private IdentityOptionsBinding binding;

    private ActionListener listener;

    /**
     * Throws IllegalStateException before onCreateView and after onDismiss, the two times the
     * binding is null.
     */
    private IdentityOptionsBinding getBinding() {
        IdentityOptionsBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    /**
     * Each click handler reads the listener at the moment of the tap and does nothing when it is
     * null, so taps before setListener or after onDismiss are ignored.
     */
    private static final void onAddIdentityClicked(IdentityOptionsDialog this$0, View view) {
        ActionListener actionListener = this$0.listener;
        if (actionListener != null) {
            actionListener.onAddIdentity();
        }
    }

    private static final void onSharedActionClicked(IdentityOptionsDialog this$0, View view) {
        ActionListener actionListener = this$0.listener;
        if (actionListener != null) {
            actionListener.onSharedAction();
        }
    }

    private static final void onThirdActionClicked(IdentityOptionsDialog this$0, View view) {
        ActionListener actionListener = this$0.listener;
        if (actionListener != null) {
            actionListener.onThirdAction();
        }
    }

    private static final void onBiometricKeyClicked(IdentityOptionsDialog this$0, View view) {
        ActionListener actionListener = this$0.listener;
        if (actionListener != null) {
            actionListener.onBiometricKey();
        }
    }

    /** No-argument constructor, for the fragment manager's re-creation. */
    public IdentityOptionsDialog() {
        // Both flags are false here. The add-identity row is therefore shown and wired, and the
        // biometric-key row and its divider are hidden.
        this(false, false);
    }

    public IdentityOptionsDialog(boolean biometricKeyEnabled, boolean addKeyHidden) {
        this.biometricKeyEnabled = biometricKeyEnabled;
        this.addIdentityHidden = addKeyHidden;
    }

    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root;
        binding = IdentityOptionsBinding.inflate(inflater, container, false);
        CoordinatorLayout layout = getBinding().getRoot();
        root = layout;
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener and binding are cleared before the superclass handles the dismissal, so the
        // sheet stops holding the caller and the old views.
        listener = null;
        binding = null;
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!addIdentityHidden) {
            getBinding().addIdentityAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    IdentityOptionsDialog.onAddIdentityClicked(IdentityOptionsDialog.this, it);
                }
            });
        } else {
            View addIdentityAction = getBinding().addIdentityAction;
            addIdentityAction.setVisibility(8);

            View firstDivider = getBinding().firstDivider;
            firstDivider.setVisibility(8);
        }

        getBinding().sharedAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                IdentityOptionsDialog.onSharedActionClicked(IdentityOptionsDialog.this, it);
            }
        });
        getBinding().thirdAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                IdentityOptionsDialog.onThirdActionClicked(IdentityOptionsDialog.this, it);
            }
        });
        View newSshCertificateUpgradeIcon = getBinding().newSshCertificateUpgradeIcon;
        // 0 is View.VISIBLE, so the upgrade icon shows only for users without premium access and
        // is gone for everyone else.
        int visible = TermiusStorage.getInstance().hasPremiumAccess() ? GONE_VISIBILITY : 0;
        newSshCertificateUpgradeIcon.setVisibility(visible);

        // With the flag off, the row is only hidden and never gets a listener, so a biometric-key
        // tap cannot reach the caller.
        if (biometricKeyEnabled) {
            getBinding().generateBiometricKeyAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    IdentityOptionsDialog.onBiometricKeyClicked(IdentityOptionsDialog.this, it);
                }
            });
        } else {
            View generateBiometricKeyAction = getBinding().generateBiometricKeyAction;
            generateBiometricKeyAction.setVisibility(8);

            View secondDivider = getBinding().secondDivider;
            secondDivider.setVisibility(8);
        }
    }

    public interface ActionListener {
        void onAddIdentity();

        void onBiometricKey();

        void onSharedAction();

        void onThirdAction();
    }


    /**
     * Holds no state. Its public constructor ignores the marker argument and only calls the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
