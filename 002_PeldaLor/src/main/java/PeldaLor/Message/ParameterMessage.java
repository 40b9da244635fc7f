package PeldaLor.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * A named parameter: Name is the key the links switch on, Data holds the value and its options,
 * Unit the unit text and its options. Data and Unit may be null.
 */
public class ParameterMessage
{
    public String Name;
    public ValueMessage Data;
    public ValueMessage Unit;
    private Map<String, Object> vProperties = null;

    public ParameterMessage() {this(null, null, null);}

    public ParameterMessage(String name, ValueMessage data, ValueMessage unit)
    {
        Name = name;
        Data = data;
        Unit = unit;
    }

    public Map<String, Object> getProperties() {return vProperties;}
    public void setProperties(Map<String, Object> properties) {vProperties = properties;}

    @Override
    public ParameterMessage clone()
    {
        ParameterMessage copy = new ParameterMessage(Name, (Data == null)? null : Data.clone(), (Unit == null)? null : Unit.clone());
        copy.vProperties = (vProperties == null)? null : new HashMap<>(vProperties);
        return copy;
    }

    /**
     * Finds the message called name and returns one of its details: message_part 0 is Data and 1
     * is Unit; value_part 0 is the value and 1 the options. Null when the name or part is missing.
     */
    public static Object GetParamDetail(ParameterMessage[] msgs, String name, int message_part, int value_part)
    {
        if (msgs == null || name == null) return null;

        for (ParameterMessage msg : msgs)
        {
            if (msg == null || !name.equals(msg.Name)) continue;

            ValueMessage part = (message_part == 0)? msg.Data : msg.Unit;
            if (part == null) return null;
            return (value_part == 0)? part.getValue() : part.getValueOptions();
        }
        return null;
    }
}
