/*
 * Swing monitor page with a chart of one selected signal on the left and, on the right, a column
 * of value buttons with labels and units, one per VersalMonitor signal name. realTimeMonitorUpdate
 * runs the refresh on the event thread and reports completion through a done flag. The first pass
 * builds the split pane, the plot and the value list; later passes copy the selected "Master:"
 * domain panel's plot into a local ChartPlot and refresh the button texts from the monitor
 * feature's parameter map. Clicking a value button recolours the buttons and changes chSelected,
 * which decides the charted signal; the reset button restores that chart's initial view.
 */
package fenviRa.devices.PolarFire;

import PeldaLor.Common.Enums;

import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.Plot.ChartPlot;
import fenviRa.GUI.Plot.DomainPanel;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;

public class PolarFireDemoPage extends MonitorPanel {

	
	protected 		JPanel  		jPValues = new JPanel();
	
	protected		JPanel  		jPPlot = new JPanel();

	JSplitPane jSPDemo = new JSplitPane();
	
	JButton[] valueButtons;
	
	ChartPlot[] plotWins;
	
	Color selectedColor = Color.RED;
	Color defaultColor = Color.BLUE;
	
	static final String VALUE_FORMAT = "%.6f";
	/**
	 * Sample of the widest expected text: three integer digits plus six decimals, used to size
	 * every value button.
	 */
	static final String VALUE_WIDEST = "000.000000";
	static final Font VALUE_FONT = new Font(Font.MONOSPACED, Font.BOLD, 20);
	static final int VALUE_BOX_HEIGHT = 36;
	
	public void realTimeMonitorUpdate() {
	
		// The flag is cleared before queueing so pollers wait for the queued work, and finally
		// sets it again even if the update throws.
		isRealTimeMonitorUpdateDone = false;
		SwingUtilities.invokeLater(() -> {
			try {
				updateFeatureMonitorView();
			} finally {
				isRealTimeMonitorUpdateDone = true;
			}
        });
	}
	

	protected void updateFeatureMonitorView() {
		// Only another MonitorPanel stops the update; if the active panel is not a MonitorPanel at
		// all, the update goes ahead.
		if( (iRADFrame.getActivePanel() instanceof MonitorPanel) ) {
		    MonitorPanel mp = (MonitorPanel)(iRADFrame.getActivePanel());
		    if( !mp.getPanelName().equals(PolarFireEval.strDemoPage)) return;
		}
		// valueButtons stays null until makeValuesView succeeds, so a failed build is retried on
		// the next pass.
		boolean firstRun = valueButtons == null;
    	if(firstRun) makeFeatureMonitorView();
    	else { 
    		updatePlotView();
    		updateValuesView();
    	}
    	// The split pane is added again whenever it is no longer parented by jPMonitorFeatures.
    	if(firstRun || (jSPDemo.getParent() != jPMonitorFeatures)) {
    		jSPDemo.revalidate();
    		jPMonitorFeatures.add(jSPDemo);
        	jPMonitorFeatures.validate();
        	jPMonitorFeatures.repaint();
    	}
    	
	}
	
	@Override
	protected void makeFeatureMonitorView() {

		if( (iRADFrame.getActivePanel() instanceof MonitorPanel) ) {
			MonitorPanel mp = (MonitorPanel)(iRADFrame.getActivePanel());
			if( !mp.getPanelName().equals(PolarFireEval.strDemoPage)) return;
		}
		jPMonitorFeatures.removeAll();
		jPMonitorFeatures.setVisible(true);
		jSPPinStates.setVisible(false);
        // A single-cell grid lets the split pane fill the whole feature area.
        GridLayout layout = new java.awt.GridLayout(1, 1);
        jPMonitorFeatures.setLayout(layout);
		makePlotView();
		updateValuesView();
		jSPDemo.revalidate();
		jPMonitorFeatures.add(jSPDemo);
		jPMonitorFeatures.validate();
    	jPMonitorFeatures.repaint();
    	// Set after validate because a proportional divider location is computed from the pane's
    	// current size.
    	jSPDemo.setDividerLocation(0.75);
	}


	ChartPlot[] chPlot = null;
	/**
	 * prevChSelected starts at -1 so the first selection always counts as a change; chSelected
	 * indexes the signal name list and starts at 0.
	 */
	int prevChSelected=-1;
	int chSelected = 0;
	
	protected void updatePlotView() {
		
		String[] sigNames = PolarFireFeatureCtrlIF.VersalMonitor.getVersalSignalNames();
		if(sigNames == null) {
			return;
		}
		String sigName = "Master:" + sigNames[chSelected];
		if(plotWins == null || (plotWins.length != sigNames.length))
		plotWins = new ChartPlot[sigNames.length];
		DomainPanel dP = iRADFrame.getMonitorPanel().getSignalDomainPanel(sigName);
		
		ChartPanel cp = null;
		if(dP != null){
			// ChartPlots are created lazily per channel and refilled from the domain panel on
			// every update.
			if(chPlot == null)
				chPlot = new ChartPlot[sigNames.length];
			if(chPlot[chSelected]==null)
				chPlot[chSelected] = new ChartPlot(dP, "", 1);
			copyPlotFrom(dP, sigNames[chSelected], chPlot[chSelected]);
			cp = chPlot[chSelected].getChartPanel();
			
		}
		
		if(cp!=null) {
			// The chart panel is re-added only if it is not already shown, which avoids relayout
			// on every tick.
			if(cp.getParent() != jPPlot) {
			jPPlot.removeAll();
			fitPlotPanel(cp);
			jPPlot.add(cp);
			prevChSelected = chSelected;
        	jPPlot.revalidate();
    		jPPlot.repaint();
			}
		} else if(prevChSelected != chSelected) {
			jPPlot.removeAll();
			prevChSelected = chSelected;
        	jPPlot.revalidate();
    		jPPlot.repaint();
		}
	}
	
	protected Enums.eStatus copyPlotFrom(DomainPanel dP, String sigName, ChartPlot dest) {
		Enums.eStatus rv = Enums.eStatus.SUCCESS;
		// Change4All is off while the domain panel fills dest and is restored in finally, so an
		// exception cannot leave it off.
		dest.setChange4All(false);
		try {
			rv = dP.getChanChartPlot(sigName, dest);
			
		} finally {
			dest.setChange4All(true);
		}
		return rv;
	}
	
	
	protected void makePlotView() {
		jPPlot.removeAll();
		jPPlot.setLayout(new GridLayout(1,1));

		String[] sigNames = PolarFireFeatureCtrlIF.VersalMonitor.getVersalSignalNames();
		
		if ((sigNames == null) || (sigNames.length<=0)) { return; }
		
		chPlot = new ChartPlot[sigNames.length];
		
		for (int ii=0; ii<sigNames.length; ii++) {

			String sigName = sigNames[ii];
			// Domain panels for the per-channel ChartPlots are looked up by the bare name, while
			// the shown one uses the "Master:" prefix.
			DomainPanel dP = iRADFrame.getMonitorPanel().getSignalDomainPanel(sigName);
			if(dP != null)
				chPlot[ii] = new ChartPlot(dP, "", 1);
		}
		
		String sigName = "Master:" + sigNames[chSelected];
		if(plotWins == null || (plotWins.length != sigNames.length))
			plotWins = new ChartPlot[sigNames.length];
		DomainPanel dP = iRADFrame.getMonitorPanel().getSignalDomainPanel(sigName);
		
		ChartPanel cp = null;
		
		
		if(dP!=null) {
			if(chPlot[chSelected]==null)
				chPlot[chSelected] = new ChartPlot(dP, "", 1);
			// The chart is shown only if the copy reports SUCCESS.
			if(copyPlotFrom(dP, sigNames[chSelected], chPlot[chSelected]) == Enums.eStatus.SUCCESS)
				cp = chPlot[chSelected].getChartPanel();
			
		}
	
		
		if(cp!=null) {
			
				
				fitPlotPanel(cp);

				jPPlot.add(cp);
				
				prevChSelected = chSelected;
		}
		jPPlot.repaint();
		jPPlot.revalidate();
	}
	
	
	protected void fitPlotPanel(ChartPanel cp) {
		if(cp==null) return;
		// JFreeChart scales a chart drawn outside the min and max draw sizes, so these wide limits
		// make it render at the panel's real size; a zero minimum size lets the split pane shrink
		// it.
		cp.setMinimumDrawWidth(1);
		cp.setMinimumDrawHeight(1);
		cp.setMaximumDrawWidth(Short.MAX_VALUE);
		cp.setMaximumDrawHeight(Short.MAX_VALUE);
		cp.setMinimumSize(new Dimension(0,0));
	}
	
	JButton jBReset = null;
	
	protected void resetClicked() {
		String[] sigNames = PolarFireFeatureCtrlIF.VersalMonitor.getVersalSignalNames();
		if ((sigNames == null) || chSelected>=sigNames.length || chPlot==null) { return; }
		// Guards against a channel whose ChartPlot was never created before restoring the initial
		// view.
		if(chSelected<chPlot.length&&chPlot[chSelected]!=null) {
			DomainPanel dP = iRADFrame.getMonitorPanel().getSignalDomainPanel("Master:" + sigNames[chSelected]);
			if (dP == null) { return; }
			chPlot[chSelected].setChange4All(false);
			dP.getChanChartPlotInitialView(sigNames[chSelected], chPlot[chSelected]);
			chPlot[chSelected].setChange4All(true);
			chPlot[chSelected].getChartPanel().repaint();
		}
	}
	
	protected void valueButtonClicked(MouseEvent event) {
		Object ob = event.getSource();
		if (ob == null || !(ob instanceof JButton)) return;
		JButton jbut = (JButton)ob;
		String bName = jbut.getName();
		if (valueButtons == null || valueButtons.length<=0) return;
		for (int ii=0; ii<valueButtons.length; ii++) {
			JButton jb = valueButtons[ii];
			// Buttons are matched by name; the matching one turns red and sets chSelected, and all
			// others return to blue.
			if (jb.getName().equals(bName)) {
				jb.setBackground(selectedColor);
				chSelected = ii;
			} else {
				jb.setBackground(defaultColor);
			}
		}
		updatePlotView();
		
	}

	
	protected void updateValuesView() {
		if (valueButtons == null || valueButtons.length<=0) {
			makeValuesView();
			return;
		}
		PolarFireFeatureCtrlIF.VersalMonitor vm = (PolarFireFeatureCtrlIF.VersalMonitor)iRADFrame.getGlobalSettings().getActiveEval().
				getFeatureControlIF().getIFFeature(PolarFireEval.strVersalPanelName);
		if(vm != null) {
		for (int ii=0; ii<valueButtons.length; ii++) {
			JButton jb = valueButtons[ii];
			String sigName = "Master:" + jb.getName();
			if(vm.getParameterMap().get(sigName)!=null) {
				// The parameter value is expected to be a Double and is shown with six decimals,
				// e.g. 1.5 becomes "1.500000".
				double dv = (Double)(((IFFeatureControl.IFParameterDef)vm.getParameterMap().get(sigName)).getValue()); 
				jb.setText(String.format(VALUE_FORMAT, dv));
			}
		}
		}
	}

	protected void makeValuesView() {
        jPValues.removeAll();
        jPValues.setLayout(new GridBagLayout());
		String[] sigNames = PolarFireFeatureCtrlIF.VersalMonitor.getVersalSignalNames();
		String[] sigUnits = PolarFireFeatureCtrlIF.VersalMonitor.getVersalSignalUnits();
		// Names and units must pair up one to one; otherwise nothing is built and valueButtons
		// stays null.
		if ((sigNames == null) || (sigUnits == null) || (sigNames.length != sigUnits.length)) {
			Util.errMsg("Versal signals not valid in making list for demo page.\n");
			return;
		}
		if(plotWins == null || (plotWins.length != sigNames.length))
			plotWins = new ChartPlot[sigNames.length];

        GridBagConstraints c = new GridBagConstraints();
        
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(10, 10, 0, 10);  //top, left, bottom, right padding
        
        // The reset button is created once and reused on rebuilds, so its listener is never added
        // twice.
        if ( jBReset==null) {
        	jBReset = new JButton("Reset Plot");
        	jBReset.setToolTipText("Reset scales of the plot displayed on the left");
        	jBReset.addActionListener(evt -> resetClicked());
        }
        c.gridy = 0;
        c.gridx = 0;
        jPValues.add(jBReset, c);
        
        valueButtons = new JButton[sigNames.length];
		for (int ii=0; ii<valueButtons.length; ii++) {

	        // Row 0 holds the reset button, and row ii+1 holds label, value button and unit in
	        // columns 0, 1 and 2.
	        c.gridy = ii+1;
	        valueButtons[ii] = new JButton();
	        valueButtons[ii].setName(sigNames[ii]);
	        valueButtons[ii].setText(String.format(VALUE_FORMAT, 0.0));
	        valueButtons[ii].setBackground(chSelected==ii?selectedColor:defaultColor);
	        valueButtons[ii].setForeground(Color.WHITE);
	        valueButtons[ii].setFont(VALUE_FONT);
	        
	        Insets bIns = valueButtons[ii].getInsets();
	        // The width comes from VALUE_WIDEST in the bold monospaced font plus the button insets
	        // and a margin. Preferred, minimum and maximum sizes are all fixed to it so that
	        // buttons do not resize as digits change.
	        int valueWidth = valueButtons[ii].getFontMetrics(VALUE_FONT).stringWidth(VALUE_WIDEST) + bIns.left + bIns.right + 16;  // 16 is an arbitrary margin
	        Dimension valueSize = new Dimension(valueWidth, VALUE_BOX_HEIGHT);
	        
	        valueButtons[ii].setPreferredSize(valueSize);
	        valueButtons[ii].setMinimumSize(valueSize);
	        valueButtons[ii].setMaximumSize(valueSize);
	        valueButtons[ii].addMouseListener(new MouseListener()
	        {
	            @Override
	            public void mouseClicked(MouseEvent event)
	            {
	            	valueButtonClicked(event);
	            }

				@Override
				public void mousePressed(MouseEvent event) {
				}

				@Override
				public void mouseReleased(MouseEvent event) {
				}

				@Override
				public void mouseEntered(MouseEvent event) {
				}

				@Override
				public void mouseExited(MouseEvent event) {
				}
	        });

			c.gridx = 0;
	        JLabel tLabel = new JLabel(sigNames[ii]);
	        jPValues.add(tLabel, c);
	        
			c.gridx = 1;
	        jPValues.add(valueButtons[ii], c);

			c.gridx = 2;
	        JLabel tUnit = new JLabel(sigUnits[ii]);
	        jPValues.add(tUnit, c);
		}   
		jPValues.repaint();
		jPValues.revalidate();
	}
	
	public PolarFireDemoPage(JFrame iRad) {
		
		super(iRad);
		
		jSPDemo.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		jSPDemo.setDividerLocation(0.2);
		// A resize weight of 1.0 gives all extra width to the plot on the left.
		jSPDemo.setResizeWeight(1.0);
		jSPDemo.setContinuousLayout(true);
		
		jPPlot.setMinimumSize(new Dimension(0,0));
		
		jSPDemo.setLeftComponent(jPPlot);
		jSPDemo.setRightComponent(jPValues);
		
	}
}
