// Stand-in for the accessor interface Realm's annotation processor generates for the model
// com.calvotro.jewel.models.RealmCateInfoItem (that model implements it).
package io.realm;

public interface com_calvotro_jewel_models_RealmCateInfoItemRealmProxyInterface {
    int realmGet$id();

    void realmSet$id(int value);

    String realmGet$alias();

    void realmSet$alias(String value);

    String realmGet$name();

    void realmSet$name(String value);

    String realmGet$thumb();

    void realmSet$thumb(String value);

    String realmGet$title();

    void realmSet$title(String value);

    int realmGet$total();

    void realmSet$total(int value);

    int realmGet$is_root();

    void realmSet$is_root(int value);

    long realmGet$lastupdate();

    void realmSet$lastupdate(long value);
}
