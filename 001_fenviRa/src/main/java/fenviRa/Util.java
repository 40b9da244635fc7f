/*
 * Static helpers shared across the GUI, with two pieces of shared state: the log level and the
 * text area that receives every message, which stays silent until setMsgBoard is called. Every
 * message goes through addToMsgBox, which moves onto the Swing event thread before touching the
 * area; infoMsg and dbgMsg check the log level first. Other helpers turn checked parameter widgets
 * into ParameterMessage arrays, pack and unpack integers in byte arrays (least significant byte
 * first except byteArrayToInt), list serial ports, send text commands to power-supply instruments
 * through JVisa, and download files over HTTP. makeCompactView places a feature's GUIAtom widgets
 * on grid sub-panes and arranges those panes through makeSubViews and makeNodeView.
 */
package fenviRa;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import com.fazecast.jSerialComm.SerialPort;

import fenviRa.GUI.GUIAtom;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;

import org.jfree.ui.RefineryUtilities;

public class Util {
	
	/**
	 * Read by every thread that logs. infoMsg and dbgMsg show text only when this level compares
	 * at or beyond their threshold in the enum's declared order. It starts at LOG_LEVEL_Debug.
	 */
	private static CommonDefs.eLogLevel log_level = CommonDefs.eLogLevel.LOG_LEVEL_Debug;
	private static String log_msg = "";
	/**
	 * Receives every message. While it is null, messages are dropped without error.
	 */
	private static JTextArea msg_board = null;

	public static void setLogLevel(CommonDefs.eLogLevel llev) {
		log_level = llev;
	}
    public static CommonDefs.eLogLevel getLogLevel() {
    	return log_level;
	}
	public static void setMsgBoard(JTextArea jta) {
		msg_board = jta;
	}

	/**
	 * Fixed one-second pause. An interrupt is logged and swallowed, and Thread.sleep has already
	 * cleared the thread's interrupt flag, so the caller simply carries on.
	 */
	public static void sleep() {
		try {
			Thread.sleep(1000);
		} catch(InterruptedException e) {
			Util.errMsg("Exception in sleep()\n");
		}
	}
	public static void sleep(int msTime) {
		try {
			Thread.sleep(msTime);
		} catch(InterruptedException e) {
			Util.errMsg("Exception in sleep(int)\n");
		}
	}
	public static void sleep(double msTime) {
		try {
			// Splits fractional milliseconds into the two arguments of Thread.sleep: 2.5 gives 2
			// ms and 500000 ns.
			int ms = (int)msTime;
			int ns = (int)((msTime-ms) * 1000000);
			Thread.sleep(ms, ns);
		} catch(InterruptedException e) {
			Util.errMsg("Exception in sleep(double)\n");
		}
	}
	
	public static void clearMsgBox() {
		if (msg_board != null) {
			msg_board.setText("");
			msg_board.setCaretPosition(msg_board.getText().length());
		}
	}
	/* run this in EDT thread */
    public static void runOnEDTAndWait(Runnable r)
    {
        // invokeAndWait may not be called from the event thread itself, so there the task runs
        // inline. From any other thread the call blocks until the event thread has run the task,
        // and any exception from the task or an interrupt while waiting is discarded.
        if (SwingUtilities.isEventDispatchThread())
        { r.run(); }
        else
        {
            try { SwingUtilities.invokeAndWait(r); } catch (Exception ignored)
            {
                /* ignored */
            }
        }
    }
    /* run this in EDT thread, without waiting */
    public static void runOnEDT(Runnable r)
    {
        // Runs inline when already on the event thread; otherwise it queues r and returns at once,
        // so r may run after the caller has moved on.
        if (SwingUtilities.isEventDispatchThread())
        { r.run(); }
        else
        { SwingUtilities.invokeLater(r); }
    }
	
	private static void addToMsgBox(String str, Object... args) {
		// str is used as a format only when args are given, so text that holds a % and comes
		// without args, such as an exception message, is shown as it is.
		addToMsgBox( args.length == 0 ? str : String.format(str, args));
	}
	private static void addToMsgBox(String str) {
		String msgStr = str;
        // The text area is only touched on the event thread. From any other thread the call
        // re-posts itself with invokeLater and returns, so text from background threads is
        // appended later, in the order it was posted.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() ->  {addToMsgBox(msgStr);});
			return;
        } 
		if (msg_board != null) {
			msg_board.setText(msg_board.getText()+str);
			// paintImmediately repaints now instead of waiting for the repaint queue, so a message
			// shows even while the event thread is busy in a long task. Moving the caret to the
			// end keeps the newest text scrolled into view.
			msg_board.paintImmediately(0, 0, msg_board.getWidth(), msg_board.getHeight()); 
			msg_board.setCaretPosition(msg_board.getText().length());
		}
	}
	/**
	 * Shown at every log level.
	 */
	public static void errMsg(String str, Object... args) {
		addToMsgBox(str, args);
	}
	/**
	 * A call with only a string binds to this fixed-arity overload rather than the varargs one
	 * below. So infoMsg(text) is shown at every level, while infoMsg(format, args) is filtered.
	 */
	public static void infoMsg(String st) {
		addToMsgBox(st);
	}
	public static void infoMsg(String str, Object... args) {
 		if (log_level.compareTo(CommonDefs.eLogLevel.LOG_LEVEL_Important) >= 0) {
			addToMsgBox(str, args);
 		}
	}
	public static void dbgMsg(String str, Object... args) {
 		if (log_level.compareTo(CommonDefs.eLogLevel.LOG_LEVEL_Debug) >= 0) {
			addToMsgBox(str, args);
 		}
	}
	
	/**
	 * Returns null, not an empty array, for a null box or a box with no items.
	 */
	public static Object[] getJComboBoxItemsAsArray(JComboBox jCob) {
		Object[] ro = null;
		if (jCob != null && jCob.getItemCount() > 0) {
			ro = new Object[jCob.getItemCount()]; 
			for (int ii=0; ii<ro.length; ii++) {
				ro[ii] = jCob.getItemAt(ii);
			}
		}
		return ro;
	}
	
	/**
	 * Data comes from the entry's text field when it has one; otherwise it comes from its combo
	 * box, as the selected item plus every option. Unit comes from a label if present, else from a
	 * combo box. A failure while reading the value, such as paraName missing from the map, leaves
	 * Data's value and options null.
	 */
	public static ParameterMessage getParameterMessage(String paraName, Map<String, CommonDefs.Parameter_Input> parameter_input_map) 
	{
		ParameterMessage paraMsg = new ParameterMessage();
		paraMsg.Name = paraName;
		Object[] valueOptions = null;
		Object value = null;
		paraMsg.Data = new ValueMessage();
		try {
			Object inValue = null;
			if (parameter_input_map.get(paraName).jTFValue != null) {
				value = parameter_input_map.get(paraName).jTFValue.getText();
			} else if (parameter_input_map.get(paraName).jCoBValue != null) {
				value = parameter_input_map.get(paraName).jCoBValue.getSelectedItem();
				valueOptions = getJComboBoxItemsAsArray(parameter_input_map.get(paraName).jCoBValue); 
			}
			paraMsg.Data.setValue(value);
			paraMsg.Data.setValueOptions(valueOptions);
		} catch (Exception e) {
			Util.dbgMsg("Exception caught in Util getParameterMessage()!\n");
			paraMsg.Data.setValue(null);
			paraMsg.Data.setValueOptions(null);
		}
		paraMsg.Unit = new ValueMessage();
		if (parameter_input_map.get(paraName).jLabUnit != null) {
			paraMsg.Unit.setValue(parameter_input_map.get(paraName).jLabUnit.getText());
			paraMsg.Unit.setValueOptions(null);
		} else if (parameter_input_map.get(paraName).jCoBUnit != null) {
			// A unit taken from a combo box carries its selected item as text and all items as
			// options, so the receiver can offer the same choices.
			paraMsg.Unit.setValue(parameter_input_map.get(paraName).jCoBUnit.getSelectedItem().toString());
			paraMsg.Unit.setValueOptions(getJComboBoxItemsAsArray(parameter_input_map.get(paraName).jCoBUnit));
		} else {
			paraMsg.Unit.setValue(null);
			paraMsg.Unit.setValueOptions(null);
		}
		return paraMsg;
	}
	/**
	 * The first pass counts checked entries to size the array; the second fills it over the same
	 * key set. The map is not changed between the passes, so both follow the same order and idx
	 * ends exactly at the count. No checked entry yields an empty array, and a null map yields
	 * null.
	 */
	public static ParameterMessage[] getParameterMessages(Map<String, CommonDefs.Parameter_Input> parameter_input_map) 
	{
		if (parameter_input_map == null) return null;
		int numSelectedItems = 0;
		for (String paraName : parameter_input_map.keySet()) {
			if (parameter_input_map.get(paraName).jChBName.isSelected()) {
				numSelectedItems++;
			}
		}
		ParameterMessage[] paraMsgs = new ParameterMessage[numSelectedItems];
		int idx = 0;
		for (String paraName : parameter_input_map.keySet()) {
			if (parameter_input_map.get(paraName).jChBName.isSelected()) {
				ParameterMessage paraMsg = Util.getParameterMessage(paraName, parameter_input_map);
				paraMsgs[idx++] = paraMsg;
			}
		}
		return paraMsgs;
	}
	
    /**
    * Converts a byte, read as unsigned, to a short.
    *
    * @param b byte to convert
    */
   public static short ubyteToShort(byte b) {
       // A negative byte is the upper half of the unsigned range: -1 becomes 256 + (-1) = 255, and
       // -128 becomes 128.
       if(b >= 0)
           return (short) b;

       return (short)(256 + b);
   }
   
   /**
    * Builds, titles and shows a new frame holding jp. The size is applied only when both x and y
    * are nonzero. Toolkit.getImage loads lazily, so a wrong icon path does not throw.
    * DISPOSE_ON_CLOSE releases only this window, and setLocationRelativeTo centers the frame over
    * parent, or on screen when parent is null.
    */
   public static JFrame popupWinLookAndFeel(JFrame parent, JPanel jp, String logoFileDir, String title, int x, int y) {
		JFrame newFrame = new JFrame();
 		Toolkit kit = Toolkit.getDefaultToolkit();
		Image logoImg = kit.getImage(logoFileDir);
		newFrame.setIconImage(logoImg);
		newFrame.add(jp); 
		if (x!=0 && y!=0)
			newFrame.setSize(x, y);
		newFrame.setTitle(title);
		newFrame.setLocationRelativeTo(parent);
		newFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		newFrame.setVisible(true);
		return newFrame;
   }
   
	/**
	 * Works like the first popup but on a frame the caller made. The frame is always centered on
	 * screen, and its close operation is left as the caller set it.
	 */
	public static void popupWinLookAndFeelWithNewFrame(JFrame newFrame, JPanel jp, String logoFileDir, String title, int x, int y) {
 		Toolkit kit = Toolkit.getDefaultToolkit();
		Image logoImg = kit.getImage(logoFileDir);
		newFrame.setIconImage(logoImg);
		newFrame.add(jp); 
		if (x!=0 && y!=0)
			newFrame.setSize(x, y);
		newFrame.setTitle(title);
		newFrame.setLocationRelativeTo(null);
		newFrame.setVisible(true);
   }
   
   public static JFrame popupWinLookAndFeel(JPanel jp, String logoFileDir, String title, int x, int y) {
		JFrame newFrame = new JFrame();
 		Toolkit kit = Toolkit.getDefaultToolkit();
		Image logoImg = kit.getImage(logoFileDir);
		newFrame.setIconImage(logoImg);
		newFrame.add(jp); 
		if (x!=0 && y!=0)
			newFrame.setSize(x, y);
		newFrame.setTitle(title);
		// pack() sizes the frame to the preferred size of its contents.
		newFrame.pack();
		newFrame.setVisible(true);
		return newFrame;
   }
   

   /**
    * For a dialog, both the preferred and the actual size are set when x and y are nonzero.
    * Centering uses the chart library's RefineryUtilities; the dialog is then validated, repainted
    * and shown.
    */
   public static void popupWinLookAndFeel(JDialog jd, String logoFileDir, String title, int x, int y) {
 		Toolkit kit = Toolkit.getDefaultToolkit();
		Image logoImg = kit.getImage(logoFileDir);
		jd.setIconImage(logoImg);
		if (x!=0 && y!=0) {
			jd.setPreferredSize(new Dimension(x, y));
			jd.setSize(x, y);
		}
		jd.setTitle(title);
		RefineryUtilities.centerFrameOnScreen(jd);
		jd.isDoubleBuffered();
		jd.validate();
		jd.repaint();
		jd.setVisible(true);
   }
   
   /**
    * Trial division by every i from 2 up to the square root: 9 fails at i = 3, and 13 passes
    * because 2 and 3 both leave remainders. Values up to 1 are not prime.
    */
   public static boolean isPrimeNumber(int n) {
	   if (n <= 1)
		   return false;
	   
	   for (int i=2; i<=Math.sqrt(n); i++) {
		   if (n % i == 0) 
			   return false;
	   }
	   return true;
   }
   
   /**
    * Rounds up to a power of two through the base-2 logarithm. For 5, log2 is about 2.32,
    * truncated to 2, so rv = 4; that is below 5 and doubles to 8. For 100, rv = 64 doubles to 128.
    * For 0 the logarithm is negative infinity, the power comes out 0, and 0 is returned. Negative
    * input returns NUMBER_FAIL.
    */
   public static int findNearestLargerPower2ValuePositive(int iv) {
	   if (iv < 0)  return CommonDefs.RETURN_VALUE.NUMBER_FAIL;
	   int log2V = (int)(Math.log(iv) / Math.log(2));
	   int rv = (int)Math.pow(2, log2V);
	   if (rv < iv) 
		   rv *= 2;
	   return rv;
   }

   /**
    * The element type is chosen from the first entry alone, and the array is copied into a
    * String[], Integer[] or Double[]. System.arraycopy throws ArrayStoreException if a later entry
    * has a different type. Null, empty input or any other first type returns null, and the result
    * is typed Object, so callers cast it.
    */
   public static Object convertObjArray(Object[] inArr) {
	   if (inArr != null && inArr.length > 0) {
		   if (inArr[0] instanceof String) {
			   String[] oa = new String[inArr.length];
			   System.arraycopy(inArr, 0, oa, 0, oa.length);
			   return oa;
		   } else if (inArr[0] instanceof Integer) {
	           Integer[] oa = new Integer[inArr.length];
	           System.arraycopy(inArr, 0, oa, 0, oa.length);
	           return oa;
		   } else if (inArr[0] instanceof Double) {
	           Double[] oa = new Double[inArr.length];
	           System.arraycopy(inArr, 0, oa, 0, oa.length);
	           return oa;
		   }
	   }
	   return null;
   }
   
   /**
    * Index of the first message whose Name equals name, or -1.
    */
   public static int findStringInParameterMessageNames(String name, ParameterMessage[] paraMsgs) {
	   if (paraMsgs != null && name != null && paraMsgs.length > 0) {
		   for (int ii=0; ii<paraMsgs.length; ii++) {
			   if (paraMsgs[ii].Name.equals(name)) 
				   return ii;
		   }
	   }
	   return -1;
   }
   
   /**
    * Big-endian: the first byte ends up most significant, so {0x01, 0x02} gives 0x0102 = 258. With
    * four bytes, a first byte of 0x80 or more gives a negative int. Null, empty or
    * longer-than-four input returns null.
    */
   public static Integer byteArrayToInt(byte[] ba) {
	   Integer rI = null;
       if(ba == null || ba.length <= 0 || ba.length > 4)
           return rI;
       rI = 0;
       for(int idx=0; idx<ba.length; idx++) {
           rI = rI << 8 | (ba[idx] & 0xFF);
       }

       return rI;
   } 
   
   /**
    * Little-endian, one byte per started group of 8 bits: bitWidth 12 gives (12 + 7) / 8 = 2
    * bytes, so 0x1234 becomes {0x34, 0x12}. Whole bytes are written, so bits above bitWidth in the
    * last byte are kept. Widths outside 1 to 32 return null.
    */
   public static byte[] IntegerToByteArray(int in, int bitWidth) {
	   if (bitWidth <= 0 || bitWidth > 32) {
           return null;
	   }
	   int length = (bitWidth + 7)/8;
	   byte[] out = new byte[length];
	   int a = in;
	   for(int idx=0; idx<out.length; idx++) {
		   out[idx] = (byte) (a & 0xFF);
  		   a >>= 8;
	   }
	   return out;
   }
   /**
    * Reads byteLen = (bitLen + 7) / 8 bytes from idx, least significant first. Each byte is masked
    * with 0xFF so it is not sign-extended: {0x34, 0x12} with bitLen 16 gives 0x1234 = 4660.
    * Returns null when bitLen gives no bytes or the bytes would run past the buffer.
    */
   public static Long ByteArrayToLong(byte[] buf, int idx, int bitLen) {
	   int byteLen = (bitLen+7)/8;
       long rv = 0;
	   if (byteLen <= 0 || buf.length < (idx+byteLen)) {
		   return null;
	   }
	   if (byteLen > 0) {
		   for (int ii=0; ii<byteLen; ii++) {
			   long tv = ((long)(buf[idx+ii] & 0xFF)) << (ii*8);
			   rv = tv | rv;
		   }
	   }
	   return rv;
   }
   /**
    * Inverse of ByteArrayToLong: writes the low byteLen bytes of rv from idx, least significant
    * first. It returns EXCEPTION without writing anything when bitLen gives no bytes or buf is too
    * short.
    */
   public static int LongToByteArray(long rv, byte[] buf, int idx, int bitLen) {
	   int byteLen = (bitLen+7)/8;
	   if (byteLen <= 0 || buf.length < (idx+byteLen)) {
		   return CommonDefs.RETURN_VALUE.EXCEPTION;
	   }
	   for (int ii=0; ii<byteLen; ii++) {
		   buf[idx+ii] = (byte) ((rv>>(ii*8)) & 0xFF);
	   }
	   return CommonDefs.RETURN_VALUE.NORMAL;
   }
   /**
    * Little-endian like ByteArrayToLong, but it takes a byte count and has no bounds check, so idx
    * + byteLen must fit in buf. A byte shifted as an int is sign-extended, and the mask 0xFF <<
    * (ii*8) cuts it back to its own 8 bits: 0xFF at ii = 0 gives -1, which masks to 0xFF.
    */
   public static int ByteArrayToInteger(byte[] buf, int idx, int byteLen) {
       int rv = 0;
	   for (int ii=0; ii<byteLen; ii++) {
		   int tv = buf[idx+ii] << (ii*8);
		   tv = tv & (0xFF<<(ii*8));
		   rv = tv | rv;
	   }
	   return rv;
   }
   /**
    * Same decoding over a list of Byte; idx + byteLen must not pass the list's size.
    */
   public static int ByteArrayListToInteger(ArrayList<Byte> bufList, int idx, int byteLen) {
       int rv = 0;
	   for (int ii=0; ii<byteLen; ii++) {
		   int tv = bufList.get(idx+ii).byteValue() << (ii*8);
		   tv = tv & (0xFF<<(ii*8));
		   rv = tv | rv;
	   }
	   return rv;
   }
   
   /**
    * Writes byteLen bytes of val from idx, least significant first. Returns NUMBER_FAIL for a null
    * or too-short buffer and NORMAL otherwise.
    */
   public static int IntegerToByteArray(int val, byte[] buf, int idx, int byteLen) {
	   
	   if (buf == null || (buf.length < (idx+byteLen))) {
		   return CommonDefs.RETURN_VALUE.NUMBER_FAIL;
	   }
	   for (int ii=0; ii<byteLen; ii++) {
		   byte tv = (byte) (val >> (ii*8) & 0xFF);
		   buf[idx+ii] = tv;
	   }
	   return CommonDefs.RETURN_VALUE.NORMAL;
   }

   /**
    * Exact match: index of the first element equal to s, or -1; null or empty input gives -1.
    */
   public static int findStringInArray(String s, String[] sa) {
	   int id = -1;
	   if (sa != null && s != null && sa.length > 0) {
		   for (int ii=0; ii<sa.length; ii++) {
			   if (sa[ii].equals(s)) {
				  id = ii;
				  break;
			   }
		   }
	   }
	   return id;
   }
   /**
    * Index of the first element that contains s as a substring.
    */
   public static int containStringInArray(String s, String[] sa) {
	   int id = -1;
	   if (sa != null && s != null && sa.length > 0) {
		   for (int ii=0; ii<sa.length; ii++) {
			   if (sa[ii].contains(s)) {
				  id = ii;
				  break;
			   }
		   }
	   }
	   return id;
   }
   /**
    * Reverse of containStringInArray: index of the first element that occurs inside s.
    */
   public static int containArrayInString(String[] sa, String s) {
	   int id = -1;
	   if (sa != null && s != null && sa.length > 0) {
		   for (int ii=0; ii<sa.length; ii++) {
			   if (s.contains(sa[ii])) {
				  id = ii;
				  break;
			   }
		   }
	   }
	   return id;
   }
   /**
    * Matches by value within one of four types chosen by s: Integer, Long, Double or String. The
    * first element whose type differs from s ends the search with -1, even if a match follows it.
    * Doubles compare with Double.compare, so NaN matches NaN while 0.0 and -0.0 differ. An s of
    * any other type returns -1.
    */
   public static int findObjectInArray(Object s, Object[] sa) {
	   int id = -1;
	   if (sa == null || s == null || sa.length <= 0)
		   return id;
	   for (int ii=0; ii<sa.length; ii++) {
		   if (s instanceof Integer) {
			   if (!(sa[ii] instanceof Integer)) {
				   id = -1;
				   break;
			   }
			   Integer is = (Integer) s;
			   // Comparing with intValue() unboxes both sides, so this compares values, not
			   // references.
			   if (is == ((Integer)sa[ii]).intValue()) {
				  id = ii;
				  break;
			   }
		   } else if (s instanceof Long) {
			   if (!(sa[ii] instanceof Long)) {
				   id = -1;
				   break;
			   }
			   Long is = (Long) s;
			   if (is == ((Long)sa[ii]).longValue()) {
				  id = ii;
				  break;
			   }
		   } else if (s instanceof Double) {
			   if (!(sa[ii] instanceof Double)) {
				   id = -1;
				   break;
			   }
			   double ds = ((Double)sa[ii]).doubleValue();
			   if (Double.compare(ds, ((Double) s).doubleValue()) == 0) {
				  id = ii;
				  break;
			   }
		   } else {
			   if (!(s instanceof String)) {
	    	       id=-1;
	    	       break;
			   }
			   if (!(sa[ii] instanceof String)) {
	    	       id=-1;
	    	       break;
			   }
			   if (((String) s).equals((String) sa[ii])) {
	               id = ii;
		           break;
			   }
		   }
	   }
	   return id;
   }
   
   /**
    * The dialog is kept always-on-top so it is not hidden behind other windows. A JOptionPane
    * dialog is modal, so this returns only once it is closed.
    */
   public static void displayOptionDialogOnTop(String title, String msg) {
	    JOptionPane optionPane = new JOptionPane();
	    optionPane.setMessage(msg);

	    JDialog dialog = optionPane.createDialog(title);
	    dialog.setAlwaysOnTop(true);

	    dialog.setVisible(true);
   }
   /**
    * Copies bits starting at srcBitOffset into dst starting at dstBitOffset, one destination byte
    * per source byte. Each pass builds a 16-bit window with the next source byte above the current
    * one. It shifts the window right by the source bit start and left by the destination bit
    * start, then writes the low byte over the destination. Only the first destination byte has a
    * nonzero start; after it, the remaining count drops by 8 per byte.
    */
   public static int bitShiftAcrossByteArray(byte[] src, int srcBitOffset, byte[] dst, int dstBitOffset, int bitLen) {
	   int rv = CommonDefs.RETURN_VALUE.NORMAL;
	   int srcByteOffset = srcBitOffset/8;
	   byte srcBitStart = (byte) (srcBitOffset&0x07);
	   int dstByteOffset = dstBitOffset/8;
	   byte dstBitStart = (byte) (dstBitOffset&0x07);
	   
	   int  srcIdx, dstIdx;
	   int bitsToProcess = bitLen;
	   for (srcIdx=srcByteOffset, dstIdx=dstByteOffset; srcIdx<src.length; srcIdx++, dstIdx++) {
		   long  nextByte = 0;
		   if ((srcIdx + 1) < src.length) {
			   nextByte = src[srcIdx+1];
		   }
		   
		   // Running out of destination bytes before the bits are done stops with EXCEPTION;
		   // running out of source bytes stops with NORMAL.
		   if (dstIdx >= dst.length) {
			   rv = CommonDefs.RETURN_VALUE.EXCEPTION;
			   break;
		   }
		   
		   // With srcBitOffset 4, dstBitOffset 0, bitLen 8 and src {0xAB, 0xCD}: the window is
		   // 0xCDAB, and the arithmetic shift gives 0xFCDA. dst[0] becomes 0xDA, and bitsToProcess
		   // reaches 0, which ends the loop.
		   short tv = (short) ((nextByte << 8) | (src[srcIdx]&0xFF));
		   tv = (short) (tv >> srcBitStart);
		   byte dv = (byte) (tv << dstBitStart);
		   // Keeps only the destination bits below dstBitStart, so bits before dstBitOffset
		   // survive; the rest of the byte is overwritten.
		   dst[dstIdx] =  (byte) (dst[dstIdx] & ((1<<dstBitStart) - 1)); 
		   dst[dstIdx] = (byte) (dst[dstIdx] | (dv&0xFF));
		   bitsToProcess -= (8 - dstBitStart);
		   dstBitStart = 0;
		   if (bitsToProcess <= 0)
			   break;
	   }
	   return rv;
   }
   /**
    * True when ss contains any list entry as a substring; ss and list must be non-null.
    */
   public static boolean isContainedStringInList(String ss, ArrayList<String> list) {
	   boolean rb = false;
	   Iterator<String> it = list.iterator();
	   String st;
	   while(it.hasNext()) {
		   st = it.next();
		   if (ss.contains(st)) {
			   rb = true;
			   break;
		   }
	   }
	   return rb;
   }
   /**
    * Returns {status, selected value, options}. With no port at all it reports FAILURE with a
    * single empty option. When any port description contains a known cable name, only the matched
    * ports are offered and the first is selected. Otherwise every port is offered plus a final
    * "NA", which is also the selected value.
    */
   public static Object[] findComPortNames() {
	   Enums.eStatus es = null;
	   Object val = null;
	   Object opt[] = null;
	   
       ArrayList<String> matchedPorts = new ArrayList<>(); 
       ArrayList<String> availablePorts = new ArrayList<>(); 

		SerialPort[] ports = SerialPort.getCommPorts();
		// -Dpeldalor.port names a port the serial library does not list, such as a board
		// stand-in's pseudo-terminal: it is offered and preselected as a known cable.
		if (System.getProperty("peldalor.port") != null) {
			matchedPorts.add(System.getProperty("peldalor.port"));
		}
		if ((ports == null || ports.length <= 0) && matchedPorts.isEmpty()) {
			opt = new String[1];
			opt[0] = "";
			 val = "";
			es = Enums.eStatus.FAILURE;
			es.SetResult("No legit port is detected. Please check the connection!\n");
			Object[] ro = {es, val, opt};
			return ro;
		} else {
			for (SerialPort port : ports) {
				String pName = port.getSystemPortName();
				if (isContainedStringInList(port.getPortDescription(), CommonDefs.knownCables)) {
					matchedPorts.add(pName);
				}
				availablePorts.add(pName);
			}
			if (!matchedPorts.isEmpty()) {
				opt = new Object[matchedPorts.size()];
				for (int idx=0; idx<opt.length; idx++) {
					opt[idx] = matchedPorts.get(idx);
				}
				// A port named by the system property was added first, so it becomes the
				// preselected value.
				val = opt[0];
				es = Enums.eStatus.SUCCESS;
				// Several matches still count as SUCCESS, with a warning attached to choose the
				// right cable.
				if (opt.length > 1)
					es.SetResult("Seems like there are multiple known cables detected. Please make sure to use correct one!");
				Object[] ro = {es, val, opt};
				return ro;
			} else {
				opt = new Object[availablePorts.size()+1];
	        	val = "NA";
	        	for (int idx=0; idx<availablePorts.size(); idx++) {
	        		opt[idx] = availablePorts.get(idx);
	        	}
	        	opt[opt.length-1] = val;
				es = Enums.eStatus.SUCCESS;
				es.SetResult("There is no known cable detected. Please make sure to select correct one from the list!\n");
				Object[] ro = {es, val, opt};
				return ro;
			}
		}
   }
   /**
    * Autoboxes each int into an Object array; null or empty input gives null.
    */
   public static Object[] convertIntegerToObjectArray(int[] iArray) {
	   if (iArray != null && iArray.length > 0) {
		   Object[] oArray = new Object[iArray.length];
		   for (int ii=0; ii<oArray.length; ii++)
			   oArray[ii] = iArray[ii];
		   return oArray;
	   }
	   return null;
   }
   /**
    * Writes the low bitWid bits of src into target so that the field's top bit lands at
    * targetBitLoc, using shiftLen = targetBitLoc - bitWid + 1. With target 0, src 0b101,
    * targetBitLoc 7 and bitWid 3, the mask is 0b111, the shift is 5, and the result is 0b10100000
    * = 0xA0. Other bits of target are kept.
    */
   public static Long insertBits(Long target, Long src, int targetBitLoc, int bitWid) {
		long mask = ((1L<<(bitWid)) -1);
		int shiftLen = targetBitLoc-bitWid+1;
		long tV = (src&mask) << shiftLen;
		long val = (~(mask << shiftLen) & target);
		val = tV | val;
		return val;
   }
   /**
    * CRC-8 with polynomial 0x07, zero start value, most significant bit first and no final XOR.
    * Each byte is XORed in, then shifted eight times, with an XOR of 0x07 whenever the top bit was
    * set. For {0x01}, the bit reaches the top after seven shifts, and the eighth gives 0x07.
    */
   public static byte calculatePEC(byte[] data) {
	   byte crc = 0;
	   for (byte b : data) {
		   crc ^= b;
		   for (int ii=0; ii < 8; ii++) {
			   if ((crc & 0x80) != 0) {
				   crc = (byte) ((crc << 1) ^ 7);
			   } else {
				   crc <<= 1;
			   }
		   }
	   }
	   return crc;
   }

   /**
    * The command form is chosen by which model string the identification string contains. The
    * first pair takes the channel as a channel list, the second puts the channel in the SOURce
    * node, and the third runs a select-check, set and read-back sequence. Returns "Success", the
    * read-back reply, an error text, or null when the VISA resources cannot be opened.
    */
   public static String PSSetVoltage(JVisaInstrument inst, String idnStr, String value, String ch) {
	   
	   if (inst == null) {
		   dbgMsg("PS instrument is not available!\n");
		   return "PS instrument is not available.";
	   }
	   
	   if (idnStr.contains("E36312") || idnStr.contains("E36313") ) {
		   //command to set PS channel voltage on E36312/E36313
		   try {
			   inst.write(String.format("SOURce:VOLTage %s, (@%s)", value, ch));
			   // The int overload takes milliseconds, so this is a 1 ms pause.
			   Util.sleep(1);
			   return "Success";
		   } catch(JVisaException ex){
			   errMsg("Error when setting voltage");
		   }
	   } else if (idnStr.contains("B2902A")) {
		   //command to set PS channel voltage on B2902A
		   try {
			   inst.write(String.format("SOUR%s:VOLT %s", ch, value));
			   Util.sleep(1);
			   return "Success";
		   } catch(JVisaException ex){
			   errMsg("Error when setting voltage");
		   }
	   } else if (idnStr.contains("E3631A")) {
		   int retry=0;
		   JVisaResourceManager resourceManager = null;
		   JVisaInstrument instrument60505 = inst;
	      try {
	         resourceManager = new JVisaResourceManager();
	      } catch (JVisaException ex) {
	         return null;
	      } catch (UnsatisfiedLinkError err) {
	         return null;
	      }
	      try {
	      try {
	    	  // This branch looks up and opens its own instrument from a fixed resource string
	    	  // instead of using inst. The finally block closes that instrument only when it is
	    	  // not inst, and always closes the resource manager.
	    	  String[] s = resourceManager.FindResourcesOf("ASRL5::INSTR");
	    	  instrument60505 = resourceManager.openInstrument(s[0]);
	      } catch (JVisaException ex) {
	    	  return null;
	      }

	      // Up to five tries, with 2 s after each failure. A reply without "P25V" returns an error
	      // at once, while five failed tries fall through to the set step.
	      for (retry=0; retry<5; retry++) {
			   try {
				   String rs = instrument60505.sendAndReceiveString(String.format("INST:SEL?\n"));
				   Util.sleep(500);
				   if (rs.contains("P25V"))
					   break;
				   else {
					   rs = "PSSetVoltage failed in selecting P25V!\n";
					   Util.errMsg(rs);
					   return rs;
				   }
			   } catch(JVisaException ex){
				   errMsg("PSSetVoltage failed (P25V) E3631A: %s", retry);
				   Util.sleep(2000);
			   }
		   }
		   
		   for (retry=0; retry<5; retry++) {
			   try {
				   instrument60505.write(String.format("SOURce:VOLTage:IMMediate %s\n", value));
				   Util.sleep(500);
				   break;
			   } catch(JVisaException ex){
				   errMsg("PSSetVoltage failed (P25V) E3631A: %s", retry);
				   Util.sleep(2000);
			   }
		   }
		   
		   String rs = "Error when setting voltage";
		   // Reads the level back and returns the reply, so the caller sees what the instrument
		   // holds. If every try fails, the error text is returned.
		   for (retry=0; retry<5; retry++) {
			   try {
				   rs = instrument60505.sendAndReceiveString(String.format("SOURce:VOLTage:IMMediate?\n"));
				   Util.sleep(500);
				   break;
			   } catch(JVisaException ex){
				   errMsg("PSSetVoltage failed (P25V) E3631A: %s", retry);
				   Util.sleep(2000);
			   }
		   }
		   return rs;
	      } finally {
	    	  try {
	    		  if (instrument60505 != inst)
	    			  instrument60505.close();
	    	  } catch (Exception ex) {
	    		  /* ignored */
	    	  }
	    	  try {
	    		  resourceManager.close();
	    	  } catch (Exception ex) {
	    		  /* ignored */
	    	  }
	      }
	   }
	   return "Error when setting voltage";
   }
   /**
    * Reads a channel voltage with the query form of the matched model string. For the third model
    * string it selects the output, checks the selection, then queries the source level, with the
    * same five-try pattern as PSSetVoltage. An unrecognized identification string gets an error
    * text.
    */
   public static String PSGetVoltage(JVisaInstrument jv_inst, String idnStr, String ch) {
		   
	   if (jv_inst == null) {
		   dbgMsg("PS instrument is not available!\n");
		   return "PS instrument is not available.";
	   }
	   
	   if (idnStr.contains("E36312") || idnStr.contains("E36313") ) {
		   //command to read PS channel voltage from E36312/E36313
		   try { 
			   String rs = jv_inst.sendAndReceiveString(String.format("MEAS:VOLT? CH%s", ch));
			   return rs;
		   } catch(JVisaException ex){
			   return "Error when getting voltage";
		   }
	   } else if (idnStr.contains("B2902A")) {
		   //command to read PS CH voltage from B2902A
		   try { 
			   String rs = jv_inst.sendAndReceiveString(String.format("MEAS:VOLT? (@%s)", ch));
			   return rs;
		   } catch(JVisaException ex){
			   return "Error when getting voltage";
		   }
	   }
	   else if (idnStr.contains("E3631A")) {
		   for (int retry=0; retry<5; retry++) {
			   try {
				   jv_inst.write(String.format("INST P25V\n"));
				   Util.sleep(500);
			   } catch(JVisaException ex){
				   errMsg("PSSetVoltage failed (P25V) E3631A: %s", retry);
				   Util.sleep(2000);
			   }
		   }
		   
		   for (int retry=0; retry<5; retry++) {
			   try {
				   String rs = jv_inst.sendAndReceiveString(String.format("INST ?\n"));
				   Util.sleep(500);
				   if (rs.contains("P25V"))
					   break;
				   else {
					   rs = "PSSetVoltage failed in selecting P25V!\n";
					   Util.errMsg(rs);
					   return rs;
				   }
			   } catch(JVisaException ex){
				   errMsg("PSSetVoltage failed (P25V) E3631A: %s", retry);
				   Util.sleep(2000);
			   }
		   }
		   
		   String rs = "Error when setting voltage";
		   for (int retry=0; retry<5; retry++) {
			   try {
				   rs = jv_inst.sendAndReceiveString(String.format("SOURce:VOLTage:IMMediate?\n"));
				   Util.sleep(500);
				   break;
			   } catch(JVisaException ex){
				   errMsg("PSSetVoltage failed (P25V) E3631A: %s", retry);
				   Util.sleep(2000);
			   }
		   }
		   return rs;
	   }
	   return "Error when setting voltage";
   }
   
   /**
    * Only the second model string is handled; any other returns an error text without talking to
    * the instrument.
    */
   public static String SMUGetCurrent(JVisaInstrument jv_inst, String idnStr, String ch) {
	   
	   if (jv_inst == null) {
		   dbgMsg("PS instrument is not available!\n");
		   return "PS instrument is not available.";
	   }
	   
	   if (idnStr.contains("B2902A") ) {
		   //command to read PS CH current from B2902A
		   try { 
			   String rs = jv_inst.sendAndReceiveString(String.format("MEAS:CURR? (@%s)", ch));
			   return rs;
		   } catch(JVisaException ex){
			   return "Error when getting current";
		   }
	   }
	   return "Error when setting current";
   }
   
   /**
    * Raw mode gives epoch milliseconds as text; otherwise the result is month/day/year and time,
    * with milliseconds after a colon. A new SimpleDateFormat per call avoids sharing that
    * non-thread-safe class between threads.
    */
   public static String GetCurrentTimeStamp(boolean return_raw_millisecond) {
	   if (return_raw_millisecond)
		   return Long.toString(System.currentTimeMillis());
	   else {
		   SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS");
		   return sdf.format(new Date(System.currentTimeMillis()));
	   }
   }
   /**
    * Casts widget2Add to the class that wType names and adds it with constraints c. An unknown
    * wType adds nothing, and a widget whose class differs from wType throws ClassCastException.
    * Both radio types add a JRadioButton.
    */
   public static void addObjToPanel(JPanel pane, GridBagConstraints c, Object widget2Add, String wType) 
   {
	   if (pane == null || widget2Add == null || wType == null) return;
	   if (wType.equals(GUICommonStrings.Widget_Type_Button))
	   {
           JButton jb = (JButton)widget2Add;
           pane.add(jb, c);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_CheckBox))
	   {
           JCheckBox jcb = (JCheckBox)widget2Add;
           pane.add(jcb, c);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_ComboBox))
	   {
           JComboBox jcb = (JComboBox)widget2Add;
           pane.add(jcb, c);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_Label))
	   {
           JLabel jl = (JLabel)widget2Add;
           pane.add(jl, c);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_TextField))
	   {
           JTextField jTF = (JTextField)widget2Add;
           pane.add(jTF, c);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_Separator))
	   {
           JSeparator jsp = (JSeparator)widget2Add;
           pane.add(jsp, c);
	   }
	   else if (wType.equals(GUICommonStrings.Widget_Type_RadioButton))
	   {
           JRadioButton jcb = (JRadioButton)widget2Add;
           pane.add(jcb, c);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_RadioSelButton))
	   {
           JRadioButton jcb = (JRadioButton)widget2Add;
           pane.add(jcb, c);
	   }
   }
   /**
    * Same dispatch without constraints, for layouts such as FlowLayout that place children in the
    * order they are added.
    */
   public static void addObjToPanel(JPanel pane, Object widget2Add, String wType) 
   {
	   if (pane == null || widget2Add == null || wType == null) return;
	   if (wType.equals(GUICommonStrings.Widget_Type_Button))
	   {
           JButton jb = (JButton)widget2Add;
           pane.add(jb);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_CheckBox))
	   {
           JCheckBox jcb = (JCheckBox)widget2Add;
           pane.add(jcb);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_ComboBox))
	   {
           JComboBox jcb = (JComboBox)widget2Add;
           pane.add(jcb);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_Label))
	   {
           JLabel jl = (JLabel)widget2Add;
           pane.add(jl);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_TextField))
	   {
           JTextField jTF = (JTextField)widget2Add;
           pane.add(jTF);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_Separator))
	   {
           JSeparator jsp = (JSeparator)widget2Add;
           pane.add(jsp);
	   }
	   else if (wType.equals(GUICommonStrings.Widget_Type_RadioButton))
	   {
           JRadioButton jcb = (JRadioButton)widget2Add;
           pane.add(jcb);
	   } else if (wType.equals(GUICommonStrings.Widget_Type_RadioSelButton))
	   {
           JRadioButton jcb = (JRadioButton)widget2Add;
           pane.add(jcb);
	   }
   }
   
   /**
    * Only Long, Double and String become text; anything else, including Integer and null, gives an
    * empty string.
    */
   public static String widgetValueToString(Object val) {
	   if (val instanceof Long) {
           return Long.toString((long)val);   
	   } else if (val instanceof Double) {
           return Double.toString((double)val);   
	   } 
       else if (val instanceof String) {
		   return (String) val;
	   } 
	   return "";
   }
   
   /**
    * Unboxes into an int array; null or empty input gives null.
    */
   public static int[] intList2Array(ArrayList<Integer> list) {
	   if (list == null || list.isEmpty())
		   return null;
	   int[] ia = new int[list.size()];
	   for (int ii=0; ii<list.size(); ii++)
		   ia[ii] = list.get(ii);
	   return ia;
   }
   
   /**
    * Connects once only to read the content length, then streams the same URL through openStream
    * in 1 KB chunks into fileName, replacing any existing file. Any IOException returns FAILURE,
    * and bytes already written stay on disk.
    */
   public static Enums.eStatus downloadFromDownloadLink(String fileURL, String fileName) {

	    try {
	        URL url = new URL(fileURL);
	        URLConnection urlConn = url.openConnection();//connect
	        urlConn.connect();
	        long fileData = urlConn.getContentLengthLong();
	        try (InputStream ins = url.openStream();
	             BufferedInputStream in = new BufferedInputStream(ins);
	             FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {
	        byte dataBuffer[] = new byte[1024];
	        int bytesRead;

	        while ((bytesRead = in.read(dataBuffer, 0, 1024)) != -1)
	        {
	            fileOutputStream.write(dataBuffer, 0, bytesRead);
	        }
	        }

	    } catch (IOException e) {
	    	return Enums.eStatus.FAILURE;
	    }
	    return Enums.eStatus.SUCCESS;
   }
   /**
    * Requests link and, on HTTP 200, cuts the text between the first start and the next end after
    * it out of the connection's toString() text. For example, start "[" and end "]" over
    * "...[42]..." gives "42". Any exception is logged and swallowed; no match, blank text or a
    * failure returns null.
    */
   public static String checkVersionFromDownloadLink(String link, String start, String end) {
	   if (link == null)
		   return null;
	   String fileName = null;
	   String version = null;
	   int startIndex = 0;
	   try {
		   if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1)
				Util.infoMsg("link: %s\n", link);
		   URL url = new URL(link);
    	   HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
 		   if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1)
 				Util.infoMsg("openConnection is done: %s\n", httpConn.toString());
    	   int respCode = httpConn.getResponseCode();
		   if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1)
				Util.infoMsg("respCode: %d\n", respCode);
    	   //if connection reply is CONNECTION_OK
    	   if (respCode == HttpURLConnection.HTTP_OK) {
			   String conn = httpConn.toString();
			   if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
					Util.infoMsg("respCode is HTTP_OK\n");
					Util.infoMsg(conn+"\n");
			   }
			   if (conn.toString().contains(start) && conn.toString().contains(end)) {
				   startIndex = conn.indexOf(start);
				   if (startIndex != -1) {
					   startIndex += start.length();
					   int endIndex = conn.indexOf(end, startIndex);
					   if (endIndex != -1) {
				            version = conn.substring(startIndex, endIndex);
					   }
				   }
			   }
    	   }
    	   httpConn.disconnect();
	   } catch(Exception e) {
		   Util.errMsg(e.toString()+"\n");
	   }
	   if (version != null && !version.isBlank())
	       return version;
	   else 
		   return null;
	   
   }
   /**
    * Small frame with a 0 to 100 progress bar and a status label, fed by downloadFile. The
    * constructor builds the frame but does not show it, so the caller calls setVisible.
    */
   public static class DownloadWithProgressBar extends JFrame {
       private JProgressBar progressBar;
       private JLabel label;

       /**
        * Set by the worker to the saved path once the copy finishes; downloadFile returns it after
        * blocking.
        */
       String downloadedFile = null;
       
       public DownloadWithProgressBar() {
           setTitle("Download Progress");
           setSize(400, 100);
           setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
           setLocationRelativeTo(null);

           progressBar = new JProgressBar(0, 100);
           progressBar.setStringPainted(true);

           label = new JLabel("Downloading...");

           add(progressBar, BorderLayout.CENTER);
           add(label, BorderLayout.SOUTH);
       }
       /**
        * Downloads on a SwingWorker. With toBlock, the calling thread polls every 500 ms until the
        * worker ends and returns the saved name or null. Without it, the call returns null at once
        * because the field was just reset, and the name appears in downloadedFile when the worker
        * is done. Null or blank arguments return null without starting.
        */
       public String downloadFile(String fileURL, String fileName, boolean toBlock) {
 		   if (fileURL == null || fileName == null || fileURL.isBlank() || fileName.isBlank())
 			   return null;
 		   downloadedFile = null;
           SwingWorker<Void, Integer> worker = new SwingWorker<Void, Integer>() {
               @Override
               protected Void doInBackground() throws Exception {
                   URL url = new URL(fileURL);
                   HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                   try {
                   int responseCode = httpConn.getResponseCode();
                   if (responseCode == HttpURLConnection.HTTP_OK) {
                       long contentLength = httpConn.getContentLengthLong();
                       // Inserts a counter before the extension: if report.zip exists,
                       // report(1).zip and then report(2).zip are tried. fileName needs a dot;
                       // without one, lastIndexOf gives -1, substring throws, and done() shows the
                       // warning.
                       int lastIdx = fileName.lastIndexOf('.');
                       String fNamePre = fileName.substring(0, lastIdx);
                       String nameSuf = fileName.substring(lastIdx, fileName.length());
                       String tFName = fNamePre+nameSuf; 
                       File tFile = new File(tFName);
                       int num = 1;
                       // pick a file name that does not exist yet
                       while (tFile.exists()) {
                    	   tFName = fNamePre + "(" + Integer.toString(num++) + ")" + nameSuf;
                           tFile = new File(tFName);
                       }
                       try (InputStream inputStream = httpConn.getInputStream();
                            FileOutputStream outputStream = new FileOutputStream(tFName)) {
                       int bytesRead;
                       byte[] buffer = new byte[1024];
                       long totalBytesRead = 0;
                       int percentCompleted = 0;
                       long fileSize = contentLength;
                       while ((bytesRead = inputStream.read(buffer)) != -1) {
	                           totalBytesRead += bytesRead;
	                           outputStream.write(buffer, 0, bytesRead);
	                           // Progress is the share of the reported length: 512 of 2048 bytes
	                           // publishes 25. publish batches values for process() on the event
	                           // thread.
	                           percentCompleted = (int) (totalBytesRead * 100 / fileSize);
	                           publish(percentCompleted);
                       }
                       }
                       label.setText("Download complete");
                       downloadedFile = tFName;
                   } else {
                       label.setText("No file to download. Server replied HTTP code: " + responseCode);
                   }
                   } finally {
                   httpConn.disconnect();
                   }
                   return null;
               }

               @Override
               protected void process(List<Integer> chunks) {
                   for (int percent : chunks) {
                           progressBar.setValue(percent);
                   }
               }

               @Override
               protected void done() {
                   // get() rethrows any exception from doInBackground, so a network or file
                   // failure reaches this warning dialog.
                   try {
                       get();
                   } catch (Exception e) {
                       JOptionPane.showMessageDialog(null, "Download failed! Please check the network connection.", "Warning", JOptionPane.WARNING_MESSAGE);
                   }
               }
           };
           worker.execute();
           while (toBlock && !worker.isDone() && !worker.isCancelled()) {
        	   try {
	        	   Util.sleep(500);
        	   } catch(Exception e) {
        		   worker.cancel(false);
        		   downloadedFile = null;
        	   }
           }
           return downloadedFile;
       }
   }

   /**
    * Each entry of paneLoc is one row of indices into feature_subPane_list. A single index is
    * wrapped in a left-aligned, gap-free panel; several indices sit side by side with a 30-pixel
    * gap. Rows are added with mainGbc, whose REMAINDER width from makeCompactView puts each row
    * below the previous one. Null or empty rows are skipped, and a null or empty paneLoc returns
    * null.
    */
   public static JPanel makeNodeView(ArrayList<Integer[]> paneLoc, ArrayList<JPanel> feature_subPane_list, GridBagConstraints mainGbc) 
   {
		if (paneLoc == null || paneLoc.isEmpty())
			return null;
		
		JPanel jp = new JPanel();
		jp.setLayout(new GridBagLayout());
		for (int ii=0; ii<paneLoc.size(); ii++) {
			JPanel tjp = new JPanel();
			tjp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			Integer[] parallelPanes = paneLoc.get(ii);
			if (parallelPanes != null && parallelPanes.length > 0) {
				if (parallelPanes.length > 1) {
					JPanel pjp = new JPanel(new FlowLayout());
					((FlowLayout)pjp.getLayout()).setHgap(30);
					for (int jj=0; jj<parallelPanes.length; jj++) {
						pjp.add(feature_subPane_list.get(parallelPanes[jj]));
					}
					jp.add(pjp, mainGbc);
				} else {
					tjp.add(feature_subPane_list.get(parallelPanes[0]));
					jp.add(tjp, mainGbc);
				}
			}
		}
		return jp;
   }
   /**
    * Walks a nested list. A list starting with Integer[] is drawn by makeNodeView, and any other
    * list is handled by a recursive call; each result is stacked with mainGbc. An element that is
    * not an ArrayList makes the whole call return null.
    */
   @SuppressWarnings("unchecked")
   public static JPanel makeSubViews (ArrayList<Object> paneLocList, ArrayList<JPanel> feature_subPane_list, GridBagConstraints mainGbc) 
   {
		if (paneLocList == null || paneLocList.isEmpty())
			return null;
		
		JPanel jpanel = new JPanel();
		jpanel.setLayout(new GridBagLayout());
   	
	   	for (int ii=0; ii<paneLocList.size(); ii++) {
	   		Object obj = paneLocList.get(ii);
			if (!(obj instanceof ArrayList<?>))
				return null;
			ArrayList<?> list = (ArrayList<?>) obj;
			if (!list.isEmpty() && list.get(0) instanceof Integer[]) {
				JPanel jp = makeNodeView((ArrayList<Integer[]>)obj, feature_subPane_list, mainGbc);
				jpanel.add(jp, mainGbc);
			} else {
				JPanel jp = makeSubViews((ArrayList<Object>)obj, feature_subPane_list, mainGbc);
				jpanel.add(jp, mainGbc);
			}
	   	}
   	return jpanel;
   }
   
   /**
    * Returns null unless every element is a String; the first non-String discards the partly
    * filled copy.
    */
   public static String[] obj2StringArray(Object[] objA) {
	   String[] ta = null;
	   if (objA != null && objA.length > 0) {
		   ta = new String[objA.length];
		   for (int ii=0; ii<ta.length; ii++) {
			   if (!(objA[ii] instanceof String)) {
				   ta = null;
				   break;
			   }
			   ta[ii] = (String) objA[ii];
		   }
	   }
	   return ta;
   }
   /**
    * Builds one panel for a feature. Each sized GUIAtom of each parameter, in getOrderedParaList
    * order, goes to the grid cell given by the parameter position plus the atom offset, in the
    * sub-pane named by the parameter's pane ID. The sub-panes are then arranged by
    * getSubPaneLocList, or stacked one per row when that list is empty. A feature without
    * parameters returns null.
    */
   public static JPanel makeCompactView(IFFeatureControl.IFFeatureDef currFeature) 
   {	   
	   	 if (currFeature == null || currFeature.getParameterMap() == null || currFeature.getParameterMap().isEmpty()) {
	   		 return null;
	   	 }
		 JPanel jFPanel = new JPanel();
		 ArrayList<JPanel> feature_subPane_list = currFeature.getSubPaneList();
		 Map<String, IFFeatureControl.IFParameterDef> para_map = currFeature.getParameterMap();

		 jFPanel.removeAll();
		 jFPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		 jFPanel.setBorder(null);
      	
	   	 // First pass: adds each sized atom straight to jFPanel in flow order.
	   	 for (String para_name : currFeature.getOrderedParaList()) {
	   		 IFFeatureControl.IFParameterDef para = para_map.get(para_name);
   			 Point posi = para.getGridPosition();
   			 Dimension dimen = para.calcGridDimension();
   			 if (dimen.width <= 0 || dimen.height <= 0)
   				 continue;
   			 ArrayList<GUIAtom> atomList = para.getAtomList();
   			 for (int ii=0; ii<atomList.size(); ii++) {
   				 GUIAtom ga = atomList.get(ii);
   				 if (ga.width_in_grids <= 0 || ga.height_in_grids <= 0)
   					 continue;
   				addObjToPanel(jFPanel, ga.atom_widget, ga.widget_type);
   			 }
	   	 }

		 // The layout is switched to GridBagLayout before the sub-panes are added, so mainGbc's
		 // REMAINDER width stacks them.
		 jFPanel.setLayout(new GridBagLayout());
		 GridBagConstraints mainGbc = new GridBagConstraints();
    	 mainGbc.gridwidth = GridBagConstraints.REMAINDER;
    	 mainGbc.anchor = GridBagConstraints.NORTHWEST;
    	 Insets insets = new Insets(3, 3, 3, 3); /*top, left, bottom, right*/
	   	 GridBagConstraints c = new GridBagConstraints();
	   	 c.gridy = 0;
	   	 c.anchor = GridBagConstraints.NORTHWEST;
	   	 c.insets = insets;
	   	 c.ipadx = 40;
		 for (String para_name : currFeature.getOrderedParaList()) {
			 IFFeatureControl.IFParameterDef para = para_map.get(para_name);
			 int paneID = para.getPaneID();
			 // Appends gray-bordered GridBagLayout panes to the list from getSubPaneList until
			 // index paneID exists: size 1 with paneID 3 adds panes at 1, 2 and 3.
			 if (feature_subPane_list.size() <= paneID) {
				 //expand to paneID size with blank panes
				 for (int jj=0; jj<=paneID; jj++) {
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
	 			 
			 if (dimen.width <= 0 || dimen.height <= 0)
				 continue;
			 
	 		 ArrayList<GUIAtom> atomList = para.getAtomList();
	 		 for (int ii=0; ii<atomList.size(); ii++) {
	 			 GUIAtom ga = atomList.get(ii);
	 			 if (ga.width_in_grids <= 0 || ga.height_in_grids <= 0 )
	 				 continue;
		    	 int offset_x = ga.offsetX_in_grids;
		    	 int offset_y = ga.offsetY_in_grids;
		    	 // c is shared by every atom, so insets and anchor are reset each time, to the
		    	 // atom's own values or the defaults, rather than left over from the previous
		    	 // atom.
		    	 c.gridx = posi.x+ga.offsetX_in_grids; //column
		    	 c.gridy = posi.y+ga.offsetY_in_grids; //row
		    	 c.gridwidth = ga.width_in_grids;
		    	 c.gridheight = ga.height_in_grids;
		    	 if (ga.widgetMargin != null) 
		    		 c.insets = new Insets(ga.widgetMargin.top, ga.widgetMargin.left, ga.widgetMargin.bottom, ga.widgetMargin.right);
		    	 else
		    		 c.insets = insets;
		    	 if (ga.anchor != null) 
		    		 c.anchor = ga.anchor;
		    	 else
		    		 c.anchor = GridBagConstraints.NORTHWEST;
		    	 // A Swing component has only one parent, so this add moves the widget out of
		    	 // jFPanel, where the first pass put it, into its sub-pane.
		    	 addObjToPanel(currPane, c, ga.atom_widget, ga.widget_type);
	 		 }
		 }
		 
		 // Leaves 10 pixels above and below each sub-view or sub-pane row.
		 mainGbc.insets = new Insets(10, 0, 10, 0);
		 ArrayList<Object> paneLoc = currFeature.getSubPaneLocList();
		 if (paneLoc != null && !paneLoc.isEmpty()) {
			 JPanel jp = makeSubViews(paneLoc, feature_subPane_list, mainGbc);
			 if (jp != null)
				 jFPanel.add(jp);
		 } else {
		   	 // Without location lists, each sub-pane gets its own row in ID order, inside a
		   	 // left-aligned wrapper so it keeps its preferred width.
		   	 for (int ii=0; ii<feature_subPane_list.size(); ii++) {
		   		 JPanel tjp = new JPanel();
		   		 tjp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		   		 tjp.add(feature_subPane_list.get(ii));
				 jFPanel.add(tjp, mainGbc);
		   	 }
		 }
	 	 return jFPanel;
   }
}
