// Stand-in for Realm Java's io.realm.RealmConfiguration: names the file, under the app's files
// directory, that the stand-in store of io.realm.Realm keeps its objects in.
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RealmConfiguration {
    private static final String DEFAULT_NAME = "default.realm";

    private final File file;
    private final boolean deleteRealmIfMigrationNeeded;
    /** The classes named by the modules; empty when no module was given (every class allowed). */
    private final Set<Class<?>> schema;

    private RealmConfiguration(File file, boolean deleteRealmIfMigrationNeeded, Set<Class<?>> schema) {
        this.file = file;
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
        this.schema = schema;
    }

    File getFile() {
        return file;
    }

    /**
     * Package-private here, while Realm Java's RealmConfiguration exposes getPath and
     * shouldDeleteRealmIfMigrationNeeded publicly.
     */
    String getPath() {
        return file.getAbsolutePath();
    }

    boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    void checkInSchema(Class<?> clazz) {
        if (!schema.isEmpty() && !schema.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getName() + " is not part of the schema of " + file.getName());
        }
    }

    public static class Builder {
        private final File directory;
        private String name = DEFAULT_NAME;
        private boolean deleteRealmIfMigrationNeeded;
        private final Set<Class<?>> schema = new HashSet<>();

        public Builder() {
            directory = Realm.filesDir();
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty file name is required");
            }
            this.name = name;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            schema.clear();
            addModule(baseModule);
            if (additionalModules != null) {
                for (Object module : additionalModules) {
                    addModule(module);
                }
            }
            return this;
        }

        private void addModule(Object module) {
            RealmModule annotation = module == null ? null : module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module + " is not annotated with @RealmModule");
            }
            Collections.addAll(schema, annotation.classes());
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, name), deleteRealmIfMigrationNeeded, new HashSet<>(schema));
        }
    }
}
