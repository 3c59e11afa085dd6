/*
 * Abstract payment step that shows an Alipay authorisation QR code and moves to the final payment
 * screen once authorised. Each resume reads the payment price, params, Alipay id and order id from
 * the arguments and starts a fresh AlipayAuthTask for that id, with this fragment as listener. A
 * generated QR code is drawn into the subclass's ImageView. A successful token step passes the
 * four stored values to mAction.showFinalPay and finishes. Any running task is cancelled on
 * detach.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.yunos.tvtaobao.biz.qrcode.QRCodeManager;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.TvBuyUT;
import com.zhiping.garvotra.payment.alipay.task.AlipayAuthTask;
import com.zhiping.garvotra.payment.alipay.task.AlipayQRResult;

public abstract class BaseAuthZhiFuBaoFragment extends ContentFragment implements AlipayAuthTask.AlipayAuthTaskListener {

	protected String mKeyPayParams;

	protected String mKeyPayPrice;

	protected String mKeyPayAlipayId;

	protected String mKeyPayOrderId;

	@Override
	public void destroyView() {

	}

	@Override
	public void onResume() {
		// Arguments are read without a null check, so they must be set before the fragment
		// resumes.
		Bundle bundle = getArguments();
		mKeyPayPrice = bundle.getString("mKeyPayPrice");
		mKeyPayParams = bundle.getString("mKeyPayParams");
		mKeyPayAlipayId = bundle.getString("mKeyPayAlipayId");
		mKeyPayOrderId = bundle.getString("mKeyPayOrderId");
		 this.generateQRCode();
		super.onResume();
	}

	private AlipayAuthTask authTask;
	private void generateQRCode(){
		// Cancelling the previous task first keeps only one authorisation running per fragment.
		if(this.authTask != null){
			this.authTask.cancel(true);
		}
		this.authTask = new AlipayAuthTask();
		this.authTask.setAlipayUserId(mKeyPayAlipayId);
		this.authTask.setListener(this);
		this.authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public abstract ImageView getQRView();

	@Override
	public void onReceivedAlipayAuthStateNotify(AlipayAuthTask.AlipayAuthTaskResult result) {
		if(result.getStep() == AlipayAuthTask.STEP.GEN_QRCODE && result.getStatus() == AlipayAuthTask.STATUS.SUCCESS){
			final String qrCodeUrl;
			if(result.getQrResult() instanceof AlipayQRResult){
				qrCodeUrl = ((AlipayQRResult)result.getQrResult()).qrCode;
			}else{
				qrCodeUrl = null;
			}
			try{

				// Pixel size of dp_288 rounded to the nearest whole pixel: adding 0.5 before
				// truncation turns 432.6 into 433.
				final int width = (int)(mContext.getResources().getDimension(R.dimen.dp_288) + 0.5f);
				final int height = (int)(mContext.getResources().getDimension(R.dimen.dp_288) + 0.5f);
				
				final Bitmap qrBitmap = QRCodeManager.create2DCode(qrCodeUrl,width,height, null);
				final ImageView qrView = this.getQRView();
				if(qrView != null){
					qrView.setImageBitmap(qrBitmap);
				}else{
					// A missing view or an encoding error is reported through TvBuyUT instead of
					// showing a code.
					TvBuyUT.utZhifubaoViewDisuseExpose();
				}
			}catch (WriterException e) {
				e.printStackTrace();
				TvBuyUT.utZhifubaoViewDisuseExpose();
			}
		}else if(result.getStep() == AlipayAuthTask.STEP.TOKEN_GET && result.getStatus() == AlipayAuthTask.STATUS.SUCCESS){
			mAction.showFinalPay(mKeyPayParams,mKeyPayPrice,mKeyPayAlipayId,mKeyPayOrderId);
			this.finish();
		}
	}
	
	@Override
	public void onDetach() {
		if(this.authTask != null){
			this.authTask.cancel(true);
			this.authTask = null;
		}
		super.onDetach();
	}
}
