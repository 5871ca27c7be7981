// Stands in for the maker's private greenDAO helper library (net.wtking): DAO extension functions,
// all through net.wtking.dao.util.DaoUtils.
package net.wtking.db.ext

import org.greenrobot.greendao.AbstractDao

fun <T> AbstractDao<T, *>.newQueryBuilder() = DaoUtils.queryBuilder(this)
fun <T> AbstractDao<T, *>.saveOrUpdate(entity: T) = DaoUtils.save(this, entity)
fun <T> AbstractDao<T, *>.updateEntity(entity: T) = DaoUtils.updateEntity(this, entity)
fun <T> saveAll(dao: AbstractDao<T, *>, entities: List<T>) = DaoUtils.saveList(dao, entities)
