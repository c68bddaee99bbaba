/*
 * Fetches a 3x3 block of 256-pixel map tiles around tile (x, y) at zoom z and paints them on a
 * 768x768 panel. changeCoordinates fills the shared obr grid through ServerDownloader and then
 * asks for a repaint, and paint only reads that grid.
 */
package mapy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

    Image[][] obr = new Image[3][3];

    public ImagePanel(int x, int y, int z) {
        super();
        this.setMinimumSize(new Dimension(768, 768));
        this.setSize(768, 768); //Nastaveni velikosti
        this.setPreferredSize(new Dimension(768, 768));
        this.changeCoordinates(x, y, z); //Vychozi obrazek
    }

    public void changeCoordinates(int x, int y, int z) {
        // A new grid is made so that a tile that fails to download stays null, rather than showing
        // the tile from the last position.
        obr = new Image[3][3];
        for (int i = -1; i < 2; i++) {
            for (int a = -1; a < 2; a++) {
                // Offsets -1..1 map to indexes 0..2, so for x=5 the tile of column 4 goes to
                // obr[0][*]; the first index is horizontal.
                try {
                    //Stahovani
                    obr[i + 1][a + 1] = ServerDownloader.download(x + i, y + a, z);

                } catch (Exception ex) {
                    System.out.println("Obrazek neni");
                }

            }
        }
        repaint(); //Kresleni
    }
    
        @Override
    public void paint(Graphics g) {
        
        for (int i = -1; i < 2; i++) {

                for (int y = -1; y < 2; y++) {
                    
                    // A tile that is missing, or failed to load, is drawn as a light grey square
                    // instead.
                    if (obr[i+1][y+1] == null) {
                                g.setColor(new Color(248,248,248));
                                g.fillRect((i + 1) * 256, (y + 1) * 256, 256, 256);
                            } else {
                                // Each tile's corner is its index times 256, so obr[2][0] is drawn
                                // at (512, 0).
                                g.drawImage(obr[i+1][y+1], (i + 1) * 256, (y + 1) * 256, null);
                            }

                }
            }
        
    }

}
