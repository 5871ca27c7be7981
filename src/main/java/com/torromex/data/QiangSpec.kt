/*
 * Groups a list of spec items under one spec name and tag.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so Kotlin generates no no-arg constructor here.
 */
data class QiangSpec(
    @SerializedName("SpecName") var specName : String,
    @SerializedName("Tag") var  tag : String,
    @SerializedName("SpecItems") var specItems : List<SpecItem>
)
