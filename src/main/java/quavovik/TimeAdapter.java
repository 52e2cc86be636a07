/*
 * Serializes java.sql.Time values as JSON strings on a 12-hour clock with an AM/PM marker
 * ("hh:mm:ss a"), and writes a null value as JSON null. The nested factory returns a new adapter
 * only for the exact Time raw type.
 */
package quavovik;

import java.sql.Time;
import java.text.SimpleDateFormat;

import json.AdapterRegistry;
import json.TypeAdapter;
import json.TypeAdapterFactory;
import reflect.TypeRef;
import stream.JsonWriter;

public final class TimeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory FACTORY = new TimeAdapterFactory();

    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private TimeAdapter() {
    }

    @Override
    public void write(JsonWriter out, Time value) {
        if (value == null) {
            out.nullValue();
            return;
        }

        String timeFormatAsString;
        // The shared SimpleDateFormat is not safe for concurrent use, so formatting is serialized
        // on the adapter instance.
        synchronized (this) {
            timeFormatAsString = format.format(value);
        }
        out.value(timeFormatAsString);
    }

    private static final class TimeAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(AdapterRegistry adapterRegistry, TypeRef<T> type) {
            if (type.rawType == Time.class) {
                return (TypeAdapter<T>) new TimeAdapter();
            }
            return null;
        }
    }
}
