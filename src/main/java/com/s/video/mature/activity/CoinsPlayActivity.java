/*
 * Sells coin packs: it shows a grid of products and the user's coin balance, and lets the user
 * either claim a free pack through the server or buy a paid pack through Google Play Billing.
 * Server replies from the presenter all come back through findDataCallBack, which picks a branch
 * by the result tag. The billing client connects when the screen is created and fills skuMaps with
 * SKU details. A paid tap launches the Play purchase flow, and the purchase listener acknowledges
 * and consumes the purchase before asking the server to verify it with coinsOrderCheck. When
 * verification succeeds, the coins of the last tapped product are added to the cached user details
 * and the screen closes.
 */
package com.s.video.mature.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvirio.library.activity.BaseActivity;
import com.elvirio.library.activity.BaseMvpActivity;
import com.elvirio.library.adapter.GeneralAdapter;
import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s.video.mature.R;
import com.s.video.mature.adapter.CoinsProductAdapter;
import com.s.video.mature.entity.ProductOutInfo;
import com.s.video.mature.entity.UserAttachInfo;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.presenter.UserPresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 金币的支付界面
 */
public class CoinsPlayActivity extends BaseMvpActivity<IBaseView, UserPresenter> implements IBaseView {
    private GridView gridView;
    private TextView coinsTv;
    /**
     * Holds ProductOutInfo items; onDelayItemClick casts getItem(position) back to that type, so
     * the adapter must only ever be filled with ProductOutInfo lists.
     */
    private GeneralAdapter generalAdapter;
    /**
     * 谷歌支付
     */
    private BillingClient billingClient;
    /**
     * 谷歌支付项目
     */
    private HashMap<String, SkuDetails> skuMaps = new HashMap<>();

    /**
     * Remembers the last paid product the user tapped. It is set just before the billing flow
     * launches and is read only in the coinsOrderCheck success branch, to know how many coins to
     * credit.
     */
    private ProductOutInfo productOutInfo;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_coins_play);
        // Connecting is asynchronous. skuMaps stays empty until setup succeeds and the SKU query
        // returns, so paid taps before then only show the not-available toast.
        startPayService();
        return true;
    }

    @Override
    protected void initViews() {
        gridView = super.findViewById(R.id.activity_coins_sale_pay_product_tv);
        coinsTv = super.findViewById(R.id.activity_coins_sale_pay_number_tv);
        generalAdapter = new CoinsProductAdapter(this);
        gridView.setAdapter(generalAdapter);
        this.initData();
    }

    private void initData() {
        // Both requests answer through findDataCallBack, which tells them apart by the result tags
        // "findProductInfos" and "findUserWholeInfo".
        mPresenter.findProductInfos(true);
        String token = AppUserManager.Instance().getToken();
        mPresenter.findUserWholeInfo(token, false);
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(new BaseActivity.ClickItemListener());
    }

    @Override
    protected void onDelayClick(View v) {
    }

    @Override
    public void onDelayItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Free products go to the server, with the product itself as the request tag. Paid
        // products need a SkuDetails entry whose Google SKU id equals productId. For example,
        // productId "coins_100" only works if "coins_100" was listed in the coins_play_inapp
        // resource and returned by Play.
        ProductOutInfo productOutInfo = (ProductOutInfo) generalAdapter.getItem(position);
        if (productOutInfo.isFreeFlag()) {
            mPresenter.findFreeProduct(productOutInfo, true);
        } else {
            // An empty map means the SKU query has not finished, failed, or matched nothing.
            if (skuMaps.size() > 0) {
                // Stored before launching so the later order-check callback can credit this
                // product's coins.
                this.productOutInfo = productOutInfo;
                SkuDetails skuDetails = skuMaps.get(productOutInfo.getProductId());
                if (skuDetails != null) {
                    try {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                        billingClient.launchBillingFlow(this, billingFlowParams);
                    } catch (Exception e) {
                        UIHelper.log("唤起google play失败.");
                    }
                } else {
                    UIHelper.showToast(R.string.lab_not_pay_info);
                }
            } else {
                UIHelper.showToast(R.string.lab_not_pay_info);
            }
        }
    }

    @Override
    public void findDataCallBack(Result result, Object tag) {
        if ("findUserWholeInfo".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                if (!StringUtils.isEmpty(result.getData())) {
                    UserDetailInfo userDetailInfo = new Gson().fromJson(result.getData(), UserDetailInfo.class);
                    // The user details are cached only when the reply carries a non-empty userId;
                    // otherwise the cache and the balance label are left unchanged.
                    if (userDetailInfo != null && !StringUtils.isEmpty(userDetailInfo.getUserInfo().getUserId())) {
                        AppUserManager.Instance().setUserDetailInfo(userDetailInfo, tag.toString());
                        coinsTv.setText(String.valueOf(userDetailInfo.getAttachInfo().getCoins()));
                    }
                }
            }
        } else if ("findProductInfos".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                // A TypeToken keeps the generic element type, so Gson builds ProductOutInfo
                // objects instead of generic maps for each list entry.
                Type type = new TypeToken<List<ProductOutInfo>>() {
                }.getType();
                List<ProductOutInfo> productOutInfos = new Gson().fromJson(result.getData(), type);
                generalAdapter.onRefresh(productOutInfos, true);
            }
        } else if ("findFreeProduct".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                // This is the same product object passed as the tag on the free-product tap, so
                // its coin count is the amount to credit.
                ProductOutInfo productOutInfo = (ProductOutInfo) tag;
                UserDetailInfo userDetailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
                UserAttachInfo userAttachInfo = userDetailInfo.getAttachInfo();
                // The balance is raised locally without asking the server again. For example, a
                // cached balance of 120 and a product worth 50 gives 170, which is saved back to
                // AppUserManager before the screen finishes.
                userAttachInfo.setCoins(userAttachInfo.getCoins() + productOutInfo.getCoins());
                AppUserManager.Instance().setUserDetailInfo(userDetailInfo);
                UIHelper.showToast(R.string.lab_success);
                super.finish();
            } else {
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        } else if ("coinsOrderCheck".equals(result.getTag())) {
            // The server reply counts as a success only if its data is the string "true", in any
            // letter case. Any other data leads to the retry dialog.
            if ("true".equalsIgnoreCase(result.getData())) {
                UserDetailInfo userDetailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
                UserAttachInfo userAttachInfo = userDetailInfo.getAttachInfo();
                // Coins come from the productOutInfo field, meaning the last paid product tapped,
                // not from the request tag.
                userAttachInfo.setCoins(userAttachInfo.getCoins() + productOutInfo.getCoins());
                AppUserManager.Instance().setUserDetailInfo(userDetailInfo);
                UIHelper.showToast(R.string.lab_success);
                super.finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(R.string.network_request_failed);
                // The dialog cannot be dismissed and has only a retry button, so the user stays
                // until verification succeeds. Each failed retry opens another dialog.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.lab_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.coinsOrderCheck(tag.toString(), true);
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    private void startPayService() {
        billingClient = BillingClient.newBuilder(CoinsPlayActivity.this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // Only PURCHASED entries are handled; pending or other states are skipped
                        // in this loop. An unacknowledged purchase is acknowledged first, and
                        // acknowledgePurchase then consumes and verifies it. An already
                        // acknowledged one is consumed and verified directly.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // 如果已确认购买，请勿重复确认购买。
                                    if (!purchase.isAcknowledged()) {
                                        acknowledgePurchase(purchase);
                                    } else {
                                        consumePurchase(purchase.getPurchaseToken());
                                        mPresenter.coinsOrderCheck(purchase.getOriginalJson(), true);
                                    }
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            UIHelper.showToast(R.string.lab_play_cancel);
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // An earlier purchase of this item was never consumed. Consuming it
                            // from the history lets the item be bought again. This path does not
                            // call coinsOrderCheck, so no coins are credited here.
                            queryAndConsumePurchase();
                        } else {
                            UIHelper.showToast(R.string.lab_play_failed);
                        }
                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // SKU details are fetched only after a successful connection. Any other setup
                // result leaves skuMaps empty.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    searchAvailableCommodities();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection only shows a toast; nothing here reconnects, so later billing
                // calls use the disconnected client.
                UIHelper.showToast(R.string.failed_google_service);
            }
        });
    }

    private void searchAvailableCommodities() {
        String coins_play_inapps = UIHelper.getString(R.string.coins_play_inapp);
        // SKU ids come from a comma-separated string resource. For example, "a,b" becomes ["a",
        // "b"]. Spaces are not trimmed, so the entries must be written without spaces around the
        // commas.
        String[] strings = coins_play_inapps.split(",");
        List<String> skuList = new ArrayList<>(Arrays.asList(strings));

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // 设置商品参数。
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // Entries are keyed by SKU id, so a repeated id overwrites the
                                // earlier entry. An error result leaves the map as it was.
                                skuMaps.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                    }
                });
    }

    private void queryAndConsumePurchase() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(final BillingResult billingResult, final List<PurchaseHistoryRecord> purchasesList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (PurchaseHistoryRecord purchase : purchasesList) {
                        try {
                            // Each history record is rebuilt as a Purchase from its JSON and
                            // signature. A record that fails to parse is logged and skipped, and
                            // the loop goes on with the rest.
                            Purchase purchase1 = new Purchase(purchase.getOriginalJson(), purchase.getSignature());
                            if (purchase1.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // 如果已确认购买，请勿重复确认购买。
                                if (!purchase1.isAcknowledged()) {
                                    acknowledgePurchase(purchase1);
                                } else {
                                    consumePurchase(purchase1.getPurchaseToken());
                                }
                            }
                        } catch (Exception e) {
                            UIHelper.log(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Consuming a one-time product lets it be bought again. On success only a log line is written;
     * on failure the user sees a Google service toast.
     */
    private void consumePurchase(String purchaseToken) {
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken);
        billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    UIHelper.log("商品被成功消耗，购买流程走完。");
                } else {
                    UIHelper.showToast(R.string.failed_google_service);
                }
            }
        });
    }

    /**
     * Acknowledgement comes first. Only when it returns OK is the purchase consumed and sent to
     * the server for verification; any other result ends the chain silently.
     */
    private void acknowledgePurchase(final Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Consumption and server verification start together; neither waits for the
                    // other to finish.
                    consumePurchase(purchase.getPurchaseToken());
                    mPresenter.coinsOrderCheck(purchase.getOriginalJson(), true);
                }
            }
        };
        billingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (billingClient != null) {
            billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The connection is ended and the field cleared only when the client reports ready;
        // otherwise the client is left as it is.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
