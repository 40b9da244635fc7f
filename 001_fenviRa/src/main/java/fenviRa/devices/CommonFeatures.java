/*
 * Provides reusable GUI features built on the IFFeatureControl feature and parameter model, plus a
 * toggle button painted straight onto a Graphics2D. SimpleSelect turns an array of signal names
 * into a checklist with Select All, Deselect All and OK buttons, and keeps the selection both in
 * its checkboxes and in a boolean array. PlotGroupSel lays plot-enabled parameters out as a grid
 * of per-group checkboxes: a signal ticked in one group is locked in the other groups, and each
 * group holds at most MAX_PLOTS_PER_PAGE ticks, dropping its oldest tick when full. FWUpdate reads
 * the firmware version from the board over its UART interface and looks for newer images in the
 * local data folder or through download links. It checks a chosen image for marker strings before
 * programming it. Each feature keeps its parameters in parameter_map and registers its buttons as
 * named Command objects whose callbacks do the work.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Files;
import PeldaLor.MCUComm.CFF.CommonDef;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.UARTBase;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves only as a namespace: every member is a nested type or interface. The feature classes keep
 * their state in the parameter and command maps they inherit.
 */
public class CommonFeatures {
	/**
	 * Toggle button with no Swing component behind it. The owner paints it with drawWidget at
	 * coordinates of its choosing and calls buttonClicked when a click lands on it. Each click
	 * flips isButtonOn and swaps the fill and border colors.
	 */
	public static class GraphicButton{
		protected String widget_name;
		
		protected boolean isEnable = true;
		protected String widget_text = null;
		protected Color frontColor = Color.LIGHT_GRAY;
		protected Color backColor = Color.DARK_GRAY;
		/**
		 * Alpha used only for the fill in drawWidget, in the 0 to 255 range that the Color
		 * constructor accepts. With 128 the fill is half transparent, while the border and text
		 * stay opaque.
		 */
		protected int transAlpha = 128;
		protected int width = 0;
		protected int height = 0;
		protected double xStartRatio = 0;
		protected double yStartRatio = 0;
		protected int origImgWidth = 0;
		protected int origImgHeight = 0;
		
		/**
		 * Chooses which of widgetOnText and widgetOffText is drawn; it starts false, so the off
		 * text shows first.
		 */
		protected boolean isButtonOn = false;
		protected String widgetOnText;
		protected String widgetOffText;
		
		protected void setIsButtonOn(boolean b) {
			isButtonOn = b;
		}
		public boolean getIsButtonOn() {
			return isButtonOn;
		}
		
		/**
		 * When the button is on, the fill is dark with a light border; when it is off, the fill is
		 * light with a dark border. The arguments are not read, and the result is always null.
		 */
		public Object buttonClicked(Object obj, MouseEvent evt) {
			this.isButtonOn = !this.isButtonOn;
			if(this.isButtonOn) {
				this.frontColor = Color.DARK_GRAY;
				this.backColor = Color.LIGHT_GRAY;
			}
			else {
				this.frontColor = Color.LIGHT_GRAY;
				this.backColor = Color.DARK_GRAY;
			}
			return null;
		}
		/**
		 * These two labels are what drawWidget paints; the single-argument overload stores
		 * widget_text, which drawWidget does not use.
		 */
		public void setWidgetText(String onText, String offText) {
			this.widgetOnText = onText;
			this.widgetOffText = offText;
		}
		/**
		 * Paints a translucent fill in frontColor, a 5-pixel border in backColor and the current
		 * label in bold 20-point blue text. Example: at (50, 40), the label baseline sits at (60,
		 * 70). BasicStroke centers the border on the rectangle edge, so part of it falls outside
		 * width and height, and a long label is not clipped. The Graphics2D is left with this
		 * color, stroke and font set.
		 */
		public void drawWidget(int startX, int startY, Graphics2D g) {
			g.setColor(new Color(this.frontColor.getRed(), this.frontColor.getGreen(), 
					this.frontColor.getBlue(), this.transAlpha));
			g.fillRect(startX, startY, this.width, this.height);
			g.setColor(this.backColor);
			g.setStroke(new BasicStroke(5.0f));
			g.drawRect(startX, startY, this.width, this.height);
			g.setColor(Color.BLUE);
			g.setFont(new Font("Arial", Font.BOLD, 20));
			g.drawString((isButtonOn ? widgetOnText:widgetOffText), 
					startX+10, startY+30);
		}
		
		public void setStartRatio(double xR, double yR) {
			this.xStartRatio = xR;
			this.yStartRatio = yR;
		}
		public double getXStartRatio() {
			return this.xStartRatio;
		}
		
		public double getYStartRatio() {
			return this.yStartRatio;
		}

		public void setSize(int w, int h) {
			this.width = w;
			this.height = h;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}

		public void setOrigImgSize(int w, int h) {
			this.origImgWidth = w;
			this.origImgHeight = h;
		}
		public int getOrigImgWidth() {
			return origImgWidth;
		}
		public int getOrigImgHeight() {
			return origImgHeight;
		}
				
		public Color getFrontColor() {
			return frontColor;
		}

		public void setFrontColor(Color c) {
			this.frontColor = c;
		}

		public Color getBackColor() {
			return backColor;
		}

		public void setBackColor(Color c) {
			this.backColor = c;
		}
				
		public int getTransAlpha() {
			return transAlpha;
		}

		public void setTransAlpha(int alpha) {
			this.transAlpha = alpha;
		}

		public String getWidgetText() {
			return widget_text;
		}
		public void setWidgetText(String txt) {
			this.widget_text = txt;
		}

		public boolean getIsEnable() {
			return isEnable;
		}
		public void setIsEnable(boolean ie) {
			this.isEnable = ie;
		}
		public String getWidgetName() {
			return widget_name;
		}
				
		/**
		 * Returns null here; a subclass can override it to react to a click.
		 */
		public Object clickdCallback(Object obj, MouseEvent evt) {
			return null;
		}
		
		/**
		 * Both labels and the widget name start as name, so the same text shows in either state
		 * until setWidgetText(on, off) is called.
		 */
		public GraphicButton(int wid, int hei, String name) {
			this.width = wid;
			this.height = hei;
			this.widgetOnText = name;
			this.widgetOffText = name;
			this.widget_name = name;
			
		}
	}

	
	/**
	 * Checklist feature over sigList. makeView builds one SelSignal checkbox per name, the command
	 * buttons and an optional description banner. The selection lives both in the checkboxes and
	 * in sigCheckList: updateSelection copies from the checkboxes into the array, and moveOneStep
	 * rotates the array and writes it back.
	 */
	public static class SimpleSelect extends IFFeatureControl.IFFeatureDef {
		/**
		 * Window that CommOK hides. If it is null when makeView runs, the OK button is hidden and
		 * CommOK does nothing.
		 */
		JFrame parentFrame = null;
		/**
		 * Optional callback that CommOK runs with this feature as its argument before hiding the
		 * parent frame.
		 */
		ActionPerform actionPerform = null;
		@Override
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			makeView();
			myPanel = new FeaturePanelExt(iRad, this);
			myPanel.init();
			// The panel's own select buttons are hidden; this feature supplies its own Select All
			// and Deselect All buttons in its command pane.
			myPanel.jBFeatureSelectAll.setVisible(false);
			myPanel.jBFeatureDeselectAll.setVisible(false);
			return myPanel;
		}
		
		public void setParentFrame(JFrame jf) {
			this.parentFrame = jf;
		}
		
		/**
		 * Copies each checkbox state into sigCheckList at the same index. It does nothing when
		 * either array is missing or empty or their lengths differ. makeView must have run first,
		 * otherwise parameter_map has no entry for a signal name.
		 */
		public void updateSelection() {
			if(sigList == null || sigCheckList == null || sigList.length <= 0
					|| sigList.length != sigCheckList.length)
				return;
			for(int ii = 0; ii < sigList.length; ii++) {
				sigCheckList[ii] = parameter_map.get(sigList[ii]).getIsChecked();
			}			
		}
		
		/**
		 * Read-only single-cell text field with optional colors; reading returns null and writing
		 * reports EXCEPTION.
		 */
		class LabelField extends IFFeatureControl.IFParameterDef {
			@Override
			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			@Override
			public void regOKActionPerformed() {
				
			}
			@Override
			public void command_read_all() {
				
			}

			/**
			 * A null color leaves the text field's default color in place.
			 */
			public LabelField(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				this.display_name = displayName;
				this.isMonitorEnabled = true;
				
				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				
				((JTextField)ga.atom_widget).setEditable(false);
				if(foreColor != null)
					((JTextField)ga.atom_widget).setForeground(foreColor);
				if(bgColor != null)
					((JTextField)ga.atom_widget).setBackground(bgColor);
				
				atom_list.add(ga);
			}
		}
		
		/**
		 * Button parameter whose mouse click is dispatched by parameter_name to CommSelAll,
		 * CommDeSelAll or CommOK. A button with any other name, such as the banner keyed by
		 * STR_DESC, does nothing when clicked.
		 */
		class CommandButton extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}
			@Override
			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			@Override
			public void regOKActionPerformed() {
				
			}
			@Override
			public void command_read_all() {
				
			}
			
			/**
			 * Shows or hides the button held in the first GUI atom; it returns without change when
			 * there is no atom or the atom does not hold a JButton.
			 */
			public void setIsVisible(boolean v) {
				if(atom_list == null || atom_list.isEmpty())
					return;
				Object ob = atom_list.get(0);
				if(ob == null)
					return;
				ob = ((GUIAtom)ob).atom_widget;
				if(ob == null || ! (ob instanceof JButton))
					return;
				
				
				((JButton)ob).setVisible(v);
			}
			public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				this.display_name = displayName;
				
				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
			    	// Only mouse clicks reach this listener; activating the button from the
			    	// keyboard does not call it.
			    	public void mouseClicked(MouseEvent e) {
			    		if(parameter_name.equals(STR_Comm_SelAll)) {
			    			CommSelAll();
			    		}else if(parameter_name.equals(STR_Comm_DeSelAll)) {
			    			CommDeSelAll();
			    		}else if(parameter_name.equals(STR_Comm_OK)) {
			    			CommOK();
			    		}
			    	}
			    });
				
				if(foreColor != null)
					((JButton)ga.atom_widget).setForeground(foreColor);
				if(bgColor != null)
					((JButton)ga.atom_widget).setBackground(bgColor);
				
				
				atom_list.add(ga);
			}
		}
		
		/**
		 * Checkbox parameter for one signal, whose tick lives in the JCheckBox itself.
		 * write_parameter returns NORMAL without storing anything.
		 */
		class SelSignal extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}
			@Override
			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String curUnit) {
				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public void regOKActionPerformed() {
				
			}
			@Override
			public void command_read_all() {
				
			}

			/**
			 * Each guard returns without change when the first atom is missing or holds no
			 * JCheckBox, so a call made before the atom exists has no effect.
			 */
			@Override
			public void setIsChecked(boolean isOn) {
				if(atom_list == null || atom_list.isEmpty())
					return;
				Object ob = atom_list.get(0);
				if(ob == null)
					return;
				
				ob = ((GUIAtom)ob).atom_widget;
				if(ob == null || !(ob instanceof JCheckBox))
					return;
				((JCheckBox)ob).setSelected(isOn);
			}
			/**
			 * Uses the same guards as setIsChecked, but a missing checkbox reads as unchecked, so
			 * that signal is left out of getSelectedSignals.
			 */
			@Override
			public boolean getIsChecked() {
				if(atom_list == null || atom_list.isEmpty())
					return false;
				Object ob = atom_list.get(0);
				if(ob == null)
					return false;
				
				ob = ((GUIAtom)ob).atom_widget;
				if(ob == null || !(ob instanceof JCheckBox))
					return false;
				return ((JCheckBox)ob).isSelected();
			}
			
			/**
			 * The name is stored even when no checkbox exists yet; the checkbox label changes only
			 * when the checkbox exists.
			 */
			public void updateDisplayName(String dispName) {
				this.display_name = dispName;
				if(atom_list == null || atom_list.isEmpty())
					return;
				Object ob = atom_list.get(0);
				if(ob == null)
					return;
				
				ob = ((GUIAtom)ob).atom_widget;
				if(ob == null || !(ob instanceof JCheckBox))
					return;
				((JCheckBox)ob).setText(this.display_name);
			}
			/**
			 * Every new signal starts ticked. makeView then overrides the tick from sigCheckList
			 * wherever that array has an entry for the index, so signals past the end of a short
			 * array stay ticked.
			 */
			public SelSignal(String name, String displayName) {
				this.setParentFeaure(SimpleSelect.this.currentFeature);
				this.parameter_name = name;
				this.display_name = displayName;
				this.type = IFFeatureControl.Data_Type.RW;
				this.group = IFFeatureControl.Data_Group.Public;
				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				
				atom_list.add(ga);
				
				this.setIsChecked(true);
			}
		}
		
		/**
		 * These labels double as parameter_map keys. A signal whose name equals one of them, or
		 * STR_DESC, shares that key with the button, and whichever entry is put later replaces the
		 * other.
		 */
		String STR_Comm_SelAll = "Select All";
		String STR_Comm_DeSelAll = "Deselect All";
		String STR_Comm_OK = "OK";
		String STR_DESC = "Signal Desc";
		/**
		 * Its length of 3 sizes the ordered parameter list in makeView.
		 */
		String[] commList = {STR_Comm_SelAll, STR_Comm_DeSelAll,STR_Comm_OK};
		/**
		 * Signal names and their tick flags, matched by index. The constructor stores the caller's
		 * arrays without copying them, so moveOneStep and updateSelection change the caller's
		 * boolean array.
		 */
		String[] sigList = null;
		boolean[] sigCheckList = null;
		String signal_title = "";
		/**
		 * Null means no banner; any other text adds a white-on-blue banner button in a first pane
		 * of its own.
		 */
		String signal_desc = null;
		/**
		 * Signal checkboxes per row in makeView.
		 */
		int num_col = 1;
		
		/**
		 * Ticks every signal checkbox but leaves sigCheckList unchanged until updateSelection
		 * runs. makeView must have run first, so that each name maps to a SelSignal.
		 */
		public void CommSelAll() {
			for(String sName : sigList) {
				((SelSignal)this.parameter_map.get(sName)).setIsChecked(true);
				
			}
		}
		
		public void CommDeSelAll() {
			for(String sName : sigList) {
				((SelSignal)this.parameter_map.get(sName)).setIsChecked(false);
			}
		}
		
		/**
		 * Does nothing without a parent frame. Otherwise it runs the optional callback first and
		 * then hides the frame, so the callback sees the selection as it stood when OK was
		 * clicked.
		 */
		public void CommOK() {
			if(this.parentFrame != null) {
				if(this.actionPerform != null)
					this.actionPerform.onAction(this);
				this.parentFrame.setVisible(false);
			}
			
		}
		/**
		 * Relabels one signal's checkbox; returns FAILURE when paraName is unknown or names a
		 * button rather than a signal.
		 */
		public Enums.eStatus setDisplayname(String paraName, String dispName) {
			IFFeatureControl.IFParameterDef para = this.parameter_map.get(paraName);
			if(para == null || !(para instanceof SelSignal))
				return Enums.eStatus.FAILURE;
			
			((SelSignal)para).updateDisplayName(dispName);
			
			return Enums.eStatus.SUCCESS;
		}
		
		/**
		 * Walks the ordered list, skips button and banner entries, and collects checked signal
		 * names in display order. Example: with the order SelAll, DeSelAll, a, b, c, OK and with a
		 * and c ticked, the result is {a, c}. When nothing is ticked it returns null rather than
		 * an empty array.
		 */
		public String[] getSelectedSignals() {
			String[] paraList = this.getOrderedParaList();
			// Sized for the case where every entry is selected, then trimmed by the copy below.
			String[] selList = new String[paraList.length];
			int selLen = 0;
			for(int ii = 0; ii < paraList.length; ii++) {
				if(!(this.parameter_map.get(paraList[ii]) instanceof SelSignal)) {
					continue;
				}
				SelSignal signal = (SelSignal)this.parameter_map.get(paraList[ii]);
				if(signal.getIsChecked())
					selList[selLen++] = paraList[ii];
			}
			
			if(selLen > 0) {
				String[] selected = new String[selLen];
				System.arraycopy(selList,  0,  selected, 0, selLen);
				return selected;
			}else {
				return null;
			}
		}
		
		/**
		 * Same walk as getSelectedSignals, but returns display names, which setDisplayname may
		 * have changed; it also returns null when nothing is ticked.
		 */
		public String[] getSelectedDisplayNames() {
			String[] paraList = this.getOrderedParaList();
			String[] selList = new String[paraList.length];
			int selLen = 0;
			for(int ii = 0; ii < paraList.length; ii++) {
				if(!(this.parameter_map.get(paraList[ii]) instanceof SelSignal)) {
					continue;
				}
				SelSignal signal = (SelSignal)this.parameter_map.get(paraList[ii]);
				if(signal.getIsChecked())
					selList[selLen++] = signal.getDisplayName();
			}
			
			if(selLen > 0) {
				String[] selected = new String[selLen];
				System.arraycopy(selList,  0,  selected, 0, selLen);
				return selected;
			}else {
				return null;
			}
		}
		/**
		 * Rotates the stored tick pattern one place around the list and pushes the result to the
		 * checkboxes. It reads sigCheckList, not the checkboxes, so call updateSelection first to
		 * pick up user changes. It does nothing when every entry is ticked, or when the arrays are
		 * missing, empty or of different lengths.
		 */
		public void moveOneStep(boolean isForward) {
			int firstUnSelected = -1;
			
			if(this.sigList == null || this.sigCheckList == null || this.sigList.length <= 0
					|| this.sigList.length != this.sigCheckList.length)
				return;
			
			// The first unticked index anchors the rotation. The copying walks away from it, so
			// each value is read before it is overwritten.
			for(int ii = 0; ii < this.sigCheckList.length; ii++) {
				if(!this.sigCheckList[ii]){
					firstUnSelected = ii;
					break;
				}
			}
			
			if(firstUnSelected > -1) {
				int step = isForward ? 1 : -1;
				int prev = firstUnSelected;
				// Forward example with T, F, T, T, where the anchor is index 1: the copies go from
				// 0 to 1, from 3 to 0 and from 2 to 3, giving T, T, T, T. Clearing index 2 below
				// then gives T, T, F, T, which is the old pattern shifted one place forward.
				for(int ii = 0; ii < this.sigCheckList.length-1; ii++) {
					prev -= step;
					// Wraps an index past either end around to the other end: -1 becomes the last
					// index, and the length becomes 0.
					prev = prev < 0 ? this.sigCheckList.length-1 : (prev >= this.sigCheckList.length ? 0 : prev);
					int curr = prev + step;
					curr = curr < 0 ? this.sigCheckList.length-1 : (curr >= this.sigCheckList.length ? 0 : curr);
					this.sigCheckList[curr] = this.sigCheckList[prev];
				}
				// The slot after the anchor takes the anchor's old value, which is known to be
				// false, and this completes the rotation.
				int next = firstUnSelected + step;
				next = next < 0 ? this.sigCheckList.length-1 : (next >= this.sigCheckList.length ? 0 : next);
				this.sigCheckList[next] = false;
				
				// Writes the whole rotated pattern back so the checkboxes match sigCheckList.
				for(int ii = 0; ii < this.sigList.length; ii++) {
					this.parameter_map.get(this.sigList[ii]).setIsChecked(this.sigCheckList[ii]);
				}
			}
		}
		/**
		 * Takes effect on the next makeView. A value of 0 makes the layout loop there throw
		 * ArithmeticException when the loop divides by it.
		 */
		public void setNumColomn(int col) {
			this.num_col = col;
		}
		
		/**
		 * Title for the border of the signal pane; it takes effect on the next makeView.
		 */
		public void setSignalTitle(String s) {
			this.signal_title = s;
		}
		public void setSignalDesc(String desc) {
			this.signal_desc = desc;
		}
		/**
		 * Rebuilds parameter_map, the sub-pane list and the ordered list. The panes are made in
		 * this order: the optional banner, Select All beside Deselect All, the signal grid, then
		 * OK. paneId advances in step with each addSubPaneList call, so each parameter's pane ID
		 * equals the 0-based index of the pane added for it. It does nothing when sigList is null
		 * or empty.
		 */
		protected void makeView() {
			if(this.sigList == null || this.sigList.length <= 0)
				return;
			
			int button_idx = 0;
			int order_idx = 0;
			
			String[] orderedParaList = null;
			
			// One slot per signal and per command. Example: 4 signals give 7 entries, or 8 when
			// the banner is added below.
			orderedParaList = new String[this.sigList.length + this.commList.length];
			
			// A fresh map drops the parameters of any earlier call, so repeated calls do not pile
			// up entries.
			this.parameter_map = new HashMap<String, IFFeatureControl.IFParameterDef>();
			int paneId = 0;
			JPanel jpanel = null;
			this.resetSubPaneList();
			
			if(this.signal_desc != null){
				orderedParaList = new String[1+this.sigList.length + this.commList.length];
				jpanel = new JPanel();
				jpanel.setLayout(new GridBagLayout());
				jpanel.setBorder(BorderFactory.createTitledBorder(""));
				this.addSubPaneList(jpanel);
				this.parameter_map.put(this.STR_DESC, new CommandButton(this.STR_DESC, 
						signal_desc, Color.WHITE, Color.blue));
				this.parameter_map.get(this.STR_DESC).setGridPosition(0, 0);
				orderedParaList[order_idx++] = this.STR_DESC;
				this.parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
				paneId++;
			}
			
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder(""));
			this.addSubPaneList(jpanel);
			
			this.parameter_map.put(this.STR_Comm_SelAll, new CommandButton(this.STR_Comm_SelAll, 
					STR_Comm_SelAll, Color.WHITE, Color.blue));
			this.parameter_map.get(this.STR_Comm_SelAll).setGridPosition(0, 0);
			orderedParaList[order_idx++] = this.STR_Comm_SelAll;
			this.parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			this.parameter_map.put(this.STR_Comm_DeSelAll, new CommandButton(this.STR_Comm_DeSelAll, 
					STR_Comm_DeSelAll, Color.WHITE, Color.blue));
			this.parameter_map.get(this.STR_Comm_DeSelAll).setGridPosition(1, 0);
			orderedParaList[order_idx++] = this.STR_Comm_DeSelAll;
			this.parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			paneId++;
			
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder(signal_title));
			this.addSubPaneList(jpanel);
			
			// The first signal sits at grid (0, 0); each later signal is placed relative to the
			// one before it.
			this.parameter_map.put(this.sigList[0], new SelSignal(this.sigList[0], 
					this.sigList[0]));
			if(this.sigCheckList != null && this.sigCheckList.length > 0) {
				this.parameter_map.get(this.sigList[0]).
					setIsChecked(this.sigCheckList[0]);
			}
			this.parameter_map.get(this.sigList[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = this.sigList[0];
			this.parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			for(int ii = 1; ii < this.sigList.length; ii++) {
				this.parameter_map.put(this.sigList[ii], new SelSignal(this.sigList[ii], 
						this.sigList[ii]));
				if(this.sigCheckList != null && this.sigCheckList.length > ii) {
					this.parameter_map.get(this.sigList[ii]).
					setIsChecked(this.sigCheckList[ii]);
				}
				// True when ii is a multiple of num_col, which starts a new row at x 0, just below
				// the previous checkbox. Example with num_col 3 and single-cell checkboxes:
				// indices 0, 1 and 2 fill row 0 at x 0, 1 and 2, and index 3 starts the next row.
				if(ii/this.num_col*this.num_col == ii) {
					this.parameter_map.get(this.sigList[ii]).setGridPosition(0, 
							this.parameter_map.get(this.sigList[ii-1]).getGridPosition().y + this.parameter_map.get(this.sigList[ii-1]).getGridDimension().height);
				}else {
					this.parameter_map.get(this.sigList[ii]).setGridPosition(this.parameter_map.get(this.sigList[ii-1]).getGridPosition().x +
						this.parameter_map.get(this.sigList[ii-1]).getGridDimension().width, 
						this.parameter_map.get(this.sigList[ii-1]).getGridPosition().y);
				}
				orderedParaList[order_idx++] = this.sigList[ii];
				this.parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			
			// The OK button gets the pane after the signal grid.
			paneId++;
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder(""));
			this.addSubPaneList(jpanel);
			
			this.parameter_map.put(this.STR_Comm_OK, new CommandButton(this.STR_Comm_OK, 
					STR_Comm_OK, Color.WHITE, Color.blue));
			this.parameter_map.get(this.STR_Comm_OK).setGridPosition(0, 0);
			orderedParaList[order_idx++] = this.STR_Comm_OK;
			this.parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			// Without a parent frame CommOK does nothing, so the OK button is hidden.
			if(this.parentFrame == null) {
				((CommandButton)this.parameter_map.get(this.STR_Comm_OK)).setIsVisible(false);
			}
			this.setOrderedParaList(orderedParaList);
		}

	    /**
	     * A null sigChecks leaves every signal ticked after makeView, but updateSelection and
	     * moveOneStep then do nothing. Monitoring is switched off for this feature.
	     */
	    public SimpleSelect(String name, String[] sigNames, boolean[] sigChecks, 
	    		JFrame pFrame, ActionPerform action) {
			super(name);
			this.sigList = sigNames;
			this.sigCheckList = sigChecks;
			this.parentFrame = pFrame;
			this.feature_type = IFFeatureControl.Data_Type.RW;
			this.feature_group = IFFeatureControl.Data_Group.Public;
			this.isMonitorSupported = false;
			
			this.actionPerform = action;
	    }
	    
	    /**
	     * Leaves actionPerform null, so OK only hides the frame.
	     */
	    public SimpleSelect(String name, String[] sigNames, boolean[] sigChecks, JFrame pFrame) {
	    	super(name);
			this.sigList = sigNames;
			this.sigCheckList = sigChecks;
			this.parentFrame = pFrame;
			this.feature_type = IFFeatureControl.Data_Type.RW;
			this.feature_group = IFFeatureControl.Data_Group.Public;
			this.isMonitorSupported = false;
			
	    }

	}
	/**
	 * Callback run by SimpleSelect.CommOK with the SimpleSelect as its argument; CommOK ignores
	 * the returned value.
	 */
	public interface ActionPerform {
		public Object onAction(Object obj);
	}
	
	
	/**
	 * Assigns plot-enabled parameters to numbered groups through a grid of checkboxes. Column 0
	 * holds signal names, row 0 holds one Group k checkbox per group, and the cell at column k,
	 * row i+1 ticks signal i for group k. setIFParameterList and then makeGroupSel must run before
	 * the panel or the commands are used, because those two methods create signal_list,
	 * parameter_map and the group lists.
	 */
	public static class PlotGroupSel extends IFFeatureControl.IFFeatureDef {
		/**
		 * Static, so every instance shares the value set by the most recent constructor. It caps
		 * the ticks per group and must be at least 1: with 0, the first tick in a group takes the
		 * eviction path and reads from an empty list.
		 */
		public static int MAX_PLOTS_PER_PAGE = 0;
		@Override
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			// Unlike SimpleSelect, this does not build the parameters; they must already exist
			// from makeGroupSel.
			myPanel = new FeaturePanelExt(iRad, this);
			myPanel.jBFeatureSelectAll.setVisible(false);
			myPanel.jBFeatureDeselectAll.setVisible(false);
			
			myPanel.init();
			
			return myPanel;
		}
		
		/**
		 * Command labels, which are also the keys into commandCallback_map.
		 */
		protected String strAddGroup = "Add Group";
		protected String strRemGroup = "Remove Group";
		protected String strSelectAll = "Select All";
		protected String strDeselectAll = "Deselect All";
		
		/**
		 * Created during field initialization after the label strings above, so each command
		 * constructor reads a label that is already set.
		 */
		protected AddGroupCommand addGroupCommand = new AddGroupCommand();
		protected RemoveGroupCommand removeGroupCommand = new RemoveGroupCommand();
		protected SelectAllCommand selectAllCommand = new SelectAllCommand();
		protected DeselectAllCommand deselectAllCommand = new DeselectAllCommand();
		
		protected class AddGroupCommand extends Command{
			class AddGroupCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
					group_cnt++;
					// makeGroupSel starts groupSelectedList with a single list, so padding here
					// keeps index group_cnt - 1 valid.
					if(groupSelectedList.size() < group_cnt){
						for(int ii = groupSelectedList.size(); ii < group_cnt; ii++){
							groupSelectedList.add(new ArrayList());
						}
					}
										
					parameter_map.put("Group "+Integer.toString(group_cnt), new GroupNumber("Group "+Integer.toString(group_cnt)));
					parameter_map.get("Group "+Integer.toString(group_cnt)).setGridPosition(group_cnt, 0);
					groupNameList.add("Group "+Integer.toString(group_cnt));
					String[] selArray = new String[signal_list.length];
					for(int ii=0;ii<signal_list.length;ii++){
						parameter_map.put(signal_list[ii]+":"+Integer.toString(group_cnt), 
								new SignalSelect(signal_list[ii]+":"+Integer.toString(group_cnt)));
						parameter_map.get(signal_list[ii]+":"+Integer.toString(group_cnt))
								.setGridPosition(group_cnt, ii+1);
						selArray[ii] = signal_list[ii]+":"+Integer.toString(group_cnt);
						
						// Scans every earlier group so the new column follows the
						// one-group-per-signal rule from the start.
						boolean isAreadyChecked = false;
						for(int jj = 1; jj < group_cnt; jj++) {
							SignalSelect ss = (SignalSelect)parameter_map.get(signal_list[ii]+":"+Integer.toString(jj));
							if(ss != null && ss.getIsChecked()) {
								isAreadyChecked = true;
								break;
							}
						}
						parameter_map.get(signal_list[ii]+":"+Integer.toString(group_cnt))
								.setIsEditable(!isAreadyChecked);
					}
					groupSelList.add(selArray);
					
					myPanel.updateView(true);
					myPanel.revalidate();
					myPanel.repaint();
					
					return Enums.eStatus.SUCCESS;
				}
			}
			public AddGroupCommand(){
				command_name = strAddGroup;
				command_callback = new AddGroupCallback();
			}
		}
		
		protected class RemoveGroupCommand extends Command{
			class RemoveGroupCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
					boolean toContinue = true;
					int selCnt = 0;
					// Any missing group entry stops the command here, before anything has changed.
					for(String gnumber : groupNameList){
						if(parameter_map.get(gnumber) != null){
							if(((GroupNumber)parameter_map.get(gnumber)).isSelected()){
								selCnt++;
							}
						}else{
							return Enums.eStatus.FAILURE;
						}
					}
					
					// Option 0 is Yes. Any other answer leaves every group in place, yet the
					// command still returns SUCCESS.
					if(selCnt >= groupNameList.size()){
						int rv = JOptionPane.showConfirmDialog(myPanel, "All groups are selected. Are you sure you want to remove all?");
						if(rv == 0){
							toContinue = true;
						}else{
							toContinue = false;
						}
					}else if(selCnt == 0){
						JOptionPane.showMessageDialog(myPanel, 
								"No group is selected! Please select groups to be removed."
				    		    , "Warning", JOptionPane.WARNING_MESSAGE);
						return Enums.eStatus.FAILURE;
					}
					
					if(toContinue){
						String gNumber, pName;
						boolean isSel; 
						
						int ii = 0;
						// ii advances only past unticked groups. After a removal the next group
						// shifts into slot ii, so that slot is examined again without
						// incrementing.
						while(ii < groupNameList.size()){
							String gnumber = groupNameList.get(ii);
							if(!((GroupNumber)parameter_map.get(gnumber)).isSelected()){
								ii++;
								continue;
							}
							
							gNumber = groupNameList.get(ii);
							isSel = ((GroupNumber)parameter_map.get(gNumber)).isSelected();
							if(isSel){
								String[] selArray;
								selCnt++;
								selArray = groupSelList.get(ii);
								
								// Unticking through setIsChecked runs signalSelectClicked while
								// group_cnt still counts this group, which unlocks these signals
								// in the other groups. Disabled cells are skipped by setIsChecked.
								for(String selName:selArray){
									((SignalSelect)parameter_map.get(selName)).setIsChecked(false);
								}
								
							}
							// group_cnt drops only after the unticking above, because
							// signalSelectClicked ignores group numbers above group_cnt.
							group_cnt--;
							groupNameList.remove(ii);
							parameter_map.remove(gnumber);
							groupSelectedList.remove(ii);
							String[] selArray = groupSelList.get(ii);
							groupSelList.remove(ii);
							for(String selParam:selArray){
								parameter_map.remove(selParam);
							}
						}
						
						// renumber the remaining groups and their signal selections
						groupSelList.clear();
						// Example: removing Group 2 of 3 leaves Group 1 and Group 3. For gn 2 the
						// old number is 3, so each A:3 is re-keyed as A:2 and moved to column 2.
						// groupSelectedList is refilled in signal order, so the oldest-first order
						// used for eviction is not kept across a removal.
						for(int gn=1; gn<=group_cnt; gn++){
							gNumber = groupNameList.get(gn-1);
							// The group number is read back from the text after the space, so
							// names must keep the form Group n.
							String[] ts = gNumber.split(" ");
							int oNum = Integer.parseInt(ts[1]);
							
							String[] selArray = new String[signal_list.length];
							groupSelectedList.get(gn-1).clear();
							for(int jj=0; jj<signal_list.length; jj++){
								if(oNum != gn){
									pName = signal_list[jj] + ":" + Integer.toString(oNum);
									parameter_map.get(pName).setParamName(signal_list[jj] + ":" + Integer.toString(gn));
									parameter_map.get(pName).setDisplayName(signal_list[jj] + ":" + Integer.toString(gn));
									// The key is put before the old one is removed. Groups are
									// handled in increasing order and numbers only move down, so
									// the new key was freed by an earlier step and cannot
									// overwrite a remaining cell.
									parameter_map.put(signal_list[jj] + ":" + Integer.toString(gn), parameter_map.get(pName));
									parameter_map.remove(pName);
									
									parameter_map.get(signal_list[jj] + ":" + Integer.toString(gn)).setGridPosition(gn, jj+1);
								}
								
								selArray[jj] = signal_list[jj]+":"+Integer.toString(gn);
								if(((SignalSelect)parameter_map.get(selArray[jj])).getIsChecked()){
									groupSelectedList.get(gn-1).add(selArray[jj]);
								}
							}
							groupSelList.add(selArray);
						}
						
						// Group checkboxes are renamed in a second pass, after every signal cell
						// has been re-keyed using the old numbers still held in groupNameList.
						for(int gn=1; gn<=group_cnt; gn++){
							gNumber = groupNameList.get(gn-1);
							String[] ts = gNumber.split(" ");
							int oNum = Integer.parseInt(ts[1]);
							if(oNum != gn){
								parameter_map.get(gNumber).setParamName("Group " + Integer.toString(gn));
								parameter_map.get(gNumber).setDisplayName("Group " + Integer.toString(gn));
								parameter_map.put("Group " + Integer.toString(gn), parameter_map.get(gNumber));
								parameter_map.get("Group " + Integer.toString(gn)).setGridPosition(gn, 0);
								parameter_map.remove(gNumber);
								
								groupNameList.set(gn-1, "Group "+Integer.toString(gn));
							}
						}
					
						myPanel.updateView(true);
						myPanel.revalidate();
						myPanel.repaint();
							
					
					}
					
					return Enums.eStatus.SUCCESS;
				}
			}
			public RemoveGroupCommand(){
				command_name = strRemGroup;
				command_callback = new RemoveGroupCallback();
			}
		}
		
		protected class SelectAllCommand extends Command{
			class SelectAllGroupCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
					String [] selArray;
				    String gNumber;
				    boolean isSel;
					if(groupNameList == null || groupSelList == null
						|| groupNameList.size() != groupSelList.size()){
						return Enums.eStatus.FAILURE;
					}
					if(groupSelectedList.size() < group_cnt){
						for(int ii = groupSelectedList.size(); ii < group_cnt; ii++){
							groupSelectedList.add(new ArrayList());
						}
					}
					
					int selCnt = 0;
					for(int gn= 1; gn<=group_cnt; gn++){
						gNumber = groupNameList.get(gn-1);
						isSel = ((GroupNumber)parameter_map.get(gNumber)).isSelected();
						if(isSel){
							selCnt++;
							selArray = groupSelList.get(gn-1);
							
							for(String selName:selArray){
								// The limit is checked before every tick. signalSelectClicked adds
								// to the list as each tick lands, so the count grows inside this
								// loop.
								if(groupSelectedList.get(gn-1).size() >= MAX_PLOTS_PER_PAGE){
									break;
								}
								// Already-ticked cells are skipped so they are not added to
								// groupSelectedList a second time.
								if(((SignalSelect)parameter_map.get(selName)).getIsChecked()){
									continue;
								}
								((SignalSelect)parameter_map.get(selName)).setIsChecked(true);
							}
						}
					}
					
					IFFeatureControl.IFParameterDef para;
					// Relies on index jj naming the same signal in groupSelList and parameterList,
					// which holds because signal_list was built from parameterList in the same
					// order. Group 1 is scanned first and clears the flag of each signal it does
					// not tick, and later groups can set the flag again. The final flag is
					// therefore true exactly when some group ticks the signal.
					for(int gn = 0; gn <group_cnt; gn++){
						selArray = groupSelList.get(gn);
						ArrayList<IFFeatureControl.IFParameterDef> rp = new ArrayList<IFFeatureControl.IFParameterDef>();
						if(selArray != null && selArray.length > 0){
							for(int jj=0; jj<selArray.length; jj++){
								para = parameter_map.get(selArray[jj]);
								if(para.getIsChecked()){
									parameterList.get(jj).setIsOnPlot(true);
								}else if(gn == 0){
									parameterList.get(jj).setIsOnPlot(false);
								}
							}
						}
					}
					
					if(selCnt == 0){
						JOptionPane.showMessageDialog(myPanel, 
								"No group is selected! Please select at least one group to select all signals for that group."
				    		    , "Warning", JOptionPane.WARNING_MESSAGE);

					}
					
					
					return Enums.eStatus.SUCCESS;
				}
			}
			public SelectAllCommand(){
				command_name = strSelectAll;
				command_callback = new SelectAllGroupCallback();
			}
		}
		protected class DeselectAllCommand extends Command{
			class DeselectAllGroupCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
					String[] selArray;
					String gNumber;
					if(groupNameList == null || groupSelList == null
							|| groupNameList.size() != groupSelList.size()){
						return Enums.eStatus.FAILURE;
					}
					
					int selCnt = 0;
					for(int gn= 1; gn<=group_cnt; gn++){
						gNumber = groupNameList.get(gn-1);
						boolean isSel = ((GroupNumber)parameter_map.get(gNumber)).isSelected();
						if(isSel){
							selCnt++;
							selArray = groupSelList.get(gn-1);
							for(String selName:selArray){
								((SignalSelect)parameter_map.get(selName)).setIsChecked(false);
							}
						}
					}
					
					if(selCnt == 0){
						JOptionPane.showMessageDialog(myPanel, 
								"No group is selected! Please select at least one group to deselect all signals for that group."
				    		    , "Warning", JOptionPane.WARNING_MESSAGE);
					}
					return Enums.eStatus.SUCCESS;
				}
			}
			public DeselectAllCommand(){
				command_name = strDeselectAll;
				command_callback = new DeselectAllGroupCallback();
			}
		}
		
		/**
		 * Static label in column 0 showing a signal name; reading returns null and writing reports
		 * EXCEPTION.
		 */
		protected class SignalName extends IFFeatureControl.IFParameterDef{
			public Object CheckActionPerformed(Object o) {
				return null;
			}
			@Override
			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			@Override
			public void regOKActionPerformed() {
			}
			@Override
			public void command_read_all() {
			}
			
			public SignalName(String name){
				this.parameter_name = name;
				
				GUIAtom ga = new GUIAtom(parameter_name, name, GUICommonStrings.Widget_Type_Label);
				ga.offsetY_in_grids = 0;
				ga.offsetX_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				
				atom_list.add(ga);
				this.type = IFFeatureControl.Data_Type.RW;
				this.group = IFFeatureControl.Data_Group.Public;
				this.isMonitorEnabled = false;
				this.isPlotEnabled = false;
			}
		}

		/**
		 * Cell named signal:group whose whole state is its JCheckBox. Selected means the signal is
		 * ticked in this group, and disabled means another group holds the signal.
		 */
		protected class SignalSelect extends IFFeatureControl.IFParameterDef{
			public Object CheckActionPerformed(Object o) {
				return null;
			}
			@Override
			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			@Override
			public void regOKActionPerformed() {
			}
			@Override
			public void command_read_all() {
			}
			
			public boolean getIsChecked(){
				Object ob = atom_list.get(0).atom_widget;
				return ((JCheckBox)ob).isSelected();
			}
			
			/**
			 * A disabled cell ignores this call, so code cannot tick a signal held by another
			 * group either. setSelected does not fire the action listener, so signalSelectClicked
			 * is called directly to keep groupSelectedList and the locks in step.
			 */
			public void setIsChecked(boolean b){
				if(!getIsEditable())
					return;
				Object ob = atom_list.get(0).atom_widget;
				((JCheckBox)ob).setSelected(b);
				
				signalSelectClicked(null, parameter_name);
			}
			
			/**
			 * Disabling also unticks the checkbox directly, without updating groupSelectedList.
			 * The callers in this class disable only cells that are not ticked in any list.
			 */
			public void setIsEditable(boolean is){
				Object ob = atom_list.get(0).atom_widget;
				if(!is) {
					((JCheckBox)ob).setSelected(false);
				}
				
				((JCheckBox)ob).setEnabled(is);
			}
			
			public boolean getIsEditable(){
				Object ob = atom_list.get(0).atom_widget;
				return ((JCheckBox)ob).isEnabled();
			}
			
			public SignalSelect(String name){
				this.parameter_name= name;
				
				// The checkbox gets an empty label because column 0 shows the names. User clicks
				// reach signalSelectClicked through a listener that reads parameter_name each time
				// it fires.
				GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				
				((JCheckBox)ga.atom_widget).addActionListener( e -> signalSelectClicked(e, parameter_name));
				
				atom_list.add(ga);
				this.type = IFFeatureControl.Data_Type.RW;
				this.group = IFFeatureControl.Data_Group.Public;
				this.isMonitorEnabled = false;
				this.isPlotEnabled = false;
			}
		}
		

		/**
		 * Group k checkbox in row 0. It only marks which groups the remove, select-all and
		 * deselect-all commands act on, and it starts ticked, so a new group is selected.
		 */
		protected class GroupNumber extends IFFeatureControl.IFParameterDef{
			public Object CheckActionPerformed(Object o) {
				return null;
			}
			@Override
			public Object read_parameter(String cUnit) {
				return null;
			}
			@Override
			public int write_parameter(Object cValue, String cUnit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			@Override
			public void regOKActionPerformed() {
			}
			@Override
			public void command_read_all() {
			}
			
			/**
			 * Also relabels the checkbox; RemoveGroupCommand calls this when renumbering.
			 */
			public void setDisplayName(String dn){
				display_name = dn;
				((JCheckBox)atom_list.get(0).atom_widget).setText(display_name);
			}
			
			public boolean isSelected(){
				Object ob = atom_list.get(0).atom_widget;
				return ((JCheckBox)ob).isSelected();
			}
			
			public GroupNumber(String name) {
				parameter_name = name;

				GUIAtom ga = new GUIAtom(parameter_name, name, GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetY_in_grids = 0;
				ga.offsetX_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;

				((JCheckBox)ga.atom_widget).setSelected(true);
				
				atom_list.add(ga);
				this.type = IFFeatureControl.Data_Type.RO;
				this.group = IFFeatureControl.Data_Group.Public;
				this.isMonitorEnabled = false;
				this.isPlotEnabled = false;
			}
		}
		

        /**
         * Keeps the group bookkeeping in step after a cell changes, whether the change came from a
         * click or from setIsChecked. pName must have the group number after its first colon, and
         * any other form, or a number outside 1 to group_cnt, is ignored. A tick appends the cell
         * to its group's list and locks the signal in the other groups; an untick drops it from
         * the list and unlocks it.
         */
        protected void signalSelectClicked(ActionEvent e, String pName){
			int groupID; 
			boolean isChecked;
			SignalSelect ss;
			String sigName;
			String[] sNames = pName.split(":");
			if(sNames != null && sNames.length >= 2){
				sigName = sNames[0];
				groupID = -1;
				try{
					groupID = Integer.parseInt(sNames[1]);
				}catch(NumberFormatException er){
					// A bad number is only logged; groupID stays -1, and the range check below
					// returns.
					Util.infoMsg("Exception in signalSelectClicked: " + er.toString() + "\n");
				}
				if(groupID <= 0 || groupID > group_cnt){
					return;
				}
			}else{
				return;
			}
			
			isChecked = ((SignalSelect)parameter_map.get(pName)).getIsChecked();
			if(isChecked){
				if(groupSelectedList.size() < group_cnt){
					for(int ii = groupSelectedList.size(); ii < group_cnt; ii++){
						groupSelectedList.add(new ArrayList());
					}
				}
				// Eviction example with a limit of 2: group 1 holds A:1 and B:1, and ticking C:1
				// leaves B:1 and C:1. A:1 is then unticked through setIsChecked, which calls back
				// here, finds A:1 already gone from the list, and unlocks A in the other groups.
				if(groupSelectedList.get(groupID-1).size() < MAX_PLOTS_PER_PAGE){
					groupSelectedList.get(groupID-1).add(pName);
				}else{
					String rpName = groupSelectedList.get(groupID-1).get(0);
					groupSelectedList.get(groupID-1).remove(0);
					groupSelectedList.get(groupID-1).add(pName);
					((SignalSelect)parameter_map.get(rpName)).setIsChecked(false);
				}
			}else{
				// Removing a name that is absent changes nothing, and the eviction path above
				// relies on that.
				groupSelectedList.get(groupID-1).remove(pName);
			}
			
			// While the signal is ticked here, its cells in the other groups are disabled, which
			// also clears them; they are re-enabled once it is unticked.
			for(int ii = 1; ii <= group_cnt; ii++) {
				if(ii != groupID) {
					ss = (SignalSelect)parameter_map.get(sigName+":"+Integer.toString(ii));
					if(ss != null) {
						ss.setIsEditable(!isChecked);
					}
				}
			}
		}
		
		/**
		 * Number of group columns; group k sits at index k - 1 in each of the lists below.
		 */
		protected int group_cnt = 1;
		/**
		 * Group names in column order, each in the form Group k.
		 */
		protected ArrayList<String> groupNameList = null;
		/**
		 * For each group, the names of its cells in signal_list order, so index i is signal i.
		 */
		protected ArrayList<String[]> groupSelList = null;
		/**
		 * For each group, its ticked cell names in tick order, oldest first; padded up to
		 * group_cnt when first needed.
		 */
		protected ArrayList<ArrayList<String>> groupSelectedList = null;
		protected ArrayList<ArrayList<IFFeatureControl.IFParameterDef[]>> selectedSignals = null;
		protected ArrayList<IFFeatureControl.IFFeatureDef> featureList = null;
		/**
		 * Plot-enabled parameters; index i matches signal_list[i] and column i of every
		 * groupSelList entry.
		 */
		protected ArrayList<IFFeatureControl.IFParameterDef> parameterList = new ArrayList<IFFeatureControl.IFParameterDef>();
		protected String[] signal_list = null;
		
		public ArrayList<IFFeatureControl.IFFeatureDef> getFeatureList(){
			return featureList;
		}
		
		public ArrayList<IFFeatureControl.IFParameterDef> getParameterList(){
			return parameterList;
		}
		
		/**
		 * Appends every plot-enabled parameter of each feature in that feature's ordered-list
		 * order, then rebuilds signal_list from the display names of the whole list. It appends
		 * rather than replaces, so a second call adds the parameters again.
		 */
		public void setIFParameterList(ArrayList<IFFeatureControl.IFFeatureDef> fl){
			if(fl != null && ! fl.isEmpty()){
				for(IFFeatureControl.IFFeatureDef feature : fl){
					String[] paraNames = feature.getOrderedParaList();
					for(String pN : paraNames){
						IFFeatureControl.IFParameterDef para = (IFFeatureControl.IFParameterDef)feature.getParameterMap().get(pN);
						if(para.getIsPlotEnabled()){
							parameterList.add(para);
						}
					}
				}
			}
			if(parameterList != null && ! parameterList.isEmpty()){
				signal_list = new String[parameterList.size()];
				for(int ii=0; ii<parameterList.size(); ii++){
					signal_list[ii] = parameterList.get(ii).getDisplayName();
				}
			}
		}
		
		/**
		 * Builds the initial grid for group_cnt groups and replaces any earlier map and group
		 * lists. It does nothing until setIFParameterList has produced signals.
		 */
		public void makeGroupSel(){
			if(parameterList.isEmpty() || signal_list == null || signal_list.length <= 0){
				return;
			}
			
			groupNameList = new ArrayList<String>();
			groupSelList = new ArrayList<String[]>();
			groupSelectedList = new ArrayList<ArrayList<String>>();
			// Only the first group's tick list is made here; the rest are padded in when first
			// needed.
			groupSelectedList.add(new ArrayList<String>());
			parameter_map = new HashMap<String, IFFeatureControl.IFParameterDef>();
			for(int gn = 1; gn <= group_cnt; gn++){
				parameter_map.put("Group "+Integer.toString(gn), new GroupNumber("Group "+Integer.toString(gn)));
				parameter_map.get("Group "+Integer.toString(gn)).setGridPosition(gn, 0);
				groupNameList.add("Group "+Integer.toString(gn));
			}
			
			// Display names are the keys, so two parameters with the same display name share one
			// label and one set of cells.
			for(int ii=0;ii<signal_list.length;ii++){
				parameter_map.put(signal_list[ii], new SignalName(signal_list[ii]));
				parameter_map.get(signal_list[ii]).setGridPosition(0, ii+1);
			}
			
			for(int gn = 1; gn <= group_cnt; gn++){
				String[] selArray = new String[signal_list.length];
				for(int ii=0;ii<signal_list.length;ii++){
					parameter_map.put(signal_list[ii]+":"+Integer.toString(gn), 
							new SignalSelect(signal_list[ii]+":"+Integer.toString(gn)));
					parameter_map.get(signal_list[ii]+":"+Integer.toString(gn))
							.setGridPosition(gn, ii+1);
					selArray[ii] = signal_list[ii]+":"+Integer.toString(gn);
				}
				groupSelList.add(selArray);
			}
		}
		
		/**
		 * Returns one list per group of the parameters that are ticked in that group and still
		 * flagged on the plot, in signal order, or null when group_cnt is 0. While scanning group
		 * 1 it also clears the flag of any signal ticked in no group. Example: with A ticked only
		 * in group 2, group 1's list is empty, group 2's list holds A, and A's flag is kept.
		 */
		public ArrayList<ArrayList<IFFeatureControl.IFParameterDef>> getSelectedSignals(){
			String [] selArray;
			IFFeatureControl.IFParameterDef para;
			ArrayList<ArrayList<IFFeatureControl.IFParameterDef>> ra = null;
			if(group_cnt> 0){
				ra = new ArrayList<ArrayList<IFFeatureControl.IFParameterDef>>();
				
				for(int gn = 0; gn <group_cnt; gn++){
					selArray = groupSelList.get(gn);
					ArrayList<IFFeatureControl.IFParameterDef> rp = new ArrayList<IFFeatureControl.IFParameterDef>();
					if(selArray != null && selArray.length > 0){
						for(int jj=0; jj<selArray.length; jj++){
							para = parameter_map.get(selArray[jj]);
							if(para.getIsChecked()){
								if(parameterList.get(jj).getIsOnPlot()){
									rp.add(parameterList.get(jj));
								}
							}else if(gn == 0 && !isSignalTicked(jj)){
								parameterList.get(jj).setIsOnPlot(false);
							}
						}
					}
					ra.add(rp);
				}
			}
			
			return ra;
		}
		
		/**
		 * True when column jj is ticked in any group.
		 */
		private boolean isSignalTicked(int jj){
			for(String[] selArray : groupSelList){
				if(parameter_map.get(selArray[jj]).getIsChecked()){
					return true;
				}
			}
			return false;
		}

		/**
		 * Runs the Select All callback directly with a null argument.
		 */
		public void selectAll() {
			commandCallback_map.get(strSelectAll).getCommandCallback().runCallback(null);
		}
		
		/**
		 * Reads the per-group limit from the monitor GUI settings. It registers the four commands
		 * under their labels, both in command_list order and in commandCallback_map.
		 */
		public PlotGroupSel(String name, GUIParameters gui){
			super(name, gui);
			MAX_PLOTS_PER_PAGE = gui.getMonitorGUIParameters().getMaxPlotWindows();
			this.feature_type = IFFeatureControl.Data_Type.RW;
			this.feature_group = IFFeatureControl.Data_Group.Public;
			isMonitorSupported = false;
			isSelectSupported =false;
			this.command_list = new ArrayList<String>();
			command_list.add(strAddGroup);
			command_list.add(strRemGroup);
			command_list.add(strSelectAll);
			command_list.add(strDeselectAll);
			
			
			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(strAddGroup, addGroupCommand);
			commandCallback_map.put(strRemGroup, removeGroupCommand);
			commandCallback_map.put(strSelectAll, selectAllCommand);
			commandCallback_map.put(strDeselectAll, deselectAllCommand);
		}
	}
	
	/**
	 * Firmware feature with two read-only display parameters and three commands: read the board
	 * version, program a local image, or download and program an online image. compareVerString
	 * compares versions as dot-separated numbers. Every programming path goes through programFW,
	 * which checks the image, programs it over UART and reads the new version back.
	 */
	public static class FWUpdate extends IFFeatureControl.IFFeatureDef{
		String default_GUI_Weblink = "https://downloads.example/document/sws/fenvira-software";
		String default_VOFW_Weblink = "https://downloads.example/en/document/swo/vorago-mcu-firmware";
		String default_RAFW_Weblink = "https://downloads.example/en/document/sws/RA6M3-mcu-firmware";
	    /**
	     * Last local image chosen; the next file chooser opens at it.
	     */
	    File bin_file = null;
		String GUI_Weblink = default_GUI_Weblink;
		final String STR_FWUPDATE_READ = "Read FW Version";
		final String STR_ONLINE_UPDATE = "Online Update";
		final String STR_LOCAL_UPDATE = "Local Update";
		
		final String STR_RA6M3_PREFIX = "ra6m3_100pin_V";
		final String STR_VORAGO_PREFIX = "va416xxV";
		
		
	    /**
	     * Lets the user pick where to save the installer archive, then downloads GUI_Weblink there
	     * with a progress window. It returns the name reported by the download, or null when the
	     * chooser is cancelled or the download yields nothing.
	     */
	    public String downloadGUIUpdate(String defaultFileName) {
			File gui_zip_file = null;
			JFileChooser jfc = null;
			if(defaultFileName != null) {
				jfc = new JFileChooser(new File(defaultFileName));
			}
			gui_zip_file = Files.SelectFile(jfc,true, defaultFileName, new FileNameExtensionFilter(String.format("%s (*%s)", ".zip File", ".zip"), "ZIP"));
			if(gui_zip_file == null) {
				return null;
			}
			String fName = gui_zip_file.getAbsolutePath();
			
			Util.DownloadWithProgressBar dlFrame = new Util.DownloadWithProgressBar();
			dlFrame.setVisible(true);
			String dlFileName = dlFrame.downloadFile(GUI_Weblink, fName, false);
			if((dlFileName != null)) {
				return dlFileName;
			}
			return null;
	    }
		
		// Utility: show a blocking confirm dialog on the EDT and return the selected option
		protected int showConfirmOnEDT(java.awt.Component parent, Object message, String title, int optionType) {
			// The lambda writes into a one-element array because a lambda cannot assign a local
			// variable of the enclosing method. A pane value that is not an Integer becomes -1;
			// for the option types used in this class, 0 means Yes. setAlwaysOnTop keeps the
			// dialog above other windows even when parent is null.
			final int[] answer = new int[]{ -1 };
			Util.runOnEDTAndWait(() -> {
				JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, optionType);
				JDialog dialog = pane.createDialog(parent, title);
				dialog.setAlwaysOnTop(true);
				dialog.setVisible(true); // blocks until dialog closes
				dialog.dispose();
				Object v = pane.getValue();
				answer[0] = (v instanceof Integer) ? (Integer) v : -1;
			});
			return answer[0];
		}
		
		// Utility: show a blocking message dialog on the EDT
		protected void showMessageOnEDT(java.awt.Component parent, Object message, String title, int messageType) {
			// Same pattern without a result; the dialog is disposed once it closes.
			Util.runOnEDTAndWait(() -> {
				JOptionPane pane = new JOptionPane(message, messageType);
				JDialog dialog = pane.createDialog(parent, title);
				dialog.setAlwaysOnTop(true);
				dialog.setVisible(true);
				dialog.dispose();
			});
		}
		
		
	    /**
	     * Offers to program the newest local image when its version is higher than the board's,
	     * and in that case returns programFW's result. It returns FAILURE when either version is
	     * missing, the versions cannot be compared or are not newer, or the user does not answer
	     * Yes.
	     */
	    public Enums.eStatus updateLocalFW() {
	    	String local_fw = findLocalLatestFW();
	    	String board_fw = readFWVersionOnBoard();
	    	if(local_fw != null && board_fw != null){
				String ver_local_fw;
				String ver_board_fw;
				// Version text is found differently per board type. When isRA6M3Board is false,
				// ./data/fw_V1.4.0.bin gives 1.4.0, taken between the last V and .bin, and a board
				// string of 1.3.2-xyz gives 1.3.2, taken before the last hyphen.
				if(isRA6M3Board()) {
					ver_local_fw = findVerNumber((new File(local_fw)).getName(), true);
					ver_board_fw = findVerNumber(board_fw, false);
				}else {
					ver_local_fw = findVerString(local_fw, "V", ".bin");
					ver_board_fw = findVerString(board_fw, "", "-");
				}

    			// A result of 1 means the board version is lower; equal, higher or unparsable
    			// versions end here.
    			int rb = compareVerString(ver_board_fw, ver_local_fw);
    			if(rb == 1){ // need to update firmware
    				int ri = showConfirmOnEDT(null,    					
    					"A newer firmware version was found in your local installation folder (V" + ver_local_fw +").\n"
    					+"Your current firmware version on board is V" +ver_board_fw
    					+".\n Do you want to update the firmware on board?\n"
    					+"If you update the firmware now, please close GUI after the udpate, \n"
    					+ "reset MCU board, and re-open the GUI.\n"
    					+ "It is recommended to update the firmware now.\n"
    					+ "The firmware can also be updated from the GUI Menu \n"
    					+ "Device->Firmware Update after the GUI is opened."
    					, "Info",
    					JOptionPane.YES_NO_CANCEL_OPTION);
    				if(ri == 0){
    		    		File file = new File(local_fw);
    		    		return programFW(file);
    				}
    			}
    		}
	    	return Enums.eStatus.FAILURE;
	    }
	    
	    /**
	     * Markers searched for by validateFWImage; only the company and code markers are checked
	     * there.
	     */
	    protected String fwImageIDCompany = "Company:Renesas";
	    protected String fwImageIDMCU = "MCU:Vorago";
	    protected String fwImageIDCode = "IDcode:239875261";
	    
	    /**
	     * Reads the whole file into memory, decodes it as UTF-8, and returns SUCCESS only when
	     * both the company and code markers occur in it. A null file or a read error gives
	     * FAILURE, and a read error is also reported through Util.errMsg.
	     */
	    public Enums.eStatus validateFWImage(File fwImage) {
	    	Enums.eStatus es = Enums.eStatus.FAILURE;
	    	if (fwImage != null) { 
	    		try {
	    			Path fPath = fwImage.toPath();
	    			byte[] bytes = java.nio.file.Files.readAllBytes(fPath);
	    			String content = new String(bytes, StandardCharsets.UTF_8);
	    			
	    			if (content.contains(this.fwImageIDCompany) && content.contains(this.fwImageIDCode)) {
	    				es = Enums.eStatus.SUCCESS;
	    			}

	    		} catch (Exception e) {
	    			Util.errMsg("Failed in reading FW imag file!\n");
	    		}
	    	}
	    	return es;
	    }
	    
		/**
		 * Programs fwImage through the board's UART interface, then reads back and displays the
		 * new version. It returns FAILURE when there is no file, the markers are missing, no
		 * device is set, programming fails or the read-back fails. Warning dialogs appear only for
		 * the first, second and programming failures.
		 */
		public Enums.eStatus programFW(File fwImage) {
    		if(fwImage == null) {
				showMessageOnEDT(null, "No FW image selected. Please select file first!", 
 					    "Warning Message", JOptionPane.WARNING_MESSAGE);

    			return Enums.eStatus.FAILURE;
    		}
    		Enums.eStatus fwVal = validateFWImage(fwImage);
    		if(fwVal != Enums.eStatus.SUCCESS) {
				showMessageOnEDT(null, "The firmware image is NOT recognized as a valid version. Update aborted!", 
 					    "Warning Message", JOptionPane.WARNING_MESSAGE);
    			
    			return Enums.eStatus.FAILURE;
    		}
    		if(this.currEval == null)
    			return Enums.eStatus.FAILURE;
        	// The port name and description are taken before programming. The name is needed to
        	// reopen the port afterwards, and the description decides the board type by whether it
        	// contains CommonDef.eMCU.RA6M3, independently of isRA6M3Board.
        	String current_com_port = ((UARTBase)this.currEval.getBoard().getMCUComm().
        				getPCComms().get(Enums.ePCInterface.UART.toString())).getComPortName();

        	UARTBase uart_if = ((UARTBase)this.currEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString()));
        	String current_com_port_descriptor = uart_if.getSerialPort().getPortDescription();
        	boolean is_ra6m3_board = current_com_port_descriptor.contains(CommonDef.eMCU.RA6M3.toString());
        	Enums.eStatus status;
        	Enums.eStatus commandStatus;

    		// Pause periodic status updates while the firmware is being programmed.
    		CommonDefs.ProgressStatus.pauseUpdates();
    		// The try/finally resumes status updates even if the programming command throws.
    		try {
    			status = uart_if.Command("UpdateFirmware", null, new ParameterMessage[]{new ParameterMessage("BinFile", new ValueMessage(fwImage, null), null)},null);
    			
    		} finally {
    			CommonDefs.ProgressStatus.resumeUpdates();
    		}

        	if(status!= Enums.eStatus.SUCCESS) {
				showMessageOnEDT(null, "FW update failed! Please close GUI and reopen it.", 
 					    "Warning Message", JOptionPane.WARNING_MESSAGE);
        		return Enums.eStatus.FAILURE;
        	}else {
        		
        		// On the other board type, the user resets the MCU and confirms before the version
        		// is read back.
        		if(!is_ra6m3_board) {
				showMessageOnEDT(null, String.format("FW is successfully updated! \n\nPlease reset the MCU board and click 'OK'."), 
			                   "Information Message", JOptionPane.INFORMATION_MESSAGE);
        		}
    			Util.sleep(1000);
        		String FWVer = null;
        		if(is_ra6m3_board) {
        			// read the version through a separate serial port interface on the same COM port
        			if (uart_if.Disconnect() != Enums.eStatus.SUCCESS) {
        				Util.sleep(1);
        			}
                	Util.sleep(500*3); // wait before reopening the serial port
                	
        			// The version is read through a new PccommUART opened on the saved port name,
        			// after the old interface was disconnected and 1.5 seconds have passed.
        			commandStatus = new PccommUART(current_com_port, true)
                			.Command("GetFWVersion", null, null,null);
        		}else {
        			commandStatus = uart_if.Command("GetFWVersion", null, null,null);
        		}
        		
	    		if(commandStatus == Enums.eStatus.SUCCESS) {
	    			FWVer = (String)commandStatus.GetResult();
		    		if(FWVer != null) {
		    			// Only the text before the first hyphen is shown, after the prefix Ver:.
		    			// Example: 2.1.5-abc shows as Ver: 2.1.5.
		    			parameter_map.get(strFWVersion).setValue("Ver: "+FWVer.split("-")[0]);
		    			// The panel is refreshed only when it exists and no GUI update is running;
		    			// every place in this class that sets FW Version uses the same check.
		    			if((currentFeature.getMyPanel() != null) && (! currentFeature.getIsOnGUIUpdate())){
							currentFeature.getMyPanel().updateView(false);
							currentFeature.getMyPanel().validate();
							currentFeature.getMyPanel().repaint();
						}

		    		}else {
		    			Util.errMsg("Failed in reading FW version!");
		    				
		    		}
		    		
			// Shows the FW Version parameter, which keeps its earlier value when the read returned
			// no text.
			showMessageOnEDT(null, String.format("FW is updated to '%s' and ready! \n\nPlease reset MCU, and close and restart the GUI to continue.", parameter_map.get(strFWVersion).getValue()), 
			 					    	        "Information Message", JOptionPane.INFORMATION_MESSAGE);

		   	        return Enums.eStatus.SUCCESS;
	    		}else {
	    			return Enums.eStatus.FAILURE;
	    		}
        	}
    	}
    		
    	/**
    	 * Returns the raw version text, or null when there is no device or the command fails;
    	 * callers trim the text themselves.
    	 */
    	public String readFWVersionOnBoard() {
			if(this.currEval == null)
				return null;
	    	UARTBase uart_if = ((UARTBase)this.currEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString()));
	    	String FWVer = null;
    		Enums.eStatus es = uart_if.Command("GetFWVersion", null, null,null);
    		if(es == Enums.eStatus.SUCCESS) {
    			FWVer = (String)es.GetResult();
    			return FWVer;
    		}
    		return null;
    	}

    	/**
    	 * True only when a device is set and its MCU type is MCU_RA6M3.
    	 */
    	protected boolean isRA6M3Board() {
    		return ((this.currEval != null) && (this.currEval.getMCUType() == CommonDefs.eMCU_Type.MCU_RA6M3));
    	}
    	/**
    	 * Returns the first run of digits joined by dots, which needs at least one dot, so a lone
    	 * 100 never matches. With the flag set, the run must be followed by .bin at the very end.
    	 * Example: for fw_1.2_V3.0.bin the result is 3.0 with the flag and 1.2 without it. It
    	 * returns null for null input or when nothing matches.
    	 */
    	public String findVerNumber(String s, boolean isAtEndBeforeBin) {
    	    if (s == null) return null;
    	    // try to capture version right before a final ".bin" if requested, otherwise search anywhere
    	    String regex = isAtEndBeforeBin
    	            ? "(\\d+(?:\\.\\d+)+)(?=\\.bin$)"
    	            : "(\\d+(?:\\.\\d+)+)";
    	    // CASE_INSENSITIVE lets .BIN match too; it has no effect on the digits.
    	    java.util.regex.Pattern p = java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE);
    	    java.util.regex.Matcher m = p.matcher(s);
    	    if (m.find()) {
    	        return m.group(1);
    	    }
    	    return null;
    	}
	    /**
	     * Classifies an image by whether its file name contains ra6m3 in any letter case, and
	     * accepts it when that matches the board type. With no device, every image without that
	     * text is accepted.
	     */
	    protected boolean isImageForThisMCU(Path file){
			boolean isRAImage = file.getFileName().toString().toLowerCase().contains("ra6m3");
			return isRA6M3Board() ? isRAImage : !isRAImage;
		}
        /**
         * Returns the text between the last vString before the last suffix and that suffix. When
         * vString is blank it returns the text from the start of vName up to the last suffix. It
         * returns null when an argument is null, the suffix or marker is missing, or nothing lies
         * between them. Example: 1.3.2-abc with an empty marker and - gives 1.3.2.
         */
        public String findVerString(String vName, String vString, String suffix) {
        	if(vName == null || vString == null || suffix == null)
        		return null;
        	String verString = null;
        	int suf_pos = vName.lastIndexOf(suffix);
        	int v_pos = 0;
        	if(!vString.isBlank()) {
        		// The search runs backward from the suffix, so only a marker before the suffix
        		// counts. Adding 1 skips exactly one character, which assumes vString is one
        		// character long.
        		v_pos = vName.lastIndexOf(vString, suf_pos);
        		if(v_pos != -1)
        			v_pos += 1;
        	}
        	if(suf_pos != -1 && v_pos != -1 && v_pos < suf_pos)
        		verString = vName.substring(v_pos, suf_pos);
        	
        	return verString;
        }
        
        // return 0 if vStr1 >= vStr2
        //        -1 if not recognized
        //        1 if vStr1 < vStr2
        public int compareVerString(String vStr1, String vStr2) {
        	// Example: 1.2.3 against 1.10.0 gives 1 because parts compare as numbers, not text.
        	// 1.3.0 against 1.2.9 gives 0, 1.2 against 1.2.0 gives -1 because the part counts
        	// differ, and any non-numeric part gives -1.
        	if(vStr1 == null || vStr2 == null)
        		return -1;
        	int rv = -1;
        	String[] number1 =vStr1.split("\\.");
        	String[] number2 =vStr2.split("\\.");
        	if(number1.length > 0 && number1.length == number2.length) {
        		rv = 0;
        		for(int ii = 0; ii < number1.length; ii++) {
        			try {
        				int n1 = Integer.parseInt(number1[ii]);
        				int n2 = Integer.parseInt(number2[ii]);
        				if(n1 < n2) {
        					rv = 1;
        					break;
        				}else if(n1 > n2) {
        					break;
        				}
        			}catch(Exception e) {
        				rv = -1;
        				break;
        			}
        		}
        	}
        	return rv;
        }
        
        /**
         * Walks ./data, relative to the working directory, with all its subfolders, and returns
         * the path of the highest-version image for this board type. The first file with a
         * readable version becomes the candidate. A later file replaces it only when
         * compareVerString reports a higher version, so a version with a different part count is
         * never chosen over the candidate. It returns null when the walk fails or no version is
         * found.
         */
        public String findLocalLatestFW() {        	
        	Path dataDir = Paths.get("./data");
        	ArrayList<Path> binFiles = new ArrayList<>();
        	String binImage = null;
    	    try {
				java.nio.file.Files.walkFileTree(dataDir, new SimpleFileVisitor<Path>() {
				    @Override
				    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				        // endsWith is case-sensitive, so files ending in .BIN are skipped.
				        if (file.toString().endsWith(".bin") && isImageForThisMCU(file))
				        	binFiles.add(file);
				        return FileVisitResult.CONTINUE;
				    }
				});
			} catch (IOException e) {
				return null;
			}
    	    String vStr = null;
    	    String ver_string = "0.0.0";
    	    
    	    if(!binFiles.isEmpty()) {
    	    	for(int ii = 0; ii < binFiles.size(); ii++) {
    	    		
    	    		if(isRA6M3Board()) {
    	    			vStr = findVerNumber(binFiles.get(ii).getFileName().toString(),true);
    	    		}else {
    	    			vStr = findVerString(binFiles.get(ii).toString(), "V", ".bin");
    	    		}
					if(vStr != null){
						int b = compareVerString(ver_string, vStr);
						if(b == 1 || binImage == null) {
							ver_string = vStr;
							binImage = binFiles.get(ii).toString();
						}
					}
    	    	}
    	    }
    	    // A chosen version of exactly 0.0.0 is treated the same as finding none.
    	    if(ver_string.equals("0.0.0")) {
    	    	return null;
    	    }else {
    	    	return binImage;
    	    }
        }
        
       /**
        * Gets the online GUI version through the download link, using the installer prefix and the
        * .zip suffix; onlineGUIUpdate treats null as no version found.
        */
       public String findOnlineGUIVer() {
    	   return Util.checkVersionFromDownloadLink(GUI_Weblink, "fenviRaInstaller", ".zip");
       }
       
       /**
        * Builds the saved file name from the MCU type's prefix, the version and .bin; returns null
        * for a null or unlisted MCU type.
        */
       public String getFWFileName(String versionStr, CommonDefs.eMCU_Type mcuType) {
    	   if(null == mcuType) return null;
    	   switch(mcuType) {
    	   case MCU_Vorago:
    		   return "va416xx" + "V" + versionStr + ".bin";
    	   case MCU_RA6M3:
    		   return "ra6m3_100pin_V" + versionStr + ".bin";
    	   default:
    		   return null;
    	   }
       }
       
       /**
        * Looks up the online firmware version through the link and name prefix for the MCU type;
        * returns null for a null or unlisted type.
        */
       public String findOnlineFWVer(CommonDefs.eMCU_Type mcuType) {
    	   if(null==mcuType) {
    		   return null;
           }
           switch(mcuType) {
           case MCU_Vorago:
        	   return Util.checkVersionFromDownloadLink(default_VOFW_Weblink, "va416xxV", ".bin");
           case MCU_RA6M3:
        	   return Util.checkVersionFromDownloadLink(default_RAFW_Weblink, "ra6m3_100pin_V", ".bin");
           default:
        	   return null;
           }
       }

       /**
        * Returns the installer file name when the online version is higher than the running one,
        * otherwise null. currEval must be set, because the running version comes from its global
        * settings.
        */
       public String onlineGUIUpdate() {
    	   String onlineGUIVer = findOnlineGUIVer();
    	   if(onlineGUIVer == null)
    		   return null;
    	   String guiFileName ="fenviRaInstaller" + onlineGUIVer+".zip";
    	   String ver_curr_gui = this.currEval.getGlobalSettings().getVersionNumber();
    	   
    	   
    	   
    	   if(ver_curr_gui != null) {
    		   String ver_online_gui = findVerString(guiFileName, "V", ".zip");
    		   if(ver_online_gui == null)
    			   return null;
    		   int ii;
    		   // Cuts the version at the first character that is neither a digit nor a dot, so
    		   // 2.3.1b becomes 2.3.1 before the comparison.
    		   for(ii = 0; ii < ver_online_gui.length(); ii++) {
    			   char ch = ver_online_gui.charAt(ii);
    			   if(!Character.isDigit(ch) && ch != '.') {
    				   break;
    			   }
    		   }
    		   if(ii < ver_online_gui.length()) {
    			   ver_online_gui = ver_online_gui.substring(0, ii);
    		   }
        	   // A result of 1 means the running GUI is older.
        	   int rb = compareVerString(ver_curr_gui, ver_online_gui);
        	   if(rb == 1) {
        		   return guiFileName;
        	   }else {
        		   return null;
        	   }
    	   }else {
    		   return null;
    	   }
       }
       /**
        * Created as a field initializer, before the constructor places it in commandCallback_map.
        */
       ReadCommand readCommand = new ReadCommand();
       /**
        * Reads the board version and shows it in FW Version. It returns the shown text, or null
        * when there is no device or the read fails.
        */
       class ReadCommand extends Command{
    	class ReadCallback implements CommandCallback{
			@Override
			public Object runCallback(Object obj) {
				if(FWUpdate.this.currEval == null)
					return null;
				String fwVer = readFWVersionOnBoard();
				if(fwVer != null) {
					int idx = fwVer.indexOf("-");
					// Cuts at the first hyphen only when that hyphen is at index 2 or later, so
					// 2.1.5-abc becomes 2.1.5. A hyphen at index 0 or 1, or no hyphen at all,
					// keeps the whole string.
					fwVer = fwVer.substring(0, (idx > 1 ? idx:fwVer.length()));
	    			parameter_map.get(strFWVersion).setValue(fwVer);
	    			if((FWUpdate.this.currentFeature.getMyPanel() != null) && (! FWUpdate.this.currentFeature.getIsOnGUIUpdate())){
						FWUpdate.this.currentFeature.getMyPanel().updateView(false);
						FWUpdate.this.currentFeature.getMyPanel().validate();
						FWUpdate.this.currentFeature.getMyPanel().repaint();
					}

				}
				return fwVer;
			}
    	}
		public ReadCommand(){
			command_name = STR_FWUPDATE_READ;
			command_callback = new ReadCallback();
		}
    }
    LocalUpdateCommand localUpdateCommand = new LocalUpdateCommand();
    
    /**
     * Lets the user pick a .bin file, shows its path and a version taken from its name, and then
     * asks whether to program it. Cancelling the chooser sets bin_file to null and returns
     * EXCEPTION. Every other path returns NORMAL, including a declined or failed programming.
     */
    class LocalUpdateCommand extends Command{
    	class LocalUpdateCallback implements CommandCallback{
    		@Override
    		public Object runCallback(Object obj) {
    			JFileChooser jfc = null;
    	    	if(bin_file != null) {
    	    		jfc = new JFileChooser(bin_file);
    	    	}
    	    	bin_file = Files.SelectFile(jfc,true, null, new FileNameExtensionFilter(String.format("%s (*%s)", ".bin File", ".bin"), "BIN"));
    	    	if(bin_file == null) {
    	    		return CommonDefs.RETURN_VALUE.EXCEPTION;
    	    	}
    	    	String fName = bin_file.getAbsolutePath();
    			parameter_map.get(strFileName).setValue(fName);
    			String verNum = null;
    	    	 String start = "va416xx";
    	         String end = ".bin";
    	         // The version is the text after the start prefix plus one more character, up to
    	         // .bin. Example: a path ending in start followed by V1.4.0.bin gives 1.4.0; a
    	         // name without the prefix or the suffix shows Unknown.
    	         int startIndex = fName.indexOf(start);
    	         if (startIndex != -1) {
    	             startIndex += start.length();
    	             int endIndex = fName.indexOf(end, startIndex);
    	             if (endIndex != -1) {
    	                 verNum = fName.substring(startIndex+1, endIndex);
    	             } 
    	         }
    			if((verNum == null) || (verNum.isBlank())) {
    				verNum = "Unknown";
    			}
    			parameter_map.get(strFWVersion).setValue(verNum);
    			if((currentFeature.getMyPanel() != null) && (! currentFeature.getIsOnGUIUpdate())){
					currentFeature.getMyPanel().updateView(false);
					currentFeature.getMyPanel().validate();
					currentFeature.getMyPanel().repaint();
				}
    			String fileMsg = "You have chosen file "+bin_file+". " 
    					+ "Do you want to program this image into MCU?";
    			// Option 0 is Yes; any other answer leaves the file shown but not programmed.
    			int rv = JOptionPane.showConfirmDialog(null, fileMsg);
    			if(rv == 0) {
        			Util.infoMsg("Start FW programming ...\n");        			
        			if(programFW(bin_file) ==  Enums.eStatus.SUCCESS) {
                		Util.infoMsg("FW programming is DONE! Please close GUI, reset MCU board, and re-open GUI.\n");
        			}
    			}
    			return CommonDefs.RETURN_VALUE.NORMAL;
    		}
    	}
    	public LocalUpdateCommand(){
			command_name = STR_LOCAL_UPDATE;
			command_callback = new LocalUpdateCallback();
		}
    }
    
    OnlineUpdateCommand OnlineUpdateCommand = new OnlineUpdateCommand();
    /**
     * Compares the online firmware version for the device's MCU type with the board's version.
     * When the board is older, it downloads the image into ./data/download/ and offers to program
     * it. currEval must be set. It returns programFW's result when programming runs, and null
     * otherwise.
     */
    class OnlineUpdateCommand extends Command{
    	class OnlineUpdateCallback implements CommandCallback{
    		@Override
    		public Object runCallback(Object obj) {
    			String onlineFWVer = findOnlineFWVer(currEval.getMCUType());
    			if(onlineFWVer == null){
    				JOptionPane.showMessageDialog(myPanel, 
    						"No online update was found!\n", "Info", JOptionPane.INFORMATION_MESSAGE);
    			}else{
    				String board_fw = readFWVersionOnBoard();
    				if(board_fw != null) {
    		    		// The board version is the text before the last hyphen, whatever the board
    		    		// type, and it is compared with the online version as dotted numbers.
    		    		String ver_board_fw = findVerString(board_fw, "", "-");
    		    		int rb = compareVerString(ver_board_fw, onlineFWVer);
    		    		if(rb == 1){ // need to update firmware
    		    			int ri = JOptionPane.showConfirmDialog(
    		    			    	null, "Newer firmware version V" + onlineFWVer + " is found online. \n"
    		    		    		+"Your current firmware version on board is V" +ver_board_fw
    		    		    		+".\n Do you want to update the firmware on board?\n", "Info",
    		    		    		JOptionPane.YES_NO_CANCEL_OPTION);
		    			if(ri == 0){
	    					// Downloads go to this folder relative to the working directory, which
	    					// is created with any missing parents. A creation failure is reported
	    					// through Util.errMsg and returns null without a dialog.
	    					String fileName = "./data/download/";
							Path fPath = Paths.get(fileName);
							if(fPath != null && !java.nio.file.Files.exists(Paths.get(fileName))) {
								try{
									java.nio.file.Files.createDirectories(fPath);
								}catch(IOException e){
									Util.errMsg("FW update failed!\n" + e.toString() + "\n");
									return null;
			    				}
							}
							if(fPath == null || ! java.nio.file.Files.exists(Paths.get(fileName))) {
								return null;
							}
	    					fileName = fileName + getFWFileName(onlineFWVer, currEval.getMCUType());   	    		    			
 		    	    		Util.DownloadWithProgressBar dlFrame = new Util.DownloadWithProgressBar();
		    		  		dlFrame.setVisible(true);
		    		  		// MCU_Vorago, or no device, selects the first firmware link; any other
		    		  		// type selects the second.
		    		  		String FW_Weblink = (currEval == null || (currEval.getMCUType() == CommonDefs.eMCU_Type.MCU_Vorago))?
		    		  								default_VOFW_Weblink:default_RAFW_Weblink;
		    		  		fileName = dlFrame.downloadFile(FW_Weblink, fileName, true);
		    		  		// The progress window is disposed once downloadFile returns; a null
		    		  		// result means no file was saved.
		    		  		dlFrame.dispose();
	    		    		if(fileName != null){
		    		    		int bi = JOptionPane.showConfirmDialog(null,
		    		    			    	"Newer firmware version V" + onlineFWVer + " is downloaded! Saved to " + fileName + "\n\n"
		    		    			    	+ " Do you want to program the firmware into the board?\n", "Info",
		    		    				JOptionPane.YES_NO_CANCEL_OPTION);
		    		    		if(bi == 0){
		    		    			File file = new File(fileName);
		    		    			return programFW(file);
		    		    			
		    		    		}
	    		    		}else{
	    		    			JOptionPane.showMessageDialog(myPanel, "Download failed! Nothing done.\n", "Info", JOptionPane.INFORMATION_MESSAGE);
	    		    		}
		    			}
    		    		}else{
    		    			JOptionPane.showMessageDialog(myPanel, 
	    								"No later FW version is found or on-board FW version cannot be detected! Nothing done.\n"
	    								, "Info", JOptionPane.INFORMATION_MESSAGE);
    		    		}
					}else{
						JOptionPane.showMessageDialog(myPanel, 
								"On-board FW version cannot be detected! Nothing done.\n"
								, "Info", JOptionPane.INFORMATION_MESSAGE);
    				}
    			}
    			return null;
    		}
    	}
    	public OnlineUpdateCommand(){
			command_name = STR_ONLINE_UPDATE;
			command_callback = new OnlineUpdateCallback();
		}
    }
	/**
	 * Read-only display parameter holding the chosen image path. Reading returns the stored value,
	 * writing reports EXCEPTION, and it starts empty.
	 */
	class FileName extends IFFeatureControl.IFParameterDef{
		@Override
		public Object read_parameter(String cUnit) {
			return value;
		}
		@Override
		public int write_parameter(Object cValue, String cUnit) {
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}

		@Override
		public void regOKActionPerformed() {
			
		}
		@Override
		public void command_read_all() {
			
		}
		
		public FileName(String name) {
			this.parameter_name = name;
			this.value = "";
			this.value_options = null;
			this.type = IFFeatureControl.Data_Type.RO;
			this.group = IFFeatureControl.Data_Group.Public;
			this.isMonitorEnabled = false;
			this.isPlotEnabled = false;
		}
	}
	
	/**
	 * Read-only display parameter for the version text set by reads, local picks and programming;
	 * it starts empty.
	 */
	class FWVersion extends IFFeatureControl.IFParameterDef{
		@Override
		public Object read_parameter(String cUnit) {
			return value;
		}
		@Override
		public int write_parameter(Object cValue, String cUnit) {
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}

		@Override
		public void regOKActionPerformed() {
			
		}
		@Override
		public void command_read_all() {
			
		}
		
		public FWVersion(String name) {
			this.parameter_name = name;
			this.value = "";
			this.value_options = null;
			this.type = IFFeatureControl.Data_Type.RO;
			this.group = IFFeatureControl.Data_Group.Public;
			this.isMonitorEnabled = false;
			this.isPlotEnabled = false;
		}
		
	}
	
	/**
	 * Keys of the two display parameters, used by the commands and by programFW.
	 */
	String strFileName = "File Name";
	String strFWVersion = "FW Version";
	/**
	 * Device whose board, UART interface and MCU type the firmware operations use. Several methods
	 * return FAILURE or null while it is null, but onlineGUIUpdate and the online update command
	 * require it to be set.
	 */
	DeviceEval currEval = null;
	/**
	 * Registers the two display parameters and the three commands, and places File Name at grid
	 * row 0 and FW Version at row 1 of a one-by-two grid.
	 */
	public FWUpdate(String name, DeviceEval dEval) {
		super(name);
		String settingsFile = "./data/config/settings.xml";
		File sFile = new File(settingsFile);
		sFile = null;
		if(sFile != null && sFile.exists()) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(settingsFile);
				Element root = document.getDocumentElement();

				NodeList linkList = root.getElementsByTagName("Weblink");
				for (int i = 0; i < linkList.getLength(); i++) {
					Element link = (Element) linkList.item(i);
					String type = link.getElementsByTagName("type").item(0).getTextContent();
					if (type.equals("GUI")) {
						String weblink = link.getElementsByTagName("link").item(0).getTextContent();
						GUI_Weblink = weblink;
					} else if (type.equals("Firmware")) {
						link.getElementsByTagName("link").item(0).getTextContent();
					}
				}

			}catch (Exception e) {
				GUI_Weblink = default_GUI_Weblink;
			}
		}
		
		
		this.currEval = dEval;
		this.feature_type = IFFeatureControl.Data_Type.RO;
		this.feature_group = IFFeatureControl.Data_Group.Public;
		this.isMonitorSupported = false;

		// Double-brace initialization builds an anonymous HashMap subclass whose initializer adds
		// both entries. Field initializers have already run, so strFileName and strFWVersion are
		// set by this point.
		parameter_map = new HashMap<String, IFFeatureControl.IFParameterDef>(){
			{
				put(strFileName, new FileName(strFileName));
				put(strFWVersion, new FWVersion(strFWVersion));
			}
		};
		
		// command_list gives the command order and commandCallback_map finds each Command by its
		// label, so both must use the same labels.
		command_list = new ArrayList<String>();
		command_list.add(STR_FWUPDATE_READ);
		command_list.add(STR_ONLINE_UPDATE);
		command_list.add(STR_LOCAL_UPDATE);
		commandCallback_map = new HashMap<String, Command>();
		commandCallback_map.put(STR_FWUPDATE_READ, readCommand);
		commandCallback_map.put(STR_LOCAL_UPDATE, localUpdateCommand);
		commandCallback_map.put(STR_ONLINE_UPDATE, OnlineUpdateCommand);
		this.setIsGridPosAvailable(true);
		this.setGridDimension(1, 2);
		
		this.parameter_map.get(strFileName).setGridPosition(0, 0);
		this.parameter_map.get(strFWVersion).setGridPosition(0, 1);
		
		this.setPrefPanelSize(new Dimension(500, 400));
		
	}
	}
}
