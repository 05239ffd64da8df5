package com.fenlalor.LogoQuiz.Flags.util;

import java.util.ArrayList;
import java.util.List;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

/** The store's billing service (API 2); requests wait for the connection; no service means unsupported. */
public class BillingService {
	private Context mContext;
	private IMarketBillingService mService;
	private boolean mBound, mNoService;
	private final List<BillingRequest> mPending = new ArrayList<BillingRequest>();

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = binder == null ? null : IMarketBillingService.Stub.asInterface(binder);
			mNoService = mService == null;
			List<BillingRequest> pending = new ArrayList<BillingRequest>(mPending);
			mPending.clear();
			for (BillingRequest request : pending) {
				send(request);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	abstract class BillingRequest {
		private final String mMethod;

		BillingRequest(String method) {
			mMethod = method;
		}

		void addParams(Bundle request) {
		}

		abstract void responseCodeReceived(Consts.ResponseCode responseCode);

		boolean run() {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST, mMethod);
			request.putInt(Consts.API_VERSION, Consts.BILLING_API_VERSION);
			request.putString(Consts.PACKAGE_NAME, mContext.getPackageName());
			addParams(request);
			try {
				Bundle reply = mService.sendBillingRequest(request);
				responseCodeReceived(Consts.ResponseCode.valueOf(reply == null ? -1
						: reply.getInt(Consts.RESPONSE_CODE, -1)));
				return true;
			} catch (RemoteException e) {
				Log.e("FlagsQuiz", e.getMessage(), e);
				mService = null;
				return false;
			}
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		private final String mProductType, mDeveloperPayload;

		RequestPurchase(String productId, String productType, String developerPayload) {
			super(Consts.REQUEST_PURCHASE);
			mProductId = productId;
			mProductType = productType;
			mDeveloperPayload = developerPayload;
		}

		@Override
		void addParams(Bundle request) {
			request.putString(Consts.ITEM_ID, mProductId);
			request.putString(Consts.ITEM_TYPE, mProductType);
			request.putString(Consts.DEVELOPER_PAYLOAD, mDeveloperPayload);
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(mContext, this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		RestoreTransactions() {
			super(Consts.RESTORE_TRANSACTIONS);
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(mContext, this, responseCode);
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported(final String type) {
		return send(new BillingRequest(Consts.CHECK_BILLING_SUPPORTED) {
			@Override
			void addParams(Bundle request) {
				request.putString(Consts.ITEM_TYPE, type);
			}

			@Override
			void responseCodeReceived(Consts.ResponseCode responseCode) {
				ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK, type);
			}
		});
	}

	public boolean requestPurchase(String productId, String type, String developerPayload) {
		return send(new RequestPurchase(productId, type, developerPayload));
	}

	public boolean restoreTransactions() {
		return send(new RestoreTransactions());
	}

	private boolean send(BillingRequest request) {
		if (mService != null) {
			return request.run();
		}
		if (!mNoService && !mBound) {
			try {
				Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
				mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				Log.e("FlagsQuiz", e.getMessage(), e);
			}
			mNoService = !mBound;
		}
		if (mNoService) {
			ResponseHandler.checkBillingSupportedResponse(false, Consts.ITEM_TYPE_INAPP);
			return false;
		}
		mPending.add(request);
		return true;
	}

	public void unbind() {
		if (mBound) {
			mContext.unbindService(mConnection);
		}
		mBound = false;
		mNoService = false;
		mService = null;
		mPending.clear();
	}
}
