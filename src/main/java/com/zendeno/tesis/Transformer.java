/*
 * Joins int arrays end to end; the three-array form copies with System.arraycopy, while the
 * varargs form boxes every value through a list.
 */
package com.zendeno.tesis;

import java.util.ArrayList;
import java.util.List;

public class Transformer {

    public static int[] concatenate(int[] A, int[] B, int[] C) {
        int aLen = A.length;
        int bLen = B.length;
        int cLen = C.length;
        int[] D= new int[aLen + bLen + cLen];
        System.arraycopy(A, 0, D, 0, aLen);
        System.arraycopy(B, 0, D, aLen, bLen);
        System.arraycopy(C, 0, D, aLen+bLen, cLen);

        return D;
    }

    /**
     * Exactly three arrays select the other overload; any other count lands here, e.g. {1,2},{3}
     * gives {1,2,3}.
     */
    public static int[] concatenate(int[] ... xvalues) {
        List<Integer> xlist = new ArrayList<Integer>();
        for(int[] i : xvalues)
            for(int x : i)
                xlist.add(x);
        int[] xresult = new int[xlist.size()];
        for (int i = 0; i < xlist.size(); i++)
            xresult[i] = xlist.get(i);

        return xresult;
    }
}
