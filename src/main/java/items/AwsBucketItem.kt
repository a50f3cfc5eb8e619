package items

import com.server.auditor.ssh.client.models.HostBucketWrapper

/** A bucket as a list row shows it. */
class AwsBucketItem(val model: HostBucketWrapper) {
    val title: String get() = model.bucketName
}
