/*
 * Declares an empty class with no fields, methods or state.
 */
package com.server.auditor.ssh.client.synchronization.api.models

class MobileDeviceHelper
