package app.settings

/** Scratch space of a batch sender. */
class Buffer
