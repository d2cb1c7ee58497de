/*
 * Alias for the tab layout library's tab entity type, used under a shorter name.
 */
package tab

typealias TabEntity = com.flyco.tablayout.listener.CustomTabEntity
