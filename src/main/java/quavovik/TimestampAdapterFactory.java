/*
 * For the exact Timestamp type, asks the registry for the java.util.Date adapter (not
 * java.sql.Date) and wraps it in a TimestampAdapter. For every other type it returns null.
 */
package quavovik;

import java.sql.Timestamp;
import java.util.Date;

import json.AdapterRegistry;
import json.TypeAdapter;
import json.TypeAdapterFactory;
import reflect.TypeRef;

public class TimestampAdapterFactory implements TypeAdapterFactory {

    @Override
    public final <T> TypeAdapter<T> create(AdapterRegistry adapterRegistry, TypeRef<T> type) {
        if (type.rawType == Timestamp.class) {
            TypeAdapter<T> dateAdapter = (TypeAdapter<T>) adapterRegistry.getAdapter(new TypeRef<>(Date.class));
            return (TypeAdapter<T>) new TimestampAdapter(dateAdapter);
        }
        return null;
    }
}
