/*
 * Abstract factory that a host app implements to supply the user guide, notification and privacy
 * controllers, plus a sink for logged events with string parameters.
 */
package com.calvotro.clover_app.helpers.presentation

abstract class DefaultPresentationConfig {
    abstract fun generateUserGuidePresentationController(): CSUserGuidePresentationController
    abstract fun generateNotificationPresentationController(): CSNotificationPresentationController
    abstract fun generateUserPrivacyPresentationController(): CSUserPrivacyPresentationController
    abstract fun logEvent(event: String, params: String)
}
