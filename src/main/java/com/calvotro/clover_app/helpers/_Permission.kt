package com.calvotro.clover_app.helpers

/**
 * A pending permission request's callback, kept by PermissionManager until its result arrives.
 */
class _Permission(val granted: ((Boolean) -> Unit)?)
