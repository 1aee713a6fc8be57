/*
 * Gson adapters that write a Date as a second-precision UTC string and read it back, accepting a
 * fractional-second form as well. Each conversion builds its own UTC, US-locale formatter, so no
 * SimpleDateFormat instance is shared between calls.
 */
package com.valtenor.sdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * How the API writes dates: UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'" (as BCAccountManagerHelper.formatDateUtc),
 * read also with fractional seconds.
 */
final class DateAdapters {

    private DateAdapters() {
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Without UTC, times would be written and read in the default zone while still carrying
        // the literal Z.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static final JsonSerializer<Date> serializer = new JsonSerializer<Date>() {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(format("yyyy-MM-dd'T'HH:mm:ss'Z'").format(src));
        }
    };

    static final JsonDeserializer<Date> deserializer = new JsonDeserializer<Date>() {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String text = json.getAsString();
            try {
                if (text.indexOf('.') > 0) {
                    // The fraction is forced to three digits: ".5Z" gains two zeros and becomes
                    // ".500Z", while ".123456Z" first becomes ".12345600Z" and is then cut to
                    // ".123Z".
                    return format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(text.replaceAll("Z$", "00Z").replaceAll("\\.(\\d{3})\\d*Z$", ".$1Z"));
                }
                return format("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(text);
            } catch (ParseException e) {
                // A text that fits neither pattern surfaces as Gson's parse error.
                throw new JsonParseException(e);
            }
        }
    };
}
