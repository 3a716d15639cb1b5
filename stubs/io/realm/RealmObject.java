// Stand-in for Realm Java's io.realm.RealmObject (Realm needs its native library, absent on the
// JVM). Base of the models the stand-in store keeps; an object the store holds is "managed".
package io.realm;

public abstract class RealmObject {
    /** Set while the stand-in store holds this object; transient so Gson leaves it out. */
    transient boolean realmManaged;
    /** Set once the object is deleted from its store (or dropped by a rollback). */
    transient boolean realmRemoved;

    /**
     * False once a managed object has been deleted; an object that was never stored stays valid.
     */
    public boolean isValid() {
        return !realmRemoved;
    }
}
