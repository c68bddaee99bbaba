/*
 * Builds every server request from the shared static address, which Main and the URL field change.
 * It loads map tiles and the XML place list.
 */
package mapy;

import java.awt.Image;
import java.net.URL;

import javax.imageio.ImageIO;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;

public class ServerDownloader {


    public static String address = "http://192.168.2.76";

    public static Image download(int x, int y, int z) throws Exception {
        // The path is zoom/x/y, so zoom 2, x 1, y 3 requests address/2/1/3.jpg.
        URL url = new URL(address + "/" + z + "/" + x + "/" + y + ".jpg");
        return ImageIO.read(url);
    }
    public static Document getMesta() throws Exception {
        SAXBuilder sb = new SAXBuilder();
        //Externi entity a DTD se nenacitaji
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The document is read as obec elements with x, y and name attributes by ObceLoader.
        return sb.build(new URL(address + "/obce.xml"));
    }
}
