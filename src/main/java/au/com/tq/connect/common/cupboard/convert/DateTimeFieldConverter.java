/*
 * Stores Joda DateTime fields in a Cupboard-mapped table as TEXT columns. One formatter is used
 * both to print on write and to parse on read, so stored text reads back only if it matches that
 * formatter's pattern. A SQL NULL maps to a null field and back again.
 */
package au.com.tq.connect.common.cupboard.convert;

import android.content.ContentValues;
import android.database.Cursor;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public final class DateTimeFieldConverter implements FieldConverter<DateTime> {

    /**
     * The formatter both prints and parses, so changing its pattern leaves rows written earlier
     * unreadable.
     */
    private final DateTimeFormatter formatter;

    public DateTimeFieldConverter(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public DateTime fromCursorValue(Cursor cursor, int columnIndex) {
        String dbValue = cursor.getString(columnIndex);
        // Joda throws IllegalArgumentException when the stored text does not fit the pattern;
        // there is no fallback.
        return dbValue == null ? null : formatter.parseDateTime(dbValue);
    }

    @Override
    public void toContentValue(DateTime value, String key, ContentValues values) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, formatter.print(value));
        }
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }
}
