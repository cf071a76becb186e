/*
 * Base for initializers that keep the component host they were created with.
 */
package app.settings

abstract class HostedComponent(@JvmField val host: ComponentHost) : Initializer
