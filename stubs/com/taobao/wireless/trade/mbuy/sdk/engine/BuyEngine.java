// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) engine: a small working engine.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Reads the order document into components and writes the buyer's choices back out.
 * <p>Document: {@code {"linkage":{..}, "components":[{"id","tag","type","status","fields":{..},
 * "children":[..]}, ..]}}. Output: every component in document order, the children after their parent;
 * a component whose tag has a split-join rule hands itself and its subtree to the rule, and the
 * rule's list takes their place.
 * <p>Adjust and submit data: {@code {"linkage":{..}, "operator":"<trigger id>" (adjust only),
 * "inputs":{"<id>":{"tag":..,"<input key>":"<value>"}}}}, gzipped and Base64-encoded.
 */
public class BuyEngine {

    private final Map<ComponentTag, SplitJoinRule> splitJoinRules = new EnumMap<ComponentTag, SplitJoinRule>(ComponentTag.class);
    private BuyContext context = new BuyContext();
    private LinkageDelegate linkageDelegate;

    public BuyEngine() {
    }

    /** Replaces the current state with the document's; never returns null. */
    public List<Component> parse(JSONObject document) {
        BuyContext parsed = new BuyContext();
        if (document != null) {
            parsed.linkage = document.getJSONObject("linkage");
            JSONArray components = document.getJSONArray("components");
            for (int i = 0; components != null && i < components.size(); i++) {
                parsed.output.addAll(read(components.getJSONObject(i), parsed));
            }
        }
        context = parsed;
        return parsed.output;
    }

    private List<Component> read(JSONObject data, BuyContext parsed) {
        Component component = create(ComponentTag.getComponentTagByDesc(data.getString("tag")), data.getString("type"));
        component.init(this, data);
        if (component.getId() != null) {
            parsed.components.put(component.getId(), component);
        }
        List<Component> list = new ArrayList<Component>();
        list.add(component);
        JSONArray children = data.getJSONArray("children");
        for (int i = 0; children != null && i < children.size(); i++) {
            list.addAll(read(children.getJSONObject(i), parsed));
        }
        SplitJoinRule rule = splitJoinRules.get(ComponentTag.getComponentTagByDesc(component.getTag()));
        if (rule != null) {
            List<Component> joined = rule.execute(list);
            if (joined != null) {
                list = joined;
            }
        }
        return list;
    }

    private static Component create(ComponentTag tag, String type) {
        switch (tag) {
            case ADDRESS: return new AddressComponent();
            case ORDER_INFO: return new OrderInfoComponent();
            case ITEM: return new ItemComponent();
            case ITEM_INFO: return new ItemInfoComponent();
            case ITEM_PAY: return new ItemPayComponent();
            case QUANTITY: return new QuantityComponent();
            case DELIVERY_METHOD: return new DeliveryMethodComponent();
            case TAX_INFO: return new TaxInfoComponent();
            case ORDER_PAY: return new OrderPayComponent();
            case REAL_PAY: return new RealPayComponent();
            case SUBMIT_ORDER: return new SubmitOrderComponent();
            case PROMOTION: return new SelectComponent();
            case TMALL_POINT:
            case COUPON_CARD: return new ToggleComponent();
            default:
                if ("select".equals(type)) {
                    return new SelectComponent();
                } else if ("label".equals(type)) {
                    return new LabelComponent();
                } else if ("toggle".equals(type)) {
                    return new ToggleComponent();
                }
                return new Component();
        }
    }

    public BuyContext getContext() {
        return context;
    }

    public void setLinkageDelegate(LinkageDelegate linkageDelegate) {
        this.linkageDelegate = linkageDelegate;
    }

    /** A later rule for the same tag replaces the earlier one. */
    public void registerSplitJoinRule(ComponentTag tag, SplitJoinRule rule) {
        splitJoinRules.put(tag, rule);
    }

    /** A choice made on a component (maybe one from an earlier parse) goes into the current state. */
    public void applyInput(Component source, String key, Object value) {
        Component current = source.getId() == null ? null : context.components.get(source.getId());
        if (current != null && current != source) {
            current.getFields().put(key, value);
        }
    }

    /** Asks the linkage delegate to respond to the change of the trigger. */
    public void linkage(Component trigger) {
        if (linkageDelegate != null) {
            linkageDelegate.respondToLinkage(new LinkageNotification(trigger));
        }
    }

    /** The adjust request data: the current choices and the component that changed. */
    public String generateAsyncRequestDataWithZip(Component trigger) {
        JSONObject data = inputs();
        data.put("operator", trigger == null ? null : trigger.getId());
        return zip(data.toJSONString());
    }

    /** The create-order data: the current choices. */
    public String generateFinalSubmitDataWithZip() {
        return zip(inputs().toJSONString());
    }

    private JSONObject inputs() {
        JSONObject inputs = new JSONObject();
        for (Component component : context.components.values()) {
            String[] keys = component.getInputKeys();
            if (keys.length == 0) {
                continue;
            }
            JSONObject input = new JSONObject();
            input.put("tag", component.getTag());
            for (String key : keys) {
                input.put(key, component.getFields().getString(key));
            }
            inputs.put(component.getId(), input);
        }
        JSONObject data = new JSONObject();
        data.put("linkage", context.linkage);
        data.put("inputs", inputs);
        return data;
    }

    private static String zip(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
