/*
 * Reads the buy engine's output components into a TVBuyGoodsDisplayInfo and a set of public flags
 * for the order screen, keeping references to the address and toggle components it later acts on.
 * The constructor registers a split-join rule on the engine for the ITEM tag, which bundles the
 * item info, item, pay and quantity components it is given into one GoodsSyntheticComponent placed
 * ahead of the item info. fillGoodsInfoComponents reads the engine's current output and is rerun
 * to refresh; setTotalPromotion only acts on toggle components captured by an earlier fill.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.buildorder;

import android.text.TextUtils;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodOption;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.SplitJoinRule;
import com.yunos.tvtaobao.zhuanti.tvbuy.buildorder.component.GoodsSyntheticComponent;
import com.zhiping.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.List;

public class TVBuyOrderBuilder {
	private static final String TAG = "TVBuyOrderBuilder";
	private BuyEngine mBuyEngine;
	private BuildorderSplitJoinRule mBuildorderSplitJoinRule;
	public TVBuyGoodsDisplayInfo mGoodsDisplayInfo;
	public boolean onlyOneItem;		// 已买商品只有一件
	public boolean prePay;
	public boolean is_setPromotion;
	public boolean mHaveValidGoods;		// 未失效的货物
	public boolean submitOrderOk;		// 是否可以提交订单
	public boolean isHasShopPromotion;
	public boolean mVaildOrder;
	public AddressComponent mAddressComponent;
	/**
	 * Captured from the first fill whose output holds the matching toggle and then kept across
	 * later fills; both stay null until then, which setTotalPromotion checks.
	 */
	private ToggleComponent mTmall_pointComponent=null;
	private ToggleComponent Card_Component=null;
	/**
	 * Holds the ITEM_INFO components of the latest fill only, since fillGoodsInfoComponents clears
	 * it when it starts.
	 */
	public List<ItemInfoComponent> itemInfoComponent=new ArrayList<ItemInfoComponent>();
	public TVBuyOrderBuilder(BuyEngine buyEngine) {
		mBuyEngine = buyEngine;
		mBuildorderSplitJoinRule = new BuildorderSplitJoinRule();
		registerSplitJoinRule();
		initValue(); 
		prePay = false;
		is_setPromotion = false;
	}
 
	private void initValue(){
		mGoodsDisplayInfo = new TVBuyGoodsDisplayInfo();
		onlyOneItem = true;
		mHaveValidGoods = true;
	}

	public void setTotalPromotion(){
		// Marks that promotions were applied; both toggles are checked, the card one notified with
		// false and the point one with true.
		is_setPromotion = true;
		if(Card_Component !=null){
			Card_Component.setChecked(true);
			Card_Component.notifyLinkageDelegate(false);
		}
		if(mTmall_pointComponent!=null){
			mTmall_pointComponent.setChecked(true);
			mTmall_pointComponent.notifyLinkageDelegate(true);
		}

	}
	public void registerSplitJoinRule() {
		ZpLogger.i(TAG, "onRegisterSplitJoinRule --->");
        mBuyEngine.registerSplitJoinRule(ComponentTag.ITEM, mBuildorderSplitJoinRule);
	}

	private static class BuildorderSplitJoinRule implements SplitJoinRule {

		@Override
		public List<Component> execute(List<Component> components) {
			// save data
			GoodsSyntheticComponent synComponent = new GoodsSyntheticComponent();
			// First pass: the last ITEM_INFO, ITEM, ITEM_PAY and QUANTITY seen each land in the
			// one synthetic component; other tags are ignored.
			for (Component component : components) {
				ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
				switch (componentTag) {
					case ITEM_INFO:
						synComponent.setItemInfoComponent((ItemInfoComponent) component);
						break;
					case ITEM:
						synComponent.setItemComponent((ItemComponent) component);
						break;
					case ITEM_PAY:
						synComponent.setItemPayComponent((ItemPayComponent) component);
						break;
					case QUANTITY:
						synComponent.setQuantityComponent((QuantityComponent) component);
						break;
					default:
						break;
				}
			}
			// replace data
			List<Component> destComponents = new ArrayList<Component>(components.size());
			// Second pass keeps the input order and puts the synthetic component just before every
			// ITEM_INFO, so [ITEM, ITEM_INFO, QUANTITY] becomes [ITEM, synthetic, ITEM_INFO,
			// QUANTITY]; with no ITEM_INFO the same components come back in a new list.
			for (Component component : components) {
				ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
				switch (componentTag) {
					case ITEM_INFO:
						destComponents.add(synComponent);
						destComponents.add(component);
						break;
					default:
						destComponents.add(component);
						break;
				}
			}
			return destComponents;
		}

	}

	public String getComponentSelectedAddress() {
		// Returns null until a fill has seen an ADDRESS component; afterwards the last captured
		// one answers.
		if(null != mAddressComponent){
			return mAddressComponent.getSelectedId();
		}
		return null;
	}
	
	public void fillGoodsInfoComponents() {
		// These resets make each fill start from the current output; submitOrderOk, the address
		// component and the toggles are not reset, so they keep earlier values when their
		// component is absent.
		mGoodsDisplayInfo.setDelivery("");
		itemInfoComponent.clear();
		List<Component> outComponent = mBuyEngine.getContext().getOutput();
		ZpLogger.i(TAG, "fillGoodsInfoComponents -s-> outComponent = " + outComponent);
		mGoodsDisplayInfo.mPay = 0.00;
		StringBuilder sb1 = new StringBuilder();
		sb1.setLength(0);
		// Stays false unless an ITEM component reports valid; with several ITEM components the
		// last one decides.
		mHaveValidGoods = false;
		mVaildOrder=true;
		prePay = false;

		// A component that throws is skipped quietly; the remaining components are still read.
		for (Component component : outComponent) {
			try {
				if (component != null){
					ComponentType componentType = component.getType();
					ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
					ZpLogger.i(TAG, "fillGoodsInfoComponents --> tag = " + componentTag + "; type = "
							+ componentType + "; onlyOneItem = " + onlyOneItem);
					switch (componentType) {
						case BIZ:
							switch (componentTag) {
								case ADDRESS:
									// Kept for getComponentSelectedAddress; a later ADDRESS in the
									// output replaces it.
									mAddressComponent = (AddressComponent)component;
									break;
								case ORDER_INFO:
									OrderInfoComponent orderInfoComponent = (OrderInfoComponent) component;
									mGoodsDisplayInfo.setShopName(orderInfoComponent.getTitle());
									mGoodsDisplayInfo.setShopIcon(orderInfoComponent.getIcon());
									break;
								case ITEM_INFO:
									// The list is cleared at the start of each fill, so title,
									// picture and SKU come from the first ITEM_INFO of this output.
									itemInfoComponent.add((ItemInfoComponent) component);
									mGoodsDisplayInfo.setTitle(itemInfoComponent.get(0).getTitle());
									mGoodsDisplayInfo.setPic(itemInfoComponent.get(0).getPic());
									mGoodsDisplayInfo.setSku(itemInfoComponent.get(0).getSkuInfo());
									break;
								case ITEM_PAY:
									ItemPayComponent itemPayComponent = (ItemPayComponent) component;
									String price = itemPayComponent.getAfterPromotionPrice();
									if (!TextUtils.isEmpty(price)) {
										try {
											// A price that parses to zero is not shown but still
											// goes through the sum below; a string that does not
											// parse is logged and skipped by both blocks.
											if(Double.valueOf(price) != 0.00){
												mGoodsDisplayInfo.setPrice(price);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Separate try so a bad quantity cannot undo the price
										// above; price "12.50" with quantity "2" adds 25.0 to
										// mPay.
										try {
											mGoodsDisplayInfo.mPay += (Double.valueOf(price) * Double.valueOf(itemPayComponent.getQuantity()));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									break;
								case SUBMIT_ORDER:
									SubmitOrderComponent submitOrderComponent = (SubmitOrderComponent)component;
									ComponentStatus submitOrderComponentStatus = submitOrderComponent.getStatus();
									// Any status other than DISABLE allows submitting.
									if(submitOrderComponentStatus ==ComponentStatus.DISABLE){
										submitOrderOk=false;
									}else{
										submitOrderOk=true;
									}
									break;
								case REAL_PAY:
									RealPayComponent realPayComponent = (RealPayComponent) component;
									mGoodsDisplayInfo.setTotalPrice(realPayComponent.getPrice());
									mGoodsDisplayInfo.setQuantity(realPayComponent.getQuantity());
									break;
								case DELIVERY_METHOD:
									DeliveryMethodComponent deliveryMethodComponent =(DeliveryMethodComponent) component;
									String selectId = deliveryMethodComponent.getSelectedId();
									if(!TextUtils.isEmpty(selectId)){
										// Runs only when an option is selected; the fee shown is
										// that option's price.
										DeliveryMethodOption deliveryMethodOption = (DeliveryMethodOption) deliveryMethodComponent.getOptionById(selectId);
										String simplePrice = deliveryMethodOption.getPrice();
										String simpleTitle = deliveryMethodComponent.getTitle();
										String simpleTitlecontent = "配送方式";
										int positionindex = simpleTitle.indexOf(simpleTitlecontent);
										// A title containing 配送方式 is replaced by a fixed freight
										// label, e.g. "运费: ¥10.00"; any other title keeps its
										// text, so "快递" with price 8 gives "快递：¥8".
										if(positionindex >= 0){
											simpleTitle = "运费: \u00A5"+simplePrice;
										}else{
											simpleTitle = simpleTitle + "：" + "\u00A5" + simplePrice;
										}
										mGoodsDisplayInfo.setDelivery(simpleTitle);
									}
									break;
								case ITEM:
									ItemComponent itemComponent = (ItemComponent) component;
									mHaveValidGoods = itemComponent.isValid();
									break;
								case TAX_INFO:
									TaxInfoComponent taxInfoComponent = (TaxInfoComponent) component;
									String taxInfo = taxInfoComponent.getValue();
									// Removes every run of characters from U+4E00 to U+9FA5, so
									// "税费5.00元" becomes "5.00".
									taxInfo = taxInfo.replaceAll("[\u4e00-\u9fa5]+", "");
									mGoodsDisplayInfo.setTaxInfo(taxInfo);
									break;
								case ORDER_PAY:
									OrderPayComponent orderPayComponent = (OrderPayComponent)component;
									mGoodsDisplayInfo.setOrderPayPrice(orderPayComponent.getPrice());
									break;
								default:
									break;
							}
							break;
						case SELECT:
							switch (componentTag) {
								case PROMOTION:
									SelectComponent selectComponent = (SelectComponent) component;
									String selectedId = selectComponent.getSelectedId();
									// Only a selected option updates the text; otherwise the
									// promotion from an earlier fill remains, since this field is
									// not reset.
									if(!TextUtils.isEmpty(selectedId)){
										SelectOption selectOption = (SelectOption) selectComponent.getOptionById(selectedId);
										String selectName = selectOption.getName();
										mGoodsDisplayInfo.setPromotion(selectName);
									}
									break;
								default:
									break;
							}
							break;
						case LABEL:
							switch (componentTag) {
								case TAX_INFO:
									LabelComponent labelComponent = (LabelComponent)component;
									String labelInfo = labelComponent.getValue();
									// A LABEL tax component overwrites the text, unstripped, when
									// it comes after a BIZ one.
									mGoodsDisplayInfo.setTaxInfo(labelInfo);
									break;
								default:
									break;
							}
							break;
						case TOGGLE:
							switch (componentTag) {
								case TMALL_POINT:
									// Only the first instance is kept, so later fills do not
									// replace it with the component from their own output.
									if(mTmall_pointComponent == null)
										mTmall_pointComponent= (ToggleComponent)component;
									break;
								case  COUPON_CARD:
									if(Card_Component == null)
										Card_Component=(ToggleComponent)component;
									break;
							}
							break;
					}
				}
			} catch (Exception e) {
				// skip this component and read the next one
			}
		}

		ZpLogger.i(TAG, "fillGoodsInfoComponents --> mGoodsDisplayInfo = " + mGoodsDisplayInfo.toString());
		return;
	}


}
