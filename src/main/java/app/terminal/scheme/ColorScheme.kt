package app.terminal.scheme

/** A terminal colour scheme as the terminal draws it: the name and the colours as ARGB ints. */
data class ColorScheme(
    val name: String,
    val background: Int,
    val selection: Int,
    val cursor: Int,
    val black: Int,
    val brightBlack: Int,
    val red: Int,
    val brightRed: Int,
    val green: Int,
    val brightGreen: Int,
    val yellow: Int,
    val brightYellow: Int,
    val blue: Int,
    val brightBlue: Int,
    val magenta: Int,
    val brightMagenta: Int,
    val cyan: Int,
    val brightCyan: Int,
    val white: Int,
    val brightWhite: Int,
    val foreground: Int,
    val boldForeground: Int,
)
