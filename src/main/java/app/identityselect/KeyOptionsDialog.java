/*
 * Shows a bottom sheet of key actions and forwards taps to an ActionListener set by the caller.
 * The first and third actions are always wired, and the generate-key action is hidden when
 * generateKeyHidden is set. Every constructor ends in the single-flag one, which copies the flag
 * into the fragment arguments. onCreateView reads the flag back from those arguments, so it
 * survives re-creation. getBinding throws until onCreateView has stored the binding.
 */
package app.identityselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.KeyOptionsBinding;

import app.navigation.BaseBottomSheetFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class KeyOptionsDialog extends BaseBottomSheetFragment {

    public static final int GONE_VISIBILITY = 8;

    /** The flag is kept in the arguments too, which the fragment manager hands a re-created sheet. */
    private static final String GENERATE_KEY_HIDDEN = "generate_key_hidden";

    /**
     * Not final, because onCreateView overwrites it from the arguments. Until then it holds the
     * value passed to the constructor.
     */
    private boolean generateKeyHidden;

    private KeyOptionsBinding binding;

    private ActionListener listener;

    private KeyOptionsBinding getBinding() {
        KeyOptionsBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    /**
     * Each handler looks up the listener at the moment of the tap and does nothing while no
     * listener is set.
     */
    private static final void onFirstActionClicked(KeyOptionsDialog this$0, View view) {
        ActionListener actionListener = this$0.listener;
        if (actionListener != null) {
            actionListener.onFirstAction();
        }
    }

    private static final void onThirdActionClicked(KeyOptionsDialog this$0, View view) {
        ActionListener actionListener = this$0.listener;
        if (actionListener != null) {
            actionListener.onThirdAction();
        }
    }

    private static final void onGenerateKeyClicked(KeyOptionsDialog this$0, View view) {
        ActionListener actionListener = this$0.listener;
        if (actionListener != null) {
            actionListener.onGenerateKey();
        }
    }

    public KeyOptionsDialog() {
        // Mask 1 has bit 0 set, so the chain reaches the single-flag constructor with false and
        // the generate-key action stays visible.
        this(false, 1, null);
    }

    public KeyOptionsDialog(boolean generateKeyHidden) {
        this.generateKeyHidden = generateKeyHidden;
        Bundle arguments = new Bundle();
        arguments.putBoolean(GENERATE_KEY_HIDDEN, generateKeyHidden);
        setArguments(arguments);
    }

    // Bit 0 of the mask means the default value (false) is used
    public KeyOptionsDialog(boolean generateKeyHidden, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : generateKeyHidden);
    }

    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = KeyOptionsBinding.inflate(inflater, container, false);
        // Read after inflating and before onViewCreated tests the flag. requireArguments throws
        // when there are no arguments, but each of the three constructors sets them.
        generateKeyHidden = requireArguments().getBoolean(GENERATE_KEY_HIDDEN);
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().firstAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                KeyOptionsDialog.onFirstActionClicked(KeyOptionsDialog.this, it);
            }
        });
        getBinding().thirdAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                KeyOptionsDialog.onThirdActionClicked(KeyOptionsDialog.this, it);
            }
        });
        // When hidden, the action is only set to GONE and gets no click listener, so onGenerateKey
        // is never called.
        if (!generateKeyHidden) {
            getBinding().generateKeyAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    KeyOptionsDialog.onGenerateKeyClicked(KeyOptionsDialog.this, it);
                }
            });
        } else {
            View generateKeyAction = getBinding().generateKeyAction;
            generateKeyAction.setVisibility(8);
        }
    }

    public interface ActionListener {
        void onFirstAction();

        void onGenerateKey();

        void onThirdAction();
    }


    /**
     * Holds no state. The constructor that takes a marker ignores it and calls the private one.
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
