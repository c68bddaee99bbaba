package mapy;

public class Main {

    public static void main(String[] args) {
        // The optional first argument is the map server's base address.
        if (args.length > 0) {
            ServerDownloader.address = args[0];
        }
        // Building the window also shows it; all later work is started by Swing listeners.
        new Wokno();
    }
}
