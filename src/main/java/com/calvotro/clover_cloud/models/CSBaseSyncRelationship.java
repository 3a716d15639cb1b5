package com.calvotro.clover_cloud.models;

import java.io.Serializable;

/**
 * Base of the "r" (relationship) part of a commit's data; subclasses per model_type declare the
 * fields, with @Expose.
 */
public class CSBaseSyncRelationship implements Serializable {
}
