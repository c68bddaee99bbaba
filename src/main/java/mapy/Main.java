package mapy;

public class Main {

    public static void main(String[] args) {
        
        // Building the window also shows it; all later work is started by Swing listeners.
        new Wokno();
    }
}
