/*
 * Gson String adapter: read decodes HTML character references in one regex pass, write encodes
 * five characters, and JSON null stays null both ways.
 */
package au.com.tq.connect.common.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a string whose HTML character references are decoded, e.g. "Fish &amp; Chips" or
 * "Mary&#39;s" become "Fish & Chips" and "Mary's". Unknown references are kept as they are.
 * Writing escapes the same characters again.
 */
public final class EscapeStringTypeAdapter extends TypeAdapter<String> {

    /**
     * Group 1 holds decimal digits after #, hex digits after #x or #X, or a run of letters.
     */
    private static final Pattern REFERENCE = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

    private static final Map<String, String> NAMED = new HashMap<>();

    static {
        NAMED.put("amp", "&");
        NAMED.put("lt", "<");
        NAMED.put("gt", ">");
        NAMED.put("quot", "\"");
        NAMED.put("apos", "'");
        NAMED.put("nbsp", "\u00a0");
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // The & is replaced first, so the & inside the references inserted later is not
            // escaped again: "<" becomes "&lt;", not "&amp;lt;".
            out.value(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&#39;"));
        }
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return unescape(in.nextString());
    }

    static String unescape(String value) {
        Matcher m = REFERENCE.matcher(value);
        StringBuffer sb = new StringBuffer(value.length());
        while (m.find()) {
            String ref = m.group(1);
            String replacement;
            // Hex example: "&#x41;" gives "41" in base 16, which is 65, the letter A; a decimal
            // reference such as "&#39;" takes the next branch and gives an apostrophe.
            if (ref.startsWith("#x") || ref.startsWith("#X")) {
                replacement = codePoint(ref.substring(2), 16);
            } else if (ref.startsWith("#")) {
                replacement = codePoint(ref.substring(1), 10);
            } else {
                replacement = NAMED.get(ref);
            }
            // quoteReplacement stops a decoded $ or backslash being read as a group reference; an
            // unknown or invalid reference is put back whole.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement != null ? replacement : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String codePoint(String digits, int radix) {
        try {
            // Digits overflowing an int return null, values past the Unicode range fail the check,
            // and code points above the BMP become two chars.
            int cp = Integer.parseInt(digits, radix);
            return Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
