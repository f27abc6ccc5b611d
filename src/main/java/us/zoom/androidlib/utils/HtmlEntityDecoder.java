package us.zoom.androidlib.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 解释Html实体化的字符串，比如 &lt; , &gt;, &#234;

public class HtmlEntityDecoder {

    /**
     * 把 &amp;lt; &amp;gt; &amp;amp; &amp;apos; &amp;quot; 和 &amp;#数字; 替换为对应字符，
     * 其他 &amp;xxx; 原样输出
     *
     * @param input
     *            源数据
     * @return 解码后的字符串
     */
    public static String decode(String input) {

        // 声明一个正则
        // An entity holds no &, so the "&amp;" in "Q&A &amp;" is still decoded.
        Pattern pattern = Pattern.compile("&(#?)([^;&]+);");

        // Null input throws NullPointerException. Decoding is a single pass, so "&amp;lt;" becomes
        // "&lt;", not "<".
        StringBuffer sb = new StringBuffer(input.length());

        Matcher matcher = pattern.matcher(input);

        // 基础实体
        Map<String, String> entities = null;

        // 遍历替换 &xxx; 的内容
        while (matcher.find()) {

            // xxx 部分，例如:lt gt amp apos quot
            String entityCode = matcher.group(2);
            // # 部分 可能有 # 值为"#"| ""
            String sharp = matcher.group(1);

            // replace string
            String replacement;

            // &#xx;
            if (sharp != null && sharp.length() > 0) {

                if (entityCode == null) {
                    continue;
                }

                // Only decimal codes are decoded; any other code, such as the hex form "&#x41;", is
                // written back unchanged. Values wrap modulo 65536, so "&#65601;" gives 'A'.
                try {
                    replacement = Character.toString((char) Integer.parseInt(entityCode));
                } catch (NumberFormatException e) {
                    replacement = "&#" + entityCode + ";";
                }
            }
            // &lt; &gt;
            else {

                // 初始化基础实体
                if (entities == null) {
                    // The map is built only when a named entity actually occurs.
                    entities = getEntities();
                }

                // values:与 key 相关联的值；如果没有为 key 映射该值，则返回 null
                replacement = entities.get(entityCode);

                // Unknown names are written back unchanged, with their delimiters.
                if (replacement == null) {
                    replacement = "&" + entityCode + ";";
                }
            }

            // 替换内容按字面输出，避免 $ 和 \ 被当作分组引用
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));

        }

        matcher.appendTail(sb);

        return sb.toString();
    }

    // 实体对应Map
    static Map<String, String> getEntities() {

        // 声明一个map对象
        Map<String, String> entities = new HashMap<String, String>(10);

        // 当前是写死的
        entities.put("lt", "<");
        entities.put("gt", ">");
        entities.put("amp", "&");
        entities.put("apos", "'");
        entities.put("quot", "\"");

        return entities;
    }
}
