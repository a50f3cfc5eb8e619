package com.server.auditor.ssh.client.synchronization.api.submodels

import com.google.gson.annotations.SerializedName

/** A reference from one sync record to another, by the other's server id. */
class WithRecourseId(@SerializedName("id") val id: Int)
