/*
 * Shows the in-app store and connects two billing back ends. Construction first starts Google Play
 * billing: it registers an observer, checks for billing support and loads already-purchased items
 * from the local purchase database in the background. It also registers an Amazon purchasing
 * observer, then lays out the buttons. Purchases reported by either back end, and refunds from
 * Google Play, go to the game manager by product id. The buy buttons request purchases through the
 * Google billing service, and stopping the dialog releases the Google billing resources.
 */
package com.fenlalor.LogoQuiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.Flags.Resources;
import com.fenlalor.LogoQuiz.Flags.SoundManager;
import com.fenlalor.LogoQuiz.Flags.util.BillingService;
import com.fenlalor.LogoQuiz.Flags.util.Consts;
import com.fenlalor.LogoQuiz.Flags.util.PurchaseDatabase;
import com.fenlalor.LogoQuiz.Flags.util.PurchaseObserver;
import com.fenlalor.LogoQuiz.Flags.util.ResponseHandler;
import com.fenlalor.LogoQuiz.manager.GameManager;

public class StoreDialog extends Dialog {
	private static final String TAG = StoreDialog.class.toString();
	private StorePurchaseObserver mStorePurchaseObserver;
	private BillingService mBillingService;
	private PurchaseDatabase mPurchaseDatabase;

	private Handler mHandler;

	private Context context;
	private AmazonPurchasingObserver amazonPurchasingObserver;
	/**
	 * Key in the STORE_PREFS file that records that a transaction restore has succeeded once.
	 */
	private static final String DB_INITIALIZED = "db_initialized";
	private static final String STORE_PREFS = "sPrefs";

	public void initGooglePlayStore() {
		mHandler = new Handler();
		mStorePurchaseObserver = new StorePurchaseObserver(context.getApplicationContext(), mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(context.getApplicationContext());
		mPurchaseDatabase = new PurchaseDatabase(context.getApplicationContext());
		// Check if billing is supported.
        ResponseHandler.register(mStorePurchaseObserver);
        // The observer registered just above handles the answer to this check in
        // onBillingSupported, where a supported in-app result calls restoreDatabase.
        if (mBillingService.checkBillingSupported(Consts.ITEM_TYPE_INAPP)) {
            System.out.println("In-App Billing supported");
        } else {
        	System.out.println("In-App Billing not supported");
        }

		// Loads owned items on a separate thread, so the constructor does not wait on the database
		// query.
		initializeOwnedItems();
	}

	
    public void initAmazonAppStore() {
	      amazonPurchasingObserver = new AmazonPurchasingObserver(context.getApplicationContext());
	      PurchasingManager.registerObserver(amazonPurchasingObserver);
	}
	
	private class AmazonPurchasingObserver extends BasePurchasingObserver {

		public AmazonPurchasingObserver(Context context) {
			super(context);
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
			System.out.println("onPurchaseResponse" + purchaseResponse);
			// A new purchase and an item the user already owns both grant the product through its
			// receipt SKU; any other status is ignored.
			if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL || 
					purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
				GameManager mgr = GameManager.getGameManager(StoreDialog.this.context.getApplicationContext());
				mgr.productPurchased(purchaseResponse.getReceipt().getSku());
			}
		}
	}

	public StoreDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		// Billing is set up before the layout, so mBillingService exists before any buy button can
		// be clicked.
		initGooglePlayStore();
		initAmazonAppStore();

		setContentView(R.layout.store_layout);

		Rect r = new Rect();
		Window w = getWindow();

		// Sizes the store root to the window's visible display frame, so it fills the area not
		// covered by system bars.
		w.getDecorView().getWindowVisibleDisplayFrame(r);

		RelativeLayout view = (RelativeLayout) findViewById(R.id.store_root);

		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = r.width();
		params.height = r.height();
		view.setLayoutParams(params);

		Resources.applyTypeface(view, Resources.getFont(context));

		findViewById(R.id.store_cancel_button).setOnClickListener(
				closeBtnListener);
		findViewById(R.id.store_freehints_button).setOnClickListener(
				freehintsBtnListener);
		
		hintButton1 = (Button) findViewById(R.id.store_hint_button1);
		hintButton1.setOnClickListener(buyBtnListener);
		hintButton2 = (Button) findViewById(R.id.store_hint_button2);
		hintButton2.setOnClickListener(buyBtnListener);
		adFreeButton = (Button) findViewById(R.id.store_removeads_button);
		adFreeButton.setOnClickListener(buyBtnListener);

	}

	View.OnClickListener closeBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			cancel();
		}
	};

	View.OnClickListener freehintsBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// Opens the free hints dialog on top of the store, which stays open underneath.
			new FreeHintsDialog(context).show();
		}
	};
	
	View.OnClickListener buyBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// Matches the clicked view by identity against the stored buttons; each button maps to
			// a fixed product id with no developer payload.
			if(v == hintButton1)
				mBillingService.requestPurchase("hintpack25", Consts.ITEM_TYPE_INAPP, null);
			else if(v == hintButton2)
				mBillingService.requestPurchase("hintpack120", Consts.ITEM_TYPE_INAPP, null);
			else if(v == adFreeButton) 
				mBillingService.requestPurchase("adfree", Consts.ITEM_TYPE_INAPP, null);
		}
	};
	private Button hintButton1;
	private Button hintButton2;
	private Button adFreeButton;

	/**
	 * If the database has not been initialized, we send a RESTORE_TRANSACTIONS
	 * request to Android Market to get the list of purchased items for this user.
	 * This happens if the application has just been installed or the user wiped
	 * data. We do not want to do this on every startup, rather, we want to do
	 * only when the database needs to be initialized.
	 */
	private void restoreDatabase() {
		SharedPreferences prefs = context.getSharedPreferences(STORE_PREFS, Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		// After a RESULT_OK reply, onRestoreTransactionsResponse stores the flag, so later calls
		// skip the restore request. A failed reply leaves the flag false, so the next supported
		// check tries the restore again.
		if (!initialized) {
			mBillingService.restoreTransactions();
		}
	}

	/**
	 * A {@link PurchaseObserver} is used to get callbacks when Android Market
	 * sends messages to this application.
	 */
	private class StorePurchaseObserver extends PurchaseObserver {
		public StorePurchaseObserver(Context context, Handler handler) {
			super(context, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
            // Only an in-app support answer triggers the restore; a null type or any other type is
            // ignored.
            if (type != null && type.equals(Consts.ITEM_TYPE_INAPP)) {
                if (supported) {
    				restoreDatabase();
                }
            } 
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
				long purchaseTime, String developerPayload) {
			GameManager mgr = GameManager.getGameManager(StoreDialog.this.context.getApplicationContext());
			// PURCHASED grants the item and REFUNDED revokes it; any other state changes nothing
			// here.
			if(purchaseState == Consts.PurchaseState.PURCHASED) {
				mgr.productPurchased(itemId);
			} else if(purchaseState == Consts.PurchaseState.REFUNDED) {
				mgr.productReturned(itemId);
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = StoreDialog.this.context.getSharedPreferences(STORE_PREFS, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
		}
	}

	private void initializeOwnedItems() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					doInitializeOwnedItems();
				}
			}).start();
	}

	private void doInitializeOwnedItems() {
		Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		// A null cursor means there is nothing to load, and the method returns before the try
		// block, so close() is never called on null.
		if (cursor == null) {
			return;
		}
		try {
			// Product ids are read from the _id column; if that column is missing this throws, and
			// the finally block still closes the cursor.
			int productIdCol = cursor.getColumnIndexOrThrow("_id");
			while (cursor.moveToNext()) {
				String productId = cursor.getString(productIdCol);
				GameManager mgr = GameManager.getGameManager(context.getApplicationContext());
				mgr.productPurchased(productId);
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void onStop() {
		// Releases the observer registration, the database and the service binding made by
		// initGooglePlayStore, in that order.
		super.onStop();
		ResponseHandler.unregister(mStorePurchaseObserver);
		mPurchaseDatabase.close();
		mBillingService.unbind();
	}

}
