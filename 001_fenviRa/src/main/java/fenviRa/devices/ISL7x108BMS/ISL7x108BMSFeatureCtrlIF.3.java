package fenviRa.devices.ISL7x108BMS;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {

	ISL7x108BMSEval myEval;

    /*
     * Configuration feature definition; a left click on its block shows a popup
     * menu that opens the feature's configure window.
     */
    public class DemoConfig extends IFFeatureControl.IFFeatureDef{

        String[] SS_Time_Values = new String[] {"1 ms","2 ms","4 ms","8 ms","16 ms","32 ms","64 ms","0.5 ms"};
        String[] VOUT_TRANS_RATE = new String[] {"12.5 mV/ms","25 mV/ms","50 mV/ms","100 mV/ms","200 mV/ms","400 mV/ms","800 mV/ms","1600 mV/ms","3200 mV/ms","5333 mV/ms","8000 mV/ms"};
    	String OC_NOC = "OC_NOC";
    	String VOUT_Trans = "VOUT_Trans";
       	String Operation = "Operation";
       	String VOUT_Command = "VOUT_Command";

        String[] CoB_Config_names = new String[]{"OV_Limit","UV_Limit","PWM_En","SS_Time",OC_NOC,VOUT_Trans,VOUT_Command,Operation};

        JPopupMenu featurePopupMenu = null;
        String display_name = "Open configure window";
        JFrame featurePopupFrame = null;

        // Shows the popup menu; its item opens the configure window once and re-shows it afterwards
        @Override
        public Object BlockDiagramMouseLeftClicked(Object obj) {
        	// Only mouse events carry a position for the popup; anything else is ignored and
        	// returns null.
        	if (!(obj instanceof MouseEvent))
    			return null;
    		MouseEvent mEvt = (MouseEvent) obj;
    		// The menu is built only on the first click and reused afterwards, so the action
    		// listener is attached just once.
    		if (featurePopupMenu == null) {
    			featurePopupMenu = new JPopupMenu("");
    			JMenuItem title = new JMenuItem(display_name);

    			title.addActionListener((e) -> {
    				// The configure window is created only the first time. Later picks show the
    				// same frame again, so its panel and state are kept.
    				if (featurePopupFrame == null) {
    					FeaturePanel panel = getMyPanel(ISL7x108BMSFeatureCtrlIF.this.myEval.getGlobalSettings()
    							.getNavigatorGUI());
    					panel.setPreferredSize(new Dimension(600, 700));
    					featurePopupFrame = Util.popupWinLookAndFeel(panel, CommonDefs.RenesasLogoFileDir, feature_name, panel.getWidth(), panel.getHeight());
    				} else {
    					featurePopupFrame.setVisible(true);
    				}

    			});

    			featurePopupMenu.add(title);
    		}
    		// The coordinates are relative to the clicked component, so the menu opens where the
    		// click happened.
    		featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
        	return null;
        }

    }

}
