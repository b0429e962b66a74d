/*
 * Fixed lookup from each OperatorType to a display name, filled once in the constructor, so every
 * enum constant has an entry; TYPE_UNKNOWN maps to a generic phrase rather than an operator name.
 */
package com.gavin.memedia.util;

import java.util.HashMap;

final class OperatorNameMap extends HashMap<OperatorUtils.OperatorType, String> {
    private static final long serialVersionUID = 4480207824123742587L;

    OperatorNameMap() {
        super();
        put(OperatorUtils.OperatorType.TYPE_TELECOM, "中国电信");
        put(OperatorUtils.OperatorType.TYPE_MOBILE, "中国移动");
        put(OperatorUtils.OperatorType.TYPE_UNICOM, "中国联通");
        put(OperatorUtils.OperatorType.TYPE_UNKNOWN, "该产品支持的运营商");
    }
}
