// Part of the stand-in for the vendor's native SSH library com.valmenex.termius.libtermius (JNI,
// not obtainable): the answer the app gives later to a request of the library, which the library's
// thread waits for. Not called by the app.
package com.valmenex.termius.libtermius;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/** An answer to a request: given once (resolve or cancel), waited for by the library's thread. */
class PendingAnswer<T> {

    private final CompletableFuture<T> future = new CompletableFuture<>();

    void give(T answer) {
        future.complete(answer);
    }

    /** Cancelling answers null; a later resolve or cancel of the same request changes nothing. */
    void cancel() {
        future.complete(null);
    }

    boolean isAnswered() {
        return future.isDone();
    }

    T await() {
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            return null;
        }
    }
}
