/*
 * A Gson type token that captures Map<String, Int>, so generic deserialization keeps its types.
 */
package com.app.nobrokerhood.viewmodels

import com.google.gson.reflect.TypeToken

class StringIntMapToken : TypeToken<Map<String, Int>>()
