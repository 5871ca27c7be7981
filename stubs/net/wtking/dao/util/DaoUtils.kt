// Stands in for the maker's private greenDAO helper library (net.wtking): the one DAO helper; the
// DaoUtils of the other net.wtking packages are names for this object.
package net.wtking.dao.util

import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.query.QueryBuilder

/**
 * Thin generic wrappers over a greenDAO DAO. Every "save" or "update" stores the row with INSERT OR
 * REPLACE, so it works for a fresh bean, a loaded one, and for tables without a key (USER_INFO),
 * where greenDAO's own update/save would throw or hit the UNIQUE column.
 */
object DaoUtils {
    fun <T> queryBuilder(dao: AbstractDao<T, *>): QueryBuilder<T> = dao.queryBuilder()
    fun <T> query(dao: AbstractDao<T, *>) = queryBuilder(dao)
    fun <T> queryBuilderOf(dao: AbstractDao<T, *>) = queryBuilder(dao)
    fun <T> createQueryBuilder(dao: AbstractDao<T, *>) = queryBuilder(dao)

    fun <T> loadAll(dao: AbstractDao<T, *>): List<T> = dao.loadAll()
    fun <T> queryAll(dao: AbstractDao<T, *>) = loadAll(dao)

    fun <T> insert(dao: AbstractDao<T, *>, entity: T) = dao.insert(entity)
    fun <T> insertEntity(dao: AbstractDao<T, *>, entity: T) = insert(dao, entity)
    fun <T> insertList(dao: AbstractDao<T, *>, entities: List<T>) = dao.insertInTx(entities)
    fun <T> insertAll(dao: AbstractDao<T, *>, entities: List<T>) = insertList(dao, entities)

    fun <T> insertOrReplace(dao: AbstractDao<T, *>, entity: T) = dao.insertOrReplace(entity)
    fun <T> insertOrReplace(dao: AbstractDao<T, *>, entities: List<T>) = dao.insertOrReplaceInTx(entities)
    fun <T> save(dao: AbstractDao<T, *>, entity: T) = insertOrReplace(dao, entity)
    fun <T> update(dao: AbstractDao<T, *>, entity: T) = insertOrReplace(dao, entity)
    fun <T> updateEntity(dao: AbstractDao<T, *>, entity: T) = insertOrReplace(dao, entity)
    fun <T> saveList(dao: AbstractDao<T, *>, entities: List<T>) = insertOrReplace(dao, entities)

    fun <T> deleteEntity(dao: AbstractDao<T, *>, entity: T) = dao.delete(entity)
    fun <T> deleteList(dao: AbstractDao<T, *>, entities: List<T>) = dao.deleteInTx(entities)
    fun <T> delete(dao: AbstractDao<T, *>, entities: List<T>) = deleteList(dao, entities)
    fun <T> clearTable(dao: AbstractDao<T, *>) = dao.deleteAll()
    fun <T> clearAll(dao: AbstractDao<T, *>) = clearTable(dao)

    /** Empties the table and stores the given rows in their place, in one transaction. */
    fun <T> replaceAll(dao: AbstractDao<T, *>, entities: List<T>) =
        dao.session.runInTx { dao.deleteAll(); dao.insertInTx(entities) }
}
