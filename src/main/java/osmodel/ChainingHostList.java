/*
 * Builds an oval GradientDrawable filled with the colour found at the OS family's ordinal in
 * COLORS. forType maps null to none, so every instance has a family and therefore a colour.
 */
package osmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.host.os.OsModel;

/** A host's OS icon: a round badge in the colour of its OS family. */
public final class ChainingHostList {

    /** The OS family a host row shows, as the host list stores it. */
    public enum HostSelection {
        none, linux, ubuntu, debian, centos, fedora, redhat, suse, raspbian, alpine, freebsd,
        openbsd, netbsd, macos, windows, android;

        /** The family of a stored OS model type; none when the host has not reported one. */
        public static HostSelection of(OsModel.OsModelType type) {
            // Matches by constant name, so every OsModelType name must exist here; an unknown name
            // makes valueOf throw IllegalArgumentException.
            return type == null ? none : valueOf(type.name());
        }
    }

    /**
     * One colour per HostSelection constant, in declaration order; a constant added without an
     * entry at its position would index past the array.
     */
    private static final int[] COLORS = {
            0xFF9E9E9E, 0xFF424242, 0xFFE95420, 0xFFA80030, 0xFF932279, 0xFF294172,
            0xFFEE0000, 0xFF73BA25, 0xFFC51A4A, 0xFF0D597F, 0xFFAB2B28, 0xFFF2CA30,
            0xFFF26711, 0xFF000000, 0xFF0078D6, 0xFF3DDC84
    };

    private final HostSelection type;

    private ChainingHostList(HostSelection type) {
        this.type = type;
    }

    public static ChainingHostList forType(HostSelection type) {
        return new ChainingHostList(type == null ? HostSelection.none : type);
    }

    public Drawable getDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(COLORS[type.ordinal()]);
        return drawable;
    }
}
