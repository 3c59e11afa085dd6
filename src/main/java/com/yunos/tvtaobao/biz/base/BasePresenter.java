package com.yunos.tvtaobao.biz.base;

/**
 * A presenter between a model that fetches data and the view that shows it. The model may be
 * null when the presenter fetches nothing itself.
 */
public abstract class BasePresenter<M extends IModel, V extends IView> implements IPresenter {

    protected final String TAG = getClass().getSimpleName();
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        mModel = model;
        mRootView = rootView;
    }

    public BasePresenter(V rootView) {
        this(null, rootView);
    }
}
