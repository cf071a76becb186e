/*
 * StorageProvider is only another name for Store; the two can be used interchangeably.
 */
package app.settings

typealias StorageProvider = Store
