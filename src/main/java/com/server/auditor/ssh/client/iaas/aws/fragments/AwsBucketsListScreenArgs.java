/*
 * Rebuilds the bucket list's arguments from a navigation Bundle. It is the reverse of
 * AwsEnterCredentialsScreenDirections.getArguments, which writes the same name "bucketsArray".
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

/** Arguments of the S3 bucket list: the account's buckets. */
public class AwsBucketsListScreenArgs implements NavArgs {
  private final HostBucketWrapper[] bucketsArray;

  private AwsBucketsListScreenArgs(HostBucketWrapper[] bucketsArray) {
    this.bucketsArray = bucketsArray;
  }

  @NonNull
  public static AwsBucketsListScreenArgs fromBundle(@NonNull Bundle bundle) {
    // Setting the class loader lets the Bundle unparcel app classes such as HostBucketWrapper.
    bundle.setClassLoader(AwsBucketsListScreenArgs.class.getClassLoader());
    if (!bundle.containsKey("bucketsArray")) {
      throw new IllegalArgumentException("Required argument \"bucketsArray\" is missing and does not have an android:defaultValue");
    }
    Parcelable[] __array = bundle.getParcelableArray("bucketsArray");
    if (__array == null) {
      throw new IllegalArgumentException("Argument \"bucketsArray\" is marked as non-null but was passed a null value.");
    }
    // getParcelableArray returns a Parcelable[], which cannot be cast to HostBucketWrapper[], so
    // the elements are copied into a typed array. System.arraycopy throws ArrayStoreException if
    // an element is of another type, and an empty array gives an empty list.
    HostBucketWrapper[] bucketsArray = new HostBucketWrapper[__array.length];
    System.arraycopy(__array, 0, bucketsArray, 0, __array.length);
    return new AwsBucketsListScreenArgs(bucketsArray);
  }

  @NonNull
  public HostBucketWrapper[] getBucketsArray() {
    // Returns the stored array itself, so a change to it is seen by every holder.
    return bucketsArray;
  }
}
