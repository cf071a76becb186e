package app.settings

object SecretKeyStoreAdapter {
    /**
     * A secret key of [size] bytes under [alias], used with the cipher [transformation], block mode
     * [blockMode] and [padding]; [securityLevel] is the lowest security level the key may have.
     */
    class KeyParameters(
        alias: String,
        @JvmField val size: Int,
        @JvmField val transformation: String,
        @JvmField val securityLevel: Int,
        @JvmField val blockMode: String,
        @JvmField val padding: String
    ) : KeyStoreManager2.KeyConfig(alias, alias)
}
