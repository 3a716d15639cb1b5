package com.calvotro.clover_cloud.models.message;

/**
 * Event posted once the signed-in user's data has been cleared.
 */
public class CSMessageUserSignOut {
}
