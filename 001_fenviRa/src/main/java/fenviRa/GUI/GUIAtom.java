package fenviRa.GUI;

import fenviRa.devices.GUICommonStrings;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * One widget of a parameter's view: the Swing component made for its widget type, and its place
 * in the parameter's grid (size and offset in grid cells) with an optional margin and anchor.
 * Feature panels add atom_widget to a GridBagLayout at the parameter's grid position plus the
 * offsets.
 */
public class GUIAtom {

    public String name = null;
    /**
     * One of the GUICommonStrings.Widget_Type_* strings; it tells how to cast atom_widget.
     */
    public String widget_type = null;
    public Object atom_widget = null;

    /**
     * An atom with a zero width or height is not placed by the feature views.
     */
    public int width_in_grids = 0;
    public int height_in_grids = 0;
    public int offsetX_in_grids = 0;
    public int offsetY_in_grids = 0;

    /**
     * Null means the view's default insets (3 px) and anchor (NORTHWEST).
     */
    public Insets widgetMargin = null;
    public Integer anchor = null;

    /**
     * Takes a GridBagConstraints anchor constant.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setWidgetMargin(int top, int left, int bottom, int right) {
        widgetMargin = new Insets(top, left, bottom, right);
    }

    /**
     * Creates the widget that matches widgetType, showing displayName where the widget has a
     * text; a null displayName gives an empty text. The component name is set to name. An unknown
     * widget type leaves atom_widget null.
     */
    public GUIAtom(String name, String displayName, String widgetType) {
        this.name = name;
        this.widget_type = widgetType;
        String text = (displayName == null) ? "" : displayName;

        if (GUICommonStrings.Widget_Type_Button.equals(widgetType)) {
            atom_widget = new JButton(text);
        } else if (GUICommonStrings.Widget_Type_CheckBox.equals(widgetType)) {
            atom_widget = new JCheckBox(text);
        } else if (GUICommonStrings.Widget_Type_ComboBox.equals(widgetType)) {
            // Callers fill the model themselves.
            atom_widget = new JComboBox<Object>();
        } else if (GUICommonStrings.Widget_Type_Label.equals(widgetType)) {
            atom_widget = new JLabel(text);
        } else if (GUICommonStrings.Widget_Type_TextField.equals(widgetType)) {
            atom_widget = new JTextField(text);
        } else if (GUICommonStrings.Widget_Type_TextPane.equals(widgetType)) {
            JTextPane jtp = new JTextPane();
            jtp.setText(text);
            atom_widget = jtp;
        } else if (GUICommonStrings.Widget_Type_Separator.equals(widgetType)) {
            atom_widget = new JSeparator();
        } else if (GUICommonStrings.Widget_Type_RadioButton.equals(widgetType)) {
            // A plain radio button is an on/off indicator; it starts with the off icon and the
            // parameter switches the icon when its state changes.
            JRadioButton jrb = new JRadioButton(text);
            jrb.setIcon(FeaturePanel.offRoundIcon);
            atom_widget = jrb;
        } else if (GUICommonStrings.Widget_Type_RadioSelButton.equals(widgetType)) {
            atom_widget = new JRadioButton(text);
        }

        if (atom_widget instanceof JComponent) {
            ((JComponent) atom_widget).setName(name);
        }
    }
}
