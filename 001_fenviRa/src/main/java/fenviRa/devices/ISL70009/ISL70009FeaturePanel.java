/*
 * Shows externally supplied Swing panels when they are set, and otherwise falls back to the
 * inherited feature view. setInPFeature installs its panel at once. setInPCommand only stores a
 * panel, which makeCommandView later places at the top of the command area.
 */
package fenviRa.devices.ISL70009;

import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class ISL70009FeaturePanel extends FeaturePanelExt {
	
	JPanel inPFeature = null;
	JPanel inPCommand = null; 
	
	protected void setInPFeature(JPanel jp) {
		// A null panel leaves the current view unchanged.
		if(jp==null) return;
		inPFeature = jp;
		jPFeature.removeAll();
		jPFeature.setLayout(new BorderLayout());
		// Zero minimum sizes let the layout shrink both panels.
		jPFeature.setMinimumSize(new Dimension(0,0));
		inPFeature.setMinimumSize(new Dimension(0,0));
		inPFeature.revalidate();
		inPFeature.repaint();
		jPFeature.add(inPFeature);
		// Adding a component that is already a child moves it, so the panel ends up in the NORTH
		// region only.
		jPFeature.add(inPFeature, BorderLayout.NORTH);
		jPFeature.revalidate();
		jPFeature.repaint();
	}
	
	protected void setInPCommand(JPanel jp) {
		// Takes effect on the next makeCommandView call, not immediately.
		inPCommand = jp;
	}
	
	protected JPanel makeDefaultCommandView() { return null;}
	
	@Override
	public void makeCommandView() {
		jPCommandPanel.removeAll();
		jPCommandPanel.setLayout(new BorderLayout());
	
		JPanel jp =null; 
		if(inPCommand != null) {
			// Without a stored command panel the command area is left empty.
			jPCommandPanel.add(inPCommand, BorderLayout.NORTH);
		}
	}
	
	
	@Override
	public void makeFeatureView() {
		jPFeature.removeAll();
		jPFeature.setLayout(new GridBagLayout());
		
		if((inPFeature != null)) {			
			jPFeature.add(inPFeature);
			// Switches to BorderLayout so the re-added panel sits at NORTH; the GridBagLayout set
			// above applies only on the fallback path.
			jPFeature.setLayout(new BorderLayout());
			jPFeature.add(inPFeature, BorderLayout.NORTH);
		} else {
			super.makeFeatureView();
		}
	}
	
	
	protected void makeTelemetryView() {
		// Returns without touching the panel when there is no current feature or its parameter map
		// is null or empty.
		if((currFeature == null)||(currFeature !=null && (currFeature.getParameterMap() == null || currFeature.getParameterMap().isEmpty()))) return;
		
		currFeature.getSubPaneList();
		currFeature.getParameterMap();
		
		jPFeature.removeAll();
		jPFeature.setLayout(new GridBagLayout());
		
		GridBagConstraints mainGbc = new GridBagConstraints();
		mainGbc.gridwidth = GridBagConstraints.REMAINDER; //end row
		mainGbc.anchor = GridBagConstraints.CENTER;
	}

	public ISL70009FeaturePanel(NavigatorGUI iRad, IFFeatureControl.IFFeatureDef featureIF) {
		super(iRad, featureIF);
	}
}
