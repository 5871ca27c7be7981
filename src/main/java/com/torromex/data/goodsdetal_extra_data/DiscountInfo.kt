package com.torromex.data.goodsdetal_extra_data

import java.io.Serializable

/**
 * All four descriptions are non-null with no defaults, so each must be supplied.
 */
data class DiscountInfo (var SubsidyDesc: String,
         var PromotionDesc: String,
          var RecommendDesc: String,
          var PreferentialDesc: String): Serializable
