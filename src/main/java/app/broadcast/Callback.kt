package app.broadcast

/** Where a session does its start-up work: on the main thread, or in the background. */
enum class Callback {
    MAIN,
    BACKGROUND
}
