/*
 * Builds a template's text by concatenating, in order, what each part resolves to against the same
 * data map.
 */
package text.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A run of template parts (literal text, placeholders, conditionals); its text is the parts'
 * resolved values one after another.
 */
class TemplateNode {
    private final List<ValueResolver> parts = new ArrayList<>();

    /**
     * Copies the given parts into the list in argument order; no parts gives a node that always
     * resolves to "".
     */
    TemplateNode(ValueResolver... parts) {
        for (ValueResolver part : parts) {
            this.parts.add(part);
        }
    }

    public String resolve(Map<String, String> data) {
        StringBuilder text = new StringBuilder();
        for (ValueResolver part : parts) {
            // Every part sees the whole data map. StringBuilder.append writes a null result as the
            // text "null".
            text.append(part.resolve(data));
        }
        return text.toString();
    }
}
