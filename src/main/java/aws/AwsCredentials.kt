package aws

/** What the user enters to reach Amazon S3: keys, region, and optionally one bucket. */
class AwsCredentials(val accessKey: String, val secretToken: String, val region: String, val bucketName: String)
