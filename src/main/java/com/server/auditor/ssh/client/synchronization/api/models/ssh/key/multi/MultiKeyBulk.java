/*
 * Base type for the multi-key bulk payloads. It adds nothing to CommonBulkShareable and passes id,
 * local id, update time and shared flag straight to that constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.multi;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class MultiKeyBulk extends CommonBulkShareable {
    public MultiKeyBulk(long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
    }

    /**
     * Shared is the default: the V3 and V5 no-argument constructors also pass true for the flag.
     */
    public static final boolean multikeyIsShared = true;


    /**
     * Companion has no members; its private constructor is the only real one, and the
     * marker-taking one just delegates to it.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion( DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
