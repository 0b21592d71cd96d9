/*
 * An ImageView with only the constructor used for inflation from layout XML, adding no behaviour.
 */
package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedLoadableImageView extends ImageView {

    public RoundedLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
