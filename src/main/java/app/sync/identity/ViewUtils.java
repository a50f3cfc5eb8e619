/*
 * Collects every descendant of a view group whose class is the given type or a subclass, depth
 * first in child order. The root itself is never tested, and an empty group yields an empty list.
 */
package app.sync.identity;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ViewUtils {
    public static Collection findChildViewsOfType(ViewGroup root, Class klass) {
        return collectChildViews(root, klass, new ArrayList());
    }

    @SuppressWarnings("unchecked")
    private static Collection collectChildViews(ViewGroup root, Class klass, Collection collection) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);

            if (klass.isAssignableFrom(child.getClass())) {
                collection.add(child);
            }

            if (child instanceof ViewGroup) {
                collectChildViews((ViewGroup)child, klass, collection);
            }
        }
        return collection;
    }
}
