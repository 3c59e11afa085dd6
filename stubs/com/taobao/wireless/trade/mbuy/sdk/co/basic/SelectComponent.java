// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) select component.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** A choice among options: fields "options" ([{id, name, ...}]) and "selectedId". */
public class SelectComponent extends Component {

    private static final String[] INPUT_KEYS = {"selectedId"};

    public String getSelectedId() {
        return getFields().getString("selectedId");
    }

    /** The option of that id, or null. */
    public SelectOption getOptionById(String id) {
        JSONArray options = getFields().getJSONArray("options");
        for (int i = 0; options != null && i < options.size(); i++) {
            JSONObject option = options.getJSONObject(i);
            if (option != null && id != null && id.equals(option.getString("id"))) {
                return newOption(option);
            }
        }
        return null;
    }

    protected SelectOption newOption(JSONObject data) {
        return new SelectOption(data);
    }

    @Override
    public String[] getInputKeys() {
        return INPUT_KEYS;
    }
}
