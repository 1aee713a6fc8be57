// Part of the local stand-in services (see LocalServices): the images the data files point at
// ("{base}/images/<name>.png"), each a plain solid-colour PNG whose colour follows from its name.
package localservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

final class ImageHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        if (!name.endsWith(".png")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int hash = name.hashCode();
        // Mid-range channels keep any light or dark text drawn over the image readable.
        int rgb = ((64 + (hash & 0x7f)) << 16) | ((64 + ((hash >> 8) & 0x7f)) << 8) | (64 + ((hash >> 16) & 0x7f));
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
