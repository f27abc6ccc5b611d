/*
 * Common contract by which each template value turns a data map into text.
 */
package text.template;

import java.util.Map;

interface ValueResolver {
    String resolve(Map<String, String> paramMap);
}
