package app.settings

import java.security.MessageDigest

/** How names go into a report: as they are, as SHA-256 digests, or not at all. */
enum class StringCipher {
    ByteDecoderA,
    ByteDecoderB,
    ByteDecoderC;

    fun encode(value: String): String = when (this) {
        ByteDecoderB -> MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
            .joinToString("") { "%02x".format(it) }
        else -> value
    }
}
