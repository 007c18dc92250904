// Stand-in for Realm's Java API (an in-memory object store).
// A stored object read and written by field name, as a migration's transform sees it.
package io.realm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {
    private final Map<String, Object> values = new HashMap<>();

    DynamicRealmObject() { }

    public Date getDate(String name) { return (Date) values.get(name); }
    public void setLong(String name, long value) { values.put(name, value); }
}
