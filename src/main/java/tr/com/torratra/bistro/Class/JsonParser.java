package tr.com.torratra.bistro.Class;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between Date and the "/Date(millis+hhmm)/" form carried in the JSON requests.
 */
public class JsonParser {
    // Parses a "/Date(millis+zone)/" string, ignoring the zone part
    public static Date DateTime(String dt)
    {
        // "/Date(1500000000000+0300)/" becomes "1500000000000+0300", and the part before the
        // zone's "+" or "-" becomes the epoch millis.
        return new Date(Long.parseLong(dt.replaceAll("/Date\\((.*?)\\)/", "$1").split("(?<=\\d)[+-]")[0]));
    }

    public static String DateToJson(Date dt)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        TimeZone z = c.getTimeZone();
        int offset = z.getRawOffset();
        if(z.inDaylightTime(dt)){
            offset = offset + z.getDSTSavings();
        }
        // An offset of 10800000 ms (UTC+3) gives offsetHrs 3 and offsetMins 0, which are padded to
        // "0300" below; a negative offset gives the same digits after a "-".
        String sign = offset < 0 ? "-" : "+";
        int offsetHrs = Math.abs(offset) / 1000 / 60 / 60;
        int offsetMins = Math.abs(offset) / 1000 / 60 % 60;
        String hr;
        String mn;
        if(Integer.toString(offsetHrs).length() == 1)
        {
            hr = "0" + Integer.toString(offsetHrs);
        }
        else
            hr = Integer.toString(offsetHrs);

        if(Integer.toString(offsetMins).length() == 1)
            mn = "0" + Integer.toString(offsetMins);
        else
            mn = Integer.toString(offsetMins);
        // The result has the same wrapper that DateTime reads back, e.g.
        // "/Date(1500000000000+0300)/".
        return "/Date(" + dt.getTime() + sign + hr + mn + ")/";
    }
}
