/*
 * Passing 1 binds Timestamp; any other value, 0 included, binds Date.
 */
package quavovik;

import java.sql.Date;
import java.sql.Timestamp;

import bind.SqlTypeBase;

public final class SqlClassType extends SqlTypeBase {

    public SqlClassType(int typeToCreate) {
        super(typeToCreate == 1 ? Timestamp.class : Date.class);
    }
}
