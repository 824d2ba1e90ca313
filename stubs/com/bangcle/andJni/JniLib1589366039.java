/*
 * Stand-in for the protector's native runtime. The bodies it would run are hidden in native code
 * that is not part of this project; nothing of them is decoded or rewritten here. Each call says so.
 */
package com.bangcle.andJni;

public final class JniLib1589366039 {

    private static UnsupportedOperationException absent(Object[] args) {
        return new UnsupportedOperationException("protected native code is not here (routine "
                + args[args.length - 1] + ")");
    }

    public static boolean cZ(Object[] args) {
        throw absent(args);
    }

    public static void cV(Object[] args) {
        throw absent(args);
    }

    public static Object cL(Object[] args) {
        throw absent(args);
    }
}
