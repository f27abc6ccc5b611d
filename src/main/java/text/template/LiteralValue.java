/*
 * Resolves to its fixed string and ignores the data map.
 */
package text.template;

import java.util.Map;

class LiteralValue implements ValueResolver {
    private String value;

    public LiteralValue(String value) {
        this.value = value;
    }

    @Override
    public String resolve(Map<String, String> data) {
        return this.value;
    }
}
