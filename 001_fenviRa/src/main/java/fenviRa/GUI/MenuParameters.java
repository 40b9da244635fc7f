package fenviRa.GUI;

import fenviRa.Util;
import fenviRa.devices.DeviceEval;

import java.awt.Desktop;
import java.awt.Dimension;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Menus an eval adds to the main window's menu bar. Evals subclass it, fill menuList with
 * MenuContent entries and rebuild them in updateLicCode; NavigatorGUI.updateMenu puts them on the
 * bar.
 */
public class MenuParameters {

    protected DeviceEval devEval = null;
    protected AboutPane aboutPage = null;
    protected ArrayList<MenuContent> menuList = null;

    /**
     * One menu of the bar and its items.
     */
    public static class MenuContent {
        protected JMenu jMenu = null;

        public JMenu getJMenu() {
            return jMenu;
        }

        public void addMenuItem(JMenuItem item) {
            jMenu.add(item);
        }

        public MenuContent(JMenu menu) {
            jMenu = menu;
        }
    }

    public ArrayList<MenuContent> getMenuList() {
        return menuList;
    }

    public void addMenuContent(MenuContent mc) {
        menuList.add(mc);
    }

    /**
     * Rebuild hook for the menus after a licence change. The base version only passes the current
     * licence code to the About page.
     */
    public void updateLicCode() {
        if (aboutPage != null && devEval != null && devEval.getGlobalSettings() != null) {
            aboutPage.setLicCode(devEval.getGlobalSettings().getLicCode());
        }
    }

    /**
     * Shows a dialog with one hyperlink per entry. Each entry is "url :: label"; an entry without
     * " :: " shows the url as its label. Clicking a link opens it in the default browser.
     */
    public void makeWebLinks(String[] links) {
        if (links == null || links.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder("<html><body>");
        for (String link : links) {
            if (link == null) {
                continue;
            }
            String url = link;
            String label = link;
            int idx = link.indexOf("::");
            if (idx >= 0) {
                url = link.substring(0, idx).trim();
                label = link.substring(idx + 2).trim();
            }
            sb.append("<p><a href=\"").append(url).append("\">").append(label).append("</a></p>");
        }
        sb.append("</body></html>");

        JEditorPane jEP = new JEditorPane("text/html", sb.toString());
        jEP.setEditable(false);
        jEP.addHyperlinkListener((HyperlinkEvent evt) -> {
            if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    Desktop.getDesktop().browse(new URI(evt.getDescription()));
                } catch (Exception e) {
                    Util.errMsg("Can not open the link %s\n", evt.getDescription());
                }
            }
        });
        JScrollPane jSP = new JScrollPane(jEP);
        jSP.setPreferredSize(new Dimension(700, 300));
        JOptionPane.showMessageDialog(
                (devEval != null && devEval.getGlobalSettings() != null) ? devEval.getGlobalSettings().getNavigatorGUI() : null,
                jSP, "Device Links", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Subclasses set aboutPage and fill menuList.
     */
    public MenuParameters(DeviceEval de) {
        devEval = de;
        menuList = new ArrayList<>();
    }
}
