// Part of the local stand-in services (see LocalServices): reads the JSON data files.
package localservices;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

final class Data {

    private final File directory;

    Data(File directory) {
        this.directory = directory;
    }

    /**
     * Parses stubs/server/data/{name}.json afresh, so callers may change what they get.
     */
    JsonElement read(String name) {
        File file = new File(directory, name + ".json");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file.getAbsolutePath(), e);
        }
    }
}
