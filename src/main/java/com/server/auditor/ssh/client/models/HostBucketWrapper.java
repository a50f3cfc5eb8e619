package com.server.auditor.ssh.client.models;

import android.os.Parcel;

import hosts.HostType;

/** An Amazon S3 bucket as a host of an SFTP pane: the bucket, its region and the keys that reach it. */
public class HostBucketWrapper extends Host {

    private final String bucketName;
    private final String region;
    private final String accessKey;
    private final String secretKey;

    public HostBucketWrapper(String bucketName, String region, String accessKey, String secretKey) {
        super(bucketName, "s3://" + bucketName, HostType.remote);
        this.bucketName = bucketName;
        this.region = region;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    /**
     * Host's fields must be read first because writeToParcel writes them first; that Host read
     * skips the repository lookup because the id is -1.
     */
    protected HostBucketWrapper(Parcel in) {
        super(in);
        bucketName = in.readString();
        region = in.readString();
        accessKey = in.readString();
        secretKey = in.readString();
    }

    /**
     * Its own CREATOR makes unparceling build this subclass and read the four extra strings.
     */
    public static final Creator<HostBucketWrapper> CREATOR = new Creator<HostBucketWrapper>() {
        @Override
        public HostBucketWrapper createFromParcel(Parcel in) {
            return new HostBucketWrapper(in);
        }

        @Override
        public HostBucketWrapper[] newArray(int size) {
            return new HostBucketWrapper[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(bucketName);
        dest.writeString(region);
        dest.writeString(accessKey);
        dest.writeString(secretKey);
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getRegion() {
        return region;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
