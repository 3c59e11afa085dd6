/*
 * Starts a buy-now order for one item and reports the outcome through an InnerDirectAction.
 * queryOutPreferentialId builds extParams from the item's ProductTagBo, taken from the detail
 * cached in RtEnv or else fetched with requestProductTag; createOrder fills a BuildOrderRequestBo
 * and buildOrderRequest sends it. Both requests are asynchronous, and their listeners take their
 * activity from ActivityQueueManager.getTop() cast to BaseActivity. Success without a reason in
 * the item-info component opens the address dialog with the raw response; a reason or an error
 * opens the redirect dialog, except result code 334, which returns to the SKU page.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.process;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCreateOrder {

	private static String TAG = ProcessCreateOrder.class.getSimpleName();
	/**
	 * Builds extParams from the item's product tag and then creates a buy-now order. Example:
	 * {"GarvoTraEx":{"subOrders":[{"itemId":"1","outPreferentialId":"p","tagId":"t","business":"taobao_tv"}]}}.
	 * Empty outPreferentialId or tagId keys are left out.
	 */
	public static void queryOutPreferentialId(final InnerDirectAction action, final String itemId, final String price,
											  final int quantity, final String skuId) {
		// The flag makes exactly one path run: cached tag data or a network fetch.
		boolean hasProductTagBoData = false;
		// Only a TBDetailResultV6 with a non-null tag counts; a null or other cached value falls
		// through to the request.
		if (RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR) instanceof TBDetailResultV6) {
			if (((TBDetailResultV6) RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR)).getProductTagBo() != null) {
				hasProductTagBoData = true;
				ProductTagBo data = ((TBDetailResultV6) RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR)).getProductTagBo();
				// Starts as "", so a JSONException still creates the order with an empty string,
				// whereas the request's error path passes null.
				String extParams = "";
				JSONObject object = new JSONObject();
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				try {
					// Without outPreferentialId and tagId, itemId "1" yields
					// {"GarvoTraEx":{"subOrders":[{"itemId":"1","business":"taobao_tv"}]}}.
					obj.put("itemId", itemId);
					if (!TextUtils.isEmpty(data.getOutPreferentialId())) {
						obj.put("outPreferentialId", data.getOutPreferentialId());
					}
					if (!TextUtils.isEmpty(data.getTagId())) {
						obj.put("tagId", data.getTagId());
					}
					obj.put("business", "taobao_tv");
					array.put(obj);

					JSONObject subOrders = new JSONObject();
					subOrders.put("subOrders", array);

					object.put("GarvoTraEx", subOrders);

					extParams = object.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				createOrder(action, itemId, quantity, skuId, extParams);
			}
		}
		if (!hasProductTagBoData) {
			List<String> path = null;
			// The activity path is sent only when the top activity is a PathNode; otherwise null
			// is passed.
			if (ActivityQueueManager.getTop() instanceof ActivityPathRecorder.PathNode) {
				path = ActivityPathRecorder.getInstance().getCurrentPath((ActivityPathRecorder.PathNode) ActivityQueueManager.getTop());
			}

			BusinessRequest.getBusinessRequest().requestProductTag(
					itemId, path, false, null, false, price,
					ActivityQueueManager.getTop(), new BizRequestListener<ProductTagBo>(new WeakReference<BaseActivity>(((BaseActivity)ActivityQueueManager.getTop()))){

						@Override
						public boolean onError(int resultCode, String msg) {
							// A failed tag lookup does not stop the purchase; the order proceeds
							// with null extParams.
							createOrder(action, itemId, quantity, skuId, null);
							return true;
						}

						@Override
						public void onSuccess(ProductTagBo data) {

							String extParams = "";
							JSONObject object = new JSONObject();
							JSONArray array = new JSONArray();
							JSONObject obj = new JSONObject();
							try {
								obj.put("itemId", itemId);
								if (!TextUtils.isEmpty(data.getOutPreferentialId())) {
									obj.put("outPreferentialId", data.getOutPreferentialId());
								}
								if (!TextUtils.isEmpty(data.getTagId())) {
									obj.put("tagId", data.getTagId());
								}
								obj.put("business", "taobao_tv");
								array.put(obj);

								JSONObject subOrders = new JSONObject();
								subOrders.put("subOrders", array);

								object.put("GarvoTraEx", subOrders);

								extParams = object.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							createOrder(action, itemId, quantity, skuId, extParams);

						}

						public boolean ifFinishWhenCloseErrorDialog() {
							return false;
						}
					});
		}

	}

	/**
	 * Every order made here is buy-now with from "item"; item, SKU, quantity and extParams pass
	 * through unchanged.
	 */
	private static void createOrder(final InnerDirectAction action, final String itemId, final int quantity,
									final String skuId, String exParams) {

		ZpLogger.d(TAG, "createOrder itemId = " + itemId + " ," +
				"skuId = " + skuId + " ," +
				"quantity = " + quantity + " , exParams = " + exParams);

		BuildOrderRequestBo buildOrderRequestBo = new BuildOrderRequestBo();
		buildOrderRequestBo.setBuyNow(true);
		buildOrderRequestBo.setSkuId(skuId);
		buildOrderRequestBo.setItemId(itemId);
		buildOrderRequestBo.setQuantity(quantity);
		buildOrderRequestBo.setFrom("item");
		buildOrderRequestBo.setExtParams(exParams);

		buildOrderRequest(buildOrderRequestBo, action);

	}

	private static void buildOrderRequest(BuildOrderRequestBo buildOrderRequestBo, final InnerDirectAction action) {
		// createOrder, the only caller, always passes a new object, so this guard always passes.
		if (null != buildOrderRequestBo) {
			BusinessRequest.getBusinessRequest().buildOrder(buildOrderRequestBo, false,
					new BizRequestListener<String>(new WeakReference<BaseActivity>(((BaseActivity) ActivityQueueManager.getTop()))) {
						@Override
						public boolean onError(int resultCode, String msg) {
							// Code 334 shows message 8 with no text and goes back to the SKU page;
							// any other code shows message 7 with the server text and the redirect
							// dialog.
							if (334 == resultCode) {
								action.showMessage(8, null);
								action.backToGoodSkuPage();
							} else {
								action.showMessage(7, msg);
								action.showReDirectDialog();
							}
							return true;
						}

						@Override
						public void onSuccess(String data) {
							// A successful response can still carry a failure reason inside its
							// item-info component, so it is checked before opening the address
							// dialog.
							String result = checkOutOrderReason(data);
							if (!TextUtils.isEmpty(result)) {
								ZpLogger.e(TAG, "buildOrderError  reason : " + result);
								action.showReDirectDialog();
							} else {
								action.showAddressDialog(data);
							}
						}

						public boolean ifFinishWhenCloseErrorDialog() {
							return false;
						}
					});
		}
	}

	/**
	 * Parses the response with fastjson into BuyEngine components and returns the "reason" field
	 * of the first BIZ component tagged ITEM_INFO; input that is empty or lacks such a component
	 * gives "".
	 */
	private static String checkOutOrderReason(String buildOrder){
		if(!TextUtils.isEmpty(buildOrder)){
			String s = "";
			com.alibaba.fastjson.JSONObject jobj = JSON.parseObject(buildOrder);
			BuyEngine buyEngine = new BuyEngine();
			List<Component> components = buyEngine.parse(jobj);
			for (int i = 0; i < components.size(); i++) {
				Component component = components.get(i);
				ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
				if (component.getType() == ComponentType.BIZ) {
					if (tag == ComponentTag.ITEM_INFO) {
						ItemInfoComponent itemInfoComponent = (ItemInfoComponent) component;
						// Returns at the first match, so later item-info components are never
						// read; a missing field gives null, which TextUtils.isEmpty treats as no
						// reason.
						s = itemInfoComponent.getFields().getString("reason");
						return s;
					}
				}
			}
			return s;
		}
		return "";
	}
}
