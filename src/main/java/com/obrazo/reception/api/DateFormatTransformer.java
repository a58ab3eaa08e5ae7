/*
 * Converts Date values to and from ISO-8601 text with seconds and a zone offset but no
 * milliseconds, for the Simple XML framework's Transform contract. read logs and returns null for
 * text that does not fit that format.
 */
package com.obrazo.reception.api;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

import java.util.Date;

import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.transform.Transform;

public class DateFormatTransformer implements Transform<Date> {

    @Override
    public Date read(String value) throws Exception {
        try {
            return ISODateTimeFormat.dateTimeNoMillis().parseDateTime(value).toDate();
        } catch (IllegalArgumentException e) {
            SkyresponseLogger.INSTANCE.logError(
                    "read date exception",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.GENERAL,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE,
                    e
            );
            // The caller receives null rather than an exception for a malformed value.
            return null;
        }
    }

    @Override
    public String write(Date value) throws Exception {
        // Printed in Joda's default time zone with its offset.
        return ISODateTimeFormat.dateTimeNoMillis().print(value.getTime());
    }
}
