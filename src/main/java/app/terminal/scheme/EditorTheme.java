/*
 * Models a fixed set of editor themes, each identified by a display name and a key string. The
 * abstract base class stores the two strings in final fields and exposes them through final
 * getters. Each nested final subclass builds exactly one instance, held in its INSTANCE field,
 * through the marker constructor and hard-codes both strings. Each subclass overrides equals,
 * hashCode and toString so that objects compare by class rather than by field values. No state
 * changes after construction. An INSTANCE field is created the first time its subclass is
 * initialized, which first initializes this base class and its Companion.
 */
package app.terminal.scheme;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class EditorTheme {
    /**
     * Created once when EditorTheme is initialized. Companion declares only constructors, so this
     * object carries no data and no behaviour.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Label set once in the private constructor and never reassigned. For every subclass except
     * BrandDarkTheme and BrandLightTheme, it holds the same text as key.
     */
    private final String displayName;
    /**
     * Second identifier, also fixed at construction. Callers that look themes up by key must use
     * this value, not toString, which differs for most subclasses.
     */
    private final String key;

    /**
     * This is the constructor every subclass calls. The marker argument is never read, and each
     * caller passes null. It only gives this signature a shape distinct from the private
     * constructor it delegates to, so field assignment happens in one place.
     */
    public EditorTheme(String displayName, String key, DefaultConstructorMarker marker) {
        this(displayName, key);
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Returns the stored key unchanged. For BrandDarkTheme and BrandLightTheme this is not the
     * same string as getDisplayName.
     */
    public final String getKey() {
        return this.key;
    }

    /**
     * Stores both strings without checks, so a null argument would be kept as is. The only caller
     * is the marker constructor, and every subclass passes non-null literals through it.
     */
    private EditorTheme(String displayName, String key) {
        this.displayName = displayName;
        this.key = key;
    }

    /**
     * Holds no fields or methods. Its public constructor discards the marker and delegates to the
     * private no-argument constructor, which does nothing.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * This is the template the other subclasses follow: a final class with a private constructor,
     * so code outside the class creates no further objects, and one shared INSTANCE. Display name,
     * key and toString all use the same text here.
     */
    public static final class BasicTheme extends EditorTheme {
        /**
         * Initialized on first use of BasicTheme. Because the class extends EditorTheme, the base
         * class, and with it Companion, is initialized first.
         */
        public static final BasicTheme INSTANCE = new BasicTheme();

        private BasicTheme() {
            // Null is passed for the ignored marker. Display name and key are identical.
            super("Basic", "Basic", null);
        }

        @Override
        public boolean equals(Object other) {
            // The identity check short-circuits the common case. Any other object of this exact
            // class also counts as equal. Null fails the instanceof test and yields false. Sibling
            // theme classes are separate final classes, so they never compare equal to this one.
            if (this != other) {
                return other instanceof BasicTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A constant hash is consistent with equals, because every object equal to this one is
            // a BasicTheme returning the same constant. Two classes sharing a constant would only
            // slow hashed lookups, not break them.
            return -859020769;
        }

        @Override
        public String toString() {
            // Returns a literal rather than reading displayName, so editing the constructor
            // arguments does not change this output.
            return "Basic";
        }
    }

    /**
     * Follows the same singleton pattern as BasicTheme. Display name, key and toString are one
     * identical string.
     */
    public static final class MonokaiTheme extends EditorTheme {
        public static final MonokaiTheme INSTANCE = new MonokaiTheme();

        private MonokaiTheme() {
            super("Monokai", "Monokai", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof MonokaiTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed constant that is the same for every MonokaiTheme object. That matches
            // equals, which accepts any object of this class.
            return 683747777;
        }

        @Override
        public String toString() {
            return "Monokai";
        }
    }

    /**
     * Another single-instance theme whose display name, key and toString all match.
     */
    public static final class DraculaTheme extends EditorTheme {
        public static final DraculaTheme INSTANCE = new DraculaTheme();

        private DraculaTheme() {
            super("Dracula", "Dracula", null);
        }

        @Override
        public boolean equals(Object other) {
            // Like every subclass here, this compares by class only and never looks at the
            // displayName or key fields.
            if (this != other) {
                return other instanceof DraculaTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1359683371;
        }

        @Override
        public String toString() {
            return "Dracula";
        }
    }

    /**
     * toString drops the space found in the display name. For example, display name "Tokyo Night"
     * and key "Tokyo Night" give toString "TokyoNight". toString therefore cannot be used to look
     * a theme up by either field.
     */
    public static final class TokyoNightTheme extends EditorTheme {
        public static final TokyoNightTheme INSTANCE = new TokyoNightTheme();

        private TokyoNightTheme() {
            super("Tokyo Night", "Tokyo Night", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof TokyoNightTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 868222977;
        }

        @Override
        public String toString() {
            // The space-free literal differs from both getters. Code that needs the shown label
            // should call getDisplayName.
            return "TokyoNight";
        }
    }

    /**
     * Display name and key share a two-word string. toString joins the words without the space.
     */
    public static final class NordDarkTheme extends EditorTheme {
        public static final NordDarkTheme INSTANCE = new NordDarkTheme();

        private NordDarkTheme() {
            super("Nord Dark", "Nord Dark", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof NordDarkTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1567351352;
        }

        @Override
        public String toString() {
            // The literal is hard-coded separately from the constructor arguments, so the two must
            // be edited together to stay aligned.
            return "NordDark";
        }
    }

    /**
     * Same pattern as above: two-word display name and key, and a toString with the space removed.
     */
    public static final class SolarizedDarkTheme extends EditorTheme {
        public static final SolarizedDarkTheme INSTANCE = new SolarizedDarkTheme();

        private SolarizedDarkTheme() {
            super("Solarized Dark", "Solarized Dark", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof SolarizedDarkTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 679677656;
        }

        @Override
        public String toString() {
            return "SolarizedDark";
        }
    }

    /**
     * Display name and key contain two spaces. toString removes both, producing one joined word.
     */
    public static final class AtomOneDarkTheme extends EditorTheme {
        public static final AtomOneDarkTheme INSTANCE = new AtomOneDarkTheme();

        private AtomOneDarkTheme() {
            super("Atom One Dark", "Atom One Dark", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof AtomOneDarkTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A constant per class, consistent with class-based equality.
            return 147183004;
        }

        @Override
        public String toString() {
            return "AtomOneDark";
        }
    }

    /**
     * A two-word name is stored in both fields. toString omits the space.
     */
    public static final class GruvboxDarkTheme extends EditorTheme {
        public static final GruvboxDarkTheme INSTANCE = new GruvboxDarkTheme();

        private GruvboxDarkTheme() {
            super("Gruvbox Dark", "Gruvbox Dark", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof GruvboxDarkTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1377087802;
        }

        @Override
        public String toString() {
            return "GruvboxDark";
        }
    }

    /**
     * Display name equals key. toString concatenates the two words.
     */
    public static final class CatppuccinMochaTheme extends EditorTheme {
        public static final CatppuccinMochaTheme INSTANCE = new CatppuccinMochaTheme();

        private CatppuccinMochaTheme() {
            super("Catppuccin Mocha", "Catppuccin Mocha", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof CatppuccinMochaTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 2054354407;
        }

        @Override
        public String toString() {
            return "CatppuccinMocha";
        }
    }

    /**
     * This is one of two subclasses whose key differs from its display name. toString matches
     * neither, so the three identifiers are separate strings.
     */
    public static final class BrandDarkTheme extends EditorTheme {
        public static final BrandDarkTheme INSTANCE = new BrandDarkTheme();

        private BrandDarkTheme() {
            // The first argument becomes displayName and the second becomes key. Any lookup by key
            // must use the second literal, not the label users see.
            super("Brand Dark", "Termius Dark", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof BrandDarkTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -296222686;
        }

        @Override
        public String toString() {
            // The literal follows the class name, not the key. This shows that toString cannot be
            // used in place of getKey for this theme.
            return "BrandDark";
        }
    }

    /**
     * Display name and key are identical three-word strings. toString removes the spaces between
     * the words.
     */
    public static final class DiaDeMuertosTheme extends EditorTheme {
        public static final DiaDeMuertosTheme INSTANCE = new DiaDeMuertosTheme();

        private DiaDeMuertosTheme() {
            super("Dia De Muertos", "Dia De Muertos", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof DiaDeMuertosTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -552684299;
        }

        @Override
        public String toString() {
            return "DiaDeMuertos";
        }
    }

    /**
     * A single-word name, so display name, key and toString are all identical.
     */
    public static final class HalloweenTheme extends EditorTheme {
        public static final HalloweenTheme INSTANCE = new HalloweenTheme();

        private HalloweenTheme() {
            super("Halloween", "Halloween", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof HalloweenTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -87131714;
        }

        @Override
        public String toString() {
            // This literal matches the constructor arguments exactly, because the name has no
            // space to drop.
            return "Halloween";
        }
    }

    /**
     * A two-word display name and key. toString is the joined form.
     */
    public static final class SilverAerogelTheme extends EditorTheme {
        public static final SilverAerogelTheme INSTANCE = new SilverAerogelTheme();

        private SilverAerogelTheme() {
            super("Silver Aerogel", "Silver Aerogel", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof SilverAerogelTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1566973809;
        }

        @Override
        public String toString() {
            return "SilverAerogel";
        }
    }

    /**
     * Same as the other two-word themes: both fields share the spaced form, and toString drops the
     * space.
     */
    public static final class RedSandsTheme extends EditorTheme {
        public static final RedSandsTheme INSTANCE = new RedSandsTheme();

        private RedSandsTheme() {
            super("Red Sands", "Red Sands", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof RedSandsTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -752076083;
        }

        @Override
        public String toString() {
            return "RedSands";
        }
    }

    /**
     * A one-word theme, so all three strings coincide.
     */
    public static final class OceanTheme extends EditorTheme {
        public static final OceanTheme INSTANCE = new OceanTheme();

        private OceanTheme() {
            super("Ocean", "Ocean", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof OceanTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A constant returned for every OceanTheme object, in line with equals accepting any
            // object of this class.
            return -846969105;
        }

        @Override
        public String toString() {
            return "Ocean";
        }
    }

    /**
     * A single word, so display name, key and toString agree.
     */
    public static final class NovelTheme extends EditorTheme {
        public static final NovelTheme INSTANCE = new NovelTheme();

        private NovelTheme() {
            super("Novel", "Novel", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof NovelTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -847518675;
        }

        @Override
        public String toString() {
            return "Novel";
        }
    }

    /**
     * A single-word theme, so all three strings match.
     */
    public static final class ManhattanTheme extends EditorTheme {
        public static final ManhattanTheme INSTANCE = new ManhattanTheme();

        private ManhattanTheme() {
            super("Manhattan", "Manhattan", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof ManhattanTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The constant does not depend on the stored fields, which never change anyway.
            return 1113016945;
        }

        @Override
        public String toString() {
            return "Manhattan";
        }
    }

    /**
     * Display name and key are the spaced two-word form. toString joins them.
     */
    public static final class MaterialLightTheme extends EditorTheme {
        public static final MaterialLightTheme INSTANCE = new MaterialLightTheme();

        private MaterialLightTheme() {
            super("Material Light", "Material Light", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof MaterialLightTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 2117733664;
        }

        @Override
        public String toString() {
            return "MaterialLight";
        }
    }

    /**
     * All three strings are the same single word.
     */
    public static final class HomebrewTheme extends EditorTheme {
        public static final HomebrewTheme INSTANCE = new HomebrewTheme();

        private HomebrewTheme() {
            super("Homebrew", "Homebrew", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof HomebrewTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -440888624;
        }

        @Override
        public String toString() {
            return "Homebrew";
        }
    }

    /**
     * A one-word name stored identically in both fields and returned by toString.
     */
    public static final class GrassTheme extends EditorTheme {
        public static final GrassTheme INSTANCE = new GrassTheme();

        private GrassTheme() {
            super("Grass", "Grass", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof GrassTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -853913689;
        }

        @Override
        public String toString() {
            return "Grass";
        }
    }

    /**
     * The shortest name in the set. Display name, key and toString are all the same word.
     */
    public static final class ProTheme extends EditorTheme {
        public static final ProTheme INSTANCE = new ProTheme();

        private ProTheme() {
            super("Pro", "Pro", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof ProTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed constant, consistent with class-only equality.
            return -881325858;
        }

        @Override
        public String toString() {
            return "Pro";
        }
    }

    /**
     * A two-word name in both fields. toString removes the space.
     */
    public static final class MaterialDarkTheme extends EditorTheme {
        public static final MaterialDarkTheme INSTANCE = new MaterialDarkTheme();

        private MaterialDarkTheme() {
            super("Material Dark", "Material Dark", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof MaterialDarkTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1455952340;
        }

        @Override
        public String toString() {
            return "MaterialDark";
        }
    }

    /**
     * Three words in display name and key. toString removes both spaces.
     */
    public static final class AtomOneLightTheme extends EditorTheme {
        public static final AtomOneLightTheme INSTANCE = new AtomOneLightTheme();

        private AtomOneLightTheme() {
            super("Atom One Light", "Atom One Light", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof AtomOneLightTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The same value for every instance of this class, matching equals.
            return 275321776;
        }

        @Override
        public String toString() {
            return "AtomOneLight";
        }
    }

    /**
     * A two-word display name and key, with a space-free toString.
     */
    public static final class SolarizedLightTheme extends EditorTheme {
        public static final SolarizedLightTheme INSTANCE = new SolarizedLightTheme();

        private SolarizedLightTheme() {
            super("Solarized Light", "Solarized Light", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof SolarizedLightTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -397213196;
        }

        @Override
        public String toString() {
            return "SolarizedLight";
        }
    }

    /**
     * Same pattern: two-word fields, joined toString.
     */
    public static final class GruvboxLightTheme extends EditorTheme {
        public static final GruvboxLightTheme INSTANCE = new GruvboxLightTheme();

        private GruvboxLightTheme() {
            super("Gruvbox Light", "Gruvbox Light", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof GruvboxLightTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 267567046;
        }

        @Override
        public String toString() {
            return "GruvboxLight";
        }
    }

    /**
     * Display name equals key. toString is the joined two-word form.
     */
    public static final class NordLightTheme extends EditorTheme {
        public static final NordLightTheme INSTANCE = new NordLightTheme();

        private NordLightTheme() {
            super("Nord Light", "Nord Light", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof NordLightTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1350867604;
        }

        @Override
        public String toString() {
            return "NordLight";
        }
    }

    /**
     * Display name and key match. toString drops the single space.
     */
    public static final class CatppuccinLatteTheme extends EditorTheme {
        public static final CatppuccinLatteTheme INSTANCE = new CatppuccinLatteTheme();

        private CatppuccinLatteTheme() {
            super("Catppuccin Latte", "Catppuccin Latte", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof CatppuccinLatteTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 2053030525;
        }

        @Override
        public String toString() {
            return "CatppuccinLatte";
        }
    }

    /**
     * Like BrandDarkTheme, the key passed here differs from the display name, and toString equals
     * neither of them.
     */
    public static final class BrandLightTheme extends EditorTheme {
        public static final BrandLightTheme INSTANCE = new BrandLightTheme();

        private BrandLightTheme() {
            // The second argument is stored as key. Code matching themes by key must use it rather
            // than the display name.
            super("Brand Light", "Termius Light", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof BrandLightTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -585352726;
        }

        @Override
        public String toString() {
            return "BrandLight";
        }
    }

    /**
     * A single word, so all three strings are identical.
     */
    public static final class DiwaliTheme extends EditorTheme {
        public static final DiwaliTheme INSTANCE = new DiwaliTheme();

        private DiwaliTheme() {
            super("Diwali", "Diwali", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof DiwaliTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -795081733;
        }

        @Override
        public String toString() {
            return "Diwali";
        }
    }

    /**
     * A single-word theme whose toString matches both fields.
     */
    public static final class MovemberTheme extends EditorTheme {
        public static final MovemberTheme INSTANCE = new MovemberTheme();

        private MovemberTheme() {
            super("Movember", "Movember", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof MovemberTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A per-class constant, consistent with equals.
            return -58796862;
        }

        @Override
        public String toString() {
            return "Movember";
        }
    }

    /**
     * Two words in both fields. toString removes the space, for example turning "Tokyo Day" into
     * "TokyoDay".
     */
    public static final class TokyoDayTheme extends EditorTheme {
        public static final TokyoDayTheme INSTANCE = new TokyoDayTheme();

        private TokyoDayTheme() {
            super("Tokyo Day", "Tokyo Day", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof TokyoDayTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1040446011;
        }

        @Override
        public String toString() {
            return "TokyoDay";
        }
    }

    /**
     * A two-word display name and key. toString joins the words.
     */
    public static final class WinterDayTheme extends EditorTheme {
        public static final WinterDayTheme INSTANCE = new WinterDayTheme();

        private WinterDayTheme() {
            super("Winter Day", "Winter Day", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof WinterDayTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1623060488;
        }

        @Override
        public String toString() {
            return "WinterDay";
        }
    }

    /**
     * toString adds a leading word that appears in neither field and also removes the space.
     * Display name "1984 Light" therefore becomes "Orwell1984Light", so the literal cannot be
     * derived from the fields.
     */
    public static final class Orwell1984LightTheme extends EditorTheme {
        public static final Orwell1984LightTheme INSTANCE = new Orwell1984LightTheme();

        private Orwell1984LightTheme() {
            super("1984 Light", "1984 Light", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof Orwell1984LightTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1177858318;
        }

        @Override
        public String toString() {
            // Hard-coded independently of the constructor arguments. It starts with a word the
            // display name does not contain.
            return "Orwell1984Light";
        }
    }

    /**
     * Both fields hold the two-word form. toString joins it.
     */
    public static final class PeachFreshTheme extends EditorTheme {
        public static final PeachFreshTheme INSTANCE = new PeachFreshTheme();

        private PeachFreshTheme() {
            super("Peach Fresh", "Peach Fresh", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof PeachFreshTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -252019220;
        }

        @Override
        public String toString() {
            return "PeachFresh";
        }
    }

    /**
     * A two-word display name and key, and a space-free toString.
     */
    public static final class ManPageTheme extends EditorTheme {
        public static final ManPageTheme INSTANCE = new ManPageTheme();

        private ManPageTheme() {
            super("Man Page", "Man Page", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof ManPageTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 282006714;
        }

        @Override
        public String toString() {
            return "ManPage";
        }
    }

    /**
     * Same two-word pattern, with the space dropped only in toString.
     */
    public static final class PlasticWorldTheme extends EditorTheme {
        public static final PlasticWorldTheme INSTANCE = new PlasticWorldTheme();

        private PlasticWorldTheme() {
            super("Plastic World", "Plastic World", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof PlasticWorldTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Fixed for every PlasticWorldTheme object, in line with class-based equality.
            return -226287167;
        }

        @Override
        public String toString() {
            return "PlasticWorld";
        }
    }

    /**
     * Display name and key match. toString concatenates the two words.
     */
    public static final class WinterNightTheme extends EditorTheme {
        public static final WinterNightTheme INSTANCE = new WinterNightTheme();

        private WinterNightTheme() {
            super("Winter Night", "Winter Night", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof WinterNightTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 697460100;
        }

        @Override
        public String toString() {
            return "WinterNight";
        }
    }

    /**
     * Mirrors Orwell1984LightTheme. toString prefixes a word absent from both fields and drops the
     * space, so "1984 Dark" becomes "Orwell1984Dark".
     */
    public static final class Orwell1984DarkTheme extends EditorTheme {
        public static final Orwell1984DarkTheme INSTANCE = new Orwell1984DarkTheme();

        private Orwell1984DarkTheme() {
            super("1984 Dark", "1984 Dark", null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                // As in every sibling, equality depends only on the runtime class, so any object
                // of this class equals INSTANCE.
                return other instanceof Orwell1984DarkTheme;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -730977766;
        }

        @Override
        public String toString() {
            // The literal differs from getDisplayName and getKey. Code that shows or stores this
            // theme should use the getters rather than toString.
            return "Orwell1984Dark";
        }
    }
}
