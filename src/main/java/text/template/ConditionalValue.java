/*
 * Picks one of two template nodes depending on whether a data key is truthy, with a leading "!" on
 * the key inverting the test.
 */
package text.template;

import java.util.Map;

class ConditionalValue implements ValueResolver {
    private boolean negate = false;

    private String key;
    private TemplateNode whenTrue;
    private TemplateNode whenFalse;

    public ConditionalValue(String key, TemplateNode whenTrue, TemplateNode whenFalse) {
        if (key.startsWith("!")) {
            this.negate = true;
            this.key = key.substring(1);
        } else {
            this.key = key;
        }
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
    }

    @Override
    public String resolve(Map<String, String> data) {
        boolean value = false;
        String dataValue = data == null ? null : data.get(this.key);
        // A value counts as true when it is present and not exactly "false": "FALSE" or "0" count
        // as true, while a missing key or a null map count as false.
        if (dataValue != null && !"false".equals(dataValue)) {
            value = true;
        }
        if (this.negate) {
            value = !value;
        }
        if (value) {
            return this.whenTrue.resolve(data);
        }
        // When whenFalse is null, a false result renders as an empty string.
        return this.whenFalse == null ? "" : this.whenFalse.resolve(data);
    }
}
