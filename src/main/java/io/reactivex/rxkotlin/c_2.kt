@file:JvmName("c_2")

package io.reactivex.rxkotlin

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Adds [disposable] to this container.
 */
fun CompositeDisposable.a(disposable: Disposable) {
    add(disposable)
}

/**
 * Returns the receiver so the call can end a chain.
 */
fun Disposable.a(compositeDisposable: CompositeDisposable): Disposable = apply { compositeDisposable.a(this) }
