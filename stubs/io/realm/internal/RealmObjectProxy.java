// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of the proxy
// subclasses Realm's annotation processor generates. The stand-in store makes no proxies: it keeps
// the model objects themselves, so no object implements this.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
