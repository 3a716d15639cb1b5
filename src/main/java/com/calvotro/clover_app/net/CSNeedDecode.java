/*
 * Marks a Retrofit service method whose responses are decoded before Gson parses them.
 */
package com.calvotro.clover_app.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface CSNeedDecode {
}
