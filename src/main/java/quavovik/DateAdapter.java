/*
 * Serializes java.sql.Date values as JSON strings in the "MMM d, yyyy" pattern and writes a null
 * value as JSON null. The nested factory builds a fresh adapter only when the requested raw type
 * is exactly java.sql.Date.
 */
package quavovik;

import java.sql.Date;
import java.text.SimpleDateFormat;

import json.AdapterRegistry;
import json.TypeAdapter;
import json.TypeAdapterFactory;
import reflect.TypeRef;
import stream.JsonWriter;

public final class DateAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new DateAdapterFactory();

    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private DateAdapter() {
    }

    @Override
    public void write(JsonWriter out, Date value) {
        if (value == null) {
            out.nullValue();
            return;
        }

        String dateFormatAsString;
        // SimpleDateFormat keeps mutable state while formatting, so use of the shared instance is
        // locked on the adapter.
        synchronized (this) {
            dateFormatAsString = format.format(value);
        }
        out.value(dateFormatAsString);
    }

    private static final class DateAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(AdapterRegistry adapterRegistry, TypeRef<T> type) {
            // An identity check, so subclasses get no adapter here; null tells the caller this
            // factory does not handle the type.
            if (type.rawType == Date.class) {
                return (TypeAdapter<T>) new DateAdapter();
            }
            return null;
        }
    }
}
