/*
 * Static entry points that start, reuse and open terminal sessions for a Connection, plus a
 * callback that reacts once a session connects. The enqueue and snippet paths merge group
 * configuration, allocate a session id through SessionManager and hand the resulting
 * ActiveConnection to NewConnectionFlowQueue. startTerminalSession fills in default ports and
 * calls startConnection, which asks SessionManager to connect with a color scheme and a
 * SessionCreatedListener. When an SSH startup snippet is set, startConnection also registers a
 * SnippetExecutionResult. On connect, the listener updates the host record, tracks analytics per
 * connection type and sends any startup snippet. It then applies the auto-copy preference and may
 * bring TerminalActivity to the front.
 */
package com.valmenex.termius.libtermius.wrappers;

import core.ActivityTracker;
import core.App;
import core.ActivityLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valmenex.terminal.sessions.common.base.BaseTerminalSession;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.interactors.snippets.SnippetVariablesInteractor;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;

import util.PinCodeHelper;

import common.DateFormatter;
import org.greenrobot.eventbus.EventBus;

import events.SessionsUpdatedEvent;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import groups.ConnectionTypeResolver;
import groups.SshGroupConfigurator;
import groups.TelnetGroupConfigurator;

import terminalevents.AutoCopyEnabledEvent;

import types.ConnectionType;


import kotlin.text.Charsets;

import session.SnippetExecutionResult;
import session.TerminalSession;

import callbacks.SessionCreatedCallback;

import terminal.TerminalSessionWriter;

import listeners.SessionStartedCallback;

import analytics.AnalyticsEvents;
import analytics.Analytics;

import colors.ColorSchemeProvider;

import crypto.StringCipher;

public class TerminalConnectionManager {

	/**
	 * Same as the two-argument overload with no callback, so nothing is told the session id.
	 */
	public static void enqueueStartTerminalSession(Connection connection) {
		enqueueStartTerminalSession(connection, null);
	}

	/**
	 * Apply group configuration if necessary
	 *
	 * @param connection {@link Host} object to configure
	 */
	public static void mergeGroupConfig(Connection connection) {
		// Only Host objects are configured; other Connection types, and hosts without a group,
		// pass through unchanged.
		if (connection instanceof Host) {
			Host host = (Host) connection;
			if (host.getGroup() == null) {
				return;
			}

			// The group's database id decides which configurators run; both_ssh_telnet applies SSH
			// first, then telnet, and any other resolved value changes nothing.
			switch (ConnectionTypeResolver.resolve(host.getGroup().getIdInDatabase())) {
				case telnet:
					TelnetGroupConfigurator.applyGroupConfig(host);
					break;
				case ssh:
					SshGroupConfigurator.applyGroupConfig(host);
					break;
				case both_ssh_telnet:
					SshGroupConfigurator.applyGroupConfig(host);
					TelnetGroupConfigurator.applyGroupConfig(host);
					break;
			}
		}
	}

	public static void openActiveTerminalSession(Context context, int sessionId) {
		Intent intent;

		intent = new Intent(context, TerminalActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a TerminalActivity already in the task instead of
		// stacking a new one; the session id travels under "parameter_history".
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle extras = new Bundle();
		intent = intent.putExtra("parameter_history", sessionId);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	public static void openLastActiveTerminalSession(Context context, Connection connection) {
		// The first active connection whose host id equals this connection's id is reopened; when
		// none matches, a new session is enqueued instead.
		for (ActiveConnection activeConnection : SessionManager.getInstance().getActiveTerminalConnection()) {
			if (activeConnection.getHostId() != null && activeConnection.getHostId().equals(connection.getId())) {
				openActiveTerminalSession(context, (int) activeConnection.getId());
				return;
			}
		}
		enqueueStartTerminalSession(connection);
	}

	/**
	 * The session id is the connection id cast to int. If SessionManager holds no active
	 * connection for it, nothing is connected, but the id is still returned.
	 */
	private static int startConnection(Connection connection, boolean isSftpEdit, boolean isQuickSftpEdit, String sftpCommand, boolean isOnlySnippet) {
		Resources resources = TermiusApplication.getInstance().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		int sessionId = (int) connection.getId();
		Connection activeConnection = SessionManager.getInstance().getActiveConnection(sessionId);
		if (activeConnection != null) {
			activeConnection.setSftpCommand(sftpCommand);
			activeConnection.setSftpEdit(isSftpEdit);
			activeConnection.setQuickSftpEdit(isQuickSftpEdit);
			// The scheme is built from shared preferences, assets, the connection and the screen's
			// scaled density. It is both stored on the connection and passed to
			// connectTerminalSession.
			ColorSchemeProvider colorSchemeProvider = new ColorSchemeProvider(TermiusStorage.getInstance().getSharedPreferences(), resources.getAssets(),
					activeConnection, metrics.scaledDensity);
			activeConnection.setColorScheme(colorSchemeProvider.getColorScheme());
			SessionManager.getInstance().connectTerminalSession(activeConnection, colorSchemeProvider, sessionId, new SessionCreatedListener(sessionId, isOnlySnippet), isOnlySnippet);
			// Registered under the same id that ShellSessionTransport later uses to record the
			// shell's exit code; hosts without an SSH startup snippet get no result object.
			if (activeConnection.getSshProperties() != null
					&& activeConnection.getSshProperties().getStartupSnippet() != null) {
				SnippetExecutionResult executionResult = new SnippetExecutionResult();
				executionResult.setSessionId(sessionId);
				SessionManager.getInstance().putSnippetExecutionResult(sessionId, executionResult);
			}
		}

		return sessionId;
	}

	public static void startSnippetTerminalSession(Connection connection, SessionStartedCallback sessionStartedCallback, boolean isOnlySnippet) {
		mergeGroupConfig(connection);
		// If no active connection exists for the allocated id, nothing is queued and the callback
		// is never called.
		int sessionId = SessionManager.getInstance().allocateNextTerminalSessionId(connection);

		ActiveConnection selectedActiveConnection = SessionManager.getInstance().getActiveConnection(sessionId);
		if (selectedActiveConnection != null) {
			NewConnectionFlowQueue.INSTANCE.startTerminalSession(selectedActiveConnection, isOnlySnippet, sessionStartedCallback);
		}
	}

	public static void startTerminalSession(Connection connection, SessionStartedCallback sessionStartedCallback) {
		// An id of 0 means the connection has no session yet; one is allocated, and the active
		// connection replaces the argument when found, otherwise the original is used.
		if (connection.getId() == 0) {
			int sessionId = SessionManager.getInstance().allocateNextTerminalSessionId(connection);
			Connection activeConnection = SessionManager.getInstance().getActiveConnection(sessionId);
			if (activeConnection != null) {
				connection = activeConnection;
			}
		}
		startTerminalSession(connection, sessionStartedCallback, false);
	}

	public static void enqueueStartTerminalSession(Connection connection, SessionStartedCallback sessionStartedCallback) {
		mergeGroupConfig(connection);
		int sessionId = SessionManager.getInstance().allocateNextTerminalSessionId(connection);

		ActiveConnection selectedActiveConnection = SessionManager.getInstance().getActiveConnection(sessionId);
		if (selectedActiveConnection != null) {
			NewConnectionFlowQueue.INSTANCE.startTerminalSession(selectedActiveConnection, false, sessionStartedCallback);
		}
	}

	public static void startTerminalSession(Connection connection, SessionStartedCallback sessionStartedCallback, boolean isOnlySnippet) {
		if (connection.getSshProperties() != null) {
			// A null or zero port falls back to 22 for SSH and 23 for telnet, e.g. port 0 becomes
			// 22. The caller's properties are modified in place.
			if (connection.getSshProperties().getPort() == null || connection.getSshProperties().getPort().equals(0)) {
				connection.getSshProperties().setPort(22);
			}
		}

		if (connection.getTelnetProperties() != null) {
			if (connection.getTelnetProperties().getPort() == null || connection.getTelnetProperties().getPort().equals(0)) {
				connection.getTelnetProperties().setPort(23);
			}
		}

		ActiveConnection activeConnection = new ActiveConnection(connection);
		activeConnection.setSftpCommand(connection.getSftpCommand());
		activeConnection.setSftpEdit(connection.isSftpEdit());
		activeConnection.setQuickSftpEdit(connection.isQuickSftpEdit());

		// The callback receives whatever id startConnection returns, even when no active
		// connection was found for it.
		int sessionId = startConnection(connection, connection.isSftpEdit(), connection.isQuickSftpEdit(),
				connection.getSftpCommand(), isOnlySnippet);

		if (sessionStartedCallback != null) {
			sessionStartedCallback.onStarted(sessionId);
		}
	}

	/**
	 * mSessionId keys the lookup in SessionStorageService; mIsOnlySnippet suppresses protocol
	 * analytics and, for SSH, keeps the terminal from opening.
	 */
	private final static class SessionCreatedListener implements SessionCreatedCallback {
		private final int mSessionId;
		private boolean mIsOnlySnippet;
        private final long zeroMs = 0;
        private final SnippetVariablesInteractor snippetVariablesInteractor = new SnippetVariablesInteractor(TermiusStorage.getInstance());

        private SessionCreatedListener(int sessionId, boolean isOnlySnippet) {
			mSessionId = sessionId;
			mIsOnlySnippet = isOnlySnippet;
		}

        /**
         * Method sets time of first started terminal session.
         * In case it was already set, just return.
         */
        private void saveFirstLaunchTimeOfTerminalSession() {
            SharedPreferences sharedPreferences = TermiusStorage.getInstance().getSharedPreferences();
            // Zero means not yet recorded; any stored nonzero time is kept, so only the first
            // qualifying connection writes.
            long time = sharedPreferences.getLong("time_of_first_successful_terminal_session", zeroMs);
            if (time != zeroMs) {
                return;
            }

            sharedPreferences.edit()
                    .putLong("time_of_first_successful_terminal_session", System.currentTimeMillis())
                    .apply();
        }

        private void sendStartupSnippetExecutedEvent(SnippetItem snippetItem) {
            // Nothing is tracked while snippets are disabled in storage.
            boolean isSnippetEnabled = TermiusStorage.getInstance().isSnippetsEnabled();
            if (!isSnippetEnabled) return;

            List variables = snippetVariablesInteractor.getVariables(snippetItem.getScriptStructure());
            int variablesCount = snippetVariablesInteractor.countVariables(variables);

            Analytics.getInstance().trackSnippetExecuted(
                    SnippetSourceOrigin.STARTUP,
                    snippetItem.isShared(),
                    snippetItem.getPackageId(),
                    variablesCount,
                    String.valueOf(snippetItem.getRemoteId())
            );
        }

        private void startSnippet(TerminalSessionWriter session, SnippetItem snippetItem) {
            if (TextUtils.isEmpty(snippetItem.getScript())) {
                return;
            }

            // With execute set, a carriage return is appended so the shell runs the script;
            // otherwise it is typed without Enter. An empty or null script sends nothing.
            if (snippetItem.isExecute()) session.sendText(snippetItem.getScript() + "\r");
            else session.sendText(snippetItem.getScript());
        }

        private String getConnectionProtocolForAnalytics(SshProperties sshProperties) {
            // Defaults to SSH, including when the properties are null; Mosh takes precedence over
            // port forwarding, and a null port-forwarding flag counts as false.
            String protocol = AnalyticsEvents.ConnectionProtocol.SSH.toString();
            if (sshProperties != null) {
                boolean useMosh = sshProperties.isUseMosh();
                Boolean isPortForwarding = sshProperties.isIsPortForwarding();
                if (useMosh) {
                    protocol = AnalyticsEvents.ConnectionProtocol.MOSH.toString();
                } else if (isPortForwarding != null && isPortForwarding) {
                    protocol = AnalyticsEvents.ConnectionProtocol.PORT_FORWARDING.toString();
                }
            }
            return protocol;
        }

		@Override
		public void onSessionConnectFailed(int reason) {
			// Each missing piece (storage service, session, connection) ends the handler silently.
			SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
			if (sessionStorageService == null) {
				return;
			}
			TerminalSession terminalSession = sessionStorageService.mTerminalSessions.get(mSessionId);
			if (terminalSession == null) {
				return;
			}

			Connection connection = terminalSession.getConnection();
			if (connection == null) {
				return;
			}

			DbAdapterAbstract dbAdapter = App.getInstance().getDbAdapter();

			// On failure only the interaction date is written, not the use counter; shared hosts
			// are skipped unless shared hosts are enabled.
			if (connection.getHostId() != null) {
				HostDBModel host = (HostDBModel) dbAdapter.getItemByLocalId(connection.getHostId());
				if (host != null) {
					if (!host.isShared() || TermiusStorage.getInstance().isSharedHostsEnabled()) {
						host.setInteractionDate(DateFormatter.format(new Date()));
						dbAdapter.editByLocalId(host.getIdInDatabase(), host.toContentValues());
					}
				}
			}
		}

		@Override
		public void onSessionConnected(BaseTerminalSession session) {
			SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
			if (sessionStorageService == null) {
				return;
			}
			TerminalSession terminalSession = sessionStorageService.mTerminalSessions.get(mSessionId);
			if (terminalSession == null) {
				return;
			}

			Connection connection = terminalSession.getConnection();

			DbAdapterAbstract dbAdapter = App.getInstance().getDbAdapter();

			// Unlike the failure path, this handler does not check the connection for null before
			// reading its host id.
			if (connection.getHostId() != null) {
				HostDBModel host = (HostDBModel) dbAdapter.getItemByLocalId(connection.getHostId());
				if (host != null) {
					// A successful connect sets the recent-connection and interaction dates and
					// adds one to the use counter; the posted event announces the changed
					// sessions.
					if (!host.isShared() || TermiusStorage.getInstance().isSharedHostsEnabled()) {
						host.setRecentConnectionDate(DateFormatter.format(new Date()));
						host.setUseCounter(host.getUseCounter() + 1);
						host.setInteractionDate(DateFormatter.format(new Date()));
						dbAdapter.editByLocalId(host.getIdInDatabase(), host.toContentValues());
						EventBus.getDefault().post(new SessionsUpdatedEvent());
					}
				}
			}

			// Stays true for serial and telnet, and for SSH when its properties are null.
			boolean openTerminal = true;
			switch (connection.getType()) {
				case local:
					if (!mIsOnlySnippet) {
						Analytics.getInstance().trackConnectionProtocol(connection, AnalyticsEvents.ConnectionProtocol.LOCAL.toString());
					}

					ConnectionProperties localProperties = connection.getLocalProperties();

					if (localProperties != null) {
						SnippetItem startupSnippet = localProperties.getStartupSnippet();
						if (startupSnippet != null) {
							startSnippet((TerminalSessionWriter) session, startupSnippet);
							sendStartupSnippetExecutedEvent(startupSnippet);
						}
						// For local sessions the snippet is sent with its stored execute flag, and
						// the terminal opens as the local properties ask.
						openTerminal = localProperties.isNeedShowTerminal();
					}
					break;
				case serial:
					if (!mIsOnlySnippet) {
						Analytics.getInstance().trackConnectionProtocol(connection, AnalyticsEvents.ConnectionProtocol.SERIAL.toString());
					}
					break;
				case telnet:
					if (!mIsOnlySnippet) {
						Analytics.getInstance().trackConnectionProtocol(connection, AnalyticsEvents.ConnectionProtocol.TELNET.toString());
					}
					break;
				case ssh: {
					SshProperties sshProperties = connection.getSshProperties();

					if (!mIsOnlySnippet) {
						String connectionProtocolForAnalytics = getConnectionProtocolForAnalytics(sshProperties);

						// Compares the lower-cased protocol name with the ssh type name, so the
						// first-launch time is saved only for plain SSH, not Mosh or port
						// forwarding.
						if (ConnectionType.ssh.toString().equals(connectionProtocolForAnalytics.toLowerCase())) {
							saveFirstLaunchTimeOfTerminalSession();
						}

						Analytics.getInstance().trackConnectionProtocol(connection, connectionProtocolForAnalytics);

						if (sshProperties != null) {
							SnippetItem startupSnippet = sshProperties.getStartupSnippet();

							if (startupSnippet != null) {
								// Forcing execute means an SSH startup snippet always ends with a
								// carriage return.
								startupSnippet.setExecute(true);
								startSnippet((TerminalSessionWriter) session, startupSnippet);
								sendStartupSnippetExecutedEvent(startupSnippet);
							}

							// Opens only if the properties ask for it, no terminal is currently
							// visible and no further sessions are waiting in
							// NewConnectionFlowQueue.
							openTerminal = sshProperties.isNeedShowTerminal() && !ActivityLauncher.getInstance().isTerminalVisible() && NewConnectionFlowQueue.INSTANCE.terminalSessionQueueSize() == 0;
						}
					} else {
						// In snippet-only mode the terminal never opens; the snippet keeps its own
						// execute flag and is tracked as SNIPPETS_SCREEN without the
						// snippets-enabled check.
						openTerminal = false;
						if (sshProperties != null) {
							SnippetItem startupSnippet = sshProperties.getStartupSnippet();
							if (startupSnippet != null) {
								startSnippet((TerminalSessionWriter) session, startupSnippet);

								List variables = snippetVariablesInteractor.getVariables(startupSnippet.getScriptStructure());
								int variablesCount = snippetVariablesInteractor.countVariables(variables);

								Analytics.getInstance().trackSnippetExecuted(
										SnippetSourceOrigin.SNIPPETS_SCREEN,
										startupSnippet.isShared(),
										startupSnippet.getPackageId(),
										variablesCount,
										String.valueOf(startupSnippet.getRemoteId())
								);
							}
						}
					}
					break;
				}
			}

			// When the preference is absent, auto-copy defaults to on; the event is posted only
			// when it ends up enabled.
			boolean isAutoCopyModeEnableForNewConnection = TermiusStorage.getInstance()
					.getSharedPreferences()
					.getBoolean(
							TermiusApplication.getInstance().getString(R.string.settings_key_enable_ac_for_new_connection),
							true
					);

			((TerminalSessionWriter) session).setAutoCopyEnabled(isAutoCopyModeEnableForNewConnection);

			if (isAutoCopyModeEnableForNewConnection) {
				EventBus.getDefault().post(new AutoCopyEnabledEvent());
			}

			// The terminal opens only when openTerminal holds and PinCodeHelper.isKeyValid returns
			// false for the value decrypted with the cipher, using a key built by
			// PinCodeHelper.buildKey.
			String key = PinCodeHelper.buildKey(true, "6170705F6C6F636B6564");
			Charset charset = Charsets.UTF_8;
			byte[] pass = key.getBytes(charset);
			StringCipher cipher = TermiusStorage.getInstance().getCipher();

			if (openTerminal && !PinCodeHelper.isKeyValid(
					new String(cipher.decrypt("6170705F6C6F636B6564", pass), charset), "6170705F6C6F636B6564", true)) {
				// With no current activity nothing is launched; the intent uses the same flags and
				// extra as openActiveTerminalSession.
				Activity activity = ActivityTracker.instance.getCurrentActivity();
				if (activity != null) {
					Bundle extras = new Bundle();
					Intent launchIntent = new Intent(activity, TerminalActivity.class);
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					launchIntent = launchIntent.putExtra("parameter_history", mSessionId);
					launchIntent.putExtras(extras);

					activity.startActivity(launchIntent);
				}
			}
		}

        @Override
        public void onSessionDisconnected(BaseTerminalSession session) {
        }
    }
}
