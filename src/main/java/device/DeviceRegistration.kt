/*
 * Keeps a MobileDeviceHelper and a KeyValueStorage together as two properties and has no behaviour
 * of its own.
 */
package device

import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import storage.KeyValueStorage

class DeviceRegistration(val mobileDeviceHelper: MobileDeviceHelper, val keyValueStorage: KeyValueStorage)
