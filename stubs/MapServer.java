// Stand-in for the map server that Mapy reads through ServerDownloader; not part of the program.
// It serves stubs/obce.xml as /obce.xml and draws each tile /<z>/<x>/<y>.jpg on request, labelled
// with its own z/x/y. Start it from the project's root: java stubs/MapServer.java [port]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MapServer {

    static final Pattern TILE = Pattern.compile("/(\\d+)/(\\d+)/(\\d+)\\.jpg");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MapServer::handle);
        server.start();
        System.out.println("Map server stand-in at http://localhost:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher m = TILE.matcher(path);
        byte[] body = null;
        String type = "image/jpeg";
        if (path.equals("/obce.xml")) {
            body = Files.readAllBytes(Path.of("stubs", "obce.xml"));
            type = "application/xml; charset=UTF-8";
        } else if (m.matches()) {
            body = tile(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 256x256 JPEG showing z/x/y, or null for a tile outside the 3*2^z by 2*2^z map. */
    static byte[] tile(int z, int x, int y) throws IOException {
        if (z > 9 || x >= 3 << z || y >= 2 << z) {
            return null;
        }
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor((x + y) % 2 == 0 ? new Color(200, 225, 200) : new Color(225, 215, 190));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, 255, 255);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(z + "/" + x + "/" + y, 60, 138);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
