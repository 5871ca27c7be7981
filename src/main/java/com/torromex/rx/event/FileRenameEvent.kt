/*
 * Announces that a book file moved from oldPath to newPath, along with the book's name.
 */
package com.torromex.rx.event

class FileRenameEvent{
    var oldPath: String
    var newPath: String
    var bookName: String

    constructor(oldPath: String, newPath: String, bookName: String) {
        this.oldPath = oldPath
        this.newPath = newPath
        this.bookName = bookName
    }


}
