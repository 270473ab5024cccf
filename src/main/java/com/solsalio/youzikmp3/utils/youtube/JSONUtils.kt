/*
 * Walks a parsed JSON tree depth-first, with the two functions calling each other, and collects
 * every object stored under a "videoRenderer" key into the caller's list.
 */
package com.solsalio.youzikmp3.utils.youtube

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun searchJSONArray(obj: JSONArray, output: MutableList<JSONObject>) {
    // getJSONObject throws on an element that is not an object, which ends this array's loop and
    // passes the exception up.
    for (i in 0 until obj.length()) {
        val next = obj.getJSONObject(i)
        try {
            searchJSONObject(next, output)
        } catch (ignored: Exception) {
            try {
                searchJSONObject(next, output)
            } catch (ignored: Exception) {
            }
        }
    }
    if ((obj as Any) is JSONObject) {
        try {
            val item = (obj as Any as JSONObject).getJSONObject("videoRenderer");
            item?.let { output.add(it) }
        } catch (ignored: Exception) {
        }
    }
}
/**
 * Each value is tried first as an object, then as an array; strings and numbers fail both and are
 * skipped. A videoRenderer is added after its own subtree has been searched, so renderers nested
 * inside it come first.
 */
fun searchJSONObject(obj: JSONObject, output: MutableList<JSONObject>) {
    for (key in obj.keys()) {
        try {
            searchJSONObject(obj.getJSONObject(key), output)
        } catch (ignored: Exception) {
            try {
                searchJSONArray(obj.getJSONArray(key), output)
            } catch (ignored: Exception) {
            }
        }
    }
    try {
        // A missing key throws and is ignored, so objects without a renderer add nothing.
        val item = obj.getJSONObject("videoRenderer");
        output.add(item)
    } catch (ignored: Exception) {
    }
}
