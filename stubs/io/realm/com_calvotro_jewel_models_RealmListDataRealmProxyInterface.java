// Stand-in for the accessor interface Realm's annotation processor generates for the model
// com.calvotro.jewel.models.RealmListData (that model implements it).
package io.realm;

public interface com_calvotro_jewel_models_RealmListDataRealmProxyInterface {
    String realmGet$id();

    void realmSet$id(String value);

    String realmGet$alias();

    void realmSet$alias(String value);

    int realmGet$page();

    void realmSet$page(int value);

    String realmGet$jsonString();

    void realmSet$jsonString(String value);
}
