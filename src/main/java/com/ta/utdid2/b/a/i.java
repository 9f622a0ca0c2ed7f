/*
 * A stateless helper holding one static test for strings that are null or of zero length.
 */
package com.ta.utdid2.b.a;

public class i {

    /**
     * 字符串为null或为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
