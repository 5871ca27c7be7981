package com.torromex.db

import org.greenrobot.greendao.converter.PropertyConverter

class StringListConverter : PropertyConverter<List<String>, String> {
    override fun convertToEntityProperty(databaseValue: String?): List<String> {
        // Null gives an empty list. The trailing comma makes split add an empty last element, which
        // is dropped, so "a,b," reads back as [a, b].
        return databaseValue?.split(",")?.let { if (it.last().isEmpty()) it.dropLast(1) else it } ?: emptyList()
    }

    override fun convertToDatabaseValue(entityProperty: List<String>?): String? {
        if (entityProperty == null) {
            return null
        }
        // every element is followed by a comma, including the last one
        val sb = StringBuilder()
        for (link in entityProperty) {
            sb.append(link).append(",")
        }
        return sb.toString()
    }
}
