/*
 * Backs the Address model with a Realm table row: an int id column that serves as the primary key
 * and nine string columns, all declared non-null in the expected schema. AddressColumnInfo maps
 * each field to its column index in the live schema. The proxy's getters and setters read and
 * write that row through proxyState. Static helpers move data in both directions. Data comes in
 * from a JSONObject, from a JsonReader stream, by copying unmanaged objects (copyOrUpdate, which
 * leads to copy or update), or by bulk native writes (insert, insertOrUpdate); createDetachedCopy
 * builds plain Address objects from managed ones. Every proxy here is built by filling the shared
 * object context with objectContext.g, calling the constructor, then clearing the context with
 * objectContext.a().
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.aldatix.models.Address;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Row;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of Address whose realmGet$ and realmSet$ methods go through proxyState and the row it
 * holds, rather than plain object fields, so a value is read from or written to the table on each
 * call.
 */
public class AddressRealmProxy extends Address
    implements RealmObjectProxy, AddressRealmProxyInterface {

    /**
     * Holds the column index of every Address field as found in the schema the Realm actually
     * opened. The proxy reads it out of the object context in a() and uses it for every row
     * access, so the indices are looked up once per schema and not once per call.
     */
    static final class AddressColumnInfo extends ColumnInfo {
        /**
         * Column index used as the lookup key by table.h and Table.nativeFindFirstInt, and written
         * first by every OsObjectBuilder in this class.
         */
        long idIndex;
        long addressIndex;
        long cityIndex;
        long codeIndex;
        long countryIndex;
        long countryRegionCodeIndex;
        long mailIndex;
        long nameIndex;
        long phoneIndex;
        long postCodeIndex;

        AddressColumnInfo(OsSchemaInfo schemaInfo) {
            // The 10 passed here must match the number of b(...) lookups below and the property
            // count given to the schema builder in createExpectedObjectSchemaInfo; adding a field
            // means raising all three together.
            super(10);
            // Every index is resolved against the object schema named "Address"; each b call
            // passes the field name twice because the Java field name and the column name are the
            // same here.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("Address");
            this.idIndex = b("id", "id", objectSchemaInfo);
            this.addressIndex = b("address", "address", objectSchemaInfo);
            this.cityIndex = b("city", "city", objectSchemaInfo);
            this.codeIndex = b("code", "code", objectSchemaInfo);
            this.countryIndex = b("country", "country", objectSchemaInfo);
            this.countryRegionCodeIndex = b("countryRegionCode", "countryRegionCode", objectSchemaInfo);
            this.mailIndex = b("mail", "mail", objectSchemaInfo);
            this.nameIndex = b("name", "name", objectSchemaInfo);
            this.phoneIndex = b("phone", "phone", objectSchemaInfo);
            this.postCodeIndex = b("postCode", "postCode", objectSchemaInfo);
        }

        /**
         * Copies all ten indices from one AddressColumnInfo into another. Both casts throw
         * ClassCastException if either argument is a different ColumnInfo subclass. A field added
         * to the class must also be copied here, or the destination keeps its old index for it.
         */
        @Override
        protected final void c(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final AddressColumnInfo src = (AddressColumnInfo) rawSrc;
            final AddressColumnInfo dst = (AddressColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.addressIndex = src.addressIndex;
            dst.cityIndex = src.cityIndex;
            dst.codeIndex = src.codeIndex;
            dst.countryIndex = src.countryIndex;
            dst.countryRegionCodeIndex = src.countryRegionCodeIndex;
            dst.mailIndex = src.mailIndex;
            dst.nameIndex = src.nameIndex;
            dst.phoneIndex = src.phoneIndex;
            dst.postCodeIndex = src.postCodeIndex;
        }
    }

    /**
     * Built once when the class is initialised; getExpectedObjectSchemaInfo returns this same
     * instance to every caller, with no rebuild.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned only in a(), from the object context; every getter and setter uses it to turn a
     * field into a column index.
     */
    private AddressColumnInfo columnInfo;
    /**
     * Stays null until a() runs; a() treats a non-null value as proof that the context was already
     * injected.
     */
    private ProxyState<Address> proxyState;

    /**
     * proxyState is dereferenced here without a null check, so it must already have been assigned
     * through a() before this body runs; a() is the only place in this class that sets it.
     */
    AddressRealmProxy() {
        proxyState.n();
    }

    /**
     * Injects the row context into this proxy. The early return makes a second call harmless and
     * keeps the first state. Otherwise the column info and four more values are copied from the
     * context returned by BaseRealm.x.get(). That context holds meaningful values only between
     * objectContext.g and objectContext.a(), which is why every constructor call in this class is
     * wrapped in exactly that pair.
     */
    @Override
    public void a() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.x.get();
        this.columnInfo = (AddressColumnInfo) context.c();
        this.proxyState = new ProxyState<Address>(this);
        proxyState.p(context.e());
        proxyState.q(context.f());
        proxyState.m(context.b());
        proxyState.o(context.d());
    }

    /**
     * Pattern shared by all nine string getters: proxyState.e().e() always runs before the read,
     * then the value is taken from the row returned by proxyState.f() at this field's column index
     * and cast to String.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$address() {
        proxyState.e().e();
        return (java.lang.String) proxyState.f().I(columnInfo.addressIndex);
    }

    /**
     * Pattern shared by all nine string setters, with two paths chosen by proxyState.h(). Both
     * paths reject null with IllegalArgumentException, because every string column is declared
     * non-null in the expected schema. The one exception is the early return described below.
     */
    @Override
    public void realmSet$address(String value) {
        if (proxyState.h()) {
            // When proxyState.c() is false this path returns before the null check, so even a null
            // value is dropped silently and nothing is written.
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'address' to null.");
            }
            // Writes through the row's g() object, passing the row's own Q() value as the row
            // argument plus a trailing true flag, instead of calling d() on the row as the other
            // path does.
            row.g().Q(columnInfo.addressIndex, row.Q(), value, true);
            return;
        }

        // On this path proxyState.e().e() runs before the null check, so a null argument still
        // triggers that call before the exception is thrown.
        proxyState.e().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'address' to null.");
        }
        // Writes the string straight into the row returned by proxyState.f() at the address
        // column.
        proxyState.f().d(columnInfo.addressIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$city() {
        proxyState.e().e();
        return (java.lang.String) proxyState.f().I(columnInfo.cityIndex);
    }

    @Override
    public void realmSet$city(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'city' to null.");
            }
            row.g().Q(columnInfo.cityIndex, row.Q(), value, true);
            return;
        }

        proxyState.e().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'city' to null.");
        }
        proxyState.f().d(columnInfo.cityIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$code() {
        proxyState.e().e();
        return (java.lang.String) proxyState.f().I(columnInfo.codeIndex);
    }

    @Override
    public void realmSet$code(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'code' to null.");
            }
            row.g().Q(columnInfo.codeIndex, row.Q(), value, true);
            return;
        }

        proxyState.e().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'code' to null.");
        }
        proxyState.f().d(columnInfo.codeIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$country() {
        proxyState.e().e();
        return (java.lang.String) proxyState.f().I(columnInfo.countryIndex);
    }

    @Override
    public void realmSet$country(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'country' to null.");
            }
            row.g().Q(columnInfo.countryIndex, row.Q(), value, true);
            return;
        }

        proxyState.e().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'country' to null.");
        }
        proxyState.f().d(columnInfo.countryIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$countryRegionCode() {
        proxyState.e().e();
        return (java.lang.String) proxyState.f().I(columnInfo.countryRegionCodeIndex);
    }

    @Override
    public void realmSet$countryRegionCode(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'countryRegionCode' to null.");
            }
            row.g().Q(columnInfo.countryRegionCodeIndex, row.Q(), value, true);
            return;
        }

        proxyState.e().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'countryRegionCode' to null.");
        }
        proxyState.f().d(columnInfo.countryRegionCodeIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$id() {
        proxyState.e().e();
        return (int) proxyState.f().p(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(int value) {
        if (!proxyState.h()) {
            proxyState.e().e();
            // Primary key
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$mail() {
        proxyState.e().e();
        return (java.lang.String) proxyState.f().I(columnInfo.mailIndex);
    }

    @Override
    public void realmSet$mail(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mail' to null.");
            }
            row.g().Q(columnInfo.mailIndex, row.Q(), value, true);
            return;
        }

        proxyState.e().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'mail' to null.");
        }
        proxyState.f().d(columnInfo.mailIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.e().e();
        return (java.lang.String) proxyState.f().I(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            row.g().Q(columnInfo.nameIndex, row.Q(), value, true);
            return;
        }

        proxyState.e().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
        }
        proxyState.f().d(columnInfo.nameIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$phone() {
        proxyState.e().e();
        return (java.lang.String) proxyState.f().I(columnInfo.phoneIndex);
    }

    @Override
    public void realmSet$phone(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'phone' to null.");
            }
            row.g().Q(columnInfo.phoneIndex, row.Q(), value, true);
            return;
        }

        proxyState.e().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'phone' to null.");
        }
        proxyState.f().d(columnInfo.phoneIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$postCode() {
        proxyState.e().e();
        return (java.lang.String) proxyState.f().I(columnInfo.postCodeIndex);
    }

    @Override
    public void realmSet$postCode(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'postCode' to null.");
            }
            row.g().Q(columnInfo.postCodeIndex, row.Q(), value, true);
            return;
        }

        proxyState.e().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'postCode' to null.");
        }
        proxyState.f().d(columnInfo.postCodeIndex, value);
    }

    /**
     * Describes the table this class expects: class name "Address" with 10 properties and a final
     * 0. id is declared INTEGER and the other nine STRING. The id entry differs from the rest only
     * in its fourth argument (true instead of false). Every entry passes true as its last
     * argument, which matches the setters refusing null. Order and count must stay in step with
     * AddressColumnInfo.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "Address", false, 10, 0);
        builder.c("", "id", RealmFieldType.INTEGER, true, false, true);
        builder.c("", "address", RealmFieldType.STRING, false, false, true);
        builder.c("", "city", RealmFieldType.STRING, false, false, true);
        builder.c("", "code", RealmFieldType.STRING, false, false, true);
        builder.c("", "country", RealmFieldType.STRING, false, false, true);
        builder.c("", "countryRegionCode", RealmFieldType.STRING, false, false, true);
        builder.c("", "mail", RealmFieldType.STRING, false, false, true);
        builder.c("", "name", RealmFieldType.STRING, false, false, true);
        builder.c("", "phone", RealmFieldType.STRING, false, false, true);
        builder.c("", "postCode", RealmFieldType.STRING, false, false, true);
        return builder.d();
    }

    /**
     * Returns the instance cached in expectedObjectSchemaInfo; nothing is rebuilt per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new AddressColumnInfo on every call, resolving all ten column indices against the
     * given schema.
     */
    public static AddressColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AddressColumnInfo(schemaInfo);
    }

    /**
     * Builds or updates a managed Address from a JSONObject. If update is true and the JSON id
     * matches an existing row, that row is wrapped and only the fields present in the JSON are
     * overwritten. Otherwise a new object is created through realm.H with the JSON id. Example:
     * update true, {"id":5,"city":"X"}, and row 5 exists; only city is written and the other eight
     * strings keep their stored values.
     */
    public static Address createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        AddressRealmProxy obj = null;
        if (update) {
            Table table = realm.V(Address.class);
            long primaryKeyColumnIndex = ((AddressColumnInfo) realm.s().f(Address.class)).idIndex;
            long rowIndex = -1L;
            // A JSON null id leaves rowIndex at -1, so the update lookup is skipped and the create
            // branch below handles the object instead.
            if (!json.isNull("id")) {
                rowIndex = table.h(primaryKeyColumnIndex, json.getLong("id"));
            }
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.x.get();
                // The try/finally clears the context even if the constructor throws, so a failed
                // construction does not leave this row in the shared context for the next object.
                try {
                    objectContext.g(realm, table.x(rowIndex), realm.s().f(Address.class), false, excludeFields);
                    obj = new AddressRealmProxy();
                } finally {
                    objectContext.a();
                }
            }
        }
        // obj is still null when update is false, when the id is null, or when no row matched the
        // id; in all three cases a new object is created.
        if (obj == null) {
            // A missing "id" key is rejected here; a key that is present with a JSON null value is
            // allowed through and passed on as null.
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
            if (json.isNull("id")) {
                obj = (AddressRealmProxy) realm.H(Address.class, null, true, excludeFields);
            } else {
                // Creation reads the id with getInt, whereas the update lookup above used getLong.
                obj = (AddressRealmProxy) realm.H(Address.class, json.getInt("id"), true, excludeFields);
            }
        }
        // Pattern for all nine string fields: an absent key leaves the field untouched. A JSON
        // null is handed to the setter, which throws IllegalArgumentException unless it takes the
        // early-return path. Any other value is written with getString.
        if (json.has("address")) {
            if (json.isNull("address")) {
                obj.realmSet$address(null);
            } else {
                obj.realmSet$address(json.getString("address"));
            }
        }
        if (json.has("city")) {
            if (json.isNull("city")) {
                obj.realmSet$city(null);
            } else {
                obj.realmSet$city(json.getString("city"));
            }
        }
        if (json.has("code")) {
            if (json.isNull("code")) {
                obj.realmSet$code(null);
            } else {
                obj.realmSet$code(json.getString("code"));
            }
        }
        if (json.has("country")) {
            if (json.isNull("country")) {
                obj.realmSet$country(null);
            } else {
                obj.realmSet$country(json.getString("country"));
            }
        }
        if (json.has("countryRegionCode")) {
            if (json.isNull("countryRegionCode")) {
                obj.realmSet$countryRegionCode(null);
            } else {
                obj.realmSet$countryRegionCode(json.getString("countryRegionCode"));
            }
        }
        if (json.has("mail")) {
            if (json.isNull("mail")) {
                obj.realmSet$mail(null);
            } else {
                obj.realmSet$mail(json.getString("mail"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.realmSet$name(null);
            } else {
                obj.realmSet$name(json.getString("name"));
            }
        }
        if (json.has("phone")) {
            if (json.isNull("phone")) {
                obj.realmSet$phone(null);
            } else {
                obj.realmSet$phone(json.getString("phone"));
            }
        }
        if (json.has("postCode")) {
            if (json.isNull("postCode")) {
                obj.realmSet$postCode(null);
            } else {
                obj.realmSet$postCode(json.getString("postCode"));
            }
        }
        return obj;
    }

    /**
     * Parses one JSON object from the stream into a plain new Address, not a proxy, then passes it
     * to realm.D and returns that result cast to Address. Keys not listed below are skipped with
     * skipValue, so extra fields in the input are tolerated. If "id" appears more than once, the
     * last value wins.
     */
    public static Address createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        final Address obj = new Address();
        reader.beginObject();
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A null id is first consumed with skipValue and then rejected with
                // IllegalArgumentException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                }
                obj.realmSet$id(reader.nextInt());
                // Records that an id was seen; the check happens only after the whole object has
                // been read (see below).
                jsonHasPrimaryKey = true;
            } else if (name.equals("address")) {
                // Pattern for all nine string fields: a non-null token is read with nextString. A
                // null token is consumed with skipValue and null is stored on the plain Address
                // through its setter.
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$address(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$address(null);
                }
            } else if (name.equals("city")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$city(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$city(null);
                }
            } else if (name.equals("code")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$code(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$code(null);
                }
            } else if (name.equals("country")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$country(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$country(null);
                }
            } else if (name.equals("countryRegionCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$countryRegionCode(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$countryRegionCode(null);
                }
            } else if (name.equals("mail")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$mail(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$mail(null);
                }
            } else if (name.equals("name")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$name(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$name(null);
                }
            } else if (name.equals("phone")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$phone(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$phone(null);
                }
            } else if (name.equals("postCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$postCode(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$postCode(null);
                }
            } else {
                // Consumes the value of any unknown key, including nested objects or arrays, so
                // the reader stays aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // A missing id is detected only after endObject, so the whole object has already been read
        // when this exception is thrown.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // Only an object that passed the id check reaches realm.D.
        return (Address) realm.D(obj);
    }

    /**
     * Wraps an existing row in a new proxy. The context is filled with this row and with the
     * column info for Address in otherRealm before the constructor runs, then cleared with
     * objectContext.a() after the constructor returns normally.
     */
    static AddressRealmProxy newProxyInstance(BaseRealm otherRealm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.x.get();
        objectContext.g(otherRealm, row, otherRealm.s().f(Address.class), false, Collections.<String>emptyList());
        AddressRealmProxy obj = new AddressRealmProxy();
        objectContext.a();
        return obj;
    }

    /**
     * Returns an Address managed by realm for the given object. A non-frozen proxy that has a
     * Realm is checked first. A different d value throws IllegalArgumentException. An equal r()
     * value returns the object unchanged. Otherwise the cache is consulted. Then, if update is
     * true and the id already has a row, that row is updated; in every other case a new row is
     * created by copy.
     */
    public static Address copyOrUpdate(Realm realm, AddressColumnInfo columnInfo, Address object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.b().e() != null) {
                final BaseRealm otherRealm = proxy.b().e();
                if (otherRealm.d != realm.d) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.r().equals(realm.r())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.x.get();
        // The cache maps source objects to proxies already produced in this operation, so an
        // object met twice, for example through two references, yields one managed copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Address) cachedRealmObject;
        }

        AddressRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.V(Address.class);
            // Looks the id up in the key column. A result of -1 means no row has this id, and
            // canUpdate turns false, so the call falls back to copy. Example: update true and id 7
            // absent; copy is used, and it still receives update as true.
            long rowIndex = table.h(columnInfo.idIndex, object.realmGet$id());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    objectContext.g(realm, table.x(rowIndex), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new AddressRealmProxy();
                    // The proxy is cached before update runs, so any later reference to the same
                    // source object returns this same proxy.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        if (canUpdate) {
            return update(realm, columnInfo, realmObject, object, cache, flags);
        }
        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from an unmanaged Address. All ten values go into an OsObjectBuilder: the
     * id through Q and the strings through a0. The Row returned by builder.d0() is wrapped by
     * newProxyInstance. A source object already in the cache returns its earlier copy without
     * writing anything.
     */
    public static Address copy(Realm realm, AddressColumnInfo columnInfo, Address newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Address) cachedRealmObject;
        }

        Table table = realm.V(Address.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.Q(columnInfo.idIndex, newObject.realmGet$id());
        builder.a0(columnInfo.addressIndex, newObject.realmGet$address());
        builder.a0(columnInfo.cityIndex, newObject.realmGet$city());
        builder.a0(columnInfo.codeIndex, newObject.realmGet$code());
        builder.a0(columnInfo.countryIndex, newObject.realmGet$country());
        builder.a0(columnInfo.countryRegionCodeIndex, newObject.realmGet$countryRegionCode());
        builder.a0(columnInfo.mailIndex, newObject.realmGet$mail());
        builder.a0(columnInfo.nameIndex, newObject.realmGet$name());
        builder.a0(columnInfo.phoneIndex, newObject.realmGet$phone());
        builder.a0(columnInfo.postCodeIndex, newObject.realmGet$postCode());

        AddressRealmProxy managedCopy = newProxyInstance(realm, builder.d0());
        // The source object is cached against its new proxy so that later references within the
        // same operation reuse it.
        cache.put(newObject, managedCopy);
        return managedCopy;
    }

    @Override
    public ProxyState<?> b() {
        return proxyState;
    }

    /**
     * Writes one Address straight into the table through native calls and returns its row index. A
     * non-frozen proxy whose Realm has the same r() value returns its existing row's Q() with no
     * writes. Otherwise a row is found or created by id. Only non-null strings are written, so a
     * null field leaves that column as it is, unlike insertOrUpdate.
     */
    public static long insert(Realm realm, Address object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.b().e() != null && proxy.b().e().r().equals(realm.r())) {
                return proxy.b().f().Q();
            }
        }
        Table table = realm.V(Address.class);
        long tableNativePtr = table.getNativePtr();
        AddressColumnInfo columnInfo = (AddressColumnInfo) realm.s().f(Address.class);
        long primaryKeyColumnIndex = columnInfo.idIndex;
        Integer primaryKeyValue = object.realmGet$id();
        // The id is looked up in the key column. -1 means absent, and a new row is created with
        // this id as its key. Otherwise Table.S is called with the boxed id.
        long rowIndex = Table.nativeFindFirstInt(tableNativePtr, primaryKeyColumnIndex, object.realmGet$id());
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, object.realmGet$id());
        } else {
            Table.S(primaryKeyValue);
        }
        // The row index is cached before the fields are written, so the same object met again in
        // this operation maps to this row.
        cache.put(object, rowIndex);
        String realmGet$address = object.realmGet$address();
        // Pattern for all nine string fields in both insert methods: a null value is skipped, not
        // written as null.
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressIndex, rowIndex, realmGet$address, false);
        }
        String realmGet$city = object.realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
        }
        String realmGet$code = object.realmGet$code();
        if (realmGet$code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.codeIndex, rowIndex, realmGet$code, false);
        }
        String realmGet$country = object.realmGet$country();
        if (realmGet$country != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.countryIndex, rowIndex, realmGet$country, false);
        }
        String realmGet$countryRegionCode = object.realmGet$countryRegionCode();
        if (realmGet$countryRegionCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.countryRegionCodeIndex, rowIndex, realmGet$countryRegionCode, false);
        }
        String realmGet$mail = object.realmGet$mail();
        if (realmGet$mail != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mailIndex, rowIndex, realmGet$mail, false);
        }
        String realmGet$name = object.realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        String realmGet$phone = object.realmGet$phone();
        if (realmGet$phone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneIndex, rowIndex, realmGet$phone, false);
        }
        String realmGet$postCode = object.realmGet$postCode();
        if (realmGet$postCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.postCodeIndex, rowIndex, realmGet$postCode, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, its native pointer and the column info are fetched once,
     * outside the loop. Every element is cast to Address, so any other model type in the iterator
     * throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.V(Address.class);
        long tableNativePtr = table.getNativePtr();
        AddressColumnInfo columnInfo = (AddressColumnInfo) realm.s().f(Address.class);
        long primaryKeyColumnIndex = columnInfo.idIndex;
        Address object = null;
        while (objects.hasNext()) {
            object = (Address) objects.next();
            // Objects already in the cache, whether from earlier in this loop or from an outer
            // call, are skipped, so each is written at most once.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                final RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e() != null && proxy.b().e().r().equals(realm.r())) {
                    // A proxy already stored in this Realm is recorded with its existing row
                    // index, and nothing is written for it.
                    cache.put(object, proxy.b().f().Q());
                    continue;
                }
            }
            Integer primaryKeyValue =  object.realmGet$id();
            long rowIndex = Table.nativeFindFirstInt(tableNativePtr, primaryKeyColumnIndex, object.realmGet$id());
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, object.realmGet$id());
            } else {
                Table.S(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$address = object.realmGet$address();
            if (realmGet$address != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.addressIndex, rowIndex, realmGet$address, false);
            }
            String realmGet$city = object.realmGet$city();
            if (realmGet$city != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
            }
            String realmGet$code = object.realmGet$code();
            if (realmGet$code != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.codeIndex, rowIndex, realmGet$code, false);
            }
            String realmGet$country = object.realmGet$country();
            if (realmGet$country != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.countryIndex, rowIndex, realmGet$country, false);
            }
            String realmGet$countryRegionCode = object.realmGet$countryRegionCode();
            if (realmGet$countryRegionCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.countryRegionCodeIndex, rowIndex, realmGet$countryRegionCode, false);
            }
            String realmGet$mail = object.realmGet$mail();
            if (realmGet$mail != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mailIndex, rowIndex, realmGet$mail, false);
            }
            String realmGet$name = object.realmGet$name();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
            }
            String realmGet$phone = object.realmGet$phone();
            if (realmGet$phone != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.phoneIndex, rowIndex, realmGet$phone, false);
            }
            String realmGet$postCode = object.realmGet$postCode();
            if (realmGet$postCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.postCodeIndex, rowIndex, realmGet$postCode, false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is reused as is, with no call to Table.S,
     * and every field is written. Null strings are stored with nativeSetNull, so the row ends up
     * matching the object field for field.
     */
    public static long insertOrUpdate(Realm realm, Address object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.b().e() != null && proxy.b().e().r().equals(realm.r())) {
                return proxy.b().f().Q();
            }
        }
        Table table = realm.V(Address.class);
        long tableNativePtr = table.getNativePtr();
        AddressColumnInfo columnInfo = (AddressColumnInfo) realm.s().f(Address.class);
        long primaryKeyColumnIndex = columnInfo.idIndex;
        object.realmGet$id();
        // The int id is widened to long for the native lookup; -1 again means no row, and a new
        // one is created with this id.
        long rowIndex = Table.nativeFindFirstInt(tableNativePtr, primaryKeyColumnIndex, (long)object.realmGet$id());
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, object.realmGet$id());
        }
        cache.put(object, rowIndex);
        String realmGet$address = object.realmGet$address();
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressIndex, rowIndex, realmGet$address, false);
        } else {
            // Pattern for all nine string fields in both insertOrUpdate methods: null is written
            // explicitly as null, not skipped as in insert.
            Table.nativeSetNull(tableNativePtr, columnInfo.addressIndex, rowIndex, false);
        }
        String realmGet$city = object.realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cityIndex, rowIndex, false);
        }
        String realmGet$code = object.realmGet$code();
        if (realmGet$code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.codeIndex, rowIndex, realmGet$code, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.codeIndex, rowIndex, false);
        }
        String realmGet$country = object.realmGet$country();
        if (realmGet$country != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.countryIndex, rowIndex, realmGet$country, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.countryIndex, rowIndex, false);
        }
        String realmGet$countryRegionCode = object.realmGet$countryRegionCode();
        if (realmGet$countryRegionCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.countryRegionCodeIndex, rowIndex, realmGet$countryRegionCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.countryRegionCodeIndex, rowIndex, false);
        }
        String realmGet$mail = object.realmGet$mail();
        if (realmGet$mail != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mailIndex, rowIndex, realmGet$mail, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mailIndex, rowIndex, false);
        }
        String realmGet$name = object.realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$phone = object.realmGet$phone();
        if (realmGet$phone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneIndex, rowIndex, realmGet$phone, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.phoneIndex, rowIndex, false);
        }
        String realmGet$postCode = object.realmGet$postCode();
        if (realmGet$postCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.postCodeIndex, rowIndex, realmGet$postCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.postCodeIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same one-time table and column setup, the same cache
     * skipping and the same handling of objects already in this Realm as the bulk insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.V(Address.class);
        long tableNativePtr = table.getNativePtr();
        AddressColumnInfo columnInfo = (AddressColumnInfo) realm.s().f(Address.class);
        long primaryKeyColumnIndex = columnInfo.idIndex;
        Address object = null;
        while (objects.hasNext()) {
            object = (Address) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                final RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e() != null && proxy.b().e().r().equals(realm.r())) {
                    cache.put(object, proxy.b().f().Q());
                    continue;
                }
            }
            object.realmGet$id();
            long rowIndex = Table.nativeFindFirstInt(tableNativePtr, primaryKeyColumnIndex, (long)object.realmGet$id());
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, object.realmGet$id());
            }
            cache.put(object, rowIndex);
            String realmGet$address = object.realmGet$address();
            if (realmGet$address != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.addressIndex, rowIndex, realmGet$address, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.addressIndex, rowIndex, false);
            }
            String realmGet$city = object.realmGet$city();
            if (realmGet$city != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.cityIndex, rowIndex, false);
            }
            String realmGet$code = object.realmGet$code();
            if (realmGet$code != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.codeIndex, rowIndex, realmGet$code, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.codeIndex, rowIndex, false);
            }
            String realmGet$country = object.realmGet$country();
            if (realmGet$country != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.countryIndex, rowIndex, realmGet$country, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.countryIndex, rowIndex, false);
            }
            String realmGet$countryRegionCode = object.realmGet$countryRegionCode();
            if (realmGet$countryRegionCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.countryRegionCodeIndex, rowIndex, realmGet$countryRegionCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.countryRegionCodeIndex, rowIndex, false);
            }
            String realmGet$mail = object.realmGet$mail();
            if (realmGet$mail != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mailIndex, rowIndex, realmGet$mail, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mailIndex, rowIndex, false);
            }
            String realmGet$name = object.realmGet$name();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
            }
            String realmGet$phone = object.realmGet$phone();
            if (realmGet$phone != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.phoneIndex, rowIndex, realmGet$phone, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.phoneIndex, rowIndex, false);
            }
            String realmGet$postCode = object.realmGet$postCode();
            if (realmGet$postCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.postCodeIndex, rowIndex, realmGet$postCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.postCodeIndex, rowIndex, false);
            }
        }
    }

    /**
     * Builds an unmanaged Address holding the values of a managed one. It returns null when
     * realmObject is null or when currentDepth exceeds maxDepth. Example: maxDepth 0 copies at
     * currentDepth 0 and returns null at currentDepth 1.
     */
    public static Address createDetachedCopy(Address realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Address unmanagedObject = null;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (Address) cachedObject.b;
            } else {
                unmanagedObject = (Address) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            unmanagedObject = new Address();
            // The new object is cached before its fields are filled, so a later visit to the same
            // source during this copy finds this object.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        Address realmObjectSource = (Address) realmObject;
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).b().e();
        // All ten values are copied, id included; the id setter called here belongs to the plain
        // Address, not to this proxy.
        unmanagedObject.realmSet$id(realmObjectSource.realmGet$id());
        unmanagedObject.realmSet$address(realmObjectSource.realmGet$address());
        unmanagedObject.realmSet$city(realmObjectSource.realmGet$city());
        unmanagedObject.realmSet$code(realmObjectSource.realmGet$code());
        unmanagedObject.realmSet$country(realmObjectSource.realmGet$country());
        unmanagedObject.realmSet$countryRegionCode(realmObjectSource.realmGet$countryRegionCode());
        unmanagedObject.realmSet$mail(realmObjectSource.realmGet$mail());
        unmanagedObject.realmSet$name(realmObjectSource.realmGet$name());
        unmanagedObject.realmSet$phone(realmObjectSource.realmGet$phone());
        unmanagedObject.realmSet$postCode(realmObjectSource.realmGet$postCode());
        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with all ten values of newObject through an
     * OsObjectBuilder applied by f0(). It returns the proxy it was given. copyOrUpdate reaches
     * this only after finding that row by the same id, so the id written here equals the stored
     * one.
     */
    static Address update(Realm realm, AddressColumnInfo columnInfo, Address realmObject, Address newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.V(Address.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.Q(columnInfo.idIndex, newObject.realmGet$id());
        builder.a0(columnInfo.addressIndex, newObject.realmGet$address());
        builder.a0(columnInfo.cityIndex, newObject.realmGet$city());
        builder.a0(columnInfo.codeIndex, newObject.realmGet$code());
        builder.a0(columnInfo.countryIndex, newObject.realmGet$country());
        builder.a0(columnInfo.countryRegionCodeIndex, newObject.realmGet$countryRegionCode());
        builder.a0(columnInfo.mailIndex, newObject.realmGet$mail());
        builder.a0(columnInfo.nameIndex, newObject.realmGet$name());
        builder.a0(columnInfo.phoneIndex, newObject.realmGet$phone());
        builder.a0(columnInfo.postCodeIndex, newObject.realmGet$postCode());
        builder.f0();
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object that RealmObject.isValid rejects prints as "Invalid object" without any field
        // being read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output: Address = proxy[{id:5},{address:Main},{city:X},...,{postCode:Y}]. A null
        // string would appear as the text null, because StringBuilder.append prints null that way.
        StringBuilder stringBuilder = new StringBuilder("Address = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{address:");
        stringBuilder.append(realmGet$address());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{city:");
        stringBuilder.append(realmGet$city());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{code:");
        stringBuilder.append(realmGet$code());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{country:");
        stringBuilder.append(realmGet$country());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{countryRegionCode:");
        stringBuilder.append(realmGet$countryRegionCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mail:");
        stringBuilder.append(realmGet$mail());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{phone:");
        stringBuilder.append(realmGet$phone());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{postCode:");
        stringBuilder.append(realmGet$postCode());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Two proxies are equal only if they have the same class, the same r() value on their Realm,
     * the same v() value, the same version ID, the same table name from u(), and the same row
     * index Q(). Any single mismatch returns false. The field values themselves are never
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AddressRealmProxy aAddress = (AddressRealmProxy)o;

        String path = proxyState.e().r();
        String otherPath = aAddress.proxyState.e().r();
        // The comparison treats two null values as equal and a single null as unequal; the table
        // name check below follows the same rule.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (proxyState.e().v() != aAddress.proxyState.e().v()) return false;
        if (!proxyState.e().r.getVersionID().equals(aAddress.proxyState.e().r.getVersionID())) {
            return false;
        }

        String tableName = proxyState.f().g().u();
        String otherTableName = aAddress.proxyState.f().g().u();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.f().Q() != aAddress.proxyState.f().Q()) return false;

        return true;
    }

    /**
     * Combines only the Realm's r() value, the table name and the row index, all of which equals
     * also compares, so any two equal proxies get the same hash. The long row index is folded into
     * an int with rowIndex ^ (rowIndex >>> 32). Example: both names null and row 3 gives 17*31 =
     * 527, then 527*31 = 16337, then 16337*31 + 3 = 506450.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.e().r();
        String tableName = proxyState.f().g().u();
        long rowIndex = proxyState.f().Q();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }
}
