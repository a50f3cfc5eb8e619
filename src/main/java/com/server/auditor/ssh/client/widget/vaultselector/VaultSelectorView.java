package com.server.auditor.ssh.client.widget.vaultselector;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows which vault a screen works in. */
public class VaultSelectorView extends AppCompatTextView {

    public VaultSelectorView(Context context) {
        super(context);
    }

    public VaultSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
