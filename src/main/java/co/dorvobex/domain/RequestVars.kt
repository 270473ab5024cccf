/*
 * Holds five optional, mutable string values for a request, all null by default.
 */
package co.dorvobex.domain

public data class RequestVars(
    public var var1: String? = null,
    public var var2: String? = null,
    public var var3: String? = null,
    public var var4: String? = null,
    public var var5: String? = null,
)
