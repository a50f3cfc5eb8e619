package app.sync.identity;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import no.s_2;

public abstract class ViewOutlineKt {
    /**
     * Clips the view to an oval the size of its measured width and height. Before the view is
     * measured, both are 0 and the outline is empty.
     */
    public static final void setCircleOutline(View _this) {
        s_2.f(_this, "<this>");
        _this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                s_2.f(view, "view");
                s_2.f(outline, "outline");
                outline.setOval(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        });
        _this.setClipToOutline(true);
    }
    /**
     * Same clipping as the circle outline, but with corners of radiusPx pixels. The radius is
     * captured once and is not rescaled when the view size changes.
     */
    public static final void setRoundOutline(View _this, final float radiusPx) {
        s_2.f(_this, "<this>");
        _this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                s_2.f(view, "view");
                s_2.f(outline, "outline");
                outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), radiusPx);
            }
        });
        _this.setClipToOutline(true);
    }
}
