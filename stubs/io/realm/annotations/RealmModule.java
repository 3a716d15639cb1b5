// Stand-in for Realm Java's io.realm.annotations.RealmModule: marks a class whose instances, passed
// to RealmConfiguration.Builder.modules, name the model classes a Realm file holds.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    /** The model classes of the module. */
    Class<?>[] classes() default {};

    /** Kept for callers that declare it; the stand-in has no generated default module to suppress. */
    boolean library() default false;
}
