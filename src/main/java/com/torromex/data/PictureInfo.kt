/*
 * Pairs one image string, curImg, with a list of image strings.
 */
package com.torromex.data

data class PictureInfo (
    var curImg : String,
    var imgs : List<String>
)
