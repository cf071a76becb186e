package app.settings

/** What a package scan found beside a package: a granted risky op (A), nothing (B), or a listed extra (C). */
enum class PackageExtras {
    DecoderVariantA,
    DecoderVariantB,
    DecoderVariantC
}
