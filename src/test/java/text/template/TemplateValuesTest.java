/*
 * Checks how a TemplateNode tree resolves against a map of string values: a literal passes
 * through, a placeholder becomes its key's value or stays as ${key} when the key is absent, and a
 * conditional picks its first or second subtree from its key's value. greeting() builds a fresh
 * tree for each call, so no state carries between assertions. An empty map, a null map and an
 * absent key all take the false branch.
 */
package text.template;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateValuesTest {

    private static TemplateNode greeting() {
        // "Hello ${name}" followed by " (host)" only when isHost is set, else " (guest)".
        return new TemplateNode(new LiteralValue("Hello "), new PlaceholderValue("name"),
                new ConditionalValue("isHost", new TemplateNode(new LiteralValue(" (host)")),
                        new TemplateNode(new LiteralValue(" (guest)"))));
    }

    @Test
    public void resolvesLiteralPlaceholderAndConditional() {
        Map<String, String> data = new HashMap<>();
        data.put("name", "Ana");
        data.put("isHost", "true");
        assertEquals("Hello Ana (host)", greeting().resolve(data));
    }

    @Test
    public void missingValuesKeepPlaceholderAndTakeFalseBranch() {
        // Both an empty map and a null map leave the placeholder unresolved and select the guest
        // branch.
        assertEquals("Hello ${name} (guest)", greeting().resolve(new HashMap<>()));
        assertEquals("Hello ${name} (guest)", greeting().resolve(null));
    }

    @Test
    public void onlyLowercaseFalseIsFalse() {
        Map<String, String> data = new HashMap<>();
        data.put("isHost", "false");
        // The substring skips the unresolved prefix "Hello ${name}", which is 13 characters, so
        // only the conditional's output is compared.
        assertEquals(" (guest)", greeting().resolve(data).substring("Hello ${name}".length()));
        data.put("isHost", "FALSE");
        // Uppercase FALSE does not count as false, so the conditional takes the host branch.
        assertEquals(" (host)", greeting().resolve(data).substring("Hello ${name}".length()));
    }

    @Test
    public void bangNegatesOnceAndNoElseGivesEmpty() {
        TemplateNode yes = new TemplateNode(new LiteralValue("yes"));
        Map<String, String> data = new HashMap<>();
        // With muted absent the key reads as false, so "!muted" is true and the yes subtree
        // resolves; a null else branch is accepted.
        assertEquals("yes", new ConditionalValue("!muted", yes, null).resolve(data));
        data.put("muted", "1");
        // Any present value other than "false", here "1", counts as true, so the negation selects
        // the null else branch, which resolves to the empty string.
        assertEquals("", new ConditionalValue("!muted", yes, null).resolve(data));
        // "!!muted" tests the key "!muted", which is absent, so it negates to true.
        assertEquals("yes", new ConditionalValue("!!muted", yes, null).resolve(data));
    }
}
