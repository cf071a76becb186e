package app.settings

/** The state a scan starts from. */
class InitState
