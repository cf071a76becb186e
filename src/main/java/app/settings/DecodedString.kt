/*
 * Four singleton reasons for selecting a package, each carrying a fixed text: listed, reported,
 * extra and permissions. Private constructors allow one instance per kind, so the default identity
 * equality is enough to keep a set of reasons free of duplicates.
 */
package app.settings

/** Why a package was selected. */
sealed class DecodedString(@JvmField val value: String) {
    class StringDecoderA private constructor() : DecodedString("listed") {
        companion object {
            @JvmField
            val instance = StringDecoderA()
        }
    }

    class StringDecoderB private constructor() : DecodedString("reported") {
        companion object {
            @JvmField
            val instance = StringDecoderB()
        }
    }

    class StringDecoderC private constructor() : DecodedString("extra") {
        companion object {
            @JvmField
            val instance = StringDecoderC()
        }
    }

    class StringDecoderD private constructor() : DecodedString("permissions") {
        companion object {
            @JvmField
            val instance = StringDecoderD()
        }
    }
}
