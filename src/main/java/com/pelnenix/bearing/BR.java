package com.pelnenix.bearing;

/**
 * The data binding field ids, as the data binding compiler would have generated them.
 */
public class BR {
    /**
     * _all (0) stands for every field at once; these ids must match those the bindings use.
     */
    public static final int _all = 0;
    public static final int imageUrl = 18;
    public static final int subText = 36;
    public static final int title = 43;
    public static final int viewModel = 47;
}
