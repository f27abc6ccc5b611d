/*
 * Substitutes the data value for a key, falling back to the placeholder text itself.
 */
package text.template;

import java.util.Map;

class PlaceholderValue implements ValueResolver {
    private String key;

    public PlaceholderValue(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public String resolve(Map<String, String> data) {
        String dataValue = data == null ? null : data.get(this.key);
        // A null map or a missing key returns "${key}" unchanged; for example, key "name" renders
        // as ${name}, so unresolved names stay visible.
        if (dataValue == null) {
            return "${" + this.key + "}";
        }
        return dataValue;
    }
}
