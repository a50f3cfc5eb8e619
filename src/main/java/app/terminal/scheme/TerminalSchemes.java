/*
 * Builds one shared, ordered set of terminal color schemes from JSON assets, one asset per preset
 * theme. The first getInstance call creates the instance with the given context. The constructor
 * opens each preset's asset and parses it with Gson into a TerminalScheme, skipping any whose open
 * or read throws IOException or NullPointerException. It then converts every loaded scheme into a
 * ColorScheme of parsed color ints. findScheme looks up a scheme by name and falls back to a
 * built-in default scheme, which the static initializer builds in code together with the preset
 * list.
 */
package app.terminal.scheme;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.models.TerminalScheme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class TerminalSchemes {

    /**
     * Static holder for the singleton accessor and the default scheme getter.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Cached singleton: null until the first Companion.getInstance call, then reused for every
     * later call.
     */
    private static TerminalSchemes INSTANCE;
    /**
     * Insertion-ordered themes; this order fixes the order of the loaded schemes.
     */
    private static final LinkedHashSet presets;
    public static final int $stable = 8;

    /**
     * Filled once in the constructor and never replaced; holds preset order minus any themes that
     * failed to load.
     */
    private final LinkedHashSet schemes;
    /**
     * Context from the first getInstance call; used only to open asset files.
     */
    private final Context appContext;

    /**
     * Fallback scheme that findScheme converts when no name matches; it needs no asset file.
     */
    private static final TerminalScheme defaultScheme;

    // Accessors for the static state, used by the companion.
    public static final TerminalScheme getStoredDefaultScheme() {
        return defaultScheme;
    }

    public static final TerminalSchemes getStoredInstance() {
        return INSTANCE;
    }

    public static final void setStoredInstance(TerminalSchemes instance) {
        INSTANCE = instance;
    }

    // Reorders #RRGGBBAA into #AARRGGBB, the form Color.parseColor reads
    private final String normalizeColor(String selectionColor) {
        String normalizedColor = selectionColor;
        // Only 9-character strings starting with '#' are reordered: "#21b56880" becomes
        // "#8021b568". "#21b568" and any other length pass through unchanged.
        if (normalizedColor.length() == 9 && normalizedColor.charAt(0) == '#') {
            String r = normalizedColor.substring(1, 3);
            Intrinsics.checkNotNullExpressionValue(r, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            String g = normalizedColor.substring(3, 5);
            Intrinsics.checkNotNullExpressionValue(g, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            String b = normalizedColor.substring(5, 7);
            Intrinsics.checkNotNullExpressionValue(b, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            String a = normalizedColor.substring(7, 9);
            Intrinsics.checkNotNullExpressionValue(a, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            normalizedColor = "#" + a + r + g + b;
        }
        return normalizedColor;
    }

    /**
     * Static shortcut to Companion.getInstance, so callers need not go through the companion.
     */
    public static final TerminalSchemes getInstance(Context context) {
        return Companion.getInstance(context);
    }

    /**
     * Works in two passes, first loading every preset and dropping nulls, then converting each
     * survivor. The LinkedHashSet keeps preset order.
     */
    private final LinkedHashSet loadSchemes() {
        Iterable presetThemes;
        Iterator it;

        Collection loadedSchemes
                = (Collection) (new ArrayList());
        presetThemes = (Iterable) presets;
        it = presetThemes.iterator();
        while (it.hasNext()) {
            TerminalScheme scheme = TerminalSchemes.this.loadScheme((EditorTheme) it.next());
            if (scheme != null) {
                loadedSchemes.add(scheme);
            }
        }

        // The list is presized to the number of loaded schemes.
        Collection colorSchemes
                = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(loadedSchemes, 10)));
        it = loadedSchemes.iterator();
        while (it.hasNext())
            colorSchemes.add(TerminalSchemes.this.toColorScheme((TerminalScheme) it.next()));
        // Conversion errors are not caught in this method, so they leave the constructor.
        return new LinkedHashSet((Collection) (colorSchemes));
    }

    /**
     * Returns null instead of throwing, so one missing or unreadable asset only drops that theme.
     */
    private final TerminalScheme loadScheme(EditorTheme theme) {
        try {
            BufferedReader reader;
            // The asset path comes from the display name, for example "terminal_schemes/<display
            // name>.json".
            InputStream stream = this.appContext.getAssets().open("terminal_schemes/" + theme.getDisplayName() + ".json");
            InputStreamReader streamReader = new InputStreamReader(stream, Charsets.UTF_8);
            if ((Object) (streamReader) instanceof BufferedReader) {
                reader = (BufferedReader) (Object) (streamReader);
            } else {
                // Decodes the stream as UTF-8 and reads it through an 8192-character buffer.
                reader = new BufferedReader(streamReader, 8192);
            }

            String json;
            Throwable throwable = null;
            // Records a read failure before rethrowing it, so closeFinally can attach any close
            // failure to it as suppressed instead of hiding it.
            try {
                json = TextStreamsKt.readText(reader);

            } catch (Throwable throwable2) {
                throwable = throwable2;
                throw throwable2;

            } finally {
                CloseableKt.closeFinally(reader, throwable);
            }
            // Creates a new Gson on each call and maps the JSON fields onto TerminalScheme.
            return (TerminalScheme) (new Gson()).fromJson(json, TerminalScheme.class);
        } catch (IOException | NullPointerException ignored) {
            return null;
        }
    }

    public final ColorScheme toColorScheme(TerminalScheme terminalScheme) {
        Intrinsics.checkNotNullParameter(terminalScheme, "terminalScheme");
        // Color.parseColor accepts #RRGGBB or #AARRGGBB, so only the selection color, whose input
        // may be #RRGGBBAA, is normalized first. The palette needs at least 16 entries. They are
        // passed as index i then i+8 for i from 0 to 7 (0,8,1,9,…,7,15). The foreground color
        // fills both final arguments.
        return new ColorScheme(
                terminalScheme.getName(),
                Color.parseColor(terminalScheme.getBackgroundColor()),
                Color.parseColor(normalizeColor(terminalScheme.getSelectionColor())),
                Color.parseColor(terminalScheme.getCursorColor()),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(0)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(8)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(1)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(9)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(2)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(10)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(3)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(11)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(4)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(12)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(5)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(13)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(6)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(14)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(7)),
                Color.parseColor((String) terminalScheme.getColorPaletteOverrides().get(15)),
                Color.parseColor(terminalScheme.getForegroundColor()),
                Color.parseColor(terminalScheme.getForegroundColor()));
    }

    /**
     * Linear search that returns the first scheme whose name equals schemeName.
     * Intrinsics.areEqual compares null names without throwing.
     */
    public final ColorScheme findScheme(String schemeName) {
        LinkedHashSet allSchemes = schemes;
        Object match = null;
        Iterator iterator = allSchemes.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            ColorScheme it = (ColorScheme) element;
            if (Intrinsics.areEqual(it.getName(), schemeName)) {
                match = element;
                break;
            }
        }
        ColorScheme colorScheme = (ColorScheme) match;
        // When nothing matches, for example an unknown or null name, the default is converted
        // again on each call, so each fallback gives a new ColorScheme.
        if (colorScheme == null)
            colorScheme = toColorScheme(defaultScheme);
        return colorScheme;

    }

    /**
     * Returns the held set itself, so changes made through it affect later findScheme calls.
     */
    public final LinkedHashSet getSchemes() {
        return schemes;
    }

    /**
     * Ignores the marker and forwards to the private constructor, giving the companion a way to
     * create the instance.
     */
    public TerminalSchemes(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * appContext must be assigned before loadSchemes runs, because loadScheme reads it to open
     * assets.
     */
    private TerminalSchemes(Context context) {
        this.appContext = context;
        schemes = loadSchemes();
    }

    static {
        List palette;
        EditorTheme theme;

        // The first preset, whose key also names the default scheme built below.
        theme = EditorTheme.BrandDarkTheme.INSTANCE;

        // linkedSetOf keeps this listing order, and a repeated theme would appear only once.
        presets = SetsKt.linkedSetOf(new EditorTheme[]{
                theme,
                EditorTheme.BrandLightTheme.INSTANCE,

                EditorTheme.PeachFreshTheme.INSTANCE,
                EditorTheme.Orwell1984DarkTheme.INSTANCE,
                EditorTheme.Orwell1984LightTheme.INSTANCE,

                EditorTheme.WinterNightTheme.INSTANCE,
                EditorTheme.WinterDayTheme.INSTANCE,

                EditorTheme.TokyoNightTheme.INSTANCE,
                EditorTheme.TokyoDayTheme.INSTANCE,

                EditorTheme.CatppuccinLatteTheme.INSTANCE,
                EditorTheme.CatppuccinMochaTheme.INSTANCE,

                EditorTheme.DiwaliTheme.INSTANCE,
                EditorTheme.MovemberTheme.INSTANCE,

                EditorTheme.AtomOneDarkTheme.INSTANCE,
                EditorTheme.AtomOneLightTheme.INSTANCE,

                EditorTheme.HalloweenTheme.INSTANCE,
                EditorTheme.DiaDeMuertosTheme.INSTANCE,

                EditorTheme.GruvboxDarkTheme.INSTANCE,
                EditorTheme.GruvboxLightTheme.INSTANCE,

                EditorTheme.MaterialDarkTheme.INSTANCE,
                EditorTheme.MaterialLightTheme.INSTANCE,

                EditorTheme.ManhattanTheme.INSTANCE,
                EditorTheme.PlasticWorldTheme.INSTANCE,

                EditorTheme.BasicTheme.INSTANCE,
                EditorTheme.HomebrewTheme.INSTANCE,
                EditorTheme.GrassTheme.INSTANCE,
                EditorTheme.ManPageTheme.INSTANCE,
                EditorTheme.NovelTheme.INSTANCE,
                EditorTheme.OceanTheme.INSTANCE,
                EditorTheme.ProTheme.INSTANCE,
                EditorTheme.RedSandsTheme.INSTANCE,
                EditorTheme.SolarizedDarkTheme.INSTANCE,
                EditorTheme.SolarizedLightTheme.INSTANCE,
                EditorTheme.SilverAerogelTheme.INSTANCE,
                EditorTheme.DraculaTheme.INSTANCE,
                EditorTheme.MonokaiTheme.INSTANCE,
                EditorTheme.NordLightTheme.INSTANCE,
                EditorTheme.NordDarkTheme.INSTANCE
        });

        // Sixteen colors, matching the indices 0–15 that toColorScheme reads from the palette.
        palette = CollectionsKt.listOf(
                new String[]{
                        "#343851", "#f24e50", "#008463", "#eca855", "#08639f", "#c13282", "#2091f6", "#e2e3e8", "#8d91a5",
                        "#ff7375", "#3ed7be", "#fdc47d", "#6ba0c3", "#ff7dc5", "#44a7ff", "#ffffff"
                }
        );
        // Built from literals rather than an asset, so the fallback exists even when every asset
        // fails to load.
        defaultScheme = new TerminalScheme(theme.getKey(), palette, "#141729", "#21b568", "#21b568", "#21b56880");
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }


        /**
         * Returns the same static default scheme on every call.
         */
        public final TerminalScheme getDefaultScheme() {
            return TerminalSchemes.getStoredDefaultScheme();
        }


        /**
         * Only the first call's context is kept. Later calls return the cached instance and ignore
         * their argument.
         */
        public final TerminalSchemes getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            TerminalSchemes instance = TerminalSchemes.getStoredInstance();
            // The constructor loads and converts every preset scheme, so the first call does all
            // the asset reading.
            if (instance == null)
                TerminalSchemes.setStoredInstance(new TerminalSchemes(context,
                        (DefaultConstructorMarker) null));
            // Reads the field again so the value returned is the stored instance, whether it was
            // just created or already there.
            instance = TerminalSchemes.getStoredInstance();
            if (instance == null)
                Intrinsics.throwUninitializedPropertyAccessException("INSTANCE");
            return instance;
        }


    }


}
