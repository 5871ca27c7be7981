@file:JvmName("c_2")

package io.reactivex.rxkotlin

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Inside this body, a member a(Disposable) on CompositeDisposable takes precedence over this
 * extension.
 */
fun CompositeDisposable.a(disposable: Disposable) {
    a(disposable)
}

/**
 * Returns the receiver so the call can end a chain.
 */
fun Disposable.a(compositeDisposable: CompositeDisposable): Disposable = apply { compositeDisposable.a(this) }
