/*
 * Gson fills one material entry from PascalCase JSON keys. Being Serializable, a whole entry can
 * be passed between components. The secondary constructors build an entry from just a name and id.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class MasterMaterials (
    @SerializedName("Name") var name:String,
    @SerializedName("MaterialId") var materialId:Int,
    @SerializedName("Icon") var icon:String,
    @SerializedName("Poster") var poster:String,
    @SerializedName("Sort") var sort:Int,
    @SerializedName("CornerMark") var cornerMark: String,
    @SerializedName("Categories") var categories:ArrayList<Categories>?,
    @SerializedName("Source") var source:String?="",
    @SerializedName("Subtitle") var subtitle:String?="",
    @SerializedName("ExecuteType") var executeType:Int?=1,
    @SerializedName("Path") var path:String?="",
    @SerializedName("Pid") var pid:String?="",
): Serializable{
    /**
     * Uses an empty icon, poster and corner mark, sort 0 and null categories. The trailing
     * optional fields keep their defaults, such as executeType 1.
     */
    constructor(Name:String, MaterialId:Int) : this(Name, MaterialId, "", "", 0, "", null)

    /**
     * Works like the two-argument form but keeps the given categories list, which may be null.
     */
    constructor(Name:String, MaterialId:Int, Categories:ArrayList<Categories>?) : this(Name, MaterialId, "", "", 0, "", Categories)
}
