/*
 * Holds one register's description, layout (address, byte width, bit length and location,
 * signedness), access type, group, and three values: current, default and fuse. The full
 * constructor seeds the current and fuse values from the default. ValueProcess checks a candidate
 * Long against the optional inclusive minimum and maximum set by setRange and reports the outcome
 * as an eStatus.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums;

public class Register {
    public static class ValueProcess {
        protected Register myRegister = null;

        /**
         * Returns FAILURE with no note when no register is attached or the input is not a Long.
         * Bounds are inclusive and a null bound is unlimited. With range 0 to 255, 300 gives
         * FAILURE noted "Value out of range."; with only a maximum of 255, 10 gives SUCCESS noted
         * "Minimum not defined.".
         */
        public Object isDataValid (Object in) {
            Enums.eStatus rb = Enums.eStatus.FAILURE;
            if (myRegister != null && in != null && in instanceof Long) {
                long iVal = (Long) in;
                Long minV = myRegister.getMinVal(), maxV = myRegister.getMaxVal();
                boolean minOK = minV == null ? true : iVal >= minV ;
                boolean maxOK = maxV == null ? true : iVal <= maxV ;
                if (minOK && maxOK) {
                    rb = Enums.eStatus.SUCCESS;
                    String note = "";
                    // With both bounds null the two notes are joined with no space between them.
                    if (minV == null) {note += "Minimum not defined.";}
                    if (maxV == null) {note += "Maximum not defined.";}
                    if (!note.isBlank()) {
                        rb.SetResult(note);
                    }
                } else {
                    rb.SetResult("Value out of range.");
                }
            }
            return rb;
        }

        public ValueProcess (Register reg) {
            myRegister = reg;
        }
    }

    ValueProcess valueProcess = null;

    public void setValueProcess (ValueProcess vp) {valueProcess = vp;}
    public ValueProcess getValueProcess () {return valueProcess;}


    public static enum Register_Type {
        RO, WO, RW, NA
    }
    public static enum Register_Group {
        Public, Internal, WithFuse, Deubg, NA
    }
    String display_name = null; // if != null then use this display name instead
    String name = null;
    int display_order = -1;
    String description = null;
    String writeButtonTip = null;
    int reg_length_in_bytes = -1;
    boolean isValueSigned = false;
    boolean isToDisplay = true;
    int bit_len = -1;
    int bit_location = -1;
    public void setIsToDisplay (boolean display) { isToDisplay = display;}
    public boolean getIsToDisplay () { return isToDisplay;}
    public void setWriteButtonTip (String tip) { writeButtonTip = tip;}
    public String getWriteButtonTip () { return writeButtonTip;}
    
    /**
     * These start at -1 or NA; the full constructor overwrites them and the no-argument one leaves
     * them.
     */
    long value = -1;
    long default_value = -1;
    int address = -1;
    String note = null;
    Register_Type type = Register_Type.NA;
    Register_Group group = Register_Group.NA;
    long fuse_value = -1;

    /**
     * Either bound may be null, which leaves that side unchecked by ValueProcess.
     */
    protected Long minVal = null;
	protected Long maxVal = null;

	public void setRange (Long minV, Long maxV) {
		minVal = minV;
		maxVal = maxV;
	}

    public Long getMinVal () {
        return minVal;
    }
    public Long getMaxVal () {
        return maxVal;
    }


    public Register() {
    }

    /**
     * value and fuse_value both start at rDefault, and rLen and rLoc become the bit length and
     * location. display_name stays null, so getDisplayName returns rName.
     */
    public Register(String rName, int dispOrder, int regLenInBytes, boolean isSigned, int addr, int rLen, int rLoc, long rDefault, Register_Type rType, Register_Group rGroup, String rDescription, String rNote) {

        name = rName;
        display_order = dispOrder;
        reg_length_in_bytes = regLenInBytes;
        isValueSigned = isSigned;
        address = addr;
        bit_len = rLen;
        bit_location = rLoc;
        default_value = rDefault;
        value = default_value;
        type = rType;
        group = rGroup;
        description = rDescription;
        note = rNote;
        fuse_value = default_value;
    }

    public int getDisplayOrder () {
        return display_order;
    }
    public void setType (Register_Type t) {
        type = t;
    }

    public Register_Type getType () {
        return type;
    }
    public void setGroup (Register_Group g) {
        group = g;
    }
    public Register_Group getGroup () {
        return group;
    }
    public void setAddress (int addr) {
        address = addr;
    }
    public int getAddress() {
        return address;
    }
    public void setValue (long v) {
        value = v;
    }
    public long getValue() {
        return value;
    }

    public void setFuseValue (long v) {
        fuse_value = v;
    }
    public long getFuseValue() {
        return fuse_value;
    }

    /**
     * Changes only the default; the current and fuse values keep what they hold.
     */
    public void setDefaultValue (long v) {
        default_value = v;
    }
    public long getDefaultValue() {
        return default_value;
    }
    public void setName (String n) {
        name = n;
    }
    public String getName() {
        return name;
    }
    public void setDisplayName (String n) {
        display_name = n;
    }
    public String getDisplayName() {
        return display_name == null ? name : display_name;
    }
    public void setBitLen (int b) {
        bit_len = b;
    }
    public int getBitLen() {
        return bit_len;
    }
    public void setBitLoc (int b) {
        bit_location = b;
    }
    public int getBitLoc() {
        return bit_location;
    }
    public void setDescription (String s) {
        description = s;
    }
    public String getDescription() {
        return description;
    }
    public void setNote (String s) {
        note = s;
    }
    public String getNote() {
        return note;
    }
    public boolean getIsValueSigned () {
        return isValueSigned;
    }
    /**
     * Returns the regLenInBytes given to the constructor, or -1 after the no-argument constructor,
     * since no setter changes it.
     */
    public int getValueWidthInBytes () {
        return reg_length_in_bytes;
    }
}
