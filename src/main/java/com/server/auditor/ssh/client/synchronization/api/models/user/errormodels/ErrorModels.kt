package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

/** The account needs its two-factor code. */
class AuthyTokenErrorModel

/** The service wants a newer app. */
class MinimalVersionErrorModel
