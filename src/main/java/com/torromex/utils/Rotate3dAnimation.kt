package com.torromex.utils

import android.content.Context
import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Turns a view about its vertical axis through ([centerX], [centerY]), from [fromDegrees] to
 * [toDegrees], while moving it [depthZ] px away from the viewer (towards it again when [reverse]).
 * The context's screen density keeps the perspective the same on every screen.
 */
class Rotate3dAnimation(
    context: Context,
    private val fromDegrees: Int,
    private val toDegrees: Int,
    private val centerX: Float,
    private val centerY: Float,
    private val depthZ: Float,
    private val reverse: Boolean
) : Animation() {

    private val density = context.resources.displayMetrics.density
    private var camera: Camera? = null

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        camera = Camera()
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val camera = camera ?: return
        val degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime
        val matrix = t.matrix
        camera.save()
        camera.translate(0f, 0f, if (reverse) depthZ * (1f - interpolatedTime) else depthZ * interpolatedTime)
        camera.rotateY(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        // Camera works in 72 dpi units; scaling the perspective terms by the density keeps the
        // view from looking stretched on dense screens.
        val values = FloatArray(9)
        matrix.getValues(values)
        values[6] = values[6] / density
        values[7] = values[7] / density
        matrix.setValues(values)
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
