/*
 * Finds the ten places nearest to a chosen one, on a worker thread. It gives every place its
 * distance from base, sorts a copy of those distances, and matches the ten smallest back to
 * places. It then shows them in the list with their distance in metres.
 */
package mapy;

import java.util.Arrays;

import javax.swing.JList;

public class ObceFinder implements Runnable {
    Obec base;JList list;Obec[] best = new Obec[10];
    public final static double pixelSize  = 0.6472819216182049; //V metru
    Obec[] vse;
    double[] vzdalenosti;
    public ObceFinder(Obec base,JList list, Obec[] vse) {
        this.base = base;  this.list = list; this.vse = vse;
    }
    public void run() {
        vzdalenosti = new double[vse.length];
        for(int i = 0;i < vse.length;i++) {
            vse[i].countDistanceOd(base);
            vzdalenosti[i] = vse[i].distanceOdBodu;
        }
        Arrays.sort(vzdalenosti);
        // Index 0 is skipped because base comes from vse, so its own distance of 0 sorts first;
        // this needs at least eleven places.
        for(int i = 1;i <11;i++) {
            for(int y=0;y<vse.length;y++) {
                // The contains check stops two places at the same distance from both being matched
                // to the first one.
                if(vse[y].distanceOdBodu == vzdalenosti[i] && !Arrays.asList(best).contains(vse[y])) {
                    best[i-1] = vse[y];
                        break;
                    
                }
            }
        }
        String[] nejblizsi = new String[10];
        for(int i = 0;i<10;i++) {
            // Distances are in map pixels, so 1000 px shows as round(647.28) = 647 m.
            nejblizsi[i] = best[i].getNazev()+"\t - "+Math.round(best[i].distanceOdBodu*pixelSize)+" m";
        }
        list.setListData(nejblizsi);
        System.gc();
    }
}
