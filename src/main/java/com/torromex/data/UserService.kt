package com.torromex.data

/**
 * The list is read-only, so updates replace the whole list through the var.
 */
data class UserService(var UserServiceList:List<Service>)
