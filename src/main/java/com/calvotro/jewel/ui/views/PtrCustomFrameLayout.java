/*
 * A pull-to-refresh frame layout whose constructors each install the library's classic default
 * header. The header is registered both as the header view and as a UI handler, so it follows the
 * pull state. The remaining methods expose that header and pass last-update-time settings on to
 * it, and they do nothing while the header is null.
 */
package com.calvotro.jewel.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrCustomFrameLayout extends PtrFrameLayout {

    private PtrClassicDefaultHeader header;

    public PtrCustomFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrCustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrCustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * Called from every constructor, so a subclass override runs before that subclass's own field
     * initializers.
     */
    protected void initHeader() {
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    /**
     * Passes the key to the header, which uses it for the last-update time it displays.
     */
    public void setLastUpdateTimeKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object obj) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(obj);
        }
    }

}
