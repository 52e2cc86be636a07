/*
 * Probes once, during class loading, whether java.sql.Date can be loaded. If it can, the static
 * fields hold the Date and Timestamp type descriptors and an unmodifiable list of the time, date
 * and timestamp adapter factories. If not, the descriptors are null and the list is empty. Callers
 * only read these static fields.
 */
package quavovik;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class SqlTypeRegistry {

    public static List factories;
    public static SqlClassType dateType;
    public static SqlClassType timestampType;

    public final static boolean sqlAvailable;
    static {
        boolean tempSqlAvailable;
        try {
            Class.forName("java.sql.Date");
            tempSqlAvailable = true;
        } catch (ClassNotFoundException ex) {
            tempSqlAvailable = false;
        }
        sqlAvailable = tempSqlAvailable;

        if (sqlAvailable) {
            dateType = new SqlClassType(0);
            timestampType = new SqlClassType(1);
            factories = Collections.unmodifiableList(Arrays.asList(
                    TimeAdapter.FACTORY,
                    DateAdapter.FACTORY,
                    TimestampAdapter.TIMESTAMP_FACTORY
            ));
        } else {
            dateType = null;
            timestampType = null;
            factories = Collections.emptyList();
        }
    }
}
