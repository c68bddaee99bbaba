package mapy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Wokno {

    protected JFrame okno;
    protected ImagePanel mapa; //Panel s obrazky
    protected JPanel controls;
    protected JLabel xText;
    protected JLabel yText;
    protected JLabel zText;
    protected JSpinner xValue, yValue, zValue;
    protected JPanel obsah;
    protected JLabel serverAdd;
    protected JTextField serverURL;
    protected JPanel controlsBag;
    protected JPanel mesta;
    protected JComboBox obceSelector;
    protected JButton refreshObce;
    protected JButton applyObce;
    protected JList blizkaMesta;
    protected ObceLoader ol;

    public Wokno() {
        //Okno
        okno = new JFrame("Mapy");
        // The height leaves room for the 768-pixel map plus the control panel below it.
        okno.setSize(780, 1000);
        okno.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        //Obrazky
        mapa = new ImagePanel(0, 0, 0);

        //GridBag
        obsah = new JPanel();
        
        //Server
        serverAdd = new JLabel("Server URL:");
        // Shows the address in use, ServerDownloader.address; the field is only applied on Enter.
        serverURL = new JTextField(ServerDownloader.address);

        //GBC obsah
        obsah.setLayout(new GridBagLayout()); //Nastaveni rozlozeni v panelu (Grip-bag)
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.VERTICAL; //Necha objekt expandovat svisle do "dostupneho" mista
        gbc.gridx = 0; //Souradnice 1 ve schematu 2*2
        gbc.gridy = 0; //Souradnice 2 ve schematu 2*2
        gbc.gridheight = 5; //Vyuzito "dostupne" misto
        gbc.gridwidth = 1;//Vyuzito "dostupne" misto

        //Pridani objektu
        obsah.add(mapa, gbc);

        //Setting panel
        controls = new JPanel();
        xText = new JLabel("X:");
        yText = new JLabel("Y:");
        zText = new JLabel("Zoom:");
        // The maximum is 3 * 2^z for x and 2 * 2^z for y. At the start z is 0, so the limits are 3
        // and 2; valueChanged rebuilds them.
        xValue = new JSpinner(new SpinnerNumberModel(0, 0, 3, 1)); //Spinnery jsou model-view
        yValue = new JSpinner(new SpinnerNumberModel(0, 0, 2, 1));
        zValue = new JSpinner(new SpinnerNumberModel(0, 0, 9, 1));
        zValue.addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent ce) {
                        //Listener na hodnotu - jak se meni
                        valueChanged(ce);
                    }
                }
        );
        yValue.addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent ce) {
                        //Listener na hodnotu - jak se meni
                        valueChanged(ce);
                    }
                }
        );
        xValue.addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent ce) {
                        //Listener na hodnotu - jak se meni
                        valueChanged(ce);
                    }
                }
        );
        // Enter stores the address, then reloads the tiles from it.
        serverURL.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent ae) {
                ServerDownloader.address = serverURL.getText();
                // valueChanged never reads its argument, so passing null is allowed.
                valueChanged(null);
            }
        });

        // Four rows and two columns, one row per label and field pair.
        GridLayout gl = new GridLayout(4, 2, 10, 10); //Vytvoreni gridu pro control panel
        controls.setLayout(gl); //Nastaveni layoutu
        controls.add(xText);
        controls.add(xValue);
        controls.add(yText);
        controls.add(yValue);
        controls.add(zText);
        controls.add(zValue);
        controls.add(serverAdd);
        controls.add(serverURL);

        controlsBag = new JPanel();
        BoxLayout bl = new BoxLayout(controlsBag, BoxLayout.LINE_AXIS);
        controlsBag.setLayout(bl);
        controls.setBorder(BorderFactory.createTitledBorder("Nastaveni"));
        controlsBag.add(controls);
        
        mesta = new JPanel();
        mesta.setBorder(BorderFactory.createTitledBorder("Obce"));
        obceSelector = new JComboBox();
        refreshObce = new JButton("Obnovit seznam obci");
        applyObce = new JButton("Zobrazit mesto a nejblizsi");
        applyObce.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent ae) {
                // This only works after a refresh has run, because ol and its obce array come from
                // the loader thread.
                Obec se = ol.obce[obceSelector.getSelectedIndex()];
                // A tile at zoom z covers 256 * 2^9 / 2^z place units. At z=9 that is 256, so
                // x=1000 gives tile 3; at z=2 it is 32768, so x=1000 gives tile 0.
                mapa.changeCoordinates((int)(se.x/(256*Math.pow(2, 9)/Math.pow(2, z))), (int)(se.y/(256*Math.pow(2, 9)/Math.pow(2, z))), z);
                // The nearest-place search runs on its own thread so the button handler returns at
                // once.
                Thread t = new Thread(new ObceFinder(ol.obce[obceSelector.getSelectedIndex()], blizkaMesta, ol.obce));
                // Each setValue fires valueChanged, which reloads the tiles from the spinner
                // values.
                xValue.setValue((int)(se.x/(256*Math.pow(2, 9)/Math.pow(2, z))));
                yValue.setValue((int)(se.y/(256*Math.pow(2, 9)/Math.pow(2, z))));
                zValue.setModel(new SpinnerNumberModel(z, 0, 9, 1));
                t.start();
            }
        });
        bl = new BoxLayout(mesta, BoxLayout.LINE_AXIS);
        mesta.setLayout(bl);
        JPanel mestaControls = new JPanel();
        bl = new BoxLayout(mestaControls, BoxLayout.PAGE_AXIS);
        mestaControls.setLayout(bl);
        mestaControls.add(obceSelector);
        mestaControls.add(refreshObce);
        refreshObce.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent ae) {
                // Each refresh replaces ol, so applyObce reads the array of the latest loader.
                ol = new ObceLoader(obceSelector);
                Thread t = new Thread(ol);
                t.start();
                
            }
        });
        mestaControls.add(applyObce);
        mesta.add(mestaControls);
        blizkaMesta = new JList();
        mesta.add(blizkaMesta);
        controlsBag.add(mesta);
        //Pridani do okna
        gbc.gridx = 0;
        // Row 6 puts the controls below the map, which spans rows 0 to 4.
        gbc.gridy = 6;
        gbc.gridheight = 1;
        obsah.add(controlsBag, gbc);
        okno.getContentPane().add(obsah);
        // Shown last, after every component has been added.
        okno.setVisible(true);
    }
    /**
     * The zoom of the last change. It sets the spinner limits and the tile conversion in applyObce.
     */
    int z = 0;

    protected void valueChanged(ChangeEvent ce) { //Kod pro listener na zmenu hodnoty
        z = (int) zValue.getValue();
        // The limits follow the zoom just set, for example at z=2 the x limit is 12 and the y limit
        // is 8. x and y are brought within them, so zooming out keeps them on the map.
        int y = Math.min((int) yValue.getValue(), (int) (2 * Math.pow(2, z)));
        int x = Math.min((int) xValue.getValue(), (int) (3 * Math.pow(2, z)));
        xValue.setModel(new SpinnerNumberModel(x, 0, (int) (3 * Math.pow(2, z)), 1));
        yValue.setModel(new SpinnerNumberModel(y, 0, (int) (2 * Math.pow(2, z)), 1));
        mapa.changeCoordinates(x, y, z);
    }
}
