package com.zentezo.partner.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Turns the API's date text (yyyy-MM-dd'T'HH:mm:ssZ) into Thai form, the year in the Buddhist era.
 * Text that does not parse, such as "null", gives "-".
 */
public class DateUtil {

    private String pattern = "dd/MM/yyyy HH:mm";

    public void setPattern(String pattern){
        this.pattern = pattern;
    }

    public String getThaiDatetime(String date){
        return format(date, pattern);
    }

    public String getThaiDate(String date){
        return format(date, "dd/MM/yyyy");
    }

    private String format(String date, String outPattern){
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(date));
            // Buddhist era = Gregorian year + 543.
            calendar.add(Calendar.YEAR, 543);
            return new SimpleDateFormat(outPattern).format(calendar.getTime());
        } catch (ParseException e) {
            return "-";
        }
    }
}
