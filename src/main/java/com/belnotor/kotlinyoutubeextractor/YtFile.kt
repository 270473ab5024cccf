package com.belnotor.kotlinyoutubeextractor

/**
 * Encapsulates a YouTube file
 *
 * @param meta               A [Format] representing the format of this file
 * @param url          The URL of the file
 * @param filesize          The filesize of the file
 */
class YtFile(val meta: Format?, val url: String?, val filesize: Long?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Filesize is left out of equality and hash, so files differing only in size compare
        // equal.
        if (other == null || javaClass != other.javaClass) return false
        val file = other as YtFile
        return meta == file.meta && if (url != null) url == file.url else file.url == null
    }

    /**
     * Uses the same fields as equals, keeping equal files in one hash bucket.
     */
    override fun hashCode(): Int {
        var result = meta?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "YtFile{" +
                "format=" + meta +
                ", url='" + url + '\'' +
                '}'
    }
}
