/*
 * Writes a Timestamp by passing it unchanged to the adapter given at construction. Timestamps
 * therefore share that adapter's output format and null handling.
 */
package quavovik;

import java.sql.Timestamp;

import json.TypeAdapter;
import stream.JsonWriter;

public final class TimestampAdapter extends TypeAdapter<Timestamp> {

    public static final TimestampAdapterFactory TIMESTAMP_FACTORY = new TimestampAdapterFactory();
    public final TypeAdapter dateAdapter;

    public TimestampAdapter(TypeAdapter dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public void write(JsonWriter out, Timestamp value) {
        dateAdapter.write(out, value);
    }
}
