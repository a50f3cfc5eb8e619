/*
 * The map is package-private so SessionManager reads and writes it directly; ConcurrentHashMap
 * keeps that working across threads.
 */
package com.valmenex.termius.libtermius.wrappers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import session.TerminalSession;

/** Holds the running terminal sessions by session id. */
public class SessionStorageService {

    final Map<Integer, TerminalSession> mTerminalSessions = new ConcurrentHashMap<>();
}
