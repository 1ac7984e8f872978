package com.s.video.mature.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvirio.library.activity.BaseMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.view.AppViewBanner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.s.video.mature.R;
import com.s.video.mature.entity.RandomUserInfo;
import com.s.video.mature.entity.UserPreviewInfo;
import com.s.video.mature.presenter.MainPresenter;
import com.youth.banner.Transformer;

import java.util.List;
import java.util.Locale;

public class RandomVideoActivity extends BaseMvpActivity<IBaseView, MainPresenter> implements IBaseView {

    /**
     * Raw request body from the "bodyJson" extra; it is set in initViews and reused as-is by every
     * scheduled findNearUser call.
     */
    private String bodyJson;

    /**
     * Created while the activity is constructed on the main thread, so the posted runnable runs on
     * the main thread's looper.
     */
    private Handler handler = new Handler();
    private Runnable findNearUserRunnable = new Runnable() {
        @Override
        public void run() {
            // The false argument goes to the presenter unchanged; the answer comes back through
            // findDataCallBack with tag "findNearUser".
            mPresenter.findNearUser(bodyJson, false);
        }
    };

    /**
     *  onCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBarStyle(false);
    }

    /**
     * 通过子类重写，初始化控件、数据、点击监听事件，
     * @return true，初始化，反之，不初始化
     */
    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_random_video);
        return true;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        AppViewBanner appViewBanner = findViewById(R.id.activity_random_video_banner_view);
        UserPreviewInfo userPreviewInfo = (UserPreviewInfo) super.getIntent().getSerializableExtra("userPreviewInfo");
        bodyJson = super.getIntent().getStringExtra("bodyJson");

        // Each URL in urlList becomes one carousel page, built by the view listener set below.
        initAppViewBanner(appViewBanner, userPreviewInfo.getUrlList());
    }

    /**
     * 加载banner
     * @param appViewBanner
     */
    private void initAppViewBanner(AppViewBanner appViewBanner, List<String> urlList){
        //设置banner样式
        appViewBanner.setBannerStyle(0);
        //设置banner动画效果
        appViewBanner.setBannerAnimation(Transformer.DepthPage);
        //设置自定义轮播图资源
        appViewBanner.setViewResultListener(new AppViewBanner.ViewResultListener<String>(){
            @Override
            public View getViewResult(String url){
                ImageView imageView = new ImageView(App.mContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                RequestOptions options = new RequestOptions().placeholder(R.drawable.svg_man_circle_avatar_nor);
                options.transform(new CircleCrop(), new CenterCrop());
                // The URL is first passed through getCropAvatar with size 80, so the resize query
                // is added before Glide loads it; the placeholder shows while loading.
                Glide.with(App.mContext).load(getCropAvatar(url, 80)).apply(options).into(imageView);
                return imageView;
            }

            // For "a.jpg" and size 80 this returns
            // "a.jpg?x-oss-process=image/resize,m_fixed,h_80,w_80"; an empty or null URL is
            // returned unchanged.
            public String getCropAvatar(String avatarUrl, int size){
                if(!StringUtils.isEmpty(avatarUrl)){
                    return avatarUrl + "?x-oss-process=image/resize,m_fixed,h_" + size + ",w_" + size;
                }
                return avatarUrl;
            }
        });
        //设置轮播等待时间
        appViewBanner.isAutoPlay(true);
        // Each page stays 3000 ms before the carousel auto-advances.
        appViewBanner.setDelayTime(3000);
        //设置轮播位置
        appViewBanner.setIndicatorGravity(6);
        //加载图片
        appViewBanner.setBanners(urlList);
        // banner设置方法全部调用完毕时最后在调用
        appViewBanner.start();
    }

    /**
     * 初始化监听事件
     */
    @Override
    protected void initListener() {

    }

    /**
     * 点击监听事件
     */
    @Override
    protected void onDelayClick(View v) {

    }

    /**
     *  返回
     * @param result 完成状态
     */
    @Override
    public void findDataCallBack(Result result, Object tag) {
        // Anything other than a successful result with code 200 is ignored, so a failed lookup
        // leaves the user here with no new request until the next onResume.
        if(result.isSuccess() && result.getCode() == 200){
            if("findNearUser".equals(result.getTag())){
                RandomUserInfo randomUserInfo = new Gson().fromJson(result.getData(), RandomUserInfo.class);
                Uri uri = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName).buildUpon()
                        .appendPath("CardCall")
                        .appendPath("params".toLowerCase(Locale.US))
                        .appendQueryParameter("userId", randomUserInfo.getUserInfo().getUserId())
                        .appendQueryParameter("avatarUrl", randomUserInfo.getUserInfo().getAvatar())
                        .appendQueryParameter("nickName", randomUserInfo.getUserInfo().getNickName())
                        .appendQueryParameter("countryName", randomUserInfo.getUserInfo().getCountryName())
                        .appendQueryParameter("gender", String.valueOf(randomUserInfo.getUserInfo().getGender()))
                        .appendQueryParameter("age", String.valueOf(randomUserInfo.getUserInfo().getAge()))
                        .build();
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /**
     * createPresenter
     * @return presenter实例
     */
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        // Each resume schedules exactly one request, so coming back from the launched call screen
        // schedules another.
        handler.postDelayed(findNearUserRunnable, 3000);
        super.onResume();
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        // Removing the runnable stops a request that has not fired yet; one already sent still
        // reports to findDataCallBack.
        handler.removeCallbacks(findNearUserRunnable);
        super.onPause();
    }
}
