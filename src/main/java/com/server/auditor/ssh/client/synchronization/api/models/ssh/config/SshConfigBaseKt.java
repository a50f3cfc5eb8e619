/*
 * Provides the two predicates used by SshConfigBase.encrypt. Each scans the annotations declared
 * on the runtime class of its argument and returns true at the first match. isCryptField looks for
 * PlainText and isCryptable for Encrypted. Both return false when no annotation matches.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import java.lang.annotation.Annotation;

import kotlin.jvm.internal.Intrinsics;

import crypto.PlainText;
import crypto.Encrypted;

public final class SshConfigBaseKt {

    public static final boolean isCryptField(Object target) {
        // A null target throws before any annotation lookup.
        Intrinsics.checkNotNullParameter(target, "<this>");
        Annotation[] declaredAnnotations = target.getClass().getDeclaredAnnotations();
        Intrinsics.checkNotNullExpressionValue(declaredAnnotations, "getDeclaredAnnotations(...)");
        for (Annotation annotation : declaredAnnotations) {
            if ((annotation instanceof PlainText)) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isCryptable(Object target) {
        // The same scan as isCryptField, but it matches Encrypted instead of PlainText.
        Intrinsics.checkNotNullParameter(target, "<this>");
        Annotation[] declaredAnnotations = target.getClass().getDeclaredAnnotations();
        Intrinsics.checkNotNullExpressionValue(declaredAnnotations, "getDeclaredAnnotations(...)");
        for (Annotation annotation : declaredAnnotations) {
            if ((annotation instanceof Encrypted)) {
                return true;
            }
        }
        return false;
    }

}
