// Stand-in for a string test from an obfuscated library: b(String) tells a blank string, handed on
// to commons-lang's StringUtils.
package b.a.a.a;

import org.apache.commons.lang.StringUtils;

public class b_2 {
    public static boolean b(String text) {
        return StringUtils.isBlank(text);
    }
}
