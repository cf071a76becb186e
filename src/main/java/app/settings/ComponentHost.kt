package app.settings

/** What hosts the components of a session. */
interface ComponentHost
