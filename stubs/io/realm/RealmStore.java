// Part of the stand-in for Realm Java (io.realm), which needs its native library, absent on the
// JVM: the objects of one RealmConfiguration, per class and keyed by the @PrimaryKey field, kept
// in memory while a Realm on it is open and written as JSON (Gson) to the configuration's file at
// each commit, so they survive a restart.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static final String EMPTY = "{}";

    final RealmConfiguration config;
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new LinkedHashMap<>();
    /** The JSON of the last committed state, also the state a cancelled transaction returns to. */
    private String committed = EMPTY;
    private int openCount;

    private RealmStore(RealmConfiguration config) {
        this.config = config;
    }

    /** The store of config, read from its file when no Realm on it is open yet. */
    static RealmStore acquire(RealmConfiguration config) {
        synchronized (OPEN) {
            RealmStore store = OPEN.get(config.getPath());
            if (store == null) {
                store = new RealmStore(config);
                store.load();
                OPEN.put(config.getPath(), store);
            }
            store.openCount++;
            return store;
        }
    }

    /** Once the last Realm on it is closed, the store is dropped and the next one reads the file. */
    void release() {
        synchronized (OPEN) {
            if (--openCount == 0 && OPEN.get(config.getPath()) == this) {
                OPEN.remove(config.getPath());
            }
        }
    }

    private void load() {
        File file = config.getFile();
        if (!file.exists()) {
            return;
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            fill(json);
            committed = json;
        } catch (IOException | RuntimeException | ClassNotFoundException e) {
            if (!config.shouldDeleteRealmIfMigrationNeeded()) {
                throw new IllegalStateException("Cannot read " + file + "; it needs a migration", e);
            }
            tables.clear();
            file.delete();
        }
    }

    /** Puts the objects of json into the tables, as new managed objects. */
    private void fill(String json) throws ClassNotFoundException {
        JsonObject root = GSON.fromJson(json, JsonObject.class);
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            Class<? extends RealmObject> clazz =
                    Class.forName(entry.getKey(), true, RealmStore.class.getClassLoader()).asSubclass(RealmObject.class);
            LinkedHashMap<Object, RealmObject> table = table(clazz);
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                RealmObject object = GSON.fromJson(element, clazz);
                object.realmManaged = true;
                table.put(primaryKey(object), object);
            }
        }
    }

    private LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        config.checkInSchema(clazz);
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
        }
        return table;
    }

    // ----- transactions

    void lockForWrite() {
        writeLock.lock();
    }

    void unlock() {
        writeLock.unlock();
    }

    /** Writes the current state to the file (through a temporary file, so a crash keeps the old one). */
    synchronized void commit() {
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> entry : tables.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject object : entry.getValue().values()) {
                array.add(GSON.toJsonTree(object));
            }
            root.add(entry.getKey().getName(), array);
        }
        String json = GSON.toJson(root);
        File file = config.getFile();
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            Files.write(tmp.toPath(), json.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        committed = json;
    }

    /**
     * Returns to the last committed state. Managed objects that were committed get their committed
     * values back; those added since are dropped and become invalid.
     */
    synchronized void rollback() {
        Map<Class<?>, LinkedHashMap<Object, RealmObject>> current = new HashMap<>(tables);
        tables.clear();
        try {
            fill(committed);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> entry : tables.entrySet()) {
            LinkedHashMap<Object, RealmObject> before = current.get(entry.getKey());
            if (before == null) {
                continue;
            }
            for (Map.Entry<Object, RealmObject> row : entry.getValue().entrySet()) {
                RealmObject kept = before.remove(row.getKey());
                if (kept != null) {
                    copyFields(row.getValue(), kept);
                    row.setValue(kept);
                }
            }
        }
        for (LinkedHashMap<Object, RealmObject> dropped : current.values()) {
            for (RealmObject object : dropped.values()) {
                object.realmRemoved = true;
            }
        }
    }

    // ----- reads and writes

    /** The managed objects of clazz, in the order they were first stored. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
        List<RealmObject> copy = new ArrayList<>(table(clazz).values());
        return (List<E>) (List<?>) copy;
    }

    /**
     * Stores a copy of object, or copies its values into the managed object with the same primary
     * key, and returns the managed object.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E upsert(E object) {
        checkRequired(object);
        LinkedHashMap<Object, RealmObject> table = table(object.getClass());
        Object key = primaryKey(object);
        RealmObject managed = table.get(key);
        if (managed == null) {
            managed = newInstance(object.getClass());
            managed.realmManaged = true;
            table.put(key, managed);
        }
        if (managed != object) {
            copyFields(object, managed);
        }
        return (E) managed;
    }

    synchronized void delete(List<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
            if (table != null && object.realmManaged && !object.realmRemoved) {
                table.remove(primaryKey(object));
                object.realmRemoved = true;
            }
        }
    }

    /** An unmanaged copy holding the object's current values. */
    static <E extends RealmObject> E detach(E object) {
        E copy = newInstance(object.getClass());
        copyFields(object, copy);
        return copy;
    }

    // ----- reflection on the model fields

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object primaryKey(RealmObject object) {
        for (Field f : fields(object.getClass())) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return get(f, object);
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey field");
    }

    private static void checkRequired(RealmObject object) {
        for (Field f : fields(object.getClass())) {
            if (f.isAnnotationPresent(Required.class) && get(f, object) == null) {
                throw new IllegalArgumentException("Field '" + f.getName() + "' of " + object.getClass().getName() + " is @Required but null");
            }
        }
    }

    /** The stored fields: those declared by the model classes below RealmObject, not static or transient. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic()) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field f : fields(from.getClass())) {
                f.set(to, f.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (E) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }
}
