/*
 * Lays out the feature and command panels for a device GUI. Panels injected through the setters
 * take priority, and otherwise the superclass builds the view. makeDefaultFeatureView turns each
 * parameter's GUI atoms into GridBag cells inside numbered sub-panes. It then groups those
 * sub-panes into rows following the feature's sub-pane location list. makeCommandView and
 * makeTelemetryView only clear and prepare their panels.
 */
package fenviRa.devices.ISL7x108BMS;

import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ISL7x108BMSFeaturePanel extends FeaturePanelExt{
	
	JPanel inPFeature = null;
	JPanel inPCommand = null;
	protected void setInPFeature(JPanel jp){
		inPFeature = jp;
	}
	protected void setInPCommand(JPanel jp){
		inPCommand = jp;
	}

	/**
	 * Internal horizontal padding applied to every atom placed by makeDefaultFeatureView.
	 */
	int default_ipadx = 40;
	public void setDefaultIPadx(int px){
		default_ipadx = px;
	}
	@Override
	public JPanel makeDefaultFeatureView() {
	    JPanel jFPanel = null;

	    if (currFeature == null || currFeature.getParameterMap() == null || (currFeature.getParameterMap()).isEmpty()) {
	      return null;
	    }
	    jFPanel = new JPanel();

	    ArrayList<JPanel> feature_subPane_list = currFeature.getSubPaneList();
		Map<String, IFFeatureControl.IFParameterDef> para_map = currFeature.getParameterMap();

	    jFPanel.removeAll();

	    jFPanel.setLayout(new GridBagLayout());
	    GridBagConstraints mainGbc = new GridBagConstraints();
	    mainGbc.gridwidth = GridBagConstraints.REMAINDER;
	    mainGbc.anchor = GridBagConstraints.NORTHWEST;
	    Insets insets = new Insets(3, 3, 3, 3);

	    GridBagConstraints c = new GridBagConstraints();
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.NORTHWEST;
	    c.insets = insets;
	    c.ipadx = default_ipadx;
	    for (String para_name : currFeature.getOrderedParaList()) {
	      IFFeatureControl.IFParameterDef para = para_map.get(para_name);
	      int paneID = para.getPaneID();
	      // Sub-panes are created up to paneID so that get(paneID) below exists, for example IDs
	      // 0-3 when paneID is 3 and the list is empty. Each new sub-pane gets a gray border and a
	      // GridBag layout.
	      if (feature_subPane_list.size() <= paneID) {
	        for (int jj = 0; jj <= paneID; jj++) {
	          if (feature_subPane_list.size() <= jj) {
	            JPanel jp = new JPanel();
	            jp.removeAll();
	            jp.setLayout(new GridBagLayout());
	            jp.setBorder(BorderFactory.createLineBorder(Color.gray));
	            feature_subPane_list.add(jp);
	          }
	        }
	      }
	      JPanel currPane = feature_subPane_list.get(paneID);

	      Point posi = para.getGridPosition();
	      Dimension dimen = para.calcGridDimension();
	      // Parameters whose computed grid size is zero or negative are skipped entirely.
	      if (dimen.width <= 0 || dimen.height <= 0) {
	        continue;
	      }

	      ArrayList<GUIAtom> atomList = para.getAtomList();
	      for (int ii = 0; ii < atomList.size(); ii++) {
	        GUIAtom ga = atomList.get(ii);
	        if (ga.width_in_grids <= 0 || ga.height_in_grids <= 0) {
	          continue;
	        }

			int offset_x=ga.offsetX_in_grids;
			int offset_y=ga.offsetY_in_grids;
			
			// Each atom's cell is the parameter's grid position plus the atom's offset. Its own
			// margin and anchor are used when set, and the shared 3-pixel insets and NORTHWEST
			// otherwise.
			c.gridx=posi.x+ga.offsetX_in_grids;
			c.gridy=posi.y+ga.offsetY_in_grids;
			c.gridwidth=ga.width_in_grids;
			c.gridheight=ga.height_in_grids;
			if( ga.widgetMargin!=null){
				c.insets = new Insets(ga.widgetMargin.top, ga.widgetMargin.left, ga.widgetMargin.bottom, ga.widgetMargin.right);
			}else{
				c.insets = insets;
			}
			if(ga.anchor!=null)
				c.anchor=ga.anchor;
			else
				c.anchor = GridBagConstraints.NORTHWEST;
			Util.addObjToPanel(currPane, c, ga.atom_widget, ga.widget_type);
	      }
	    }

	  
	    mainGbc.insets = new Insets(10, 0, 10, 0);
	    mainGbc.gridy = 0;
	    mainGbc.gridx = 0;
	    ArrayList<Object> paneLoc = currFeature.getSubPaneLocList();
	    // Atoms were only added to the sub-panes, so without a location list the returned panel is
	    // empty.
	    if (paneLoc == null || paneLoc.isEmpty()) {
	      return jFPanel;
	    }

	    // Each Integer[] in the nested lists becomes one row of sub-panes, left-aligned with a
	    // 30-pixel gap. The rows are stacked downward by incrementing gridy.
	    for (int ii = 0; ii < paneLoc.size(); ii++) {
	      Object obj = paneLoc.get(ii);
	      if (obj instanceof ArrayList) {
	        ArrayList<Object> list = (ArrayList) obj;
	        if (!list.isEmpty()) {
	          for (int jj = 0; jj < list.size(); jj++) {
	            if (list.get(jj) instanceof Integer[]) {
	              Integer[] panelList = (Integer[]) list.get(jj);
	              if (panelList == null || panelList.length <= 0) {
	                continue;
	              }
	              JPanel jp1 = new JPanel();
	              jp1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			      ((FlowLayout)(jp1.getLayout())).setHgap(30);
	              // The loop stops at the first index that refers to a sub-pane that does not
	              // exist, and later entries in that row are dropped too.
	              for (int kk = 0; kk < panelList.length && panelList[kk] < feature_subPane_list.size(); kk++) {
	                JPanel pan = feature_subPane_list.get(panelList[kk]);
	                jp1.add(pan);
	              }
	              jFPanel.add(jp1, mainGbc);
	              mainGbc.gridy++;
	            }
	          }
	        }
	      }
	    }
	    return jFPanel;
	}
	protected JPanel makeDefaultCommandView(){
		return null;//make default command view empty
	}
	@Override
	public void makeCommandView() {
		// Only an injected command panel is shown, placed at the top; otherwise the command area
		// stays empty.
		jPCommandPanel.removeAll(); 
		jPCommandPanel.setLayout(new BorderLayout());
		JPanel jp = null;
		if(inPCommand!=null){
			jPCommandPanel.add(inPCommand, BorderLayout.NORTH);
		}
	}
	@Override
	public void makeFeatureView() {
		jPFeature.removeAll();
		jPFeature.setLayout(new GridBagLayout());
		// An injected feature panel is pinned to the top of a BorderLayout; without one, the
		// superclass builds the view.
		if(inPFeature!=null){
			jPFeature.add(inPFeature);
			jPFeature.setLayout(new BorderLayout());
			jPFeature.add(inPFeature, BorderLayout.NORTH);
		}else{
			super.makeFeatureView();
		}
	}
	
	protected void makeTelemetryView(){
		// Returns without touching the panel when the feature has no parameters.
		if (currFeature==null || currFeature.getParameterMap()==null || currFeature.getParameterMap().isEmpty())
			return;
		
		currFeature.getSubPaneList();
		currFeature.getParameterMap();
		
		// only clears the feature panel and prepares an empty grid layout
		jPFeature.removeAll();
		jPFeature.setLayout(new GridBagLayout());
		GridBagConstraints mainGbc = new GridBagConstraints();
		mainGbc.gridwidth = GridBagConstraints.REMAINDER;
		mainGbc.anchor = GridBagConstraints.CENTER;
	}


	 /**
	  * Passes the navigator and feature definition to FeaturePanelExt.
	  */
	 public ISL7x108BMSFeaturePanel(NavigatorGUI iRad, IFFeatureControl.IFFeatureDef featureIF){
		super(iRad, featureIF);
	}
}
