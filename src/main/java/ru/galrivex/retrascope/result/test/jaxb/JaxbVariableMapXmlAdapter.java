package ru.galrivex.retrascope.result.test.jaxb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.expression.NodeValue;

/**
 * Converts a map of variable values to XML and back. Each value keeps its type:
 * {@code <variable name="en" type="boolean" value="true"/>},
 * {@code <variable name="n" type="integer" value="-5"/>} or
 * {@code <variable name="d" type="bitvector" width="4" value="0101"/>} (binary, most significant
 * bit first).
 */
public final class JaxbVariableMapXmlAdapter extends XmlAdapter<JaxbVariableMapXmlAdapter.Variables,
        Map<String, NodeValue>> {
    private static final String BOOLEAN = "boolean";
    private static final String INTEGER = "integer";
    private static final String BIT_VECTOR = "bitvector";

    /** The XML form of a map: its variables sorted by name. */
    public static final class Variables {
        @XmlElement(name = "variable")
        private final List<Variable> variables = new ArrayList<Variable>();
    }

    private static final class Variable {
        @XmlAttribute(required = true)
        private String name;
        @XmlAttribute(required = true)
        private String type;
        /**
         * JAXB leaves out a null attribute, so width appears only for bit vectors (see getWidth).
         */
        @XmlAttribute
        private Integer width;
        @XmlAttribute(required = true)
        private String value;
    }

    /**
     * @return the name of the type in XML: boolean, integer or bitvector
     */
    static String getTypeName(DataType dataType) {
        switch (dataType.getTypeId()) {
        case LOGIC_BOOLEAN:
            return BOOLEAN;
        case LOGIC_INTEGER:
            return INTEGER;
        case BIT_VECTOR:
            return BIT_VECTOR;
        default:
            throw new IllegalArgumentException("Unsupported type of a variable in XML: " + dataType);
        }
    }

    /**
     * @return the width of a bit vector type, {@code null} for other types
     */
    static Integer getWidth(DataType dataType) {
        return dataType.getTypeId() == DataTypeId.BIT_VECTOR ? dataType.getSize() : null;
    }

    static DataType getDataType(String type, Integer width) {
        if (BOOLEAN.equals(type)) {
            return DataType.BOOLEAN;
        } else if (INTEGER.equals(type)) {
            return DataType.INTEGER;
        } else if (BIT_VECTOR.equals(type) && width != null && width > 0) {
            return DataType.BIT_VECTOR(width);
        }
        throw new IllegalArgumentException(String.format("Unsupported type in XML: type=\"%s\" width=\"%s\"",
                type, width));
    }

    @Override
    public Map<String, NodeValue> unmarshal(Variables xml) {
        // A LinkedHashMap keeps the variables in document order. A repeated name keeps its last
        // value at the position where the name first appeared.
        Map<String, NodeValue> map = new LinkedHashMap<String, NodeValue>();
        for (Variable variable : xml.variables) {
            DataType dataType = getDataType(variable.type, variable.width);
            // Bit-vector values are read in base 2 to match the binary form in the class comment.
            // Booleans and integers are read in base 10.
            int radix = dataType.getTypeId() == DataTypeId.BIT_VECTOR ? 2 : 10;
            map.put(variable.name, new NodeValue(dataType.valueOf(variable.value, radix)));
        }
        return map;
    }

    @Override
    public Variables marshal(Map<String, NodeValue> map) {
        Variables xml = new Variables();
        // Copying into a TreeMap sorts the output by name, so equal maps give the same XML
        // whatever their iteration order. A null key throws a NullPointerException here.
        for (Map.Entry<String, NodeValue> entry : new TreeMap<String, NodeValue>(map).entrySet()) {
            Variable variable = new Variable();
            variable.name = entry.getKey();
            variable.type = getTypeName(entry.getValue().getDataType());
            variable.width = getWidth(entry.getValue().getDataType());
            // This text must be what unmarshal reads back with the radix of the type.
            variable.value = entry.getValue().getValue().toString();
            xml.variables.add(variable);
        }
        return xml;
    }
}
