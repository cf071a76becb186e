package app.settings

object SecretKeyStoreAdapter {
    /**
     * A secret key of [size] bytes under [alias], used with the cipher [transform], block mode
     * [strategy] and [padding]; [resistance] is the lowest security level the key may have.
     */
    class KeyParameters(
        alias: String,
        @JvmField val size: Int,
        @JvmField val transform: String,
        @JvmField val resistance: Int,
        @JvmField val strategy: String,
        @JvmField val padding: String
    ) : KeyStoreManager2.KeyConfig(alias, alias)
}
