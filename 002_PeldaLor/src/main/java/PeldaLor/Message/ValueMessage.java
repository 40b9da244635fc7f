package PeldaLor.Message;

/**
 * A value and the options it may take. Value and getValue()/setValue() are the same storage, and
 * the options array is kept as given, so callers can cast it back to String[] or Integer[].
 */
public class ValueMessage
{
    public Object Value;
    private Object[] vOptions;

    public ValueMessage() {this(null, null);}

    public ValueMessage(Object value, Object[] options)
    {
        Value = value;
        vOptions = options;
    }

    public Object getValue() {return Value;}
    public void setValue(Object value) {Value = value;}

    public Object[] getValueOptions() {return vOptions;}
    public void setValueOptions(Object[] options) {vOptions = options;}

    /**
     * The options array is copied with its runtime type kept.
     */
    @Override
    public ValueMessage clone()
    {
        return new ValueMessage(Value, (vOptions == null)? null : vOptions.clone());
    }
}
