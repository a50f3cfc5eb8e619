/*
 * Fluent builder: each setter returns the builder for chaining, and build produces a
 * TouchListener.
 */
package app.gallery;

import android.net.Uri;

public interface ImageRequestBuilder {
    ImageRequestBuilder setListener(TouchListener touchListener);
    ImageRequestBuilder setUri(Uri uri);
    TouchListener build();
}
