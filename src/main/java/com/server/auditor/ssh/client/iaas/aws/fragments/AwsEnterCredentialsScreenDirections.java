/*
 * Gives the S3 credentials screen its one route. The factory builds an action object that carries
 * the action id and the buckets, and getArguments packs the buckets under "bucketsArray" for
 * AwsBucketsListScreenArgs.fromBundle to read back.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.HostBucketWrapper;

/** Where the S3 credentials screen leads (navigation/aws_flow.xml). */
public class AwsEnterCredentialsScreenDirections {
  private AwsEnterCredentialsScreenDirections() {
  }

  @NonNull
  public static ActionAwsEnterCredentialsToS3BucketsList actionAwsEnterCredentialsToS3BucketsList(
      @NonNull HostBucketWrapper[] bucketsArray) {
    return new ActionAwsEnterCredentialsToS3BucketsList(bucketsArray);
  }

  /** To the bucket list, with the account's buckets. */
  public static class ActionAwsEnterCredentialsToS3BucketsList implements NavDirections {
    private final HostBucketWrapper[] bucketsArray;

    private ActionAwsEnterCredentialsToS3BucketsList(@NonNull HostBucketWrapper[] bucketsArray) {
      // @NonNull is only an annotation and does not stop a null, so a null array is rejected here
      // at runtime with IllegalArgumentException.
      if (bucketsArray == null) {
        throw new IllegalArgumentException("Argument \"bucketsArray\" is marked as non-null but was passed a null value.");
      }
      this.bucketsArray = bucketsArray;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The name "bucketsArray" must match the one fromBundle checks for, or the bucket list fails
      // with IllegalArgumentException.
      __result.putParcelableArray("bucketsArray", bucketsArray);
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_awsEnterCredentials_to_s3BucketsList;
    }

    @NonNull
    public HostBucketWrapper[] getBucketsArray() {
      return bucketsArray;
    }
  }
}
