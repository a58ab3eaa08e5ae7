package com.obrazo.reception.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.format.ISODateTimeFormat;

/**
 * Gson adapter that writes ISO 8601 without milliseconds and reads several date shapes.
 */
public class JsonDateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    /**
     * Tried in order after the strict ISO parse. SimpleDateFormat.parse(String) accepts a matching
     * prefix, so an earlier, shorter pattern can win over a later one. Patterns with a quoted 'Z'
     * read the time in UTC.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd", "EEE, dd MMM yyy HH:mm:ss z"
    };

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // src must be non-null; milliseconds are dropped.
        return new JsonPrimitive(ISODateTimeFormat.dateTimeNoMillis().print(src.getTime()));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return ISODateTimeFormat.dateTimeNoMillis().parseDateTime(json.getAsString()).toDate();
        } catch (IllegalArgumentException e) {
            for (String format : DATE_FORMATS) {
                try {
                    // A new formatter per attempt because SimpleDateFormat is not thread-safe.
                    // English locale so day and month names match regardless of the device language.
                    SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                    if (format.endsWith("'Z'")) {
                        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                    }
                    return parser.parse(json.getAsString());
                } catch (ParseException ignored) {
                    // try the next format
                }
            }
            SkyresponseLogger.INSTANCE.logWarn(
                    "parse json date is null",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.GENERAL,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE
            );
            // Unmatched input yields null rather than a JsonParseException.
            return null;
        }
    }
}
