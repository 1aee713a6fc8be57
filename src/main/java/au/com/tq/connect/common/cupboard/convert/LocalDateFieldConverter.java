/*
 * Stores Joda LocalDate fields in a Cupboard-mapped table as TEXT. The same formatter prints
 * values on write and parses them on read, so stored strings round-trip only through a matching
 * pattern. A SQL NULL becomes a null field, and a null field is written as NULL.
 */
package au.com.tq.connect.common.cupboard.convert;

import android.content.ContentValues;
import android.database.Cursor;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;

public final class LocalDateFieldConverter implements FieldConverter<LocalDate> {

    /**
     * Shared by reading and writing; changing its pattern breaks parsing of rows that were already
     * stored.
     */
    private final DateTimeFormatter formatter;

    public LocalDateFieldConverter(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public LocalDate fromCursorValue(Cursor cursor, int columnIndex) {
        String dbValue = cursor.getString(columnIndex);
        // Joda throws IllegalArgumentException on text that does not fit the formatter; there is
        // no fallback.
        return dbValue == null ? null : formatter.parseLocalDate(dbValue);
    }

    @Override
    public void toContentValue(LocalDate value, String key, ContentValues values) {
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
