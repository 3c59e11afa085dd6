// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) toggle component.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** An on/off choice (e.g. use shop card or points), field "checked". */
public class ToggleComponent extends Component {

    private static final String[] INPUT_KEYS = {"checked"};

    public void setChecked(boolean checked) {
        setInput("checked", checked);
    }

    @Override
    public String[] getInputKeys() {
        return INPUT_KEYS;
    }
}
