/*
 * Shows a bottom sheet with two actions and forwards each tap to an ActionListener set through
 * setListener. onViewCreated always wires both actions. The sheet takes no flags and has no
 * onDismiss override, so the listener and binding are not cleared when it is dismissed.
 */
package app.identityselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.SimpleOptionsBinding;

import app.navigation.BaseBottomSheetFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SimpleOptionsDialog extends BaseBottomSheetFragment {

    public static final int GONE_VISIBILITY = 8;

    private SimpleOptionsBinding binding;

    private ActionListener listener;

    /**
     * Throws IllegalStateException if called before onCreateView has stored the binding.
     */
    private SimpleOptionsBinding getBinding() {
        SimpleOptionsBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    /**
     * Both handlers read the listener when tapped and skip the call while none is set.
     */
    private static final void onFirstActionClicked(SimpleOptionsDialog this$0, View view) {
        ActionListener actionListener = this$0.listener;
        if (actionListener != null) {
            actionListener.onFirstAction();
        }
    }

    private static final void onSecondActionClicked(SimpleOptionsDialog this$0, View view) {
        ActionListener actionListener = this$0.listener;
        if (actionListener != null) {
            actionListener.onSecondAction();
        }
    }

    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = SimpleOptionsBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().firstAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SimpleOptionsDialog.onFirstActionClicked(SimpleOptionsDialog.this, it);
            }
        });
        getBinding().secondAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SimpleOptionsDialog.onSecondActionClicked(SimpleOptionsDialog.this, it);
            }
        });
    }

    public interface ActionListener {
        void onFirstAction();

        void onSecondAction();
    }


    /**
     * Holds no state, and the marker argument is ignored.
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
