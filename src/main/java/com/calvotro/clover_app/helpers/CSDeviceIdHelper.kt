package com.calvotro.clover_app.helpers

/**
 * Declared with no members or behaviour.
 */
class CSDeviceIdHelper
