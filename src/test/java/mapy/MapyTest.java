/*
 * Runs the Mapy classes against tile and place files written into a JUnit temporary folder, whose
 * file: URL goes into ServerDownloader.address. server writes each tile as a 1x1 image whose
 * colour holds its z/x/y, so tile can read back which tile the 3x3 grid in ImagePanel.obr shows at
 * each cell. The tests drive Main, Wokno's spinners, text field and buttons, and ObceLoader. find,
 * await and items then reach into the Swing state. Several tests load on other threads, so each
 * checks its result through await, and closeWindows disposes all windows after each test.
 */
package mapy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the program against a temporary folder given to ServerDownloader as a file: URL. */
class MapyTest {

    /** Twelve places in file order; Praha's nearest are 100 to 6400 units away, Brno is the farthest. */
    static final String OBCE = """
            <?xml version="1.0" encoding="UTF-8"?>
            <obce>
              <obec x="5900" y="3000" jméno="Beroun"/>
              <obec x="15000" y="3000" jméno="Brno"/>
              <obec x="4940" y="2920" jméno="Kolín"/>
              <obec x="5000" y="3000" jméno="Praha"/>
              <obec x="11400" y="3000" jméno="Jihlava"/>
              <obec x="5000" y="3400" jméno="Mělník"/>
              <obec x="3400" y="3000" jméno="Kladno"/>
              <obec x="5000" y="7900" jméno="Tábor"/>
              <obec x="5300" y="3400" jméno="Říčany"/>
              <obec x="8600" y="3000" jméno="Pardubice"/>
              <obec x="5000" y="500" jméno="Liberec"/>
              <obec x="5500" y="4200" jméno="Žďár"/>
            </obce>
            """;
    /**
     * Each entry is name, three spaces, [x, y], a tab, " - " and a distance. For example, Kolín
     * lies 60 by 80 from Praha, so 100 units, which shows as 65 m. Mělník at 400 units shows as
     * 259 m, the same scale.
     */
    static final List<String> NEAREST_TO_PRAHA = List.of(
            "Kolín   [4940, 2920]\t - 65 m",
            "Mělník   [5000, 3400]\t - 259 m",
            "Říčany   [5300, 3400]\t - 324 m",
            "Beroun   [5900, 3000]\t - 583 m",
            "Žďár   [5500, 4200]\t - 841 m",
            "Kladno   [3400, 3000]\t - 1036 m",
            "Liberec   [5000, 500]\t - 1618 m",
            "Pardubice   [8600, 3000]\t - 2330 m",
            "Tábor   [5000, 7900]\t - 3172 m",
            "Jihlava   [11400, 3000]\t - 4143 m");

    /**
     * Disposing every window, dialogs included, keeps one test's frames from being found by the
     * next test's Frame.getFrames or Window.getWindows search.
     */
    @AfterEach
    void closeWindows() {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /** Writes a 1x1 image for each z, x, y triple, its colour holding z/x/y, and points ServerDownloader at dir. */
    static String server(Path dir, int... zxy) throws IOException {
        // The varargs are read in threes, so a length that is not a multiple of three throws an
        // index error on its last group.
        for (int i = 0; i < zxy.length; i += 3) {
            Path f = dir.resolve(zxy[i] + "/" + zxy[i + 1] + "/" + zxy[i + 2] + ".jpg");
            Files.createDirectories(f.getParent());
            BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            // z goes in red, x in green and y in blue, so each value must lie in 0 to 255 to
            // survive the round trip.
            img.setRGB(0, 0, zxy[i] << 16 | zxy[i + 1] << 8 | zxy[i + 2]);
            // PNG keeps the pixel exact where JPEG could shift it. ImageIO reads the file by its
            // content, so the .jpg name only sets the requested path.
            ImageIO.write(img, "png", f.toFile());
        }
        String url = dir.toUri().toString();
        // The directory URI ends in a slash, for example file:/tmp/d/, which is cut off here so
        // tile paths can be appended after a slash.
        ServerDownloader.address = url.substring(0, url.length() - 1);
        return ServerDownloader.address;
    }

    /** The z/x/y that the tile in column i, row a of the map shows, or null for an empty tile. */
    static String tile(ImagePanel mapa, int i, int a) {
        if (mapa.obr[i][a] == null) {
            return null;
        }
        // The cast assumes every loaded tile is a BufferedImage.
        int rgb = ((BufferedImage) mapa.obr[i][a]).getRGB(0, 0);
        return (rgb >> 16 & 255) + "/" + (rgb >> 8 & 255) + "/" + (rgb & 255);
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            // Matching compares the exact class, so subclasses are not found. The search is depth
            // first and returns the first hit in component order.
            T found = k.getClass() == type ? type.cast(k) : k instanceof Container ? find((Container) k, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, so about five seconds. Then it asserts once more
        // so a timeout fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static List<String> items(JList<?> list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            items.add((String) list.getModel().getElementAt(i));
        }
        return items;
    }

    @Test
    void startOpensTheWindowAgainstTheGivenServer(@TempDir Path dir) throws Exception {
        String address = server(dir, 0, 0, 0, 0, 1, 0);
        // Setting a different address first lets the next assertion prove that main replaced it
        // with its argument.
        ServerDownloader.address = address + "/none";
        Main.main(new String[] {address});

        assertEquals(address, ServerDownloader.address);
        Frame okno = Arrays.stream(Frame.getFrames())
                .filter(f -> f.isShowing() && f.getTitle().equals("Mapy")).findFirst().orElseThrow();
        assertEquals(address, find(okno, JTextField.class).getText());
        ImagePanel mapa = find(okno, ImagePanel.class);
        // Cell (1,1) is the centre at x=0, y=0. Column 2 is x+1, and row 2 is y+1, which has no
        // file, so it is empty.
        assertEquals("0/0/0", tile(mapa, 1, 1));
        assertEquals("0/1/0", tile(mapa, 2, 1));
        assertNull(tile(mapa, 1, 2));
    }

    @Test
    void spinnersReloadTheTilesAroundXAndY(@TempDir Path dir) throws Exception {
        server(dir, 1, 1, 0, 1, 2, 1, 1, 3, 1);
        Wokno w = new Wokno();
        w.zValue.setValue(1);
        w.xValue.setValue(2);
        w.yValue.setValue(1);

        assertEquals("1/2/1", tile(w.mapa, 1, 1));
        // With centre x=2, y=1, cell (0,0) shows one column left and one row up: 1/1/0.
        assertEquals("1/1/0", tile(w.mapa, 0, 0));
        assertEquals("1/3/1", tile(w.mapa, 2, 1));
        assertNull(tile(w.mapa, 2, 2));
    }

    @Test
    void enterInServerUrlLoadsFromTheNewServer(@TempDir Path dir, @TempDir Path second) throws Exception {
        String first = server(dir, 0, 0, 0);
        Wokno w = new Wokno();
        w.serverURL.setText(server(second, 0, 1, 1));
        // The address is reset to the first server so that the wait below can only pass once Enter
        // has copied the field's text into it.
        ServerDownloader.address = first;
        w.serverURL.requestFocus();
        await(w.serverURL::isFocusOwner);
        w.serverURL.dispatchEvent(new KeyEvent(w.serverURL, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        // The focus manager may hold the key back until focus settles; wait until Swing has handled it.
        await(() -> w.serverURL.getText().equals(ServerDownloader.address));
        // An empty task run through invokeAndWait makes anything already queued on the event
        // thread finish before the asserts.
        SwingUtilities.invokeAndWait(() -> { });

        // The centre tile 0/0/0 exists only on the first server, so its absence shows the reload
        // read the second one.
        assertNull(tile(w.mapa, 1, 1));
        assertEquals("0/1/1", tile(w.mapa, 2, 2));
    }

    @Test
    void spinnerLimitsFollowTheZoomJustSet(@TempDir Path dir) throws Exception {
        server(dir, 1, 6, 0);
        Wokno w = new Wokno();
        w.zValue.setValue(1);
        assertEquals(6, ((SpinnerNumberModel) w.xValue.getModel()).getMaximum());

        w.zValue.setValue(2);
        // x is set beyond the zoom-1 limit so that returning to zoom 1 must clamp it to 6.
        w.xValue.setValue(10);
        w.zValue.setValue(1);
        assertEquals(6, w.xValue.getValue());
        assertEquals("1/6/0", tile(w.mapa, 1, 1));
    }

    @Test
    void loaderFillsTheComboBoxInFileOrder(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("obce.xml"), OBCE, StandardCharsets.UTF_8);
        // No tiles are written; the call only points ServerDownloader at the folder holding
        // obce.xml.
        server(dir);
        JComboBox<String> combo = new JComboBox<>();
        ObceLoader loader = new ObceLoader(combo);
        // run is called on the test thread, so the combo box is filled when it returns.
        loader.run();

        assertEquals(12, combo.getItemCount());
        assertEquals("Kolín   [4940, 2920]", combo.getItemAt(2));
        for (int i = 0; i < 12; i++) {
            assertEquals(loader.obce[i].getNazev(), combo.getItemAt(i));
        }
        assertEquals("Žďár", loader.obce[11].getJmeno());
    }

    @Test
    void loaderWithoutObceXmlShowsTheErrorDialog(@TempDir Path dir) throws Exception {
        server(dir);
        JComboBox<String> combo = new JComboBox<>();
        // The loader runs on its own thread, which keeps the test thread free to watch for the
        // dialog and close it.
        Thread t = new Thread(new ObceLoader(combo));
        t.start();

        BooleanSupplier dialog = () -> Arrays.stream(Window.getWindows())
                .anyMatch(d -> d.isShowing() && d instanceof JDialog && ((JDialog) d).getTitle().equals("Erooooor"));
        await(dialog);
        // Closing the dialog lets the loader thread end; join then waits up to five seconds for
        // it.
        closeWindows();
        t.join(5000);
        assertEquals(0, combo.getItemCount());
    }

    @Test
    void placeButtonShowsThePlaceTileAndItsNearest(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("obce.xml"), OBCE, StandardCharsets.UTF_8);
        server(dir, 9, 19, 11);
        Wokno w = new Wokno();
        w.zValue.setValue(9);
        w.refreshObce.doClick();
        await(() -> w.obceSelector.getItemCount() == 12);
        // Index 3 is Praha at [5000, 3000], the fourth place in file order.
        w.obceSelector.setSelectedIndex(3);
        w.applyObce.doClick();

        // 5000 / 256 and 3000 / 256, a tile at zoom 9 covering 256 units.
        assertEquals(19, w.xValue.getValue());
        assertEquals(11, w.yValue.getValue());
        assertEquals("9/19/11", tile(w.mapa, 1, 1));
        // The nearest list fills later than the spinners, so the test waits for all ten entries,
        // ordered by distance.
        await(() -> w.blizkaMesta.getModel().getSize() == 10);
        assertEquals(NEAREST_TO_PRAHA, items(w.blizkaMesta));
    }
}
