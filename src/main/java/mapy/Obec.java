/*
 * A named place with integer map coordinates. distanceOdBodu holds the result of the last
 * countDistanceOd call, which ObceFinder sets and then reads.
 */
package mapy;

public class Obec {
    int x;
    int y;
    String jmeno;
    public double distanceOdBodu;
    public static double getDistance(Obec o1,Obec o2) {
        // Plain Euclidean distance in pixels, for example (0,0) to (3,4) gives 5.
        return Math.sqrt(Math.pow(Math.abs(o1.getX()-o2.getX()),2)+Math.pow(Math.abs((o1.getY()-o2.getY())),2));
    }
    public void countDistanceOd(Obec o) {
        distanceOdBodu = getDistance(this,o);
        
    }
    public Obec(int x, int y, String jmeno) {
        this.x = x;
        this.y = y;
        this.jmeno = jmeno;
    }
    public String getNazev() {
        // Label used in the combo box and the result list, for example "Brno   [3, 4]".
        return this.jmeno+"   ["+this.x+", "+this.y+"]";
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }
}
