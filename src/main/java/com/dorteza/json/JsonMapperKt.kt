/*
 * Runs a parser block with a JsonMapper over str as its receiver and returns the block's result.
 */
@file:JvmName("JsonMapperKt")

package com.dorteza.json

fun <T> parseJson(str: String, parser: JsonMapper.() -> T) = parser(JsonMapper(str))
