/*
 * Wraps one lazily created, shared Gson instance and turns parse failures into null results
 * instead of exceptions.
 */
package com.game.sdk.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

/**
 * Gson的单例模式的Util
 */
class GsonUtils private constructor() {
    companion object {
        // 创建Gson 单例模式
        private val gson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            //构建gson
            Gson()
        }

        fun toJson(data: Any): String = gson.toJson(data)

        /**
         * Only JsonSyntaxException is caught here, so other failures still propagate; a null input
         * string yields null from Gson.
         */
        fun <T> fromJson(data: String?, className: Class<T>): T? {
            return try {
                gson.fromJson(data, className)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Takes a TypeToken so that generic types such as lists keep their element type, and
         * catches any Exception, returning null.
         */
        fun <T> fromJsonArray(data: String?, typeToken: TypeToken<T>): T? {
            return try {
                gson.fromJson(data, typeToken.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
