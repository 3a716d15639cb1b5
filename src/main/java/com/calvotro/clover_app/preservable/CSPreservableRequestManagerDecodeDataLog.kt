package com.calvotro.clover_app.preservable

// The key and salt are kept out of the log output.
internal class CSPreservableRequestManagerDecodeDataLog(
    private val data: ByteArray,
    decodeKey: String,
    salt: String
) : () -> String {
    /**
     * Interpolating a ByteArray prints its type and identity hash, not its bytes.
     */
    override fun invoke(): String =
        "|MANAGER|decode data: $data, decodeKey: <redacted>, salt: <redacted>"
}
