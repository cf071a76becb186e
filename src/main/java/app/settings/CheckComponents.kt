package app.settings

/** Where a setting check writes its flag and whom it tells of a finding. */
class CheckComponents(@JvmField val flags: BitFlagWriter, @JvmField val listener: CertListener)
