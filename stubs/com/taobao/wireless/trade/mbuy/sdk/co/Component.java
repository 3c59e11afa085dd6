// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) base component.
package com.taobao.wireless.trade.mbuy.sdk.co;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

/**
 * One part of the order document: id, tag, type, status and its fields. Components the engine made
 * keep a link to it, so a change made on one (even one from an earlier parse) reaches the engine's
 * current state and can start a linkage.
 */
public class Component {

    private String id;
    private String tag;
    private ComponentType type = ComponentType.UNKNOWN;
    private ComponentStatus status = ComponentStatus.NORMAL;
    private JSONObject fields = new JSONObject();
    private BuyEngine engine;

    public Component() {
    }

    /** Called by the engine when it makes the component from the document. */
    public void init(BuyEngine engine, JSONObject data) {
        this.engine = engine;
        id = data.getString("id");
        tag = data.getString("tag");
        type = ComponentType.getComponentTypeByDesc(data.getString("type"));
        status = ComponentStatus.getComponentStatusByDesc(data.getString("status"));
        JSONObject f = data.getJSONObject("fields");
        fields = f != null ? f : new JSONObject();
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public ComponentType getType() {
        return type;
    }

    public ComponentStatus getStatus() {
        return status;
    }

    public JSONObject getFields() {
        return fields;
    }

    /** The field names holding what the buyer chose here; these go into the adjust and submit data. */
    public String[] getInputKeys() {
        return new String[0];
    }

    /** Records a choice here and in the engine's current component of the same id. */
    protected void setInput(String key, Object value) {
        fields.put(key, value);
        if (engine != null) {
            engine.applyInput(this, key, value);
        }
    }

    /**
     * Tells the engine this component changed: with true the engine's linkage delegate is asked to
     * respond now; with false the change is only kept, to go out with the next linkage or submit.
     */
    public void notifyLinkageDelegate(boolean respondNow) {
        if (engine != null && respondNow) {
            engine.linkage(this);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", tag=" + tag + ", type=" + type
                + ", status=" + status + ", fields=" + fields + "}";
    }
}
