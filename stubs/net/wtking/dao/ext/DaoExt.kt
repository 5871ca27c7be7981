// Stands in for the maker's private greenDAO helper library (net.wtking): its DaoUtils and DAO
// extension functions, all through net.wtking.dao.util.DaoUtils.
package net.wtking.dao.ext

import org.greenrobot.greendao.AbstractDao

typealias DaoUtils = net.wtking.dao.util.DaoUtils

fun <T> AbstractDao<T, *>.dbQueryBuilder() = DaoUtils.queryBuilder(this)
fun <T> AbstractDao<T, *>.query() = DaoUtils.queryBuilder(this)
fun <T> AbstractDao<T, *>.dbSaveOrUpdate(entity: T) = DaoUtils.save(this, entity)
fun <T> AbstractDao<T, *>.persist(entity: T) = DaoUtils.save(this, entity)
fun <T> AbstractDao<T, *>.save(entities: List<T>) = DaoUtils.saveList(this, entities)
fun <T> AbstractDao<T, *>.dbDelete(entity: T) = DaoUtils.deleteEntity(this, entity)
fun <T> AbstractDao<T, *>.deleteEntity(entity: T) = DaoUtils.deleteEntity(this, entity)
fun <T> updateEntity(dao: AbstractDao<T, *>, entity: T) = DaoUtils.updateEntity(dao, entity)
