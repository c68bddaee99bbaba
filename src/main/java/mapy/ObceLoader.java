package mapy;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.jdom2.Document;
import org.jdom2.Element;

public class ObceLoader implements Runnable {

    public List<Element> deti;
    Obec[] obce;
JComboBox obceSeznam;


/**
 * Clearing the combo box first keeps a reload from appending a second copy of the list.
 */
public ObceLoader(JComboBox obceSeznam) {
    this.obceSeznam = obceSeznam;
    this.obceSeznam.removeAllItems();
}


    public void run() {
        try {
            
            Document doc = ServerDownloader.getMesta();
            
            Element root = doc.getRootElement();
            deti = root.getChildren("obec");
            // obce keeps the same order as the combo box items, so Wokno maps the selected index
            // straight into this array.
            obce = new Obec[deti.size()];
            for(int i = 0;i<deti.size();i++) {
                // x and y must parse as int. Any failure stops the loop and leaves the places read
                // so far in the list and in obce.
                obce[i] = new Obec(Integer.parseInt(deti.get(i).getAttributeValue("x")),Integer.parseInt(deti.get(i).getAttributeValue("y")),deti.get(i).getAttributeValue("jméno"));
                this.obceSeznam.addItem(obce[i].getNazev());
            }
        } catch (Exception ex) { if (obce != null) obce = Arrays.copyOf(obce, obceSeznam.getItemCount());
        JOptionPane.showMessageDialog(null, "Error", "Erooooor", JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();}
    }
}
