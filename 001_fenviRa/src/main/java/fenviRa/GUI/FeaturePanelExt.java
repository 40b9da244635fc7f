/*
 * Extends the feature panel so that plot and record actions change flags only on checked
 * parameters of the current feature, and only while the monitor panel is the current tab. The plot
 * methods take a count of plot windows in use and return the new count, so the caller keeps that
 * count across features. The feature view is built by placing each parameter's GUI atoms into
 * grid-bag sub panes picked by pane ID, then arranging those panes either stacked in order or by a
 * nested location list. After each change the panel and the monitor panel are revalidated, and the
 * frame view is refreshed when the feature is not registered with the monitor.
 */
package fenviRa.GUI;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This is an extension to FeaturePanel which customizes the plot, record
 * and monitor actions and builds the feature view from its sub panes.
 */
public class FeaturePanelExt extends FeaturePanel {

    /*
     * Anchor of the sub panes in the main pane; NORTHWEST by default.
     */
    private int paneAnchor = GridBagConstraints.NORTHWEST; // default anchor

    /**
     * Used for each sub pane's constraint on the next view build; a view already built is not laid
     * out again.
     */
    public void setPaneAnchor(int anchor) {
        paneAnchor = anchor;
    }

    public int getPaneAnchor() {
        return paneAnchor;
    }

    /*
     * Customize the removeFromPlot, addToPlot, and addToRecord
     * default add or remove those checked parameters.
     */
    @Override
    public int removeFromPlotActionPerformed(java.awt.event.ActionEvent evt, int curr_plt_win_cnt) {

        // No flag changes unless the monitor panel is the current tab; only the refresh runs
        // otherwise.
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;

        IFFeatureControl.IFParameterDef para;
        // Each name in the ordered list is looked up without a null check, so a name missing from
        // the map throws NullPointerException.
        Map<String, IFFeatureControl.IFParameterDef> parameterList = (Map<String, IFFeatureControl.IFParameterDef>) currFeature.getParameterMap();
        int currPltWinCnt = curr_plt_win_cnt;

        for (String paraName : currFeature.getOrderedParaList()) {
            if (isOnMonitorPanel) {
                if ((para = parameterList.get(paraName)).getIsChecked() && para.getIsMonitorEnabled()) {
                    para.setIsOnPlot(false);
                    // The count drops for every checked, monitor-enabled parameter, even one not
                    // on a plot. For example, a count of 2 with three such parameters gives -1,
                    // which the return turns into 0.
                    currPltWinCnt--;
                }
            }
        }
        // refresh the panel
        this.repaint();
        this.validate();

        if (isOnMonitorPanel) {
            // The monitor panel is revalidated too, so its plot area reflects the changed flags.
            iRadFrame.getMonitorPanel().validate();
        }

        // return the updated currPltWinCnt, never below 0
        return currPltWinCnt < 0 ? 0 : currPltWinCnt;
    }

    /**
     * Adds checked, monitor-enabled parameters until the count reaches max_win_cnt, e.g. count 3
     * and max 4 add one parameter. Parameters already on the plot are not counted again. The count
     * is tested before a parameter is added, so nothing is added when the count is already at the
     * maximum.
     */
    @Override
    public int addToPlotActionPerformed(java.awt.event.ActionEvent evt, int curr_win_cnt, int max_win_cnt) {

        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;

        IFFeatureControl.IFParameterDef para;
        Map<String, IFFeatureControl.IFParameterDef> parameterList = (Map<String, IFFeatureControl.IFParameterDef>) currFeature.getParameterMap();
        int currWinCnt = curr_win_cnt;

        for (String paraName : currFeature.getOrderedParaList()) {
            if (isOnMonitorPanel) {

                // Parameters already on a plot are skipped, so they are neither counted nor added
                // twice.
                if ((para = parameterList.get(paraName)).getIsChecked() && para.getIsMonitorEnabled() && !para.getIsOnPlot()) {
                    /*
                     * Please Note that if there are multiple feature views defined, this add to plot is for the current feature defined by this class
                     * it can only limit the win count within the current feature view.
                     */
                    if (currWinCnt >= max_win_cnt) {
                        // Stops the whole loop, so later parameters keep their flags unchanged.
                        break;
                    }
                    para.setIsOnPlot(true);
                    currWinCnt++;
                }
            }
        }
        // refresh the panel
        this.repaint();
        this.validate();

        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }

        // An unregistered feature is not refreshed through the monitor, so the frame redraws the
        // whole view.
        if (!isRegisteredToMonitor) {
            iRadFrame.updateView();
        }

        // return the updated currWinCnt
        return currWinCnt;
    }

    /**
     * For each checked, record-enabled parameter, marks it as recorded and gives it a new data
     * buffer of recordSize. Its time stamp flag is true when the monitor panel's time stamp
     * setting contains the Enabled text.
     */
    @Override
    public void addToRecordActionPerformed(java.awt.event.ActionEvent evt, int recordSize) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;

        IFFeatureControl.IFParameterDef para;
        Map<String, IFFeatureControl.IFParameterDef> parameterList = (Map<String, IFFeatureControl.IFParameterDef>) currFeature.getParameterMap();

        for (String paraName : currFeature.getOrderedParaList()) {
            if (isOnMonitorPanel) {
                if ((para = parameterList.get(paraName)).getIsChecked() && para.getIsRecordEnabled()) {
                    para.setIsOnRecord(true);
                    para.setParamDataBuffer(paraName, recordSize);
                    // The buffer can still be null after setting, so it is tested before use; the
                    // cast to MonitorPanel holds because this branch runs only when that panel is
                    // the current tab.
                    if (para.getParamDataBuffer() != null) {
                        para.getParamDataBuffer().setIsTimeStampEnable(((MonitorPanel) iRadFrame.getCurrentTabPanel()).getRecParams().Rec_Time_Stamp.Data.getValue().toString().contains(CommonDefs.eEnable.Enabled.toString()));
                    }
                }
            }
        }

        // refresh the panel
        this.repaint();
        this.validate();
        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }

        if (!isRegisteredToMonitor) {
            iRadFrame.updateView();
        }
    }

    @Override
    public void removeFromRecordActionPerformed(java.awt.event.ActionEvent evt) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;

        IFFeatureControl.IFParameterDef para;
        Map<String, IFFeatureControl.IFParameterDef> parameterList = (Map<String, IFFeatureControl.IFParameterDef>) currFeature.getParameterMap();

        for (String paraName : currFeature.getOrderedParaList()) {
            if ((para = parameterList.get(paraName)).getIsChecked() && para.getIsRecordEnabled()) {
                para.setIsOnRecord(false);
                para.setParamDataBuffer(null);
            }
        }
        // refresh the panel
        this.repaint();
        this.validate();

        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }
    }

    @Override
    public void FeatureAddToMonitorActionPerformed(ActionEvent evt) {
        currFeature.getParameterMap();
        boolean isChanged = false;
        // no parameter changes the monitor state here
        for (String paraName : currFeature.getOrderedParaList()) {
        }
        if (isChanged && !isRegisteredToMonitor) {
            iRadFrame.getMonitorPanel().registerFeature(this);
            isRegisteredToMonitor = true;
        }
        // refresh the panel
        this.repaint();
        this.validate();
        // The monitor panel is tested for null here before it is revalidated.
        if (iRadFrame.getMonitorPanel() != null) {
            iRadFrame.getMonitorPanel().validate();
        }
    }

    /**
     * Returns null when there is no feature or its parameter map is null or empty. Sub panes
     * created here are added to the list from getSubPaneList, so they are kept together with the
     * panes it already held.
     */
    public JPanel makeDefaultFeatureView() {
        if (currFeature == null
                || currFeature.getParameterMap() == null || currFeature.getParameterMap().isEmpty()) {
            return null;
        }

        JPanel jFPanel = new javax.swing.JPanel();

        ArrayList<JPanel> feature_subPane_list = (ArrayList<JPanel>) currFeature.getSubPaneList();
        Map<String, IFFeatureControl.IFParameterDef> para_map = (Map<String, IFFeatureControl.IFParameterDef>) currFeature.getParameterMap();

        jFPanel.removeAll();
        jFPanel.setLayout(new GridBagLayout());

        GridBagConstraints mainGbc = new GridBagConstraints();
        // REMAINDER ends the row after each sub pane, so the panes stack one per row.
        mainGbc.gridwidth = GridBagConstraints.REMAINDER;
        mainGbc.anchor = paneAnchor;
        GridBagConstraints c;

        // One constraint object is reused for every atom; insets and anchor are set again for each
        // atom, but ipadx stays at 40 for all of them.
        Insets insets = new Insets(3, 3, 3, 3);
        c = new GridBagConstraints();
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = insets;
        c.ipadx = 40;

        // sequentially add objects following gridx and gridy available fields
        for (String para_name : currFeature.getOrderedParaList()) {
            IFFeatureControl.IFParameterDef para = para_map.get(para_name);

            int paneID = para.getPaneID();
            // Grows the list until paneID is a valid index. For example, size 1 and paneID 2 add
            // new panes at indices 1 and 2, each a gray-bordered grid-bag panel.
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
            JPanel currPane = (JPanel) feature_subPane_list.get(paneID);

            Point posi = para.getGridPosition();
            Dimension dimen = para.calcGridDimension();
            // A parameter with a zero or negative grid size is skipped, but only after its sub
            // pane has been created.
            if (dimen.width <= 0 || dimen.height <= 0) {
                continue;
            } // not valid parameter

            ArrayList<GUIAtom> atomList = para.getAtomList();
            for (int ii = 0; ii < atomList.size(); ii++) {
                GUIAtom ga = atomList.get(ii);

                // only atoms with a grid size are placed
                if (ga.width_in_grids > 0 && ga.height_in_grids > 0) {

                    int offset_x = ga.offsetX_in_grids;
                    int offset_y = ga.offsetY_in_grids;

                    // set up constraint for gridX, gridY, gridWidth, insets, anchor
                    c.gridx = posi.x + ga.offsetX_in_grids;
                    c.gridy = posi.y + ga.offsetY_in_grids;
                    c.gridwidth = ga.width_in_grids;
                    c.gridheight = ga.height_in_grids;
                    // use the widget margin if given
                    if (ga.widgetMargin != null) {
                        // A fresh Insets is built so that one atom's margin does not change the
                        // shared default insets.
                        c.insets = new Insets(ga.widgetMargin.top, ga.widgetMargin.left, ga.widgetMargin.bottom, ga.widgetMargin.right);
                    } else {
                        c.insets = insets;
                    }
                    if (ga.anchor != null) {
                        c.anchor = ga.anchor;
                    } else {
                        c.anchor = GridBagConstraints.NORTHWEST;
                    }

                    // add to sub Pane
                    // then will add sub_pane to the final display
                    Util.addObjToPanel(currPane, c, ga.atom_widget, ga.widget_type);

                }
            }
        }

        // Adds 10 pixels above and below each sub pane in the main panel.
        mainGbc.insets = new Insets(10, 0, 10, 0);
        ArrayList<Object> paneLoc = currFeature.getSubPaneLocList();
        if (paneLoc == null || paneLoc.isEmpty()) {
            // With no location list, each sub pane in list order is wrapped in a left-aligned flow
            // panel with no gaps, so it keeps its preferred size.
            for (int ii = 0; ii < feature_subPane_list.size(); ii++) {
                JPanel tjp = new JPanel();
                tjp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                tjp.add(feature_subPane_list.get(ii));
                jFPanel.add(tjp, mainGbc);
            }
        } else {
            JPanel jp = makeSubViews(paneLoc, feature_subPane_list, mainGbc);
            if (jp != null) {
                // The nested view is added without the main constraints, as a single cell.
                jFPanel.add(jp);
            }
        }

        return jFPanel;
    }

    @Override
    protected void makeFeatureView() {
        // Clears the old content first, so each rebuild replaces the view rather than appending to
        // it.
        jPFeature.removeAll();
        jPFeature.setLayout(new GridBagLayout());

        JPanel jp = makeDefaultFeatureView();
        if (jp != null) {
            jPFeature.add(jp);
        }
    }

    /**
     * Treats each entry of paneLoc as one row of pane indexes. A row with several indexes puts
     * those panes side by side with a 30 pixel gap; a row with one index gets a left-aligned
     * panel; a null or empty row adds nothing. Every index must be within the sub pane list or get
     * throws IndexOutOfBoundsException.
     */
    protected JPanel makeNodeView(ArrayList<Integer[]> paneLoc, ArrayList<JPanel> feature_subPane_list, GridBagConstraints mainGbc) {
        if (paneLoc == null || paneLoc.isEmpty()) {
            return null;
        }

        JPanel jp = new JPanel();
        jp.setLayout(new GridBagLayout());
        for (int ii = 0; ii < paneLoc.size(); ii++) {
            JPanel tjp = new JPanel();
            tjp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            Integer[] parallelPanes = paneLoc.get(ii);
            if (parallelPanes == null || parallelPanes.length <= 0) {
                // add nothing to jp
            } else if (parallelPanes.length > 1) {
                // make a panel to include these parallel panes
                JPanel pjp = new JPanel(new FlowLayout());
                ((FlowLayout) pjp.getLayout()).setHgap(30);
                // add each Pane to pjp
                for (int jj = 0; jj < parallelPanes.length; jj++) {
                    pjp.add(feature_subPane_list.get(parallelPanes[jj]));
                }
                jp.add(pjp, mainGbc);
            } else {
                tjp.add(feature_subPane_list.get(parallelPanes[0]));
                jp.add(tjp, mainGbc);
            }
        }
        return jp;
    }

    /**
     * Walks the nested location list recursively. For example, a list holding one inner list of
     * {0} and {1,2} yields pane 0 on one row and panes 1 and 2 side by side below it. Any element
     * that is not an ArrayList makes the whole call return null, dropping rows already built.
     */
    protected JPanel makeSubViews(ArrayList<Object> paneLocList, ArrayList<JPanel> feature_subPane_list, GridBagConstraints mainGbc) {
        if (paneLocList == null || paneLocList.isEmpty()) {
            return null;
        }

        JPanel jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());

        for (int ii = 0; ii < paneLocList.size(); ii++) {
            Object obj = paneLocList.get(ii);
            if (!(obj instanceof ArrayList<?>)) {
                return null;
            }

            // A list whose first item is an Integer[] is a leaf handed to makeNodeView; an empty
            // list or a deeper list recurses, and an empty one returns null, so nothing is added
            // for it.
            if (((ArrayList) obj).isEmpty() || !(((ArrayList) obj).get(0) instanceof Integer[])) {
                // if it is not a end node, continue to loop deeper
                JPanel sjp = makeSubViews((ArrayList<Object>) obj, feature_subPane_list, mainGbc);
                if (sjp != null) {
                    jpanel.add(sjp, mainGbc);
                }
            } else {
                JPanel jp = makeNodeView((ArrayList<Integer[]>) obj, feature_subPane_list, mainGbc);
                jpanel.add(jp, mainGbc);
            }
        }

        return jpanel;
    }

    @Override
    public void setRecordSize(int rSize) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;

        IFFeatureControl.IFParameterDef para;
        Map<String, IFFeatureControl.IFParameterDef> parameterList = (Map<String, IFFeatureControl.IFParameterDef>) currFeature.getParameterMap();
        for (String paraName : currFeature.getOrderedParaList()) {
            // Only on the monitor tab, and only for parameters already on record, each buffer is
            // replaced by one of the new size and its time stamp flag is read again; missing
            // parameters are skipped here.
            if ((para = parameterList.get(paraName)) != null && isOnMonitorPanel && para.getIsChecked()) {
                if (para.getIsRecordEnabled()) {
                    if (para.getIsOnRecord()) {
                        para.setParamDataBuffer(paraName, rSize);
                        if (para.getParamDataBuffer() != null) {
                            para.getParamDataBuffer().setIsTimeStampEnable(((MonitorPanel) iRadFrame.getCurrentTabPanel()).getRecParams().Rec_Time_Stamp.Data.getValue().toString().contains(CommonDefs.eEnable.Enabled.toString()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Overrides the parent method with no action, so blocking requests have no effect on this
     * panel.
     */
    @Override
    public void setBlockInMonitoring(boolean isBlocked) {
    }

    /**
     * All setup is done by the parent constructor with the frame and feature definition.
     */
    public FeaturePanelExt(NavigatorGUI iRad, IFFeatureControl.IFFeatureDef featureIF) {
        super(iRad, featureIF);
    }
}
