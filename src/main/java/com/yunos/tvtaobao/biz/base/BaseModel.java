package com.yunos.tvtaobao.biz.base;

/**
 * Base of the models that fetch a presenter's data.
 */
public class BaseModel implements IModel {
}
