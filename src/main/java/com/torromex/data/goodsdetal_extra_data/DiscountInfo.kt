/*
 * Holds four description texts that Gson maps from the annotated JSON keys, and is Serializable.
 */
package com.torromex.data.goodsdetal_extra_data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so each construction must pass all four.
 */
data class DiscountInfo (@SerializedName("SubsidyDesc") var subsidyDesc: String,
         @SerializedName("PromotionDesc") var promotionDesc: String,
          @SerializedName("RecommendDesc") var recommendDesc: String,
          @SerializedName("PreferentialDesc") var preferentialDesc: String): Serializable
