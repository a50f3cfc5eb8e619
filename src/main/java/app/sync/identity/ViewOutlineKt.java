/*
 * Installs an outline provider on a view and turns on clipping, so the view is drawn as an oval or
 * as a rectangle with rounded corners. Each outline is computed from the view's measured width and
 * height whenever the provider is asked. It therefore follows the view's size at that moment
 * rather than at install time.
 */
package app.sync.identity;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewOutlineKt {
    public static final void setCircleOutline(View _this) {
        Intrinsics.checkNotNullParameter(_this, "<this>");
        _this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // The oval fills the measured bounds, so a square view becomes a circle and a
                // wider view an ellipse.
                outline.setOval(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        });
        // Without clipping enabled, the outline shapes only the shadow and not the drawn content.
        _this.setClipToOutline(true);
    }
    public static final void setRoundOutline(View _this, final float radiusPx) {
        Intrinsics.checkNotNullParameter(_this, "<this>");
        _this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // The radius, in pixels, is captured once at install time; changing it needs
                // another call to this method.
                outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), radiusPx);
            }
        });
        _this.setClipToOutline(true);
    }
}
