package com.torromex.data

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable, so serializing an instance fails at runtime unless every non-null Categories
 * element is serializable.
 */
data class MasterMaterials (
    var Name:String,
    var MaterialId:Int,
    var Icon:String,
    var Poster:String,
    var Sort:Int,
    var CornerMark: String,
    var Categories:ArrayList<Categories>?,
    var Source:String?="",
    var Subtitle:String?="",
    var ExecuteType:Int?=1,
    var Path:String?="",
    var Pid:String?="",
): Serializable{
    /**
     * Icon, Poster and CornerMark become empty, Sort 0, Categories null; trailing fields keep
     * their defaults.
     */
    constructor(Name:String, MaterialId:Int) : this(Name, MaterialId, "", "", 0, "", null)

    /**
     * Same defaults as above, but stores the given list itself without copying.
     */
    constructor(Name:String, MaterialId:Int, Categories:ArrayList<Categories>?) : this(Name, MaterialId, "", "", 0, "", Categories)
}
