package colors;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import app.terminal.scheme.ColorScheme;
import app.terminal.scheme.TerminalSchemes;

/**
 * The colour scheme of a connection's terminal: the one its host names, else the one chosen in the
 * settings ("color_scheme_settings"), else the default scheme.
 */
public class ColorSchemeProvider {

    private final SharedPreferences preferences;
    private final AssetManager assets;
    private final Connection connection;
    private final float scaledDensity;

    public ColorSchemeProvider(SharedPreferences preferences, AssetManager assets, Connection connection, float scaledDensity) {
        this.preferences = preferences;
        this.assets = assets;
        this.connection = connection;
        this.scaledDensity = scaledDensity;
    }

    public ColorScheme getColorScheme() {
        SshProperties properties = connection.getSshProperties();
        String name = properties != null ? properties.getColorScheme() : null;
        if (name == null) {
            name = preferences.getString("color_scheme_settings", TerminalSchemes.Companion.getDefaultScheme().getName());
        }
        return TerminalSchemes.getInstance(TermiusApplication.getContext()).findScheme(name);
    }
}
