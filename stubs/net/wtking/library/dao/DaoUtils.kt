// Stands in for the maker's private greenDAO helper library (net.wtking): this package's DaoUtils
// is a name for net.wtking.dao.util.DaoUtils.
package net.wtking.library.dao

typealias DaoUtils = net.wtking.dao.util.DaoUtils
